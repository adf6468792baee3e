/*
 * Checks VideoScreen under Robolectric, with a fresh AdManager singleton in each test. The first
 * test checks the labels and that Watch keeps retrying while no video is ready, stopping at the
 * manager's retry limit without closing the screen. The second checks that a completed video
 * finishes with RESULT_OK, while Close finishes with RESULT_CANCELED.
 */
package com.selnedex.photocreativeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    VideoScreen video;

    @Before
    public void openVideoScreen() {
        AdManager.instance = null;
        video = Robolectric.buildActivity(VideoScreen.class).setup().get();
    }

    @Test
    public void watchWithNoVideoReadyWaitsUpToTheRetryLimitThenStays() {
        assertEquals("Unlock Effect!", ((TextView) video.findViewById(R.id.title)).getText().toString());
        // The exit button must be hidden, leaving Watch and Close as the only choices.
        assertEquals(View.GONE, video.findViewById(R.id.exit).getVisibility());
        TextView watch = video.findViewById(R.id.rate);
        assertEquals("Watch", watch.getText().toString());

        watch.performClick();
        assertTrue(video.progressHud.isShowing());
        // After 10 simulated seconds, attempts must read 10 with the HUD still up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(video.progressHud.isShowing());
        assertEquals(10, video.attempts);

        // A further 30 seconds must be enough to reach retryLimit. At that point the HUD closes
        // and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(video.adManager.retryLimit, video.attempts);
        assertFalse(video.progressHud.isShowing());
        assertFalse(video.isFinishing());
    }

    @Test
    public void onlyACompletedVideoReturnsOkAndCloseReturnsNothing() {
        // Called directly, without an ad, to check that completion finishes the screen with
        // RESULT_OK.
        video.onVideoCompleted();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());

        VideoScreen closed = Robolectric.buildActivity(VideoScreen.class).setup().get();
        TextView close = closed.findViewById(R.id.later);
        assertEquals("Close", close.getText().toString());
        // A fresh screen is used because the first one is already finishing; Close must finish it
        // with RESULT_CANCELED.
        close.performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }
}
