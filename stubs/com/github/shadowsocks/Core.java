package com.github.shadowsocks;

import android.os.Handler;
import android.os.Looper;

import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shadowsocks core's service controls: a VPN tunnel can't run here, so no tunnel and
 * no native code. It keeps the switched profile and the service's state, and moves that state on the
 * main thread through stateChanged of each connected callback.
 */
public final class Core {
    public static final Core INSTANCE = new Core();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ShadowsocksConnection.Callback> callbacks = new ArrayList<>();
    private BaseService.State state = BaseService.State.Idle;
    private long profileId = -1;

    private Core() {
    }

    /** Called by ShadowsocksConnection.connect: the callback hears every later state change. */
    public void connect(ShadowsocksConnection.Callback callback) {
        callbacks.add(callback);
    }

    /** Called by ShadowsocksConnection.disconnect: ends one connection's callbacks. */
    public void disconnect(ShadowsocksConnection.Callback callback) {
        callbacks.remove(callback);
    }

    public void switchProfile(long id) {
        profileId = id;
    }

    public void startService() {
        Profile profile = ProfileManager.INSTANCE.getProfile(profileId);
        if (profile == null) {
            post(BaseService.State.Stopped, null, "No profile selected");
            return;
        }
        // Connected is posted right after Connecting, unlike a real tunnel, which is connected
        // only once it is up.
        post(BaseService.State.Connecting, profile.getName(), null);
        post(BaseService.State.Connected, profile.getName(), null);
    }

    /** Restarts a running service on the profile switched last; a stopped service stays stopped. */
    public void reloadService() {
        if (state.getCanStop()) {
            startService();
        }
    }

    public void stopService() {
        post(BaseService.State.Stopping, null, null);
        post(BaseService.State.Stopped, null, null);
    }

    private void post(BaseService.State next, String profileName, String msg) {
        handler.post(() -> {
            state = next;
            for (ShadowsocksConnection.Callback callback : new ArrayList<>(callbacks)) {
                callback.stateChanged(next, profileName, msg);
            }
        });
    }
}
