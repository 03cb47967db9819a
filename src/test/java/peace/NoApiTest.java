/*
 * Points the app's API at a port where nothing listens, then checks that the server list fails to
 * load exactly twice, the first attempt and one retry, and that the manager holds no current
 * server. A tap on Connect must then only show a toast, leaving the state Idle and the label
 * unchanged. A listener registered before the main screen exists counts the load failures.
 */
package peace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.github.shadowsocks.bg.BaseService;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.sltz.fastlink.vpn.R;

/** The API's address points at a port where nothing listens. */
@RunWith(RobolectricTestRunner.class)
public class NoApiTest {

    @BeforeClass
    public static void api() throws Exception {
        // Set in @BeforeClass so the address is in place before the application starts and its
        // constants read it.
        System.setProperty("peace.api", AppRunner.deadAddress());
    }

    @Test
    public void mainScreenRetriesOnceAndConnectOnlyWarns() throws Exception {
        // A one-element array, so the anonymous listener can change the count.
        int[] failures = {0};
        VpnConnectManager manager = VpnConnectManager.getInstance(RuntimeEnvironment.getApplication());
        // Registered before the main screen is built, so the first failed load is counted too.
        manager.registerListener(new VpnConnectManager.ConnectManagerListener() {
            @Override
            public void onServersLoadFail(String reason) {
                failures[0]++;
            }

            @Override
            public void onVpnStateChange(BaseService.State state, VpnServerConfig config, boolean fromUser) {
            }

            @Override
            public void onSelectServer(VpnServerConfig server, boolean fromUser) {
            }

            @Override
            public void onServersLoading() {
            }

            @Override
            public void onServersLoaded(List<VpnServerConfig> configs) {
            }
        });
        PeaceMainActivity main = Robolectric.buildActivity(PeaceMainActivity.class).setup().get();
        assertTrue(AppRunner.idleUntil(() -> failures[0] == 2, 5000));
        // Waits another second with no condition: a third attempt in that time would make the
        // count 3 and fail the next line.
        AppRunner.idleUntil(() -> false, 1000);
        assertEquals(2, failures[0]);
        assertNull(manager.getCurrentServer());

        TextView connectBtn = main.findViewById(R.id.connectBtn);
        connectBtn.performClick();
        // With no servers, connecting is refused with this toast alone, before any consent or
        // state change.
        assertEquals("Servers not loaded!", ShadowToast.getTextOfLatestToast());
        AppRunner.idleUntil(() -> false, 500);
        assertEquals(BaseService.State.Idle, manager.getState());
        assertEquals("Connect", connectBtn.getText().toString());
    }
}
