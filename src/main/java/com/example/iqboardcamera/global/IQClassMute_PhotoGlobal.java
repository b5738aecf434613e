/*
 * Hands a captured photo's name on for further use, choosing the route by the static style mode.
 * In style 2 the name goes out through a broadcast. In every other style it is wrapped in a
 * bitmap-data object and passed to the shared public-function helper. The photoStyle argument is
 * forwarded unchanged on both routes.
 */
package com.example.iqboardcamera.global;

import android.content.Context;

import com.example.iqboardcamera.IQBoardPhotoPublicFunction;
import com.example.iqboardphoto.broadcast.IQBoardPhotoBitmapData;
import com.example.iqboardphoto.broadcast.IQBoardPhotoSendPhotoNameBroadcast;

public class IQClassMute_PhotoGlobal {

	public static final String photoNameKey="PhotoNameKey";
	public static final String photoStyleKey = "photoStyleKey";
	public static final String IQBoradPhotoBroadcastAction="com.example.iqboardcamera.global.IQBoradPhotoBroadcastAction";
	public static final int SENDUDP = 1;//关闭照相机后是通过udp传拍照图片
	public static final int NOSENDUDP = 2;//关闭照相机后是把拍照图片保存到空白课件上
	

	public static void setCameraOperatorBroadcast(Context context,String photoName,int photoStyle)
	{
		// Only style 2 broadcasts the name; styles 1, 3 and any other value take the else branch,
		// where the name is stored as filePath.
		if (IQBoardPhotoGlobal.style == 2) {  //通过广播发送拍的照片名
	        IQBoardPhotoSendPhotoNameBroadcast sendPhotoNameBroadcast=new IQBoardPhotoSendPhotoNameBroadcast(context);
			sendPhotoNameBroadcast.sendBroadcast(photoName, photoStyle);
		}
	    else{  //插入拍的照片到当前课件里面
	    	IQBoardPhotoBitmapData photoDataObj = new IQBoardPhotoBitmapData();
			photoDataObj.filePath = photoName;
			photoDataObj.style = photoStyle;
			IQBoardPhotoPublicFunction.sendObjectBitmapData(context, photoDataObj);
	    }
	}
}
