/*
 * Drives the saved-pictures screen from the start screen with storage granted. Each test resets
 * the shared AdManager singleton, builds StartScreen, clicks its saved button and builds MyCreated
 * from the intent that click fired. The first test writes two PNGs into the app's Pictures
 * subfolder. It then checks that the grid lists both, fires the ad-loaded callback to show the
 * banner, taps the second cell, and follows the pager intent to check that each page decodes to
 * the right width. The second test writes no files and expects the empty view instead of the grid.
 */
package com.selnedex.photocreativeart;

import static com.selnedex.photocreativeart.TestSupport.cell;
import static com.selnedex.photocreativeart.TestSupport.grantStorage;
import static com.selnedex.photocreativeart.TestSupport.tap;
import static com.selnedex.photocreativeart.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {
    StartScreen start;
    File folder;

    @Before
    public void startApp() {
        // Resets the singleton so each test starts from null rather than from an instance left
        // behind by an earlier test.
        AdManager.instance = null;
        grantStorage();
        start = Robolectric.buildActivity(StartScreen.class).setup().get();
        // This is the Pictures subfolder named by AdManager's appName, into which the first test
        // writes its PNGs before opening the list.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AdManager.getInstance().appName);
    }

    private MyCreated openSaved() throws Exception {
        start.savedButton.performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MyCreated.class.getName(), intent.getComponent().getClassName());
        MyCreated saved = Robolectric.buildActivity(MyCreated.class, intent).setup().get();
        // Polls until the grid and the empty view differ in visibility. Both tests take that as
        // the list load having finished, whichever way it went.
        waitFor("the saved list", () -> saved.gridView.getVisibility() != saved.noDataView.getVisibility());
        return saved;
    }

    @Test
    public void savedPicturesFillTheGridAndATapOpensThePagerAtThatPicture() throws Exception {
        folder.mkdirs();
        // The two sizes (60 and 90 wide) let the pager checks tell the pages apart by bitmap width
        // alone.
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "photo_1.png"));
        ImageIO.write(new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "photo_2.png"));
        MyCreated saved = openSaved();
        assertEquals(View.VISIBLE, saved.gridView.getVisibility());
        assertEquals(2, saved.adapter.getItemCount());
        MyCreated.ImageGridAdapter.GridItemHolder second = (MyCreated.ImageGridAdapter.GridItemHolder) cell(saved.gridView, 1);
        // The cell's progress view going GONE marks its thumbnail as loaded.
        waitFor("the thumbnail", () -> second.downloadProgress.getVisibility() == View.GONE);

        // Calls the ad-loaded callback directly, routed through a Handler wrapping
        // MyCreatedHandler, instead of loading a real ad.
        new AdLoadedNotifier(saved, new Handler(new MyCreatedHandler(saved))).onAdLoaded();
        waitFor("the banner", () -> saved.adBar.getVisibility() == View.VISIBLE);

        tap(saved.gridView, 1, 0);
        Intent pagerIntent = shadowOf(saved).getNextStartedActivity();
        // Tapping position 1 must pass that index as the INDEX extra. The -1 default shows up if
        // the extra is absent.
        assertEquals(1, pagerIntent.getIntExtra("INDEX", -1));
        MyPager pager = Robolectric.buildActivity(MyPager.class, pagerIntent).setup().get();
        assertEquals(1, pager.pager.getCurrentItem());
        // The width is read from the file at list index 1 rather than assumed from photo_2, so the
        // check follows the screen's own ordering.
        int expectedWidth = ImageIO.read(new File(saved.settings.imageList.get(1))).getWidth();
        waitFor("the page", () -> shownWidths(pager).contains("," + expectedWidth + ","));
        pager.pager.setCurrentItem(0);
        assertEquals(0, pager.pager.getCurrentItem());
        int firstWidth = ImageIO.read(new File(saved.settings.imageList.get(0))).getWidth();
        waitFor("the first page", () -> shownWidths(pager).contains("," + firstWidth + ","));
    }

    /**
     * Joins the bitmap widths of every pager child showing a BitmapDrawable into a comma-fenced
     * string such as ",90,60,". Matching ",90," therefore cannot hit a width like 190, and
     * children without a bitmap are skipped.
     */
    private static String shownWidths(MyPager pager) {
        StringBuilder widths = new StringBuilder(",");
        for (int i = 0; i < pager.pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.pager.getChildAt(i);
            if (page.getDrawable() instanceof BitmapDrawable) {
                widths.append(((BitmapDrawable) page.getDrawable()).getBitmap().getWidth()).append(',');
            }
        }
        return widths.toString();
    }

    @Test
    public void withNoSavedPictureTheNoDataViewShows() throws Exception {
        MyCreated saved = openSaved();
        assertEquals(View.GONE, saved.gridView.getVisibility());
        assertEquals(View.VISIBLE, saved.noDataView.getVisibility());
    }
}
