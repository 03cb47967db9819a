/*
 * A LinearLayout that shows an AdMob native ad in one of three template layouts, chosen by the
 * adSize XML attribute, and reloads it on a timer while attached. The inflation constructors read
 * that attribute, pick a unit id with AdUtil.selectNativeId and start the first load. Attaching
 * registers for the click-limit notice and starts a Timer whose ticks post loadAd to the main
 * Handler. Detaching cancels the timer, unregisters and destroys the held ad. Each successful load
 * replaces the previous ad and its views, and reaching the click cap destroys the ad and hides the
 * view.
 */
package peace.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.github.shadowsocks.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Timer;
import java.util.TimerTask;

public class NativeAdView extends LinearLayout implements AdUtil.OnAdLimitReachListener {
    String adSize;
    NativeAd mNativeAd;
    String adId;
    /**
     * This constructor reads no attributes, picks no unit id and starts no initial load.
     */
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    Timer timer;
    /**
     * The Timer fires on its own thread, so its ticks are posted to this Handler to run loadAd
     * where the views can be touched.
     */
    Handler handler = new Handler();
    void init(Context context, AttributeSet attrs){
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NativeAdView);
        adSize = ta.getString(R.styleable.NativeAdView_adSize);
        ta.recycle();
        adId = AdUtil.selectNativeId();
        loadAd();
    }

    void checkTimer(){
        // The old timer is cancelled first, so repeated attaches never leave two timers reloading
        // at once.
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAd();
                    }
                });
            }
        },AdUtil.refreshTime*1000,AdUtil.refreshTime* 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdUtil.addOnAdLimitReachListener(this);
        checkTimer();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdUtil.removeOnAdLimitReachListener(this);
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        if(mNativeAd!=null){
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    public void loadAd(){
        // When ads are not allowed the method returns quietly and the ad already shown stays in
        // place.
        if(!AdUtil.canShowNativeAd(getContext())){
            return;
        }
        Log.e("908","start load Native");
        AdLoader adLoader = new AdLoader.Builder(getContext(), adId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // The previous ad is destroyed before it is replaced, and removeAllViews
                        // drops its inflated template.
                        if(mNativeAd!=null){
                            mNativeAd.destroy();
                        }
                        mNativeAd = nativeAd;
                        removeAllViews();
                        // adSize must be "big", "small" or "mini", because the template lookup
                        // below needs one of these layouts to have been inflated.
                        if("big".equals(adSize)){
                            LayoutInflater.from(getContext()).inflate(org.sltz.fastlink.vpn.R.layout.native_ad_view_big,NativeAdView.this);
                        }else if("small".equals(adSize)){
                            LayoutInflater.from(getContext()).inflate(org.sltz.fastlink.vpn.R.layout.native_ad_view_small,NativeAdView.this);
                        }else if("mini".equals(adSize)){
                            LayoutInflater.from(getContext()).inflate(org.sltz.fastlink.vpn.R.layout.native_ad_view_mini,NativeAdView.this);
                        }
                        TemplateView template = findViewById(org.sltz.fastlink.vpn.R.id.my_template);
                        template.setNativeAd(nativeAd);
                    }
                })
                .withAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClicked() {
                        // Clicks here count toward the same cap as interstitial clicks.
                        AdUtil.clickedAdd();
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdLimitReach() {
        // The timer keeps running after this, but loadAd then returns early because
        // canShowNativeAd fails once the cap is reached.
        if(mNativeAd!=null){
            mNativeAd.destroy();
            mNativeAd = null;
        }
        setVisibility(GONE);
    }
}
