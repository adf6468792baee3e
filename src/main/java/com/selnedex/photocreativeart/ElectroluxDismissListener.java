/*
 * Click handler that may show an ad, using the fallback route when one is picked, and then closes
 * the save dialog if it is showing.
 */
package com.selnedex.photocreativeart;

import android.view.View;

class ElectroluxDismissListener implements View.OnClickListener {
    final Electrolux electrolux;

    ElectroluxDismissListener(Electrolux activity) {
        this.electrolux = activity;
    }

    @Override
    public void onClick(View v) {
        electrolux.appSettings.maybeShowAd(electrolux, true);
        if (electrolux.saveDialog != null && electrolux.saveDialog.isShowing()) {
            electrolux.saveDialog.dismiss();
        }
    }
}
