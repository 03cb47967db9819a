/*
 * Holds process-wide ad limits and counters in static fields and gates interstitial and native ads
 * on them. init fetches a remote JSON config on a background thread and overwrites the limits from
 * it, while the Mobile Ads SDK is started at once without waiting for that fetch. canShowInterAd
 * and canShowNativeAd check the off switches, per-version blocks and the click and show caps.
 * showInterAd loads and shows an interstitial, and each path that ends the attempt calls the
 * dismiss listener. Clicks go through clickedAdd, which tells limit listeners such as native ad
 * views once the click cap is reached.
 */
package peace.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import peace.Constants;
import peace.NetUtils;
import peace.PeaceCommonUtils;

public class AdUtil {

    /**
     * These defaults apply until the remote config arrives. The counters live only in memory and
     * start over with the process.
     */
    public static int maxClick =3;
    public static int maxShow =6;
    private static int showed = 0;
    public static int clicked = 0;

    /**
     * Seconds between interstitials; it is multiplied by 1000 before being compared with
     * milliseconds.
     */
    public static int interval = 20; //20s
    private static long lastTime;
    private static Handler handler = new Handler();
    /**
     * Both switches start true, so neither check lets any ad through until a loaded config turns
     * them off.
     */
    public static boolean closeAd = true;
    public static boolean closeInter = true;
    public static int[] closeVersions;
    /**
     * Seconds between native ad reloads, read by native ad views when they schedule their timer.
     */
    public static int refreshTime = 30; //间隔时间

