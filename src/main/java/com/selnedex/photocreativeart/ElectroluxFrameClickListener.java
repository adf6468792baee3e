/*
 * Handles a frame thumbnail tap. It records the position as frameIndex, asks Electrolux to load
 * that frame, and then refreshes the list so it rebinds with the new choice.
 */
package com.selnedex.photocreativeart;

import android.view.View;

class ElectroluxFrameClickListener implements View.OnClickListener {
    final Electrolux.FrameAdapter outer;
    final int position;

    ElectroluxFrameClickListener(Electrolux.FrameAdapter adapter, int position) {
        this.outer = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        outer.electrolux.frameIndex = this.position;
        outer.electrolux.loadFrame();
        outer.notifyDataSetChanged();
    }
}
