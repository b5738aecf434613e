/*
 * Full-screen activity that hosts the camera screen. onCreate reads the camera id, language id,
 * save folder and style from the launching intent's extras. init then applies the language, writes
 * the screen size and density into static fields of the camera classes, creates the save folder,
 * builds the camera controller and opens the camera. Lifecycle callbacks forward pause and resume
 * to the controller, and onDestroy pauses it and releases the camera. The close image and the back
 * key both finish the activity. Several settings are static, so they outlive a single activity
 * instance within the process.
 */
package com.example.iqboardphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.iqboardcamera.CameraSurfacePreview;
import com.example.iqboardcamera.IQBoardPhotoPublicFunction;
import com.example.iqboardcamera.IQBoardTakePhote;
import com.example.iqboardcamera.global.IQBoardPhotoGlobal;
import com.example.iqboardphoto.language.IQBoardPhotoMultiLanguage;
import com.example.iqboardphoto.language.IQBoarePhotoInternational;

import java.io.File;

/** 
 * desc :  照相activity
*/
public class IQBoardPhotoActivity extends Activity{
	
	/**
	 * This fallback applies when the intent has extras but no folder key; with no extras at all,
	 * iqboardPhotoPath keeps its current value.
	 */
	public static final String _IQBoardPhotoPath = "/mnt/sdcard/IQBoard/IQBoardPhoto/";//默认照相存放路径
	
	/**
	 * Because the field is static, a folder passed by one launch stays in effect for later
	 * launches in the same process that send no extras.
	 */
	public static String iqboardPhotoPath = "/mnt/sdcard/IQClassMute/Photo/";//默认照相存放路径
	private View mainView;
	private ImageView closeImg;
	public IQBoardTakePhote iqBoardTakePhote;
	private boolean isFirst=true;
	private int CameraId = 0;//照相摄像头id
	private int languageId = 0;//语言表示
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置压面全屏，无标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The framework requires window features to be requested before setContentView, which
		// follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mainView = getLayoutInflater().inflate(R.layout.iqboard_photo_layout, null);
		setContentView(mainView);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Missing int keys read as 0, so camera 0 and language 0 are the defaults, while style
			// defaults to 1.
			CameraId = bundle.getInt(IQBoardPhotoGlobal.cameraId);
			languageId = bundle.getInt(IQBoardPhotoGlobal.languageId);
			iqboardPhotoPath = bundle.getString(IQBoardPhotoGlobal.PhotoFolderPathKey,_IQBoardPhotoPath);
			IQBoardPhotoGlobal.style = bundle.getInt("style",1);
		}
		Log.e("path is ", "path is "+iqboardPhotoPath);
		init();
	}
	
	//初始化操作都做了。
	private void init() {
		
		IQBoardPhotoMultiLanguage.getInstance().setLangID(languageId);
		IQBoarePhotoInternational.getInstance().localRegion();
		// The static camera id is set before the controller is constructed and createCamera runs.
		CameraSurfacePreview.CameraId  = CameraId;
		//屏幕长宽
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		IQBoardPhotoPublicFunction.density = getResources().getDisplayMetrics().density;
		IQBoardPhotoPublicFunction.windowHeight = h;
		IQBoardPhotoPublicFunction.windowWidth = w;
		
		// The longer side becomes the width and the shorter the height, so the controller always
		// gets landscape dimensions; for example, a 1080x1920 portrait screen yields 1920x1080,
		// while the public-function fields keep the raw values.
		int width = (w > h) ?  w : h;
		int height = (w < h) ?  w : h;
		IQBoardTakePhote.windowWidth = width;
		IQBoardTakePhote.windowHeight = height;
		IQBoardTakePhote.density = getResources().getDisplayMetrics().density;
		
		File file=new File(iqboardPhotoPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		iqBoardTakePhote = new IQBoardTakePhote(this, mainView,
				iqboardPhotoPath, CameraId);

		setClose();

		// The camera is opened at the end of onCreate, so onResume's forward reaches a controller
		// that already has a camera.
		iqBoardTakePhote.createCamera();
	}
	
	private void initByThread()
	{
		new Thread()
		{
			final Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					iqBoardTakePhote = new IQBoardTakePhote(IQBoardPhotoActivity.this, mainView,
							iqboardPhotoPath, CameraId);

					//设置关闭
					setClose();
					
					iqBoardTakePhote.createCamera();
				}
			};
			
			@Override
			public void run() {
				super.run();
				
				IQBoardPhotoMultiLanguage.getInstance().setLangID(languageId);
				IQBoarePhotoInternational.getInstance().localRegion();
				CameraSurfacePreview.CameraId  = CameraId;
				//屏幕长宽
				int w = getResources().getDisplayMetrics().widthPixels;
				int h = getResources().getDisplayMetrics().heightPixels;
				IQBoardPhotoPublicFunction.density = getResources().getDisplayMetrics().density;
				IQBoardPhotoPublicFunction.windowHeight = h;
				IQBoardPhotoPublicFunction.windowWidth = w;
				
				int width = (w > h) ?  w : h;
				int height = (w < h) ?  w : h;
				IQBoardTakePhote.windowWidth = width;
				IQBoardTakePhote.windowHeight = height;
				IQBoardTakePhote.density = getResources().getDisplayMetrics().density;
				
				File file=new File(iqboardPhotoPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				
				Message message = new Message();
				handler.sendMessage(message);
			}
		}.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// iqBoardTakePhote is assigned in onCreate, so these forwards depend on init having
		// completed.
		iqBoardTakePhote.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		iqBoardTakePhote.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The platform calls onPause before onDestroy, so the controller is paused twice on the
		// way out before the camera is released.
		iqBoardTakePhote.onPause();
		iqBoardTakePhote.releaseCamera();
	}
	
	private void setClose()
	{
		//设置关闭
		closeImg=(ImageView)mainView.findViewById(R.id.IQBoardPhoto_close_ImageView);
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing leads to onPause and onDestroy, which release the camera.
				finish();
			}
		});
	}
}
