/*
 * Serializable carrier for one photo, given either as a file path or as raw bytes, with style
 * choosing which.
 */
package com.example.iqboardphoto.broadcast;

import java.io.Serializable;

public class IQBoardPhotoBitmapData implements Serializable {

	public int style;// 1 路径 2 byte[]
	public String filePath;
	public byte[] data;
	public int sendStyle;
	public int allLen;

	public IQBoardPhotoBitmapData() {
		style = 2;
		filePath = null;
		data = null;
	}

}
