// Stand-in for the maker's SQLite helpers: a string as a quoted SQL literal.
package bratania.android.simpleprovider.utils;

import android.database.DatabaseUtils;

import bratania.android.underdogs.NonNull;

public final class SQLite {

    private SQLite() {
    }

    /**
     * {@code it's} gives {@code 'it''s'}.
     */
    @NonNull
    public static String escape(@NonNull String s) {
        return DatabaseUtils.sqlEscapeString(s);
    }
}
