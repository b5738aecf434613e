/*
 * Shows a legacy android.hardware.Camera preview on a SurfaceView and takes a still from the next
 * preview frame. The SurfaceHolder callbacks run the camera's lifecycle: surfaceCreated opens and
 * configures it, surfaceChanged releases it, reopens it and starts the preview, and
 * surfaceDestroyed releases it. After each successful open the preview size goes to an
 * onCameraCreateListener. takePicture only sets a flag, and onPreviewFrame then turns the next
 * NV21 frame into a Bitmap, mirrors it for a front camera, passes it to IQBoardTakePhote and stops
 * the preview.
 */
package com.example.iqboardcamera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.opencv.core.Size;

public class CameraSurfacePreview extends SurfaceView implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	
	/**
	 * The field is static, so the id-taking constructor changes the camera id for every instance,
	 * and the layout constructor keeps whatever value is already set.
	 */
	public static int CameraId = 0;
	/**
	 * Caps used by calculateCameraFrameSize. A value of MAX_UNSPECIFIED (-1) turns the cap off for
	 * that dimension.
	 */
	protected int mMaxWidth = 1280;
	protected int mMaxHeight = 720;
	public int currentWidth;
	public int currentHeight;
	protected int drawViewWidth;
	protected int drawViewHeight;
	protected Bitmap cameraBitmap = null;
	protected int perPixel = 0;
 
	private static final int MAGIC_TEXTURE_ID = 10;
	private static final int MAX_UNSPECIFIED = -1;

	private SurfaceHolder mHolder;
	private Camera mCamera;
 

	private IQBoardTakePhote takePhoto = null;
	/**
	 * Set by takePicture and cleared in onPreviewFrame, so each request captures exactly one
	 * frame.
	 */
	protected boolean isTakePhoto = false;

	/**
	 * 相机打开后的回调监听
	 */
	protected onCameraCreateListener cameraCreateListener;

	public CameraSurfacePreview(Context context, int id,
			onCameraCreateListener listener) {
		super(context);
		CameraId = id;
		cameraCreateListener = listener;
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Used when the view is inflated from a layout. This constructor sets no cameraCreateListener.
	 */
	public CameraSurfacePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	public boolean createCamera(int cameraId, SurfaceHolder holder) {
		try {
			int cameraNumber = Camera.getNumberOfCameras();

			// Opens a camera only when cameraId is between 0 and the camera count minus 1. Any
			// other id leaves mCamera null, and the method returns false.
			for (int camIdx = 0; camIdx < cameraNumber; camIdx++) {
				if (cameraId == camIdx) {
					mCamera = Camera.open(cameraId);
				}
				if (mCamera != null) {
					break;
				}
			}
			if (mCamera != null) {
				Camera.Parameters myParam = mCamera.getParameters();


				if (myParam == null) {
					return false;
				}
				List<Camera.Size> mSupportedPreviewFrameSize = myParam
						.getSupportedPreviewSizes();

				int previewFrameWidth = 0;
				int previewFrameHeight = 0;
				int previewSizeCount = mSupportedPreviewFrameSize.size();
				// Keeps a size when either dimension is larger than the current best. With
				// 1280x720 listed before 1024x768, the second size wins because 768 > 720, so the
				// result depends on list order.
				for (int i = 0; i < previewSizeCount; i++) {
					Camera.Size previewSize = mSupportedPreviewFrameSize.get(i);
					if (previewFrameWidth < previewSize.width
							|| previewFrameHeight < previewSize.height) {
						previewFrameWidth = previewSize.width;
						previewFrameHeight = previewSize.height;
					}
				}

				Camera.Size pictureSize = myParam.getPictureSize();
				// Clamps each picture dimension to the window size on its own. A 1920x1080 picture
				// in a 1280x800 window gives 1280x800.
				if (pictureSize.width>IQBoardPhotoPublicFunction.windowWidth) {
					drawViewWidth = IQBoardPhotoPublicFunction.windowWidth;
				}
				else {
					drawViewWidth = pictureSize.width;
				}
				
				if (pictureSize.height>IQBoardPhotoPublicFunction.windowHeight) {
					drawViewHeight = IQBoardPhotoPublicFunction.windowHeight;
				}
				else {
					drawViewHeight = pictureSize.height;
				}

				currentHeight = previewFrameHeight;
				currentWidth = previewFrameWidth;
 
				/* 把surfaceview的大小改为相机的大小 */
				android.view.ViewGroup.LayoutParams mParam = this.getLayoutParams();
				// Changes the view's existing LayoutParams in place. If the view has none yet,
				// this throws a NullPointerException, which the catch below turns into false.
				mParam.width = currentWidth;
				mParam.height = currentHeight;
				// Passes the largest supported size. calculateCameraFrameSize then caps it at
				// mMaxWidth by mMaxHeight, so currentWidth and currentHeight can differ from the
				// preview size actually set.
				this.setCameraSize(previewFrameWidth, previewFrameHeight);

				cameraBitmap = Bitmap.createBitmap(currentWidth, currentHeight, Bitmap.Config.ARGB_8888);

				try {
					// The frame callback is registered only on Honeycomb and later. On older
					// versions onPreviewFrame is not registered here, so takePicture never
					// produces a bitmap.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						mCamera.setPreviewDisplay(holder);
						mCamera.setPreviewCallback(this);
					} else
						mCamera.setPreviewDisplay(holder);

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				return false;
			}
		} catch (NullPointerException e) {
			return false;
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(createCamera(CameraId, holder))
		{
			cameraCreateListener.createCamera(currentWidth, currentHeight);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {
			// Releases the camera and opens it again, so every change in surface size applies the
			// camera parameters again.
			stopPreview();

			destroyCamera();

			if(createCamera(CameraId, holder))
			{
				cameraCreateListener.createCamera(currentWidth, currentHeight);
			}
			
			// Starts the preview here, because Android calls surfaceChanged at least once after
			// surfaceCreated. If createCamera failed, mCamera is null, and the empty catch
			// swallows the resulting exception.
			mCamera.startPreview();

		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		destroyCamera();
	}

	/**
	 * Reads width and height from an untyped list item, so calculateCameraFrameSize can work on a
	 * List<?>.
	 */
	public static interface ListItemAccessor {
		public int getWidth(Object obj);

		public int getHeight(Object obj);
	};

	public static class JavaCameraSizeAccessor implements ListItemAccessor {
		public int getWidth(Object obj) {
			Camera.Size size = (Camera.Size) obj;
			return size.width;
		}

		public int getHeight(Object obj) {
			Camera.Size size = (Camera.Size) obj;
			return size.height;
		}
	}

	@SuppressLint("NewApi")
	public void setCameraSize(int PreviewWidth, int PreviewHeight) {
		Camera.Parameters params = mCamera.getParameters();
		List<Camera.Size> mSupportedPreviewFrameSize = params
				.getSupportedPreviewSizes();
		// Requests NV21 so that onPreviewFrame can wrap the frame in a YuvImage.
		params.setPreviewFormat(ImageFormat.NV21);
		// Requests the largest supported size that fits both the caps and the given size.
		Size FrameSize = calculateCameraFrameSize(mSupportedPreviewFrameSize,
				new JavaCameraSizeAccessor(), PreviewWidth, PreviewHeight);
		params.setPreviewSize((int) FrameSize.width, (int) FrameSize.height);

		//根据api等级来设置是否允许录像
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			params.setRecordingHint(true);

		//在自动对焦允许的情况下，设置对焦模式为视频模式
		List<String> FocusModes = params.getSupportedFocusModes();
		if (FocusModes != null
				&& FocusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		mCamera.setParameters(params);
	}

	/*
	 * 计算该相机可以设置的预览大小
	 */
	protected Size calculateCameraFrameSize(List<?> supportedSizes,
			ListItemAccessor accessor, int surfaceWidth, int surfaceHeight) {
		int calculatedWidth = 0;
		int calculatedHeight = 0;

		// Each limit is the smaller of the cap and the surface size. A 1920x1080 surface with a
		// 1280x720 cap gives 1280x720.
		int maxAllowedWidth = (mMaxWidth != MAX_UNSPECIFIED && mMaxWidth < surfaceWidth) ? mMaxWidth
				: surfaceWidth;
		int maxAllowedHeight = (mMaxHeight != MAX_UNSPECIFIED && mMaxHeight < surfaceHeight) ? mMaxHeight
				: surfaceHeight;

		for (Object size : supportedSizes) {
			int width = accessor.getWidth(size);
			int height = accessor.getHeight(size);

			// With limits of 1280x720 and sizes 1920x1080, 1280x720 and 640x480, the result is
			// 1280x720. If no size fits both limits, the result stays 0x0.
			if (width <= maxAllowedWidth && height <= maxAllowedHeight) {
				// A size replaces the best only when both dimensions are at least as large, so a
				// size that is wider but shorter is skipped.
				if (width >= calculatedWidth && height >= calculatedHeight) {
					calculatedWidth = width;
					calculatedHeight = height;
				}
			}
		}
		return new Size(calculatedWidth, calculatedHeight);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);

	}

	/**
	 * Reopens the camera and applies its size, but sets no preview display or frame callback.
	 */
	public void connectCamera(int width, int height) {
		destroyCamera();

		mCamera = Camera.open(CameraId);
		setCameraSize(width, height);
	}

	public void destroyCamera() {
		if (mCamera != null) {
			// Stops the preview and detaches the callback before release, so that no callbacks
			// reach a camera that has been released.
			stopPreview();

			mCamera.release();
			mCamera = null;
		}
	}

	public interface onCameraCreateListener {
		public void createCamera(int width, int height);
	}
	
	/**
	 * Only records the receiver and sets the flag. The capture happens later, on the next preview
	 * frame.
	 */
	public void takePicture(IQBoardTakePhote photoBitmap)
	{
		takePhoto = photoBitmap;
		
		isTakePhoto = true;
	}
	public void startPreview()
	{
		if (mCamera != null) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mCamera.setPreviewDisplay(mHolder);
					mCamera.setPreviewCallback(this);
				} else
					mCamera.setPreviewDisplay(mHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
	}
	
	public void stopPreview()
	{
		if (mCamera != null) {
			try {
				// Detaches the display and the callback before stopping, which is the reverse of
				// what startPreview attaches.
				mCamera.setPreviewDisplay(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
	}
	public Bitmap getCacheBitmap() 
	{
		return null;
	}
	public void onPreviewFrame(byte[] data, Camera camera)
	{/* 如果需要已拍照状态，则进入该函数 */
		if (isTakePhoto) 
		{
			/* 将data数据转化成Bitmap */
			Camera.Parameters parameters = camera.getParameters();
			// 这个是图片的格式，默认是NV21格式，通过setPreviewFormat设置
			int imageFormat = parameters.getPreviewFormat();

			// Reads the preview size from the camera, because the layout of the frame bytes
			// follows that size and format.
			int w = parameters.getPreviewSize().width;
			int h = parameters.getPreviewSize().height;

			Rect rect = new Rect(0, 0, w, h);
			YuvImage yuvImg = new YuvImage(data, imageFormat, w, h, null);

			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			// Compresses the frame to JPEG at quality 100 and then decodes it, which converts the
			// YUV data into an ARGB Bitmap.
			yuvImg.compressToJpeg(rect, 100, outputstream);
			// 将JPEG数据解码为Bitmap
			cameraBitmap = BitmapFactory.decodeByteArray(outputstream.toByteArray(), 0,
					outputstream.size());
			isTakePhoto = false;
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		    Camera.getCameraInfo(CameraSurfacePreview.CameraId, cameraInfo);
			// Front-camera images are mirrored left to right. The unmirrored source bitmap is
			// recycled once the copy exists.
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				Bitmap temp = getReverseBitmap(cameraBitmap);
				IQBoardPhotoPublicFunction.recycleBitmap(cameraBitmap);
				cameraBitmap = temp;
			}
			takePhoto.setBitmap(cameraBitmap);
			
			// The preview stays stopped after a capture until startPreview is called again.
			mCamera.stopPreview();
		}
	}

	/*
	 * 截取摄像头屏幕视频
	 */
	public Bitmap catchBitmap()
	{
		// Draws the view's own content into a new bitmap of the view's current size. A width or
		// height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		 
		return bitmap;
	}
	
	public Bitmap getReverseBitmap(Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < width; i++) 
		{
			for (int j = 0; j < height; j++) 
	        {
				// Builds a horizontal mirror: column i takes its pixel from column width-i-1. With
				// a width of 4, column 0 gets column 3. The source is left unchanged.
				returnBitmap.setPixel(i, j, bitmap.getPixel(width-i-1, j));
			}
		}
		return returnBitmap;
	}
}
