/*
 * Dialog that lists the regular files of one folder in a grid and acts on a tapped file. The
 * constructor inflates the layout and runs init, which loads the button bitmaps, builds the delete
 * confirmation and wires the edit and back buttons. It then scans the folder on a background
 * thread, and a handler builds the grid afterwards. In normal mode a tap opens a menu to view,
 * send or forward the file. After the edit button switches on all-select mode, a tap opens the
 * delete confirmation instead. The context must be an Activity, since it is cast to one for
 * inflating, finishing and starting viewers.
 */
package com.example.iqboardphoto.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.iqboardcamera.IQBoardPhotoPublicFunction;
import com.example.iqboardcamera.Interface.IQBoardPhotoClickInterface;
import com.example.iqboardcamera.global.IQBoardPhotoGlobal;
import com.example.iqboardcamera.global.IQClassMute_PhotoGlobal;
import com.example.iqboardphoto.R;
import com.example.iqboardphoto.broadcast.IQBoardPhotoBitmapData;
import com.example.iqboardphoto.broadcast.IQBoardPhotoSendPhotoNameBroadcast;
import com.example.iqboardphoto.language.IQBoarePhotoInternational;
import com.example.iqboardphoto.ui.IQBoardPhotoIsSureDelete;
import com.example.iqboardphoto.ui.IQBoardPhotoListSelect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片文件夹
 */
public class IQBoardPhotoGallery extends Dialog {

	private TextView titleTextView;
	private ImageView editImageView;
	private ImageView backImageView;
	private TextView studentWorkTextView;

	private Context context;
	private GridView gridView;

	private Bitmap editBitmap;
	private Bitmap cancelBitmap;
	private Bitmap backBitmap;
	private boolean isAllSelect;
	private PhotoWallAdapter photoWallAdapter;
	private IQBoardPhotoClickInterface clickInterface;

	private LinearLayout studentWorkLayout;
	private RelativeLayout relativeLayout;

	private List<String> folderNameList = null;
	private ArrayList<String> fileNames = null;

	private IQBoardPhotoIsSureDelete isSureDeleteDialog;
	private String filePath;
	private int clickIndex = -1;
	/**
	 * Position of the last tapped grid item, or -1 when none; the menu and delete callbacks read
	 * it.
	 */
	private int selectIndex = -1;

	/**
	 * Menu labels taken from IQBoardPhotoGlobal; entry 0 is replaced by the localized "Look" text.
	 */
	private String[] selectData = null;
	private IQBoardPhotoListSelect iqBoardPhotoListSelect;

	/**
	 * When true, sending a photo from the menu also finishes the hosting activity.
	 */
	public boolean isClose = true;
	private View mainView;

	/**
	 * setLanguage must follow init, because it writes into titleTextView, which init looks up.
	 */
	public IQBoardPhotoGallery(Context context, String filePath) {
		super(context, R.style.iqboard_photo_dialog_style);
		this.context = context;
		mainView = ((Activity) context).getLayoutInflater().inflate(R.layout.iqboard_photo_gallery, null);
		setContentView(mainView);
		this.filePath = filePath;
		clickInterface = null;
		init();
		setLanguage();
	}

	public IQBoardPhotoGallery(Context context, String filePath,
			IQBoardPhotoClickInterface clickInterface) {
		super(context, R.style.iqboard_photo_dialog_style);
		this.clickInterface = clickInterface;
		this.context = context;
		mainView = ((Activity) context).getLayoutInflater().inflate(R.layout.iqboard_photo_gallery, null);
		setContentView(mainView);
		this.filePath = filePath;
		init();
		setLanguage();
	}

	/**
	 * Rebuilds the menu each call, so changed labels take effect on the next tap.
	 */
	public void setLanguage() {
		selectData = IQBoardPhotoGlobal.getSelectData();
		selectData[0] = IQBoarePhotoInternational.getLanStr("Look");
		titleTextView.setText(IQBoardPhotoGlobal.getPhotoGalleryTitle());
		setIQBoardPhotoListSelect();
	}

