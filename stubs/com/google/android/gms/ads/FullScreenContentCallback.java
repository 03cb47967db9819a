package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' callback of a full-screen ad's events. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
