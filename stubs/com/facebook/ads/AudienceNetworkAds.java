// Stand-in for the Facebook Audience Network set-up call, which is not served here; there is no ad service to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
