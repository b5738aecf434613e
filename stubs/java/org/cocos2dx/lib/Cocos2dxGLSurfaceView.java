/*
 * 替身 (stand-in): Cocos2d-x 引擎的 GL 视图, 没有 renderer, 引擎的绘制不重建。
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