    public static void init(Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String config = NetUtils.getUrlContent(Constants.API_ADDRESS+"/api/v1/system-config/find-name?name="+Constants.ADV_CONFIG_KEY);
                if(!TextUtils.isEmpty(config)){
                    VpnSetting vpnSetting = null;
                    try {
                        // The response must be a JSON object whose "value" field is a string that
                        // itself holds the VpnSetting JSON. A JSONException leaves vpnSetting
                        // null, so every default is kept.
                        JSONObject json = new JSONObject(config);
                        vpnSetting = new Gson().fromJson(json.getString("value"), VpnSetting.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(vpnSetting != null){
                        Log.e("peace","config="+config);
                        // The Facebook SDK is set up only when the config supplies a non-empty app
                        // id.
                        if(!TextUtils.isEmpty(vpnSetting.getFbId())){
                            FacebookSdk.setApplicationId(vpnSetting.getFbId());
                            FacebookSdk.sdkInitialize(context);
                        }
                        // Every limit is overwritten, so a key missing from the remote JSON takes
                        // the VpnSetting default. A missing clickLimit gives 0, which makes
                        // clicked>=maxClick true and blocks all ads.
                        maxClick = vpnSetting.getClickLimit();
                        maxShow = vpnSetting.getShowLimit();
                        interval = vpnSetting.getInterval();
                        closeAd = vpnSetting.isCloseAd();
                        closeVersions = vpnSetting.getCloseVersions();
                        refreshTime = vpnSetting.getRefreshTime();
                        closeInter = vpnSetting.isCloseInter();
                    }
                }
            }
        }).start();
        // This runs right away, in parallel with the config fetch above.
        initAdmob(context);
    }

    public static boolean canShowInterAd(Context context){
        if(closeInter){
            Log.e("peace","inter is closed can not show");
            return false;
        }
        // lastTime starts at 0, so the first check passes. After a show at time t with interval
        // 20, further shows fail until t+20000 ms.
        if(System.currentTimeMillis()-lastTime<interval*1000){
            return false;
        }
        if(clicked>=maxClick || showed>= maxShow){
            return false;
        }else{
            if(closeAd){
                return false;
            }
            // If the value from PeaceCommonUtils.getVersion equals any listed entry, ads are
            // blocked for it.
            if(closeVersions!=null && closeVersions.length>0){
                int version = PeaceCommonUtils.getVersion(context);
                boolean need_close = false;
                for(int i:closeVersions){
                    if(i == version){
                        need_close = true;
                        break;
                    }
                }
                if(need_close){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Native ads ignore closeInter, the interval and the show cap; only the click cap, closeAd and
     * the version list apply.
     */
    public static boolean canShowNativeAd(Context context){
        if(clicked>=maxClick){
            return false;
        }else{
            if(closeAd){
                return false;
            }
            if(closeVersions!=null && closeVersions.length>0) {
                int version = PeaceCommonUtils.getVersion(context);
                boolean need_close = false;
                for (int i : closeVersions) {
                    if (i == version) {
                        need_close = true;
                        break;
                    }
                }
                if (need_close) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void initAdmob(Context context){
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    public static void showInterAd(String adId, Activity activity, OnInterDissmissListener onInterDissmissListener){
        if(!canShowInterAd(activity)){
            if(onInterDissmissListener!=null){
                // When blocked, the listener is still called, after a 2000 ms delay, so callers
                // always get a dismiss callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onInterDissmissListener.onInterDissmiss();
                    }
                },2000);
            }
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity,adId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The checks run again because the limits or the config may have changed
                        // while the ad was loading.
                        if(!canShowInterAd(activity)){
                            if(onInterDissmissListener!=null){
                                onInterDissmissListener.onInterDissmiss();
                            }
                            return;
                        }
                        Log.e("908","onAdLoaded ");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                clickedAdd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                if(onInterDissmissListener!=null){
                                    onInterDissmissListener.onInterDissmiss();
                                }
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                if(onInterDissmissListener!=null){
                                    onInterDissmissListener.onInterDissmiss();
                                }
                            }
                        });
                        // The show count and the time are updated when show is requested, so they
                        // count even if showing then fails.
                        showed +=1;
                        lastTime = System.currentTimeMillis();
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("908","onAdFailedToLoad "+loadAdError.getMessage());
                        if(onInterDissmissListener!=null){
                            onInterDissmissListener.onInterDissmiss();
                        }
                    }
                });
    }

    /**
     * -1 means nothing has been picked yet; otherwise it holds the index of the last unit id
     * returned.
     */
    static int lastNativeId = -1; //减少重复率
    public static String selectNativeId(){
        if(lastNativeId == -1){
            // The first pick is uniform over all ids. Later picks exclude the previous one: with
            // three ids and last pick 1, the choice is between 0 and 2.
            lastNativeId = new Random().nextInt(Constants.AD_NATIVE_MAIN.length);
        }else{
            //去除上一条然后再随机
            List<Integer> integers = new ArrayList<>();
            for (int i = 0; i < Constants.AD_NATIVE_MAIN.length; i++) {
                if(i!=lastNativeId){
                    integers.add(i);
                }
            }
            // Once a previous pick exists, at least two ids are needed, because an empty candidate
            // list makes nextInt(0) throw IllegalArgumentException.
            lastNativeId = integers.get(new Random().nextInt(integers.size()));
        }
        return Constants.AD_NATIVE_MAIN[lastNativeId];
    }

    public interface OnInterDissmissListener{
        void onInterDissmiss();
    }

    private static List<OnAdLimitReachListener> onAdLimitReachListenerList = new ArrayList<>();
    public static void addOnAdLimitReachListener(OnAdLimitReachListener listener){
        if(!onAdLimitReachListenerList.contains(listener)){
            onAdLimitReachListenerList.add(listener);
        }
    }
    public static void removeOnAdLimitReachListener(OnAdLimitReachListener listener){
        if(onAdLimitReachListenerList.contains(listener)){
            onAdLimitReachListenerList.remove(listener);
        }
    }
    public interface OnAdLimitReachListener{
        void onAdLimitReach();
    }
    public static void clickedAdd(){
        // Listeners are notified on every click at or past the cap, not just the first one, so
        // they can be called more than once.
        clicked+=1;
        if(clicked>=maxClick){
            for(OnAdLimitReachListener reachListener:onAdLimitReachListenerList){
                reachListener.onAdLimitReach();
            }
        }
    }
}
