/*
 * Shared fixture for the Table tests. Before each test it registers two shadow cameras, points
 * Table's static photo path at a fresh temporary folder, and only then starts Table. After each
 * test it tears Table down and restores the static path. Subclasses use the helpers to pump the
 * main looper until a condition holds, read the latest popup, check list entries, fetch the last
 * whiteboard broadcast and click popup list rows.
 */
package com.App.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.iqboardcamera.IQBoardPhotoPublicFunction;
import com.example.iqboardphoto.broadcast.IQBoardPhotoBitmapData;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/**
 * 测试的共同部分: 设备有后置 (0) 和前置 (1) 两个摄像头, Table 的照片目录是临时目录, Table 已启动。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TableTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected String photoPath;
	protected ActivityController<Table> tableController;
	protected Table table;
	private String savedPath;

	@Before
	public void startTable() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// The path is static and outlives the test, so the old value is kept and put back in
		// closeTable.
		savedPath = Table.iqboardPhotoPath;
		// Ends with a slash because the tests build file paths as photoPath + name.
		photoPath = folder.getRoot().getPath() + "/";
		// Must be set before the activity is built, so Table sees the temporary folder when it
		// starts.
		Table.iqboardPhotoPath = photoPath;
		// setup() drives the activity through create, start, postCreate, resume and visible.
		tableController = Robolectric.buildActivity(Table.class).setup();
		table = tableController.get();
	}

	@After
	public void closeTable() {
		tableController.pause().stop().destroy();
		Table.iqboardPhotoPath = savedPath;
	}

	protected static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		// ShadowCamera stores this statically, so camera code then finds a camera with this id and
		// facing.
		ShadowCamera.addCameraInfo(id, info);
	}

	//主线程处理消息, 直到条件成立 (最多5秒)
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline uses the wall clock because work the code starts on other threads runs in
		// real time, not on the paused looper clock.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Runs every queued main-thread task each round, so results posted from other threads
			// are delivered before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before this assert, so a condition met in the last round
			// before the deadline still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected static PopupWindow latestPopup() {
		// Null while no popup window has been shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	//列表里正好有一项是path
	protected static boolean listed(ListAdapter adapter, String path) {
		// Counts instead of stopping at the first match, so a path listed twice returns false just
		// like a missing one.
		int found = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			found += path.equals(adapter.getItem(i)) ? 1 : 0;
		}
		return found == 1;
	}

	//最后一个交给白板的图片数据
	protected static IQBoardPhotoBitmapData lastBitmapData() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Throws when nothing was broadcast; the action check fails if the newest broadcast went
		// somewhere other than the whiteboard.
		Intent intent = sent.get(sent.size() - 1);
		assertEquals(IQBoardPhotoPublicFunction.IQBoardPhotoBitmapDataAction, intent.getAction());
		return (IQBoardPhotoBitmapData) intent.getSerializableExtra(IQBoardPhotoPublicFunction.IQBoardPhotoBitmapDataKey);
	}

	//像用户一样点选择列表的第index项
	protected static void clickItem(PopupWindow popup, int index) {
		ListView listView = (ListView) popup.getContentView();
		// Asks the adapter for the row view and clicks it, then idles the main looper so handlers
		// posted by the click run before the test continues.
		listView.getAdapter().getView(index, null, listView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
