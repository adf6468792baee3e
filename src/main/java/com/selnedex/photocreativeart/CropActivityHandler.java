/*
 * Makes CropActivity's ad bar visible when the banner-loaded message 123 arrives. Returning false
 * lets the Handler's own handleMessage run as well.
 */
package com.selnedex.photocreativeart;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CropActivityHandler implements Handler.Callback {
    final CropActivity activity;

    CropActivityHandler(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 123) {
            activity.adBar.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
