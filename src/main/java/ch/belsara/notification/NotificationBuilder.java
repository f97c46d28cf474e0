/*
 * Subclasses the Urban Airship basic push notification builder so that building always yields null
 * and every push gets the identifier 1001.
 */
package ch.belsara.notification;

import android.app.Notification;

import com.urbanairship.push.BasicPushNotificationBuilder;

import java.util.Map;

public class NotificationBuilder extends BasicPushNotificationBuilder {

	@Override
	public Notification buildNotification(String alert, Map<String, String> extras) {
		return null;
	}

	@Override
	public int getNextId(String alert, Map<String, String> extras) {
		return 1001;
	}
}
