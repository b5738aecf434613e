/*
 * Drives the camera chooser, the IQBoardPhotoActivity camera screen, the IQBoardPhoteDialog and
 * the drawing classes on top of the started Table. The helpers act as the device: startPreview
 * fires the preview surface's callbacks and returns the Camera the preview opened, takePhoto
 * clicks the shutter and then feeds one NV21 frame through the preview callback, and render draws
 * a view into a bitmap so pixels can be checked. Tests keep that order: surface first, then
 * shutter click, then frame. Photos land in the base class's temporary folder.
 */
package com.example.iqboardphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.App.org.TableTestBase;
import com.example.iq_classmute.global.IQClassMuteGlobal;
import com.example.iqboardcamera.CameraSurfacePreview;
import com.example.iqboardcamera.IQBoardCamerDraw;
import com.example.iqboardcamera.IQBoardTakePhote;
import com.example.iqboardcamera.global.IQBoardPhotoGlobal;
import com.example.iqboardcamera.global.IQClassMute_PhotoGlobal;
import com.example.iqboardphoto.broadcast.IQBoardPhotoBitmapData;
import com.example.iqboardphoto.gallery.IQBoardPhotoGallery;
import com.example.iqboardphoto.ui.IQBoardSelectCameraDialog;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * 选择摄像头, 照相界面, 照相对话框, 画图, 把图片数据交给白板。
 */
public class CameraTest extends TableTestBase {

