// Stand-in for the Facebook Audience Network ad error, which is not served here; no ad service exists, so no ad ever loads.
package com.facebook.ads;

public class AdError {
}
