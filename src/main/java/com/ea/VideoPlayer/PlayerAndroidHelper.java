/*
 * Wraps one MediaPlayer in a SurfaceView. The player is made along with the view. setVideoPath or
 * setVideoAsset gives it a source and prepares it synchronously. The player draws only while the
 * holder callback has the surface attached. Playback calls pass straight through to the player.
 * destroy detaches the callback and releases the player, after which the player cannot be used
 * again.
 */
package com.ea.VideoPlayer;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A view that plays one video with a MediaPlayer, from a file path or an asset.
 */
public class PlayerAndroidHelper extends SurfaceView implements SurfaceHolder.Callback {

	public PlayerAndroidHelper(Activity p_Activity) {
		super(p_Activity);
		getHolder().addCallback(this);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener p_Listener) {
		mMediaPlayer.setOnCompletionListener(p_Listener);
	}

	/**
	 * Only the slice of the descriptor from getStartOffset, getLength bytes long, is read, because
	 * an asset can sit inside a larger file. An IOException is logged and leaves the player
	 * unprepared.
	 */
	public void setVideoAsset(AssetFileDescriptor p_Asset) {
		try {
			mMediaPlayer.setDataSource(p_Asset.getFileDescriptor(), p_Asset.getStartOffset(), p_Asset.getLength());
			mMediaPlayer.prepare();
		} catch (IOException exc) {
			Log.e("VideoPlayer", "cannot open asset: " + exc.toString());
		}
	}

	public void setVideoPath(String p_Path) {
		try {
			mMediaPlayer.setDataSource(p_Path);
			mMediaPlayer.prepare();
		} catch (IOException exc) {
			Log.e("VideoPlayer", "cannot open " + p_Path + ": " + exc.toString());
		}
	}

	public void start() {
		mMediaPlayer.start();
	}

	public void pause() {
		mMediaPlayer.pause();
	}

	public void stop() {
		mMediaPlayer.stop();
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public void destroy() {
		// The callback is removed before the release, so a later surfaceDestroyed cannot call
		// setDisplay on the released player.
		getHolder().removeCallback(this);
		mMediaPlayer.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder p_Holder) {
		// The player renders into the holder only from this callback until surfaceDestroyed.
		mMediaPlayer.setDisplay(p_Holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder p_Holder, int p_Format, int p_Width, int p_Height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder p_Holder) {
		// Detaching here keeps the player from drawing into a surface that no longer exists.
		mMediaPlayer.setDisplay(null);
	}

	/**
	 * The player is created with the view, so the setters and the listener can be set before any
	 * surface exists.
	 */
	private final MediaPlayer mMediaPlayer = new MediaPlayer();
}
