// Stand-in for the Google Mobile Ads request (play-services-ads), which is not served here; no ad service exists to send it to.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
