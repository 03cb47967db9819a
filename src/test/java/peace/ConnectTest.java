/*
 * Drives the main screen through a refused VPN consent, an allowed one that connects, and a
 * disconnect, all against the local API server that AppRunner.useApiStandIn starts. A TextWatcher
 * records each label the connect button takes, while the manager's state, the spinner and the
 * shown native ad are checked at each step. Each result screen is built from the intent the main
 * screen started, so its text and images are checked against what that intent carries.
 */
package peace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.shadowsocks.bg.BaseService;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sltz.fastlink.vpn.R;

import peace.ad.AdUtil;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @BeforeClass
    public static void api() throws Exception {
        AppRunner.useApiStandIn();
    }

    @Test
    public void connectThenDisconnectOpensTheResultScreenEachTime() throws Exception {
        // Waits up to 5 s for AdUtil.closeAd to read false; the native-ad assertions below rely on
        // ads being open.
        assertTrue(AppRunner.idleUntil(() -> !AdUtil.closeAd, 5000));
        // The user left an earlier main screen before this one.
        Robolectric.buildActivity(PeaceMainActivity.class).setup().pause().stop().destroy();
        // The test works only on this second instance; the first exists only to have been fully
        // torn down.
        PeaceMainActivity main = Robolectric.buildActivity(PeaceMainActivity.class).setup().get();
        VpnConnectManager manager = VpnConnectManager.getInstance(main);
        // Nothing can connect until the server list has loaded and a current server is chosen, so
        // this waits up to 10 s for one.
        assertTrue(AppRunner.idleUntil(() -> manager.getCurrentServer() != null, 10000));
        // Kept by reference, so a later load can be detected as a different NativeAd object.
        NativeAd shownAd = adOf(main);
        assertNotNull(shownAd);
        TextView connectBtn = main.findViewById(R.id.connectBtn);
        List<String> texts = new ArrayList<>();
        // Collects every text the button is given, in order, so the exact label sequence of each
        // click can be asserted.
        connectBtn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });

        // The first started activity is the consent request; the spinner must already be showing
        // while it waits for an answer.
        connectBtn.performClick();
        // The user refuses the VPN: the spinner stops and the state stays Idle.
        Intent refused = AppRunner.awaitNextActivity(main, 1000);
        View spinner = main.findViewById(R.id.circleLoading);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Returns the consent intent with RESULT_CANCELED, as if the user declined; the spinner
        // must hide within 1 s.
        shadowOf(main).receiveResult(refused, Activity.RESULT_CANCELED, null);
        assertTrue(AppRunner.idleUntil(() -> spinner.getVisibility() == View.GONE, 1000));
        assertEquals(BaseService.State.Idle, manager.getState());

        connectBtn.performClick();
        // The system asks the user to allow the VPN, and the user allows it.
        Intent consent = AppRunner.awaitNextActivity(main, 1000);
        shadowOf(main).receiveResult(consent, Activity.RESULT_OK, null);
        Intent result = AppRunner.awaitNextActivity(main, 5000);
        // Holds only two labels, so the refused attempt changed the button's text not at all.
        assertEquals(Arrays.asList("Connecting", "Disconnect"), texts);
        assertEquals(BaseService.State.Connected, manager.getState());
        // Defaults to false, so a missing extra fails the check just as a false one would.
        assertTrue(result.getBooleanExtra("isConnected", false));
        // Nothing else starts within 500 ms: one connection opens one result screen.
        assertNull(AppRunner.awaitNextActivity(main, 500));
        assertEquals(View.GONE, spinner.getVisibility());
        // The connection check succeeds through the stand-in, and the native ads load again.
        assertTrue(AppRunner.idleUntil(() -> adOf(main) != shownAd, 5000));
        PeaceResultActivity connected = Robolectric.buildActivity(PeaceResultActivity.class, result).setup().get();
        assertEquals("Connected", ((TextView) connected.findViewById(R.id.stateTv)).getText().toString());
        assertEquals("Japan", ((TextView) connected.findViewById(R.id.countryTv)).getText().toString());
        ImageView flag = connected.findViewById(R.id.flagImage);
        assertEquals(R.drawable.japan, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // Cleared so that only the labels of the disconnect click are compared.
        texts.clear();
        connectBtn.performClick();
        result = AppRunner.awaitNextActivity(main, 5000);
        assertEquals(Arrays.asList("Stopping", "Connect"), texts);
        assertEquals(BaseService.State.Stopped, manager.getState());
        // Defaults to true here, the opposite of the check above, so a missing extra fails.
        assertFalse(result.getBooleanExtra("isConnected", true));
        PeaceResultActivity disconnected = Robolectric.buildActivity(PeaceResultActivity.class, result).setup().get();
        assertEquals("Disconnected", ((TextView) disconnected.findViewById(R.id.stateTv)).getText().toString());
        assertEquals(R.drawable.bg_state_1,
                shadowOf(disconnected.findViewById(R.id.topBg).getBackground()).getCreatedFromResId());
        ImageView state = disconnected.findViewById(R.id.stateBtn);
        assertEquals(R.drawable.ic_state_fail, shadowOf(state.getDrawable()).getCreatedFromResId());
        disconnected.findViewById(R.id.backBtn).performClick();
        assertTrue(disconnected.isFinishing());
    }

    /**
     * Returns null when the template view is not in the layout, so callers can compare or
     * null-check without a cast.
     */
    private static NativeAd adOf(PeaceMainActivity main) {
        TemplateView template = main.findViewById(R.id.nativeAdView1).findViewById(R.id.my_template);
        return template == null ? null : template.getNativeAd();
    }
}
