package com.example.iqboardcamera.global;

import com.example.iqboardphoto.language.IQBoarePhotoInternational;

public class IQBoardPhotoGlobal {

	/****intent key*********/
	public static final String camceraId="CameraId";
	public static final String languageId="languageId";
	public static final String PhotoFloderPathKey="PhotoFloderPathKey";
	public static int style=1;
	
	public static String[] getSelectData()
	{

		String[] selectData=null;
		
		switch (style) {
		case 1:
		case 2:
			selectData=new String[]{
					IQBoarePhotoInternational.getLanStr("save"),
					IQBoarePhotoInternational.getLanStr("InsertBoard"),
				};
			break;
		case 3:
			selectData=new String[]{
					IQBoarePhotoInternational.getLanStr("save"),
					IQBoarePhotoInternational.getLanStr("InsertBoard"),
					IQBoarePhotoInternational.getLanStr("sendServer")
				};
			break;
		}
		return selectData;
	}
	
	public static String getSaveWarningMessg()
	{
		String message;
		if (style == 3) {
			 message=IQBoarePhotoInternational.getLanStr("saveToHomeWork");
		} else {
			 message=IQBoarePhotoInternational.getLanStr("fileSaveSuccess");
		}
		return message;
	}
	
	public static String getPhotoGrallyTitle()
	{
		String photoGrallyTitle;
		if (style == 3) {
			photoGrallyTitle=IQBoarePhotoInternational.getLanStr("homeWork");
		} else {
			photoGrallyTitle=IQBoarePhotoInternational.getLanStr("PhotoManager");
		}
		return photoGrallyTitle;
	}
}
