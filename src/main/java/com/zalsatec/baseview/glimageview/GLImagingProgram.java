/*
 * Operations a GL imaging program exposes: setup, framebuffer sizing, bitmap input and reading,
 * and rendering with a matrix and rectangle.
 */
package com.zalsatec.baseview.glimageview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface GLImagingProgram {
  void setup();
  void setFramebufferSize(int width, int height);
  void setBitmap(Bitmap bitmap);
  void readImage(Bitmap bitmap);
  void render(Matrix matrix, RectF rectF);
}
