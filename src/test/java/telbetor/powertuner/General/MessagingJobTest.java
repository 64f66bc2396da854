/*
 * Checks that MessagingService reacts to push messages as the app expects. After a new token, the
 * channel named by fcm_default_channel_id must exist. A data-only message posts nothing. A message
 * with notification fields posts one auto-cancel notification on that channel, with its title and
 * body, whose tap intent starts SplashActivity with ACTION_MAIN.
 */
package telbetor.powertuner.General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.MessagingService;
import telbetor.powertuner.R;
import telbetor.powertuner.View.SplashActivity;

/** Job 16: a push message shows a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a RemoteMessage from raw extras: a message id, a sender and the data field shop. The
     * gcm.n.* keys, with gcm.n.e set to 1, add the notification title and body that the service is
     * expected to show.
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle extras = new Bundle();
        extras.putString("google.message_id", "m1");
        extras.putString("from", "sender");
        extras.putString("shop", "open");
        if (withNotification) {
            extras.putString("gcm.n.e", "1");
            extras.putString("gcm.n.title", "New maps");
            extras.putString("gcm.n.body", "Maps for your bike are ready");
        }
        return new RemoteMessage(extras);
    }

    @Test
    public void notificationMessageIsShownAndOpensTheApp() {
        AppDriver.startToVehicleList();
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        // The channel must exist once a token arrives; the notification below is checked against
        // the same channel id.
        service.onNewToken("token-1");
        String channel = app.getString(R.string.fcm_default_channel_id);
        assertNotNull(manager.getNotificationChannel(channel));

        // A data-only message posts no notification.
        service.onMessageReceived(message(false));
        assertEquals(0, notifications.size());

        // Exactly one notification is posted, carrying the title and body from the gcm.n keys.
        service.onMessageReceived(message(true));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(channel, shown.getChannelId());
        assertEquals("New maps", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Maps for your bike are ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Robolectric keeps the intent behind the PendingIntent, so the screen that a tap opens
        // can be checked.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, opens.getAction());
    }
}
