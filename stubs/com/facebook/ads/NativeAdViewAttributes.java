// Stand-in for the Facebook Audience Network native ad view attributes, which are not served here; no ad service exists, so no ad ever loads.
package com.facebook.ads;

public class NativeAdViewAttributes {
}
