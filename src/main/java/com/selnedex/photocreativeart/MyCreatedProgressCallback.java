/*
 * Picasso callback for a saved-image grid cell. It hides the cell's progress indicator once the
 * image loads and shows it on failure, just like ElectroluxLoadCallback does for filter rows.
 */
package com.selnedex.photocreativeart;

import android.view.View;

import com.squareup.picasso.Callback;

class MyCreatedProgressCallback implements Callback {
    final MyCreated.ImageGridAdapter outer;

    final MyCreated.ImageGridAdapter.GridItemHolder holder;

    MyCreatedProgressCallback(MyCreated.ImageGridAdapter adapter, MyCreated.ImageGridAdapter.GridItemHolder holder) {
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
