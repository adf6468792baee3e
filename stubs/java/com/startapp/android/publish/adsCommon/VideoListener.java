// Stand-in for StartApp's VideoListener (the ad service is not served here).
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
