/*
 * Started, unbound service (onBind returns null) that owns a native UDP server. onCreate builds
 * the server, the photo-name receiver and the broadcast sender, starts the receive thread and
 * registers the receiver. The thread loops, reading a style from UDP and rebroadcasting it with no
 * path. onDestroy releases the native server and sets the stop flag on another thread, then
 * unregisters the receiver.
 */
package com.example.iq_classmute.Server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.example.iq_classmute.Socket.Udp.Server.IQClassmutePhotoJniUdpServer;
import com.example.iq_classmute.global.IQClassMuteGlobal;

public class IQClassmutePhotoServer extends Service {    
	private UdpServerThread udpServerThread;
	private IQClassmutePhotoJniUdpServer iqClassmutePhotoJniUdpServer;
	private IQClassmutePhotoNameSendBroadcast iqClassmutePhotoNameSendBroadcast;
	private IQClassmuteSendBroadcast iqClassmuteSendBroadcast;
	/**
	 * Static, so the guard covers every caller in the process: startServer sets it and stopServer
	 * clears it.
	 */
	private static boolean isStart = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		iqClassmutePhotoJniUdpServer = new IQClassmutePhotoJniUdpServer(IQClassMuteGlobal.serverRecvPort, IQClassMuteGlobal.localIp);
		iqClassmutePhotoNameSendBroadcast = new IQClassmutePhotoNameSendBroadcast(this);
		// The thread is created before the sender is assigned but started after it, so run always
		// finds iqClassmuteSendBroadcast set.
		udpServerThread = new UdpServerThread();
		iqClassmuteSendBroadcast = new IQClassmuteSendBroadcast(this);
		udpServerThread.start();
		iqClassmutePhotoNameSendBroadcast.registBroadcast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		 // Release and the stop flag run off the calling thread; the loop checks isStop only
		 // between reads, so it ends after the current read returns.
		 new Thread(){
			 public void run() {
				 super.run();
				 iqClassmutePhotoJniUdpServer.releaseServerThread();
				 udpServerThread.isStop = true;
			 };
		 }.start();		 
		 iqClassmutePhotoNameSendBroadcast.unRegistBroadcast();
	}
	
	/**
	 * 启动Server
	 */
	public static void startServer(Context context){		
		// Repeat calls while the flag is set send no second startService.
		if(!isStart){
		 isStart = true;
	     Intent i = new Intent();
	     i.setClass(context, IQClassmutePhotoServer.class);
	     context.startService(i);
		}
	}
	
	/**
	 * 停止Server
	 */
	public static void stopServer(Context context){
		 if(isStart){
			 isStart = false;
			    Intent i = new Intent();
	            i.setClass(context, IQClassmutePhotoServer.class);
	            context.stopService(i);
		 }
		 
	}

	/**
	 * UDP服务器端接受数据线程
	 *
	 */
	private class UdpServerThread extends Thread{
    	
    	boolean isStop = false;
    	
		@Override
		public void run() {
			super.run();
		    
			// If the native server fails to start, the thread ends without broadcasting anything.
			boolean isStart = iqClassmutePhotoJniUdpServer.startUdpServer();
			if(!isStart){
				return;
			}
		    
	        while(!isStop)
	        {
	        	// Each received style is rebroadcast with a null path.
	        	int style = iqClassmutePhotoJniUdpServer.getUdpETPDData();
	        	iqClassmuteSendBroadcast.sendStyle(style, null);
	        	
	        }
	        
		}
    	
    	
    }
	
	
	
}
