package com.selnedex.photocreativeart;

import android.os.CountDownTimer;

/**
 * Each finish counts one attempt: a ready video is shown, else the wait goes on until
 * adManager.retryLimit attempts, when the HUD is hidden and the screen stays.
 */
class AdWaitTimer extends CountDownTimer {
    final VideoScreen activity;

    AdWaitTimer(VideoScreen activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.attempts++;
        if (VideoWatchClickListener.showReadyVideo(activity)) {
            activity.hideProgress();
        } else if (activity.attempts < activity.adManager.retryLimit) {
            activity.startCountdown();
        } else {
            activity.hideProgress();
        }
    }
}
