/*
 * Records a freehand stroke as a point list plus an Android Path built from those points.
 * Touch-down restarts the path, each touch-move more than 4 units from the last accepted point
 * extends it and previews that segment, and touch-up rebuilds the whole path as midpoint curves.
 * toMove and toMatrix change the stored points in place and keep the path in step.
 */
package com.example.iqboardphoto;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.example.iqboardcamera.IQBoardPhotoPublicFunction;

public class IQBoardPhotoPencil extends IQBoardPhotoBaseFigure {
	Paint pt=new Paint();
	public float scale=1.0f;
	public float maxX=0;
	public float maxY=0;
	public float minX=IQBoardPhotoPublicFunction.windowWidth;
	public float minY=IQBoardPhotoPublicFunction.windowHeight;
	public int temCount;
	private Path oDrawPath;
	private PointF pDrawPoint1;
	/**
	 * Point count last seen by addPoint or the touch handlers; touch-up passes it to
	 * toReSetDrawPath as the number of points to use.
	 */
	private int intCount;
	public void getMin_MaxXY()
	{
		RectF oBoundsRectF=new RectF();
		// Bounds are measured from the path, not the point list, so curves and offsets on the path
		// are what count.
		this.oDrawPath.computeBounds(oBoundsRectF, true);
		this.maxX=oBoundsRectF.right;
		this.maxY=oBoundsRectF.bottom;
		this.minX=oBoundsRectF.left;
		this.minY=oBoundsRectF.top;
	}
	public IQBoardPhotoPencil()
	{
		this.color=Color.RED;
		this.width=5;
		pt.setColor(color);
		pt.setStrokeWidth(width);
		oDrawPath=new Path();
	    pDrawPoint1=new PointF();
	    intCount=0;
	}
	public void addPoint(PointF oPoint)
	{
		intCount=this.pointListSize();
		if(intCount!=0)
		{
	    	pointList.add(oPoint);	
	    	// Runs from the old size to the new size, so it adds one line, to the point just
	    	// appended.
	    	for(int i=intCount;i<this.pointList.size();i++)
	    	{
	    		this.oDrawPath.lineTo(pointList.get(i).x, pointList.get(i).y);
	    	}
		}
		else
		{
			this.pointList.add(oPoint);
			this.oDrawPath.reset();
			this.oDrawPath.moveTo(oPoint.x, oPoint.y);
			// A zero-length segment makes a one-point path drawable, shown as a dot by the round
			// cap in toDraw.
			this.oDrawPath.lineTo(oPoint.x, oPoint.y);
		}
		intCount=this.pointListSize();
	}
	/**
	 * 功    能: 绘制图形
	 * 参            数: canvas：canvas
	 * 参            数: paint: 绘制画笔
	 */
	@Override
	public void toDraw(Canvas canvas, Paint oPaint)
	{	
		Paint temPenPaint=new Paint();
		temPenPaint.setAntiAlias(true);
		temPenPaint.setColor(this.color);
		temPenPaint.setStrokeWidth(this.width);
		temPenPaint.setStyle(Paint.Style.STROKE);
		temPenPaint.setStrokeJoin(Paint.Join.ROUND);
		temPenPaint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawPath(this.oDrawPath, temPenPaint);
	}
	
	@Override
	public void toMove(float x, float y)
	{
		for(int i=0;i<pointList.size();i++)
		{
			PointF point=pointList.get(i);
			point.x+=x;
			point.y+=y;
		}
		// The path is shifted by the same amount as the points instead of being rebuilt, so its
		// curves are kept.
		oDrawPath.offset(x, y);
	}
	
	@Override
	public void toMatrix(float x, float y)
	{	
		// Rebuilds with straight lines from the scaled points, scaling about the origin: factor 2
		// moves (10,5) to (20,10).
		oDrawPath.reset();
		for(int i=0;i<pointList.size();i++)
		{
			PointF point=pointList.get(i);
			point.x*=x;
			point.y*=y;
			if(i==0)
			{
				oDrawPath.moveTo(point.x, point.y);
			}
			else
			{
				oDrawPath.lineTo(point.x, point.y);
			}
		}
	}
	
