/*
 * Covers the photo manager, the feedback screen and language selection, with the photo folder
 * filled before Table starts. The gallery tests open the manager through Table's style 2 command,
 * wait until the grid has one child per adapter entry, then tap items by path and pick entries
 * from the popup that follows. Feedback goes through FeedBackActivity, which writes to a file in
 * its files directory. The language tests switch the language id and compare screen texts with
 * that language's loaded text table.
 */
package com.example.iqboardphoto.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.App.org.TableTestBase;
import com.example.iq_classmute.global.IQClassMuteGlobal;
import com.example.iqboardcamera.IQBoardPhotoPublicFunction;
import com.example.iqboardcamera.global.IQBoardPhotoGlobal;
import com.example.iqboardcamera.global.IQClassMute_PhotoGlobal;
import com.example.iqboardphoto.IQBoardPhotoActivity;
import com.example.iqboardphoto.R;
import com.example.iqboardphoto.broadcast.IQBoardPhotoBitmapData;
import com.example.iqboardphoto.language.IQBoardPhotoMultiLanguage;
import com.example.iqboardphoto.language.IQBoarePhotoInternational;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import umeng.app.FeedBackActivity;

/**
 * 照片管理, 意见反馈, 三种语言。
 */
public class GalleryFeedbackLanguageTest extends TableTestBase {

	/**
	 * Written as-is as the GIF file; the grid is expected to show no thumbnail for it.
	 */
	private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, -1, -1, -1, 0, 0, 0,
			'!', (byte) 0xF9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
	/**
	 * The upper-case JPEG name is expected to be listed and get a thumbnail like the PNGs.
	 */
	private String[] names = {"a.png", "b.png", "c.JPEG", "d.gif"};

