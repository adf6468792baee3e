// Stand-in for StartApp's SplashConfig (the ad service is not served here).
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public enum Theme {ASHEN_SKY}

    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
