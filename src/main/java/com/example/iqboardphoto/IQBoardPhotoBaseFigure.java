/*
 * Abstract base for figures built from a list of touch points. Subclasses supply drawing,
 * touch-down, move and up handling, translation and scaling. The base keeps the points, a color, a
 * width and a left-or-right flag. It also computes a bounding rectangle that is padded to a
 * minimum side length.
 */
package com.example.iqboardphoto;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class IQBoardPhotoBaseFigure {
	/**
	 * The list is public and getPointList returns it directly, so callers can change the figure's
	 * points in place.
	 */
	public ArrayList<PointF> pointList = new ArrayList<PointF>();
	protected boolean isLeft = true;// 默认从左边进行缩放
	protected int color;// 画笔颜色
	protected int width;

	public abstract void toDraw(Canvas canvas, Paint paint);

	public abstract void toDraw_TouchDown(Canvas canvas, PointF pointF);

	public abstract void toDraw_TouchMove(Canvas canvas, PointF pointF);

	public abstract void toDraw_TouchUp(Canvas canvas, PointF pointF);

	/**
	 * 模块坐标的移动，相当于容器的移动
	 * 
	 * @param dx
	 * @param dy
	 */
	public abstract void toMove(float dx, float dy);

	public abstract void toMatrix(float ratioX, float ratioY);
	public void pointListRemove(int loc){
		pointList.remove(loc);
	}
	public PointF pointListGet(int loc) {
		// Null is returned only when the list is empty; any other out-of-range index still throws
		// from ArrayList.get.
		if (pointListSize() <= 0)
			return null;
		return pointList.get(loc);
	}

	public int pointListSize() {
		return pointList.size();
	}

	public List<PointF> getPointList() {
		return pointList;
	}

	public void setLeftOrRight(boolean isLeft) {
		this.isLeft = isLeft;
	}

	public boolean getLeft(){
		return isLeft;
	}
    /**
     * Minimum side of the rectangle from getPointsMakerRect, in the same units as the points.
     */
    private final int mMinRectLength = 8;
	public void setColor(int color) {
		this.color = color;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 一组点的外接矩形坐标
	 * 
	 * @return
	 */
	
	public RectF getPointsMakerRect() {
		// With no points the loop never runs and every bound stays 0, so the result is the square
		// from -4 to 4 on both axes.
		float maxX = 0;
		float maxY = 0;
		float minX = 0;
		float minY = 0;

		for (int i = 0; i < pointList.size(); i++) {
			PointF pointF = pointList.get(i);
			// The first point seeds all four bounds, so they do not start from 0.
			if (i == 0) {
				maxX = pointF.x;
				maxY = pointF.y;
				minX = pointF.x;
				minY = pointF.y;
			}
			if (pointF.x < minX) {
				minX = pointF.x;
			}
			if (pointF.y < minY) {
				minY = pointF.y;
			}

			if (pointF.x > maxX) {
				maxX = pointF.x;
			}
			if (pointF.y > maxY) {
				maxY = pointF.y;
			}
		}
		
		//最小矩形边缘尺寸
		if(maxX-minX < mMinRectLength) {
			//取中点，上下各增加mMinRectLength/2
			float tempNum = (maxX+minX)/2;
			// A narrower span is widened around its midpoint: x from 10 to 12 has midpoint 11 and
			// becomes 7 to 15, since mMinRectLength/2 is integer division giving 4.
			minX = tempNum-mMinRectLength/2;
			maxX = tempNum+mMinRectLength/2;
		}
		if(maxY-minY < mMinRectLength) {
			//取中点，上下各增加mMinRectLength/2
			float tempNum = (maxY+minY)/2;
			minY = tempNum-mMinRectLength/2;
			maxY = tempNum+mMinRectLength/2;
		}
		
		return new RectF(minX, minY, maxX, maxY);
	}

	private boolean isSelect = false;

	public boolean getSelect() {
		return isSelect;
	}
}
