package com.example.iqboardphoto.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.example.iqboardcamera.IQBoardPhotoPublicFunction;
import com.example.iqboardcamera.global.IQBoardPhotoGlobal;
import com.example.iqboardphoto.IQBoardPhotoActivity;
import com.example.iqboardphoto.R;

/**
 * Camera selection popup that starts the photo activity with the chosen camera.
 *  
 */
public class IQBoardSelectCameraDialog {
	// Camera selection popup
	private IQBoardPhotoListSelect cameraSelectListDialog;
	// Camera names shown in the popup
	private String[] selectCameraData;
	// Photography interface language
	private int languageId = 0;
	// Activity started after a camera is chosen
	public static Class<?> startCls = IQBoardPhotoActivity.class;
	// Context
	private Context context;
	
	/**
	 * Static, so it is shared by every instance and passed unchanged to the started activity.
	 */
	public static int style = 1;

	private float density;

	// Generic camera name
	public static String CameraName = "\u6444\u50cf\u5934";
	// Number of cameras
	private int cameraSize = 0;
	// Front Camera Name
	public static String frontCamera = "\u524d\u7f6e\u6444\u50cf\u5934";
	// Rear Camera Name
	public static String backCamera = "\u540e\u7f6e\u6444\u50cf\u5934";
	// Without camera
	public static String noCamera = "\u6ca1\u6709\u6444\u50cf\u5934";
	// Photo storage folder
	public static String iqboardPhotoPath = "/mnt/sdcard/IQBoard/IQBoardPhoto/";

	/**
	 * @param context
	 *            Context
	 */
	public IQBoardSelectCameraDialog(Context context) {
		// Getting Constructor context
		this.context = context;
		// Get the screen density
		density = context.getResources().getDisplayMetrics().density;
		// Fill in the camera names
		setSelectData();
		// Build the camera selection popup
		setIQBoardPhotoCameraSelect();
	}

	/**
	 * According to the setup of dp_value into pixels
	 * 
	 * @param dp_value
	 * @return Convert resulting pixel size
	 */
	private int dpTopx(int dp_value) {

		// Rounds to the nearest pixel. For example 200 dp at density 1.5 gives 300.5, which
		// becomes 300 px.
		return (int) (dp_value * density + 0.5f);
	}

	/**
	 * Configuration dialog camera selection
	 */
	private void setSelectData() {
		// With zero cameras, selectCameraData stays null and no popup is built. The show methods
		// then display the noCamera warning instead.
		cameraSize = Camera.getNumberOfCameras();
		if (cameraSize == 0) {
			return;
		}
		selectCameraData = new String[cameraSize];
		for (int i = 0; i < cameraSize; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				selectCameraData[i] = frontCamera;
			} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				selectCameraData[i] = backCamera;
			} else {
				// Cameras facing neither way get the generic name plus their index, for example
				// CameraName + "2".
				selectCameraData[i] = CameraName + i;
			}
		}

	}

	/**
	 * Adapter layout configuration dialog
	 */
	private void setIQBoardPhotoCameraSelect() {
		if (cameraSize == 0) {
			return;
		}

		// Configuration dialog listening events
		IQBoardPhotoListSelect.onClickChangeListener clickChangeListener = new IQBoardPhotoListSelect.onClickChangeListener() {
			@Override
			public void clickChange(int index) {
				// -1 means the popup was dismissed without choosing a camera.
				if (index == -1) {
					return;
				}
				if (startCls == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(context, startCls);
				// Pass camera id, language, photo folder and style
				Bundle bundle = new Bundle();
				// List positions equal camera IDs, because the names were filled in camera index
				// order.
				bundle.putInt(IQBoardPhotoGlobal.cameraId, index);
				bundle.putInt(IQBoardPhotoGlobal.languageId, languageId);
				bundle.putString(IQBoardPhotoGlobal.PhotoFolderPathKey, iqboardPhotoPath);
				bundle.putInt("style", style);
				intent.putExtras(bundle);
				context.startActivity(intent);
				// The item click has already closed the popup. close() checks isShowing, so this
				// call then does nothing.
				cameraSelectListDialog.close();
			}
		};
		cameraSelectListDialog = new IQBoardPhotoListSelect(context,
				selectCameraData, dpTopx(200), clickChangeListener);

		cameraSelectListDialog
				.setListViewBackground(R.drawable.iqboard_photo_select_color);
	}

	/**
	 * An external dialog calls show
	 * 
	 * @param showView
	 *            Anchor view
	 */
	public void show(View showView) {
		if (cameraSize == 0) {
			IQBoardPhotoPublicFunction.WarningDialog(context, noCamera);
			return;
		}
		// Builds a new popup and listener on every show, replacing the previous one.
		setIQBoardPhotoCameraSelect();
		cameraSelectListDialog.show(showView);
	}

	/**
	 * An external dialog calls show
	 * 
	 * @param showView
	 *            Anchor view
	 */
	public void show(View showView, int languageId) {
		if (cameraSize == 0) {
			IQBoardPhotoPublicFunction.WarningDialog(context, noCamera);
			return;
		}
		setIQBoardPhotoCameraSelect();
		cameraSelectListDialog.show(showView);
		// Assigned after showing, but it is read only when an item is clicked, so the ID in effect
		// at that moment is the one passed.
		this.languageId = languageId;

	}

	/**
	 * An external dialog calls showCenter
	 * 
	 * @param showView
	 *            Anchor view
	 */
	public void showCenter(View showView, int languageId) {
		if (cameraSize == 0) {
			IQBoardPhotoPublicFunction.WarningDialog(context, noCamera);
			return;
		}
		setIQBoardPhotoCameraSelect();
		cameraSelectListDialog.showCenter(showView);
		this.languageId = languageId;

	}

	/**
	 * Close the dialog
	 */
	public void closeDialog() {
		if (cameraSelectListDialog != null) {
			cameraSelectListDialog.close();
		}
	}
}
