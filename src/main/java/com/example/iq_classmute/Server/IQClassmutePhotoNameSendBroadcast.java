/*
 * Receiver owned by the photo service that listens for photo-name broadcasts. When the style asks
 * for a UDP send, it opens a native UDP client, sends a 4-byte length followed by the name bytes,
 * and closes the client. In every case it then rebroadcasts UPDATEPHOTO with the name, which
 * Table's receiver turns into a gallery entry.
 */
package com.example.iq_classmute.Server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.example.iq_classmute.Socket.Udp.Client.IQClassmutePhotoJniUdpClient;
import com.example.iq_classmute.global.IQClassMuteGlobal;
import com.example.iqboardcamera.global.IQClassMute_PhotoGlobal;

/**
 * 从服务端发送广播
 *
 */
class IQClassmutePhotoNameSendBroadcast extends BroadcastReceiver{

	private Context context;
	private boolean isRegist = false;
	private IQClassmuteSendBroadcast iqClassmuteSendBroadcast;
	public IQClassmutePhotoNameSendBroadcast(Context context) {
		super();
		this.context = context;
		isRegist = false;
		iqClassmuteSendBroadcast = new IQClassmuteSendBroadcast(context);
	}

	 /**
	  * Big-endian packing: 300 (0x12C) gives {0, 0, 1, 44}. Negative values keep their
	  * two's-complement bits, so -1 gives four 0xFF bytes.
	  */
	 public static byte[] setIntToByte(int value){
		byte[] intBuffer = new byte[4];
		intBuffer[0] = (byte) ((value >> 24) & 0xFF);
		intBuffer[1] = (byte) ((value >> 16) & 0xFF);
		intBuffer[2] = (byte) ((value >> 8) & 0xFF);
		intBuffer[3] = (byte) ((value >> 0) & 0xFF);
		
		return intBuffer;
		 
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals(IQClassMute_PhotoGlobal.IQBoradPhotoBroadcastAction)){		
 			Bundle bundle = intent.getExtras();
			String name = bundle.getString(IQClassMute_PhotoGlobal.photoNameKey);
			int style = bundle.getInt(IQClassMute_PhotoGlobal.photoStyleKey);
			Log.e("style is 1", "style is " + style);
			if(style == IQClassMute_PhotoGlobal.SENDUDP){
				IQClassmutePhotoJniUdpClient iqClassmutePhotoJniUdpClient = new IQClassmutePhotoJniUdpClient(IQClassMuteGlobal.sendPort, IQClassMuteGlobal.localIp);
				
				// Both the length and writeData(String) use getBytes() with the default charset,
				// so the prefix matches the bytes sent; for example, "a.jpg" gives {0, 0, 0, 5}.
				int len = name.getBytes().length;
				iqClassmutePhotoJniUdpClient.writeData(setIntToByte(len));
				iqClassmutePhotoJniUdpClient.writeData(name);
				// A fresh client is opened for each broadcast and closed after its two writes.
				iqClassmutePhotoJniUdpClient.closeUdpClient();
			}
			// This runs whether or not the UDP send happened.
			iqClassmuteSendBroadcast.sendStyle(IQClassMuteGlobal.UPDATEPHOTO, name);
		}
	}


	/**
	 * 注册广播
	 */
	public void registBroadcast(){
		if(!isRegist){
			
			// The flag is set before registering, so a repeat call skips registration.
			isRegist = true;
			IntentFilter filter = new IntentFilter(IQClassMute_PhotoGlobal.IQBoradPhotoBroadcastAction);
			context.registerReceiver(this, filter);
			
		}
	}
		
	/**
	 * 注销广播
	 */
	public void unRegistBroadcast(){
		if(isRegist){
			context.unregisterReceiver(this);
		}
	}

}
