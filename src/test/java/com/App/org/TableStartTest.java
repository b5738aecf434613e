/*
 * Boots Table through the full activity lifecycle, then builds the photo service from the very
 * intent Table asked to start, so the test proves Table requested that service itself. The results
 * are printed before the asserts, so a failing run still shows what came up. The service and the
 * activity are torn down at the end.
 */
package com.App.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.example.iq_classmute.Server.IQClassmutePhotoServer;
import com.example.iq_classmute.global.IQClassMuteGlobal;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * 启动: 像 Android 一样启动 Table (create/start/resume, 显示窗口), 创建它请求的照片服务, 打印启动的结果。
 * README 的启动命令: mvn test -Dtest=TableStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class TableStartTest {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		IQClassmutePhotoServer.stopServer(app);  //同一进程里别的测试可能已启动过
		ActivityController<Table> controller = Robolectric.buildActivity(Table.class).create().start().resume().visible();
		Table table = controller.get();
		// Consumes the service intent Table recorded while starting; building the service from it
		// keeps the extras Table chose.
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		ServiceController<IQClassmutePhotoServer> service = Robolectric.buildService(IQClassmutePhotoServer.class, serviceIntent).create();

		// The first child of android.R.id.content is the view Table passed to setContentView.
		View content = ((ViewGroup) table.findViewById(android.R.id.content)).getChildAt(0);
		File folder = new File(Table.iqboardPhotoPath);
		// Exactly one receiver for the command action shows Table registered its receiver once,
		// not once per lifecycle step.
		int receivers = shadowOf(app).getReceiversForIntent(new Intent(IQClassMuteGlobal.IQClassmuteSendBroadcastAction)).size();
		System.out.println("Table is up, content view: " + content);
		System.out.println("photo folder " + folder + " made: " + folder.isDirectory());
		System.out.println("receivers of " + IQClassMuteGlobal.IQClassmuteSendBroadcastAction + ": " + receivers);
		System.out.println("service created: " + service.get() + ", listening on "
				+ IQClassMuteGlobal.localIp + ":" + IQClassMuteGlobal.serverRecvPort);

		assertTrue(content instanceof Cocos2dxGLSurfaceView);
		assertTrue(folder.isDirectory());
		assertEquals(1, receivers);
		assertEquals(IQClassmutePhotoServer.class.getName(), serviceIntent.getComponent().getClassName());
		// The service is destroyed here so it does not stay running for later tests in the same
		// process, which the stopServer call at the start guards against.
		service.destroy();
		controller.pause().stop().destroy();
	}
}
