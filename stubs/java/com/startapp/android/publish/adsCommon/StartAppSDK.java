// Stand-in for StartApp's StartAppSDK (the ad service is not served here).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
