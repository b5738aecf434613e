/*
 * Broadcasts a photo path and a style code to receivers registered for the action held in
 * IQClassMute_PhotoGlobal, packing both into one bundle and intent created once in the
 * constructor.
 */
package com.example.iqboardphoto.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.iqboardcamera.global.IQClassMute_PhotoGlobal;

/**
 * 发送拍摄图片路径
 */
public class IQBoardPhotoSendPhotoNameBroadcast {
	private Bundle bundle;
	private Intent intent;
	private Context context;
	private String photoName;
	
	public IQBoardPhotoSendPhotoNameBroadcast(Context mContext){
		context = mContext;
		intent=new Intent(IQClassMute_PhotoGlobal.IQBoradPhotoBroadcastAction);
		bundle = new Bundle();
	}
	
	/**
	 * The same bundle and intent are reused on every call, so each call overwrites the previous
	 * name and style before sending.
	 */
	public void sendBroadcast(String photoName,int photoStyle){
		Log.e("path is ", "PATH IS " + photoName);
		bundle.putString(IQClassMute_PhotoGlobal.photoNameKey, photoName);
		bundle.putInt(IQClassMute_PhotoGlobal.photoStyleKey, photoStyle);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
}
