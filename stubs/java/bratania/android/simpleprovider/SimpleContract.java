// Stand-in for the maker's simple content provider contract: content URIs of a provider's tables.
// The authority comes from the provider's manifest entry, the table name from the table class
// (CamelCase simple name to snake_case: RadioChannels -> radio_channels).
package bratania.android.simpleprovider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import bratania.android.underdogs.NonNull;

import java.util.Locale;

public final class SimpleContract {

    /**
     * How SQLite gives back {@code true}, as a string (for URI parameters and selection args).
     */
    public static final String TRUE_AS_STRING = "1";

    private SimpleContract() {
    }

    @NonNull
    public static String getTableName(@NonNull Class<?> tableClass) {
        return tableClass.getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase(Locale.US);
    }

    @NonNull
    public static Uri getContentUri(@NonNull Context context,
                                    @NonNull Class<? extends ContentProvider> providerClass,
                                    @NonNull Class<?> tableClass) {
        final String authority;
        try {
            authority = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, providerClass), 0).authority;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .appendPath(getTableName(tableClass))
                .build();
    }

    @NonNull
    public static Uri getContentItemUri(@NonNull Context context,
                                        @NonNull Class<? extends ContentProvider> providerClass,
                                        @NonNull Class<?> tableClass,
                                        long id) {
        return ContentUris.withAppendedId(getContentUri(context, providerClass, tableClass), id);
    }
}
