/*
 * Reads the default display once to decide whether the device's natural orientation is portrait,
 * locks the activity to that orientation, and records the default size and DPI. Orientation codes
 * come from native getters when the class loads. SetStdOrientation turns those codes into portrait
 * or landscape requests, and GetStdOrientation maps the current rotation back to a code.
 * MainActivity.instance must be set before construction.
 */
package com.ea.blast;

import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

class DisplayAndroidDelegate {
	private Display mDisplay;
	private final boolean mPortraitByDefault;
	private final int mDefaultWidth;
	private final int mDefaultHeight;
	private final float mDpiX;
	private final float mDpiY;

	public static native int NativeGetOrientationNormal();
	public static native int NativeGetOrientationRotatedLeft();
	public static native int NativeGetOrientationRotatedRight();
	public static native int NativeGetOrientationUnknown();
	public static native int NativeGetOrientationUpsideDown();

	/**
	 * These are filled by native calls during class initialisation, so the native library must
	 * already be loaded.
	 */
	private static final int kOrientationNormal = NativeGetOrientationNormal();
	private static final int kOrientationUpsideDown = NativeGetOrientationUpsideDown();
	private static final int kOrientationRotatedLeft = NativeGetOrientationRotatedLeft();
	private static final int kOrientationRotatedRight = NativeGetOrientationRotatedRight();
	private static final int kOrientationUnknown = NativeGetOrientationUnknown();


	DisplayAndroidDelegate() {
		mDisplay = MainActivity.instance.getWindowManager().getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);
		
		int orientation = mDisplay.getOrientation();
		boolean rotated = false;
		if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
			// A 90 or 270 degree rotation swaps the natural width and height.
			rotated = true;
		}

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// A square screen counts as portrait.
		boolean isPortrait = (height >= width);

		// The natural orientation is portrait when the current shape is portrait and unrotated, or
		// landscape and rotated; e.g. 800x480 at ROTATION_90 gives portrait by default.
		mPortraitByDefault = (isPortrait && !rotated) || (!isPortrait && rotated);

		mDpiX = metrics.xdpi;
		mDpiY = metrics.ydpi;
		
		// The default width and height follow the natural orientation, whatever the current
		// rotation; e.g. 800x480 with a portrait default gives 480 wide and 800 high.
		if(mPortraitByDefault) {
			mDefaultWidth = Math.min(width, height);
			mDefaultHeight = Math.max(width, height);
			MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			mDefaultWidth = Math.max(width, height);
			mDefaultHeight = Math.min(width, height);
			MainActivity.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	public void SetStdOrientation(int stdOrientation) {
		int orientation;

		// kOrientationNormal is the portrait orientation of the device.
		// kOrientationUpsideDown is the upside down portrait orientation of the device.
		// These keep the device's natural orientation; any other request uses the opposite one.

		if (stdOrientation == kOrientationNormal || stdOrientation == kOrientationUpsideDown) {
			if (mPortraitByDefault) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		} else {
			if (mPortraitByDefault) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}

		MainActivity.instance.setRequestedOrientation(orientation);

	}

	public int GetDefaultWidth() {
		return mDefaultWidth;
	}

	public int GetDefaultHeight() {
		return mDefaultHeight;
	}

	public float GetDpiX() {
		return mDpiX;
	}

	public float GetDpiY() {
		return mDpiY;
	}

	public int GetStdOrientation() {
		int orientation;

		// Rotation 90 maps to rotated right and 270 to rotated left; any unexpected value returns
		// the unknown code.
		switch (mDisplay.getOrientation()) {
		case Surface.ROTATION_0:
			orientation = kOrientationNormal;
			break;
		case Surface.ROTATION_90:
			orientation = kOrientationRotatedRight;
			break;
		case Surface.ROTATION_180:
			orientation = kOrientationUpsideDown;
			break;
		case Surface.ROTATION_270:
			orientation = kOrientationRotatedLeft;
			break;
		default:
			orientation = kOrientationUnknown;
		}

		return orientation;
	}
}
