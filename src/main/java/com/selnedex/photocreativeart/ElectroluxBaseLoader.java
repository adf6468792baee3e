/*
 * Glide target that stores a loaded base bitmap in Electrolux, flags it loaded and calls
 * applyBitmaps, just as ElectroluxMaskLoader does for masks.
 */
package com.selnedex.photocreativeart;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ElectroluxBaseLoader extends SimpleTarget<Bitmap> {
    final Electrolux electrolux;

    ElectroluxBaseLoader(Electrolux activity) {
        super();
        this.electrolux = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        electrolux.baseLoaded = true;
        // effectIndex is read when the image arrives, not when it was requested.
        electrolux.effectBitmaps[electrolux.effectIndex] = bitmap;
        electrolux.applyBitmaps();
    }
}
