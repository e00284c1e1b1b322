/*
 * Extracts the bundled data.zip asset into the data folder on external storage. The constructor
 * starts a worker thread at once. run unzips, then posts onResult with RESULT_OK or
 * RESULT_CANCELED through the given handler, so the listener is called on that handler's thread.
 * Extraction is refused before any file is written when free space is below the required size.
 */
package com.ea.spymouse_na;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.renmelor.download.IDownloadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the data.zip asset into DATA_FOLDER on external storage on a worker thread; the listener
 * is told through the handler.
 */
class ContentUnzip implements Runnable {
	private static final String TAG = "ContentUnzip";

	private final Activity mActivity;
	private final IDownloadActivity mListener;
	private final Handler mHandler;

	ContentUnzip(Activity activity, IDownloadActivity listener, Handler handler) {
		mActivity = activity;
		mListener = listener;
		mHandler = handler;
		// The thread starts inside the constructor, so every field must be assigned before this
		// line.
		new Thread(this).start();
	}

	public void run() {
		final int result = unzip() ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onResult(SpyMouseActivity.INNER_DATA_ZIP, result);
			}
		});
	}

	/**
	 * Needs UNPACK_DATA_SIZE MB free on external storage.
	 */
	private boolean unzip() {
		File storage = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(storage.getPath());
		// Available blocks are cast to long before multiplying, so large volumes cannot overflow
		// int. UNPACK_DATA_SIZE is in megabytes; a value of 50, for example, needs 52,428,800 free
		// bytes.
		if ((long) stat.getAvailableBlocks() * stat.getBlockSize() < SpyMouseActivity.UNPACK_DATA_SIZE * 1024L * 1024L) {
			Log.e(TAG, "not enough free space for the content");
			return false;
		}
		File folder = new File(storage, SpyMouseActivity.DATA_FOLDER);
		try (ZipInputStream zip = new ZipInputStream(mActivity.getAssets().open(SpyMouseActivity.INNER_DATA_ZIP))) {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made for every file, because an archive need not list a
				// directory entry before the files inside it.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					// read returns -1 at the end of the current entry, so this loop copies exactly
					// one entry.
					for (int count; (count = zip.read(buffer)) > 0; ) {
						out.write(buffer, 0, count);
					}
				}
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "cannot unpack " + SpyMouseActivity.INNER_DATA_ZIP, e);
			return false;
		}
	}
}
