/*
 * 替身 (stand-in): 百度统计 StatService, 这里没有统计服务器, 只记日志。
 * (com.baidu.mobstat:mtj-sdk 是为 Android dex 编的, 通不过 JVM 的字节码校验)
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Each method here only writes a debug log line, unlike Baidu's SDK, which records and sends
 * statistics.
 */
public class StatService {

	private static final String TAG = "StatService";

	public static void setSessionTimeOut(int seconds) {
		Log.d(TAG, "session timeout " + seconds);
	}

	public static void setOn(Context context, int exceptionType) {
		Log.d(TAG, "on " + exceptionType);
	}

	public static void setLogSenderDelayed(int seconds) {
		Log.d(TAG, "log sender delayed " + seconds);
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
		Log.d(TAG, "strategy " + strategy);
	}

	public static void setDebugOn(boolean debug) {
		Log.d(TAG, "debug " + debug);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context);
	}
}
