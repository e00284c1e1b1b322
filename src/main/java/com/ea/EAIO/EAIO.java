package com.ea.EAIO;

import android.app.Activity;
import android.content.res.AssetManager;

/**
 * Hands the APK's assets to the engine and takes them back.
 */
public class EAIO {

	public static void Startup(Activity p_Activity) {
		StartupNativeImpl(p_Activity.getAssets());
	}

	private static native void StartupNativeImpl(AssetManager p_AssetManager);

	public static void Shutdown() {
		ShutdownNativeImpl();
	}

	private static native void ShutdownNativeImpl();
}
