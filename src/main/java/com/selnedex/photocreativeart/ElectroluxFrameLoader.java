/*
 * Glide target for a frame image. It caches the bitmap under the frameIndex current when it
 * arrives, makes it the active frame, dismisses the loading dialog and redraws the preview at the
 * current effect level.
 */
package com.selnedex.photocreativeart;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ElectroluxFrameLoader extends SimpleTarget<Bitmap> {
    final Electrolux electrolux;

    ElectroluxFrameLoader(Electrolux activity) {
        super();
        this.electrolux = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        electrolux.frameBitmaps[electrolux.frameIndex] = bitmap;
        electrolux.frameBitmap = electrolux.frameBitmaps[electrolux.frameIndex];
        electrolux.dismissLoadingDialog();
        electrolux.renderPreview(electrolux.effectLevel);
    }
}
