// Stand-in for the maker's fragment library: a main-looper Handler that unpacks the results a
// Fad7 sends (obj = the Fad7, arg1 = its task id, what = the answer).
package bratania.android.fad7;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Fad7Handler extends Handler {

    public Fad7Handler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        handleMessage((Fad7) msg.obj, msg.arg1, msg);
    }

    public void handleMessage(Fad7 fad7, int taskId, Message msg) {
    }

}
