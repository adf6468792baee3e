package com.selnedex.photocreativeart;

import android.graphics.Bitmap;

class ElectroluxOverlayLoader extends d.c.a.h.b.c_2<Bitmap> {
    final Electrolux electrolux;

    ElectroluxOverlayLoader(Electrolux activity) {
        super();
        this.electrolux = activity;
    }

    /**
     * Same as the base loader, but for the mask. The slot follows effectIndex at arrival.
     */
    @Override
    public void a(Bitmap bitmap, d.c.a.h.a.c_2<? super Bitmap> glideAnimation) {
        electrolux.maskLoaded = true;
        electrolux.maskBitmaps[electrolux.effectIndex] = bitmap;
        electrolux.applyBitmaps();
    }
}
