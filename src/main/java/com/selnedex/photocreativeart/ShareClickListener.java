/*
 * Builds an ACTION_SEND intent carrying the saved image's file Uri and opens it through a chooser;
 * any exception on the way is reported with a toast.
 */
package com.selnedex.photocreativeart;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Offers the saved image to any app that takes an image, through a chooser.
 */
class ShareClickListener implements View.OnClickListener {
    final Electrolux electrolux;

    ShareClickListener(Electrolux activity) {
        this.electrolux = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // new File(null) throws, so a savedPath that no save has set also ends in the toast
            // below.
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(electrolux.savedPath)));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            electrolux.startActivity(Intent.createChooser(share, "Share Image by..."));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(electrolux.getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT).show();
        }
    }
}
