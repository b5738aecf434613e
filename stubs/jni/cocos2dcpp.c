/*
 * 替身 (stand-in): Table 加载的 Cocos2d-x 本地库 cocos2dcpp。
 * 引擎不重建, 只有 IQClassmuteLoadCocos2d.LoadCocos2d, 什么也不做。
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_example_iq_1classmute_IQClassmuteLoadCocos2d_LoadCocos2d(JNIEnv *env, jobject obj)
{
}
