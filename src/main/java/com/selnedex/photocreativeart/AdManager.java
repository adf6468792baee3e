/*
 * Holds app-wide state in one lazily created shared instance: screen size, the current bitmap,
 * image and filter lists, a string table, unlock flags and the ad logic. Banner loading attaches
 * an AdLoadedNotifier, so a screen learns through a handler message when to reveal its banner.
 * Full-screen ads go through maybeShowAd, which does nothing during a cooldown and otherwise picks
 * at random between the interstitial route with fallbacks and a direct random network choice.
 * Every branch that shows an ad calls startCooldown, which clears adReady until an AdCooldownTimer
 * sets it back after 18 seconds.
 */
package com.selnedex.photocreativeart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Random;

public class AdManager {
    public static AdManager instance;
    public Bitmap bitmap;
    /**
     * These defaults describe a 720x1280 screen, and layout code scales its pixel sizes by
     * screenWidth/720 and screenHeight/1280, so they apply until real values are stored.
     */
    public int screenWidth = 720;
    public int screenHeight = 1280;
    public String appName = "Photo Creative Art";

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    public ArrayList<String> imageList = new ArrayList<>();


    public int selectedIndex = 0;

    public String currentImage;

    public String sharePath;
    public String imagePath;

    /**
     * Indexed directly by fillTemplate (entries 23 and 17) and buildImagePath (entries 22 and 17),
     * so it needs at least 24 entries or those calls throw.
     */
    public String[] stringTable;
    public String adKey;
    public String interstitialId;
    /**
     * Holds one entry per filter position, and ElectroluxFilterClickListener treats the value "1"
     * as locked.
     */
    public String[] unlockFlags;


    public int retryLimit = 30;
    public ArrayList<String> filterList = new ArrayList<>();

    /**
     * Adds a smart banner at the bottom centre of the container and starts loading it. The
     * uiHandler receives message 123 once the banner loads.
     */
    public void loadBanner(Context context, FrameLayout adContainer, Handler uiHandler) {
        AdView bannerAdView = new AdView(context);
        bannerAdView.setAdUnitId(context.getResources().getString(R.string.google_banner));
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdListener(new AdLoadedNotifier(context, uiHandler));
        adContainer.addView(bannerAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
    }


    // Replaces the placeholder entry of the string table inside the template entry.
    public String fillTemplate(String artName) {
        return stringTable[23].replace(stringTable[17], artName);
    }

    /**
     * Null until the first loadInterstitial call, and replaced by a fresh instance on each reload.
     */
    InterstitialAd interstitialAd = null;

    /**
     * Builds a new interstitial, starts its request and then attaches an InterstitialListener. Any
     * exception is swallowed, which leaves whatever interstitialAd had already been assigned.
     */
    public void loadInterstitial(Context context) {
        try {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.google_interstitial));
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialRequest);

            interstitialAd.setAdListener(new InterstitialListener(this, context));

        } catch (Exception e) {

        }
    }

    public String buildImagePath(String filterName) {
        // Replaces stringTable[17] followed by ".jpg" inside stringTable[22] with the filter name.
        return stringTable[22].replace(stringTable[17] + ".jpg", filterName);
    }

    /**
     * Tries a loaded interstitial first. Only if none was shown does it fall back, choosing with
     * equal odds either Unity Ads (StartApp if the "video" placement is not ready or Unity throws)
     * or StartApp directly. Each branch that shows something starts the cooldown.
     */
    public void showAdWithFallback(Activity activity) {
        try {
            boolean shown = showInterstitial(activity);
            if (shown) {
                return;
            } else {

                Random rand = new Random();
                int choice = rand.nextInt(2);
                if (choice == 1) {
                    try {
                        if (UnityAds.isReady("video")) {
                            UnityAds.show(activity, "video");
                            startCooldown();

                        } else {
                            StartAppAd.showAd(activity);
                            startCooldown();
                        }

                    } catch (Exception e) {
                        StartAppAd.showAd(activity);
                        startCooldown();
                    }
                } else {
                    StartAppAd.showAd(activity);
                    startCooldown();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Takes the second underscore-separated piece and drops ".jpg", so "art_12.jpg" gives "12" and
     * "a_b_c.jpg" gives "b". A name without an underscore throws ArrayIndexOutOfBoundsException.
     */
    public String extractImageId(String filterName) {
        String[] splitter = filterName.split("_");
        return splitter[1].replace(".jpg", "");
    }

    /**
     * The timer and the flag are shared with AdCooldownTimer, which sets adReady to true when it
     * finishes. adReady starts true, so the first ad is allowed.
     */
    CountDownTimer cooldownTimer = null;
    boolean adReady = true;

    /**
     * Cancels any running cooldown before starting a new one, so back-to-back ads restart the
     * 18-second wait instead of stacking timers.
     */
    public void startCooldown() {

        try {
            if (cooldownTimer != null) {
                cooldownTimer.cancel();
                cooldownTimer = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        adReady = false;
        cooldownTimer = new AdCooldownTimer(this, 18 * 1000, 1000);
        cooldownTimer.start();
    }

    /**
     * A null context returns false. Mobile is checked first, and only when it is absent or not
     * connected does the Wi-Fi state decide the result.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either mobile or Wi-Fi connected counts as online.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED) {
            return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
        }
        return true;
    }

    /**
     * Does nothing while adReady is false. Otherwise half of all calls show nothing. Of the rest,
     * forceFallback always goes through showAdWithFallback. Without forceFallback, two of three
     * pick showRandomAd and one of three picks showAdWithFallback, giving overall odds of 1/2
     * none, 1/3 random and 1/6 fallback.
     */
    public void maybeShowAd(Activity activity, boolean forceFallback) {
        if (!adReady) {
            return;
        }
        Random rand = new Random();
        int showAdFlag = rand.nextInt(2);
        if (showAdFlag == 1) {
            if (forceFallback) {
                showAdWithFallback(activity);
            } else {
                int choice = rand.nextInt(3);
                if (choice >= 1) {
                    showRandomAd(activity);
                } else {
                    showAdWithFallback(activity);
                }
            }
        }
    }

    /**
     * Uses the same coin toss between Unity and StartApp as the fallback path but skips the
     * interstitial. If StartApp throws inside the catch, the outer catch swallows it and no
     * cooldown starts.
     */
    public void showRandomAd(Activity activity) {
        try {

            Random rand = new Random();
            int choice = rand.nextInt(2);

            if (choice == 1) {
                try {
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(activity, "video");
                        startCooldown();
                    } else {
                        StartAppAd.showAd(activity);
                        startCooldown();
                    }
                } catch (Exception e) {
                    StartAppAd.showAd(activity);
                    startCooldown();
                }
            } else {
                StartAppAd.showAd(activity);
                startCooldown();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when a loaded interstitial was shown, which also starts the cooldown.
     * Otherwise, or if showing throws, it begins loading a new interstitial and returns false.
     */
    public boolean showInterstitial(Context context) {
        boolean adShown = false;
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                adShown = true;
                startCooldown();
            } else {
                loadInterstitial(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadInterstitial(context);
        }
        return adShown;
    }


}
