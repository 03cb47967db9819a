/*
 * Opens the server screen from the main screen, picks a server and checks that the VPN connects
 * with that server's profile, using a ShadowsocksConnection callback that records each profile
 * name reported as Connected. It then picks Fast Smart from the server name and expects a second
 * connection with the recommended server. The private open helper taps a view, checks that the
 * started activity is the server screen and builds it from that intent.
 */
package peace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;
import org.sltz.fastlink.vpn.R;

@RunWith(RobolectricTestRunner.class)
public class SelectServerTest {

    @BeforeClass
    public static void api() throws Exception {
        AppRunner.useApiStandIn();
    }

    @Test
    public void pickingAServerShowsItAndConnectsToItsProfile() throws Exception {
        // With a null prepare result, VpnService.prepare reports the VPN as already allowed, so a
        // connect goes ahead without a consent screen.
        ShadowVpnService.setPrepareResult(null); // the user allowed the VPN before
        PeaceMainActivity main = Robolectric.buildActivity(PeaceMainActivity.class).setup().get();
        VpnConnectManager manager = VpnConnectManager.getInstance(main);
        assertTrue(AppRunner.idleUntil(() -> manager.getCurrentServer() != null, 10000));
        List<String> connectedProfiles = new ArrayList<>();
        new ShadowsocksConnection(true).connect(main, new ShadowsocksConnection.Callback() {
            @Override
            public void stateChanged(BaseService.State state, String profileName, String msg) {
                // Only Connected states are kept, so the list grows by one per finished
                // connection, whatever states come in between.
                if (state == BaseService.State.Connected) {
                    connectedProfiles.add(profileName);
                }
            }

            @Override
            public void trafficUpdated(long profileId, TrafficStats stats) {
            }

            @Override
            public void trafficPersisted(long profileId) {
            }

            @Override
            public void onServiceConnected(IShadowsocksService service) {
            }

            @Override
            public void onServiceDisconnected() {
            }

            @Override
            public void onBinderDied() {
            }
        });
        TextView serverTv = main.findViewById(R.id.serverTv);

        // Fast Smart comes first, then the servers in list order.
        RecyclerView list = open(main, R.id.selectServerBtn).findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.nameTv)).getText().toString());
        }
        assertEquals(Arrays.asList("Fast Smart", "United States", "Japan", "Germany"), rows);
        // Row 3 is Germany in the order asserted above.
        ImageView germanyFlag = list.getChildAt(3).findViewById(R.id.icon);
        assertEquals(R.drawable.germany, shadowOf(germanyFlag.getDrawable()).getCreatedFromResId());
        // The tap both closes the server screen and connects, with no Connect button pressed.
        list.getChildAt(3).performClick();
        assertTrue(((SelectServerActivity) list.getContext()).isFinishing());
        // Waits up to 5 s for the first Connected state; its profile name must be the picked
        // server's.
        assertTrue(AppRunner.idleUntil(() -> connectedProfiles.size() == 1, 5000));
        assertEquals("Germany", connectedProfiles.get(0));
        assertEquals("Germany", serverTv.getText().toString());
        assertEquals(BaseService.State.Connected, manager.getState());

        // Fast Smart, opened from the server name, picks the recommended server and reloads the VPN.
        list = open(main, R.id.serverTv).findViewById(R.id.recyclerView);
        // Row 0 is Fast Smart; the VPN is already connected to Germany, so the second Connected
        // state has to come from a new connection.
        list.getChildAt(0).performClick();
        assertTrue(AppRunner.idleUntil(() -> connectedProfiles.size() == 2, 5000));
        assertEquals("Japan", connectedProfiles.get(1));
        assertEquals("Japan", serverTv.getText().toString());

        SelectServerActivity select = open(main, R.id.selectServerBtn);
        select.findViewById(R.id.backBtn).performClick();
        assertTrue(select.isFinishing());
    }

    /** Taps the view on the main screen and opens the server screen that it starts. */
    private static SelectServerActivity open(PeaceMainActivity main, int viewId) throws Exception {
        // Clears earlier intents, so the next one read below is the one this tap started.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(viewId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectServerActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so whatever it carries reaches the server screen.
        SelectServerActivity select = Robolectric.buildActivity(SelectServerActivity.class, intent).setup().get();
        // Gives the main looper 100 ms to run what the new screen posted before the caller reads
        // its rows.
        AppRunner.idleUntil(() -> false, 100);
        return select;
    }
}
