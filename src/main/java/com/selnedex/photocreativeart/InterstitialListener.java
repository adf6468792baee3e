package com.selnedex.photocreativeart;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * Once an interstitial is closed, the next one is loaded.
 */
class InterstitialListener extends AdListener {
    final AdManager adManager;
    final Context context;

    InterstitialListener(AdManager adManager, Context context) {
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public void onAdClosed() {
        adManager.loadInterstitial(context);
    }
}
