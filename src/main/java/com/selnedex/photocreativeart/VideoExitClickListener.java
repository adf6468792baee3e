package com.selnedex.photocreativeart;

import android.view.View;

/**
 * Exit (hidden on this screen) closes it without a result.
 */
class VideoExitClickListener implements View.OnClickListener {
    final VideoScreen activity;

    VideoExitClickListener(VideoScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
