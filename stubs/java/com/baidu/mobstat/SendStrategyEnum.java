package com.baidu.mobstat;

/*
 * 替身 (stand-in): 百度统计的发送策略。
 */
public enum SendStrategyEnum {
	APP_START
}
