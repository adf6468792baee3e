/*
 * Offers the saved image to WhatsApp through an ACTION_ATTACH_DATA intent shown in a "Set As"
 * chooser. The MIME type comes from the file extension of Electrolux's savedPath. A "not
 * installed" toast appears both when the installed check fails and when building or starting the
 * intent throws.
 */
package com.selnedex.photocreativeart;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

class WhatsAppShareListener implements View.OnClickListener {
    final Electrolux electrolux;

    WhatsAppShareListener(Electrolux activity) {
        this.electrolux = activity;
    }

    @Override
    public void onClick(View v) {
        if (electrolux.isWhatsAppInstalled()) {
            try {
                String fileUriString = electrolux.savedPath;

                // The text after the last dot is the extension, so "/sdcard/art/a.jpg" gives
                // "jpg". A path without a dot yields the whole path, for which
                // getMimeTypeFromExtension returns null.
                String fileExtension = fileUriString.substring(fileUriString.lastIndexOf('.') + 1);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

                Intent share = new Intent(Intent.ACTION_ATTACH_DATA);
                share.setDataAndType(Uri.parse("file:///" + fileUriString), mimeType);
                share.putExtra("mimeType", mimeType);
                share.setPackage("com.whatsapp");
                // The read-permission flag goes with the file URI so the receiving app may open
                // it.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                electrolux.startActivity(Intent.createChooser(share, "Set As"));

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(electrolux.getApplicationContext(), "Whatsapp is not installed", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(electrolux.getApplicationContext(), "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
