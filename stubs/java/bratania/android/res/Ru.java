// Stand-in for the maker's resource helpers: compares integer resources and reads colors from
// resources and from the context's theme.
package bratania.android.res;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

public final class Ru {

    private Ru() {
    }

    public static boolean sameInt(Context context, int intRes1, int intRes2) {
        return context.getResources().getInteger(intRes1) == context.getResources().getInteger(intRes2);
    }

    /**
     * Resolves a color attribute from the context's theme: a plain color value, or a color (state
     * list) resource it refers to. Returns {@code fallback} when the theme lacks the attribute.
     */
    public static int getAttrColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) return fallback;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return value.data;
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : fallback;
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

}
