/*
 * Holds one gesture node: its hit rectangle, the integer center used as a line endpoint, its id,
 * and a highlighted flag. It also switches the ImageView background between the normal, highlight
 * and error drawables.
 */
package com.zalsatec.view.guesturelock;

import android.widget.ImageView;

import com.valdenex.filez.privatecloud.R;

public class LockPoint {
	private int leftX;
	private int rightX;
	private int topY;
	private int bottomY;
	private int centerX;
	private int centerY;
	private ImageView imageView;
	private boolean highlighted;	
	private int id;
	
	public LockPoint(int leftX, int rightX, int topY, int bottomY, ImageView image, int id) {
		super();
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;
		this.imageView = image;
		// Integer halving, so left 87 and right 263 give a center of 175.
		this.centerX = (leftX + rightX) / 2;
		this.centerY = (topY + bottomY) / 2;
		this.id = id;
	}

	public int getBottomY() {
		return bottomY;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public int getLeftX() {
		return leftX;
	}
	
	public int getId(){
		return id;
	}

	/**
	 * Compares the four edges and the image view only; the id and the highlighted flag do not
	 * affect equality.
	 */
	@Override  
    public boolean equals(Object obj) { 
		if (this == obj)  
            return true;  
        if (obj == null)  
            return false;  
        if (LockPoint.class != obj.getClass())  
            return false;  
        LockPoint other = (LockPoint) obj;  
        if (bottomY != other.bottomY)  
            return false;  
        if (imageView == null) {  
            if (other.imageView != null)  
                return false;  
        } else if (!imageView.equals(other.imageView))  
            return false; 
        if (leftX != other.leftX) {  
            return false;  
        }
        if (rightX != other.rightX) {  
            return false;  
        }
        if (topY != other.topY) {  
            return false;  
        }
        
        return true; 
    }  

	public int getRightX() {
		return rightX;
	}

	public int getTopY() {
		return topY;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * Built from the same fields as equals, so points that are equal also hash equal.
	 */
	@Override  
    public int hashCode() {  
        final int prime = 31;  
        int result = 1;      
        result = prime * result + bottomY;  
        result = prime * result  
                + ((imageView == null) ? 0 : imageView.hashCode());  
        result = prime * result + leftX;
        result = prime * result + rightX;
        result = prime * result + topY;        
        return result;  
    }

	/**
	 * Changes only the image and leaves highlighted as it is; setHighlighted(false) in
	 * DrawLine.reset restores the normal image.
	 */
	public void showError() {
		imageView.setBackgroundResource(R.drawable.gesture_node_errorhighlight);		
	}

	@Override
	public String toString() {
		return "LockPoint [leftX=" + leftX + ", rightX=" + rightX + ", topY="
				+ topY + ", bottomY=" + bottomY + "]";
	}
	
	/**
	 * Keeps the flag and the image in step; DrawLine reads the flag to skip nodes already in the
	 * pattern.
	 */
	public void setHighlighted(boolean highlighted){
		this.highlighted = highlighted;
		
		if(highlighted){
			imageView.setBackgroundResource(R.drawable.gesture_node_highlight);		
		}else{
			imageView.setBackgroundResource(R.drawable.gesture_node_normal);
		}
	}
}
