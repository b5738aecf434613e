package com.example.iq_classmute.Socket.Udp.Client;

/**
 * 向原生C++发送Udp数据
 *
 */
public class IQClassmutePhotoJniUdpClient {
	
	static{
		// Every native method below needs this library, so if it fails to load, the class fails to
		// initialize.
		System.loadLibrary("IQClassmuteUdpClient");
	}
	
	/**
	 * Native handle from jniGetUdpClientSocket. It stays -1 only until the constructor assigns it,
	 * and every call passes it back unchanged.
	 */
	private int udpClientAddr = -1;
	
	/**
	 * 构造函数
	 * @param port 绑定端口号
	 * @param ip 连接IP
	 */
	public IQClassmutePhotoJniUdpClient(int port, String ip){
		udpClientAddr = jniGetUdpClientSocket(port, ip);
		jniConnectUdp(udpClientAddr);
	}
	
	/**
	 * 关闭客户端
	 */
	public void closeUdpClient(){
		
		jniCloseClient(udpClientAddr);
	}

	
	/**
	 * 读取Udp Byte数组数据
	 * @return 读取到的byte数据,读取失败返回null
	 */
	public byte[] readData(int len){
		return jniReadDataByte(len, udpClientAddr);
	}
	
	/**
	 * 发送Udp Byte数组数据
	 * 
	 * @param data 需要发送的数据
	 * @return 发送成功的数据长度
	 */
	public int writeData(byte[] data){
		
		return jniWriteDataByte(data, udpClientAddr);
	}
	
	public int writeData(String data){
		// getBytes() uses the platform default charset, so non-ASCII text may be encoded
		// differently on other platforms.
		byte[] byteData = data.getBytes();
		return jniWriteDataByte(byteData, udpClientAddr);
	}
	
	
	
	/**
	 * 获得客户端
	 * @return 客户端地址
	 */
	private native int  jniGetUdpClientSocket(int port, String ip);
	
	/**
	 * 打开客户端
	 * @param clientAddr 客户端地址
	 * @return true: 客户端连接成功， false: 客户端连接失败
	 */
	private native boolean jniConnectUdp(int clientAddr);
	
	/**
	 * 写入Byte数组到客户端
	 * 
	 * @param data 发送的Byte数组数组
	 * @param clientAddr 客户端地址
	 */
	private native int jniWriteDataByte(byte[] data, int clientAddr);
	
	/**
	 * 从客户端读取Byte数组数据
	 * @param clientAddr 客户端地址
	 * @return Byte数组
	 */
	private native byte[] jniReadDataByte(int len, int clientAddr);
	
    /**
     * After this, writes on the same handle return -1, as PhotoServerUdpTest checks.
     */
    private native int jniCloseClient(int clientAddr);
	
}
