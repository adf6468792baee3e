package com.selnedex.photocreativeart;

import android.widget.SeekBar;

class ElectroluxSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Electrolux activity;

    ElectroluxSeekBarListener(Electrolux activity) {
        this.activity = activity;
    }

    /**
     * Effect mode moves the effect level and filter mode the filter level; frame mode ignores the
     * bar. While dragging, values are only stored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.currentMode == activity.modeEffect) {
            activity.effectLevel = progress;
            activity.effectProgress = activity.effectLevel;
        } else if (activity.currentMode == activity.modeFilter) {
            activity.filterLevel = progress;
            activity.filterProgress = activity.filterLevel;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Redrawing waits for release. Filter mode first re-blends the base bitmap with the selected filter
     * at filterLevel.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.currentMode == activity.modeEffect) {
            activity.renderPreview(activity.effectLevel);
        } else if (activity.currentMode == activity.modeFilter) {
            activity.originalBitmap = activity.blendBitmaps(activity.appSettings.bitmap,
                    activity.filterBitmaps[activity.selectedFilter],
                    activity.filterLevel);
            activity.renderPreview(activity.effectLevel);
        }
    }
}
