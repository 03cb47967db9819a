/*
 * Small lookups for the UI: a flag image for a country code and the installed app's version code.
 */
package peace;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.sltz.fastlink.vpn.R;

public class PeaceCommonUtils {

    /**
     * Matches seven codes, ignoring case; any other code, null included, gets the smart image.
     */
    public static int getFlagIdByCountryCode(String cc){
        if ("US".equalsIgnoreCase(cc)) {
            return R.drawable.unitedstates;
        }
        if ("GB".equalsIgnoreCase(cc)){
            return R.drawable.unitedkingdom;
        }
        if ("JP".equalsIgnoreCase(cc)){
            return R.drawable.japan;
        }
        if ("FR".equalsIgnoreCase(cc)){
            return R.drawable.france;
        }
        if ("AU".equalsIgnoreCase(cc)){
            return R.drawable.australia;
        }
        if ("DE".equalsIgnoreCase(cc)){
            return R.drawable.germany;
        }
        if ("SG".equalsIgnoreCase(cc)){
            return R.drawable.singapore;
        }
        return R.drawable.smart;
    }

    /**
     * Reads versionCode of this package; returns -1 if the package lookup throws.
     */
    public static int getVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {}
        return -1;
    }
}
