/*
 * Runs a camera photo screen inside a supplied layout: it hosts a CameraSurfacePreview, shows the
 * captured bitmap in a drawable image view, and saves it as a PNG into a folder. Button clicks go
 * through onClick to private actions that setReflect looks up by name and stores under each view
 * id. The flags isPreview and isTakePhoto set the order: a photo can only be taken while the
 * preview runs, and only saved after one was taken; setPreview resets both. The static density and
 * window sizes are read during construction, so they must be assigned before an instance is built.
 */
package com.example.iqboardcamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.iqboardcamera.Interface.IQBoardPhotoClickInterface;
import com.example.iqboardcamera.global.IQBoardPhotoGlobal;
import com.example.iqboardcamera.global.IQClassMute_PhotoGlobal;
import com.example.iqboardphoto.IQBoardPhoteImageView;
import com.example.iqboardphoto.R;
import com.example.iqboardphoto.broadcast.IQBoardPhotoBitmapData;
import com.example.iqboardphoto.gallery.IQBoardPhotoGallery;
import com.example.iqboardphoto.ui.IQBoardPhotoListSelect;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//拍照
public class IQBoardTakePhote implements View.OnClickListener {
	
	public final int MEDIA_TYPE_IMAGE = 1;  //摄像头图像类型
	public final int MEDIA_TYPE_VIDEO = 2;
	
	public static boolean isOpenCv = false;  //是否加载opencv
	private  String IMAGE_ = "IMAGE_";

	/**
	 * True while the camera preview is running; takePhoto needs it true, and setPreview returns
	 * early when it is already true.
	 */
	public boolean isPreview = false;//是否预览了
	private CameraSurfacePreview cameraSurfacePreview;
	private ImageView takePhotoImg;  //拍照
	private ImageButton previewImg;  //预览
	private ImageButton saveImg;     //保存
	private ImageButton pencilImageView,  //笔画
	                     eraserImageView; //橡皮
	private IQBoardPhotoListSelect iqBoardPhotoListSelect,
	                                iqBoardPhotoCameraSelect;
	private IQBoardPhoteImageView photoImageView;
	private Context context;
	private View mainView;
	private int photoWidth,photoHeight;
	public String filePath;
	private IQBoardPhotoGallery iqBoardPhotoGallery;
	private String[] selectData = new String[]{"保存","插入到白板页面"};
	/**
	 * Labels for the camera chooser; the chosen index is used directly as the camera id.
	 */
	private static String[] selectCamera = new String[]{"video1","video2"};
	/**
	 * Reused for every save and left holding the last saved path, which broadcasts and list
	 * actions read, so they must run only after savePhoto returned true.
	 */
	private StringBuffer fileNameBuffer;     //文件名
	public Uri fileUri;
	/**
	 * View id to private action, filled by setReflect and read by onClick.
	 */
	private Map<Integer,Method> methodMap;  //缓存的方法
    public static String saveName = "文件已成功保存至";
	private String invalidFile;
    private String folderName;
    /**
     * Set by takePhoto and cleared by setPreview; savePhoto refuses to write without it.
     */
    private boolean isTakePhoto = false;  //是否拍照
    private int cameraId = 0;  //摄像头设置
    /**
     * Example: density 1.5 with a 1920x1080 window gives photoWidth 1920 - 90 = 1830 and
     * photoHeight 1080.
     */
    public static float density = 1.0f;
    public static int windowWidth = 0;
    public static int windowHeight = 0;
    /**
     * Lets createCamera run once; switching cameras clears it so createCamera can run again.
     */
    private boolean isCreateCamera = false;
	
    
    /**
     * @param context 
     * @param mainView
     * @param folderName 保存图片的文件夹名字
     * @param cameraId  照相机的id
     */
    public IQBoardTakePhote(Context context,View mainView,String folderName,int cameraId){
    	this.cameraId = cameraId;
    	init(context, mainView, folderName);
    }
    
    public IQBoardTakePhote(Context context,View mainView,String folderName){
    	this.cameraId = 0;
    	init(context, mainView, folderName);
    }
    
