/*
 * Holds shared constants: a loopback address, two port numbers, a broadcast action string with two
 * extra keys, and three integer codes (1, 2, 3) for taking, showing and updating a photo.
 */
package com.example.iq_classmute.global;

/**
 * The fields are static final and set from constant expressions, so Java copies their values into
 * the classes that use them; after changing one, those classes must be recompiled.
 */
public class IQClassMuteGlobal 
{

	/**************************************************/
	//本地IP
	public final static String localIp             = "127.0.0.1";
	
	//服务器接收数据端口
	public final static int serverRecvPort          = 15200;
	
	//从服务器接收数据端口
	public final static int sendPort                = 10137;
	
	/**************************************************/
	
	/**************************************************/
	//IQClassmuteSendBroadcast的Action
	public final static String IQClassmuteSendBroadcastAction = "com.example.iq_classmute.Server.IQClassmuteSendBroadcast";
	
	//待发送内容的Key地址
	public final static String pathKey           = "pathKey";
	//待发送内容的Key类型
	public final static String styleKey          = "style";
	
	/**************************************************/
	
	/**************************************************/
	//拍照
	public final static int TAKEPHOTO         = 1;
	//显示照片
	public final static int SHOWPHOTO         = 2;
	//更新照片
	public final static int UPDATEPHOTO       = 3;
	/**************************************************/
}
