/*
 * Lays out a 3x3 grid of node images in a square whose side is the screen width minus 30dp, builds
 * a LockPoint hit area for each node, and hands them to a DrawLine overlay. setParentView gives
 * both views the same square size and adds the DrawLine to the parent first, then this grid.
 * showErrorPattern and reset forward to the DrawLine.
 */
package com.zalsatec.view.guesturelock;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GuestureLockView extends ViewGroup{

	/**
	 * Used as the inset divisor: each node is inset by cellSize / 4 on every side, so it fills the
	 * middle half of its cell.
	 */
	private int gridSize = 4;
	private int cellSize;
	private int size;
	private Context context;	
	private List<LockPoint> nodes;
	private DrawLine drawLine;
	
    public GuestureLockView(Context context, DrawLine.OnPatternListener listener) {
		super(context);		
		size = DisplayUtil.getScreenWidth();
		size -= CommonUtils.dipToPx(context, 30);
		DisplayUtil.getScreenHeight();
		// For example, a size of 1050 gives 350, and node 0 then spans 87 to 263 on both axes.
		cellSize = size / 3;
		nodes= new ArrayList<LockPoint>();
		this.context = context;
		initNodes();
		drawLine = new DrawLine(context, nodes, listener);		
	}
	
	private void initNodes(){
		for(int i = 0; i < 9; i++) {
			ImageView image = new ImageView(context);		
			image.setBackgroundResource(R.drawable.gesture_node_normal);
			addView(image);
			
			// x is the row and y the column, so the ids 1 to 9 run row by row, matching the i + 1
			// lookup in highlightErrorNodes.
			int x = i / 3;
			int y = i % 3;
	   		   		
    		int left = y * cellSize + cellSize / gridSize;
    		int top = x * cellSize + cellSize / gridSize;
    		int right = y * cellSize + cellSize - cellSize / gridSize;
    		int bottom = x * cellSize + cellSize - cellSize / gridSize;
    		
    		LockPoint point = new LockPoint(left, right, top, bottom, image, i + 1);
    		nodes.add(point);
		}
	}
	
	public void showErrorPattern(String pwsd){		
		drawLine.highlightErrorNodes(pwsd);
		drawLine.drawErrorLines();
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// Uses the same formula as initNodes, so each image sits exactly on the hit rectangle
    	// DrawLine tests.
    	for (int k = 0; k < getChildCount(); k++) {                       
            int i = k / 3;
            int j = k % 3;
                                   
            int left = j * cellSize + cellSize / gridSize;
    		int top = i * cellSize + cellSize / gridSize;
    		int right = j * cellSize + cellSize - cellSize / gridSize;
    		int bottom = i * cellSize + cellSize - cellSize / gridSize;
    		getChildAt(k).layout(left, top, right, bottom);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	for (int i = 0; i < getChildCount(); i++) {        	
    		// Children get the parent's specs here; their real bounds come only from onLayout.
    		getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
    	}
    }
 
	public void setParentView(ViewGroup avgTimesLayout) {		
		LayoutParams lp = new ViewGroup.LayoutParams(size, size);
		setLayoutParams(lp);
		drawLine.setLayoutParams(lp);
		avgTimesLayout.addView(drawLine);
		// The DrawLine is added before the grid; both receive the same size through the shared lp.
		avgTimesLayout.addView(this);
	}
	
	public void reset(){
		drawLine.reset();
	}
}
