/*
 * Static helpers shared by the camera and photo screens: screen metrics for dp-to-pixel
 * conversion, bitmap decoding and release, path and intent helpers, a one-button warning dialog,
 * and broadcasting picture data to the whiteboard program. windowWidth, windowHeight and density
 * are shared mutable statics, and dpTopx reads density, so it must be set before any conversion
 * meant for a real screen. sendObjectBitmapDataMore wraps raw bytes into an IQBoardPhotoBitmapData
 * and passes it to sendObjectBitmapData, which broadcasts it under the fixed action and key below.
 */
package com.example.iqboardcamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.example.iqboardphoto.R;
import com.example.iqboardphoto.broadcast.IQBoardPhotoBitmapData;
import com.example.iqboardphoto.language.IQBoarePhotoInternational;

import java.io.File;

//公共函数
public class IQBoardPhotoPublicFunction {

	public static int windowWidth = 0;   //屏幕宽
	public static int windowHeight = 0;  //屏幕高
	/**
	 * Left at 1.0 until set, in which case dpTopx returns the dp value unchanged.
	 */
	public static float density = 1.0f;  //屏幕密度

	//发送图片数据给白板程序的广播Action和Key
	public static final String IQBoardPhotoBitmapDataAction = "com.example.iqboardcamera.IQBoardPhotoBitmapDataAction";
	/**
	 * Receivers read the payload with this key; the tests fetch it back with getSerializableExtra.
	 */
	public static final String IQBoardPhotoBitmapDataKey = "IQBoardPhotoBitmapDataKey";

	//根据分辨率将dp转化为px
	public static int dpTopx(int dpValue){
		// Adding 0.5 before the int cast rounds to nearest for non-negative values: density 1.5
		// and 15 dp gives 22.5 + 0.5, which is 23 px.
		return (int) (density * dpValue + 0.5f);
	}

	//释放图片
	public static void recycleBitmap(Bitmap bitmap){
		// The isRecycled check makes a second call on the same bitmap a no-op, and null is
		// accepted.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	//从资源获取图片
	public static Bitmap getBitmap(Context context, int id){
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * 按大小缩小读取图片文件
	 * @return 图片, 读取失败返回null
	 */
	public static Bitmap getBitmap(String path, int width, int height){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the header, so outWidth and outHeight are filled without
		// allocating pixels; a missing or undecodable file leaves them at zero or below and null
		// is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample size only while one more halving still keeps both sides at least the
		// requested size. Example: 4000x3000 asked at 1000x700 goes 1 to 2 (2000x1500), then 4
		// (1000x750), and stops because 8 would give 500 wide. An image already smaller than
		// requested keeps size 1.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		// Must be switched back, or the second decode would again fill only the bounds and return
		// null.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	//获取文件扩展名, 没有返回null
	public static String getExtension(String path){
		// Uses the last dot, so a.b.png gives png; a trailing dot gives an empty string, and case
		// is kept as written.
		int index = path.lastIndexOf('.');
		if (index < 0) {
			return null;
		}
		return path.substring(index + 1);
	}

	//打开图片文件的Intent
	public static Intent getImageFileIntent(String path){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		return intent;
	}

	//提示对话框
	public static void WarningDialog(Context context, String message){
		// The button label is looked up through the language class under the key Ok and has no
		// listener, so it only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(IQBoarePhotoInternational.getLanStr("Ok"), null)
				.show();
	}

	//设置按下/正常的背景
	public static void setSelectStat(View view, Context context){
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.iqboard_photo_top_btn_background));
	}

	//SD卡路径
	public static String getSDPath(){
		// The trailing slash lets callers append a file name directly, e.g. getSDPath() +
		// "Language.xml".
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	//通过广播把图片数据发送给白板程序
	public static void sendObjectBitmapData(Context context, IQBoardPhotoBitmapData data){
		Intent intent = new Intent(IQBoardPhotoBitmapDataAction);
		intent.putExtra(IQBoardPhotoBitmapDataKey, data);
		context.sendBroadcast(intent);
	}

	//发送图片的byte数据
	public static void sendObjectBitmapDataMore(Context context, byte[] data){
		IQBoardPhotoBitmapData bitmapData = new IQBoardPhotoBitmapData();
		// Style is fixed at 2 on this byte path; a null array throws on data.length before
		// anything is sent.
		bitmapData.style = 2;
		bitmapData.data = data;
		bitmapData.allLen = data.length;
		sendObjectBitmapData(context, bitmapData);
	}
}
