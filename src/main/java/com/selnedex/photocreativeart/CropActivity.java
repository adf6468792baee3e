/*
 * Decodes the image at the intent's input Uri once in onCreate, then on each Crop tap cuts a
 * centred area from it, writes that area as JPEG to the output Uri and finishes with RESULT_OK. A
 * source that cannot be read closes the screen at once, while a failed write keeps it open.
 */
package com.selnedex.photocreativeart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.yalantis.ucrop.UCrop;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen that UCrop.start opens: shows the picked image and, on Crop, cuts the largest
 * area of the requested aspect ratio around its centre, writes it to the output Uri as JPEG and
 * returns that Uri.
 */
public class CropActivity extends Activity implements View.OnClickListener {
    AdManager adManager = AdManager.getInstance();
    FrameLayout adBar;
    ImageView cropImage;
    Button cropButton;
    /**
     * Null here means the input could not be opened or decoded, and onCreate then finishes before
     * any click listener is set.
     */
    Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop);
        adBar = findViewById(R.id.adbar);
        cropImage = findViewById(R.id.crop_image);
        cropButton = findViewById(R.id.crop_btn);

        // Colours are applied only when the caller passed an options bundle; without one the
        // layout's own colours stay.
        Bundle options = getIntent().getBundleExtra(UCrop.EXTRA_OPTIONS);
        if (options != null) {
            getWindow().setStatusBarColor(options.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR));
            cropButton.setBackgroundColor(options.getInt(UCrop.Options.EXTRA_TOOL_BAR_COLOR));
            cropButton.setTextColor(options.getInt(UCrop.Options.EXTRA_UCROP_WIDGET_COLOR_TOOLBAR));
        }

        // Any exception from a missing Uri, a stream that will not open or a failed decode is
        // swallowed here and leaves source null for the check below.
        try {
            InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
            source = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source == null) {
            Toast.makeText(getApplicationContext(), "Image can not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImage.setImageBitmap(source);
        cropButton.setOnClickListener(this);

        // The banner area stays hidden until an ad reports loaded (message 123).
        adBar.setVisibility(View.GONE);
        adManager.loadBanner(getApplicationContext(), adBar, new Handler(new CropActivityHandler(this)));
    }

    @Override
    public void onClick(View v) {
        // Without ratio extras the defaults are the source's own size, so the crop then covers the
        // whole image.
        float ratioX = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, source.getWidth());
        float ratioY = getIntent().getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, source.getHeight());
        int width = source.getWidth();
        // Full width is tried first, with a fall back to full height when that is too tall: for a
        // 1000x800 source at 1:1, height 1000 exceeds 800, so the crop is 800x800 at x offset 100;
        // at 16:9 the height is round(562.5) = 563 and the y offset is (800 - 563) / 2 = 118.
        int height = Math.round(width * ratioY / ratioX);
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = Math.round(height * ratioX / ratioY);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            OutputStream out = getContentResolver().openOutputStream(output);
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image can not be saved", Toast.LENGTH_SHORT).show();
            // Returns with no result set, so the user can tap Crop again.
            return;
        }
        // The output Uri goes back under the same key it arrived with, so the caller reads it from
        // that extra.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }
}
