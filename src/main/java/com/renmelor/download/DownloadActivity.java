package com.renmelor.download;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ea.spymouse_na.SpyMouseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fetches the content that the asset downloadcontent/config.properties names: each of its
 * comma-separated `files` from its `url` followed by the file's name.
 */
public class DownloadActivity {
	private static final String TAG = "DownloadActivity";

	private final Activity mActivity;
	private File mFolder;
	private Thread mThread;
	private volatile boolean mDestroyed = false;

	public DownloadActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Names the folder the content goes in, under external storage when external is true.
	 */
	public void setAssetPath(String path, boolean external) {
		mFolder = external ? new File(Environment.getExternalStorageDirectory(), path) : new File(path);
	}

	/**
	 * The fetch goes on while the game is paused, so there is nothing to resume.
	 */
	public void onResume() {
	}

	/**
	 * The first call starts the fetch; later calls, made each time the GL surface is made again,
	 * start nothing new. The listener is told on the UI thread of the activity this was made for.
	 */
	public synchronized void init(Activity activity, final Context context, final IDownloadActivity listener, GL10 gl) {
		if (mThread != null) {
			return;
		}
		mThread = new Thread(new Runnable() {
			public void run() {
				final int result = fetch(context) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (!mDestroyed) {
							listener.onResult(SpyMouseActivity.DOWNLOAD_PROPERTIES, result);
						}
					}
				});
			}
		});
		mThread.start();
	}

	/**
	 * Files already in the folder are not fetched again; a file is named as it is only once it is
	 * whole.
	 */
	private boolean fetch(Context context) {
		try {
			Properties config = new Properties();
			try (InputStream stream = context.getAssets().open(SpyMouseActivity.DOWNLOAD_PROPERTIES)) {
				config.load(stream);
			}
			for (String name : config.getProperty("files").trim().split("\\s*,\\s*")) {
				File file = new File(mFolder, name);
				if (mDestroyed) {
					return false;
				}
				if (file.exists()) {
					continue;
				}
				file.getParentFile().mkdirs();
				File part = new File(file.getPath() + ".part");
				try (InputStream in = new URL(config.getProperty("url") + name).openStream();
						OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					for (int count; (count = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, count);
					}
				}
				part.renameTo(file);
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "download failed", e);
			return false;
		}
	}

	/**
	 * Stops the fetch; the listener is told nothing more.
	 */
	public void destroyDownloadActvity() {
		mDestroyed = true;
	}
}
