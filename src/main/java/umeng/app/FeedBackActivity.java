/*
 * Lets the user type feedback and an optional contact, then sends both through the Umeng feedback
 * SDK. onCreate builds the views through initView, which routes clicks back to this activity, and
 * creates the FeedbackAgent. onClick either closes the screen or, for non-empty text, stores the
 * contact in a UserInfo, adds the text to the default conversation and syncs it. When the sync
 * reports the sent reply, onSendUserReply clears both fields and closes the screen.
 */
package umeng.app;

import Pocket.Timetable.R;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends Activity implements View.OnClickListener,Conversation.SyncListener{

	private ImageView layout_back;
	private EditText et_feedback_content;
	private EditText et_feedback_contact;
	private TextView btn_feedback;
	private TextView lab_feedback_title;
	private FeedbackAgent agent;
	private Conversation defaultConversation;
	
	/**
	 * Fills every view field, so it must run before anything reads them; onCreate calls it first.
	 */
	protected void initView(){
		setContentView(R.layout.activity_feed_back_view);
		layout_back = (ImageView) findViewById(R.id.feedback_activity_return);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		et_feedback_contact = (EditText) findViewById(R.id.et_feedback_contact);
		btn_feedback = (TextView)findViewById(R.id.btn_feedback);
		lab_feedback_title = (TextView)findViewById(R.id.lb_feedback_title);
		setListener();
	}
	
	protected void setListener(){
		layout_back.setOnClickListener(this);
		btn_feedback.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		System.out.println("************************");
		System.out.println(et_feedback_contact.getTextSize());
		// Width relative to 720 pixels, for example 1080 gives 1.5; the value is only printed.
		float scale = (float)widthPixels / 720;
		System.out.println( scale );
		
		// onClick relies on agent, so it is created here rather than on first click.
		agent = new FeedbackAgent(this);
	}
	@Override
	public void onClick(View v) {
		
		if (v==layout_back) {
			finish();
		}else if (v==btn_feedback) {
			String content = et_feedback_content.getText().toString().trim();
			String contact = et_feedback_contact.getText().toString().trim();
			// Blank or whitespace-only text sends nothing and keeps the screen open.
			if (!content.equals("")) {
				UserInfo info = new UserInfo();
			{
				final Map<String,String> contact_info = info.getContact();
				final Map<String, String> contact2;
				// An existing contact map is reused so its other keys survive; only "plain" is
				// replaced, even with an empty string.
				if (contact_info == null) {
					contact2 = new HashMap<String, String>();
				}else {
					contact2 = contact_info;
				}
				contact2.put("plain", contact);
				info.setContact(contact2);
			}
			agent.setUserInfo(info);
			defaultConversation = agent.getDefaultConversation();
			defaultConversation.addUserReply(content);
		    // Passing this as the listener makes onSendUserReply run once the reply is sent.
		    defaultConversation.sync(this);			
			}
			
		}
	}

	@Override
	public void onReceiveDevReply(List<DevReply> arg0) {
		
	}

	@Override
	public void onSendUserReply(List<Reply> arg0) {
		et_feedback_content.setText("");
		et_feedback_contact.setText("");
		finish();
	}

}
