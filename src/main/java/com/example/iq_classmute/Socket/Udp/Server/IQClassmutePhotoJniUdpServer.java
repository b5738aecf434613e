/*
 * Wraps a native UDP server reached through JNI. The constructor asks the native library for an
 * int handle to a server thread, and every public method passes that handle to its matching native
 * function, so the object must be built before any other call.
 */
package com.example.iq_classmute.Socket.Udp.Server;

public class IQClassmutePhotoJniUdpServer 
{
	int serverThreadAddr;
	
	/**
	 * Loads the native library once, when the class is first used, so the native methods are bound
	 * before the constructor calls getServerThread.
	 */
	static
	{
		System.loadLibrary("IQClassmuteUdpServer");
	}
	public IQClassmutePhotoJniUdpServer(int serverPort,String serverAddr)
	{
		serverThreadAddr = getServerThread(serverPort, serverAddr);
	}
	
	public void startUdpThread()
	{
		startThread(serverThreadAddr);
	}
	
	public void stopUdpThread()
	{
		stopThread(serverThreadAddr);
	}
	
	public void releaseServerThread()
	{
		releaseServerThread(serverThreadAddr);
	}
	
	public int getUdpETPDData()
	{
		return getETPDData(serverThreadAddr);
	}
	
	public boolean startUdpServer()
	{
		return startUdpServer(serverThreadAddr);
	}
	
	private native int getServerThread(int serverPort,String serverAddr);
	private native void startThread(int threadAddr);
	private native void stopThread(int threadAddr);
	private native void releaseServerThread(int threadAddr);
	private native boolean startUdpServer(int threadAddr);
	private native int getETPDData(int threadAddr);
}
