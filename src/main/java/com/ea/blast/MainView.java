package com.ea.blast;

import android.opengl.GLSurfaceView;

/**
 * The game's GL view: the engine draws into it through an AndroidRenderer.
 */
public class MainView extends GLSurfaceView {

	public MainView(MainActivity activity) {
		super(activity);
		setEGLContextClientVersion(ApiVersion.nGlApiMajorVersion);
		setRenderer(new AndroidRenderer(activity));
	}

	/**
	 * Ends the GL thread before the process exits.
	 */
	public void onDestroy() {
		onDetachedFromWindow();
	}
}
