/*
 * Draws the lines of a gesture-lock pattern into an offscreen bitmap the size of the screen, and
 * reports the ids of the touched nodes when the finger lifts. Touches are hit-tested against the
 * LockPoint list, which is shared with the owning view. Each node reached that is not yet
 * highlighted gets highlighted and joined to the previous node, the pair is stored, and its id is
 * appended. reset() clears the highlights, the pairs and the red color; until it runs, used nodes
 * stay highlighted and cannot join a new pattern.
 */
package com.zalsatec.view.guesturelock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.zalsatec.baselibrary.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawLine extends View{

	
	public static interface OnPatternListener{
		public void onPatternComplete(String pswd);
	}
	private OnPatternListener listener;	
	
	private Paint linePaint;
	/**
	 * Offscreen buffer that every line is drawn into through the field canvas; onDraw only copies
	 * it to the screen.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	private List<LockPoint> points;		
	private LockPoint currentPoint;
	private int downX;
	private int downY;
	/**
	 * Committed segments in the order they were made; redrawLines repaints them after each clear.
	 */
	private List<Pair<LockPoint, LockPoint>> linePairs;
	/**
	 * Node ids joined as text; touching nodes 1, 5 and 9 gives "159".
	 */
	private StringBuilder patternBuilder;
	
	public DrawLine(Context context, List<LockPoint> points, OnPatternListener listener) {
		super(context);		
		linePaint = new Paint(Paint.DITHER_FLAG);
		bitmap = Bitmap.createBitmap(DisplayUtil.getScreenWidth(),
		        DisplayUtil.getScreenHeight(),
		        Bitmap.Config.ARGB_8888);
		canvas = new Canvas();
		canvas.setBitmap(bitmap);		
		linePaint.setStyle(Paint.Style.STROKE);					
		linePaint.setStrokeWidth((float)30);
		// An alpha of 31 out of 255 gives a faint, translucent blue stroke.
		linePaint.setColor(Color.argb(31, 30, 144, 255));
		linePaint.setAntiAlias(true);
		this.points = points;		
		linePairs  = new ArrayList<Pair<LockPoint,LockPoint>>();
		
		this.listener = listener;
		patternBuilder = new StringBuilder();
	}
	
	private void redrawLines() {
		// Clearing first drops the previous segment that followed the finger, so only the
		// committed pairs remain.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		for(Pair<LockPoint, LockPoint> pair : linePairs){
			canvas.drawLine((float)pair.first.getCenterX(), 
							(float)pair.first.getCenterY(), 
							(float)pair.second.getCenterX(), 
							(float)pair.second.getCenterY(), 
							linePaint);			
		}			
	}
	
	/**
	 * Matches characters, not order: for "357", indexes 2, 4 and 6 get the error image, since
	 * their ids are i + 1.
	 */
	public void highlightErrorNodes(String pswd){
		for(int i = 0; i < points.size(); i++){
			if(pswd.contains("" + (i + 1))){
				points.get(i).showError();
			}
		}
	}
	
	public void drawErrorLines(){
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		invalidate();		
		// The red color stays on linePaint until reset(), so lines drawn before then are red too.
		linePaint.setColor(Color.argb(31, 255, 0, 0));
		for(Pair<LockPoint, LockPoint> pair : linePairs){
			canvas.drawLine((float)pair.first.getCenterX(), 
							(float)pair.first.getCenterY(), 
							(float)pair.second.getCenterX(), 
							(float)pair.second.getCenterY(), 
							linePaint);			
		}			
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				// A press outside every node leaves currentPoint null, and the first node reached
				// during ACTION_MOVE then starts the pattern.
				currentPoint = findPointAt(downX, downY);
				if(currentPoint != null){
					currentPoint.setHighlighted(true);
					patternBuilder.append(currentPoint.getId());
				}
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				// No pattern is reported, so the partial one is cleared with its lines and
				// highlights, which would otherwise keep those nodes out of the next pattern.
				patternBuilder = new StringBuilder();
				reset();
				break;
			case MotionEvent.ACTION_UP:
				// The string is empty if no node was touched; the lines and highlights stay until
				// reset() is called.
				listener.onPatternComplete(patternBuilder.toString());
				// reset pattern builder.
				patternBuilder = new StringBuilder();    
				break;
			case MotionEvent.ACTION_MOVE: 
				// Repainting first erases the last segment that followed the finger before a new
				// one is drawn.
				redrawLines();						
				LockPoint newPoint = findPointAt((int) event.getX(), (int) event.getY());	
				
				//Whether continue draw line.
				if(currentPoint == null && newPoint == null){
					break;
				}
				if(currentPoint == null){
					currentPoint = newPoint;
					currentPoint.setHighlighted(true);
					patternBuilder.append(currentPoint.getId());
				}				
				// No node under the finger, the same node, or a node already used: only a segment
				// from the current node to the finger is drawn, so each node enters a pattern at
				// most once.
				if(newPoint == null || currentPoint.equals(newPoint) || newPoint.isHighlighted()){
					canvas.drawLine((float)currentPoint.getCenterX(),
									(float)currentPoint.getCenterY(),
									event.getX(),
									event.getY(),
									linePaint);
				}else{
					canvas.drawLine((float)currentPoint.getCenterX(), 
									(float)currentPoint.getCenterY(),
									(float)newPoint.getCenterX(), 
									(float)newPoint.getCenterY(),
									linePaint);
					// Marking the node highlighted is what makes later moves over it take the
					// branch above.
					newPoint.setHighlighted(true);
					Pair<LockPoint, LockPoint> pair = new Pair<LockPoint, LockPoint>(currentPoint, newPoint);
					linePairs.add(pair);
					currentPoint = newPoint;
					patternBuilder.append(currentPoint.getId());
				}				
				invalidate(); 
				break;
		}
		return true;
    }
	
	/**
	 * Returns the first node whose half-open rectangle (left and top inclusive, right and bottom
	 * exclusive) holds the point, or null when none does.
	 */
	private LockPoint findPointAt(int x, int y){
		for(LockPoint point : points){
			if(x >= point.getLeftX() 
					&& x < point.getRightX()
					&& y >= point.getTopY()
					&& y < point.getBottomY()
					){
				return point;
			}
		}	
		
		return null;
	}
	
	/**
	 * patternBuilder is not cleared here. ACTION_UP and ACTION_CANCEL replace it.
	 */
	public void reset(){
		linePaint.setColor(Color.argb(31, 30, 144, 255));
		linePairs.clear();
		// With the pairs already cleared, this only wipes the bitmap.
		redrawLines();
		for(LockPoint p : points){
			p.setHighlighted(false);
		}
		invalidate();
	}
}
