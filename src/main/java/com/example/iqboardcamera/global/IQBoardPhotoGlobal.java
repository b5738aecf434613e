/*
 * Holds the intent extra keys and a mutable static style mode that selects which localized menu
 * labels, save message and gallery title the photo screens show. Style 3 adds a server option to
 * the menu and switches the message and title to homework wording. Styles 1 and 2 show the same
 * two-item menu.
 */
package com.example.iqboardcamera.global;

import com.example.iqboardphoto.language.IQBoarePhotoInternational;

public class IQBoardPhotoGlobal {

	/****intent key*********/
	public static final String cameraId="CameraId";
	public static final String languageId="languageId";
	public static final String PhotoFolderPathKey="PhotoFloderPathKey";
	/**
	 * Set from the launching intent's "style" extra in the activity, and also read by the
	 * broadcast helper.
	 */
	public static int style=1;
	
	public static String[] getSelectData()
	{

		String[] selectData=null;
		
		// Any style other than 1, 2 or 3 matches no case, so the method returns null and callers
		// must handle that.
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
	
	public static String getPhotoGalleryTitle()
	{
		String photoGalleryTitle;
		if (style == 3) {
			photoGalleryTitle=IQBoarePhotoInternational.getLanStr("homeWork");
		} else {
			photoGalleryTitle=IQBoarePhotoInternational.getLanStr("PhotoManager");
		}
		return photoGalleryTitle;
	}
}
