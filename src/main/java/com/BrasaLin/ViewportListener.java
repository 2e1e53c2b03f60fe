/*
 * Callback receiving view bounds, an int, a scale factor and an offset on viewport change.
 */
package com.BrasaLin;

public abstract interface ViewportListener
{
  public abstract void onViewportChanged(ViewBounds bounds, int data, double scaleFactor, double offset);
}
