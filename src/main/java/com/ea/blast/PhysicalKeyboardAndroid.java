/*
 * Routes hardware key presses and keyboard visibility to native code. Key down and key up go on
 * with the key code and the event's Unicode character. Volume keys return false, so the system
 * still handles them.
 */
package com.ea.blast;

import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * Hands hardware keys and the keyboard's state to the engine; volume keys stay with the system.
 */
public class PhysicalKeyboardAndroid {

	public boolean OnKeyDown(int keyCode, KeyEvent event) {
		if (IsVolumeKey(keyCode)) {
			return false;
		}
		// Returning true marks the key as consumed. KEYCODE_A, for example, reaches native code as
		// 29 and 97.
		NativeOnKeyDown(keyCode, event.getUnicodeChar());
		return true;
	}

	public boolean OnKeyUp(int keyCode, KeyEvent event) {
		if (IsVolumeKey(keyCode)) {
			return false;
		}
		NativeOnKeyUp(keyCode, event.getUnicodeChar());
		return true;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// This is true only for HARDKEYBOARDHIDDEN_NO. Both YES and UNDEFINED count as hidden.
		NativeOnKeyboardChanged(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO);
	}

	private static boolean IsVolumeKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE;
	}

	private native void NativeOnKeyDown(int keyCode, int unicodeChar);
	private native void NativeOnKeyUp(int keyCode, int unicodeChar);
	private native void NativeOnKeyboardChanged(boolean keyboardOpen);
}
