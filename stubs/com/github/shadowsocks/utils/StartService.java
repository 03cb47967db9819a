package com.github.shadowsocks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.contract.ActivityResultContract;

import com.github.shadowsocks.Core;

/**
 * Stand-in for the shadowsocks core's contract that starts the VPN: asks VpnService.prepare and, once
 * the user allows the VPN (or has already), starts Core's service. The result is true when refused.
 */
public class StartService extends ActivityResultContract<Void, Boolean> {

    @Override
    public SynchronousResult<Boolean> getSynchronousResult(Context context, Void input) {
        if (VpnService.prepare(context) == null) {
            Core.INSTANCE.startService();
            return new SynchronousResult<>(false);
        }
        return null;
    }

    @Override
    public Intent createIntent(Context context, Void input) {
        return VpnService.prepare(context);
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            Core.INSTANCE.startService();
            return false;
        }
        return true;
    }
}
