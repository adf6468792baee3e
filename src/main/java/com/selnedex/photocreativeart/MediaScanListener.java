/*
 * Receives the media scanner's completion callback for an image saved by SaveImageTask and takes
 * no action on it.
 */
package com.selnedex.photocreativeart;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final Electrolux.SaveImageTask outer;

    MediaScanListener(Electrolux.SaveImageTask task) {
        this.outer = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }


}
