package com.selnedex.photocreativeart;

import android.graphics.Bitmap;

class ElectroluxMaskLoader extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final Electrolux electrolux;

    ElectroluxMaskLoader(Electrolux activity) {
        super();
        this.electrolux = activity;
    }

    /**
     * Same as the base loader, but for the mask. The slot follows effectIndex at arrival.
     */
    @Override
    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
        electrolux.maskLoaded = true;
        electrolux.maskBitmaps[electrolux.effectIndex] = bitmap;
        electrolux.applyBitmaps();
    }
}
