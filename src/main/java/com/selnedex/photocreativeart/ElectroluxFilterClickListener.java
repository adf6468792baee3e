/*
 * Handles a tap on a filter thumbnail. Locked entries remember the position in lockIndex and open
 * VideoScreen with request code 701. Unlocked entries become selectedFilter and update the preview
 * in one of three ways: from the base bitmap for position 0, from the cached download when there
 * is one, or by starting a ConfigLoadTask otherwise.
 */
package com.selnedex.photocreativeart;

import android.content.Intent;
import android.view.View;

class ElectroluxFilterClickListener implements View.OnClickListener {
    final Electrolux.FilterAdapter outer;
    final int position;

    ElectroluxFilterClickListener(Electrolux.FilterAdapter adapter, int position) {
        this.outer = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Locked filters are unlocked by watching a rewarded video first.
        if (outer.electrolux.appSettings.unlockFlags[position].equalsIgnoreCase("1")) {
            outer.electrolux.lockIndex = position;
            Intent myIntent = new Intent(outer.electrolux, VideoScreen.class);
            outer.electrolux.startActivityForResult(myIntent, 701);
            // Returns early, so a locked tap neither changes the selection nor calls notifyDataSetChanged().
            return;
        } else {
            outer.electrolux.selectedFilter = position;
            // Position 0 means no filter, so the seek bar is hidden and the preview restarts from
            // the unfiltered base bitmap.
            if (outer.electrolux.selectedFilter == 0) {
                outer.electrolux.seekLayout.setVisibility(View.INVISIBLE);
                outer.electrolux.originalBitmap = outer.electrolux.appSettings.bitmap;
                outer.electrolux.renderPreview(outer.electrolux.effectLevel);
            } else if (outer.electrolux.filterBitmaps[outer.electrolux.selectedFilter] == null) {
                // A filter not yet downloaded resets both retry counters and starts a fresh
                // ConfigLoadTask.
                outer.electrolux.configRetryCount = 0;
                outer.electrolux.filterRetryCount = 0;
                outer.electrolux.configTask = outer.electrolux.new ConfigLoadTask();
                outer.electrolux.configTask.execute();

            } else {
                // A cached filter bitmap becomes the preview source directly, without being
                // re-blended at filterLevel as the seek bar release does.
                outer.electrolux.downloadedBitmap = outer.electrolux.filterBitmaps[outer.electrolux.selectedFilter];
                outer.electrolux.originalBitmap = outer.electrolux.downloadedBitmap;
                outer.electrolux.renderPreview(outer.electrolux.effectLevel);

            }

        }
        // Runs for both unlocked branches, so the list rebinds with the new selection.
        outer.notifyDataSetChanged();
    }
}
