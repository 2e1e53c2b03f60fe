/*
 * Draws line segments given in world coordinates by mapping each point through the viewport's
 * scale and offset to pixels on g. drawSegment reads only viewport and g, so both must be assigned
 * first; any failure goes to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Graphics2D;

public class LineRenderer
{
  public Canvas2 canvas = null;
  public Bounds4 viewport = null;
  public Graphics2D g = null;

  public Palette palette = new Palette();

  public int lineWidth = 1;

  public LineRenderer()
  {
  } // end of the method LineRenderer()

  public void drawSegment(double startX, double startY, double endX, double endY)
  {
    try
    {
      // The int cast truncates toward zero: x 2.5, scale 10, offset 3 gives 28.
      int x1 = (int)(startX * viewport.getScaleX() + viewport.getOffsetX());
      int y1 = (int)(startY * viewport.getScaleY() + viewport.getOffsetY());
      int x2 = (int)(endX * viewport.getScaleX() + viewport.getOffsetX());
      int y2 = (int)(endY * viewport.getScaleY() + viewport.getOffsetY());

      g.drawLine(x1, y1, x2, y2);
    }
    catch(Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  } // end of the method drawSegment()

} // end of class LineRenderer
