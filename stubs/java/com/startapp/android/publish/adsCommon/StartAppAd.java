// Stand-in for StartApp's StartAppAd (the ad service is not served here): never ready, so no ad
// shows and no video completes.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {
    public enum AdMode {REWARDED_VIDEO}

    public StartAppAd(Context context) {
    }

    public void setVideoListener(VideoListener videoListener) {
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd(AdMode adMode) {
    }

    public boolean showAd() {
        return false;
    }

    public static boolean showAd(Context context) {
        return false;
    }

    public static void disableAutoInterstitial() {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig splashConfig) {
    }
}
