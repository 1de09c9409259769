/*
 * Runs one AsyncTaskExecutor and records, from each callback, its stage and whether it ran on the
 * main looper's thread. The test then polls the main looper until three events arrive. It expects
 * the pre-execute step and the post-execute step on the main thread, with the background step
 * between them off it. The background result must reach onPostExecute unchanged.
 */
package com.app.solodroidmp3json2.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskExecutorTest {

    @Test
    public void preThenBackgroundOffTheMainThreadThenPostOnIt() {
        // Synchronized because the background callback adds to the list while the test thread
        // reads its size in the polling loop.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        new AsyncTaskExecutor<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                events.add("pre, main " + Looper.getMainLooper().isCurrentThread());
            }

            @Override
            protected String doInBackground(String params) {
                events.add("background, main " + Looper.getMainLooper().isCurrentThread());
                return params + " done";
            }

            @Override
            protected void onPostExecute(String result) {
                events.add("post " + result + ", main " + Looper.getMainLooper().isCurrentThread());
            }
        }.execute("load");
        // Ten-second deadline, so a stuck executor ends the loop and fails at the assert rather
        // than hanging the run.
        long end = System.nanoTime() + 10_000_000_000L;
        while (events.size() < 3 && System.nanoTime() < end) {
            LockSupport.parkNanos(1_000_000);
            // The result posted back to the main thread runs only when the test idles the main
            // looper, so each pass parks briefly and then drains it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exact list equality checks the order and that each callback ran once, e.g. "post load
        // done" proves doInBackground's return value reached onPostExecute.
        assertEquals(Arrays.asList("pre, main true", "background, main false", "post load done, main true"), events);
    }

}
