// Small replacement for uCrop (not served by any registry here): start opens the app's own crop
// screen, CropActivity, with the source, output, aspect ratio and colours; getOutput reads the Uri
// that it returns.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selnedex.photocreativeart.CropActivity;

public class UCrop {
    public static final String EXTRA_INPUT_URI = "ucrop.input";
    public static final String EXTRA_OUTPUT_URI = "ucrop.output";
    public static final String EXTRA_ASPECT_RATIO_X = "ucrop.ratio_x";
    public static final String EXTRA_ASPECT_RATIO_Y = "ucrop.ratio_y";
    public static final String EXTRA_OPTIONS = "ucrop.options";

    private final Intent cropIntent = new Intent();

    private UCrop(Uri source, Uri destination) {
        cropIntent.putExtra(EXTRA_INPUT_URI, source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        // Options go in as one nested Bundle under EXTRA_OPTIONS, so whatever reads them must
        // unpack that single extra; uCrop instead copies each option into the intent's own extras.
        cropIntent.putExtra(EXTRA_OPTIONS, options.optionBundle);
        return this;
    }

    public UCrop withAspectRatio(float x, float y) {
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // This stub opens the app's own CropActivity with these extras, unlike uCrop, which starts
        // its UCropActivity.
        cropIntent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(cropIntent, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        public static final String EXTRA_STATUS_BAR_COLOR = "ucrop.status_bar_color";
        public static final String EXTRA_TOOL_BAR_COLOR = "ucrop.toolbar_color";
        public static final String EXTRA_UCROP_WIDGET_COLOR_TOOLBAR = "ucrop.toolbar_widget_color";

        final Bundle optionBundle = new Bundle();

        public void setStatusBarColor(int color) {
            optionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt(EXTRA_TOOL_BAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            optionBundle.putInt(EXTRA_UCROP_WIDGET_COLOR_TOOLBAR, color);
        }
    }
}
