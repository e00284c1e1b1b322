package com.ea.blast;

import android.view.MotionEvent;

/**
 * Hands each pointer of a touch event to the engine.
 */
public class TouchSurfaceAndroid {

	/**
	 * The pointer the event is about gets its action; the others are reported as moved.
	 */
	public void onTouchEvent(MotionEvent event) {
		int actionIndex = event.getActionIndex();
		for (int i = 0; i < event.getPointerCount(); i++) {
			int action = (i == actionIndex) ? event.getActionMasked() : MotionEvent.ACTION_MOVE;
			NativeOnPointerEvent(action, event.getPointerId(i), event.getX(i), event.getY(i));
		}
	}

	private native void NativeOnPointerEvent(int action, int pointerId, float x, float y);
}
