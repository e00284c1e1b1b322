/*
 * Forwards each GLSurfaceView render callback to native code, and on the first surface creation
 * installs a handler on the GL thread that ends the process on any uncaught exception.
 */
package com.ea.blast;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AndroidRenderer implements GLSurfaceView.Renderer {
	private static final String LOG_TAG = "EAMCore/AndroidRenderer";

	private MainActivity mActivity;

	private boolean mExceptionSet = false;

	public AndroidRenderer(MainActivity activity) {
		mActivity = activity;
	}

	public void onDrawFrame(GL10 gl) {
		NativeOnDrawFrame();
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		NativeOnSurfaceChanged(w, h);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The flag keeps the handler from being installed again when the surface is recreated,
		// e.g. after a pause.
		if (!mExceptionSet) {
			Thread.currentThread().setUncaughtExceptionHandler(new GLExceptionHandler());
			mExceptionSet = true;
		}

		NativeOnSurfaceCreated();
	}

	public class GLExceptionHandler implements Thread.UncaughtExceptionHandler {
		public void uncaughtException(Thread t, Throwable e) {
			// Ends the whole process with status zero instead of letting only the GL thread die.
			mExceptionSet = false;
			System.exit(0);
		}
	}

	public native void NativeOnDrawFrame();
	public native void NativeOnSurfaceChanged(int w, int h);
	public native void NativeOnSurfaceCreated();
}
