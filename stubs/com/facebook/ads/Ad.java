// Stand-in for the Facebook Audience Network ad type, which is not served here; no ad service exists, so no ad ever loads.
package com.facebook.ads;

public interface Ad {
}
