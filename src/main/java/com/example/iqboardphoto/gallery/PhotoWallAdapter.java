/*
 * Shows local image and video files as a six-column grid of thumbnails, with cell sizes derived
 * from the screen width. Thumbnails are built by AsyncTasks and kept in an LruCache keyed by file
 * path. The grid's scroll callbacks start tasks for visible cells when scrolling stops and cancel
 * them while it moves. Each cell's image view is tagged with its path so a finished task can find
 * it. A per-path selection map drives the delete marker, and the add and remove methods keep the
 * adapter, cache and maps in step; calls belong on the main thread, as AsyncTask and view updates
 * require.
 */
package com.example.iqboardphoto.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.util.LruCache;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.iqboardcamera.IQBoardPhotoPublicFunction;
import com.example.iqboardphoto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoWallAdapter extends ArrayAdapter<String> implements
		AbsListView.OnScrollListener, AbsListView.MultiChoiceModeListener {
	/** 可见的第一个item*/
	private int mFirstVisibleItem;

	/** 可见的item的个数**/
	private int mVisibleItemCount;

	/** 第一次进入界面开启下载任务 **/
	private boolean isFirstEnter = true;

	/**
	 * 记录最后一次选择的需要打开其他方式打开项
	 */
	private TextView lastOpenTextView = null;

	/**
	 * 一行显示的个数
	 */
	public final static int perNum = 6;

	/*********************************** 控件相关 **********************************/

	/** 所有文件的路径 */
	private List<String> filePathList;
	/** GridView的实例 **/
	private GridView mPhotoWall;

	/*********************************** 控件相关 **********************************/

	/*********************************** Bitmap相关 ********************************/

	/** 用来缓存Bitmap的LruCache **/
	private LruCache<String, Bitmap> mMemoryCache;

	/*********************************** Bitmap相关 ********************************/

	/***************************************** 多任务数据 *****************************************/

	/** 保存所有的展示图像生成任务 **/
	private Set<BitmapWorkerTask> taskCollection;

	/** 记录是否需要开启该Item **/
	private Map<String, String> hasLoadPathMap;

	/**
	 * Key and value are both the path, so these maps act as sets; this one collects paths whose
	 * thumbnail a task has already put on screen.
	 */
	private Map<String, String> hasRecyclePathMap;

	/** 记录打开其他方式打开的TextView */
	private ArrayList<TextView> openTextViewList;

	/** 是否选中的 */
	private Map<String, Boolean> isSelectMap;

	/** 记录需要取消的图像线程 */
	private ArrayList<BitmapWorkerTask> bitmapWorkerTaskList;

	/***************************************** 多任务数据 *****************************************/

	/*********************************** 宽度高度相关 ********************************/
	/** 显示缩略图的宽度 **/
	private int imageWidth;
	/** 显示文字的高度 **/
	private int textHeight;
	/** 每个Layout的宽度 */
	private int PerLayoutWidth;
	/*********************************** 宽度高度相关 ********************************/

	private boolean isAllSelect = false; // 记录当前的是否为全选模式

	/**
	 * Sizes the cells from the screen width and makes this adapter the grid's scroll and
	 * multi-choice listener. Every initial path starts in hasLoadPathMap as not yet shown.
	 */
	public PhotoWallAdapter(Context context, int textViewResourceId, List<String> objects,
			GridView photoWall) {
		super(context, textViewResourceId, objects);
		this.filePathList = objects;
		this.mPhotoWall = photoWall;
		taskCollection = new HashSet<BitmapWorkerTask>();
		hasLoadPathMap = new HashMap<String, String>();
		hasRecyclePathMap = new HashMap<String, String>();
		openTextViewList = new ArrayList<TextView>();
		isSelectMap = new HashMap<String, Boolean>();
		bitmapWorkerTaskList = new ArrayList<BitmapWorkerTask>();
		int size = filePathList.size();
		for (int i = 0; i < size; i++) {
			hasLoadPathMap.put(filePathList.get(i), filePathList.get(i));
		}
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The cache budget is one eighth of the heap limit, counted in bytes because sizeOf
		// returns each bitmap's byte count; with a 256 MB limit it holds 32 MB of thumbnails.
		int cacheSize = maxMemory / 8;
		// 获取屏幕的宽度
		int windowWidth = context.getResources().getDisplayMetrics().widthPixels;

		// For a 1920-pixel-wide screen each cell is 320 pixels square, the thumbnail is 213 pixels
		// and the name row is 106 pixels high.
		PerLayoutWidth = windowWidth / perNum;
		Log.e("peralyout is ", "PerLayout is " + PerLayoutWidth);

		imageWidth = PerLayoutWidth * 2 / 3;
		textHeight = PerLayoutWidth / 3;
		mPhotoWall.setColumnWidth(PerLayoutWidth);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// 在每次存入缓存的时候调用
				return value.getByteCount();
			}
		};
		mPhotoWall.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL); // 选择多个
		mPhotoWall.setOnScrollListener(this);// 设置滑动监听
		mPhotoWall.setMultiChoiceModeListener(this); // 设置多选监听
	}

	/**
	 * Reuses the holder kept as the view's tag when a recycled view is passed in. It tags the icon
	 * with the current path so loadBitmaps and BitmapWorkerTask can find it, shows the cached
	 * thumbnail or none, and shows the delete marker only for selected paths that are regular
	 * files.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View thisView = null;
		final String value = getItem(position); // 当前的item的路径
		PhotoViewHolder photoViewHolder = null;
		String openTextUrl = value + "openText";
		if (convertView == null) {
			photoViewHolder = new PhotoViewHolder();
			thisView = LayoutInflater.from(getContext()).inflate(
					R.layout.iqboard_photo_gallery_item, null);

			RelativeLayout itemLayout = (RelativeLayout) thisView
					.findViewById(R.id.IQBoardPhotoGralley_item_layout_root);
			itemLayout.getLayoutParams().width = PerLayoutWidth;
			itemLayout.getLayoutParams().height = PerLayoutWidth;

			ImageView icon = (ImageView) thisView
					.findViewById(R.id.IQBoardPhotoGralley_item_image);

			icon.getLayoutParams().width = imageWidth;
			icon.getLayoutParams().height = imageWidth;

			TextView nameText = (TextView) thisView
					.findViewById(R.id.IQBoardPhotoGralley_item_text);
			nameText.getLayoutParams().height = textHeight;
			nameText.getLayoutParams().width = PerLayoutWidth;

			ImageView deleteImageView = (ImageView) thisView
					.findViewById(R.id.IQBoardPhotoGralley_item_delete);

			photoViewHolder.icon = icon;
			photoViewHolder.nameText = nameText;
			photoViewHolder.value = openTextUrl;
			photoViewHolder.deleteImageView = deleteImageView;
		} else {
			thisView = convertView;
			photoViewHolder = (PhotoViewHolder) thisView.getTag();
		}
		photoViewHolder.value = value;
		thisView.setTag(photoViewHolder);
		String[] fileName = value.split("/");
		photoViewHolder.nameText.setText(fileName[fileName.length - 1]);
		photoViewHolder.icon.setTag(value);
		setImageView(value, photoViewHolder.icon);
		Boolean isShow = isSelectMap.get(value);
		if (null != isShow && isShow) {
			// 选中的文件才显示删除标记
			File deleteFile = new File(value);
			if (deleteFile.isFile()) {
				photoViewHolder.deleteImageView.setVisibility(View.VISIBLE);
			} else {
				photoViewHolder.deleteImageView.setVisibility(View.GONE);
			}
		} else {
			photoViewHolder.deleteImageView.setVisibility(View.GONE);
		}
		return thisView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading only when the grid is idle keeps fast flings from queueing a task for every cell
		// they pass over.
		if (scrollState == SCROLL_STATE_IDLE) {
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelAllTasks();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// 第一次进入时在此开启加载任务
		if (isFirstEnter && visibleItemCount > 0) {
			loadBitmaps(firstVisibleItem, visibleItemCount);
			isFirstEnter = false;
		}
	}

	/**
	 * 加载Bitmap对象。此方法会在LruCache中检查所有屏幕中可见的ImageView的Bitmap对象，如果发现任何一个ImageView的Bitmap对象不在缓存中，
	 * 就会开启异步线程去加载图片。
	 *
	 * @param firstVisibleItem
	 *            第一个可见的item
	 * @param visibleItemCount
	 *            可见的item数量
	 */
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		// The range comes from the last onScroll values; any exception, such as a position past
		// the end of filePathList, is printed and ends the loop early.
		try {
			
			for (int i = firstVisibleItem; i < firstVisibleItem
					+ visibleItemCount; i++) {
				String imageUrl = filePathList.get(i);
				Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
				if (bitmap == null) {
					BitmapWorkerTask task = new BitmapWorkerTask();
					taskCollection.add(task);
					task.execute(imageUrl);
				} else {
					// findViewWithTag returns null when no visible cell currently carries this
					// path, and then nothing is drawn.
					ImageView imageView = (ImageView) mPhotoWall
							.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从LruCache中获取一张图片，如果不存在就返回null。
	 *
	 * @param key
	 *            LruCache的键，这里传入图片的路径。
	 * @return 对应传入键的Bitmap对象，或者null。
	 */
	public Bitmap getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * Clearing the drawable on a cache miss stops a recycled cell from showing the previous file's
	 * thumbnail until its own task finishes.
	 */
	private void setImageView(String imageUrl, ImageView imageView) {
		Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageDrawable(null); // 复用的视图不留别的文件的缩略图
		}
	}

	/**
	 * Starts a task for each path still in hasLoadPathMap, that is, each path whose thumbnail has
	 * not yet been shown on screen.
	 */
	public void startAllTasks() {
		int size = filePathList.size();
		for (int i = 0; i < size; i++) {

			if (hasLoadPathMap.get(filePathList.get(i)) != null) {
				BitmapWorkerTask task = new BitmapWorkerTask();
				taskCollection.add(task);
				task.execute(filePathList.get(i));
			}

		}
	}

	/**
	 * 取消所有正在加载或等待加载的任务。
	 */
	public void cancelAllTasks() {
		if (taskCollection != null) {
			for (BitmapWorkerTask task : taskCollection) {
				task.cancel(false);
				bitmapWorkerTaskList.add(task);
			}
		}
		int size = bitmapWorkerTaskList.size();
		for (int i = 0; i < size; i++) {
			taskCollection.remove(bitmapWorkerTaskList.get(i));
		}
		bitmapWorkerTaskList.clear();
	}

	/**
	 * 异步加载缩略图的任务。
	 *
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * 图片的路径
		 */
		private String imageUrl;

		@Override
		protected Bitmap doInBackground(String... params) {
			// The path is saved because onPostExecute, which runs on the main thread, needs it to
			// find the target view.
			imageUrl = params[0];
			// 在后台开始加载图片
			Bitmap bitmap = downloadBitmap(params[0]);

			if (bitmap != null) {
				// 图片加载完成后缓存到LruCache中
				addBitmapToMemoryCache(params[0], bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			// 根据Tag找到相应的ImageView控件，将加载好的图片显示出来。
			ImageView imageView = (ImageView) mPhotoWall
					.findViewWithTag(imageUrl);
			// If the cell was recycled for another path, no view carries this tag and the bitmap
			// stays only in the cache until that path is drawn again. The path moves from
			// hasLoadPathMap to hasRecyclePathMap only when it was really shown.
			if (imageView != null && bitmap != null) {
				hasRecyclePathMap.put(imageUrl, imageUrl); // 记录已经存进Lru中的数据
				if (hasLoadPathMap.get(imageUrl) != null) {
					hasLoadPathMap.remove(imageUrl);
				}
				imageView.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}
	}

	/**
	 * The first bitmap stored for a path wins; a later one for the same key is dropped, not
	 * swapped in.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 根据文件扩展名生成本地图片或视频的缩略图。
	 *
	 * @param imageUrl
	 *            文件的路径
	 * @return 生成的Bitmap对象，不支持的类型或内存不足时返回null
	 */
	private Bitmap downloadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		// Extensions are compared exactly as listed; gif and any other extension give null. An
		// OutOfMemoryError while decoding also gives null, so one large file leaves a blank cell
		// rather than ending the process.
		try {
			String sExt = IQBoardPhotoPublicFunction.getExtension(imageUrl);
			if (sExt != null) {
				if (sExt.equals("gif") || sExt.equals("GIF")) {
					// gif不生成缩略图
				} else if (sExt.equals("avi") || sExt.equals("mp4")
						|| sExt.equals("wmv") || sExt.equals("rmvb")
						|| sExt.equals("flv")) {
					bitmap = ThumbnailUtils.createVideoThumbnail(imageUrl,
							Thumbnails.MINI_KIND);
				} else if (sExt.equals("jpg") || sExt.equals("JPG")
						|| sExt.equals("jpeg") || sExt.equals("JPEG")
						|| sExt.equals("bmp") || sExt.equals("BMP")
						|| sExt.equals("png") || sExt.equals("PNG")) {
					bitmap = IQBoardPhotoPublicFunction.getBitmap(imageUrl,
							imageWidth, imageWidth);
				}
			}
		} catch (final OutOfMemoryError e) {
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Shows the TextView tagged with path plus "openText" and hides the one shown before, so only
	 * one stays visible through this method. When no TextView matches, nothing changes.
	 */
	public void setOpenTextShow(String path) {
		// 通过要显示的路经在所有打开的TextView中找到需要显示TextView
		String openText = path + "openText";
		boolean hasTextView = false;
		int size = openTextViewList.size();
		TextView openTextView = null;
		for (int i = 0; i < size; i++) {
			openTextView = openTextViewList.get(i);
			String tag = (String) openTextView.getTag();
			if (tag.equals(openText)) {
				openTextView.setVisibility(View.VISIBLE);
				hasTextView = true;
				break;
			}
		}
		if (hasTextView) {
			// 如果有找到相应的数据，并且上一次显示的不是和这次要显示的控件不是同一个
			if (lastOpenTextView != null && lastOpenTextView != openTextView) {
				lastOpenTextView.setVisibility(View.GONE);
			}
			lastOpenTextView = openTextView;
		}
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode,
			MenuItem item) {
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	/**
	 * Redraws the grid so the delete markers are updated once the action mode ends.
	 */
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		notifyDataSetChanged();
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	/**
	 * Records the new state by path, not position, so getView can show the delete marker when it
	 * reaches that path.
	 */
	@Override
	public void onItemCheckedStateChanged(ActionMode mode,
			int position, long id, boolean checked) {
		// 改变其选择状态
		isSelectMap.put(getItem(position), checked);
		mode.invalidate();
	}

	/**
	 * Updates both the selection map and the grid's checked state for every position. isAllSelect
	 * is kept so addFileItem gives new items the same state.
	 */
	public void setAllSelect(boolean isSelect) {
		int size = getCount();
		for (int i = 0; i < size; i++) {
			isSelectMap.put(getItem(i), isSelect);
			mPhotoWall.setItemChecked(i, isSelect);
		}
		isAllSelect = isSelect;
	}

	/**
	 * 移除某个文件
	 *
	 * @param fileName
	 */
	public void removeFileItem(String fileName) {
		File file = new File(fileName);
		if (file.isDirectory()) {
			return;
		}
		Bitmap bitmap = getBitmapFromMemoryCache(fileName);
		if (bitmap != null) {
			IQBoardPhotoPublicFunction.recycleBitmap(bitmap);
			mMemoryCache.remove(fileName);
			hasLoadPathMap.remove(fileName);
			hasRecyclePathMap.remove(fileName);
		}
		remove(fileName);

		isSelectMap.remove(fileName);
		notifyDataSetChanged();

		file.delete();
	}

	/**
	 * The thumbnail is built at once on the calling thread, not by a task. The new item goes at
	 * the end, which is why its checked state is set at getCount() - 1.
	 */
	public void addFileItem(String fileName) {
		hasLoadPathMap.put(fileName, fileName);
		isSelectMap.put(fileName, isAllSelect);
		
		Bitmap bitmap = mMemoryCache.get(fileName);
		if (bitmap == null) {
			bitmap = downloadBitmap(fileName);
			if (bitmap != null) {
				addBitmapToMemoryCache(fileName, bitmap);
			}
		}
		add(fileName);
		mPhotoWall.setItemChecked(this.getCount() - 1, isAllSelect);
		notifyDataSetChanged();
		
		
	}

	/**
	 * 在关闭之前，先释放掉所有的当图片
	 */
	public void releaseAllBitmap() {
		int size = getCount();
		for (int i = 0; i < size; i++) {
			Bitmap bitmap = mMemoryCache.get(getItem(i));
			IQBoardPhotoPublicFunction.recycleBitmap(bitmap);
			mMemoryCache.remove(getItem(i));
		}
	}

	/**
	 * Stored as the tag of each cell view so getView can reuse its child views. value holds the
	 * path currently shown.
	 */
	public class PhotoViewHolder {
		public String value;
		public ImageView icon;
		public TextView nameText;
		public ImageView deleteImageView;

	}

}
