package com.selnedex.photocreativeart;

import android.graphics.Bitmap;

class ElectroluxPreviewLoader extends d.c.a.h.b.c_2<Bitmap> {
    final Electrolux electrolux;

    ElectroluxPreviewLoader(Electrolux activity) {
        super();
        this.electrolux = activity;
    }

    /**
     * Stores the frame, makes it current, closes the loading dialog and redraws at the current
     * effect level.
     */
    @Override
    public void a(Bitmap bitmap, d.c.a.h.a.c_2<? super Bitmap> glideAnimation) {
        electrolux.frameBitmaps[electrolux.frameIndex] = bitmap;
        electrolux.frameBitmap = electrolux.frameBitmaps[electrolux.frameIndex];
        electrolux.dismissLoadingDialog();
        electrolux.renderPreview(electrolux.defaultLevel);
    }
}
