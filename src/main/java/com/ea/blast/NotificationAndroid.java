/*
 * Starts the C2DM register or unregister service through the current activity; the results come
 * back as registration broadcasts, which C2DMReceiver handles.
 */
package com.ea.blast;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

class NotificationAndroid {

	private static final String LOG_TAG = "EAMCore/NotificationAndroid";
	private static final String SENDER_EMAIL = "push.sender@mail.example";
	private static final String REGISTER_INTENT = "com.google.android.c2dm.intent.REGISTER";
	private static final String UNREGISTER_INTENT = "com.google.android.c2dm.intent.UNREGISTER";

	private void LogInfo(String msg) {
		if (LOG_INFO_ENABLED) {
			Log.i(LOG_TAG, msg);
		}
	}

	private void LogError(String msg) {
		if (LOG_ERROR_ENABLED) {
			Log.e(LOG_TAG, msg);
		}
	}

	/**
	 * Both flags are false, so LogInfo and LogError never print.
	 */
	private static final boolean LOG_INFO_ENABLED = false;
	private static final boolean LOG_ERROR_ENABLED = false;

	public void RegisterApplicationForNotifications(){
		LogInfo("RegisterApplicationForNotifications - Starting Registration Service");
		Activity nativeActivity = MainActivity.instance;
		Intent i = new Intent(REGISTER_INTENT);
		// The app extra is a broadcast PendingIntent that identifies this package to the service,
		// and sender names the account allowed to push messages.
		i.putExtra("app", PendingIntent.getBroadcast(nativeActivity, 0, new Intent(), 0));
		i.putExtra("sender", SENDER_EMAIL);
		nativeActivity.startService(i);
	}

	public void UnregisterApplicationForNotifications(){
		LogInfo("UnregisterApplicationForNotifications - Starting Unregistration Service");
		Activity nativeActivity = MainActivity.instance;
		Intent i = new Intent(UNREGISTER_INTENT);
		// Unregistration needs only the app identity, so no sender extra is added.
		i.putExtra("app", PendingIntent.getBroadcast(nativeActivity, 0, new Intent(), 0));
		nativeActivity.startService(i);
	}


}
