/*
 * Reveals the save screen's ad bar when the banner-loaded message 123 arrives. Returning false
 * lets the Handler's own handleMessage run as well.
 */
package com.selnedex.photocreativeart;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ElectroluxHandler implements Handler.Callback {
    final Electrolux activity;

    ElectroluxHandler(Electrolux activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 123) {
            activity.saveAdBar.setVisibility(View.VISIBLE);
        }
        return false;
    }
}
