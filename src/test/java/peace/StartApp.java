package peace;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sltz.fastlink.vpn.R;

/**
 * Starts the app on Robolectric, its host here (not a test: the README's start command runs it):
 * the API stand-in serves its data, the launcher from the manifest opens, and once the splash has
 * opened the main screen, what that screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void api() throws Exception {
        AppRunner.useApiStandIn();
    }

    @Test
    public void start() throws Exception {
        Activity splash = AppRunner.launch();
        System.out.println("Launcher: " + splash.getClass().getName());
        Intent next = AppRunner.awaitNextActivity(splash, 5000);
        System.out.println("Splash opened: " + next.getComponent().getClassName());
        // Built from the splash's intent, as the device would open it.
        Activity main = Robolectric.buildActivity(PeaceMainActivity.class, next).setup().get();
        TextView serverTv = main.findViewById(R.id.serverTv);
        TextView connectBtn = main.findViewById(R.id.connectBtn);
        // The loading text; any change means the list has loaded.
        String loading = serverTv.getText().toString();
        // If nothing changes in 10 s, the loading text is printed as it stands.
        AppRunner.idleUntil(() -> !serverTv.getText().toString().equals(loading), 10000);
        System.out.println("Main screen server: " + serverTv.getText());
        System.out.println("Main screen button: " + connectBtn.getText());
    }
}
