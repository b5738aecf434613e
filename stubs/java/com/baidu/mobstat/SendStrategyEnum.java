/*
 * 替身 (stand-in): 百度统计的发送策略。
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
