/*
 * Click handler that may show an ad, using the fallback route when one is picked, before it closes
 * the Electrolux screen.
 */
package com.selnedex.photocreativeart;

import android.view.View;

class ElectroluxFinishListener implements View.OnClickListener {
    final Electrolux electrolux;

    ElectroluxFinishListener(Electrolux activity) {
        this.electrolux = activity;
    }

    @Override
    public void onClick(View v) {
        electrolux.appSettings.maybeShowAd(electrolux, true);
        electrolux.finish();
    }
}
