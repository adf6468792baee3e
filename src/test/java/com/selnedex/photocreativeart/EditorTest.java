/*
 * Robolectric tests that open the Electrolux editor against a local ArtServer and drive it through
 * taps: effects, frames, filters, locked filters, saving and closing. The server counts requests
 * per path, so a hit count shows whether a bitmap was fetched again or reused from the editor's
 * arrays. Each test gets a new AdManager instance and server, calls waitFor with a condition
 * before checking asynchronous results, and stops the server afterwards.
 */
package com.selnedex.photocreativeart;

import static com.selnedex.photocreativeart.TestSupport.cell;
import static com.selnedex.photocreativeart.TestSupport.nextForResult;
import static com.selnedex.photocreativeart.TestSupport.openEditor;
import static com.selnedex.photocreativeart.TestSupport.tap;
import static com.selnedex.photocreativeart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import artserver.ArtServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    ArtServer server;
    Electrolux editor;

    @Before
    public void openEditorOnArtServer() throws Exception {
        AdManager.instance = null;
        server = new ArtServer(0);
        editor = openEditor(server.table());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The bitmap now in the main preview; the cast assumes it was set as a BitmapDrawable.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap();
    }

    private Electrolux.FilterAdapter.FilterViewHolder filterCell(int position) {
        return (Electrolux.FilterAdapter.FilterViewHolder) cell(editor.filterRecycler, position);
    }

    /**
     * A path never requested counts as 0.
     */
    private int hits(String path) {
        return server.hits.getOrDefault(path, 0);
    }

    /**
     * The preview must be resultBitmap itself, at the editor's imageWidth by imageHeight.
     */
    private void assertPreviewSized() {
        assertSame(editor.resultBitmap, shown());
        assertEquals(editor.imageWidth, shown().getWidth());
        assertEquals(editor.imageHeight, shown().getHeight());
    }

    @Test
    public void effectLoadsBaseAndMaskThenRendersAndRedrawsAtTheReleasedLevel() throws Exception {
        tap(editor.contentRecycler, 3, R.id.main_frame);
        // The loading dialog stays up while base b3 and mask m3 download.
        assertTrue(editor.loadingDialog.isShowing());
        // baseLoaded and maskLoaded are set by the base and mask loaders as each bitmap arrives.
        waitFor("the effect", () -> editor.baseLoaded && editor.maskLoaded);
        assertEquals(1, hits("/art/b3.png"));
        assertEquals(1, hits("/art/m3.png"));
        assertFalse(editor.loadingDialog.isShowing());
        assertPreviewSized();
        assertEquals(Bitmap.Config.ARGB_4444, shown().getConfig());
        assertEquals(View.VISIBLE, editor.seekLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.saveButton.getVisibility());
        // The effect's seek bar has a maximum of 50.
        assertEquals(50, editor.seekBar.getMax());

        Bitmap before = shown();
        editor.seekBar.setProgress(30);
        // setProgress alone does not call onStopTrackingTouch, so the release is sent by hand to
        // apply level 30.
        shadowOf(editor.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(editor.seekBar);
        assertEquals(30, editor.effectLevel);
        assertNotSame(before, shown());

        // Effect 0 shows the untouched photo and hides the level control.
        tap(editor.contentRecycler, 0, R.id.main_frame);
        assertSame(editor.originalBitmap, shown());
        assertEquals(View.INVISIBLE, editor.seekLayout.getVisibility());

        tap(editor.contentRecycler, 3, R.id.main_frame);
        assertEquals(Bitmap.Config.ARGB_4444, shown().getConfig());
        // Still one request each: the second tap of effect 3 renders from the bitmaps already
        // kept.
        assertEquals(1, hits("/art/b3.png"));
        assertEquals(1, hits("/art/m3.png"));
    }

    @Test
    public void frameGoesOverThePhotoOrTheEffectAndFrameZeroRemovesIt() throws Exception {
        // Switches the strip to frames before a frame cell is tapped.
        editor.frameButton.performClick();
        tap(editor.frameRecycler, 2, R.id.main_frame);
        waitFor("the frame", () -> editor.frameBitmaps[2] != null);
        assertSame(editor.frameBitmaps[2], editor.frameBitmap);
        assertPreviewSized();
        // A frame over the plain photo gives an ARGB_8888 preview and no level control; over an
        // effect, as below, the preview is ARGB_4444.
        assertEquals(Bitmap.Config.ARGB_8888, shown().getConfig());
        assertEquals(View.INVISIBLE, editor.seekLayout.getVisibility());

        // Frame 0 removes the frame and shows the photo again.
        tap(editor.frameRecycler, 0, R.id.main_frame);
        assertSame(editor.originalBitmap, shown());

        editor.effectButton.performClick();
        tap(editor.contentRecycler, 1, R.id.main_frame);
        waitFor("the effect", () -> editor.baseLoaded && editor.maskLoaded);
        editor.frameButton.performClick();
        tap(editor.frameRecycler, 2, R.id.main_frame);
        // Frame 2 is not requested again; it comes from frameBitmaps.
        assertEquals(1, hits("/art/f2.png"));
        assertPreviewSized();
        assertEquals(Bitmap.Config.ARGB_4444, shown().getConfig());
    }

    @Test
    public void filtersListTheirThumbnailsAndLocksAndAppliedFiltersComeFromTheServer() throws Exception {
        editor.filterButton.performClick();
        Electrolux.FilterAdapter.FilterViewHolder none = filterCell(0);
        // Cell 0 is the no-filter choice, shown with its own drawable.
        assertEquals(R.drawable.no_filter, shadowOf(none.thumbnail.getDrawable()).getCreatedFromResId());
        Electrolux.FilterAdapter.FilterViewHolder first = filterCell(1);
        Electrolux.FilterAdapter.FilterViewHolder locked = filterCell(2);
        // Cell 1 is unlocked and cell 2 locked, following unlockFlags.
        assertEquals(View.GONE, first.lockIcon.getVisibility());
        assertEquals(View.VISIBLE, locked.lockIcon.getVisibility());
        // The cell's progress bar hides once its thumbnail load ends, and the thumbnail path is
        // requested once.
        waitFor("the thumbnail", () -> first.downloadProgress.getVisibility() == View.GONE);
        assertEquals(1, hits("/thumbs/Color2Man_L-p365.jpg"));

        tap(editor.filterRecycler, 1, R.id.main_frame);
        waitFor("the filter", () -> editor.filterBitmaps[1] != null && !editor.loadingDialog.isShowing());
        // Applying filter 1 makes one upload, and the returned bitmap becomes both the cached
        // filter and the image shown.
        assertEquals(1, hits("/api/upload"));
        assertSame(editor.filterBitmaps[1], editor.originalBitmap);
        assertSame(editor.originalBitmap, shown());
        // The server inverts the uploaded photo (red 200,40,40).
        int pixel = editor.filterBitmaps[1].getPixel(10, 10);
        // Inverted, 200,40,40 becomes 55,215,215, so red under 100 with green and blue over 160
        // proves the inversion.
        assertTrue(Color.red(pixel) < 100 && Color.green(pixel) > 160 && Color.blue(pixel) > 160);
        assertEquals(View.VISIBLE, editor.seekLayout.getVisibility());

        editor.seekBar.setProgress(40);
        // Level 40 makes a new originalBitmap of the same width, leaving the cached filter result
        // unchanged.
        shadowOf(editor.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(editor.seekBar);
        assertEquals(40, editor.filterLevel);
        assertNotSame(editor.filterBitmaps[1], editor.originalBitmap);
        assertEquals(editor.filterBitmaps[1].getWidth(), editor.originalBitmap.getWidth());
        assertSame(editor.originalBitmap, shown());

        // Filter 0 shows the shared AdManager photo; filter 1 then comes from filterBitmaps, so
        // the upload count stays at 1.
        tap(editor.filterRecycler, 0, R.id.main_frame);
        assertSame(AdManager.getInstance().bitmap, shown());
        tap(editor.filterRecycler, 1, R.id.main_frame);
        assertSame(editor.filterBitmaps[1], shown());
        assertEquals(1, hits("/api/upload"));
    }

    @Test
    public void aFailingServerIsTriedOnceMoreThenTheUserIsToldToTryAgain() throws Exception {
        // With the server down, config loading is tried twice before the toast.
        server.stop();
        editor.filterButton.performClick();
        tap(editor.filterRecycler, 1, R.id.main_frame);
        waitFor("the second failure", () -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, editor.configRetryCount);
        assertFalse(editor.loadingDialog.isShowing());
        // A failed filter leaves its slot empty, so a later tap downloads it again.
        assertNull(editor.filterBitmaps[1]);
    }

    @Test
    public void aResultThatIsNotAnImageFailsLikeAnyOtherAndKeepsThePhoto() throws Exception {
        // The server answers the upload with text instead of an image.
        server.brokenResult = "<html>busy</html>".getBytes("UTF-8");
        // As on a device, data that is not an image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        editor.filterButton.performClick();
        tap(editor.filterRecycler, 1, R.id.main_frame);
        waitFor("the second failure", () -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // This failure is counted by filterRetryCount, which reaches 2.
        assertEquals(2, editor.filterRetryCount);
        assertNull(editor.filterBitmaps[1]);
        // The photo stays as originalBitmap and in the preview.
        assertSame(AdManager.getInstance().bitmap, editor.originalBitmap);
        assertSame(editor.originalBitmap, shown());
    }

    @Test
    public void aLockedFilterOpensVideoScreenAndOnlyAWatchedVideoUnlocksIt() {
        editor.filterButton.performClick();
        tap(editor.filterRecycler, 2, R.id.main_frame);
        // A locked tap starts VideoScreen for request 701 and leaves selectedFilter at 0.
        IntentForResult video = nextForResult(editor);
        assertEquals(701, video.requestCode);
        assertEquals(VideoScreen.class.getName(), video.intent.getComponent().getClassName());
        assertEquals(0, editor.selectedFilter);

        // A cancelled video leaves the flag at "1"; only RESULT_OK clears it.
        shadowOf(editor).receiveResult(video.intent, Activity.RESULT_CANCELED, null);
        assertEquals("1", AdManager.getInstance().unlockFlags[2]);

        shadowOf(editor).receiveResult(video.intent, Activity.RESULT_OK, null);
        assertEquals("0", AdManager.getInstance().unlockFlags[2]);
        // The cleared flags are also stored through MyApplication, so the lock state outlives the
        // activity.
        assertTrue(MyApplication.getLock().startsWith("[0, 0, 0, 0,"));
        assertEquals(View.GONE, filterCell(2).lockIcon.getVisibility());
    }

    @Test
    public void saveWritesThePreviewAndItsDialogSharesRatesAndCloses() throws Exception {
        editor.frameButton.performClick();
        tap(editor.frameRecycler, 1, R.id.main_frame);
        waitFor("the frame", () -> editor.frameBitmaps[1] != null);
        editor.saveButton.performClick();
        waitFor("the save dialog", () -> editor.saveDialog != null && editor.saveDialog.isShowing());

        File saved = new File(editor.savedPath);
        assertEquals(AdManager.getInstance().appName, saved.getParentFile().getName());
        // Saved as photo_<digits>.png in a folder named after appName, at the preview's size.
        assertTrue(saved.getName().matches("photo_\\d+\\.png"));
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(editor.imageWidth, written.getWidth());
        assertEquals(editor.imageHeight, written.getHeight());
        // The first broadcast asks the media scanner to index the new file's path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
        assertSame(editor.resultBitmap, ((BitmapDrawable) editor.saveImageView.getDrawable()).getBitmap());

        // Without the messaging app's package installed this button only shows a toast; once the
        // package exists it starts a chooser whose inner intent targets that package with the
        // saved file.
        editor.saveDialog.findViewById(R.id.whatsapp_btn).performClick();
        assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(editor.getPackageManager()).installPackage(whatsApp);
        editor.saveDialog.findViewById(R.id.whatsapp_btn).performClick();
        // The started activity is a chooser, so the real intent sits in its EXTRA_INTENT.
        Intent setAs = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", setAs.getPackage());
        assertEquals(saved, new File(setAs.getData().getPath()));

        editor.saveDialog.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // Rate opens the store page for this package.
        editor.saveDialog.findViewById(R.id.rate_btn).performClick();
        assertEquals("market://details?id=com.selnedex.photocreativeart", shadowOf(editor).getNextStartedActivity().getDataString());

        // Close only hides the dialog, while home finishes the editor.
        editor.saveDialog.findViewById(R.id.close).performClick();
        assertFalse(editor.saveDialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.saveDialog.findViewById(R.id.home).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSaveThatCannotBeWrittenShowsNoDialogAndScansNothing() throws Exception {
        File folder = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), AdManager.getInstance().appName);
        // mkdirs creates Pictures so that createNewFile can put a plain file where the app folder
        // should go, and the assert confirms the file is new; the save then cannot write into that
        // folder.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        editor.saveButton.performClick();
        waitFor("the failure", () -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the progress HUD is closed, no save dialog is built and no scan is broadcast.
        assertFalse(editor.progressHud.isShowing());
        assertNull(editor.saveDialog);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void backButtonAndToolbarHomeCloseTheEditorButTheBackKeyDoesNot() throws Exception {
        // The back key is ignored, while the toolbar's home item finishes the editor.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(editor.isFinishing());

        // A second editor is opened because the first is already finishing; its back button
        // finishes it and leaves the shared settings in place.
        Electrolux other = openEditor(server.table());
        other.backButton.performClick();
        assertTrue(other.isFinishing());
        assertNotNull(other.appSettings);
    }
}
