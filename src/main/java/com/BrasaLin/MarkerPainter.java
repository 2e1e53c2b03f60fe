/*
 * Plottable layer built around a `SymbolModel` that chooses a rendering path from the model's
 * slope. `render` returns early when `body` is null, or when the pass is not pass 0 while
 * `ExceptionMonitor.a` is zero. Otherwise it reads the chart's plot size, maxima and ranges and
 * the model's x, y and z arrays and slope. It then hands off to `renderFallback` when the slope's
 * cosine is near zero and to `renderAlternate` when its sine is near zero. `drawMarker` draws a
 * single marker centered on a pixel, and `isVisible` reports false for every series.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

public class MarkerPainter implements Plottable {

	public SymbolModel body;
	@Override
	public boolean isVisible(int series) { return false; }
	@Override
	public int getLevel(int series) { return 0; }
	
	@Override
	public void updateRanges(Range_Double old2, Range_Double mm, int count) {
		
	}
	@Override
	public void updateRange(Range_Double cs, int n) {
		
	}   

	@Override
	public void render(PaintContext context, int level) {
		
		int _o_ = ExceptionMonitor.a;
	    try {

	    	if(null == body) return;
     
	    	// Only while the flag is zero is drawing limited to render pass 0; a nonzero flag lets
	    	// every pass through.
	    	if(_o_ == 0) {
	    	
	    		if(context.renderPass != 0) {
	    			return;
	    		}
	    	
	    	}
	    	
		    DataView model = context.dataView;
		    Chart bnds = context.chart;
		    Graphics2D g2d = context.graphics;
      
   		    // The variables keep their names, but `left` holds the plot height, `right` the plot
   		    // width, `top` the maximum x and `bottom` the maximum y.
   		    double left = bnds.getPlotHeight();
   		    double right = bnds.getPlotWidth();
   		    double top = bnds.getMaxX();
   		    double bottom = bnds.getMaxY();
   		    g2d.setStroke(StrokeStyles.thinStroke);
   		    g2d.setColor(Color.BLACK);
   		
   		    Range_Double vLeft = bnds.getXRange();
   		    Range_Double vRight = bnds.getYRange();
   		    // Orders the range ends whichever way the chart stores them; a start of 10 and end of
   		    // 2 gives `minV` 2 and `maxV` 10.
   		    double minV = Math.min(bnds.getRangeStart(), bnds.getRangeEnd());
   		    double maxV = Math.max(bnds.getRangeStart(), bnds.getRangeEnd());
   		    double[] h = body.getXValues();
   		    double[] prob = body.getYValues();
   		    double[] val = body.getZValues();
   		    double dir = body.getSlope();
   		    // The slope is treated as an angle in radians, so (`dx`, `dy`) is a unit direction
   		    // vector.
   		    double dx = Math.cos(dir);
   		    double dy = Math.sin(dir);
   		    if(_o_ == 0) {
   		    // A cosine under 0.00001 means a near-vertical direction; a slope of π/2 gives a
   		    // cosine of about 6e-17, which goes to `renderFallback`.
   		    if(Math.abs(dx) < 0.00001) {
   		    	renderFallback(context);
	    		return;
	    	}
   		    }
   		    // With the flag zero this tests the sine, so a slope of 0 goes to `renderAlternate`;
   		    // with the flag nonzero the vertical test above is skipped and this line tests the
   		    // cosine instead.
   		    if(Math.abs(_o_ == 0 ? dy : dx) < 0.00001) {
	    		renderAlternate(context);
	    		return;
	    	}
	    	
	    } catch (Exception ex) {
	      ExceptionMonitor.add(ex);
	    }
  }
	/**
	 * Reads the same chart and model values as `render` and sets the thin black stroke; any
	 * exception is recorded, not rethrown.
	 */
	protected void renderFallback(PaintContext context) {
	    try 
	    {
      DataView model = context.dataView;
      Chart bnds = context.chart;
      Graphics2D g2d = context.graphics;
      
      double left = bnds.getPlotHeight();
      double right = bnds.getPlotWidth();
      double top = bnds.getMaxX();
      double bottom = bnds.getMaxY();
      g2d.setStroke(StrokeStyles.thinStroke);
      g2d.setColor(Color.BLACK);

      Range_Double vLeft = bnds.getXRange();
      Range_Double vRight = bnds.getYRange();
      double minV = Math.min(bnds.getRangeStart(), bnds.getRangeEnd());
      double maxV = Math.max(bnds.getRangeStart(), bnds.getRangeEnd());
      double[] h = body.getXValues();
      double[] prob = body.getYValues();
      double[] val = body.getZValues();
      double dir = body.getSlope();
      double dx = Math.cos(dir);
      double dy = Math.sin(dir);
		   
	    } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
	      }
	}
	/**
	 * Mirrors `renderFallback` for the near-horizontal case, with the same stroke, color and error
	 * handling.
	 */
	protected void renderAlternate(PaintContext context) {
	    try 
	    {
      DataView model = context.dataView;
      Chart bnds = context.chart;
      Graphics2D g2d = context.graphics;
      
      double left = bnds.getPlotHeight();
      double right = bnds.getPlotWidth();
      double top = bnds.getMaxX();
      double bottom = bnds.getMaxY();
      g2d.setStroke(StrokeStyles.thinStroke);
      g2d.setColor(Color.BLACK);

      Range_Double vLeft = bnds.getXRange();
      Range_Double vRight = bnds.getYRange();
      double minV = Math.min(bnds.getRangeStart(), bnds.getRangeEnd());
      double maxV = Math.max(bnds.getRangeStart(), bnds.getRangeEnd());
      double[] h = body.getXValues();
      double[] prob = body.getYValues();
      double[] val = body.getZValues();
      double dir = body.getSlope();
      double dx = Math.cos(dir);
      double dy = Math.sin(dir);
		   
	    } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
	      }

	}

	protected void drawMarker(Graphics2D g, Java2D_PointSymbol shape, int x, int y, int mSize) {
	
		int _j_ = ExceptionMonitor.a;
		 try { 
		 
			// Integer halving means an odd size such as 7 gives 3, so the X runs from x-3 to x+3
			// and the circle's box starts at x-3 with width 7.
			int mSize2 = mSize / 2;
			if(shape == Java2D_PointSymbol.X)
			{
				g.drawLine(x - mSize2, y - mSize2, x + mSize2, y + mSize2);
				g.drawLine(x - mSize2, y + mSize2, x + mSize2, y - mSize2);
				// With `_j_` nonzero, the X and circle cases fall through and a filled square is
				// drawn over them as well.
				if(_j_ == 0) {
				return;
			  }
			  
			}
			if(shape == Java2D_PointSymbol.HollowOval){
				g.drawOval(x - mSize2, y - mSize2, mSize, mSize);
				if(_j_ == 0) {
				return;
			  }
			}
			// Any other symbol, including null, is drawn as a filled square of side `mSize`.
			g.fillRect(x - mSize2, y - mSize2, mSize, mSize);
		
	    } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
	      }
	}
   
}
