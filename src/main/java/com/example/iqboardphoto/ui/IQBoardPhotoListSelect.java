package com.example.iqboardphoto.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.iqboardcamera.IQBoardPhotoPublicFunction;
import com.example.iqboardphoto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Popup list for selecting one item
 */
public class IQBoardPhotoListSelect extends PopupWindow {

	//Interactive interface
	public interface onClickChangeListener {
		void clickChange(int index);
	}


	/** Selection callback */
	private onClickChangeListener listener;
	private Context context;
	private final String nameKey = "name";
	private ListView listView;
	private int perHeight;	//Specification height
	private boolean isBackground;
	private boolean isSelect = false;
	private String[] data;
	private int width;

	public IQBoardPhotoListSelect(Context context, String[] data, int width,
							onClickChangeListener listener) {
		super(context);
		this.context = context;
		this.data = data;
		this.width = width;
		this.listener = listener;

		// Height of a single item
		perHeight = IQBoardPhotoPublicFunction.dpTopx(70);
		initPopView(data);

	}

	public void setLanguage(String [] data){
		this.data = data;
		initPopView(data);
	}
	
	private void initPopView(final String[] names) {
		// Null names leave the current content view and size unchanged.
		if (names == null){
			return;
		}
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(nameKey, names[i]);
			list.add(map);
		}

		// Adapter for the item list
		MyAdapter dropDownAdapter = new MyAdapter(context, list,
				R.layout.iqboard_photo_list_select, new String[] { nameKey },
				new int[] { R.id.iqboardPhotoListSelect_textview });

		// Each call makes a new ListView. setListViewBackground only affects the one made last.
		listView = new ListView(context);
		listView.setBackgroundResource(R.color.iqboard_photo_dialog_white);
		// The plain white colour set here replaces the background resource set on the line above.
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(dropDownAdapter);
		listView.setCacheColorHint(0);
		setContentView(listView);
		setWidth(width);

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with the background drawable below, this lets a touch outside the popup dismiss
		// it.
		setOutsideTouchable(true); 
	    //To click on its outside frame window shall disappear
	    setBackgroundDrawable(context.getResources().getDrawable(R.drawable.iqboard_photo_select_color));
	    
	}

	public void show(View showView) {
		if (!isShowing()) {
			showAsDropDown(showView);
		}
	}

	public void showCenter(View showView) {
		if (!isShowing()) {
			showAtLocation(showView, Gravity.CENTER, 0, 0);
		}
	}

	public void show(View showView, int x, int y) {
		if (!isShowing()) {
			showAtLocation(showView, Gravity.BOTTOM | Gravity.LEFT, x, y);
		}
	}
     /**
	 * close Popupwindow
	 * 
	 */
	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
	@Override
	public void dismiss() {
		// Every dismissal not started by an item click reports -1 to the listener. isSelect is
		// then cleared so the next showing starts fresh.
		super.dismiss();
		
		if(listener != null){
			
			if(!isSelect){
				listener.clickChange(-1);
			}		
		}
		isSelect = false;
	}


	class ViewHolder {
		private TextView tv;
	}

	class MyAdapter extends SimpleAdapter {
		private List<HashMap<String, Object>> data;

		/**
		 * @param context
		 *            ：The view where the control is seen
		 * @param data
		 *            ：ArrayList data source，ArrayList Each item in ArrayList is a HashMap，that is to say HashMap object to fill the control
		 * @param resource
		 *            ：XML Definition of the layout of the list item
		 * @param from
		 *            ：The column name dynamically added to the HashMap
		 * @param to
		 *            ：An ID of the view that corresponds to each column name in the from, len(to) == len(from)
		 */
		public MyAdapter(Context context, List<HashMap<String, Object>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = data;
		}

		// Get the length of the data set
		public int getCount() {
			return data.size(); // Returns the length of the data set
		}

		/**
		 * Returns the position, not the row map.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) { // Each item is loaded by the getView method.

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.iqboard_photo_list_select, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView
						.findViewById(R.id.iqboardPhotoListSelect_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The two leading spaces act as left padding for the item text.
			holder.tv.setText("  " + data.get(position).get(nameKey).toString());

			// The listener is re-attached on every bind, so a recycled view reports its current
			// position.
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Must be set before close(), or dismiss would also report -1. The listener
					// gets the position only after the popup has closed.
					isSelect = true;
					close();
					listener.clickChange(position);

				}
			});
			return convertView;
		}
	}
	
	/**
	 * Requires that initPopView has already run with non-null data, otherwise listView is null.
	 */
	public void setListViewBackground(int sid){

		listView.setBackgroundResource(sid);
	}
}
