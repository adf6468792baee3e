package com.selnedex.photocreativeart;

import android.view.View;

/**
 * Close stops any wait and closes the screen without a result.
 */
class VideoCloseClickListener implements View.OnClickListener {
    final VideoScreen activity;

    VideoCloseClickListener(VideoScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelTimer();
        activity.hideProgress();
        activity.finish();
    }
}
