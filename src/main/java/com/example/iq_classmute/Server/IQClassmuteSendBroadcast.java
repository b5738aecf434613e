/*
 * Reuses one Intent and Bundle for the IQClassmuteSendBroadcastAction broadcast; every call
 * overwrites the style and path and then sends.
 */
package com.example.iq_classmute.Server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.iq_classmute.global.IQClassMuteGlobal;

/**
 * 发送Broadcast
 *
 */
class IQClassmuteSendBroadcast{

	private Context context;
	private Intent sendIntent;
	private Bundle sendBundle;
	
	public IQClassmuteSendBroadcast(Context context){
		this.context = context;
		sendIntent = new Intent(IQClassMuteGlobal.IQClassmuteSendBroadcastAction);
		sendBundle = new Bundle();
	}
	
	/**
	 * 根据style的不同发送不同的数据
	 * @param style 数据类型
	 * @param path 照片路径
	 */
	public void sendStyle(int style, String path){
		sendBundle.putInt(IQClassMuteGlobal.styleKey, style);
		// Written on every call, so a null path replaces the previous one instead of leaving it
		// behind.
		sendBundle.putString(IQClassMuteGlobal.pathKey, path);
		sendIntent.putExtras(sendBundle);
		context.sendBroadcast(sendIntent);		
	}
}
