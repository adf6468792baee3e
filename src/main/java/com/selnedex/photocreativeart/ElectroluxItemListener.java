package com.selnedex.photocreativeart;

import android.view.View;

class ElectroluxItemListener implements View.OnClickListener {
    final Electrolux.EffectAdapter outer;
    final int position;

    ElectroluxItemListener(Electrolux.EffectAdapter adapter, int position1) {
        this.outer = adapter;
        this.position = position1;
    }

    /**
     * effectIndex is set before loading because the loaders store results under it.
     */
    @Override
    public void onClick(View v) {
        outer.electrolux.effectIndex = this.position;
        outer.electrolux.loadEffect();
        outer.notifyDataSetChanged();
    }
}
