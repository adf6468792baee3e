package com.selnedex.photocreativeart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the tests share: a real photo on disk, a bounded wait, a tap on a list cell. */
final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper, with short real pauses for work on other threads, until done holds. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** A JPEG of one colour, written as a camera or gallery would leave it. */
    static File photo(int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        File file = File.createTempFile("photo_", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The next activity started for a result, taken off both of Robolectric's lists. */
    static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts the app, leaves the photo in AdManager as StartScreen does after a crop, opens the editor. */
    static Electrolux openEditor(String[] table) throws Exception {
        Robolectric.buildActivity(StartScreen.class).setup();
        AdManager session = AdManager.getInstance();
        waitFor("the filter list", () -> session.filterList.size() == 83);
        session.stringTable = table;
        File photo = photo(120, 160, new Color(200, 40, 40));
        session.bitmap = BitmapFactory.decodeFile(photo.getPath());
        session.imagePath = photo.getPath();
        return Robolectric.buildActivity(Electrolux.class).setup().get();
    }

    /** The holder at position once the list has laid it out, as the screen would. */
    static RecyclerView.ViewHolder cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the cell at position: its view viewId, or the cell itself for 0. */
    static void tap(RecyclerView list, int position, int viewId) {
        View view = cell(list, position).itemView;
        (viewId == 0 ? view : view.findViewById(viewId)).performClick();
    }
}
