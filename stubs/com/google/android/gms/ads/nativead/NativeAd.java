package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

/** Stand-in for Google Mobile Ads' native ad: a blank ad that knows the listener of its loader. */
public class NativeAd {
    private final AdListener adListener;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
