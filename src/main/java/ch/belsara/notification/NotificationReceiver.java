/*
 * Logs every broadcast it receives, then, for push-received intents whose extras hold a
 * trip_request_id key, parses that value as a decimal long and tests whether it is positive.
 */
package ch.belsara.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "PushNotification";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(LOG_TAG, "Push notification received.");

		// Only the key's presence is checked here, so its value may still be null.
		if (action != null &&
				action.equals("com.urbanairship.push.PUSH_RECEIVED") &&
				intent != null &&
				intent.getExtras() != null &&
				intent.getExtras().keySet().contains("trip_request_id")) {
			String tripRequestIdString = intent.getStringExtra("trip_request_id");
			// A null or non-decimal extra counts as no trip request.
			long tripRequestId = 0;
			try {
				tripRequestId = Long.parseLong(tripRequestIdString);
			} catch (NumberFormatException e) {
			}

			// Zero and negative ids fail this test; for example, "-5" parses to -5 and is skipped.
			if (tripRequestId > 0) {

			}
		}
	}
}
