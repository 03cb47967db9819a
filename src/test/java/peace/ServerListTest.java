/*
 * Builds the main screen against the local API server and checks what it shows: the recommended
 * server's name, country and flag. It compares the manager's decoded server list with the
 * servers.json resource the server serves, entry by entry, and checks that the current server's
 * Profile is the one ProfileManager returns for its id.
 */
package peace;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sltz.fastlink.vpn.R;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    @BeforeClass
    public static void api() throws Exception {
        AppRunner.useApiStandIn();
    }

    @Test
    public void mainScreenShowsTheRecommendedServerOfTheDecodedList() throws Exception {
        PeaceMainActivity main = Robolectric.buildActivity(PeaceMainActivity.class).setup().get();
        TextView serverTv = main.findViewById(R.id.serverTv);
        // contentEquals compares the CharSequence directly; waits up to 10 s for the list to load
        // and the name to show.
        assertTrue(AppRunner.idleUntil(() -> "Japan".contentEquals(serverTv.getText()), 10000));
        assertEquals("Japan", ((TextView) main.findViewById(R.id.countryTv)).getText().toString());
        ImageView flag = main.findViewById(R.id.countryImage);
        assertEquals(R.drawable.japan, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // Read from the resource next to ApiServer, so expected names and links follow the served
        // data.
        JsonArray served = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("servers.json"), UTF_8)).getAsJsonArray();
        VpnConnectManager manager = VpnConnectManager.getInstance(main);
        List<VpnServerConfig> servers = manager.getServerConfigs();
        // Same count, so no served entry was dropped or added while decoding.
        assertEquals(served.size(), servers.size());
        for (int i = 0; i < servers.size(); i++) {
            JsonObject entry = served.get(i).getAsJsonObject();
            assertEquals(entry.get("name").getAsString(), servers.get(i).getName());
            // Each share code must equal its entry's link, so the order of servers and the decoded
            // links both match.
            assertEquals(entry.get("link").getAsString(), servers.get(i).getShareCode());
        }
        VpnServerConfig current = manager.getCurrentServer();
        // The server chosen at start is a recommended one.
        assertTrue(current.isRecommend());
        Profile profile = current.getProfile();
        assertEquals("Japan", profile.getName());
        // Requires ProfileManager to hand back that very object for its id, not merely an equal
        // one.
        assertSame(profile, ProfileManager.INSTANCE.getProfile(profile.getId()));
    }
}
