/*
 * Relays a banner ad's successful load to the UI thread by posting message 123 to the given
 * handler. Every other ad event is ignored.
 */
package com.selnedex.photocreativeart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

public class AdLoadedNotifier extends AdListener {
    private Context context;
    Handler handler;

    public AdLoadedNotifier(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
    }


    // Message 123 tells the screen that the banner is ready to be shown.
    @Override
    public void onAdLoaded() {

        Message m = new Message();
        m.what = 123;
        // With a null handler the load goes unreported and the message is simply dropped.
        if (handler != null) {
            handler.sendMessage(m);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
    }

}
