/*
 * Shows a centered confirmation popup for deleting a photo, built from the
 * iqboard_photo_sure_delete layout. The constructor inflates the layout through the Activity
 * passed as context and binds the title and both buttons. It then fills their text from the string
 * table, so getId must run before setLanguage. Confirming calls the listener with index 0 and
 * closes the popup; cancelling only closes it.
 */
package com.example.iqboardphoto.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.iqboardphoto.R;
import com.example.iqboardphoto.language.IQBoarePhotoInternational;

/**
 * Delete warning prompt
 */
public class IQBoardPhotoIsSureDelete extends PopupWindow {

	//Interactive interface
	public interface onDeleteItemClickListener {
		void onItemDelete(int index);
	}
	
	/** Delete callback */
	private onDeleteItemClickListener listener;

	private Context context;
	private View mainView;
	private Button okBtn;
	private Button cancelBtn;
	private TextView titleTextView;
	
	/**
	 * These are default texts, replaced in setLanguage by the values looked up under IsSureDelete,
	 * Ok and Cancel.
	 */
	public String title = "\u662f\u5426\u786e\u5b9a\u5220\u9664\u7167\u7247";
	public String okStr = "\u786e\u5b9a";
	public String cancelStr = "\u53d6\u6d88";


	public IQBoardPhotoIsSureDelete(Context context, onDeleteItemClickListener listener){
		super(context);
		this.listener = listener;
		// The context must be an Activity, because the cast is what reaches its layout inflater.
		mainView = ((Activity) context).getLayoutInflater().inflate(R.layout.iqboard_photo_sure_delete, null);
		
		getId();
		setLanguage();
		setContentView(mainView);  
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);  
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
		setFocusable(true);  
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.iqboard_photo_warn_bg));  
	}
	
	/**
	 * Can be called again to refresh the visible texts after the string table has been reloaded.
	 */
	public void setLanguage(){
		this.title = IQBoarePhotoInternational.getLanStr("IsSureDelete");
		this.okStr = IQBoarePhotoInternational.getLanStr("Ok");
		this.cancelStr = IQBoarePhotoInternational.getLanStr("Cancel");
		
		titleTextView.setText(title);
		okBtn.setText(okStr);
		cancelBtn.setText(cancelStr);
	}

	/**
	 * Get Button ID
	 */
	private void getId() {
		titleTextView = (TextView) mainView.findViewById(R.id.IQBoardPhotoSure_delete_titleTextView);
		okBtn = (Button) mainView.findViewById(R.id.IQBoardPhotoSure_delete_dilalog_ok);
		cancelBtn = (Button) mainView.findViewById(R.id.IQBoardPhotoSure_delete_dilalog_cancel);

		// OK Button Click
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemDelete(0);
				closeDialog();
			}
		});

		// Cancel button click event
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
	}

	/**
	 * Display the dialog centered on the screen
	 * 
	 */
	public void showDialog(View showView) {
		// Showing is skipped when the popup is already visible, so a repeated call has no effect.
		if (!isShowing()) {
			showAtLocation(showView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Close the dialog
	 * 
	 */
	public void closeDialog() {
		// Dismisses only when visible, so a button press after the popup was closed elsewhere does
		// nothing.
		if (isShowing()) {
			dismiss();
		}
	}
	

}
