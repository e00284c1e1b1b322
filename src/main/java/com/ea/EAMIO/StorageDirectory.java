package com.ea.EAMIO;

import android.app.Activity;

/**
 * Tells the engine the app's internal files folder and its folder on external storage.
 */
public class StorageDirectory {

	public static void Startup(Activity p_Activity) {
		StartupNativeImpl(p_Activity.getFilesDir().getAbsolutePath(),
				p_Activity.getExternalFilesDir(null).getAbsolutePath());
	}

	private static native void StartupNativeImpl(String p_InternalPath, String p_ExternalPath);

	public static void Shutdown() {
		ShutdownNativeImpl();
	}

	private static native void ShutdownNativeImpl();
}
