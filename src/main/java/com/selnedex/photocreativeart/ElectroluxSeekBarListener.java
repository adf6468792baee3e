package com.selnedex.photocreativeart;

import android.widget.SeekBar;

class ElectroluxSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Electrolux activity;

    ElectroluxSeekBarListener(Electrolux activity) {
        this.activity = activity;
    }

    /**
     * Mode 2 moves the effect level and mode 1 the filter level; other modes ignore the bar. While
     * dragging, values are only stored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.currentMode == 2) {
            activity.defaultLevel = progress;
            activity.effectProgress = activity.defaultLevel;
        } else if (activity.currentMode == 1) {
            activity.maxLevel = progress;
            activity.filterProgress = activity.maxLevel;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Redrawing waits for release. Mode 1 first re-blends the base bitmap with the selected filter
     * at maxLevel.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.currentMode == 2) {
            activity.renderPreview(activity.defaultLevel);
        } else if (activity.currentMode == 1) {
            activity.originalBitmap = activity.blendBitmaps(activity.appSettings.bitmap,
                    activity.filterBitmaps[activity.selectedFilter],
                    activity.maxLevel);
            activity.renderPreview(activity.defaultLevel);
        }
    }
}
