// Stand-in for the maker's in-app broadcast helper: sends a broadcast limited to this app's
// package.
package bratania.android.gi3;

import android.content.Context;
import android.content.Intent;

public final class Gi3 {

    private Gi3() {
    }

    public static void sendBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
