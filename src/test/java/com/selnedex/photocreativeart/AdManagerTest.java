/*
 * Robolectric tests of the AdManager singleton: the cooldown between shown ads, the interstitial
 * path when nothing is loaded, the network check, and the helpers that fill server addresses from
 * stringTable. Timers are driven by advancing the main looper's clock.
 */
package com.selnedex.photocreativeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    AdManager ads;

    @Before
    public void freshState() {
        // Clearing the static instance makes getInstance hand out a new object, so no state leaks
        // from an earlier test.
        AdManager.instance = null;
        ads = AdManager.getInstance();
    }

    private void idle(int seconds) {
        // Moves the main looper's clock forward, running any timer callbacks that fall due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void eachAdShownRestartsTheFull18SecondCooldownDuringWhichNoneShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.showAdWithFallback(activity);
        assertFalse(ads.adReady);
        android.os.CountDownTimer first = ads.cooldownTimer;
        // Twenty calls during the cooldown leave the same timer in place, so none of them restarts
        // it.
        for (int i = 0; i < 20; i++) {
            ads.maybeShowAd(activity, true);
        }
        assertSame(first, ads.cooldownTimer);

        idle(10);
        ads.showRandomAd(activity);
        assertNotSame(first, ads.cooldownTimer);
        // At 20 seconds from the start, past the first timer's 18, adReady is still false, so only
        // the restarted timer counts; it turns true between 10 and 19 seconds after the restart.
        idle(10);
        assertFalse(ads.adReady);
        idle(9);
        assertTrue(ads.adReady);
    }

    @Test
    public void showInterstitialWithNothingLoadedStartsALoadAndReturnsFalse() {
        InterstitialAd before = ads.interstitialAd;
        assertFalse(ads.showInterstitial(RuntimeEnvironment.getApplication()));
        // A new interstitial object shows that a load was started, and adReady stays true because
        // nothing was shown.
        assertNotSame(before, ads.interstitialAd);
        assertTrue(ads.adReady);
    }

    @Test
    public void networkIsAvailableWithMobileOrWifiConnected() {
        assertFalse(ads.isNetworkAvailable(null));
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State[][] cases = {
                {NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED},
                {NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED},
                {NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED}};
        boolean[] expected = {true, true, false};
        for (int i = 0; i < cases.length; i++) {
            // Both types are set on every round so the previous case cannot linger; type 0 is
            // mobile and 1 is wifi, and either one connected gives true.
            for (int type = 0; type <= 1; type++) {
                NetworkInfo.State state = cases[i][type];
                shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                        state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, state));
            }
            assertEquals(expected[i], ads.isNetworkAvailable(context));
        }
    }

    @Test
    public void tableHelpersFillTheServerAddresses() {
        assertEquals("42", ads.extractImageId("img_42.jpg"));
        // The id is the second underscore-separated piece of the name, without its extension.
        assertEquals("b", ads.extractImageId("a_b_c.jpg"));
        try {
            ads.extractImageId("plain.jpg");
            throw new AssertionError("a name without _ has no id");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // Only entries 17, 22 and 23 are filled; every ID in a template is replaced, as the b3/b3
        // result shows.
        ads.stringTable = new String[24];
        ads.stringTable[17] = "ID";
        ads.stringTable[22] = "http://art/thumbs/ID.jpg";
        ads.stringTable[23] = "http://art/ID/ID.png";
        assertEquals("http://art/thumbs/Hope_p121.jpg", ads.buildImagePath("Hope_p121.jpg"));
        assertEquals("http://art/b3/b3.png", ads.fillTemplate("b3"));
    }
}
