package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Stand-in for the Urban Airship push manager, which no package registry serves. The app hands it
 * its notification builder; deliverPush takes the place of the push service: it shows the
 * builder's notification, when there is one (a plain one for the alert while no builder is set),
 * and broadcasts PUSH_RECEIVED with the push's extras.
 */
public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";

	private static final PushManager sShared = new PushManager();

	private BasicPushNotificationBuilder mNotificationBuilder;

	public static PushManager shared() {
		return sShared;
	}

	public void setNotificationBuilder(BasicPushNotificationBuilder builder) {
		mNotificationBuilder = builder;
	}

	public void deliverPush(Context context, String alert, Map<String, String> extras) {
		int id = 1;
		Notification notification;
		if (mNotificationBuilder != null) {
			id = mNotificationBuilder.getNextId(alert, extras);
			notification = mNotificationBuilder.buildNotification(alert, extras);
		} else {
			// Without a builder of the app's, the alert is shown as it comes.
			notification = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_chat)
					.setContentText(alert).build();
		}
		if (notification != null) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
		}
		Intent intent = new Intent(ACTION_PUSH_RECEIVED);
		intent.setPackage(context.getPackageName());
		for (Map.Entry<String, String> extra : extras.entrySet()) {
			intent.putExtra(extra.getKey(), extra.getValue());
		}
		context.sendBroadcast(intent);
	}
}
