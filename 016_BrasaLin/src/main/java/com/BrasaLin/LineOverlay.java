/*
 * Keeps a list of line segments in data coordinates and paints them as wide, translucent red
 * strokes on the chart. addLine stores segments and clear empties the list. draw maps each
 * endpoint to pixels through the view transform. transformLines feeds the endpoints into the x and
 * y selections. Exceptions in these paths are sent to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SelectionEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class LineOverlay
  implements Layer
{
  /**
   * Segments are kept and drawn in insertion order.
   */
  protected ArrayList<LineSegment> lines = new ArrayList();
  public Color color = new Color(255, 0, 0, 128);
  /**
   * A 6-pixel-wide stroke is shared by all segments.
   */
  public BasicStroke stroke = new BasicStroke(6.0F);
  
  public void addLine(double x1, double y1, double x2, double y2) { try {
		  // Each LineSegment also receives a reference to this overlay.
		  lines.add(new LineSegment(this, x1, y1, x2, y2));
  	} catch (Exception varying) { ExceptionMonitor.add(varying); } }
  
  
  
  public void clear()
  {
    lines.clear();
  }
  
  @Override
  public boolean isPickable(int Layer)
  {
    return false;
  }
  
  @Override
  public int getPriority(int Layer)
  {
    // Priority 0, one below the crosshair marker's 1.
    return 0;
  }
  

  @Override
  public void draw(RenderContext r, int Layer)
  {
	  boolean flag = Config.flag;
	  try {
	  // Paints only when Config.flag is set or this pass has a line width of 0.
	  if ((flag) || (r.lineWidth == 0))
	  {
	      DataSeries viewport = r.viewport;
	      ViewTransform tf = r.transform;
	      Graphics2D graphics = r.graphics;
	      // Stroke and colour are set once before the loop, so the segments drawn share them.
	      graphics.setStroke(stroke);
	      graphics.setColor(color);
	      double sx = tf.getScaleX();
	      double ox = tf.getOffsetX();
	      double sy = tf.getScaleY();
	      double oy = tf.getOffsetY();
	      for (LineSegment l : lines)
	      {
	        // The same mapping as the crosshair applies: pixel = scale * value + offset, cast to
	        // int. For example, sx 0.5, ox 100 and x1 40 give 120.
	        int xStart = (int)(sx * l.x1 + ox);
	        int yStart = (int)(sy * l.y1 + oy);
	        int xEnd = (int)(sx * l.x2 + ox);
	        int yEnd = (int)(sy * l.y2 + oy);
	        try {
		        graphics.drawLine(xStart, yStart, xEnd, yEnd);
	        	if ((flag) || (flag))
				{
			    	  return;
				}
		        } 
		        catch (Exception localException) {
		        throw localException;
		        }
	        }
	      }
	  
	  } catch (Exception varying) 
	 	{ ExceptionMonitor.add(varying); }
  	} 
  
  @Override
  public void transformLines(SelectionEvent xSelection, SelectionEvent ySelection, int Layer)
  {
	  boolean flag = Config.flag;
	  try 
	  {  
		// Each segment's x ends go to xSelection and its y ends to ySelection, so the ranges grow
		// to take in the endpoints visited.
		for (LineSegment l : lines) {
			try { 
			  xSelection.include(l.x1);
			  xSelection.include(l.x2);
			  ySelection.include(l.y1);
			  ySelection.include(l.y2);
			  if ((flag) || (flag))
			  {
		    	  return;
			  }
			}
			catch (Exception localException) {
				throw localException;
			}
			  
		  }
	  } catch (Exception varying) 
	  { ExceptionMonitor.add(varying); } }
  
  /**
   * Nothing here depends on a selection update.
   */
  @Override
  public void updateLayer(SelectionEvent selection, int Layer) {}
}