	@Test
	public void chooserStartsTheCameraScreenOrWarnsWithoutCamera() throws Exception {
		// Style 1 on Table's command broadcast brings up the camera chooser popup.
		table.sendBroadcast(new Intent(IQClassMuteGlobal.IQClassmuteSendBroadcastAction).putExtra(IQClassMuteGlobal.styleKey, 1));
		waitFor(() -> latestPopup() != null);
		PopupWindow chooser = latestPopup();
		assertTrue(chooser.isShowing());
		// Items are indented by two spaces; index 0 is the back camera and index 1 the front,
		// matching the cameras the base class registered.
		assertEquals("  " + IQBoardSelectCameraDialog.backCamera, itemText(chooser, 0));
		assertEquals("  " + IQBoardSelectCameraDialog.frontCamera, itemText(chooser, 1));
		// Picking the front camera starts the camera screen with camera id 1, language 1, the
		// temporary folder and style 2.
		clickItem(chooser, 1);
		Intent intent = shadowOf(table).getNextStartedActivity();
		assertEquals(IQBoardPhotoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra(IQBoardPhotoGlobal.cameraId, -1));
		assertEquals(1, intent.getIntExtra(IQBoardPhotoGlobal.languageId, -1));
		assertEquals(photoPath, intent.getStringExtra(IQBoardPhotoGlobal.PhotoFolderPathKey));
		assertEquals(2, intent.getIntExtra("style", -1));

		// With no cameras registered, the chooser shows a warning dialog instead of a list.
		ShadowCamera.clearCameraInfo();
		new IQBoardSelectCameraDialog(table).showCenter(table.getWindow().getDecorView(), 1);
		assertEquals(IQBoardSelectCameraDialog.noCamera, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void cameraScreenTakesDrawsSavesAndCloses() throws Exception {
		IQBoardPhotoActivity activity = startCamera(1, 2);
		Camera camera = startPreview(activity.findViewById(R.id.IQBoardPhaot_camera_view_layout));
		assertTrue(shadowOf(camera).isPreviewing());
		// The gallery is private to the take-photo helper and is read by reflection, so the test
		// can check what a save adds.
		IQBoardPhotoGallery gallery = ReflectionHelpers.getField(activity.iqBoardTakePhote, "iqBoardPhotoGallery");
		GridView grid = (GridView) gallery.findViewById(R.id.IQboardPhotoGallery_GridView);
		waitFor(() -> grid.getAdapter() != null);

		PopupWindow choice = takePhoto(activity.getWindow().getDecorView(), camera);
		assertTrue(choice.isShowing());
		View photo = activity.findViewById(R.id.IQBoardPhotoCameraImageView);
		// Pencil tool on, then a stroke from (20,20) to (100,20) over the photo; (50,20) lies on
		// that stroke.
		activity.findViewById(R.id.IQBoardPhoto_pencil_ImageView).performClick();
		for (MotionEvent event : stroke()) {
			photo.dispatchTouchEvent(event);
		}
		assertEquals(Color.RED, render(photo).getPixel(50, 20));
		activity.findViewById(R.id.IQBoardPhoto_eraser_ImageView).performClick();
		// After the eraser click, the stroke pixel is no longer red.
		assertFalse(render(photo).getPixel(50, 20) == Color.RED);

		clickItem(choice, 0);  //保存
		String[] saved = new File(photoPath).list();
		// Saving writes exactly one PNG into the folder named in the intent.
		assertEquals(1, saved.length);
		assertTrue(saved[0].matches("IMAGE_\\d{8}_\\d{6}\\.png"));
		String path = photoPath + saved[0];
		Bitmap png = BitmapFactory.decodeFile(path);
		// The saved image has the photo view's width, so the view's content is what gets written.
		assertEquals(photo.getWidth(), png.getWidth());
		// The success message is saveName followed by the full path.
		assertEquals(IQBoardTakePhote.saveName + path, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The new file is appended as the last gallery entry.
		assertEquals(path, grid.getAdapter().getItem(grid.getAdapter().getCount() - 1));
		// A plain save from this screen announces the name with style 2.
		assertNameBroadcast(path, 2);

		activity.findViewById(R.id.IQBoardPhoto_preview_ImageView).performClick();
		assertTrue(gallery.isShowing());
		activity.findViewById(R.id.IQBoardPhoto_close_ImageView).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dialogShowsTakesSavesIntoItsFolderAndCloses() throws Exception {
		// This subfolder does not exist yet; the one file found after the save shows the dialog
		// created it.
		String dialogFolder = photoPath + "dialog/";
		IQBoardPhoteDialog dialog = new IQBoardPhoteDialog(table, dialogFolder);
		dialog.show(table.getWindow().getDecorView());
		assertTrue(dialog.isShowing());
		Camera camera = startPreview((ViewGroup) dialog.findViewById(R.id.IQBoardPhaot_camera_view_layout));
		assertTrue(shadowOf(camera).isPreviewing());
		clickItem(takePhoto(dialog.getWindow().getDecorView(), camera), 0);
		assertEquals(1, new File(dialogFolder).list().length);
		dialog.close();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void camerDrawPaintsPencilStrokesOverItsBitmap() {
		// A 200x100 drawing area over a white base.
		IQBoardCamerDraw draw = new IQBoardCamerDraw(200, 100);
		Bitmap base = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		base.eraseColor(Color.WHITE);
		draw.setBitmap(base);
		for (MotionEvent event : stroke()) {
			draw.onTouchEvent(event);
		}
		Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		draw.toDraw(new Canvas(out));
		assertEquals(Color.RED, out.getPixel(50, 20));
		// A point away from the stroke keeps the base colour.
		assertEquals(Color.WHITE, out.getPixel(150, 80));

		// setCandraw(false) leaves the strokes out when drawing, so the base shows at the stroke
		// point.
		draw.setCandraw(false);
		draw.toDraw(new Canvas(out));
		assertEquals(Color.WHITE, out.getPixel(50, 20));
		draw.setCandraw(true);
		// clearBaseFigure removes the strokes, so turning drawing back on shows none of them.
		draw.clearBaseFigure();
		draw.toDraw(new Canvas(out));
		assertEquals(Color.WHITE, out.getPixel(50, 20));
	}

	@Test
	public void movedPencilStrokeIsDrawnWhereItsPointsGo() {
		IQBoardPhotoPencil pencil = new IQBoardPhotoPencil();
		// The first argument is null here; the pencil records points without a canvas during touch
		// handling.
		pencil.toDraw_TouchDown(null, new PointF(20, 20));
		pencil.toDraw_TouchMove(null, new PointF(60, 20));
		pencil.toDraw_TouchMove(null, new PointF(100, 20));
		pencil.toDraw_TouchUp(null, new PointF(100, 20));
		// Shifts every point 50 down, so (50,20) moves to (50,70) and the old spot stays 0 on the
		// empty bitmap.
		pencil.toMove(0, 50);
		Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		pencil.toDraw(new Canvas(out), null);
		assertEquals(Color.RED, out.getPixel(50, 70));
		assertEquals(0, out.getPixel(50, 20));
	}

	@Test
	public void cameraListSwitchesToThePickedCamera() throws Exception {
		IQBoardPhotoActivity activity = startCamera(0, 2);
		ViewGroup previewLayout = activity.findViewById(R.id.IQBoardPhaot_camera_view_layout);
		Camera back = startPreview(previewLayout);
		// Opens the camera list popup; item 1 is the front camera.
		activity.iqBoardTakePhote.showCameraSelect();
		clickItem(latestPopup(), 1);
		// The preview's Camera after the switch, read by reflection.
		Camera picked = ReflectionHelpers.getField(previewLayout.getChildAt(0), "mCamera");
		// Switching releases the back Camera and opens id 1, which is already previewing.
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(picked).isPreviewing());
	}

	@Test
	public void photoIsMirroredForTheFrontCameraOnly() throws Exception {
		// The frame is dark on its left half and bright on its right; only the front camera's
		// photo is flipped, so only there is the left side brighter.
		for (int cameraId = 0; cameraId < 2; cameraId++) {
			IQBoardPhotoActivity activity = startCamera(cameraId, 2);
			previewAndTakePhoto(activity);
			View photo = activity.findViewById(R.id.IQBoardPhotoCameraImageView);
			Bitmap shot = render(photo);
			// Red channel at one quarter and three quarters of the width on the middle row
			// compares the two halves.
			int left = Color.red(shot.getPixel(photo.getWidth() / 4, photo.getHeight() / 2));
			int right = Color.red(shot.getPixel(photo.getWidth() * 3 / 4, photo.getHeight() / 2));
			assertEquals("camera " + cameraId, cameraId == 1, left > right);
		}
	}

	@Test
	public void insertAndSendToServerPerStyle() throws Exception {
		//style 2: 保存, 照片名以style 1广播
		IQBoardPhotoActivity activity = startCamera(0, 2);
		// For style 2, choice 1 saves the photo, broadcasts its name with style 1 and closes the
		// screen.
		clickItem(previewAndTakePhoto(activity), 1);
		assertEquals(1, new File(photoPath).list().length);
		assertNameBroadcast(photoPath + new File(photoPath).list()[0], 1);
		assertTrue(activity.isFinishing());

		//style 1: JPEG数据交给白板
		activity = startCamera(0, 1);
		// For style 1, choice 1 hands over JPEG bytes instead: style 2, allLen equal to the array
		// length, and the JPEG start marker FF D8.
		clickItem(previewAndTakePhoto(activity), 1);
		IQBoardPhotoBitmapData data = lastBitmapData();
		assertEquals(2, data.style);
		assertEquals(data.data.length, data.allLen);
		assertEquals((byte) 0xFF, data.data[0]);
		assertEquals((byte) 0xD8, data.data[1]);
		// Still only the file saved in the style 2 case, so style 1 writes nothing.
		assertEquals(1, new File(photoPath).list().length);
		assertTrue(activity.isFinishing());

		//style 3: 发送到服务器, 交出保存的路径
		activity = startCamera(0, 3);
		PopupWindow choice = previewAndTakePhoto(activity);
		// Style 3 adds a third choice to the list.
		assertEquals("  \u53d1\u9001\u5230\u670d\u52a1\u5668", itemText(choice, 2));
		clickItem(choice, 2);
		data = lastBitmapData();
		assertEquals(3, data.style);
		// Style 3 hands over the path of a file already written to disk.
		assertTrue(new File(data.filePath).isFile());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void takeBeforePreviewAndSaveBeforePhotoDoNothing() throws Exception {
		IQBoardPhoteDialog dialog = new IQBoardPhoteDialog(table, photoPath);
		dialog.findViewById(R.id.IQBoardPhoto_takePhoto_ImageView).performClick();  //还没有预览
		dialog.show(table.getWindow().getDecorView());
		Camera camera = startPreview((ViewGroup) dialog.findViewById(R.id.IQBoardPhaot_camera_view_layout));
		// A frame that arrives without a shutter click opens no choices.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertNull(latestPopup());

		dialog.findViewById(R.id.IQBoardPhoto_ok_ImageView).performClick();  //还没有照片
		assertEquals(0, new File(photoPath).list().length);
		// No file and no saved message when there is no photo.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void saveThatCannotWriteIsNotReportedAsSaved() throws Exception {
		IQBoardPhotoActivity activity = startCamera(0, 2);
		PopupWindow choice = previewAndTakePhoto(activity);
		assertTrue(new File(photoPath).delete());  //照片目录没了, 写不进去
		clickItem(choice, 0);
		// A failed write shows no success dialog and sends no name broadcast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(IQClassMute_PhotoGlobal.IQBoradPhotoBroadcastAction.equals(sent.getAction()));
		}
	}

	/**
	 * Checks only the newest broadcast, which must be the photo name action carrying this path and
	 * style.
	 */
	private static void assertNameBroadcast(String path, int style) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent intent = sent.get(sent.size() - 1);
		assertEquals(IQClassMute_PhotoGlobal.IQBoradPhotoBroadcastAction, intent.getAction());
		assertEquals(path, intent.getStringExtra(IQClassMute_PhotoGlobal.photoNameKey));
		assertEquals(style, intent.getIntExtra(IQClassMute_PhotoGlobal.photoStyleKey, -1));
	}

	/**
	 * Builds the camera screen with the same extras the chooser sends: camera id, language 1, the
	 * temporary folder and the style.
	 */
	private IQBoardPhotoActivity startCamera(int cameraId, int style) {
		Intent intent = new Intent(table, IQBoardPhotoActivity.class);
		intent.putExtra(IQBoardPhotoGlobal.cameraId, cameraId);
		intent.putExtra(IQBoardPhotoGlobal.languageId, 1);
		intent.putExtra(IQBoardPhotoGlobal.PhotoFolderPathKey, photoPath);
		intent.putExtra("style", style);
		return Robolectric.buildActivity(IQBoardPhotoActivity.class, intent).setup().get();
	}

	//设备的一部分: 创建并改变预览的surface
	private static Camera startPreview(ViewGroup previewLayout) {
		// The preview is the first child of the layout; calling its holder callbacks and then a
		// 640x480 change is what a device does when the surface appears.
		CameraSurfacePreview preview = (CameraSurfacePreview) previewLayout.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 640, 480);
		// The preview's Camera is read by reflection.
		return ReflectionHelpers.getField(preview, "mCamera");
	}

	//照相界面: 开始预览, 拍一张照片
	private static PopupWindow previewAndTakePhoto(IQBoardPhotoActivity activity) {
		return takePhoto(activity.getWindow().getDecorView(), startPreview(activity.findViewById(R.id.IQBoardPhaot_camera_view_layout)));
	}

	//点拍照, 摄像头送来一帧NV21 (左半暗, 右半亮), 返回选择列表
	private static PopupWindow takePhoto(View screen, Camera camera) {
		screen.findViewById(R.id.IQBoardPhoto_takePhoto_ImageView).performClick();
		// The frame follows the camera's current preview size: NV21 needs width*height luma bytes
		// plus half that again for chroma.
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < frame.length; i++) {
			// Luma 16 on the left half and 235 on the right, the two ends of the video luma range;
			// chroma 128 everywhere keeps the image grey.
			frame[i] = (byte) (i >= size.width * size.height ? 128 : (i % size.width < size.width / 2 ? 16 : 235));
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Idles so the popup posted after the frame is showing before it is returned.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return latestPopup();
	}

	//一笔: 从(20,20)横到(100,20)
	private static MotionEvent[] stroke() {
		// All events share one timestamp; only their positions matter here.
		long t = SystemClock.uptimeMillis();
		return new MotionEvent[] {MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0),
				MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 20, 0),
				MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 20, 0),
				MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 20, 0)};
	}

	private static Bitmap render(View view) {
		// The view must already be laid out, since its current size sets the bitmap size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static String itemText(PopupWindow popup, int index) {
		ListView listView = (ListView) popup.getContentView();
		// The row view is a TextView, so its text is the item label including the leading spaces.
		return ((TextView) listView.getAdapter().getView(index, null, listView)).getText().toString();
	}
}
