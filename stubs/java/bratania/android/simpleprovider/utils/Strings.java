// Stand-in for the maker's string helpers: joining parts with spaces (to write SQL) and
// CharSequence to String.
package bratania.android.simpleprovider.utils;

import android.text.TextUtils;

import bratania.android.underdogs.Nullable;

public final class Strings {

    private Strings() {
    }

    /**
     * {@code String.valueOf} of each part, joined by one space: {@code join("last_played", '>', 0L)}
     * is {@code "last_played > 0"}.
     */
    public static String join(Object... parts) {
        String[] strings = new String[parts.length];
        for (int i = 0; i < parts.length; i++) strings[i] = String.valueOf(parts[i]);
        return TextUtils.join(" ", strings);
    }

    @Nullable
    public static String toString(@Nullable CharSequence s, boolean trim) {
        if (s == null) return null;
        return trim ? s.toString().trim() : s.toString();
    }
}
