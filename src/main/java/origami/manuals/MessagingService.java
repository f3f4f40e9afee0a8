/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * takes an optional "openUrl" value from the data payload. When the message also has a
 * notification part, it passes that part's title and body to showNotification. That static method
 * builds the notification on the "Main" channel and picks what a tap opens: the given URL through
 * ACTION_VIEW, or SplashActivity when the URL is null or empty.
 */
package origami.manuals;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import origami.manuals.activities.SplashActivity;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    public static void showNotification(Context context, String title, String messageBody, String openUrl) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Main");

        builder.setContentTitle(title);
        builder.setContentText(messageBody);
        builder.setAutoCancel(true);
        builder.setChannelId("Main");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Notification channels exist only from Android O on. Creating a channel whose ID already
        // exists does not add a second one, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "Main",
                    "Main",
                    NotificationManager.IMPORTANCE_HIGH));
        }

        Intent intent;
        // TextUtils.isEmpty treats null and "" alike, so a message without "openUrl" opens the
        // splash screen instead.
        if (!TextUtils.isEmpty(openUrl)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(openUrl));
        } else {
            intent = new Intent(context, SplashActivity.class);
        }
        builder.setContentIntent(PendingIntent.getActivity(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        // Because the ID is fixed, each new notification replaces the one still showing rather
        // than stacking beside it.
        notificationManager.notify(976970, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("!!!", "Message received");
        String openUrl = null;
        // openUrl stays null unless the data map holds the "openUrl" key.
        if (remoteMessage.getData().size() > 0) {
            if (remoteMessage.getData().containsKey("openUrl")) {
                Log.d("!!!", "Message data payload: " + remoteMessage.getData());
                openUrl = remoteMessage.getData().get("openUrl");
            }
        }
        // A data-only message has no notification part, so there is no title or body to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        showNotification(this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), openUrl);
    }
}