	private void setIQBoardPhotoListSelect() {
		IQBoardPhotoListSelect.onClickChangeListener click = new IQBoardPhotoListSelect.onClickChangeListener() {

			@Override
			public void clickChange(int index) {
				// selectIndex was set by the grid item click just before this menu was shown.
				String path = fileNames.get(selectIndex);
				switch (index) {
				// Opens the file in an external viewer through the intent from getImageFileIntent.
				case 0:
					Intent intent = IQBoardPhotoPublicFunction.getImageFileIntent(path);
					context.startActivity(intent);
					break;
				// Sends the photo, then closes the menu and this dialog, and finishes the activity
				// when isClose is set.
				case 1:
					setCameraOperatorBroadcast(context, path, IQClassMute_PhotoGlobal.SENDUDP);
					iqBoardPhotoListSelect.close();
					closeDialog();
					if (isClose) {
						((Activity) context).finish();
					}
					break;
				// Sends the path as a data object with style 3 and leaves the menu and dialog
				// open.
				case 2:
					IQBoardPhotoBitmapData data = new IQBoardPhotoBitmapData();
					data.filePath = path;
					data.style = 3;
					IQBoardPhotoPublicFunction.sendObjectBitmapData(context, data);
					break;
				default:
					break;
				}
			}
		};

		// The menu is one sixth of the window width, e.g. 320 pixels on a 1920-pixel window.
		int dialogWidth = IQBoardPhotoPublicFunction.windowWidth / 6;
		iqBoardPhotoListSelect = new IQBoardPhotoListSelect(context, selectData,
				dialogWidth, click);
	}

	private void setCameraOperatorBroadcast(Context context, String path,
			int style) {
		// In global style 2 the path goes out as a name broadcast carrying the caller's style
		// code; any other style sends a data object with style 1, meaning a path.
		if (IQBoardPhotoGlobal.style != 2) {
			IQBoardPhotoBitmapData data = new IQBoardPhotoBitmapData();
			data.filePath = path;
			data.style = 1;
			IQBoardPhotoPublicFunction.sendObjectBitmapData(context, data);
		} else {
			IQBoardPhotoSendPhotoNameBroadcast photoSendBroadcast = new IQBoardPhotoSendPhotoNameBroadcast(
					context);
			photoSendBroadcast.sendBroadcast(path, style);
		}
	}

	private void setIsSureDelete() {
		IQBoardPhotoIsSureDelete.onDeleteItemClickListener click = new IQBoardPhotoIsSureDelete.onDeleteItemClickListener() {

			@Override
			public void onItemDelete(int index) {
				// The guard and the reset to -1 mean a second confirmation without a new tap
				// removes nothing.
				if (selectIndex != -1) {
					String path = fileNames.get(selectIndex);
					photoWallAdapter.removeFileItem(path);
					selectIndex = -1;
				}
			}
		};
		isSureDeleteDialog = new IQBoardPhotoIsSureDelete(context, click);
	}

	/**
	 * Bitmaps are loaded before the button setters use them, and the delete dialog exists before
	 * any grid click can show it. initFileFolder comes last, so the grid appears only after its
	 * background scan.
	 */
	private void init() {
		folderNameList = new ArrayList<String>();
		fileNames = new ArrayList<String>();
		editBitmap = IQBoardPhotoPublicFunction.getBitmap(context, R.drawable.iqboard_photo_grallery_edit);
		cancelBitmap = IQBoardPhotoPublicFunction.getBitmap(context, R.drawable.iqboard_photo_grallery_cancel);
		backBitmap = IQBoardPhotoPublicFunction.getBitmap(context, R.drawable.iqboard_photo_grallery_back);
		titleTextView = (TextView) mainView.findViewById(R.id.IQboardPhotoGallery_WorkList_button_textView);
		setIsSureDelete();
		setEditImageView();
		setBackImageView();
		initFileFolder();
	}

