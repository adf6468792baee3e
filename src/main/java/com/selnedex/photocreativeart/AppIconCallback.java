package com.selnedex.photocreativeart;

import com.squareup.picasso.Callback;

/**
 * The promo icon load: a failed load puts the default icon back in place of the placeholder.
 */
class AppIconCallback implements Callback {
    final StartScreen activity;

    AppIconCallback(StartScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
        activity.appIcon.setImageResource(R.drawable.icon_magic_carbon);
    }
}
