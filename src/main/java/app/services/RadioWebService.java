package app.services;

import android.content.Context;
import android.net.Uri;

import app.R;
import app.utils.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The radio web service: its countries, and the server that gives each country's regions with
 * their channels, its podcasts with their episodes, the ad settings and the privacy policies.
 */
public final class RadioWebService {

    public static final class Country {

        /** Country code, e.g. "NP". */
        @NonNull
        public final String code;
        /** String resource of the name. */
        public final int resName;
        /** Drawable resource of the flag. */
        public final int resFlag;
        /** The name, filled in from {@link #resName} by who shows it. */
        @Nullable
        public String name;

        Country(@NonNull String code, int resName, int resFlag) {
            this.code = code;
            this.resName = resName;
            this.resFlag = resFlag;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Country && code.equals(((Country) o).code);
        }

        @Override
        public int hashCode() {
            return code.hashCode();
        }
    }

    public static final List<Country> COUNTRIES = Collections.unmodifiableList(Arrays.asList(
            new Country("NP", R.string.data__country__np, R.drawable.flag__np),
            new Country("IN", R.string.data__country__in, R.drawable.flag__in),
            new Country("BD", R.string.data__country__bd, R.drawable.flag__bd)));

    private RadioWebService() {
    }

    /** @return the country of that code (case ignored), or {@code null} when none. */
    @Nullable
    public static Country findCountry(@Nullable String code) {
        for (Country country : COUNTRIES)
            if (country.code.equalsIgnoreCase(code)) return country;
        return null;
    }

    public static final class ServerFactory {

        private ServerFactory() {
        }

        /** @return the server at the base address of the app's settings. */
        @NonNull
        public static Server getServer(@NonNull Context context) {
            return new Server(AppSettings.getWebServiceBaseUrl(context));
        }
    }

    /**
     * Talks to the radio web service over HTTP with JSON. Addresses in its answers may be
     * relative to its base address; {@link #toAbsoluteUrl(String)} resolves them.
     */
    public static final class Server {

        @NonNull
        private final String baseUrl;

        Server(@NonNull String baseUrl) {
            this.baseUrl = baseUrl;
        }

        /** @throws MalformedURLException when the base address is malformed. */
        @NonNull
        public Uri getUrlOfPrivacyPolicies(@NonNull Context context) throws MalformedURLException {
            return Uri.parse(new URL(new URL(baseUrl), "privacy.html").toString());
        }

        /**
         * @return the regions of the country, each with {@code id}, {@code name} and
         * {@code channels} (each with {@code id}, {@code name}, optional {@code logo} and
         * {@code urls}); empty when the service has none for it.
         */
        @NonNull
        public JSONArray getRegions(@NonNull String countryCode) throws IOException, JSONException {
            final String json = get(getCountryPath(countryCode) + "regions.json");
            return json != null ? new JSONObject(json).getJSONArray("regions") : new JSONArray();
        }

        /**
         * @return the podcasts of the country, each with {@code id}, {@code title}, optional
         * {@code image} and {@code episodes} (each with {@code id}, {@code title}, optional
         * {@code image} and {@code url}); empty when the service has none for it.
         */
        @NonNull
        public JSONArray getPodcasts(@NonNull String countryCode) throws IOException, JSONException {
            final String json = get(getCountryPath(countryCode) + "podcasts.json");
            return json != null ? new JSONObject(json).getJSONArray("podcasts") : new JSONArray();
        }

        /** @return the ad settings. */
        @NonNull
        public JSONObject getAdSettings() throws IOException, JSONException {
            final String json = get("ads.json");
            if (json == null) throw new IOException("No ad settings at " + toAbsoluteUrl("ads.json"));
            return new JSONObject(json);
        }

        /** @return the address resolved against the base address; {@code null} for an empty one. */
        @Nullable
        public String toAbsoluteUrl(@Nullable String url) {
            if (url == null || url.isEmpty()) return null;
            try {
                return new URL(new URL(baseUrl), url).toString();
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @NonNull
        private static String getCountryPath(@NonNull String countryCode) {
            return "countries/" + Uri.encode(countryCode.toLowerCase(Locale.US)) + "/";
        }

        /** @return the body of the answer, or {@code null} when the service answers 404. */
        @Nullable
        private String get(@NonNull String path) throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(toAbsoluteUrl(path)).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                final int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_NOT_FOUND) return null;
                if (code != HttpURLConnection.HTTP_OK)
                    throw new IOException("HTTP " + code + " from " + connection.getURL());
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    final byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }
    }
}
