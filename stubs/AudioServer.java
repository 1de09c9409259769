// Stands in for the songs' MP3 hosting and a live radio stream (Shoutcast/Icecast style) for runs
// here, on loopback. Usage: java stubs/AudioServer.java <port> <folder> <stream title>
//   GET /<name>.mp3  the file from <folder>
//   GET /live        an endless stream of silent MP3 frames; a request with "Icy-MetaData: 1" gets
//                    icy-metaint and, every metaint bytes, StreamTitle='<stream title>';

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class AudioServer {

    static final int META_INT = 8192;

    // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, stereo, no padding: 417 bytes; all-zero side info
    // and main data decode to silence.
    static byte[] silentFrame() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        return frame;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args[1]);
        String title = args.length > 2 ? args[2] : "";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/live", exchange -> live(exchange, title));
        server.createContext("/", exchange -> file(exchange, folder));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("AudioServer on " + port);
    }

    static void file(HttpExchange exchange, File folder) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    static void live(HttpExchange exchange, String title) throws IOException {
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().set("icy-name", "Stub Radio");
        if (icy) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
        }
        exchange.sendResponseHeaders(200, 0);
        byte[] frame = silentFrame();
        byte[] meta = metadataBlock(title);
        int untilMeta = META_INT;
        try (OutputStream out = exchange.getResponseBody()) {
            // Sent as fast as the client reads; it stops reading once its buffer is full.
            while (true) {
                int offset = 0;
                while (offset < frame.length) {
                    int n = icy ? Math.min(frame.length - offset, untilMeta) : frame.length - offset;
                    out.write(frame, offset, n);
                    offset += n;
                    untilMeta -= n;
                    if (icy && untilMeta == 0) {
                        out.write(meta);
                        untilMeta = META_INT;
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    // One length byte (in 16-byte units), then the text padded with zeros.
    static byte[] metadataBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int units = (text.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

}
