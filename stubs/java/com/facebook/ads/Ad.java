// Stand-in for the Facebook Audience Network SDK's Ad: what every ad of this stand-in can do.
package com.facebook.ads;

public interface Ad {

    /**
     * Loads the ad; the answer comes to its listener on the main looper.
     */
    void loadAd();

}
