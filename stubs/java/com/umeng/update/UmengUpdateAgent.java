/*
 * 替身 (stand-in): 友盟自动更新。这里没有更新服务器: 只记日志说没有更新。
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	/**
	 * Ignores context and never prompts.
	 */
	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update server, no update");
	}
}
