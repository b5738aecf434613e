/*
 * 替身 (stand-in): 友盟反馈会话。sync 代替反馈服务器:
 * 每条还没发送的回复连同用户联系方式写成 feedback.txt 的一行, 标为已发送,
 * 然后回调 onSendUserReply (这些回复) 和 onReceiveDevReply (没有开发者回复)。
 */
package com.umeng.fb.model;

import android.util.Log;

import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Umeng's conversation, sync saves replies only to a local file, and always reports zero
 * developer replies.
 */
public class Conversation {

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	private FeedbackAgent agent;
	private File file;
	private List<Reply> replyList = new ArrayList<Reply>();

	public Conversation(FeedbackAgent agent, File file) {
		this.agent = agent;
		this.file = file;
	}

	public void addUserReply(String content) {
		replyList.add(new Reply(content));
	}

	public void sync(SyncListener listener) {
		List<Reply> sendList = new ArrayList<Reply>();
		for (Reply reply : replyList) {
			if (!reply.isSent) {
				sendList.add(reply);
			}
		}
		if (!sendList.isEmpty()) {
			UserInfo info = agent.getUserInfo();
			Object contact = info == null ? null : info.getContact();
			try {
				file.getParentFile().mkdirs();
				Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
				try {
					for (Reply reply : sendList) {
						writer.write(contact + "\t" + reply.content.replace('\n', ' ') + "\n");
					}
				} finally {
					writer.close();
				}
			} catch (IOException e) {
				Log.e("Conversation", "feedback not saved", e);
				return;
			}
			for (Reply reply : sendList) {
				reply.isSent = true;
			}
		}
		if (listener != null) {
			listener.onSendUserReply(sendList);
			listener.onReceiveDevReply(new ArrayList<DevReply>());
		}
	}
}
