package com.selnedex.photocreativeart;

import android.view.View;

/**
 * Watch shows a ready video at once. With none ready it shows the progress HUD and lets
 * AdWaitTimer check again, at most adManager.retryLimit times.
 */
class VideoWatchClickListener implements View.OnClickListener {
    final VideoScreen activity;

    VideoWatchClickListener(VideoScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attempts = 0;
        if (!showReadyVideo(activity)) {
            activity.showProgress();
            activity.startCountdown();
        }
    }

    /**
     * AdMob's rewarded video first, then StartApp's. Returns false when neither is ready.
     */
    static boolean showReadyVideo(VideoScreen activity) {
        if (activity.rewardedVideoAd.isLoaded()) {
            activity.rewardedVideoAd.show();
            return true;
        }
        if (activity.startAppAd != null && activity.startAppAd.isReady()) {
            activity.startAppAd.showAd();
            return true;
        }
        return false;
    }
}
