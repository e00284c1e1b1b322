/*
 * Receives C2DM broadcasts and forwards them to native code: registration intents become
 * registered, unregistered or error callbacks, and message intents pass on the intent together
 * with its extra keys. Logging never prints, because both enable flags are false.
 */
package com.ea.blast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class C2DMReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "EAMCore/C2DMReceiver";

	private static final boolean LOG_INFO_ENABLED = false;
	private void LogInfo(String msg) {
		if (LOG_INFO_ENABLED) {
			Log.i(LOG_TAG, msg);
		}
	}
	
	private static final boolean LOG_ERROR_ENABLED = false;
	private void LogError(String msg) {
		if (LOG_ERROR_ENABLED) {
			Log.e(LOG_TAG, msg);
		}
	}

	public void onReceive(Context context, Intent intent) {
		LogInfo("onReceive() - " + intent.getAction());

		String action = intent.getAction();
		// The action must not be null here, since equals is called on it; any other action is only
		// logged.
		if (action.equals(ACTION_REGISTRATION)) {
			handleRegistration(intent);
		} else if (action.equals(ACTION_RECEIVE)) {
			handleMessage(intent);	
		} else {
			LogError("Unexpected action: " + action);
		}
	}

	// Handles a registration intent from the C2DM servers.
	private void handleRegistration(final Intent intent) {
		String c2dmRegistrationId = intent.getStringExtra("registration_id");
		String c2dmError = intent.getStringExtra("error");
		String c2dmUnregistered = intent.getStringExtra("unregistered");

		// The checks run in a fixed order, so an error extra wins over unregistered, which wins
		// over a registration id; e.g. an intent that carries both error and registration_id
		// reports only the error.
		if (c2dmError != null) {
			LogInfo("Error: " + c2dmError);
			NativeOnRegistrationError(c2dmError);
		}
		else if (c2dmUnregistered != null) {
			LogInfo("Unregistered: " + c2dmUnregistered);
			NativeOnUnregistered();
		}
		else if (c2dmRegistrationId != null) {
			LogInfo("Registered: " + c2dmRegistrationId);
			NativeOnRegistered(c2dmRegistrationId);
		}
		else {
			LogError("Unexpected handleRegistration extras");
		}
	}

	// Handles a received message from the C2DM servers.
	protected void handleMessage(final Intent intent) {
		// Builds the key list by copying the extras' key set into an ArrayList and calling
		// toString on it, e.g. "[message, from]"; getExtras must not return null here.
		final String keys = new ArrayList<String>(intent.getExtras().keySet()).toString();
		LogInfo("handleDataReception " + keys);

		NativeOnMessage(intent, keys);

	}

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	private native void NativeOnMessage(Intent intent, String stringOut);
	private native void NativeOnRegistered(String registrationId);
	private native void NativeOnRegistrationError(String error);
	private native void NativeOnUnregistered();
}
