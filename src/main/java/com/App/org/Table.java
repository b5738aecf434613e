/*
 * Activity that hosts a Cocos2d-x native scene and wires the photo features around it. On create
 * it ensures the photo directory exists, copies settings into static fields of the photo classes,
 * starts the photo service and registers an inner receiver. That receiver turns the service's
 * broadcasts into a camera dialog, a gallery, a new gallery file or the feedback screen. Resume
 * and pause are forwarded to the analytics agents.
 */
package com.App.org;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.example.iq_classmute.Server.IQClassmutePhotoServer;
import com.example.iq_classmute.global.IQClassMuteGlobal;
import com.example.iqboardcamera.IQBoardPhotoPublicFunction;
import com.example.iqboardcamera.global.IQBoardPhotoGlobal;
import com.example.iqboardphoto.IQBoardPhotoActivity;
import com.example.iqboardphoto.gallery.IQBoardPhotoGallery;
import com.example.iqboardphoto.ui.IQBoardSelectCameraDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import umeng.app.FeedBackActivity;

public class Table extends Cocos2dxActivity{
	
	static{ 
		// The static block runs once, when the class is first loaded, so the native library is in
		// place before any Cocos2d-x native call.
		System.loadLibrary("cocos2dcpp");
	}
	/**
	 * Public and static so other classes can read it; onCreate copies it into the photo activity
	 * and the camera dialog.
	 */
	public static String iqboardPhotoPath = "/mnt/sdcard/stuTable/Photo/";
	private IQBoardPhotoGallery iqBoardPhotoGallery;
	private IQBoardSelectCameraDialog iqBoardSelectCameraDialog;
	private RecvBroadcast recvBroadcast;
	
	FeedbackAgent fb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        //友盟整体升级
        UmengUpdateAgent.update(this);
        
		// mkdirs also creates missing parent directories, and the step is skipped when the
		// directory already exists.
		File file = new File(iqboardPhotoPath);
		if(!file.exists()){
			file.mkdirs();
		}	
		
		// These statics are set before the gallery and dialog below are built, so anything those
		// classes read from them at construction sees these values.
		IQBoardPhotoGlobal.style = 2;
		IQBoardPhotoPublicFunction.windowWidth  = getResources().getDisplayMetrics().widthPixels;
		IQBoardPhotoActivity.iqboardPhotoPath = iqboardPhotoPath;
		IQBoardSelectCameraDialog.startCls = IQBoardPhotoActivity.class;
		IQBoardSelectCameraDialog.style = 2;
		IQBoardSelectCameraDialog.iqboardPhotoPath = iqboardPhotoPath;
		
		// startServer ignores repeat calls while its static flag is set, so recreating this
		// activity does not start the service again.
		IQClassmutePhotoServer.startServer(this);
		// Regist is guarded by a flag, so only the first call registers the receiver.
		recvBroadcast = new RecvBroadcast(this);
		recvBroadcast.Regist();
		
		iqBoardPhotoGallery = new IQBoardPhotoGallery(this, iqboardPhotoPath);
		iqBoardPhotoGallery.isClose = false;
		iqBoardSelectCameraDialog = new IQBoardSelectCameraDialog(this);
		
        fb = new FeedbackAgent(this);
        fb.sync();
        
		//百度统计数据
		StatService.setSessionTimeOut(30);  
        StatService.setOn(this, 1); 
        StatService.setLogSenderDelayed(10);
        StatService.setSendLogStrategy(this,SendStrategyEnum.APP_START, 1, false);
        StatService.setDebugOn(true);
    
	}

	
	
	
	/**
	 * 开启意图Intent公共函数
	 * @param cls  Activity的子类
	 */
	private void startMyActivity(Class<?> cls){
		// Builds an explicit intent for the given class and attaches a bundle holding key "aa" = 1
		// for the target to read.
		Intent mIntent = new Intent();
 	      mIntent.setClass(this, cls);
 	      Bundle bundle = new Bundle();
 	      /*
 	       * 在这里bunle中添加Activity与Activity之间传递的数据
 	       */
 	      bundle.putInt("aa", 1);
 	      mIntent.putExtras(bundle);
 	      startActivity(mIntent);
 	                
	}
    
    
    

	
	/**
	 * Supplies the GL surface; the chooser asks for 5/6/5 RGB with no alpha, a 16-bit depth buffer
	 * and an 8-bit stencil buffer.
	 */
	public Cocos2dxGLSurfaceView onCreateView(){
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // table surfaceview
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Runs after super; the guard in unRegist makes a second call a no-op.
		recvBroadcast.unRegist();
	}
	
	/**
	 * Inner, not static, so it can reach the outer dialog, gallery, mGLSurfaceView and
	 * startMyActivity; isRegist pairs the register and unregister calls.
	 */
	private class RecvBroadcast extends BroadcastReceiver{

		public final static String action = IQClassMuteGlobal.IQClassmuteSendBroadcastAction;
		private boolean isRegist;
		private Context context;
		public final static String styleKey = IQClassMuteGlobal.styleKey;
		
		public RecvBroadcast(Context context){
			this.context = context;
			isRegist = false;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String ac = intent.getAction();
			// Putting the constant first means a null action is simply not equal instead of being
			// dereferenced.
			if(action.equals(ac)){				
				Bundle b = intent.getExtras();
				// A missing style key reads as 0.
				int style = b.getInt(styleKey);
				if(style == IQClassMuteGlobal.TAKEPHOTO){
					// The dialog is centred against the GL surface view inherited from
					// Cocos2dxActivity.
					iqBoardSelectCameraDialog.showCenter(mGLSurfaceView, 1);	
				}else if(style == IQClassMuteGlobal.SHOWPHOTO){			
					iqBoardPhotoGallery.showDialog();
				}else if(style == IQClassMuteGlobal.UPDATEPHOTO){
					String path = b.getString(IQClassMuteGlobal.pathKey);
					// The service's UDP thread broadcasts styles with a null path, so only
					// photo-name broadcasts, which carry a name, add files here.
					if(path != null){
						iqBoardPhotoGallery.addWorkFile(path);
					}
				}else if(style == 4){
					startMyActivity(FeedBackActivity.class);
				}
				
			}			
			
		}
		
		public void Regist(){
			if(!isRegist){				 
   				IntentFilter filter = new IntentFilter(action);
 				context.registerReceiver(this, filter); 
 				isRegist = true;
			}
		}
		
		/**
		 * The flag is cleared before unregistering, so a second call does nothing.
		 */
		public void unRegist(){
			if(isRegist){
				isRegist = false;
				context.unregisterReceiver(this);
			}
		}
		
		
	}
	
	/**
	 * Super runs first, then both analytics agents are notified; onPause mirrors this order.
	 */
	public void onResume() {
	    super.onResume();
	    //百度统计数据
	    StatService.onResume(this);

	    MobclickAgent.onResume(this);
	}
	
	public void onPause() {

	    super.onPause();

	    //百度统计数据
	    StatService.onPause(this);

	    MobclickAgent.onPause(this);

	 }

}
