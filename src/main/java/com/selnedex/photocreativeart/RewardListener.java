package com.selnedex.photocreativeart;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * AdMob's rewarded video on VideoScreen: once one is closed, the next videos are loaded.
 */
class RewardListener implements RewardedVideoAdListener {
    final VideoScreen activity;

    RewardListener(VideoScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        activity.loadAds();
    }
}
