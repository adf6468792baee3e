// Stand-in for Google Mobile Ads' RewardedVideoAdListener (the ad service is not served here).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdClosed();
}
