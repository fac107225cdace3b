// Stand-in for the Google Mobile Ads listener (play-services-ads), which is not served here; no ad ever loads, so onAdClosed is never called.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
