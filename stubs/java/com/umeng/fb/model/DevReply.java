/*
 * 替身 (stand-in): 友盟反馈里开发者的回复。
 */
package com.umeng.fb.model;

public class DevReply extends Reply {

	public DevReply(String content) {
		super(content);
	}
}
