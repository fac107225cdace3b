// Stand-in for the Facebook Audience Network native banner ad, which is not served here; no ad service exists, so loadAd never loads an ad and onAdLoaded is never called.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
    }

    public void loadAd() {
    }
}
