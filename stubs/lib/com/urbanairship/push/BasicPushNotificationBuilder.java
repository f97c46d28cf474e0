/*
 * Abstract in this stub, while the library's builder is a concrete class the app can create and
 * use as is.
 */
package com.urbanairship.push;

import android.app.Notification;

import java.util.Map;

/**
 * Stand-in for the Urban Airship push library's notification builder, which no package registry
 * serves. PushManager asks the registered builder for the id and the notification of each push.
 */
public abstract class BasicPushNotificationBuilder {

	public abstract Notification buildNotification(String alert, Map<String, String> extras);

	public abstract int getNextId(String alert, Map<String, String> extras);
}
