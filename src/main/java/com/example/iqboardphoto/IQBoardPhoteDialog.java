/*
 * Shows the camera screen as a dialog. The constructor inflates the photo layout, makes sure the
 * save folder exists and builds the camera controller over that view. show(View) resumes the
 * controller and restarts its preview before displaying the dialog. Every dismissal pauses and
 * closes the controller. The close image and the back key both go through close().
 */
package com.example.iqboardphoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.example.iqboardcamera.IQBoardTakePhote;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class IQBoardPhoteDialog extends Dialog {
	
	public IQBoardTakePhote iqBoardTakePhote;
	private View mainView;
	private ImageView closeImg;
	/**
	 * True until the first show(); only that first show pauses the controller before resuming it.
	 */
	private boolean isFirst=true;
	private Context context;
	
	/**
	 * The context must be an Activity, because it is cast to reach the layout inflater.
	 */
	public IQBoardPhoteDialog(Context context,String photoFileSaveFolder) {
		super(context,R.style.iqboard_photo_dialog_style);
		
		this.context=context;
		//获得容器view
		mainView=((Activity)context).getLayoutInflater().inflate(R.layout.iqboard_photo_layout, null);
		//设置布局
		setContentView(mainView);
	
		// Creates the folder and any missing parents before the controller receives the path.
		File file=new File(photoFileSaveFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		iqBoardTakePhote=new IQBoardTakePhote(context,mainView,photoFileSaveFolder);
		
		setClose();
	}
	
	private void setClose()
	{
		//设置关闭
		closeImg=(ImageView)mainView.findViewById(R.id.IQBoardPhoto_close_ImageView);
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	public void show(View showView)
	{
        // A call while the dialog is already showing does nothing, so the controller is not
        // resumed twice.
        if (!isShowing()) 
        {
	        	// Later shows skip this pause because dismiss has already paused the controller.
	        	if (isFirst)
	        	{
	        		iqBoardTakePhote.onPause();
	        		isFirst=false;
	        	}
	        
	        iqBoardTakePhote.onResume();
	        iqBoardTakePhote.isPreview = false;
	        iqBoardTakePhote.setPreview();
		        
	        show();
        }
	}
	
	public void close()
	{
		if (isShowing())
		{
	        	dismiss();
		}
	}
	
	@Override
	public void dismiss() {
		// The override runs on every dismissal, not only through close(), so the camera is paused
		// and closed whenever the dialog goes away.
		super.dismiss();
		iqBoardTakePhote.onPause();
		iqBoardTakePhote.setClose();
	}
	@Override
	public void onBackPressed() {
		// Going through close() means the back key only dismisses when the dialog is showing.
		close();
	}
	
	/** Create a File for saving an image */
	 private File getOutputMediaFile(){
	      //To be safe, you should check that the SDCard is mounted
	      //using Environment.getExternalStorageState() before doing this.
	      File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
	                Environment.DIRECTORY_PICTURES);
	      // Create a media file name
	      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	      File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	     "IMAGE_"+ timeStamp + ".jpg");
	      return mediaFile;
	 }
}
