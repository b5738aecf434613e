package com.umeng.fb.model;

/*
 * 替身 (stand-in): 友盟反馈里开发者的回复。
 */
public class DevReply extends Reply {

	public DevReply(String content) {
		super(content);
	}
}
