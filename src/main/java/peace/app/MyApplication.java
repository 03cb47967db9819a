/*
 * Extends the shadowsocks App startup so that, after the base setup, it records a first-use time
 * and initialises ads outside the ":bg" process.
 */
package peace.app;

import android.os.Build;

import com.github.shadowsocks.App;

import peace.SharePreferrencUtils;
import peace.ad.AdUtil;

public class MyApplication extends App {
    @Override public void onCreate() {
        super.onCreate();

        // Skip app-level setup in the ":bg" service process
        String processName = Build.VERSION.SDK_INT >= 28 ? getProcessName() : "";
        // Below API 28 the name is empty and never ends with ":bg", so this setup then runs in
        // every process.
        if (!processName.endsWith(":bg")) {
            SharePreferrencUtils.getInstance(this).saveFirstUseTime();
            AdUtil.init(this);
        }
    }

}
