/*
 * Pairs the Java audio track with native audio state: init and resume start the track before the
 * native call, while shutdown and pause run the native call first and then release the track.
 */
package com.ea.EAMAudio;

import com.ea.EAAudioCore.AndroidEAAudioCore;

public class EAMAudioCoreWrapper {

	public static void init() {
		AndroidEAAudioCore.Startup();
		NativeStartup();
	}

	public static void shutdown() {
		NativeShutdown();
		AndroidEAAudioCore.Shutdown();
	}

	public static void pause() {
		NativePause();
		AndroidEAAudioCore.Shutdown();
	}

	public static void resume() {
		AndroidEAAudioCore.Startup();
	    NativeResume();
	}
	
	public static native void NativeStartup();
	public static native void NativeShutdown();
	public static native void NativePause();
	public static native void NativeResume();
}
