/*
 * Exercises StartScreen's actions under Robolectric, with a fresh AdManager singleton and mounted
 * external storage in each test. Gallery and camera results are followed through the crop screen
 * into the editor by cropAndOpenEditor. That helper checks the crop request, the 606:800 output
 * size and the banner, and checks that the shared AdManager carries the cropped path and bitmap to
 * the editor. Other tests cover the storage-permission flow resuming the action that asked, the
 * share, rate, more and promo intents with their fallbacks, the exit dialog, the saved unlock
 * flags and finished UnityAds videos.
 */
package com.selnedex.photocreativeart;

import static com.selnedex.photocreativeart.TestSupport.grantStorage;
import static com.selnedex.photocreativeart.TestSupport.nextForResult;
import static com.selnedex.photocreativeart.TestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    StartScreen start;

    @Before
    public void startApp() {
        AdManager.instance = null;
        // Storage is mounted here, but permission is granted only in tests that call grantStorage,
        // so the permission test sees it denied.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start = Robolectric.buildActivity(StartScreen.class).setup().get();
    }

    /** The picker's or camera's picture goes through CropActivity (606:800) into the editor. */
    private void cropAndOpenEditor(Uri picture, int width, int height, int croppedWidth, int croppedHeight) throws Exception {
        // The crop must be started for a result with request code 159, carrying the source picture
        // as UCrop's input URI.
        IntentForResult cropRequest = nextForResult(start);
        assertEquals(159, cropRequest.requestCode);
        assertEquals(picture, cropRequest.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // Builds the crop screen from the very intent StartScreen sent, so it loads the same URI.
        // Its decoded bitmap must keep the source size.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropRequest.intent).setup().get();
        assertEquals(width, ((BitmapDrawable) crop.cropImage.getDrawable()).getBitmap().getWidth());
        assertEquals(height, ((BitmapDrawable) crop.cropImage.getDrawable()).getBitmap().getHeight());
        assertEquals(View.GONE, crop.adBar.getVisibility());
        // The banner stays GONE until the ad-loaded callback, posted through CropActivityHandler,
        // is delivered by idling the main looper.
        new AdLoadedNotifier(crop, new Handler(new CropActivityHandler(crop))).onAdLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, crop.adBar.getVisibility());

        // Clicking crop must finish the screen with RESULT_OK and an output URI whose file has the
        // cropped size.
        crop.cropButton.performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        File output = new File(UCrop.getOutput(cropped).getPath());
        BufferedImage written = ImageIO.read(output);
        assertEquals(croppedWidth, written.getWidth());
        assertEquals(croppedHeight, written.getHeight());

        // Hands the crop result back to StartScreen. StartScreen must record the output path and a
        // bitmap in the AdManager session before starting the editor.
        shadowOf(start).receiveResult(cropRequest.intent, Activity.RESULT_OK, cropped);
        AdManager session = AdManager.getInstance();
        assertEquals(output.getPath(), session.imagePath);
        // Robolectric's MediaStore.getBitmap gives a stand-in bitmap, not the file's pixels.
        assertNotNull(session.bitmap);
        Intent editorIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(Electrolux.class.getName(), editorIntent.getComponent().getClassName());
        Electrolux editor = Robolectric.buildActivity(Electrolux.class, editorIntent).setup().get();
        // assertSame requires the editor to show the very Bitmap object the session holds.
        assertSame(session.bitmap, ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap());
    }

    @Test
    public void galleryPictureIsCroppedAroundItsCentreAndOpensTheEditor() throws Exception {
        grantStorage();
        start.galleryButton.performClick();
        IntentForResult pick = nextForResult(start);
        // The gallery pick uses request code 200 and ACTION_GET_CONTENT limited to image/jpeg.
        assertEquals(200, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/jpeg", pick.intent.getType());

        // A 400 by 300 blue JPEG on disk is returned as the picked data URI.
        Uri picked = Uri.fromFile(photo(400, 300, Color.BLUE));
        shadowOf(start).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // 300 high at 606:800 is 227 wide.
        cropAndOpenEditor(picked, 400, 300, 227, 300);
    }

    @Test
    public void cameraCaptureIsCroppedAndACancelledOneDoesNothing() throws Exception {
        grantStorage();
        start.cameraButton.performClick();
        IntentForResult capture = nextForResult(start);
        // The camera capture uses request code 100 and must hand the camera a MediaStore row as
        // EXTRA_OUTPUT.
        assertEquals(100, capture.requestCode);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        Uri row = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(row);

        // A cancelled capture with no data must start nothing.
        shadowOf(start).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());

        // The camera writes its picture into the row it was given.
        shadowOf(start.getContentResolver()).registerInputStream(row, new FileInputStream(photo(300, 600, Color.GREEN)));
        // The OK result carries no data, so StartScreen must read the picture back from the row it
        // handed out.
        shadowOf(start).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // 300 wide at 606:800 is 396 high.
        cropAndOpenEditor(row, 300, 600, 300, 396);
    }

    @Test
    public void aGrantResumesTheActionThatAskedAndADenialDropsIt() {
        // Both arrays are indexed 1 to 3 by action, leaving index 0 unused. The saved action (3)
        // is checked by class rather than by action, hence the null.
        String[] actions = {null, Intent.ACTION_GET_CONTENT, "android.media.action.IMAGE_CAPTURE", null};
        View[] buttons = {null, start.galleryButton, start.cameraButton, start.savedButton};
        for (int action = 1; action <= 3; action++) {
            buttons[action].performClick();
            // No grant was made in this test, so each click must request the permission instead of
            // acting.
            assertEquals(PackageManager.PERMISSION_DENIED, start.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
            assertNotNull(shadowOf(start).getLastRequestedPermission());
            // Clears anything queued so the later checks see only what the permission results
            // start.
            shadowOf(start).clearNextStartedActivities();

            // With the second entry denied, nothing may start.
            start.onRequestPermissionsResult(0, new String[]{"w", "r"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(start).getNextStartedActivity());

            // With both entries granted, the pending action must run: the picker or camera intent
            // is checked by its action, the saved screen by its class.
            start.onRequestPermissionsResult(0, new String[]{"w", "r"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            Intent resumed = shadowOf(start).getNextStartedActivity();
            if (action == 3) {
                assertEquals(MyCreated.class.getName(), resumed.getComponent().getClassName());
            } else {
                assertEquals(actions[action], resumed.getAction());
            }
        }
    }

    @Test
    public void shareRateMoreAndPromoStartTheirIntents() {
        // Share goes through a chooser whose wrapped intent's text ends with the app's store
        // details id.
        start.shareButton.performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.selnedex.photocreativeart"));

        // The more button and the promo layout open market: URIs directly.
        start.moreButton.performClick();
        assertEquals("market://search?q=pub:Example Studio", shadowOf(start).getNextStartedActivity().getDataString());
        start.topAppLayout.performClick();
        assertEquals("market://details?id=com.example.glittereffect", shadowOf(start).getNextStartedActivity().getDataString());

        // No store app answers market://: the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only this web intent is made resolvable, so the rate click must fall back to it once the
        // market: intent finds no activity.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.selnedex.photocreativeart"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(web, browser);
        start.rateButton.performClick();
        assertEquals(web.getDataString(), shadowOf(start).getNextStartedActivity().getDataString());

        // Nothing can take the share.
        start.shareButton.performClick();
        // With checkActivities on, the chooser has nothing to resolve to, and the screen must
        // answer with exactly this toast text.
        assertEquals("No Application can found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsOneExitDialogWhoseButtonsWork() {
        // Pressing back twice must still leave only one dialog shown.
        start.onBackPressed();
        start.onBackPressed();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(start.exitDialog.isShowing());

        start.exitDialog.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.selnedex.photocreativeart", shadowOf(start).getNextStartedActivity().getDataString());
        // Later only dismisses the dialog, and the activity keeps running.
        start.exitDialog.findViewById(R.id.later).performClick();
        assertFalse(start.exitDialog.isShowing());
        assertFalse(start.isFinishing());

        // The same dialog must show again after being dismissed.
        start.onBackPressed();
        assertTrue(start.exitDialog.isShowing());
        ((TextView) start.exitDialog.findViewById(R.id.exit)).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void unlockFlagsAreSavedOnTheFirstStartAndReadBackLater() {
        // The first start must save the flags. The test checks four of the 150 positions and the
        // start of the saved string.
        String[] flags = AdManager.getInstance().unlockFlags;
        assertEquals(150, flags.length);
        assertEquals("1", flags[2]);
        assertEquals("0", flags[3]);
        assertEquals("1", flags[80]);
        assertEquals("0", flags[81]);
        assertTrue(MyApplication.getLock().startsWith("[0, 0, 1, 0,"));

        // The saved string begins "[0, 0, 1", so replacing its first "1" turns index 2 into "0".
        // Starting again must then read index 2 as "0" and leave index 7 at "1", showing the flags
        // are read back from storage.
        MyApplication.setLock(MyApplication.getLock().replaceFirst("1", "0"));
        Robolectric.buildActivity(StartScreen.class).setup();
        flags = AdManager.getInstance().unlockFlags;
        assertEquals(150, flags.length);
        assertEquals("0", flags[2]);
        assertEquals("1", flags[7]);
    }

    @Test
    public void finishedUnityVideosReachVideoScreenOrRestartTheCooldown() {
        AdManager ads = AdManager.getInstance();
        // Advances the main looper 19 seconds, after which the shared AdManager must report an ad
        // ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(ads.adReady);
        // A completed video with placement "video" must clear adReady.
        start.onUnityAdsFinish("video", UnityAds.FinishState.COMPLETED);
        assertFalse(ads.adReady);

        VideoScreen video = Robolectric.buildActivity(VideoScreen.class).setup().get();
        // Watch shows the progress HUD while the screen waits for a video.
        video.findViewById(R.id.rate).performClick();
        assertTrue(video.progressHud.isShowing());
        // Completing "rewardedVideo" must hide the HUD, null the countdown timer and leave the
        // screen open. The idle delivers the work this posts to the main looper.
        start.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.progressHud.isShowing());
        assertNull(video.countDownTimer);
        assertFalse(video.isFinishing());
    }
}
