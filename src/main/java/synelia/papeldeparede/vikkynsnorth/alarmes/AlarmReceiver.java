/*
 * Handles an alarm broadcast by queuing one MaisWorker run with WorkManager, so the content check
 * happens in a worker and not in the receiver.
 */
package synelia.papeldeparede.vikkynsnorth.alarmes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {


    Context context;
    NotificationCompat.Builder notificationBuilder;
    String tag = "AlarmReceiver";
    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setAutoCancel(true);


        // Calendar.HOUR is the 12-hour field, 0 to 11, so 3 PM gives 3.
        int horaAtual = Calendar.getInstance().get(Calendar.HOUR);

        DateFormat df = DateFormat.getDateTimeInstance();

        String data = df.format(new Date());

            OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MaisWorker.class)
                  .build();
                 // Each broadcast queues a separate one-time request; nothing here stops two runs
                 // from overlapping.
                 WorkManager.getInstance().enqueue(oneTimeWorkRequest);

    }

}
