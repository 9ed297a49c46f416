// Stand-in for the Google Mobile Ads SDK's AdRequest: the test devices and the network extras of a
// request; the stand-in's ads describe themselves from it ("Test ad <ad unit id>").
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AdRequest {

    /**
     * The ad unit id is missing or malformed.
     */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Set<String> testDevices;
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        testDevices = new LinkedHashSet<>(builder.testDevices);
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    /**
     * @return whether the id has the form {@code ca-app-pub-<digits>/<digits>}.
     */
    static boolean isAdUnitId(String adUnitId) {
        return adUnitId != null && adUnitId.matches("^ca-app-pub-[0-9]+/[0-9]+$");
    }

    /**
     * @return the placeholder text of an ad of the given unit loaded with this request.
     */
    String describe(String adUnitId) {
        final Bundle adMobExtras = networkExtras.get(AdMobAdapter.class);
        final boolean nonPersonalized = adMobExtras != null && "1".equals(adMobExtras.getString("npa"));
        return "Test ad " + adUnitId + (nonPersonalized ? " (non-personalized)" : "");
    }

    public static final class Builder {

        private final Set<String> testDevices = new LinkedHashSet<>();
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }

    }

}
