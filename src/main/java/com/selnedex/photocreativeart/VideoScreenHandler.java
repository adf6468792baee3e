package com.selnedex.photocreativeart;

import android.os.Handler;
import android.os.Message;

/**
 * Message 112 is a finished Unity "rewardedVideo": the screen stops waiting for a video. It sets
 * no result; only onVideoCompleted does.
 */
class VideoScreenHandler implements Handler.Callback {
    final VideoScreen activity;

    VideoScreenHandler(VideoScreen activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 112) {
            activity.cancelTimer();
            activity.hideProgress();
        }
        return false;
    }
}