    /** 
     * 功    能: 在触摸屏幕时进行调用此方法
     * 参           数: canvas: canvas
     * 参           数: 触摸屏幕点
     */  
    @Override
    public void toDraw_TouchDown(Canvas canvas,PointF pDownPoint)
    {
    	// The anchor is a copy, but the list keeps the caller's PointF itself, so toMove later
    	// changes that object.
    	pDrawPoint1.x=pDownPoint.x;
    	pDrawPoint1.y=pDownPoint.y;
		oDrawPath.reset();
    	oDrawPath.moveTo(pDrawPoint1.x, pDrawPoint1.y);
		intCount=0;
    	this.pointList.add(pDownPoint);
		intCount=1;
    }  
    
    /** 
     * 功    能: 移动屏幕时调用此方法
     * 参           数: canvas: canvas
     * 参           数: 触摸屏幕点
     */
    @Override
    public void toDraw_TouchMove(Canvas canvas,PointF pMovePoint)
    {
    	intCount=this.pointList.size();
    	// Example: from anchor (0,0), a move to (10,0) is 10 away, so a curve ends at (5,0) and
    	// addPoint adds a line to (10,0); a move to (3,0) is ignored.
    	if(getDistance(pDrawPoint1,pMovePoint)>4)
    	{
        	float xc = (pDrawPoint1.x + pMovePoint.x)*0.5f;
    		float yc = (pDrawPoint1.y + pMovePoint.y)*0.5f;
    		oDrawPath.quadTo(pDrawPoint1.x, pDrawPoint1.y, xc, yc);
			this.addPoint(pMovePoint);
    		// The path and list are already updated, so a null canvas only skips the live preview.
    		if(canvas==null)return;
			Paint temPenPaint=new Paint();
			temPenPaint.setAntiAlias(true);
			temPenPaint.setColor(this.color);
			temPenPaint.setStrokeWidth(this.width);
			temPenPaint.setStyle(Paint.Style.STROKE);
			temPenPaint.setStrokeJoin(Paint.Join.ROUND);
			temPenPaint.setStrokeCap(Paint.Cap.ROUND);

			Path tPath=new Path();
			tPath.moveTo(pDrawPoint1.x, pDrawPoint1.y);
			tPath.quadTo(pDrawPoint1.x,pDrawPoint1.y, xc, yc);
			tPath.quadTo(xc,yc,pMovePoint.x,pMovePoint.y);
			canvas.drawPath(tPath, temPenPaint);   		

    		// The anchor advances only on accepted points, so short moves are measured from the
    		// last accepted one.
    		pDrawPoint1.x=pMovePoint.x;
    		pDrawPoint1.y=pMovePoint.y;
    		
    	}
    }  
    
    /** 
     * 功    能: 释放触摸屏幕绘制图像
     * 参           数: canvas: canvas
     * 参           数: 触摸屏幕点
     */
    @Override
    public void toDraw_TouchUp(Canvas canvas,PointF pUpPoint)
    {
    	this.addPoint(pUpPoint);   	
		// intCount equals the list size after addPoint, so every stored point is used.
		this.toReSetDrawPath(oDrawPath, intCount);
    	if(canvas==null)return;
    }
    
    /** 
     * @功    能: 根据传入点信息重置Path曲线信息
     * @param uDrawPath:传入Path对象
     * @param iCount:使用的点数量
     */
	public void toReSetDrawPath(Path uDrawPath,int iCount)  
    {
		uDrawPath.reset();
		float lx=0;
		float ly=0;
		for (int i = 0; i < iCount; i++) 
    	{		
    		if(i==0)
    		{   			
    			uDrawPath.moveTo(pointList.get(i).x, pointList.get(i).y);
    			lx=pointList.get(i).x;
    			ly=pointList.get(i).y;
    		}
			else
			{
				// Uses the same 4-unit filter as touch-move; each kept point adds a curve ending
				// midway to it.
				if(getDistance(new PointF(lx, ly),pointList.get(i))>4)
				{
					float xc = (lx + pointList.get(i).x)*0.5f;
					float yc = (ly + pointList.get(i).y)*0.5f;
					uDrawPath.quadTo(lx, ly, xc, yc);
		    		lx=pointList.get(i).x;
		    		ly=pointList.get(i).y;
				}
			}
		}
    }
	
    /** 
     * 功    能: 获取两点距离
     * 参          数: 点1
     * 参          数: 点2
     */
	static public double getDistance(PointF p1,PointF p2)
	{
		// Euclidean distance, computed in float and widened to double.
		return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x)+(p1.y-p2.y)*(p1.y-p2.y));
	}
}
