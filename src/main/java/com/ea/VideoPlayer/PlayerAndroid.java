/*
 * Shows a video inside an Android view hierarchy on behalf of native code. Startup stores the
 * Activity and parent ViewGroup in static fields shared by every player, so it must run before
 * init. init, play and destroy post their work to the UI thread, where init builds a
 * RelativeLayout holding a PlayerAndroidHelper. pause, stop and isPlaying act on the caller's
 * thread and do nothing until that helper exists. Playback completion is forwarded to native code.
 */
package com.ea.VideoPlayer;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;

public class PlayerAndroid implements MediaPlayer.OnCompletionListener {

	PlayerAndroid() {
	}

	public static void Startup(Activity p_Activity, ViewGroup p_ViewGroup) {
		mActivity = p_Activity;
		mViewGroup = p_ViewGroup;
		StartupNativeImpl();
	}

	private static native void StartupNativeImpl();

	public static void Shutdown() {
		ShutdownNativeImpl();
	}

	private static native void ShutdownNativeImpl();

	/**
	 * Width and height size the helper view, and X and Y become its left and top margins, in
	 * pixels. runOnUiThread runs posted work in order, so a play called after init finds the
	 * helper created.
	 */
	public void init(final String p_Path, final int p_X, final int p_Y, final int p_Width, final int p_Height,
			final int p_Rotation) {
		final PlayerAndroid player = this;

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				mLayout = new RelativeLayout(mActivity);
				mViewGroup.addView(mLayout);

				mPlayerAndroidHelper = new PlayerAndroidHelper(mActivity);
				mPlayerAndroidHelper.setOnCompletionListener(player);
				mPlayerAndroidHelper.requestFocus();
				mPlayerAndroidHelper.setZOrderOnTop(true);

				// The prefix is 11 characters long, so "appbundle:/intro.mp4" opens asset
				// "intro.mp4". Any other path goes to setVideoPath.
				if (p_Path.startsWith("appbundle:/")) {
					String path = p_Path.substring(11, p_Path.length());

					AssetFileDescriptor assetFileDescriptor = null;
					try {
						assetFileDescriptor = mActivity.getAssets().openFd(path);
					} catch (IOException exc) {
						Log.e("VideoPlayer", "asset == null: " + exc.toString());
						// On a missing asset, this return leaves the empty layout attached and the
						// helper never added to it.
						return;
					}

					mPlayerAndroidHelper.setVideoAsset(assetFileDescriptor);
				} else {
					mPlayerAndroidHelper.setVideoPath(p_Path);
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(p_Width, p_Height);
				params.leftMargin = p_X;
				params.topMargin = p_Y;

				mLayout.addView(mPlayerAndroidHelper, params);
			}
		};

		mActivity.runOnUiThread(runnable);
	}

	/**
	 * Undoes init's attachment from the inside out: helper out of the layout, then layout out of
	 * the ViewGroup.
	 */
	public void destroy() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				mPlayerAndroidHelper.destroy();
				mLayout.removeView(mPlayerAndroidHelper);
				mViewGroup.removeView(mLayout);

				mLayout = null;
			}
		};

		mActivity.runOnUiThread(runnable);
	}

	public void play() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				mPlayerAndroidHelper.start();
			}
		};

		mActivity.runOnUiThread(runnable);
	}

	public void pause() {
		if (mPlayerAndroidHelper != null) {
			mPlayerAndroidHelper.pause();
		}
	}

	public void stop() {
		if (mPlayerAndroidHelper != null) {
			mPlayerAndroidHelper.stop();
		}
	}

	/**
	 * Returns false until init's UI-thread work has created the helper.
	 */
	public boolean isPlaying() {
		return mPlayerAndroidHelper == null ? false : mPlayerAndroidHelper.isPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer mp_MediaPlayer) {
		OnCompletionNativeImpl();
	}

	public native void OnCompletionNativeImpl();

	public PlayerAndroidHelper mPlayerAndroidHelper;
	public RelativeLayout mLayout;

	public static Activity mActivity;
	public static ViewGroup mViewGroup;
}