	//Table 启动前照片目录里已有两个PNG, 一个JPG, 一个GIF
	@Override
	@Before
	public void startTable() {
		try {
			for (String name : names) {
				// The files are created before super.startTable, so Table's gallery finds them on
				// its first load.
				FileOutputStream out = new FileOutputStream(folder.newFile(name));
				if (name.endsWith("gif")) {
					out.write(GIF);
				} else {
					// 40x40 images, compressed as PNG or JPEG depending on how the name ends.
					Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(
							name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
				}
				out.close();
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// Base setup runs last, pointing Table at the folder these files already sit in.
		super.startTable();
	}

	@Test
	public void galleryListsLooksInsertsDeletesAndCloses() throws Exception {
		IQBoardPhotoGallery gallery = showGallery();
		GridView grid = (GridView) gallery.findViewById(R.id.IQboardPhotoGallery_GridView);
		for (String name : names) {
			// Each item view is tagged with its full path.
			ImageView icon = (ImageView) grid.findViewWithTag(photoPath + name);
			assertEquals(name, ((TextView) ((android.view.View) icon.getParent()).findViewById(R.id.IQBoardPhotoGralley_item_text)).getText().toString());
			// Thumbnails arrive later, so the test waits; the GIF is never given a drawable.
			waitFor(() -> name.endsWith("gif") || icon.getDrawable() != null);
			assertEquals(name.endsWith("gif"), icon.getDrawable() == null);
		}

		String path = photoPath + names[2];
		tapItem(grid, path);
		clickItem(latestPopup(), 0);  //查看
		Intent look = shadowOf(table).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, look.getAction());
		assertEquals(Uri.fromFile(new File(path)), look.getData());
		// Look starts the same intent that getImageFileIntent builds.
		assertEquals("image/*", look.getType());

		tapItem(grid, path);
		clickItem(latestPopup(), 1);  //插入
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent insert = sent.get(sent.size() - 1);
		assertEquals(path, insert.getStringExtra(IQClassMute_PhotoGlobal.photoNameKey));
		// Insert broadcasts the path with style 1 and closes the manager.
		assertEquals(1, insert.getIntExtra(IQClassMute_PhotoGlobal.photoStyleKey, -1));
		assertFalse(gallery.isShowing());
		assertFalse(table.isFinishing());  //Table 的 isClose 为 false

		gallery = showGallery();
		// In edit mode a tap asks to delete instead of opening the choice list.
		gallery.findViewById(R.id.IQboardPhotoGallery_WorkList_editLayout).performClick();
		tapItem(grid, path);
		// Confirming removes the file from disk and its entry from the list.
		clickDelete(R.id.IQBoardPhotoSure_delete_dilalog_ok);
		assertFalse(new File(path).exists());
		assertFalse(listed(grid.getAdapter(), path));

		// Back closes the manager.
		gallery.findViewById(R.id.IQboardPhotoGallery_WorkList_backLayout).performClick();
		assertFalse(gallery.isShowing());
	}

	@Test
	public void deleteCancelKeepsTheFileAndAddWorkFileKeepsOneEntry() throws Exception {
		IQBoardPhotoGallery gallery = showGallery();
		GridView grid = (GridView) gallery.findViewById(R.id.IQboardPhotoGallery_GridView);
		String path = photoPath + names[0];
		gallery.findViewById(R.id.IQboardPhotoGallery_WorkList_editLayout).performClick();
		tapItem(grid, path);
		// Cancel keeps both the file and its entry.
		clickDelete(R.id.IQBoardPhotoSure_delete_dilalog_cancel);
		assertTrue(new File(path).exists());
		assertTrue(listed(grid.getAdapter(), path));

		String added = folder.newFile("e.png").getPath();
		// addWorkFile returns true for a new file and also for one already listed, without adding
		// it twice: 4 seeded files plus e.png gives 5.
		assertTrue(gallery.addWorkFile(added));
		assertTrue(gallery.addWorkFile(path));
		assertTrue(listed(grid.getAdapter(), added));
		assertTrue(listed(grid.getAdapter(), path));
		assertEquals(5, grid.getAdapter().getCount());
	}

	@Test
	public void itemViewOfADeletedPhotoShowsNoThumbnailForTheNextFile() {
		GridView grid = new GridView(table);
		List<String> paths = new ArrayList<String>(Arrays.asList(photoPath + names[0], photoPath + names[3]));
		// Adapter built directly with a PNG and the GIF; the PNG's thumbnail is put into the
		// memory cache so its view shows it.
		PhotoWallAdapter adapter = new PhotoWallAdapter(table, 0, paths, grid);
		adapter.addBitmapToMemoryCache(paths.get(0), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		View item = adapter.getView(0, null, grid);
		ImageView icon = (ImageView) item.findViewById(R.id.IQBoardPhotoGralley_item_image);
		// Removing the first path moves the GIF to position 0.
		adapter.removeFileItem(paths.get(0));
		adapter.getView(0, item, grid);  //gif没有缩略图, 用被删照片的视图
		// The reused view must drop the old thumbnail instead of showing the deleted photo's
		// image.
		assertNull(icon.getDrawable());
	}

	@Test
	public void cameraScreenGalleryOfStyle3SendsToServerAndInsertClosesTheScreen() throws Exception {
		// No camera id or language extras: only the folder and style 3.
		Intent intent = new Intent(table, IQBoardPhotoActivity.class).putExtra(IQBoardPhotoGlobal.PhotoFolderPathKey, photoPath).putExtra("style", 3);
		IQBoardPhotoActivity camera = Robolectric.buildActivity(IQBoardPhotoActivity.class, intent).setup().get();
		camera.findViewById(R.id.IQBoardPhoto_preview_ImageView).performClick();
		IQBoardPhotoGallery gallery = (IQBoardPhotoGallery) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) gallery.findViewById(R.id.IQboardPhotoGallery_GridView);
		// Waits until every entry has a child, since tapItem clicks child views by position.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
		String path = photoPath + names[1];

		tapItem(grid, path);
		clickItem(latestPopup(), 2);  //发送到服务器
		IQBoardPhotoBitmapData data = lastBitmapData();
		// Send to server carries the path with style 3.
		assertEquals(path, data.filePath);
		assertEquals(3, data.style);

		tapItem(grid, path);
		clickItem(latestPopup(), 1);  //插入: 交给白板, 关闭照片管理和照相界面
		// Insert from the camera screen's manager hands the whiteboard data with style 1.
		assertEquals(1, lastBitmapData().style);
		assertFalse(gallery.isShowing());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void feedbackIsSentThroughTheAgentAndTheScreenCloses() throws Exception {
		// Style 4 makes Table start the feedback screen.
		table.sendBroadcast(new Intent(IQClassMuteGlobal.IQClassmuteSendBroadcastAction).putExtra(IQClassMuteGlobal.styleKey, 4));
		waitFor(() -> shadowOf(table).peekNextStartedActivity() != null);
		Intent intent = shadowOf(table).getNextStartedActivity();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		// The feedback text ends up in feedback.txt in the activity's files directory.
		File sent = new File(feedback.getFilesDir(), "feedback.txt");
		EditText content = (EditText) feedback.findViewById(Pocket.Timetable.R.id.et_feedback_content);
		EditText contact = (EditText) feedback.findViewById(Pocket.Timetable.R.id.et_feedback_contact);

		contact.setText("teacher@school");
		feedback.findViewById(Pocket.Timetable.R.id.btn_feedback).performClick();  //没有内容: 不发送
		assertFalse(sent.exists());
		assertFalse(feedback.isFinishing());

		content.setText("more photos please");
		feedback.findViewById(Pocket.Timetable.R.id.btn_feedback).performClick();
		String line = new String(Files.readAllBytes(sent.toPath()), "UTF-8");
		// The file holds both the content text and the contact text.
		assertTrue(line, line.contains("more photos please") && line.contains("teacher@school"));
		// After a send the fields are cleared and the screen finishes.
		assertEquals("", content.getText().toString());
		assertEquals("", contact.getText().toString());
		assertTrue(feedback.isFinishing());

		FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
		// The return button only finishes the screen.
		again.findViewById(Pocket.Timetable.R.id.feedback_activity_return).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void systemLocalePicksTheLanguageUntilLanguageXmlHoldsOne() {
		Locale saved = Locale.getDefault();
		// Language.xml in the external storage root keeps the chosen id; deleting it before each
		// case makes the locale decide.
		File xml = new File(IQBoardPhotoPublicFunction.getSDPath() + "Language.xml");
		// Locale to expected id: simplified Chinese 1, Taiwan and a bare tw 2, US 0, France 10.
		Object[][] cases = {{Locale.SIMPLIFIED_CHINESE, 1}, {Locale.TAIWAN, 2}, {new Locale("tw"), 2}, {Locale.US, 0}, {Locale.FRANCE, 10}};
		try {
			for (Object[] c : cases) {
				xml.delete();
				Locale.setDefault((Locale) c[0]);
				assertEquals(c[0].toString(), c[1], new IQBoardPhotoMultiLanguage().getLangID());
				// Each lookup writes Language.xml.
				assertTrue(xml.exists());
			}
			// The last case wrote France's id, so a Chinese locale now still reads 10 from the
			// file.
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);  //Language.xml 里是10
			assertEquals(10, new IQBoardPhotoMultiLanguage().getLangID());
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assert fails.
			Locale.setDefault(saved);
		}
	}

	@Test
	public void screensShowTheTextsOfTheChosenLanguage() throws Exception {
		// Expected delete titles for language ids 0, 1 and 2.
		String[] deleteTitles = {"Delete this photo?", "\u662f\u5426\u786e\u5b9a\u5220\u9664\u7167\u7247", "\u662f\u5426\u78ba\u5b9a\u522a\u9664\u7167\u7247"};
		for (int id = 0; id < 3; id++) {
			IQBoardPhotoMultiLanguage.getInstance().setLangID(id);
			IQBoarePhotoInternational.getInstance().localRegion();
			// The texts loaded for this id are the reference for every label checked below.
			Properties texts = IQBoarePhotoInternational.getInstance().localOldRegion(id);
			assertEquals(deleteTitles[id], texts.getProperty("IsSureDelete"));

			IQBoardPhotoGallery gallery = new IQBoardPhotoGallery(table, photoPath);
			gallery.showDialog();
			assertEquals(texts.getProperty("PhotoManager"), ((TextView) gallery.findViewById(R.id.IQboardPhotoGallery_WorkList_button_textView)).getText());
			GridView grid = (GridView) gallery.findViewById(R.id.IQboardPhotoGallery_GridView);
			waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
			gallery.findViewById(R.id.IQboardPhotoGallery_WorkList_editLayout).performClick();
			// In edit mode the first tap opens the delete popup.
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			PopupWindow delete = latestPopup();
			assertEquals(deleteTitles[id], ((TextView) delete.getContentView().findViewById(R.id.IQBoardPhotoSure_delete_titleTextView)).getText());
			assertEquals(texts.getProperty("Cancel"), ((TextView) delete.getContentView().findViewById(R.id.IQBoardPhotoSure_delete_dilalog_cancel)).getText());
			delete.dismiss();
			// A second click leaves edit mode, so the same tap now opens the choice list.
			gallery.findViewById(R.id.IQboardPhotoGallery_WorkList_editLayout).performClick();
			grid.performItemClick(grid.getChildAt(0), 0, 0);
			ListView list = (ListView) latestPopup().getContentView();
			assertEquals("  " + texts.getProperty("Look"), ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
			latestPopup().dismiss();
			gallery.closeDialog();

			// An empty message, because only the button label is checked.
			IQBoardPhotoPublicFunction.WarningDialog(table, "");
			assertEquals(texts.getProperty("Ok"), ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText());
		}
	}

	//Table 收到 style 2: 显示照片管理, 等它的加载线程
	private IQBoardPhotoGallery showGallery() throws Exception {
		table.sendBroadcast(new Intent(IQClassMuteGlobal.IQClassmuteSendBroadcastAction).putExtra(IQClassMuteGlobal.styleKey, 2));
		// Waits for the gallery dialog, then for its grid to have one child per entry.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof IQBoardPhotoGallery && ShadowDialog.getLatestDialog().isShowing());
		IQBoardPhotoGallery gallery = (IQBoardPhotoGallery) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) gallery.findViewById(R.id.IQboardPhotoGallery_GridView);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
		return gallery;
	}

	/**
	 * Clicks each position whose entry equals path, passing the child at that index; child index
	 * equals position only while every entry has a child, which the wait in showGallery checks.
	 */
	private static void tapItem(GridView grid, String path) {
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (path.equals(adapter.getItem(i))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
			}
		}
	}

	private static void clickDelete(int buttonId) {
		PopupWindow delete = latestPopup();
		// Fails if the latest popup is not showing.
		assertTrue(delete.isShowing());
		delete.getContentView().findViewById(buttonId).performClick();
	}
}
