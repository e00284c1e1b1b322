/*
 * Holds one Android activity in a static field and uses it to estimate device memory, look up the
 * installed app version and save pixel arrays to the shared image collection as JPEG files,
 * alongside a content-ready flag kept in a static field. The constructor must run before
 * getTotalMemory, getVersion or saveImage, since all three read that static activity. Each
 * construction also clears the cached memory total and the flag.
 */
package com.renmelor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Debug;
import android.provider.MediaStore;
import android.util.Log;

import java.io.OutputStream;
import java.util.List;

public class Query 
{
	private static Activity activity;
	
	/**
	 * Starts false on construction and changes only through setContentReady.
	 */
	private static boolean contentReady;

	/**
	 * Cached result of getTotalMemory in kilobytes; zero means it has not been computed yet.
	 */
	private static long totalMemory;
	
	/**
	 * Every instance writes the same static fields, so a later construction replaces the activity
	 * seen by all the static methods.
	 */
	public Query(Activity activity)
	{
		Query.activity = activity;
		contentReady = false;
		totalMemory = 0;
	}
	
	public static long getTotalMemory()
	{
		// A sum that comes out as zero is never cached, so it would be recomputed on every call.
		if(totalMemory == 0)
		{
	        ActivityManager activityManager = (ActivityManager) activity.getSystemService( Activity.ACTIVITY_SERVICE );
	        MemoryInfo mi = new MemoryInfo();
	        activityManager.getMemoryInfo( mi );

	        Log.i("SpyMouse", "MemoryInfo: availMem=" + mi.availMem + " lowMemory=" + mi.lowMemory + " threshold=" + mi.threshold);

	        Log.i("SpyMouse", "MemoryInfo: availMem=" + mi.availMem / 1024 / 1024 + "Mb lowMemory=" + mi.lowMemory + " threshold=" + mi.threshold / 1024 / 1024 + "Mb");

			 
		    List<RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
		    
		 int[] pidsArr = new int[pids.size()];
		 
		    for (int i=0; i<pids.size(); i++) {
		       RunningAppProcessInfo info = pids.get(i);
		       Log.i("SpyMouse", "Process " + i + ": processName=" + info.processName + " pid=" + info.pid);
		       pidsArr[i] = info.pid;
		    }
		    
		    // The returned entries line up by index with pidsArr, which is why the loop below can
		    // pair memInfo[i] with pidsArr[i].
		    Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(pidsArr);
		    long TPD=0, TPSS=0, TSD=0;
		    for (int i=0; i<memInfo.length; i++) 
		    {
		    	Log.i("SpyMouse", "Process " + i + ": pid=" + pidsArr[i] + " TPD=" + memInfo[i].getTotalPrivateDirty()/1024 + "Mb TPSS=" + memInfo[i].getTotalPss()/1024 + "Mb TSD=" + memInfo[i].getTotalSharedDirty()/1024 + "Mb");
		    	TPD += memInfo[i].getTotalPrivateDirty();
		    	TPSS += memInfo[i].getTotalPss();
		    	TSD += memInfo[i].getTotalSharedDirty();
		    }
		    Log.i("SpyMouse", "TPD=" + TPD/1024 + "Mb TPSS=" + TPSS/1024 + "Mb TSD=" + TSD/1024 + "Mb");
		    Log.i("SpyMouse", "total?=" + (TPD/1024+TPSS/1024+mi.availMem / 1024 / 1024) + "Mb");
		    
		    // The per-process figures are already in kilobytes, and availMem is in bytes, so it is
		    // divided once. For example, TPD 200000 plus TPSS 300000 plus 1073741824 bytes
		    // (1048576 kB) gives 1548576.
		    totalMemory = TPD + TPSS + (mi.availMem / 1024);
			
		}
		
		return totalMemory;
	}

	/**
	 * Reads versionName from this app's own package entry. If the lookup throws
	 * NameNotFoundException, it returns the fixed fallback string instead.
	 */
	public static String getVersion()
	{
		String versionName;
		
		try 
		{
			PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
			versionName = pinfo.versionName;
		} 
		catch (NameNotFoundException e) 
		{
			e.printStackTrace();
			versionName = "1.0.1";
		}
		
		
		return versionName;
	}

	public static boolean isContentReady() 
	{
		return contentReady;
	}

	/**
	 * Inserts the gallery row first so there is a URI to open. It then builds an ARGB_8888 bitmap
	 * from the pixels and writes it as JPEG at quality 90.
	 */
	public static void saveImage(String imageName, int[] pixels, int width, int height) {
		Log.i("Query", "saveImage(" + imageName + ", " + pixels + "," + width + "," + height + ")");
		ContentValues values = new ContentValues(3);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
		values.put(MediaStore.Images.Media.TITLE, imageName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		try (OutputStream os = activity.getContentResolver().openOutputStream(uri)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} catch (Exception e) {
			Log.e("SpyMouseActivity", "exception while writing image", e);
			// The row inserted above would stay in the gallery as an empty image.
			if (uri != null) {
				activity.getContentResolver().delete(uri, null, null);
			}
			return;
		}
		// Runs only after the JPEG was written without an exception, asking the scanner to index
		// the new item.
		MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{uri.toString()}, null, null);
	}

	public static void setContentReady(boolean contentReady) 
	{
		Query.contentReady = contentReady;
	}
}
