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
	public static final int NOSENDDP = 2;//关闭照相机后是把拍照图片保存到空白课件上
	

	public static void setCameraOperatorBroadcast(Context context,String photoNmae,int photoStyle)
	{
		if (IQBoardPhotoGlobal.style == 2) {  //通过广播发送拍的照片名
	        IQBoardPhotoSendPhotoNameBroadcast sendPhotoNameBroadCast=new IQBoardPhotoSendPhotoNameBroadcast(context);
			sendPhotoNameBroadCast.sendBroadcast(photoNmae, photoStyle);
		}
	    else{  //插入拍的照片到当前课件里面
	    	IQBoardPhotoBitmapData photoDataObj = new IQBoardPhotoBitmapData();
			photoDataObj.filePath = photoNmae;
			photoDataObj.style = photoStyle;
			IQBoardPhotoPublicFunction.sendOjectBitmapData(context, photoDataObj);
	    }
	}
}
