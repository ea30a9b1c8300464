/*
 * Checks how the app's Firebase messaging service turns incoming messages into system
 * notifications, using Robolectric's shadow of the NotificationManager. The test sends the same
 * service two messages built by message(): first one without a notification part, which must post
 * nothing, then one with it, which must post a notification. That notification must sit on the
 * "testchannel" channel, which must also exist, and its tap must start SplashActivity.
 */
package com.quavazo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.quavazo.activity.SplashActivity;
import com.quavazo.location.HomeStartBase;
import com.quavazo.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FirebaseMessageTest extends HomeStartBase {

    /**
     * The "gcm.n." keys are the ones RemoteMessage reads as the notification part, so passing
     * false gives a data-only message with just the sender and "kind".
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("kind", "promo");
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "QuavaZo");
            bundle.putString("gcm.n.body", "Someone new is near you");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void notificationPartIsPostedAndOpensTheApp() {
        openSignedIn(addPerson("Ana", "woman", "1995-04-02"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // A data-only message must leave the manager with no notifications at all.
        service.onMessageReceived(message(false));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(message(true));
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        assertEquals("testchannel", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("testchannel"));
        // The expected title is a fixed one, not the message's own "QuavaZo", while the expected
        // text is the message body.
        assertEquals("My Notification", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Someone new is near you", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent reads the Intent wrapped by the PendingIntent without sending it.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
