/*
 * Draws a crosshair at the data point (x, y) on the chart. The point is mapped to pixels through
 * the render context's view transform, then a full-height and full-width guide line and a 13-pixel
 * filled circle are painted in the marker's colour. It is never pickable, ignores selection
 * changes and reports priority 1.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SelectionEvent;
import java.awt.Color;
import java.awt.Graphics2D;

public class CrosshairMarker
  implements Layer
{
  public double x;
  public double y;
  public Color color;
  public boolean showDot;
  public boolean showLines;
  /**
   * Chart given at construction; the drawing code never reads it.
   */
  final Chart2 owner;
  
  protected CrosshairMarker(Chart2 owner)
  {
    this.owner = owner;
    // Default colour is translucent light grey (alpha 128 of 255).
    color = new Color(192, 192, 192, 128);
    showDot = true;
    showLines = true;
  }
  
  @Override
  public boolean isPickable(int Layer)
  {
    return false;
  }
  
  @Override
  public int getPriority(int Layer)
  {
    return 1;
  }
  

  @Override
  public void draw(RenderContext r, int Layer)
  {
	  int mode = DrawSettings.mode;
	  // Errors while drawing go to ExceptionMonitor instead of reaching the renderer.
	  try 
	  {  
		  // Paints only when the global DrawSettings mode is non-zero or this pass has a line
		  // width of exactly 1; otherwise the call draws nothing.
		  if ((mode != 0) || (r.lineWidth == 1))
		  {
		      ViewTransform tf = r.transform;
		      Graphics2D g = r.graphics;
		      double sx = tf.getScaleX();
		      double ox = tf.getOffsetX();
		      double sy = tf.getScaleY();
		      double oy = tf.getOffsetY();
		      // Data-to-pixel mapping is scale * value + offset, truncated by the int cast; e.g.
		      // scale 2, offset 10, x 3.6 gives pixel 17.
		      int xx = (int)(sx * x + ox);
		      int yy = (int)(sy * y + oy);
		      int size = 13;
		      // Integer division gives 6, which centres the 13-pixel oval on (xx, yy).
		      int offset = size / 2;
		      g.setColor(color);
		      boolean show = showLines;
		      // With a non-zero mode the line setting also decides whether the dot is drawn.
		      if (mode == 0) {
			      if (show) {
			        g.drawLine(xx, 0, xx, tf.getPixelHeight());
			        g.drawLine(0, yy, tf.getPixelWidth(), yy);
			      }
			      show = showDot;
		      }
		      if (show) g.fillOval(xx - offset, yy - offset, size, size);
		  }
	  } catch (Exception varying) 
	  { ExceptionMonitor.add(varying); } }
				  
  
  
  @Override
  public void transformLines(SelectionEvent xSelection, SelectionEvent ySelection, int Layer) {}
  
  @Override
  public void updateLayer(SelectionEvent selection, int Layer) {}
}
