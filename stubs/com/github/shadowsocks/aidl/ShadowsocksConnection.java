package com.github.shadowsocks.aidl;

import android.content.Context;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.bg.BaseService;

/**
 * Stand-in for the shadowsocks core's connection to its VPN service: connecting hands the callback to
 * Core's stand-in, which reports each state change to it, once for each connection until it disconnects.
 */
public class ShadowsocksConnection {

    public interface Callback {
        void stateChanged(BaseService.State state, String profileName, String msg);

        void trafficUpdated(long profileId, TrafficStats stats);

        void trafficPersisted(long profileId);

        void onServiceConnected(IShadowsocksService service);

        void onServiceDisconnected();

        void onBinderDied();
    }

    public ShadowsocksConnection(boolean listenForDeath) {
    }

    private Callback callback;

    /**
     * No service is bound, so onServiceConnected is never called, unlike the real connection.
     */
    public void connect(Context context, Callback callback) {
        if (this.callback == null) {
            this.callback = callback;
            Core.INSTANCE.connect(callback);
        }
    }

    public void disconnect(Context context) {
        if (callback != null) {
            Core.INSTANCE.disconnect(callback);
            callback = null;
        }
    }
}
