/*
 * Each execute call starts its own single-thread executor and shuts it down straight away. That
 * lets the one queued task finish and then ends the thread. The result reaches onPostExecute
 * through a Handler on the main looper, so callbacks there may touch views.
 */
package com.app.solodroidmp3json2.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * onPreExecute on the calling thread, doInBackground on a background thread, then onPostExecute
 * with its result on the main thread.
 */
public abstract class AsyncTaskExecutor<Params, Progress, Result> {

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params params);

    protected void onPostExecute(Result result) {
    }

    public void execute() {
        execute(null);
    }

    /**
     * If doInBackground throws, the task ends there and onPostExecute is never posted.
     */
    public void execute(Params params) {
        onPreExecute();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Result result = doInBackground(params);
            handler.post(() -> onPostExecute(result));
        });
        executor.shutdown();
    }

}
