/*
 * Callback that reports which photo action the user chose, by index.
 */
package com.example.iqboardcamera.Interface;

public interface IQBoardPhotoClickInterface {
	//0代表保存照片，1代表插入到当前课件，2代表保存到服务器作业
	public void clickStyle(int index);
}
