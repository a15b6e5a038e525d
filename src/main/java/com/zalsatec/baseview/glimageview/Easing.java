/*
 * Contract for easing curves that map time within duration onto a value from start to start plus
 * change.
 */
package com.zalsatec.baseview.glimageview;

public interface Easing {

  public  double easeIn(double time, double start, double change, double duration);
  public  double easeInOut(double time, double start, double change, double duration);
  public  double easeOut(double time, double start, double change, double duration);
}
