/*
 * Picasso callback for a filter thumbnail row. It hides the row's progress indicator once the
 * image loads and shows it again on failure, so a failed row still displays the indicator.
 */
package com.selnedex.photocreativeart;

import android.view.View;

import com.squareup.picasso.Callback;

class ElectroluxLoadCallback implements Callback {
    final Electrolux.FilterAdapter outer;
    final Electrolux.FilterAdapter.FilterViewHolder holder;

    ElectroluxLoadCallback(Electrolux.FilterAdapter adapter, Electrolux.FilterAdapter.FilterViewHolder holder) {
        this.outer = adapter;
        this.holder = holder;
    }

    @Override
    public void onError() {
        holder.downloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        holder.downloadProgress.setVisibility(View.GONE);
    }
}
