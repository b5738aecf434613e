/*
 * Stands in for YuvImage.compressToJpeg under Robolectric: each pixel inside rect is turned from
 * NV21 luma and chroma into an opaque ARGB colour, the colours become an ARGB_8888 bitmap, and
 * that bitmap's JPEG compression gives both the output bytes and the return value.
 */
package com.example.iqboardcamera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * 设备的一部分: Robolectric 没有 YuvImage.compressToJpeg, 这里把 NV21 转成 ARGB 再压成 JPEG。
 * 在 robolectric.properties 里为所有测试注册。
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {

	@RealObject
	private YuvImage realImage;

	@Implementation
	protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
		byte[] data = realImage.getYuvData();
		int width = realImage.getWidth();
		int frameSize = width * realImage.getHeight();
		int[] colors = new int[rect.width() * rect.height()];
		for (int y = rect.top; y < rect.bottom; y++) {
			for (int x = rect.left; x < rect.right; x++) {
				int luma = data[y * width + x] & 0xff;
				// NV21 stores the full Y plane, then interleaved V,U pairs at half resolution both
				// ways: chroma row y/2, pair starting at even x. For width 640, height 480 and
				// pixel (3,5) this is 307200 + 2*640 + 2.
				int uv = frameSize + (y / 2) * width + (x & ~1);
				int v = (data[uv] & 0xff) - 128;
				int u = (data[uv + 1] & 0xff) - 128;
				int r = clamp(luma + 1.402f * v);
				int g = clamp(luma - 0.344f * u - 0.714f * v);
				int b = clamp(luma + 1.772f * u);
				// Subtracting the rect origin makes the output start at the crop's top-left
				// corner.
				colors[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(colors, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int clamp(float value) {
		// Rounds to nearest, then limits to the 0..255 channel range.
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
