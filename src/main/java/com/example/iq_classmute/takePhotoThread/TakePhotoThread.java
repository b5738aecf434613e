/*
 * Wraps a native photo thread through JNI. The constructor gets an int id from the native library,
 * and each public method passes that id to its native counterpart. threadId is -1 only before that
 * first native call returns.
 */
package com.example.iq_classmute.takePhotoThread;

import android.util.Log;

public class TakePhotoThread 
{
	private int threadId = -1;
	
	static
	{
		System.loadLibrary("IQClassmuteTakePhotoThread");
	}
	public TakePhotoThread()
	{
		threadId = jniGetPhotoThread();
		
		Log.e("thread is i s","treadId is "+threadId);
	}
	
	public void takePhoto()
	{
		takePhoto(threadId);
	}
	
	public void showPhoto()
	{
		showPhoto(threadId);
	}
	
	public void startPhotoThread()
	{
		startPhotoThread(threadId);
	}
	
	public void stopPhoto()
	{
		stopPhotoThread(threadId);
	}
	
	public void releasePhotoThread()
	{
		// Stops the native thread before releasing it, so a single call does both steps in that
		// order.
		stopPhoto();
		releasePhotoThread(threadId);
	}
	
	private native int jniGetPhotoThread();
	//拍照
	private native void takePhoto(int threadId);
	//显示
    private native void showPhoto(int threadId);
    //启动线程
    private native void startPhotoThread(int threadId);
    //停止线程
    private native void stopPhotoThread(int threadId);
    //释放线程
    private native void releasePhotoThread(int threadId);
}
