package peace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;

/** Runs the app the way a device would: the API stand-in, the launcher from the manifest, waits. */
public final class AppRunner {

    /**
     * Starts the API stand-in once for this JVM and points the app and the connection check at it;
     * call it before the application starts (in @BeforeClass), since Constants reads it once.
     */
    public static void useApiStandIn() throws IOException {
        // Only the first call starts a server. A peace.api already set, by this or another test
        // class, is kept.
        if (System.getProperty("peace.api") == null) {
            // Port 0 lets the system pick a free port, so test runs never clash.
            HttpServer server = ApiServer.start(0);
            String address = "http://localhost:" + server.getAddress().getPort();
            System.setProperty("peace.api", address);
            System.setProperty("connection.test.url", address + "/generate_204");
        }
    }

    /** An address on this machine where nothing listens. */
    public static String deadAddress() throws IOException {
        // The port is bound only to learn a free number and is closed on return, so connections to
        // it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }

    /** Creates, starts and resumes the activity that the manifest names as the launcher. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time while other threads work, until
     * the condition holds or time runs out.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Each pass moves the looper clock 20 ms and sleeps 20 ms, so posted delays keep pace
            // with real work on other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked before the deadline, so even a zero timeout checks it once.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The next activity that the given one starts, waiting up to the timeout; null if none. */
    public static Intent awaitNextActivity(Activity activity, long timeoutMillis) throws InterruptedException {
        // getNextStartedActivity removes the intent from the queue, so the one that ends the wait
        // is kept here.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }
}
