/*
 * Stand-in for the Google Mobile Ads SDK: there is no ad service here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
