package synelia.papeldeparede.vikkynsnorth.alarmes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import c1.l_2;
import c1.t_2;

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
        // The notification builder is set up but never posted; the alarm's only effect is to
        // enqueue the worker.
        this.context = context;
        notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.f(true);


        // horaAtual and data are computed but not used by anything below.
        int horaAtual = Calendar.getInstance().get(Calendar.HOUR);

        DateFormat df = DateFormat.getDateTimeInstance();

        String data = df.format(new Date());

            // One-time request, so each alarm schedules exactly one MaisWorker run.
            l_2 oneTimeWorkRequest = new l_2.a_2(MaisWorker.class)
                  .b();
                 t_2.d().b(oneTimeWorkRequest);

    }

}
