/*
 * Handles an effect thumbnail tap. It stores the position as effectIndex, starts loading that
 * effect through Electrolux, and refreshes the list so it rebinds with the new choice.
 */
package com.selnedex.photocreativeart;

import android.view.View;

class ElectroluxItemListener implements View.OnClickListener {
    final Electrolux.EffectAdapter outer;
    final int position;

    ElectroluxItemListener(Electrolux.EffectAdapter adapter, int position) {
        this.outer = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        outer.electrolux.effectIndex = this.position;
        outer.electrolux.loadEffect();
        outer.notifyDataSetChanged();
    }
}
