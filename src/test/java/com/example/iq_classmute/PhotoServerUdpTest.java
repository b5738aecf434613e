/*
 * Runs the real photo service over loopback UDP alongside the started Table. Before each test the
 * service is created and the test waits until its receive port appears in /proc/net/udp;
 * afterwards it is destroyed and the test waits until the port is gone, so the next test can bind
 * it again. Commands go in as one 4-byte big-endian int each, and outgoing photo names are read on
 * a socket bound to sendPort as a 4-byte length followed by the name bytes. The last test drives
 * the UDP server and client classes directly.
 */
package com.example.iq_classmute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;

import com.App.org.TableTestBase;
import com.example.iq_classmute.Server.IQClassmutePhotoServer;
import com.example.iq_classmute.Socket.Udp.Client.IQClassmutePhotoJniUdpClient;
import com.example.iq_classmute.Socket.Udp.Server.IQClassmutePhotoJniUdpServer;
import com.example.iq_classmute.global.IQClassMuteGlobal;
import com.example.iq_classmute.takePhotoThread.TakePhotoThread;
import com.example.iqboardphoto.R;
import com.example.iqboardphoto.broadcast.IQBoardPhotoSendPhotoNameBroadcast;
import com.example.iqboardphoto.gallery.IQBoardPhotoGallery;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import umeng.app.FeedBackActivity;

/**
 * 照片服务的 UDP: 命令从 15200 进来到达各自的界面, TakePhotoThread 发命令, 照片名从 10137 出去。
 */
public class PhotoServerUdpTest extends TableTestBase {

	private ServiceController<IQClassmutePhotoServer> service;
	private IQBoardPhotoGallery gallery;
	private InetAddress localhost;

	@Before
	public void createService() throws Exception {
		localhost = InetAddress.getByName(IQClassMuteGlobal.localIp);
		// Reads Table's private gallery field by reflection, so tests can wait on its isShowing.
		gallery = ReflectionHelpers.getField(table, "iqBoardPhotoGallery");
		service = Robolectric.buildService(IQClassmutePhotoServer.class).create();
		// A datagram sent to a port that is not bound yet is dropped, so commands wait until the
		// bind shows up.
		waitFor(() -> udpPortBound(IQClassMuteGlobal.serverRecvPort));
	}

	@After
	public void destroyService() throws Exception {
		// Null when a test already destroyed the service itself.
		if (service != null) {
			service.destroy();
			waitFor(() -> !udpPortBound(IQClassMuteGlobal.serverRecvPort));
		}
	}

