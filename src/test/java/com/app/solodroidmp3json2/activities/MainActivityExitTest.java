/*
 * Tests the main screen's exit overlay: back shows it, cancel hides it, and exit finishes the
 * activity, sending MusicPlayerService the stop action only when ActivityManager reports that
 * service as running.
 */
package com.app.solodroidmp3json2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.app.solodroidmp3json2.Launch;
import com.app.solodroidmp3json2.R;
import com.app.solodroidmp3json2.services.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The exit overlay that back opens on the first tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {

    @Test
    public void backShowsExitOverlay_cancelHidesIt_exitFinishesAndStopsTheService() {
        MainActivity activity = Launch.main();
        View overlay = activity.findViewById(R.id.lyt_dialog_exit);
        activity.onBackPressed();
        // Idling lets posted or animated visibility changes finish before the check.
        Launch.idle(500);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.btn_cancel).performClick();
        Launch.idle(500);
        assertEquals(View.GONE, overlay.getVisibility());

        // Makes ActivityManager report MusicPlayerService as running, which the other test leaves
        // out, so only this exit sends the stop.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, MusicPlayerService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        activity.onBackPressed();
        Launch.idle(500);
        activity.findViewById(R.id.btn_exit).performClick();
        Launch.idle(500);
        assertTrue(activity.isFinishing());
        // All started services are drained and the last kept, so services started earlier since
        // launch can't hide the stop intent.
        Intent stop = lastStartedService(activity);
        assertEquals("com.app.solodroidmp3json2.stop", stop.getAction());
        assertEquals(MusicPlayerService.class.getName(), stop.getComponent().getClassName());
    }

    @Test
    public void exitWithoutRunningServiceSendsNoStop() {
        MainActivity activity = Launch.main();
        activity.onBackPressed();
        Launch.idle(500);
        activity.findViewById(R.id.btn_exit).performClick();
        Launch.idle(500);
        assertTrue(activity.isFinishing());
        // No service was started at all, since ActivityManager reports none running here.
        assertNull(lastStartedService(activity));
    }

    /**
     * Returns null when no service was started since the shadow's queue was last drained.
     */
    private static Intent lastStartedService(MainActivity activity) {
        Intent last = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedService()) != null) {
            last = next;
        }
        return last;
    }

}
