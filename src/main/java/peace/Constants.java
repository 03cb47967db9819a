/*
 * Holds the app-wide settings read by the rest of the app: the server-list request address, the
 * ad-config key and the ad unit IDs, where IS_PRODUCTION picks each ad value between its
 * production and test set.
 */
package peace;

public class Constants {

    public static final boolean IS_PRODUCTION = true;

    public static final int APP_ID = 902;

    /** The API's address: the system property peace.api, so that runs can point the app elsewhere. */
    public static final String API_ADDRESS = System.getProperty("peace.api", "https://vpn-api.example");

    /**
     * Server-list request for this app; with APP_ID 902 the query ends in appId=902.
     */
    public static final String API_URL = API_ADDRESS + "/api/v1/vp/servers?appId=" + APP_ID;

    /**
     * With APP_ID 902 this evaluates to adv_config_vpn_902.
     */
    public static final String ADV_CONFIG_KEY = "adv_config_vpn_" + APP_ID;

    // ad
    public static final String AD_INTER = IS_PRODUCTION ? Constants.AD_INTER_PRO : Constants.AD_INTER_TEST;
    private static final String AD_INTER_PRO = IS_PRODUCTION ? "YOUR_AD_INTER_ID" : "ca-app-pub-3940256099942544/1033173712";
    private static final String AD_INTER_TEST = "ca-app-pub-3940256099942544/1033173712";
    private static final String[] AD_NATIVE_MAIN_PRO = {
            "YOUR_AD_NATIVE_ID_1",
            "YOUR_AD_NATIVE_ID_2",
            "YOUR_AD_NATIVE_ID_3",
            "YOUR_AD_NATIVE_ID_4"
    };
    private static final String[] AD_NATIVE_MAIN_TEST = {
            "ca-app-pub-3940256099942544/2247696110",
            "ca-app-pub-3940256099942544/2247696110"
    };
    /**
     * Four production IDs or two test IDs, chosen by IS_PRODUCTION.
     */
    public static final String[] AD_NATIVE_MAIN = IS_PRODUCTION ? AD_NATIVE_MAIN_PRO : AD_NATIVE_MAIN_TEST;
}