	@Test
	public void commandsInOverUdpReachTheirScreens() throws Exception {
		List<Integer> styles = new ArrayList<Integer>();  //Table 之后注册: 收到时 Table 也已收到
		table.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A default of 0 would mark a broadcast that arrived without the style extra.
				styles.add(intent.getIntExtra(IQClassMuteGlobal.styleKey, 0));
			}
		}, new IntentFilter(IQClassMuteGlobal.IQClassmuteSendBroadcastAction));

		send(IQClassMuteGlobal.SHOWPHOTO);
		waitFor(gallery::isShowing);
		send(IQClassMuteGlobal.UPDATEPHOTO);  //没有路径: 什么也不做
		// Two entries mean both UDP commands were turned into broadcasts, so the null check below
		// runs after UPDATEPHOTO was handled.
		waitFor(() -> styles.size() == 2);
		assertNull(shadowOf(table).getNextStartedActivity());

		send(4);  //意见反馈
		waitFor(() -> shadowOf(table).peekNextStartedActivity() != null);
		assertEquals(FeedBackActivity.class.getName(), shadowOf(table).getNextStartedActivity().getComponent().getClassName());
		// Each UDP command arrived in order as a broadcast whose style equals the command value.
		assertEquals(Arrays.asList(2, 3, 4), styles);
	}

	@Test
	public void takePhotoThreadSendsCommandsOnlyWhenStarted() throws Exception {
		TakePhotoThread thread = new TakePhotoThread();
		thread.takePhoto();  //未启动: 不发送
		thread.startPhotoThread();
		thread.showPhoto();
		waitFor(gallery::isShowing);
		// showPhoto opens the gallery without any popup; only the later takePhoto brings one up.
		assertNull(latestPopup());

		thread.takePhoto();
		waitFor(() -> latestPopup() != null && latestPopup().isShowing());
		// Releases the thread's sender so it does not outlive the test.
		thread.releasePhotoThread();
	}

	@Test
	public void photoNameGoesOutOverUdpOnlyForStyle1AndReachesTheGallery() throws Exception {
		GridView grid = (GridView) gallery.findViewById(R.id.IQboardPhotoGallery_GridView);
		waitFor(() -> grid.getAdapter() != null);
		String name = folder.newFile("IMAGE_20260101_080000.png").getPath();
		String other = folder.newFile("IMAGE_20260101_090000.png").getPath();
		// Bound before the broadcast, so the outgoing datagrams have a receiver and are not
		// dropped.
		DatagramSocket listener = new DatagramSocket(IQClassMuteGlobal.sendPort, localhost);
		try {
			// Keeps a lost datagram from hanging the test.
			listener.setSoTimeout(5000);
			new IQBoardPhotoSendPhotoNameBroadcast(table).sendBroadcast(name, 1);
			waitFor(() -> listed(grid.getAdapter(), name));
			byte[] buf = new byte[1024];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			listener.receive(packet);
			// The first datagram is only the length; ByteBuffer reads it big-endian and it must
			// equal the name's byte count in the default charset.
			assertEquals(4, packet.getLength());
			assertEquals(name.getBytes().length, ByteBuffer.wrap(buf).getInt());
			listener.receive(packet);
			assertEquals(name, new String(buf, 0, packet.getLength()));

			new IQBoardPhotoSendPhotoNameBroadcast(table).sendBroadcast(other, 2);
			waitFor(() -> listed(grid.getAdapter(), other));
			// Silence is expected here, so a short timeout keeps the test from waiting the full 5
			// seconds.
			listener.setSoTimeout(300);
			try {
				listener.receive(packet);
				// Reached only if a datagram arrived for the style 2 name.
				fail("style 2 sent over UDP");
			} catch (SocketTimeoutException expected) {
			}
		} finally {
			listener.close();
		}
	}

	@Test
	public void destroyingTheServiceFreesItsPort() throws Exception {
		// Destroyed inside the test; setting the field to null tells destroyService to skip it.
		service.destroy();
		service = null;
		waitFor(() -> !udpPortBound(IQClassMuteGlobal.serverRecvPort));
		// Binding succeeds only once the port is free; a port still in use throws BindException.
		new DatagramSocket(IQClassMuteGlobal.serverRecvPort, localhost).close();
	}

	@Test
	public void udpServerRefusesATakenPortAndAReleasedHandle() throws Exception {
		// Port 0 picks a free port; keeping it bound makes the server's own bind on it fail.
		DatagramSocket taken = new DatagramSocket(0, localhost);
		IQClassmutePhotoJniUdpServer server = new IQClassmutePhotoJniUdpServer(taken.getLocalPort(), IQClassMuteGlobal.localIp);
		assertFalse(server.startUdpServer());
		taken.close();
		// The same server object starts once the port is free again.
		assertTrue(server.startUdpServer());

		// The read blocks waiting for data, so it runs on its own thread.
		FutureTask<Integer> waiting = new FutureTask<Integer>(server::getUdpETPDData);
		new Thread(waiting).start();
		// Gives the reader time to block before the handle is released.
		Thread.sleep(100);
		server.releaseServerThread();  //另一个线程释放, 等待中的读取返回-1
		assertEquals(-1, (int) waiting.get(5, TimeUnit.SECONDS));
		// After release, a new read returns -1 at once and the server refuses to start again.
		assertEquals(-1, server.getUdpETPDData());
		assertFalse(server.startUdpServer());

		IQClassmutePhotoJniUdpClient client = new IQClassmutePhotoJniUdpClient(IQClassMuteGlobal.sendPort, IQClassMuteGlobal.localIp);
		client.closeUdpClient();
		// Writing after closeUdpClient returns -1 instead of sending.
		assertEquals(-1, client.writeData("closed"));
	}

	private void send(int command) throws Exception {
		DatagramSocket socket = new DatagramSocket();
		// The command is a 4-byte big-endian int, sent from whatever free port the unbound socket
		// gets.
		socket.send(new DatagramPacket(ByteBuffer.allocate(4).putInt(command).array(), 4, localhost, IQClassMuteGlobal.serverRecvPort));
		socket.close();
	}

	//本机的UDP端口是否已绑定 (/proc/net/udp)
	private static boolean udpPortBound(int port) {
		try {
			// Each socket line shows addresses as hex IP:port with a 4-digit upper-case hex port,
			// so port 8080 is searched as ":1F90 ".
			String local = String.format(":%04X ", port);
			return Files.readAllLines(Paths.get("/proc/net/udp")).stream().anyMatch(line -> line.contains(local));
		} catch (java.io.IOException e) {
			// Wraps the IOException, so a host without this file fails the test instead of reading
			// as unbound.
			throw new AssertionError(e);
		}
	}
}
