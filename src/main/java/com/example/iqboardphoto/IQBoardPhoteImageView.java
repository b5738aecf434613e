/*
 * Displays a photo stretched to fill the view and lets the user draw freehand strokes over it.
 * Each touch-down starts a new pencil figure in baseFigureList, and moves draw live into the
 * offscreen drawBitmap through oDrawCanvas. A touch-up replaces that bitmap with a blank one and
 * repaints every stored figure into it. onDraw paints the photo, or a transparent fill, and then
 * the overlay at the origin when drawing is enabled. saveBitmap and getBitmapData capture the
 * composed view through the drawing cache.
 */
package com.example.iqboardphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class IQBoardPhoteImageView extends ImageView {
	/**
	 * The view owns this photo: replacing it with a different bitmap recycles the old one.
	 */
	private Bitmap bitmap = null;
	/**
	 * When false, onDraw omits the overlay and touches are consumed without drawing;
	 * clearBaseFigure sets it false and only setCandraw sets it back.
	 */
	private boolean isCanDraw = true;

	/***************** 绘图 *********************/
	/**
	 * 被操作的原图和画布
	 */
	private Bitmap drawBitmap = null;
	public Canvas oDrawCanvas = null;
	/**
	 * 绘制的图形列表
	 */
	private ArrayList<IQBoardPhotoBaseFigure> baseFigureList;
	private IQBoardPhotoPencil tempPencil;// 绘制对象
	private PointF touchPointF;// 触摸点

	/**
	 * w and h are not used; the overlay is sized from the display instead.
	 */
	public IQBoardPhoteImageView(Context context, int w, int h) {
		super(context);
		//初始化 立即绘图
		isCanDraw = true;
		init();
	}

	public IQBoardPhoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public void init() {
		/*************** 绘图相关 ***************/
		baseFigureList = new ArrayList<IQBoardPhotoBaseFigure>();
		//屏幕长宽
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		
        int iLen = Math.max(w, h);
		// The square side is the longer screen dimension, so the overlay covers the screen in
		// either orientation; for example, 1920x1080 gives a 1920x1920 ARGB bitmap of about 14.7
		// MB.
		drawBitmap = Bitmap.createBitmap(iLen, iLen, Bitmap.Config.ARGB_8888);
		oDrawCanvas = new Canvas();
		oDrawCanvas.setBitmap(drawBitmap);
	}

	/**
	 * Drops every pixel drawn so far, so callers repaint the stored figures into the new canvas
	 * afterwards.
	 */
	private void resetBitmap()
	{
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		
        int iLen = Math.max(w, h);
		drawBitmap = Bitmap.createBitmap(iLen, iLen, Bitmap.Config.ARGB_8888);
		oDrawCanvas = new Canvas();
		oDrawCanvas.setBitmap(drawBitmap);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The photo is painted first so the overlay lands on top of it.
		drawBitmap(canvas);

		/**********************canvas***********************************/

		if (isCanDraw){
			canvas.drawBitmap(drawBitmap, 0, 0, null);
		}
	}

	private void drawFigureList(Canvas canvas) {
		int size = baseFigureList.size();
		for (int i = 0; i < size; i++) {
			// Figures are drawn in insertion order, so later strokes cover earlier ones.
			baseFigureList.get(i).toDraw(canvas, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();
		if (!isCanDraw)
		{
			return true; //true消耗事件 ，防止穿透到下层
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// tempPencil is null only before the first touch-down; after that, an up finishes the
			// most recent stroke.
			if (tempPencil != null) {
				tempPencil.toDraw_TouchUp(null, touchPointF);
			}
			// Rebuilding from the list, instead of keeping the move-drawn pixels, makes the
			// overlay match exactly what the stored figures render.
			resetBitmap();
			drawFigureList(oDrawCanvas);
			invalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			touchPointF = new PointF(x, y);
			tempPencil = new IQBoardPhotoPencil();
			// The figure is stored at touch-down, so even a tap with no moves is kept and redrawn
			// on the next rebuild.
			baseFigureList.add(tempPencil);
			tempPencil.toDraw_TouchDown(null, touchPointF);
			break;
		case MotionEvent.ACTION_MOVE:
			touchPointF = new PointF(x, y);
			if (tempPencil != null) {
				// Only moves draw into the overlay canvas; down and up pass a null canvas.
				tempPencil.toDraw_TouchMove(oDrawCanvas, touchPointF);
			}
			invalidate();
			break;
		}

		return true;
	}

	public void setCandraw(boolean isCan)
	{
		isCanDraw = isCan;
	}

	private void drawBitmap(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (bitmap != null) {
			Paint photoImgPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //Paint.ANTI_ALIAS_FLAG
			// An opaque gray fill lies behind the photo.
			photoImgPaint.setColor(0xff777777);
			RectF rf = new RectF();
			rf.set(0, 0, width, height);
			canvas.drawRect(rf, photoImgPaint);
			Paint photoImgPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG); //Paint.ANTI_ALIAS_FLAG
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix mMatrix = new Matrix();
			// sx and sy are computed independently, so the photo is stretched to the view's exact
			// size and its aspect ratio is not kept; for example, 4000x3000 drawn into a 1000x1000
			// view gives sx 0.25 and sy 0.333.
			float sx = width / (float) w;
			float sy = height / (float) h;
			
			// 将bitmap从（0,0）点进行缩放
			int mWidth = (int) (w * sx);// 缩放后的bitmap的大小
			int mHeight = (int) (h * sy);
			// mWidth and mHeight equal the view size apart from float truncation, so dx and dy
			// normally come out as 0.
			int dx = (width - mWidth) / 2;// 要移动的位移
			int dy = (height - mHeight) / 2;
			// 必须先缩放后移动
			canvas.save();
			canvas.translate(dx, dy);
			mMatrix.setScale(sx, sy);
			canvas.drawBitmap(bitmap, mMatrix,
					photoImgPaint2);
			canvas.restore();
		} else {
			Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// An alpha of 0 makes this fill invisible.
			backgroundPaint.setColor(0x00ffffff);
			RectF rect = new RectF();
			rect.set(0, 0, width, height);
			canvas.drawRect(rect, backgroundPaint);
		}
	}

	/**
	 * 设置图片背景
	 * 
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		// The old bitmap is recycled only when the new one differs, so setting the same bitmap
		// again does not destroy it.
		if (this.bitmap != null && this.bitmap != bitmap) {
			this.bitmap.recycle();
			this.bitmap = null;
		}
		
		// Null clears the photo without invalidate, so the screen only changes on the next redraw.
		if (bitmap  == null)
		{
			this.bitmap = bitmap;
			return;
		}

		// 图形列表不随底图调整
		this.bitmap = bitmap;
		invalidate();
	}

	/**
	 * 清除某些数据
	 */
	public void clearBaseFigure() {
		
			// Drawing is also disabled here, so after clearing, the overlay is hidden and touches
			// are ignored until setCandraw(true).
			isCanDraw = false;

		baseFigureList.clear();
		
			resetBitmap();
			drawFigureList(oDrawCanvas);
			invalidate();
	}

	public boolean saveBitmap(String fileName){
		this.setDrawingCacheEnabled(true); //启用DrawingCache并创建位图
		// The cache holds the view as onDraw composes it, photo plus overlay.
		Bitmap mBitmap = this.getDrawingCache(true); //获取DrawingCache位图
        // A missing cache bitmap, for instance when the view has no size, counts as failure.
        if (mBitmap == null) {
            return false;
        }
		File saveFile = new File(fileName);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        
        FileOutputStream fileOutputStream;
        boolean isSave = false;
		try {
			fileOutputStream = new FileOutputStream(saveFile);
			// PNG is lossless, so the quality value is ignored; isSave holds the result of
			// compress.
			isSave = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
	        fileOutputStream.flush();
	        fileOutputStream.close();
		} catch (FileNotFoundException e) {
			isSave = false;
		} catch (IOException e) {
			isSave = false;
		}
        // Disabling the cache releases it, so the next capture reflects the current drawing.
        this.setDrawingCacheEnabled(false);
        return isSave;
	}
	
	
	/**
     * 获取ImageView的位图数据
     */
    public byte[] getBitmapData( ) {
        this.setDrawingCacheEnabled(true); //启用DrawingCache并创建位图
        Bitmap bitmap = this.getDrawingCache(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent areas lose their transparency in the returned
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] mImageByte = baos.toByteArray();
        this.setDrawingCacheEnabled(false);
        return mImageByte;
    }

}
