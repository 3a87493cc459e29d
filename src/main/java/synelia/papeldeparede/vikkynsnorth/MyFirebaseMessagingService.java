package synelia.papeldeparede.vikkynsnorth;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String tag = "MyFirebaseMessagingService";

    private int messageCount = 0;


    /**
     * Called when message is received; opens MenuPrincipal with the message attached.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Every incoming message opens MenuPrincipal with the RemoteMessage attached under "msg".
        Intent intent = new Intent(this, MenuPrincipal.class);
       // Needed because a service has no task of its own to start an activity in.
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", remoteMessage);
      startActivity(intent);

    }
}
