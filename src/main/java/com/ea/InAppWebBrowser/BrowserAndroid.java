package com.ea.InAppWebBrowser;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Keeps the activity and the view group the in-app browser is shown in.
 */
public class BrowserAndroid {

	public static void Init(Activity p_Activity, ViewGroup p_ViewGroup) {
		mActivity = p_Activity;
		mViewGroup = p_ViewGroup;
	}

	public static Activity mActivity;
	public static ViewGroup mViewGroup;
}
