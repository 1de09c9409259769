// Stands in for the songs' MP3 hosting and a live radio stream (Shoutcast/Icecast style) for runs
// here, on loopback. Usage: java stubs/AudioServer.java <port> <folder> <stream title> [<seconds>]
//   GET /<name>        the file from <folder>
//   GET /live          an endless stream of silent MP3 frames; a request with "Icy-MetaData: 1" gets
//                      icy-metaint and, every metaint bytes, StreamTitle='<stream title>'; with
//                      <seconds>, the blocks in the first <seconds> of audio hold an empty title
// Plain sockets, so the headers go out in lower case as such servers send them.

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AudioServer {

    static final int META_INT = 8192;
    // 128 kbit/s
    static final int BYTES_PER_SECOND = 16000;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args[1]);
        String title = args.length > 2 ? args[2] : "";
        long untitledBytes = args.length > 3 ? Long.parseLong(args[3]) * BYTES_PER_SECOND : 0;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("AudioServer on " + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket, folder, title, untitledBytes)).start();
        }
    }

    static void serve(Socket socket, File folder, String title, long untitledBytes) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String path = in.readLine().split(" ")[1];
            boolean icy = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                String[] header = line.split(":", 2);
                icy |= header[0].trim().equalsIgnoreCase("Icy-MetaData") && header.length > 1 && header[1].trim().equals("1");
            }
            if (path.equals("/live")) {
                live(out, icy, title, untitledBytes);
                return;
            }
            File file = new File(folder, new File(path).getName());
            if (!file.isFile()) {
                out.write("HTTP/1.0 404 Not Found\r\ncontent-length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // The whole file always goes out with 200 and its full length, and a Range header is
            // read past and ignored; ordinary file hosting answers such a request with 206 and
            // only the asked-for bytes.
            byte[] data = Files.readAllBytes(file.toPath());
            out.write(("HTTP/1.0 200 OK\r\ncontent-type: audio/mpeg\r\ncontent-length: " + data.length + "\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.write(data);
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request line
        }
    }

    // Sent as fast as the client reads; it stops reading once its buffer is full.
    static void live(OutputStream out, boolean icy, String title, long untitledBytes) throws IOException {
        // Some older stream servers answer with an ICY 200 OK status line instead, which this stub
        // never sends.
        out.write(("HTTP/1.0 200 OK\r\ncontent-type: audio/mpeg\r\nicy-name: Stub Radio\r\n"
                + (icy ? "icy-metaint: " + META_INT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.US_ASCII));
        byte[] frame = silentFrame();
        byte[] meta = metadataBlock(title);
        byte[] noTitle = metadataBlock("");
        int untilMeta = META_INT;
        long sent = 0;
        while (true) {
            int offset = 0;
            while (offset < frame.length) {
                int n = icy ? Math.min(frame.length - offset, untilMeta) : frame.length - offset;
                out.write(frame, offset, n);
                offset += n;
                untilMeta -= n;
                sent += n;
                if (icy && untilMeta == 0) {
                    out.write(sent < untitledBytes ? noTitle : meta);
                    untilMeta = META_INT;
                }
            }
        }
    }

    // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, stereo, no padding: 417 bytes; all-zero side info
    // and main data decode to silence.
    static byte[] silentFrame() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        return frame;
    }

    // One length byte (in 16-byte units), then the text padded with zeros. The title goes into
    // every block, as many stations send it.
    static byte[] metadataBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int units = (text.length + 15) / 16;
        byte[] block = new byte[1 + units * 16];
        block[0] = (byte) units;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

}
