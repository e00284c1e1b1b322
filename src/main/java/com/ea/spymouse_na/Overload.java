package com.ea.spymouse_na;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Once the content is ready, tells the player when the system is low on memory; the game goes on
 * either way.
 */
class Overload {

	static void check(Activity activity) {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		if (memoryInfo.lowMemory) {
			new AlertDialog.Builder(activity).setTitle("内存不足").setMessage("系统内存不足，游戏可能运行缓慢。").setPositiveButton("确定", null).show();
		}
	}
}
