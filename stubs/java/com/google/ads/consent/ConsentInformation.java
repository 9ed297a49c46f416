// Stand-in for the Google consent SDK's ConsentInformation: keeps, for this process, the status that
// a closed ConsentForm reported (UNKNOWN until then) and answers requestConsentInfoUpdate with it on
// the main looper; publisher ids other than "pub-<digits>" fail the request.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> testDevices = new LinkedHashSet<>();
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        handler.post(() -> {
            for (String id : publisherIds)
                if (id == null || !id.matches("^pub-[0-9]+$")) {
                    listener.onFailedToUpdateConsentInfo("Invalid publisher ids: " + Arrays.toString(publisherIds));
                    return;
                }
            listener.onConsentInfoUpdated(consentStatus);
        });
    }

    void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

}
