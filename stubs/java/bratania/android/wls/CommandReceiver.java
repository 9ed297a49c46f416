// Stand-in for the maker's command scheduler: an AlarmManager alarm delivers a broadcast to this
// receiver at the given time, and the receiver sends the command PendingIntent it carries. The UUID
// is the alarm's identity: scheduling the same UUID again replaces the earlier command.
package bratania.android.wls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import bratania.android.underdogs.NonNull;

import java.util.UUID;

public class CommandReceiver extends BroadcastReceiver {

    private static final String EXTRA_COMMAND = CommandReceiver.class.getName() + ".COMMAND";

    public static void scheduleCommand(@NonNull Context context,
                                       @NonNull PendingIntent command,
                                       @NonNull UUID id,
                                       long atMillis,
                                       long windowMillis) {
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0,
                new Intent(context, CommandReceiver.class)
                        .setData(Uri.fromParts("command", id.toString(), null))
                        .putExtra(EXTRA_COMMAND, command),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, atMillis, windowMillis, alarm);
        else alarmManager.set(AlarmManager.RTC_WAKEUP, atMillis, alarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PendingIntent command = intent.getParcelableExtra(EXTRA_COMMAND);
        try {
            command.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e("CommandReceiver", String.valueOf(e), e);
        }
    }
}
