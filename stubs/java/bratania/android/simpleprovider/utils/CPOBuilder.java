// Stand-in for the maker's ContentProviderOperation builder: update/delete operations on a URI,
// with an optional selection and values.
package bratania.android.simpleprovider.utils;

import android.content.ContentProviderOperation;
import android.net.Uri;

import bratania.android.underdogs.NonNull;
import bratania.android.underdogs.Nullable;

public final class CPOBuilder {

    private final ContentProviderOperation.Builder builder;

    private CPOBuilder(@NonNull ContentProviderOperation.Builder builder) {
        this.builder = builder;
    }

    @NonNull
    public static CPOBuilder newUpdate(@NonNull Uri uri) {
        return new CPOBuilder(ContentProviderOperation.newUpdate(uri));
    }

    @NonNull
    public static CPOBuilder newUpdate(@NonNull Uri uri, @Nullable String selection) {
        return new CPOBuilder(ContentProviderOperation.newUpdate(uri).withSelection(selection, null));
    }

    @NonNull
    public static CPOBuilder newDelete(@NonNull Uri uri) {
        return new CPOBuilder(ContentProviderOperation.newDelete(uri));
    }

    @NonNull
    public CPOBuilder withValue(@NonNull String key, @Nullable Object value) {
        builder.withValue(key, value);
        return this;
    }

    @NonNull
    public ContentProviderOperation build() {
        return builder.build();
    }
}
