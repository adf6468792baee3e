/*
 * Handles MyCreated's UI messages. Message 123 reveals the ad bar, and message 1 refreshes the
 * grid of saved images from the shared image list.
 */
package com.selnedex.photocreativeart;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MyCreatedHandler implements Handler.Callback {
    final MyCreated owner;

    MyCreatedHandler(MyCreated owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 123) {
            owner.adBar.setVisibility(View.VISIBLE);
        }

        if (message.what == 1) {
            // An empty list swaps the grid for the no-data view and stops there.
            if (owner.settings.imageList.size() <= 0) {
                owner.gridView.setVisibility(View.GONE);
                owner.noDataView.setVisibility(View.VISIBLE);
                return false;
            }
            // The adapter is created once, on the first non-empty refresh, and later refreshes
            // only notify it of changes.
            if (owner.adapter == null) {
                owner.adapter = owner.new ImageGridAdapter();
                owner.gridView.setAdapter(owner.adapter);
            } else {
                owner.adapter.notifyDataSetChanged();
            }
            owner.gridView.setVisibility(View.VISIBLE);
            owner.noDataView.setVisibility(View.GONE);
        }
        return false;
    }
}
