package com.selnedex.photocreativeart;

import android.graphics.Bitmap;

class ElectroluxBitmapLoader extends d.c.a.h.b.c_2<Bitmap> {
    final Electrolux electrolux;

    ElectroluxBitmapLoader(Electrolux activity) {
        super();
        this.electrolux = activity;
    }

    /**
     * The slot is chosen by effectIndex when the bitmap arrives, not when it was requested.
     */
    @Override
    public void a(Bitmap bitmap, d.c.a.h.a.c_2<? super Bitmap> glideAnimation) {
        electrolux.baseLoaded = true;
        electrolux.effectBitmaps[electrolux.effectIndex] = bitmap;
        electrolux.applyBitmaps();
    }
}