    /**
     * getId runs first because it creates cameraSurfacePreview and the buttons that the later
     * steps and listeners use.
     */
    private void init(Context context,View mainView,String folderName){
    	this.context = context;
    	this.folderName = folderName;
    	this.isTakePhoto = false;
    	this.mainView = mainView;
    	// The larger window side becomes the width and the smaller the height, so the size is
    	// landscape in either orientation.
    	int w = windowWidth > windowHeight ? windowWidth : windowHeight;
    	int h = windowWidth < windowHeight ? windowWidth:windowHeight;
    	this.photoWidth = w - dpTopx(60);
    	this.photoHeight = h;
    	isCreateCamera = false;
    	fileNameBuffer = new StringBuffer();
    	// Read here because setIQBoardPhotoListSelect, further down, builds its list from
    	// selectData.
    	this.selectData = IQBoardPhotoGlobal.getSelectData();
    	getId();
    	filePath = null;
    	
    	// Saved names are folderName followed directly by "IMAGE_", so folderName needs a trailing
    	// separator for files to land inside this folder.
    	File dir = new File(this.folderName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		setPhotoGallery();
		setReflect();
		setIQBoardPhotoListSelect();
		setIQBoardPhotoCameraSelect();
    	setLanguage();
    }
    
    /**
     * Built once; tapping a gallery item resumes the preview that IQBoardPhotoGalleryShow paused.
     */
    private void setPhotoGallery(){
    	if(iqBoardPhotoGallery == null){
    		IQBoardPhotoClickInterface iqBoardPhotoClickInterface = new IQBoardPhotoClickInterface() {
				
				@Override
				public void clickStyle(int position) {
					onResume();
				}
			};
			iqBoardPhotoGallery = new IQBoardPhotoGallery(context,folderName,iqBoardPhotoClickInterface);
    	}
    }
    
    /**
     * Refreshes the static save message and the list labels from the global settings.
     */
    public void setLanguage(){
    	IQBoardTakePhote.saveName = IQBoardPhotoGlobal.getSaveWarningMessg();
    	this.selectData = IQBoardPhotoGlobal.getSelectData();
    	if(iqBoardPhotoGallery != null){
    	iqBoardPhotoGallery.setLanguage();
    	}
    }
    
    /**
     * Resumes the preview, then forces isPreview false so that setPreview does its full reset
     * instead of returning early.
     */
    public void createCamera(){
    	if(isCreateCamera){
    		return;
    	}
    	isCreateCamera = true;
    	this.onResume();
        isPreview = false;
        this.setPreview();
    }
    
    /**
     * Index 0 and any unlisted index save, broadcast and go back to preview. Index 1 either sends
     * the view's bitmap bytes without saving or, when style is 2, saves and broadcasts SENDUDP;
     * either way it finishes the activity. Index 2 saves and sends the file path with style 3, and
     * finishes even if the save failed.
     */
    private void setIQBoardPhotoListSelect(){
        IQBoardPhotoListSelect.onClickChangeListener listener = new IQBoardPhotoListSelect.onClickChangeListener() {
			
			@Override
			public void clickChange(int index) {
				switch(index){
				case 0:
					 if(savePhoto()){
						 setCameraOperatorBroadcast();
					 }
				     setPreview();
					break;
				case 1:
					if(IQBoardPhotoGlobal.style != 2){
	        			byte[] data = photoImageView.getBitmapData();
						IQBoardPhotoPublicFunction.sendObjectBitmapDataMore(context, data);
						((Activity) context).finish();
					}else{
						if(savePhoto()){
							IQClassMute_PhotoGlobal.setCameraOperatorBroadcast(context, fileNameBuffer.toString(), IQClassMute_PhotoGlobal.SENDUDP);
						}
						((Activity) context).finish();
					}
					break;
				case 2:
                    if(savePhoto()){
						IQBoardPhotoBitmapData iqBitmapData = new IQBoardPhotoBitmapData();
						iqBitmapData.filePath = fileNameBuffer.toString();
						iqBitmapData.style = 3;
						IQBoardPhotoPublicFunction.sendObjectBitmapData(context, iqBitmapData);
					}
					((Activity) context).finish();
					break;
				default:
					 if(savePhoto()){
						 setCameraOperatorBroadcast();
					 }
				     setPreview();
					break;
				}
			}
		};
		
		iqBoardPhotoListSelect = new IQBoardPhotoListSelect(context, selectData, IQBoardPhotoPublicFunction.dpTopx(300), listener);
    
    }
    
    /**
     * A non-negative index stores the new camera id, rebuilds the camera on the same surface
     * holder and clears isCreateCamera so that createCamera restarts the preview; a negative index
     * only calls createCamera, which returns if a camera is already created.
     */
    private void setIQBoardPhotoCameraSelect(){
    	IQBoardPhotoListSelect.onClickChangeListener listener = new IQBoardPhotoListSelect.onClickChangeListener() {
			
			@Override
			public void clickChange(int index) {
				switch(index){
				default:
					if(index >= 0){  //换成选中的摄像头
						CameraSurfacePreview.CameraId = index;
						cameraSurfacePreview.destroyCamera();
						cameraSurfacePreview.createCamera(index, cameraSurfacePreview.getHolder());
						isCreateCamera = false;
					}
					createCamera();
					break;
				}
			}
		};
    	iqBoardPhotoCameraSelect = new IQBoardPhotoListSelect(context, selectCamera, IQBoardPhotoPublicFunction.dpTopx(300), listener);
    }
    
    
    /**
     * getDeclaredMethod finds only methods declared in this class, by exact name; a missing name
     * throws and skips every registration after it in this block.
     */
    private void setReflect(){
    	  Class<?> cls = this.getClass();
    	  methodMap = new HashMap<Integer, Method>();
    	  try {
			Method method = cls.getDeclaredMethod("takePhoto");
			method.setAccessible(true);
			methodMap.put(R.id.IQBoardPhoto_takePhoto_ImageView, method);
			
			method = cls.getDeclaredMethod("IQBoardPhotoGalleryShow");
			method.setAccessible(true);
			methodMap.put(R.id.IQBoardPhoto_preview_ImageView, method);
			
			method = cls.getDeclaredMethod("savePhoto");
			method.setAccessible(true);
			methodMap.put(R.id.IQBoardPhoto_ok_ImageView, method);
			
			method = cls.getDeclaredMethod("pencilAction");
			method.setAccessible(true);
			methodMap.put(R.id.IQBoardPhoto_pencil_ImageView, method);
			
			method = cls.getDeclaredMethod("eraseAction");
			method.setAccessible(true);
			methodMap.put(R.id.IQBoardPhoto_eraser_ImageView, method);
			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
    	  
    }
    
    //笔画方法
    @SuppressWarnings("unused")
	private void pencilAction(){
    	photoImageView.setCandraw(true);
    }
    
    //橡皮方法
    @SuppressWarnings("unused")
	private void eraseAction(){
    	photoImageView.clearBaseFigure();
    }
    
    /**
     * Ids with no entry in methodMap are ignored, and reflection errors are printed and swallowed,
     * so a failing action leaves no other trace.
     */
    @Override
	public void onClick(View v) {
		int id = v.getId();
		Method method = methodMap.get(id);
		if(method != null){
			try {
				method.setAccessible(true);
				method.invoke(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
    
    @SuppressWarnings("unused")
	private void takePhoto(){
    	// Clearing isPreview makes a second tap before the preview restarts do nothing.
    	if(!isPreview){
    	  return;
    	}
        isPreview = false;
        isTakePhoto = true;
    	cameraSurfacePreview.takePicture(this);
    }
    
    @SuppressWarnings("unused")
	public boolean savePhoto(){
        if(!isTakePhoto){
        	return false;
        }
        // The save button stays disabled while writing, and is re-enabled on both the failure and
        // the success path.
        saveImg.setEnabled(false);
        // Builds the name folderName + "IMAGE_" + "yyyyMMdd_HHmmss" + ".png"; two saves in the
        // same second get the same name.
        fileNameBuffer.delete(0, fileNameBuffer.length());
        fileNameBuffer.append(folderName);
        fileNameBuffer.append(IMAGE_);
        fileNameBuffer.append(this.getTimeName());
        fileNameBuffer.append(".png");
        if(!photoImageView.saveBitmap(fileNameBuffer.toString())){  //没保存成功: 不报成功
        	saveImg.setEnabled(true);
        	return false;
        }
        // Style 3 shows the message alone, while other styles append the saved path.
        if(IQBoardPhotoGlobal.style == 3){
        	IQBoardPhotoPublicFunction.WarningDialog(context, saveName);
        }else{
        	StringBuilder builder = new StringBuilder();
        	builder.append(saveName);
        	builder.append(fileNameBuffer.toString());
        	IQBoardPhotoPublicFunction.WarningDialog(context, builder.toString());
        }
        // The gallery gets the file only after saveBitmap reported success.
        iqBoardPhotoGallery.addWorkFile(fileNameBuffer.toString());
        saveImg.setEnabled(true);
        return true;
    }
    
    //发送摄像头保存图片完毕的广播
    private void setCameraOperatorBroadcast(){
    	// The operation code is 2 when style is 2 and 4 for any other style.
    	int op = IQBoardPhotoGlobal.style == 2 ? 2 : 4;
    	IQClassMute_PhotoGlobal.setCameraOperatorBroadcast(context, fileNameBuffer.toString(), op);
    }
    
    public void IQBoardPhotoGalleryShow(){
        // Pauses the preview while the gallery is showing; the gallery's click callback resumes
        // it.
        onPause();
        iqBoardPhotoGallery.showDialog();
    }
    
    @SuppressWarnings("unused")
	public void setPreview(){
    	if(isPreview){
    		return;
    	}
    	isPreview = true;
    	// Drops the taken-photo state and clears drawing and bitmap, so an old picture cannot be
    	// saved after returning to live preview.
    	isTakePhoto = false;
    	photoImageView.setCandraw(false);
    	photoImageView.clearBaseFigure();
    	photoImageView.setBitmap(null);
    	cameraSurfacePreview.startPreview();
    }
    
    @SuppressWarnings("unused")
	public void setClose(){
    	 photoImageView.setCandraw(false);
    	 cameraSurfacePreview.stopPreview();
    }
    
    //根据分辨率将dp转化为px
    private int dpTopx(int dpValue){
      // Rounds to the nearest pixel: density 1.5 and 60 dp give 90.5, truncated to 90.
      return (int) (density * dpValue + 0.5f);
    }
    
    public void releaseCamera(){
    	cameraSurfacePreview.destroyCamera();
    }
    
    /**
     * Every view looked up here must exist in mainView's layout with the expected type; each
     * button sends its clicks to onClick.
     */
    private void getId(){
    	previewImg = (ImageButton)mainView.findViewById(R.id.IQBoardPhoto_preview_ImageView);
    	saveImg =  (ImageButton)mainView.findViewById(R.id.IQBoardPhoto_ok_ImageView);
    	takePhotoImg =  (ImageView)mainView.findViewById(R.id.IQBoardPhoto_takePhoto_ImageView);
    	eraserImageView = (ImageButton)mainView.findViewById(R.id.IQBoardPhoto_eraser_ImageView);
    	pencilImageView = (ImageButton)mainView.findViewById(R.id.IQBoardPhoto_pencil_ImageView);
    	photoImageView = (IQBoardPhoteImageView)mainView.findViewById(R.id.IQBoardPhotoCameraImageView);
    	FrameLayout frameLayout = (FrameLayout)mainView.findViewById(R.id.IQBoardPhoto_camera_preview);
    	
    	takePhotoImg.setOnClickListener(this);
    	previewImg.setOnClickListener(this);
    	saveImg.setOnClickListener(this);
    	eraserImageView.setOnClickListener(this);
    	pencilImageView.setOnClickListener(this);
    		
    	setCameraSurfacePreview();
    	// The preview surface is added to this layout at run time and not declared in the XML.
    	LinearLayout linearLayout = (LinearLayout)mainView.findViewById(R.id.IQBoardPhaot_camera_view_layout);
    	linearLayout.addView(cameraSurfacePreview);
    	cameraSurfacePreview.setVisibility(View.VISIBLE);
    }
    
    private void setCameraSurfacePreview(){
    	CameraSurfacePreview.onCameraCreateListener onCameraCreateListener = new CameraSurfacePreview.onCameraCreateListener() {
			
			@Override
			public void createCamera(int width, int height) {
				  photoImageView.getLayoutParams().width = width;
		          photoImageView.getLayoutParams().height = height;
			}
		};
    	cameraSurfacePreview = new CameraSurfacePreview(this.context,this.cameraId,onCameraCreateListener);
    	LinearLayout.LayoutParams layoutParams =
  			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cameraSurfacePreview.setLayoutParams(layoutParams);
    }
    
    public void setImageView(Bitmap bitmap){
    	
    	photoImageView.setBitmap(bitmap);
    }
    
	/**
	 * Shows the captured image, re-enables the gallery and shutter buttons, and opens the
	 * save/insert list centred on the image.
	 */
	public void setBitmap(Bitmap bitmap) {
		photoImageView.setBitmap(bitmap);
		previewImg.setEnabled(true);
		takePhotoImg.setEnabled(true);
		iqBoardPhotoListSelect.showCenter(photoImageView);
	}

	//获取生成日期
	public String getTimeName(){
		 // Second-level timestamp in the local time zone, for example yyyyMMdd_HHmmss gives eight
		 // date digits, an underscore and six time digits.
		 return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	public void onPause(){
		cameraSurfacePreview.stopPreview();
	}
	
	public void onResume(){
		cameraSurfacePreview.startPreview();
	}
	
	public void onDestroy(){
	}

	//去选择摄像头
	public void showCameraSelect() {
	    iqBoardPhotoCameraSelect.showCenter(cameraSurfacePreview);
	}
}
