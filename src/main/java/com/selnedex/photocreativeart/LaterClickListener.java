package com.selnedex.photocreativeart;

import android.view.View;

/**
 * The exit dialog's Later: closes the dialog and stays in the app.
 */
class LaterClickListener implements View.OnClickListener {
    final StartScreen activity;

    LaterClickListener(StartScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();
    }
}
