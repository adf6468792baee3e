/*
 * Checks that the manifest's launcher is StartScreen, that its buttons are sized from the screen
 * height, and that opening the saved images first asks for storage permission.
 */
package com.selnedex.photocreativeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Starts the app as the host does: the launcher activity named by the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void freshState() {
        // Cleared so StartScreen works on a new AdManager instance.
        AdManager.instance = null;
    }

    @Test
    public void launcherBringsUpTheStartScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(StartScreen.class, launcher);

        StartScreen start = (StartScreen) Robolectric.buildActivity(launcher, launch).setup().get();
        AdManager session = AdManager.getInstance();
        // Heights scale against a 1280-pixel reference with integer division: a 1920-pixel-high
        // screen gives 180 for the buttons and 120 for the icon.
        assertEquals(session.screenHeight * 120 / 1280, start.galleryButton.getLayoutParams().height);
        assertEquals(session.screenHeight * 120 / 1280, start.cameraButton.getLayoutParams().height);
        assertEquals(session.screenHeight * 80 / 1280, start.savedIcon.getLayoutParams().height);
        assertTrue(((LinearLayout.LayoutParams) start.moreButton.getLayoutParams()).rightMargin > 0);

        // Storage permission is not granted in the test, so the tap ends in a permission request.
        start.savedButton.performClick();
        assertTrue(Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
