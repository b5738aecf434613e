/*
 * 替身 (stand-in): 友盟反馈的一条回复。
 */
package com.umeng.fb.model;

public class Reply {

	public String content;
	public boolean isSent = false;

	public Reply(String content) {
		this.content = content;
	}
}
