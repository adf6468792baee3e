/*
 * Hosts the photo editing screen: it shows the picture held in the shared settings, and the user
 * picks a server-made filter, a bundled effect or a frame from three horizontal lists, with a seek
 * bar for strength. A filter runs as two chained AsyncTasks: ConfigLoadTask uploads the picture as
 * a multipart form and keeps the returned token, then FilterLoadTask asks for an image URL with
 * that token and downloads the bitmap, which replaces originalBitmap. Effects and frames are
 * fetched through Glide into per-index arrays, and each load path finishes in renderPreview.
 * renderPreview composites from originalBitmap, effectIndex, frameIndex and the seek level, and
 * writes resultBitmap. SaveImageTask writes resultBitmap as a PNG under Pictures, asks the media
 * scanner to index it, then opens a share dialog showing the same bitmap.
 */
package com.selnedex.photocreativeart;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kaopiz.kprogresshud.KProgressHUD;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the five toolbar and mode buttons, and onClick tells
 * them apart by identity. The nested adapters and tasks read and write its fields directly, so
 * selection state such as selectedFilter, effectIndex and frameIndex is shared between the lists,
 * the loaders and renderPreview.
 */
public class Electrolux extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared singleton that supplies screen size, the picture and its path, the filter list, lock
     * flags, the string table used for requests, and ad helpers.
     */
    AdManager appSettings = AdManager.getInstance();
    ImageView backButton, saveButton;
    KProgressHUD progressHud;
    Toolbar toolbar;
    FrameLayout imageFrame, adBar;
    ImageView mainImage, saveImageView;
    RecyclerView filterRecycler, contentRecycler, frameRecycler;
    Button filterButton, effectButton, frameButton;
    LinearLayout buttonLayout, seekLayout;

    /**
     * Picture that effects and frames are drawn on. It starts as the picture from appSettings, and
     * a successful filter download replaces it with the filtered image.
     */
    Bitmap originalBitmap;

    /**
     * Written by FilterLoadTask on its worker thread and read in onPostExecute, where it is stored
     * into filterBitmaps.
     */
    Bitmap downloadedBitmap;

    FilterAdapter filterAdapter;

    /**
     * Last composed output. renderPreview sets it, and the save task and save dialog read it, so a
     * save before the first render has nothing to write.
     */
    Bitmap resultBitmap;

    /**
     * Selected effect slot, 0 to 30, where 0 means no effect. It selects the b/m asset pair and
     * the cache slot.
     */
    int effectIndex = 0;
    int frameIndex = 0;

    ArrayList<String> itemNames = new ArrayList<String>();
    FrameLayout adContainer;
    SeekBar seekBar;

    /**
     * Seek positions of the effect (8 at first) and the filter strength (100 at first). Rendering
     * adds one to the effect level, so 8 acts as level 9.
     */
    int effectLevel = 8;
    int filterLevel = 100;

    /**
     * One slot per filterList entry, filled at selectedFilter when a download succeeds.
     */
    Bitmap[] filterBitmaps;
    String fileName;
    String savedPath;

    /**
     * Values passed to setMode. currentMode holds one of them and decides seek bar range and
     * visibility.
     */
    final int modeFilter = 1;
    final int modeEffect = 2;
    final int modeFrame  = 3;

    /**
     * Seek positions that setMode restores when switching between the filter and effect tabs.
     */
    int filterProgress = 100;
    int effectProgress = effectLevel;
    int currentMode    = modeFilter;

    /**
     * Caches indexed by effect or frame slot. A null entry means the asset has not arrived yet,
     * and loadEffect and loadFrame test for null to choose between a fetch and a cache hit.
     */
    Bitmap[] effectBitmaps;
    Bitmap[] maskBitmaps;
    Bitmap[] frameBitmaps;
    /**
     * The active effect pair and frame that renderPreview draws. applyBitmaps and loadFrame copy
     * them from the caches.
     */
    Bitmap baseBitmap, maskBitmap, frameBitmap;

    // ── Effect asset load flags ───────────────────────────────────────────
    boolean baseLoaded = false;
    boolean maskLoaded = false;

    // ── Index of the filter being unlocked ────────────────────────────────
    int lockIndex = 0;

    /**
     * Step one of the filter chain. It posts the picture and keeps the token from the JSON reply
     * in serverToken, then on success starts FilterLoadTask.
     */
    class ConfigLoadTask extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... strings) {
            // Below KitKat nothing is sent and "valid" is returned, leaving serverToken as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    // The path is the concatenation of two string table entries, and uploadImage
                    // adds the base prefix. The call blocks, which is why it runs in
                    // doInBackground.
                    String resp = uploadImage(appSettings.stringTable[1] + appSettings.stringTable[2]);
                    try {
                        JSONObject jObject = new JSONObject(resp);
                        // optString gives an empty string when the key is absent, so a reply
                        // without a token still counts as valid here. FilterLoadTask then sends
                        // the empty token.
                        serverToken = jObject.optString(appSettings.stringTable[3]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "error";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("error", e.getMessage());
                    return "error";
                }
            }
            return "valid";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh client is made on the UI thread before each run. requestServer later uses
            // this field, so both calls of one chain share a client.
            httpClient = new OkHttpClient();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // errors
            if (!s.equals("valid")) {
                // Counts failures. The first failure starts a new task, because an AsyncTask
                // instance can execute only once, and the second gives up. So a chain tries at
                // most twice while the count starts at 0.
                configRetryCount++;
                if (configRetryCount >= 2) {
                    dismissLoadingDialog();
                    Toast.makeText(Electrolux.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                } else {
                    configTask = new ConfigLoadTask();
                    configTask.execute();
                }
            } else {

                // Success hands off to the download step. The loading dialog stays up, because
                // FilterLoadTask shows it again and dismisses it only at its own end.
                filterTask = new FilterLoadTask();
                filterTask.execute();
            }
        }
    }

    ConfigLoadTask configTask;
    FilterLoadTask filterTask;

    /**
     * Step two of the filter chain. It asks the server for an image URL using serverToken,
     * downloads the image, and on success makes it the new originalBitmap.
     */
    private class FilterLoadTask extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... params) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    // The token goes into the path between two string table entries. requestServer
                    // prepends the base address.
                    String resp = requestServer(appSettings.stringTable[4] + serverToken + appSettings.stringTable[5], serverToken);
                    String imgUrl = "";
                    try {

                        JSONObject jObject = new JSONObject(resp);
                        imgUrl =jObject.optString(appSettings.stringTable[6]); //This is your json key for url.

                        // A missing key also yields "" from optString, so an absent URL and an
                        // empty URL both count as failures.
                        if (imgUrl.equals("")){
                            return "error";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "error";
                    }

                    //Downloading Image from URL
                    URL url = null;
                    try {
                        // Backslashes are removed so a URL whose slashes still carry JSON escapes,
                        // such as http:\/\/, becomes a usable address.
                        url = new URL(imgUrl.replace("\\", ""));
                        // The stream closes when decoding ends, even if decoding throws.
                        try (InputStream in = url.openConnection().getInputStream()) {
                            downloadedBitmap = BitmapFactory.decodeStream(in);
                        }
                        // Data that is not an image decodes to null: a failure, not a filter.
                        if (downloadedBitmap == null) {
                            return "error";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "error";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("error", e.getMessage());
                    return "error";
                }
            }
            return "valid";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // errors
            if (!s.equals("valid")) {
                // Same two-attempt rule as the config step, with its own counter. A failed
                // download does not re-run the upload.
                filterRetryCount++;
                if (filterRetryCount >= 2) {
                    dismissLoadingDialog();
                    Toast.makeText(Electrolux.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                } else {
                    filterTask = new FilterLoadTask();
                    filterTask.execute();
                }
            } else {

                dismissLoadingDialog();
                // saving Bitmap in array
                filterBitmaps[selectedFilter] = downloadedBitmap;
                // The filtered image becomes the base, so effects and frames chosen later are
                // composed on top of it.
                originalBitmap = filterBitmaps[selectedFilter];
                // Re-renders with the current effect and frame, so a filter change keeps them
                // applied.
                renderPreview(effectLevel);
            }
        }
    }
    int filterRetryCount = 0;
    int configRetryCount = 0;



    String serverToken = "";
    /**
     * Replaced in ConfigLoadTask.onPreExecute. uploadImage ignores this client and builds its own
     * with a cookie jar.
     */
    OkHttpClient httpClient = new OkHttpClient();

    /**
     * Apply bitmaps only when both base + mask have finished loading.
     */
    final void applyBitmaps() {
        // Renders only once both halves of the pair are ready. In loadEffect with both assets
        // cached, the base branch finds maskLoaded false and returns. The mask branch then finds
        // both flags set and renders once.
        if (baseLoaded && maskLoaded) {
            baseBitmap  = effectBitmaps[effectIndex];
            maskBitmap  = maskBitmaps[effectIndex];
            dismissLoadingDialog();
            renderPreview(effectLevel);
        }
    }

    /**
     * Both HUD helpers check the current state first, so calling them twice in a row does nothing
     * extra.
     */
    private void showProgressHud() {
        if (progressHud != null && !progressHud.isShowing()) {
            progressHud.show();
        }
    }

    private void hideProgressHud() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    Dialog loadingDialog;

    /**
     * Builds the dialog once and keeps it. Each call after that reloads a medium rectangle banner
     * into its ad slot and shows it if hidden.
     */
    private void showLoadingDialog() {
        // Sizes below scale from a 720 by 1280 reference. On a 1080 wide screen the 20 px side
        // margin becomes 20 * 1080 / 720 = 30 px.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.Theme_Transparent);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.native_dialog);
            loadingDialog.setCancelable(false);

            LinearLayout mainLayout = loadingDialog.findViewById(R.id.main_linear);

            adContainer = loadingDialog.findViewById(R.id.adbar);
            LinearLayout textLayout = loadingDialog.findViewById(R.id.text_linear);
            ProgressBar progressBar = loadingDialog.findViewById(R.id.progressBar1);
            TextView loadingText = loadingDialog.findViewById(R.id.text);

            FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // Integer math multiplies before dividing, so the scaled value keeps precision: at
            // width 1080, 20 * 1080 = 21600, and 21600 / 720 = 30.
            mainLayoutParam.leftMargin = 20 * appSettings.screenWidth / 720;
            mainLayoutParam.rightMargin = 20 * appSettings.screenWidth / 720;
            mainLayout.setLayoutParams(mainLayoutParam);

            LinearLayout.LayoutParams progressBarParam = new LinearLayout.LayoutParams(
                    100 * appSettings.screenHeight / 1280, 100 * appSettings.screenHeight / 1280);

            progressBarParam.rightMargin = 15 * appSettings.screenWidth / 720;
            progressBarParam.leftMargin = 100 * appSettings.screenWidth / 720;
            progressBar.setLayoutParams(progressBarParam);

            LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayoutParam.bottomMargin = 15 * appSettings.screenHeight / 1280;
            textLayout.setLayoutParams(textLayoutParam);

            LinearLayout.LayoutParams adContainerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainerParam.bottomMargin = 20 * appSettings.screenHeight / 1280;
            adContainerParam.topMargin = 10 * appSettings.screenHeight / 1280;
            adContainer.setLayoutParams(adContainerParam);

            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * appSettings.screenWidth / 720);

        }
        // The old banner is removed on every show so the slot holds one fresh ad, not a growing
        // stack.
        adContainer.removeAllViews();

        AdView bannerAd = new AdView(getApplicationContext());
        bannerAd.setAdUnitId(getResources().getString(R.string.google_banner));
        bannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        bannerAd.setAdListener(new AdLoadedNotifier(getApplicationContext(), new Handler()));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        adContainer.addView(bannerAd, lp);

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);

        // When the chain calls this several times in a row, the dialog is shown once, though a new
        // banner request is still made each time.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, so every finish path can call it without checking
     * first.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Loads the base and mask bitmaps for the selected effect. */
    final void loadEffect() {
        // Resetting both flags first stops a flag left set by the previous effect from letting
        // applyBitmaps pair a new base with an old mask.
        baseLoaded = false;
        maskLoaded = false;

        if (effectIndex == 0) {
            // No effect selected
            renderPreview(effectLevel);
            return;
        }

        // The dialog stays up until applyBitmaps sees both assets and dismisses it.
        showLoadingDialog();

        // load base (b{index})
        if (effectBitmaps[effectIndex] == null) {
            Glide.with(getApplicationContext())
                    .load(appSettings.fillTemplate("b" + effectIndex))
                    .asBitmap()
                    .into(new ElectroluxBaseLoader(this));
        } else {
            baseLoaded = true;
            applyBitmaps();
        }

        // load mask (m{index})
        if (maskBitmaps[effectIndex] == null) {
            Glide.with(getApplicationContext())
                    .load(appSettings.fillTemplate("m" + effectIndex))
                    .asBitmap()
                    .into(new ElectroluxMaskLoader(this));
        } else {
            maskLoaded = true;
            applyBitmaps();
        }
    }

    /** Loads the selected frame (f{index}). */
    final void loadFrame() {
        // Frame 0 means no frame. renderPreview then skips the frame layer, because it tests
        // frameIndex and not frameBitmap.
        if (frameIndex > 0) {
            if (frameBitmaps[frameIndex] == null) {
                showLoadingDialog();

                Glide.with(getApplicationContext())
                        .load(appSettings.fillTemplate("f" + frameIndex))
                        .asBitmap()
                        .into(new ElectroluxFrameLoader(this));
            } else {
                // A cache hit needs no loading, so any dialog still open from an earlier step is
                // closed before rendering.
                dismissLoadingDialog();
                frameBitmap = frameBitmaps[frameIndex];
                renderPreview(effectLevel);
            }
        } else {
            renderPreview(effectLevel);
        }
    }

    Dialog saveDialog;
    ProgressBar saveProgress;
    FrameLayout saveAdBar;

    /**
     * Builds the share dialog once. Each later call resets the progress bar to hidden and shows
     * the current resultBitmap, so the dialog always shows the latest save.
     */
    private void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new Dialog(this, R.style.Theme_Transparent);
            saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            saveDialog.setContentView(R.layout.save_dialog);
            saveDialog.setCancelable(false);

            LinearLayout mainLayout = saveDialog.findViewById(R.id.main_linear);

            FrameLayout topLayout = saveDialog.findViewById(R.id.top_linear);
            ImageView homeIcon = saveDialog.findViewById(R.id.home);
            TextView titleText = saveDialog.findViewById(R.id.title);
            ImageView closeIcon = saveDialog.findViewById(R.id.close);
            FrameLayout imageLayout = saveDialog.findViewById(R.id.image_frame);
            saveImageView = saveDialog.findViewById(R.id.image);
            saveProgress = saveDialog.findViewById(R.id.progressBar1);

            saveAdBar = saveDialog.findViewById(R.id.adbar);

            // item layout
            LinearLayout itemsLayout = saveDialog.findViewById(R.id.button_linear);
            LinearLayout whatsappShareLayout = saveDialog.findViewById(R.id.whatsapp_btn);
            ImageView whatsIcon = saveDialog.findViewById(R.id.whatsappicon);
            TextView whatsText = saveDialog.findViewById(R.id.whatsapptext);
            LinearLayout shareLayout = saveDialog.findViewById(R.id.share_btn);
            ImageView shareIcon = saveDialog.findViewById(R.id.shareicon);
            TextView shareText = saveDialog.findViewById(R.id.sharetext);
            LinearLayout rateLayout = saveDialog.findViewById(R.id.rate_btn);
            ImageView rateIcon = saveDialog.findViewById(R.id.rateicon);
            TextView rateText = saveDialog.findViewById(R.id.ratetext);

            titleText.setPadding(appSettings.screenWidth * 15 / 720, 0, 0, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100 * appSettings.screenHeight / 1280);
            topLayout.setLayoutParams(lp);

            itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemsLayout.setPadding(0, 15 * appSettings.screenHeight / 1280, 0, 10 * appSettings.screenHeight / 1280);

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(50 * appSettings.screenWidth / 720, 50 * appSettings.screenWidth / 720);
            itemParams.bottomMargin = 5 * appSettings.screenWidth / 720;
            whatsIcon.setLayoutParams(itemParams);
            shareIcon.setLayoutParams(itemParams);
            rateIcon.setLayoutParams(itemParams);

            // The image area uses the same 606 by 800 ratio as the preview, so the saved result
            // shows without reshaping.
            imageLayout.setLayoutParams(new LinearLayout.LayoutParams(appSettings.screenWidth, 800 * appSettings.screenWidth / 606));

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(80 * appSettings.screenHeight / 1280, 80 * appSettings.screenHeight / 1280, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            flp.rightMargin = 15 * appSettings.screenWidth / 720;
            closeIcon.setLayoutParams(flp);

            flp = new FrameLayout.LayoutParams(90 * appSettings.screenHeight / 1280, 90 * appSettings.screenHeight / 1280, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            flp.leftMargin = 15 * appSettings.screenWidth / 720;
            homeIcon.setLayoutParams(flp);

            mainLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            saveImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            saveProgress.setLayoutParams(new FrameLayout.LayoutParams(appSettings.screenWidth / 10, appSettings.screenWidth / 10, Gravity.CENTER));

            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * appSettings.screenWidth / 720);
            whatsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27 * appSettings.screenWidth / 720);
            shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * appSettings.screenWidth / 720);
            rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * appSettings.screenWidth / 720);

            loadSaveAd();

            rateLayout.setOnClickListener(new RateClickListener(this));

            closeIcon.setOnClickListener(new ElectroluxDismissListener(this));

            homeIcon.setOnClickListener(new ElectroluxFinishListener(this));

            whatsappShareLayout.setOnClickListener(new WhatsAppShareListener(this));

            shareLayout.setOnClickListener(new ShareClickListener(this));
        }
        // The progress bar starts hidden on each showing. The click listeners may show it again.
        saveProgress.setVisibility(View.GONE);
        saveImageView.setImageBitmap(resultBitmap);

        if (saveDialog != null && !saveDialog.isShowing()) {
            saveDialog.show();
        }
    }

    /**
     * Writes resultBitmap to disk off the UI thread. It returns null on success and "error" on
     * failure, and onPostExecute branches on that.
     */
    class SaveImageTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The folder under the public Pictures directory is named after the app. mkdirs runs
            // only when the folder is missing.
            File destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appSettings.appName);

            if (!destination.exists()) {
                destination.mkdirs();
            }

            // The name has one-second resolution. At time 1700000000123 ms it is
            // photo_1700000000.png, and a second save in the same second writes to the same path.
            String photoName = "photo_" + System.currentTimeMillis() / 1000 + ".png";
            savedPath = destination.getPath() + File.separator + photoName;

            // A write failure returns "error", so no scan runs and no save dialog shows.
            try (FileOutputStream out = new FileOutputStream(savedPath)) {
                if (!resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return "error";
                }
                // PNG is a lossless format, the compression factor (100) is ignored
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "error";
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }

            // Null signals success to onPostExecute, which treats any non-null result as a
            // failure.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressHud();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On failure the HUD is hidden and a toast shown. The scan and the dialog are skipped.
            if (s != null) {
                hideProgressHud();
                Toast.makeText(Electrolux.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }

            // Ask the media scanner to scan the modified file so that the Gallery will get
            // a chance to update and see our image immediately.

            try {
                // On KitKat and later only the new file is announced. On older versions a mounted
                // broadcast for the whole Pictures directory is sent instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(savedPath)));
                    sendBroadcast(intent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                }
                // Also asks the scanner to index the file directly. Any exception in this block is
                // caught, so the save dialog still opens.
                MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        new String[]{savedPath},
                        null,
                        new MediaScanListener(SaveImageTask.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The HUD is hidden before the dialog opens, and an ad may follow.
            hideProgressHud();
            showSaveDialog();
            appSettings.maybeShowAd(Electrolux.this, true);
        }
    }

    /**
     * Lists the 31 effect slots, with thumbnails taken from drawables named by position.
     */
    class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
        final Electrolux electrolux = Electrolux.this;

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            // Thumbnail names follow the position: slot 3 looks up "thef3". getIdentifier returns
            // 0 when no such drawable exists.
            int img_id = getResources().getIdentifier("thef" + String.valueOf(position), "drawable", getPackageName());
            holder.thumbnail.setImageResource(img_id);

            // The marker icon shows on the selected slot only. Selection changes need a rebind to
            // move it.
            if (effectIndex == position) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
            }

            // A new listener per bind captures this position, so a recycled holder always reports
            // the slot it now shows.
            holder.mainFrame.setOnClickListener(new ElectroluxItemListener(this, position));
        }

        public class EffectViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout mainFrame;
            public ImageView thumbnail, downloadIcon;
            public ProgressBar downloadProgress;

            public EffectViewHolder(View view) {
                super(view);
                mainFrame = view.findViewById(R.id.main_frame);
                thumbnail = view.findViewById(R.id.thumbnail);
                downloadIcon = view.findViewById(R.id.downloadImageView);
                downloadProgress = view.findViewById(R.id.downloadProgressBar);

                // Tiles are 106 by 140 at a 720 width and keep that ratio. At 1080 the width is
                // 159 and the height is 140 * 159 / 106 = 210.
                int width = 106 * appSettings.screenWidth / 720;
                int height = 140 * width / 106;

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                mainFrame.setLayoutParams(lp);
            }
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_list_item, parent, false);

            return new EffectViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Follows the cache array length, 31, so the list and the cache always agree on slot
            // count.
            return effectBitmaps.length;
        }
    }

    /**
     * Lists the filters from appSettings.filterList: slot 0 is a local "no filter" tile, and the
     * others load remote thumbnails through Picasso.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        final Electrolux electrolux = Electrolux.this;

        @Override
        public void onBindViewHolder(FilterViewHolder holder, final int position) {
            // The spinner is shown before each bind. The no-filter branch hides it at once, and
            // remote thumbnails hand the holder to the Picasso callback.
            holder.downloadProgress.setVisibility(View.VISIBLE);
            // Position 0 is the "no filter" entry, so filterList.get(0) is never loaded as an
            // image.
            if (position == 0) {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.thumbnail.setImageResource(R.drawable.no_filter);
            } else {
                // The thumbnail address comes from appSettings.buildImagePath on this entry's
                // name.
                Picasso imageLoader = Picasso.with(getApplicationContext());
                imageLoader.load(appSettings.buildImagePath(appSettings.filterList.get(position)))
                        .into(holder.thumbnail, new ElectroluxLoadCallback(this, holder));
            }

            // Marks the filter whose download was last applied, or the no-filter tile when
            // selectedFilter is 0.
            if (selectedFilter == position) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
            }

            // A flag of "1" marks the filter as locked. unlockFlags needs at least as many entries
            // as filterList, otherwise binding throws.
            if (appSettings.unlockFlags[position].equalsIgnoreCase("1")) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }

            holder.mainFrame.setOnClickListener(new ElectroluxFilterClickListener(this, position));
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_list_item, parent, false);

            return new FilterViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Sized by the filter list, as is filterBitmaps, so a position is a valid index into
            // both.
            return appSettings.filterList.size();
        }

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout mainFrame;
            public ImageView thumbnail, downloadIcon, lockIcon;
            public ProgressBar downloadProgress;

            public FilterViewHolder(View view) {
                super(view);
                mainFrame = view.findViewById(R.id.main_frame);
                thumbnail = view.findViewById(R.id.thumbnail);
                downloadIcon = view.findViewById(R.id.downloadImageView);

                lockIcon = view.findViewById(R.id.lockk);

                downloadProgress = view.findViewById(R.id.downloadProgressBar);
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                int width = 106 * appSettings.screenWidth / 720;
                int height = 140 * width / 106;

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                mainFrame.setLayoutParams(lp);


                // The spinner scales like the tiles: 50 px at a 720 width, 75 px at 1080.
                lp = new FrameLayout.LayoutParams(50 * appSettings.screenWidth / 720, 50 * appSettings.screenWidth / 720, Gravity.CENTER);
                downloadProgress.setLayoutParams(lp);


            }
        }
    }

    /**
     * Lists the 31 frame slots, with thumbnails from drawables named "thfr" plus the position.
     */
    class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        final Electrolux electrolux = Electrolux.this;

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            // Slot 7 looks up "thfr7". Slot 0 is the no-frame tile by the same rule.
            int img_id = getResources().getIdentifier("thfr" + String.valueOf(position), "drawable", getPackageName());
            holder.thumbnail.setImageResource(img_id);

            if (frameIndex == position) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
            }

            holder.mainFrame.setOnClickListener(new ElectroluxFrameClickListener(this, position));
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout mainFrame;
            public ImageView thumbnail, downloadIcon;
            public ProgressBar downloadProgress;

            public FrameViewHolder(View view) {
                super(view);
                mainFrame = view.findViewById(R.id.main_frame);
                thumbnail = view.findViewById(R.id.thumbnail);
                downloadIcon = view.findViewById(R.id.downloadImageView);
                downloadProgress = view.findViewById(R.id.downloadProgressBar);

                int width = 106 * appSettings.screenWidth / 720;
                int height = 140 * width / 106;

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                mainFrame.setLayoutParams(lp);
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_list_item, parent, false);

            return new FrameViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Follows frameBitmaps, so the list length and the frame cache stay equal at 31.
            return frameBitmaps.length;
        }
    }

    /**
     * Handles the result of the unlock flow started elsewhere under request code 701.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result clears the lock on the filter saved in lockIndex. A cancelled
        // or failed result changes nothing.
        if (requestCode == 701 && resultCode == RESULT_OK) {
            appSettings.unlockFlags[lockIndex] = "0";
            // The flags are persisted in Arrays.toString form, so {"0","1"} is stored as "[0, 1]".
            MyApplication.setLock(Arrays.toString(appSettings.unlockFlags));
            if (filterAdapter == null) {
                filterAdapter = new FilterAdapter();
                filterRecycler.setAdapter(filterAdapter);
            } else {
                filterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Left empty, so the system back key does nothing here. Leaving goes through backButton or the
     * toolbar home item.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Save starts a new task each time, because an AsyncTask runs once. The three mode buttons
     * only switch tabs.
     */
    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            new SaveImageTask().execute();
        } else if (view == effectButton) {
            setMode(modeEffect);
        } else if (view == frameButton) {
            setMode(modeFrame);
        } else if (view == filterButton) {
            setMode(modeFilter);
        } else if (view == backButton) {
            // Finishes first, then lets the ad helper decide whether to show an ad.
            finish();
            appSettings.maybeShowAd(this, true);
        }
    }

    /**
     * Setup order matters: the preview size is computed before any render, initViews builds the
     * lists, and the picture is shown unchanged until the user picks something.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen with the screen kept on while editing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mains);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        appSettings.maybeShowAd(this, true);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setDimAmount(0.5f);
        // The preview is full width with a 606 by 800 ratio. At 720 px wide the height is 800 *
        // 720 / 606 = 950, after integer division.
        imageWidth = appSettings.screenWidth;
        imageHeight = 800 * imageWidth / 606;
        initViews();
        appSettings.loadBanner(getApplicationContext(), adBar, new Handler());
        // Keeps the part after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg". A path without
        // a slash gives lastIndexOf -1, so the whole string is kept. uploadImage sends this as the
        // file name.
        fileName = appSettings.imagePath.substring(appSettings.imagePath.lastIndexOf("/") + 1);
        // The starting picture comes from the shared settings and is not copied here.
        originalBitmap = appSettings.bitmap;
        mainImage.setImageBitmap(originalBitmap);
    }

    /**
     * The toolbar up arrow calls the superclass back handling directly, which goes past the empty
     * onBackPressed override above.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    int imageWidth;
    int imageHeight;

    /**
     * Looks up all views, lays them out, wires listeners, then builds the caches and the three
     * adapters.
     */
    private void initViews() {
        saveButton = findViewById(R.id.save_btn);
        backButton = findViewById(R.id.back_btn);
        imageFrame = findViewById(R.id.image_frame);
        mainImage = findViewById(R.id.main_image);
        filterRecycler = findViewById(R.id.recyclerViewContentFilter);
        contentRecycler = findViewById(R.id.recyclerViewContent);
        frameRecycler = findViewById(R.id.recyclerViewContentFrame);
        buttonLayout = findViewById(R.id.button_linear);
        filterButton = findViewById(R.id.filter_btn);
        effectButton = findViewById(R.id.effect_btn);
        frameButton = findViewById(R.id.frame_btn);
        adBar = findViewById(R.id.adbar);
        seekLayout = findViewById(R.id.seek_frame);
        seekBar = findViewById(R.id.seekbar);

        // Tints the track with MULTIPLY and the thumb with SRC_ATOP, both in the primary color.
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        seekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // Layout views
        layoutViews();

        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        frameButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new ElectroluxSeekBarListener(this));

        // Opens on the effect tab. setMode touches only visibility and the seek bar, so it can run
        // before the arrays and adapters exist.
        setMode(modeEffect);
        seekLayout.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.GONE);

        // The arrays must exist before the adapters, because getItemCount reads their lengths.
        // There are 31 effect and frame slots, indices 0 to 30, and slot 0 means "none".
        // filterBitmaps has one slot per entry in filterList.
        filterBitmaps = new Bitmap[appSettings.filterList.size()];
        effectBitmaps = new Bitmap[31];
        maskBitmaps = new Bitmap[31];
        frameBitmaps = new Bitmap[31];
        // Each list gets 4 px spacing on two sides and has change animations turned off, so
        // rebinds after a selection do not flash.
        EffectAdapter contentAdapter = new EffectAdapter();
        contentRecycler.setAdapter(contentAdapter);
        contentRecycler.addItemDecoration(new SpacingDecoration(4, 0, 4, 0));
        ((SimpleItemAnimator) contentRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        FrameAdapter frameAdapter = new FrameAdapter();
        frameRecycler.setAdapter(frameAdapter);
        frameRecycler.addItemDecoration(new SpacingDecoration(4, 0, 4, 0));
        ((SimpleItemAnimator) frameRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Kept in a field, unlike the other two adapters, because onActivityResult refreshes it
        // after an unlock.
        filterAdapter = new FilterAdapter();

        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.addItemDecoration(new SpacingDecoration(4, 0, 4, 0));
        ((SimpleItemAnimator) filterRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Sets sizes from the 720 by 1280 reference. The lists share one params object, so they get
     * the same margins.
     */
    private void layoutViews() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70 * appSettings.screenHeight / 1280);
        lp.bottomMargin = 2 * appSettings.screenHeight / 1280;
        buttonLayout.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = lp.bottomMargin = 7 * appSettings.screenHeight / 1280;
        contentRecycler.setLayoutParams(lp);
        frameRecycler.setLayoutParams(lp);
        filterRecycler.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = lp.bottomMargin = 20 * appSettings.screenHeight / 1280;
        lp.leftMargin = lp.rightMargin = 20 * appSettings.screenWidth / 720;
        seekBar.setLayoutParams(lp);

        // FrameLayout.LayoutParams takes width first, so at 720 px wide each corner button is 80
        // px wide and 60 px tall.
        int height = 80 * appSettings.screenWidth / 720;
        int width = 60 * height / 80;

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(height, width, Gravity.TOP | Gravity.LEFT);
        flp.topMargin = 15 * appSettings.screenHeight / 1280;
        backButton.setLayoutParams(flp);

        flp = new FrameLayout.LayoutParams(height, width,  Gravity.TOP | Gravity.RIGHT);
        flp.topMargin = 15 * appSettings.screenHeight / 1280;
        saveButton.setLayoutParams(flp);
    }

    /**
     * Checks whether WhatsApp is installed by asking for its package info. A missing package
     * throws NameNotFoundException, which yields false.
     */
    final boolean isWhatsAppInstalled() {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Index into filterList of the applied filter, 0 for none. uploadImage reads it, so it must be
     * set before the config task starts.
     */
    int selectedFilter = 0;

    /**
     * Only one list is visible at a time. The filter range is 0 to 100 (default 100). The effect
     * range is 0 to filterLevel / 2, 50 at full filter strength (default 8). In each mode the seek
     * bar is hidden while nothing is selected.
     */
    private void setMode(int mode) {
        // Every list is hidden and every button reset to the accent color first. The chosen tab is
        // then shown and set to white, so only one tab is ever highlighted.
        currentMode = mode;
        filterRecycler.setVisibility(View.GONE);
        contentRecycler.setVisibility(View.GONE);
        frameRecycler.setVisibility(View.GONE);
        filterButton.setTextColor(getResources().getColor(R.color.colorAccent));
        effectButton.setTextColor(getResources().getColor(R.color.colorAccent));
        frameButton.setTextColor(getResources().getColor(R.color.colorAccent));

        if (mode == modeFilter) {
            filterRecycler.setVisibility(View.VISIBLE);
            filterButton.setTextColor(getResources().getColor(R.color.colorWhite));
            seekLayout.setVisibility(View.VISIBLE);
            seekBar.setMax(100);
            seekBar.setProgress(filterProgress);
            if (selectedFilter == 0) {
                seekLayout.setVisibility(View.INVISIBLE);
            }
        } else if (mode == modeEffect) {
            contentRecycler.setVisibility(View.VISIBLE);
            effectButton.setTextColor(getResources().getColor(R.color.colorWhite));
            seekLayout.setVisibility(View.VISIBLE);
            seekBar.setMax(filterLevel / 2);
            seekBar.setProgress(effectProgress);

            if (effectIndex == 0) {
                seekLayout.setVisibility(View.INVISIBLE);
            }
        } else if (mode == modeFrame) {
            frameRecycler.setVisibility(View.VISIBLE);
            frameButton.setTextColor(getResources().getColor(R.color.colorWhite));
            seekLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads a banner into the save dialog. The bar stays hidden at first, and a handler built on
     * ElectroluxHandler is passed to loadBanner.
     */
    private void loadSaveAd() {
        saveAdBar.setVisibility(View.GONE);
        Handler handler = new Handler(new ElectroluxHandler(this));
        appSettings.loadBanner(getApplicationContext(), saveAdBar, handler);
    }

    /**
     * Sends a blocking GET, so it must run off the UI thread, as FilterLoadTask does. Network
     * errors propagate as exceptions for the caller to turn into "error".
     */
    public String requestServer(String url, String token) throws Exception {
        Request.Builder builder = new Request.Builder();

        // Three header names and values come from paired string table entries: 7 with 10, 8 with
        // 11, 9 with 12.
        builder.addHeader(appSettings.stringTable[7], appSettings.stringTable[10]);
        builder.addHeader(appSettings.stringTable[8], appSettings.stringTable[11]);
        builder.addHeader(appSettings.stringTable[9], appSettings.stringTable[12]);
        builder.url(appSettings.stringTable[13] + url);
        builder.get();

        // body().string() reads the whole reply into memory as text.
        Request request = builder.build();

        // Now we handle the result
        return httpClient.newCall(request).execute().body().string();
    }

    /**
     * Posts the picture as a multipart form and returns the reply text. It blocks and throws on
     * network errors, like requestServer.
     */
    public String uploadImage(String url) throws Exception {
        // Build the request body
        MediaType mediaType = MediaType.parse(appSettings.stringTable[14]);
        // The form has three text fields and one file part, with names and values from the string
        // table.
        MultipartBody.Builder mb = new MultipartBody.Builder();
        mb.setType(MultipartBody.FORM);
        mb.addFormDataPart(appSettings.stringTable[15], appSettings.stringTable[19]);
        mb.addFormDataPart(appSettings.stringTable[16], appSettings.stringTable[20]);
        // The upload carries the id taken from the selected filter's name, so selectedFilter
        // must be set before the config task runs.
        mb.addFormDataPart(appSettings.stringTable[17], appSettings.extractImageId(appSettings.filterList.get(selectedFilter)));
        // The file part streams the image at appSettings.imagePath under fileName, with the media
        // type from string table entry 14.
        mb.addFormDataPart(appSettings.stringTable[18], fileName, RequestBody.create(mediaType, new File(appSettings.imagePath)));

        MultipartBody req = mb.build();
        Request.Builder builder = new Request.Builder();
        builder.addHeader(appSettings.stringTable[7], appSettings.stringTable[10]);
        builder.addHeader(appSettings.stringTable[8], appSettings.stringTable[11]);
        builder.addHeader(appSettings.stringTable[9], appSettings.stringTable[12]);
        builder.url(appSettings.stringTable[13] + url);
        builder.post(req);
        Request request = builder.build();

        // Each call builds its own client with a new cookie jar, so cookies set during this
        // upload, redirects included, last only for this call.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.cookieJar(new InMemoryCookieJar());

        return client.build().newCall(request).execute().body().string();
    }

    // Support methods
    public Bitmap blendBitmaps(Bitmap bitmap1, Bitmap bitmap2, int alpha) {
        // The first bitmap is stretched to the second's size so both draw at the origin and cover
        // the same area.
        bitmap1 = Bitmap.createScaledBitmap(bitmap1, bitmap2.getWidth(), bitmap2.getHeight(), true);

        Bitmap blendedBitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(), bitmap1.getConfig());

        Canvas canvas = new Canvas(blendedBitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);

        Paint paint = new Paint();
        // The alpha argument is a percentage mapped to 0 to 255: 100 gives 255, and 40 gives (int)
        // 102.0 = 102.
        paint.setAlpha((int) (alpha * 2.55f));

        // The second bitmap is drawn over the first at that opacity, so 0 leaves the first
        // unchanged.
        canvas.drawBitmap(bitmap2, 0, 0, paint);

        return blendedBitmap;
    }

    /**
     * Rebuilds the preview from originalBitmap, the effect pair, the frame and the seek level,
     * then stores the result in resultBitmap and shows it.
     */
    public void renderPreview(int level) {
        // The seek position is shifted by one, so position 0 still gives a mask offset. The
        // default 8 becomes level 9.
        level = level + 1;
        // Without an effect, the picture is shown as is or with the frame drawn on top. The effect
        // pair is not read, so it may be null here.
        if (effectIndex == 0) {
            if (frameIndex > 0) {
                // Both layers are scaled to the preview size, so the frame covers the whole
                // picture. The output uses the picture's bitmap config.
                Bitmap resizedOriginal = Bitmap.createScaledBitmap(originalBitmap, imageWidth, imageHeight, true);
                Bitmap resizedFrame = Bitmap.createScaledBitmap(frameBitmap, imageWidth, imageHeight, false);
                Bitmap outputBitmap = Bitmap.createBitmap(resizedFrame.getWidth(), resizedFrame.getHeight(), resizedOriginal.getConfig());
                Canvas canvas = new Canvas(outputBitmap);

                canvas.drawBitmap(resizedOriginal, 0, 0, null);
                canvas.drawBitmap(resizedFrame, 0, 0, null);

                resultBitmap = outputBitmap;
                mainImage.setImageBitmap(outputBitmap);
            } else {

                // With no effect and no frame the picture is used unscaled, so resultBitmap keeps
                // its full size.
                resultBitmap = originalBitmap;
                mainImage.setImageBitmap(originalBitmap);
            }

            // Without an effect, the seek bar is shown only when a filter is applied. The block at
            // the end of this method can hide it again for the current tab.
            if (selectedFilter > 0) {
                seekLayout.setVisibility(View.VISIBLE);
            } else {
                seekLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // preserve mask alpha
            Bitmap scaledMask = Bitmap.createScaledBitmap(maskBitmap, imageWidth, imageHeight, false);
            // The effect path works at preview size in ARGB_4444, 4 bits per channel, for each
            // intermediate step.
            Bitmap scaledEffect = Bitmap.createScaledBitmap(baseBitmap, imageWidth, imageHeight, false);
            Bitmap mask1Result = Bitmap.createBitmap(imageWidth, imageHeight, Config.ARGB_4444);
            Canvas canvas1 = new Canvas(mask1Result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            paint.setAlpha(100);
            canvas1.drawBitmap(scaledMask, 0, 0, null);
            canvas1.drawBitmap(scaledEffect, 0, 0, paint);

            paint.setXfermode(null);

            // Overlay step: the base asset is overlay-blended onto the current picture, which may
            // already be filtered.
            scaledMask = Bitmap.createScaledBitmap(originalBitmap, imageWidth, imageHeight, false);

            scaledEffect = Bitmap.createScaledBitmap(baseBitmap, imageWidth, imageHeight, false);
            mask1Result = Bitmap.createBitmap(imageWidth, imageHeight, Config.ARGB_4444);
            canvas1 = new Canvas(mask1Result);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            canvas1.drawBitmap(scaledMask, 0, 0, null);
            canvas1.drawBitmap(scaledEffect, 0,0, paint);

            paint.setXfermode(null);

            Bitmap mask2Result;
            // The enlarged mask is drawn centered and added onto the overlay result. Both branches
            // use the same formula for any level.
            if (level > 0 && level <= 11) {
                // The mask grows by 13 px per level on each axis. At level 9 it grows by 117 px,
                // and the shift is 117 / 2 = 58, so it hangs 58 px past the top and left and 59
                // past the bottom and right.
                int offsetInt = 13 * level;
                // Integer division happens before the float conversion, so odd sizes round down:
                // 13 * 51 = 663 gives 331.0.
                float offset = offsetInt / 2;

                scaledEffect = Bitmap.createScaledBitmap(mask1Result, imageWidth, imageHeight, false);
                // offset mask
                Bitmap largeMask = Bitmap.createScaledBitmap(maskBitmap, imageWidth + offsetInt, imageHeight + offsetInt, false);
                mask2Result = Bitmap.createBitmap(imageWidth, imageHeight, Config.ARGB_4444);

                canvas1 = new Canvas(mask2Result);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

                canvas1.drawBitmap(scaledEffect, 0, 0, null);
                // ADD brightens where the mask is light. A larger level spreads the mask wider
                // past the picture edges.
                canvas1.drawBitmap(largeMask, -offset, -offset, paint);

            } else {
                int offsetInt = 13 * level;
                float offset = offsetInt / 2;
                scaledEffect = Bitmap.createScaledBitmap(mask1Result, imageWidth, imageHeight, false);
                // offset mask
                Bitmap largeMask = Bitmap.createScaledBitmap(maskBitmap, imageWidth + offsetInt, imageHeight + offsetInt, false);
                mask2Result = Bitmap.createBitmap(imageWidth, imageHeight, Config.ARGB_4444);

                canvas1 = new Canvas(mask2Result);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                canvas1.drawBitmap(scaledEffect, 0, 0, null);
                canvas1.drawBitmap(largeMask, -offset, -offset, paint);
            }

            paint.setXfermode(null);

            // Multiply step: the base asset multiplies over the added result, darkening it by the
            // base's tones.
            scaledEffect = Bitmap.createScaledBitmap(mask2Result, imageWidth, imageHeight, false);
            Bitmap scaledOriginal = Bitmap.createScaledBitmap(baseBitmap, imageWidth, imageHeight, false);
            Bitmap mask3Result = Bitmap.createBitmap(imageWidth, imageHeight, Config.ARGB_4444);
            canvas1 = new Canvas(mask3Result);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            canvas1.drawBitmap(scaledEffect, 0, 0, null);

            canvas1.drawBitmap(scaledOriginal, 0, 0, paint);

            paint.setXfermode(null);
            scaledMask = Bitmap.createScaledBitmap(mask3Result, imageWidth, imageHeight, false);
            // Final layer: the step result, with the frame drawn on top with SRC_OVER when a frame
            // is chosen.
            Bitmap mask4Result = Bitmap.createBitmap(imageWidth, imageHeight, Config.ARGB_4444);
            canvas1 = new Canvas(mask4Result);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas1.drawBitmap(scaledMask, 0, 0, null);

            // The frame is scaled with filtering off, the same as the other effect layers.
            if (frameIndex > 0) {
                canvas1.drawBitmap(Bitmap.createScaledBitmap(frameBitmap, imageWidth, imageHeight, false), 0, 0, paint);
            }

            paint.setXfermode(null);

            // The effect path always shows the seek bar at first. The block below may hide it for
            // the current tab.
            resultBitmap = mask4Result;
            mainImage.setImageBitmap(mask4Result);
            seekLayout.setVisibility(View.VISIBLE);
        }
        saveButton.setVisibility(View.VISIBLE);

        // Tab rules win last: the bar hides on the filter tab with no filter, on the effect tab
        // with no effect, and on the frame tab always.
        if (currentMode == modeFilter && selectedFilter == 0) {
            seekLayout.setVisibility(View.INVISIBLE);
        } else if (currentMode == modeEffect && effectIndex == 0) {
            seekLayout.setVisibility(View.INVISIBLE);
        } else if (currentMode == modeFrame) {
            seekLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cookie store for one upload client. Cookies are kept by host name only, with no path or
     * expiry handling.
     */
    private class InMemoryCookieJar implements CookieJar
    {
        private final HashMap<String, List<Cookie>> cookies = new HashMap<>();

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
        {
            // A reply replaces the whole list for its host, so cookies saved earlier for that host
            // are dropped, not merged.
            this.cookies.put(url.host(), cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url)
        {
            List<Cookie> cookies = this.cookies.get(url.host());
            // A host with nothing saved gets an empty list, because OkHttp expects a list here,
            // not null.
            if (cookies == null)
            {
                cookies = new ArrayList<>();
            }
            return cookies;
        }
    }

}
