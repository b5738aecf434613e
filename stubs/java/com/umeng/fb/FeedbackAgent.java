/*
 * 替身 (stand-in): 友盟用户反馈 SDK 的 FeedbackAgent 的小替代。
 * 这里没有反馈服务器: 反馈写进应用 files 目录的 feedback.txt (见 Conversation.sync)。
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.io.File;

/**
 * Unlike Umeng's agent, sync never contacts a server; the one conversation, made on first use,
 * writes to feedback.txt.
 */
public class FeedbackAgent {

	private File feedbackFile;
	private UserInfo userInfo;
	private Conversation defaultConversation;

	public FeedbackAgent(Context context) {
		feedbackFile = new File(context.getFilesDir(), "feedback.txt");
		userInfo = new UserInfo();
	}

	//同步默认会话
	public void sync() {
		getDefaultConversation().sync(null);
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public Conversation getDefaultConversation() {
		if (defaultConversation == null) {
			defaultConversation = new Conversation(this, feedbackFile);
		}
		return defaultConversation;
	}
}