	private void setEditImageView() {
		editImageView = (ImageView) mainView
				.findViewById(R.id.IQboardPhotoGallery_WorkList_editImageView);
		editImageView.setImageBitmap(editBitmap);
		LinearLayout layout = (LinearLayout) mainView
				.findViewById(R.id.IQboardPhotoGallery_WorkList_editLayout);
		IQBoardPhotoPublicFunction.setSelectStat(layout, context);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter stays null until the background scan has built the grid, so taps
				// before then do nothing.
				if (photoWallAdapter == null) {
					return;
				} else {
					// Toggles all-select mode; the icon shows the cancel bitmap while the mode is
					// on.
					if (isAllSelect) {
						isAllSelect = false;
						photoWallAdapter.setAllSelect(false);
						editImageView.setImageBitmap(editBitmap);
					} else {
						isAllSelect = true;
						photoWallAdapter.setAllSelect(true);
						editImageView.setImageBitmap(cancelBitmap);
					}
				}
			}
		});
	}

	private void setBackImageView() {
		backImageView = (ImageView) mainView
				.findViewById(R.id.IQboardPhotoGallery_WorkList_backImageView);
		LinearLayout layout = (LinearLayout) mainView
				.findViewById(R.id.IQboardPhotoGallery_WorkList_backLayout);
		backImageView.setImageBitmap(backBitmap);
		IQBoardPhotoPublicFunction.setSelectStat(layout, context);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Notifies the callback with code 1 before closing, the same as the system back
				// key.
				if (clickInterface != null) {
					clickInterface.clickStyle(1);
				}
				closeDialog();
			}
		});
	}

	/**
	 * 添加Item成功返回true
	 * 
	 * @param path
	 */
	public boolean addWorkFile(String path) {
		// Returns false until the grid exists, so early calls add nothing.
		if (photoWallAdapter == null) {
			return false;
		}
		int size = fileNames.size();
		for (int i = 0; i < size; i++) {
			String strs = fileNames.get(i);
			// contains is a substring test, but remove drops only an element equal to path; e.g.
			// stored "/p/x.jpg" and path "x.jpg" pass the test yet remove nothing.
			if (strs.contains(path)) {
				fileNames.remove(path);
				break;
			}
		}
		photoWallAdapter.addFileItem(path);
		return true;
	}

	/**
	 * Checking isShowing lets callers invoke this repeatedly without dismissing twice.
	 */
	public void closeDialog() {
		if (this.isShowing()) {
			dismiss();
		}
	}

	public void showDialog() {
		if (!isShowing()) {
			show();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		if (clickInterface != null) {
			clickInterface.clickStyle(1);
		}
		closeDialog();
	}

	/**
	 * 初始化文件夹.
	 */
	private void initFileFolder() {
		// Names are built by plain concatenation, so filePath must end with a separator, e.g.
		// "/sdcard/photos/" + "a.jpg". Subdirectories are skipped. When listFiles returns null for
		// a missing path or a non-directory, the list stays empty and the grid is still built.
		new Thread() {
			public void run() {
				super.run();
				File file = new File(filePath);
				File[] files = file.listFiles();
				if (files != null) {
					int count = files.length;
					for (int i = 0; i < count; i++) {
						if (files[i].isFile()) {
							fileNames.add(filePath + files[i].getName());
						}
					}
				}
				// The handler is a field of the thread object, so it is created by the thread that
				// called initFileFolder. setGridView therefore runs on that thread, not on the
				// background one.
				handler.sendMessage(new Message());
			}

			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					setGridView();
				}
			};
		}.start();
	}

	/**
	 * 获取指定路径下的所有文件.
	 */
	public void setGridViewAdapt() {
		// Rescans synchronously on the caller's thread and replaces the adapter. gridView must
		// already be set by setGridView, so call this only after the first scan has finished.
		fileNames.clear();
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			int count = files.length;
			for (int i = 0; i < count; i++) {
				if (files[i].isFile()) {
					fileNames.add(filePath + files[i].getName());
				}
			}
		}
		photoWallAdapter = new PhotoWallAdapter(context, 0, fileNames, gridView);
		gridView.setAdapter(photoWallAdapter);
	}

	/**
	 * 设置GirdView的参数.
	 */
	private void setGridView() {
		gridView = (GridView) mainView
				.findViewById(R.id.IQboardPhotoGallery_GridView);
		gridView.setCacheColorHint(0);
		// The column count comes from the adapter's perNum, so the grid layout matches what the
		// adapter expects.
		gridView.setNumColumns(PhotoWallAdapter.perNum);

		photoWallAdapter = new PhotoWallAdapter(context, 0, fileNames, gridView);
		gridView.setAdapter(photoWallAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored before either dialog opens, because their callbacks look
				// up the file by selectIndex.
				selectIndex = position;
				if (isAllSelect) {
					isSureDeleteDialog.showDialog(gridView);
				} else {
					// The item's view holder comes from the tag set by the adapter, and the menu
					// is anchored to its name text.
					PhotoWallAdapter.PhotoViewHolder holder = (PhotoWallAdapter.PhotoViewHolder) view.getTag();
					iqBoardPhotoListSelect.show(holder.nameText);
				}
			}
		});
	}
}
