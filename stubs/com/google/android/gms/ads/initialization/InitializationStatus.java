package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' initialisation result; the app reads none of it. */
public interface InitializationStatus {
}
