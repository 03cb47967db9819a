/*
 * Checks that the application records its first-use time at start, that the manifest's launcher is
 * the splash, that it fills its progress bar and opens the main screen before finishing, and that
 * leaving the splash early opens nothing.
 */
package peace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.sltz.fastlink.vpn.R;

import peace.app.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void api() throws Exception {
        AppRunner.useApiStandIn();
    }

    @Test
    public void launcherSplashFillsAndOpensMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // A value above the default 0 shows the application wrote the time at start, before any
        // activity ran.
        long firstUse = app.getSharedPreferences("system_config", Context.MODE_PRIVATE).getLong("app-first-use-time", 0);
        assertTrue(firstUse > 0);

        Activity splash = AppRunner.launch();
        assertTrue(splash instanceof PeaceSplashActivity);
        Intent next = AppRunner.awaitNextActivity(splash, 5000);
        assertNotNull(next);
        assertEquals(PeaceMainActivity.class.getName(), next.getComponent().getClassName());
        // The bar reads 100 by the time the main screen's intent has been sent.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        assertTrue(AppRunner.idleUntil(splash::isFinishing, 1000));
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() throws Exception {
        ActivityController<PeaceSplashActivity> splash = Robolectric.buildActivity(PeaceSplashActivity.class).setup();
        // An always-false condition makes idleUntil a timed wait: here 500 ms of the splash
        // running before the back press.
        AppRunner.idleUntil(() -> false, 500);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Another 2.5 s of queued work after destroy; a splash that still sent its intent would
        // show up in the check below.
        AppRunner.idleUntil(() -> false, 2500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
