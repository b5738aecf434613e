/*
 * Provides a freehand drawing layer over an optional background bitmap. onTouchEvent turns each
 * gesture into an IQBoardPhotoPencil stroke and adds it to baseFigureList. toDraw paints the
 * background, every stored figure, and then the latest touch event again on the current pencil.
 * touchStyle and touchPointF pass the most recent event from onTouchEvent to toDraw, and isCanDraw
 * turns both off.
 */
package com.example.iqboardcamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.example.iqboardphoto.IQBoardPhotoBaseFigure;
import com.example.iqboardphoto.IQBoardPhotoPencil;

import java.util.ArrayList;

public class IQBoardCamerDraw 
{

	private ArrayList<PointF> pointList = null;
	private final int TOUCH_DOWN = 1;
	private final int TOUCH_MOVE = 2;
	private final int TOUCH_UP = 3;
	private final int TOUCH_INIT = -1;
	/**
	 * Stays at TOUCH_INIT until the first press. The switch in toDraw ignores that value, so
	 * tempPencil is not used before a stroke exists.
	 */
	private int touchStyle = TOUCH_INIT;
	private PointF touchPointF = null;
	private ArrayList<IQBoardPhotoBaseFigure> baseFigureList = null;
	private IQBoardPhotoPencil tempPencil = null;
	
	private int imageWidth;
	private int imageHeight;
	
	private Bitmap bitmap = null;
	
	private boolean isCanDraw = true;
	
	public int width;
	public int height;
	
	public IQBoardCamerDraw(int width, int height)
	{
		this.width = width;
		this.height = height;
		init();
	}
	/**
	 * Called by the constructor. Calling it again discards all stored strokes.
	 */
	public void init()
	{
		pointList = new ArrayList<PointF>();
		touchStyle = TOUCH_INIT;
		baseFigureList = new ArrayList<IQBoardPhotoBaseFigure>();
	}
	
	public void toDraw(Canvas canvas)
	{
		drawBitmap(canvas);
		if (isCanDraw) 
		{
			drawFigureList(canvas);
			// tempPencil is also in baseFigureList, so it is drawn once by drawFigureList and then
			// once more with the latest event.
			switch (touchStyle) 
			{
			case TOUCH_DOWN:
				tempPencil.toDraw_TouchDown(canvas,touchPointF);
				break;
			case TOUCH_MOVE:
				tempPencil.toDraw_TouchMove(canvas,touchPointF);
				break;
			case TOUCH_UP:
				tempPencil.toDraw_TouchUp(canvas,touchPointF);
				break;
			}
		}
	}
	
	private void drawFigureList(Canvas canvas)
	{
		int figureNumber = baseFigureList.size();
		for (int i = 0; i < figureNumber; i++) 
		{
			baseFigureList.get(i).toDraw(canvas,null);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) 
	{
		int x = (int) event.getX();
		int y = (int) event.getY();

		// When drawing is off, the event is still consumed by returning true, but nothing is
		// recorded.
		if (!isCanDraw) 
		{
			return true;
		}
		
		switch (event.getAction()) 
		{
		// Each press starts a new stroke and adds it to the list at once, so the stroke shows
		// while it is still being drawn.
		case MotionEvent.ACTION_DOWN:
			touchPointF = new PointF(x, y);
			pointList.clear();
			
			pointList.add(touchPointF);
			touchStyle = TOUCH_DOWN;
			tempPencil = new IQBoardPhotoPencil();
			baseFigureList.add(tempPencil);
			tempPencil.toDraw_TouchDown(null,touchPointF);
			break;
		// On release the pencil gets the last down or move point, not the release position.
		case MotionEvent.ACTION_UP:
			touchStyle = TOUCH_UP;
			tempPencil.toDraw_TouchUp(null,touchPointF);
			break;
		case MotionEvent.ACTION_MOVE:
			touchPointF = new PointF(x, y);
			pointList.add(touchPointF);
			touchStyle = TOUCH_MOVE;
			tempPencil.toDraw_TouchMove(null,touchPointF);
		}

		// Returning true on ACTION_DOWN lets the move and up events of the same gesture reach this
		// method.
		return true;
	}

	/**
	 * Joins consecutive points in pointList with green 20-pixel lines, after a fixed diagonal
	 * line. With fewer than two points, only the fixed line is drawn.
	 */
	private void drawMovePoint(Canvas canvas)
	{
		Paint mPaint = new Paint();
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.GREEN);

		mPaint.setStrokeWidth(20);
		canvas.drawLine(100, 100, 200, 200, mPaint);

		int pointNumber = pointList.size();
		if (pointNumber < 2)
			return;
		PointF arcStartPointF = pointList.get(0);
		PointF arcEndPointF;
		for (int i = 1; i < pointNumber; i++) 
		{
			arcEndPointF = pointList.get(i);
			canvas.drawLine(arcStartPointF.x, arcStartPointF.y, arcEndPointF.x,
					arcEndPointF.y, mPaint);

			arcStartPointF = arcEndPointF;
		}
	}
	
	public void setCandraw(boolean isCan)
	{
		isCanDraw = isCan;
	}
	
	private void drawBitmap(Canvas canvas)
	{
		if (bitmap != null) 
		{
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
		else 
		{
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFFFFFF);
			RectF oval = new RectF();
			oval.set(0, 0, width, height);
			canvas.drawRect(oval, paint);
		}
	}
	public void setBitmap(Bitmap b)
	{
		// Recycles the old bitmap unless the same object is passed again, so this class owns each
		// bitmap it holds and the caller must not use one after replacing it.
		if (bitmap != null && bitmap != b) 
		{
			bitmap.recycle();
			bitmap = null;
		}
		
		if (b == null) 
			bitmap = null;
		else 
		{
			int bmpWidth = b.getWidth();
			int bmpHeight = b.getHeight();
			
			Log.e("imageWidth is "+width, "imageHeight is "+height);
			Log.e("bitmapWidth is "+bmpWidth, "bitmapHeight is "+bmpHeight);

			bitmap = b;
		}
	}
 
	/**
	 * Removes every stored stroke but leaves tempPencil and touchStyle as they are.
	 */
	public void clearBaseFigure()
	{
		baseFigureList.clear();
	}
}
