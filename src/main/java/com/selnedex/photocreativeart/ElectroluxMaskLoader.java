/*
 * Glide target that stores a loaded mask bitmap at the effectIndex current when it arrives, flags
 * it loaded and calls applyBitmaps, just as ElectroluxBaseLoader does for the base image.
 */
package com.selnedex.photocreativeart;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ElectroluxMaskLoader extends SimpleTarget<Bitmap> {
    final Electrolux electrolux;

    ElectroluxMaskLoader(Electrolux activity) {
        super();
        this.electrolux = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        electrolux.maskLoaded = true;
        electrolux.maskBitmaps[electrolux.effectIndex] = bitmap;
        electrolux.applyBitmaps();
    }
}
