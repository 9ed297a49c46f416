// Stand-in for the maker's toast helper: shows a long toast of a string resource on the main
// thread, from any thread.
package bratania.android.wls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import bratania.android.underdogs.NonNull;

public final class ToastsService {

    private ToastsService() {
    }

    public static void startToShowLongToast(@NonNull Context context, final int stringRes) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(appContext, stringRes, Toast.LENGTH_LONG).show());
    }
}
