/*
 * Checks the ad settings loaded from the local API server, and then each rule that blocks an
 * interstitial: the interval, closeInter, closeAd, a closed app version, the click limit and the
 * show limit. Every rule is switched on alone and restored, so each refusal comes from one
 * setting. The shows helper tells a shown ad from a refused one by whether the listener ran before
 * the main looper's clock moved on.
 */
package peace.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.FacebookSdk;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import peace.AppRunner;
import peace.Constants;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @BeforeClass
    public static void api() throws Exception {
        AppRunner.useApiStandIn();
    }

    @Test
    public void settingsFromTheApiLimitWhenInterstitialsShow() throws Exception {
        // Waits up to 5 s for closeInter to read false before the loaded values are compared.
        assertTrue(AppRunner.idleUntil(() -> !AdUtil.closeInter, 5000));
        assertEquals(2, AdUtil.maxClick);
        assertEquals(4, AdUtil.maxShow);
        assertEquals(15, AdUtil.interval);
        assertFalse(AdUtil.closeAd);
        assertArrayEquals(new int[] {7}, AdUtil.closeVersions);
        assertEquals(45, AdUtil.refreshTime);
        // The Facebook SDK is set up with the application id from the same settings.
        assertEquals("100200300", FacebookSdk.getApplicationId());
        assertTrue(FacebookSdk.isInitialized());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first show succeeds and counts toward maxShow.
        assertTrue(shows(activity));
        assertFalse("within the interval", shows(activity));
        // Interval set to 0 so it no longer blocks, leaving each check below to its own setting.
        AdUtil.interval = 0;
        AdUtil.closeInter = true;
        assertFalse("interstitials closed", shows(activity));
        AdUtil.closeInter = false;
        AdUtil.closeAd = true;
        assertFalse("ads closed", shows(activity));
        AdUtil.closeAd = false;
        // Version 1 is the app's version, as UtilsTest checks, so listing it closes interstitials
        // for this app.
        AdUtil.closeVersions = new int[] {1};
        assertFalse("this version closed", shows(activity));
        AdUtil.closeVersions = new int[] {7};
        // Two clicks reach maxClick, 2.
        AdUtil.clickedAdd();
        AdUtil.clickedAdd();
        assertFalse("click limit", shows(activity));
        // Clicks reset; shows from here run into the show limit alone.
        AdUtil.clicked = 0;
        assertTrue(shows(activity));
        assertTrue(shows(activity));
        assertTrue(shows(activity));
        // maxShow is 4: one show at the start and three here, so the fifth is refused.
        assertFalse("show limit", shows(activity));
    }

    /** Whether the interstitial showed; shown or not, the listener is called once. */
    private static boolean shows(Activity activity) {
        // A one-element array, so the lambda can count calls.
        int[] calls = {0};
        AdUtil.showInterAd(Constants.AD_INTER, activity, () -> calls[0]++);
        // Runs only what is due now; a shown ad must already have called the listener by this
        // point.
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = calls[0] == 1;
        // Moves the clock 2 s so a refused show's delayed listener also runs, then checks that it
        // ran just once either way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, calls[0]);
        return shown;
    }
}
