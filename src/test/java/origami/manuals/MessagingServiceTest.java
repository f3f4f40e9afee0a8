/*
 * Checks that MessagingService turns an incoming Firebase message into a notification on the
 * "Main" channel, and that a message with only data posts none. The receive helper builds a
 * RemoteMessage from a Bundle, hands it to a newly created service, and reads back the first
 * notification held by Robolectric's shadow NotificationManager. The tap target comes from the
 * PendingIntent's saved Intent: a browser view when openUrl is set, otherwise SplashActivity.
 */
package origami.manuals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import origami.manuals.activities.SplashActivity;

public class MessagingServiceTest extends AppTestCase {

    private Notification receive(String openUrl) {
        Bundle bundle = new Bundle();
        // The gcm.n. keys give the message its notification title and body; the data-only test
        // leaves them out and expects nothing to be posted.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "New model");
        bundle.putString("gcm.n.body", "Fold a swan");
        // With a null openUrl no key is added at all, so the service takes its fallback path to
        // the splash screen.
        if (openUrl != null) {
            bundle.putString("openUrl", openUrl);
        }
        // create() runs the service's onCreate before the message is delivered, as the system
        // would.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if nothing was posted, so a missing notification fails here.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messageShowsNotificationOnMainChannelThatOpensItsUrlOrTheSplash() {
        Notification notification = receive("https://example.com/swan");

        assertEquals("Main", notification.getChannelId());
        assertEquals("New model", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fold a swan", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://example.com/swan"), tap.getData());

        // receive reads index 0, so this check needs the second post to replace the first rather
        // than be added after it.
        tap = shadowOf(receive(null).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageShowsNoNotification() {
        Bundle bundle = new Bundle();
        bundle.putString("openUrl", "https://example.com/swan");
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
