package com.selnedex.photocreativeart;

import android.view.View;

/**
 * The exit dialog's Exit: closes the dialog and the app.
 */
class ExitClickListener implements View.OnClickListener {
    final StartScreen activity;

    ExitClickListener(StartScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
