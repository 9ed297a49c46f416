// Stand-in for the maker's AdMob helper (base of app.ads.AdMob): the test device ids, the SDK
// support check, the default ad request and the test device check.
package bratania.android.ads;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdMob {

    /**
     * AdMob device ids (upper-case MD5 hex of ANDROID_ID) that get test ads.
     */
    public static final Set<String> TEST_DEVICE_IDS = new LinkedHashSet<>();

    /**
     * The Google Mobile Ads SDK runs on API 14 and later.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static AdRequest newAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String id : TEST_DEVICE_IDS) builder.addTestDevice(id);
        return builder.build();
    }

    public static boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) return false;

        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02X", b));
        return TEST_DEVICE_IDS.contains(hex.toString());
    }

}
