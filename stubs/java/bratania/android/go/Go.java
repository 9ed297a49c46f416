// Stand-in for the maker's logging helper: a logger with a tag and a sub-tag, writing to
// android.util.Log.
package bratania.android.go;

import android.util.Log;

public class Go {

    private final String tag;
    private final String subTag;

    public Go(String tag, String subTag) {
        this.tag = tag;
        this.subTag = subTag;
    }

    private String format(String msg) {
        return subTag != null ? subTag + ": " + msg : msg;
    }

    public void d(String msg) {
        Log.d(tag, format(msg));
    }

    public void i(String msg) {
        Log.i(tag, format(msg));
    }

    public void e(String msg) {
        Log.e(tag, format(msg));
    }

    public void e(Throwable t) {
        Log.e(tag, format(String.valueOf(t)), t);
    }

}
