/*
 * Hosts the game: it keeps one static instance, builds a frame layout that holds the GL view, and
 * forwards lifecycle, focus, memory, orientation, key and touch events to native code or to helper
 * objects. A second onCreate while an activity exists asks native code to exit and then kills the
 * process. onDestroy shuts down storage and EAIO and ends the process with the native exit code. A
 * receiver ends the process when media is unmounted and the app is installed on external storage.
 */
package com.ea.blast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.ea.EAIO.EAIO;
import com.ea.EAMIO.StorageDirectory;

public class MainActivity extends Activity {
	private static final String DEBUG_LOG_TAG = "EAMCore/MainActivity";
	private static final boolean DEBUG_LOG_ENABLED = false;

	/**
	 * Holds the last known configuration orientation, so native code is told only when it actually
	 * changes.
	 */
	private int mConfigurationOrientation = Configuration.ORIENTATION_UNDEFINED;

	private void Log(String l) {
		if (DEBUG_LOG_ENABLED) {
			Log.i(DEBUG_LOG_TAG, l);
		}
	}

	/**
	 * Set in onCreate; DisplayAndroidDelegate and NotificationAndroid read it as the current
	 * activity.
	 */
	public static MainActivity instance = null;

	// The drawing view
	
	public MainView mGLView;
	public FrameLayout mFrameLayout;
	
	private PhysicalKeyboardAndroid mPhysicalKeyboard;
	private TouchSurfaceAndroid mTouchSurface;

	// Singleton
	
	protected static boolean activityExists = false;
	/**
	 * activitySuspended is true from onPause until the next onResume.
	 */
	protected static boolean activitySuspended = false;

	// Receiver
	
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			// Only unmount matters here; mount broadcasts also match the filter but are ignored.
			if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				if (IsAppInstalledOnSdCard()) {
					System.exit(1);
				}
			} 
		}
		
	};

	// INHERITED CALLBACKS
	
	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Log("onCreate");
		
		// activityExists is never cleared, so any later onCreate in the same process ends the
		// process instead of running a second copy.
		if (activityExists){
			NativeOsExit();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else{
			// Window features must be requested before setContentView, so these preferences are
			// set first.
			SetCommonPreferences();
			
			instance = this;
			mConfigurationOrientation = getResources().getConfiguration().orientation;
				
			// EAIO and StorageDirectory start before NativeOnCreate, and onDestroy shuts them down
			// in reverse order.
			EAIO.Startup(this);
			StorageDirectory.Startup(this);
			NativeOnCreate();

			mGLView = new MainView(this);
			mGLView.setFocusable(true);
			mGLView.setFocusableInTouchMode(true);
			
			mFrameLayout = new FrameLayout(this);
			mFrameLayout.addView(mGLView);
			setContentView(mFrameLayout);

			// Media broadcasts carry a file URI, so the filter needs the file scheme to match
			// them.
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			filter.addDataScheme("file"); 
			filter.addDataAuthority("*", null);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			registerReceiver(mBroadcastReceiver, filter);

			mPhysicalKeyboard = new PhysicalKeyboardAndroid();
			mTouchSurface = new TouchSurfaceAndroid();

			activityExists = true;
		}
	}
	
	@Override
	protected void onResume (){
		Log("onResume...");
		// The Java resume runs before the native and GL resume; onPause uses the mirror order,
		// with super.onPause last.
		activitySuspended = false;

		super.onResume();
		NativeOnResume();
		mGLView.onResume();
		Log("...onResume");
	}

	@Override
	protected void onPause (){
		Log("onPause...");
		activitySuspended = true;
		// Hides the soft keyboard so it is not left open over the paused game.
		ForceHideVirtualKeyboard();
		NativeOnPause();
		mGLView.onPause();
		super.onPause();
		Log("...onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log("onStop");
		NativeOnStop();
	}	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log("onDestroy");
		unregisterReceiver(mBroadcastReceiver);
		StorageDirectory.Shutdown();
		EAIO.Shutdown();
		
		mGLView.onDestroy();
		
		// Ends the process with the code that native code returns, so the activity is never
		// reused.
		System.exit(NativeGetExitCode());
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		Log("onWindowFocusChanged");
		NativeOnWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onLowMemory (){
		Log("onLowMemory");
		NativeOnLowMemory();
	}
	

    private void ForceHideVirtualKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Also keeps the keyboard hidden when the window next gains focus, even when no view had
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

	public boolean IsAppInstalledOnSdCard() {
		final PackageManager pm = this.getPackageManager();
		boolean isOnSDCard = false;
		try {
			ApplicationInfo info = pm.getApplicationInfo(this.getPackageName(), 0);
			// Returns false if the package lookup fails.
			if((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
			    isOnSDCard = true;            
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isOnSDCard;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The super result is ignored; the keyboard helper decides whether the event was consumed.
		super.onKeyDown(keyCode, event);
		return mPhysicalKeyboard.OnKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		return mPhysicalKeyboard.OnKeyUp(keyCode, event);
	}
	
	/**
	 * The empty body stops the default back action from finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mTouchSurface.onTouchEvent(event);
		// Every touch is reported as consumed.
		return true;
	}	

	@Override
	protected void onSaveInstanceState (Bundle outState){
		// Nothing is saved, and super is not called, so view state is not stored either.
		Log("onSaveInstanceState");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log("onConfigurationChanged");

		mPhysicalKeyboard.onConfigurationChanged(newConfig);

		// Native code hears only real orientation changes, not keyboard or other configuration
		// changes.
		if (mConfigurationOrientation != newConfig.orientation) {
			mConfigurationOrientation = newConfig.orientation;
			NativeOnOrientationChanged();
		}
	}

	// PRIVATE
	private void SetCommonPreferences() {
		// No Title Bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Turn Off Notifications Bar
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Volume keys adjust the music stream, which is the stream the audio track uses.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public static MainActivity GetInstance() {
		return instance;
	}
	
	public native void NativeOnCreate();
	public native int NativeGetExitCode();
	public native void NativeOnResume();
	public native void NativeOnPause();
	public native void NativeOnStop();
	public native void NativeOnWindowFocusChanged(boolean focused);
	public native void NativeOnLowMemory();
	public native void NativeOsExit();
	public native void NativeOnOrientationChanged();
}
