/*
 * Drives the main VPN screen. A tap on the connect button starts the spinner and then either stops
 * the running service or launches the start-service contract. The resulting state changes come
 * back through VpnConnectManager, whose listener this screen is; the manager, fetched with
 * getInstance, is shared with the server list and result screens and is also handed to the service
 * binding. State callbacks set the button text and stop the spinner. User-started changes first
 * show an interstitial and then open the result screen, and a user-started connect also runs a
 * connection test whose success loads the two native ads.
 */
package peace;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.net.HttpsTest;
import com.github.shadowsocks.utils.StartService;
import com.ldoublem.loadingviewlib.LVCircularCD;
import com.ldoublem.loadingviewlib.view.LVCircularRing;

import java.util.List;

import org.sltz.fastlink.vpn.R;

import peace.ad.AdUtil;
import peace.ad.NativeAdView;

public class PeaceMainActivity extends AppCompatActivity implements View.OnClickListener,
        VpnConnectManager.ConnectManagerListener {

    private NativeAdView nativeAdView1;
    private NativeAdView nativeAdView2;
    private TextView connectBtn;
    private ShadowsocksConnection connection = new ShadowsocksConnection(true);
    private View successLayout;
    private ImageView countryImage;
    private TextView countryTv;
    private TextView serverTv;
    private LVCircularCD circleLoading;
    private LVCircularRing circleLoading1;
    private ImageView selectServerBtn;
    /**
     * Created on the thread that builds the activity, so posted runnables touch the views on the
     * main thread.
     */
    private Handler handler = new Handler();
    private ActivityResultLauncher connect;
    /**
     * Kept in the activity's ViewModelProvider, so it outlives a configuration change of this
     * screen.
     */
    HttpsTest tester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peace_main);

        nativeAdView1 = findViewById(R.id.nativeAdView1);
        nativeAdView2 = findViewById(R.id.nativeAdView2);
        connectBtn = findViewById(R.id.connectBtn);
        successLayout = findViewById(R.id.successLayout);
        countryImage = findViewById(R.id.countryImage);
        countryTv = findViewById(R.id.countryTv);

        connectBtn.setOnClickListener(this);
        serverTv = findViewById(R.id.serverTv);
        serverTv.setOnClickListener(this);

        circleLoading = findViewById(R.id.circleLoading);
        circleLoading.setViewColor(Color.parseColor("#D383D595"));

        circleLoading1 = findViewById(R.id.circleLoading1);
        circleLoading1.setViewColor(Color.parseColor("#D383D595"));
        circleLoading1.setBarColor(Color.GREEN);

        selectServerBtn = findViewById(R.id.selectServerBtn);
        selectServerBtn.setOnClickListener(this);

        // The launcher runs StartService, which starts the VPN; state changes arrive through the
        // listener, and only a refused VPN (result true), which changes no state, stops the spinner.
        connect = registerForActivityResult(new StartService(), refused -> {
            if (refused) {
                startOrStopAnimation(false, 1);
            }
        });
        // The screen starts listening to the manager before the manager is handed to the service
        // binding below.
        VpnConnectManager.getInstance(this).registerListener(this);
        connection.connect(this, VpnConnectManager.getInstance(this));
        showAds();

        tester = new ViewModelProvider(this).get(HttpsTest.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener and the binding end with this screen, so a later main screen is not told of
        // each state twice, nor opens each result screen twice.
        VpnConnectManager.getInstance(this).unRegisterListener(this);
        connection.disconnect(this);
    }

    private void showAds() {

    }

    @Override
    public void onClick(View view) {
        // The connect button toggles the VPN; the server arrow and the server name both open the
        // server list.
        if (view == connectBtn) {
            toggle();
        } else if (view == selectServerBtn || view == serverTv){
            startActivity(new Intent(this, SelectServerActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * start hides the success layout at once; the spinners are shown and started, or stopped and
     * hidden, after time milliseconds on the handler.
     */
    private void startOrStopAnimation(final boolean start, long time){
        if (start) {
            successLayout.setVisibility(View.GONE);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    circleLoading.setVisibility(View.VISIBLE);
                    circleLoading1.setVisibility(View.VISIBLE);
                    circleLoading.startAnim();
                    circleLoading1.startAnim();
                } else {
                    circleLoading.stopAnim();
                    circleLoading1.stopAnim();
                    circleLoading.setVisibility(View.GONE);
                    circleLoading1.setVisibility(View.GONE);
                }
            }
        }, time);
    }

    private void toggle() {
        // With no current server nothing is started, not even the spinner.
        if (VpnConnectManager.getInstance(this).getCurrentServer() == null) {
            Toast.makeText(this, "Servers not loaded!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The spinner stays on until a state callback, or a refused permission in the launcher,
        // stops it.
        startOrStopAnimation(true, 0);

        // getCanStop decides the direction: a running service is stopped, otherwise the
        // start-service contract is launched with no input.
        if (VpnConnectManager.getInstance(this).getState().getCanStop()) {
            Core.INSTANCE.stopService();
        } else {
            connect.launch(null);
        }
    }

    /**
     * Lets each main screen retry the server load once; a second failure is left alone.
     */
    boolean reloadServer = false;
    @Override
    public void onServersLoadFail(String msg) {
        if (!reloadServer) {
            VpnConnectManager.getInstance(this).loadVpnServers();
            reloadServer = true;
        }
    }

    @Override
    public void onServersLoading() {
    }

    @Override
    public void onServersLoaded(List<VpnServerConfig> serverConfigList) {
    }

    @Override
    public void onSelectServer(VpnServerConfig currentServer, boolean autoReconnect) {
        // Both the server row and the country label show the server name.
        serverTv.setText(currentServer.getName());
        countryTv.setText(currentServer.getName());
        // The flag comes from the server's country code; unknown codes show the smart image.
        countryImage.setImageResource(PeaceCommonUtils.getFlagIdByCountryCode(currentServer.getCountryCode()));
        // Switches to the server's profile by id whether or not a reconnect follows.
        Core.INSTANCE.switchProfile(currentServer.getProfile().getId());
        // With autoReconnect, a running service is reloaded and a stopped one is started, as in
        // toggle.
        if (autoReconnect) {
            startOrStopAnimation(true, 0);
            if (VpnConnectManager.getInstance(this).getState().getCanStop()) {
                Core.INSTANCE.reloadService();
            } else {
                connect.launch(null);
            }
        }
    }

    @Override
    public void onVpnStateChange(BaseService.State state, VpnServerConfig currentServer, boolean fromUser) {
        // Only user-started changes (fromUser) show the interstitial; others just update the UI.
        if (state == BaseService.State.Idle || state == BaseService.State.Stopped) {
            if (fromUser) {
                AdUtil.showInterAd(Constants.AD_INTER, PeaceMainActivity.this, new AdUtil.OnInterDissmissListener() {
                    @Override
                    public void onInterDissmiss() {
                        startOrStopAnimation(false, 1);
                        successLayout.setVisibility(View.GONE);
                        connectBtn.setText("Connect");
                        // Runs after the ad closes; the result screen opens only if the state has
                        // not moved on meanwhile, e.g. when a new connect started while the ad was
                        // up.
                        if (VpnConnectManager.getInstance(PeaceMainActivity.this).getState() == state) {
                            if (fromUser) {
                                startActivity(new Intent(PeaceMainActivity.this, PeaceResultActivity.class)
                                        .putExtra("isConnected", false));
                            }
                        }
                    }
                });
            } else {
                startOrStopAnimation(false, 1);
                successLayout.setVisibility(View.GONE);
                connectBtn.setText("Connect");
            }
        } else if (state == BaseService.State.Connecting) {
            // Connecting and Stopping only relabel the button; the spinner keeps running.
            connectBtn.setText("Connecting");
        } else if (state == BaseService.State.Connected) {
            if (fromUser) {
                AdUtil.showInterAd(Constants.AD_INTER, PeaceMainActivity.this, new AdUtil.OnInterDissmissListener() {
                    @Override
                    public void onInterDissmiss() {
                        startOrStopAnimation(false, 1);
                        connectBtn.setText("Disconnect");
                        if (fromUser) {
                            startActivity(new Intent(PeaceMainActivity.this, PeaceResultActivity.class)
                                    .putExtra("isConnected", true));
                        }
                    }
                });
            } else {
                startOrStopAnimation(false, 1);
                connectBtn.setText("Disconnect");
            }
            // The test starts right away, not after the ad closes, since it sits outside the
            // dismiss callback.
            if (fromUser) {
                testVpn();
            }
        } else if (state == BaseService.State.Stopping) {
            connectBtn.setText("Stopping");
        }
    }

    void testVpn() {
        // Earlier observers are dropped first, so repeated connects do not stack duplicate
        // callbacks on the status.
        tester.getStatus().removeObservers(this);
        tester.invalidate();
        // The observer is tied to this activity's lifecycle, so it is only called while the screen
        // is active.
        tester.getStatus().observe(this, new Observer<HttpsTest.Status>() {
            @Override
            public void onChanged(HttpsTest.Status status) {
                if (status instanceof HttpsTest.Status.Success) {
                    // Native ads load only after the test reports success.
                    nativeAdView1.loadAd();
                    nativeAdView2.loadAd();
                } else if (status instanceof HttpsTest.Status.Error) {

                }
            }
        });
        tester.testConnection();
    }
}
