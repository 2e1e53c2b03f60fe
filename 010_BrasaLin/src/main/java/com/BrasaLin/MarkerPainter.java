package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

import com.ChangeEvent2;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.MarkerShape;

public class MarkerPainter implements Drawable {

	public MarkerBody body;
	@Override
	public boolean isHighlighted(int series) { return false; }
	@Override
	public int getLevel(int series) { return 0; }
	
	@Override
	public void onPairChanged(ChangeEvent2 old2, ChangeEvent2 mm, int count) {
		
	}
	@Override
	public void onItemChanged(ChangeEvent2 cs, int n) {
		
	}   

	@Override
	public void paintLayer(PaintContext context, int level) {
		
		int _o_ = Config2.branchFlag;
	    try {

	    	if(null == body) return;
     
	    	if(_o_ == 0) {
	    	
	    		if(context.phase != 0) {
	    			return;
	    		}
	    	
	    	}
	    	
		    ChartModel model = context.model;
		    Bounds bnds = context.bounds;
		    Graphics2D g2d = context.graphics;
      
   		    double left = bnds.getLeft();
   		    double right = bnds.getRight();
   		    double top = bnds.getTop();
   		    double bottom = bnds.getBottom();
   		    g2d.setStroke(StrokeStyles.stroke1);
   		    g2d.setColor(Color.BLACK);
   		
   		    double vLeft = bnds.getViewLeft();
   		    double vRight = bnds.getViewRight();
   		    double minV = Math.min(bnds.getStartValue(), bnds.getEndValue());
   		    double maxV = Math.max(bnds.getStartValue(), bnds.getEndValue());
   		    double h = body.getHeight();
   		    double prob = body.getProbability();
   		    double val = body.getValue();
   		    double dir = body.getDirection();
   		    double dx = Math.cos(dir);
   		    double dy = Math.sin(dir);
   		    if(_o_ == 0) {
   		    if(Math.abs(dx) < 0.00001) {
   		    	paintFallback(context);
	    		return;
	    	}
   		    }
   		    if(Math.abs(_o_ == 0 ? dy : dx) < 0.00001) {
	    		paintAlternate(context);
	    		return;
	    	}
	    	
	    } catch (Exception ex) {
	      ExceptionMonitor.add(ex);
	    }
  }
	protected void paintFallback(PaintContext context) {
	    try 
	    {
      ChartModel model = context.model;
      Bounds bnds = context.bounds;
      Graphics2D g2d = context.graphics;
      
      double left = bnds.getLeft();
      double right = bnds.getRight();
      double top = bnds.getTop();
      double bottom = bnds.getBottom();
      g2d.setStroke(StrokeStyles.stroke1);
      g2d.setColor(Color.BLACK);

      double vLeft = bnds.getViewLeft();
      double vRight = bnds.getViewRight();
      double minV = Math.min(bnds.getStartValue(), bnds.getEndValue());
      double maxV = Math.max(bnds.getStartValue(), bnds.getEndValue());
      double h = body.getHeight();
      double prob = body.getProbability();
      double val = body.getValue();
      double dir = body.getDirection();
      double dx = Math.cos(dir);
      double dy = Math.sin(dir);
		   
	    } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
	      }
	}
	protected void paintAlternate(PaintContext context) {
	    try 
	    {
      ChartModel model = context.model;
      Bounds bnds = context.bounds;
      Graphics2D g2d = context.graphics;
      
      double left = bnds.getLeft();
      double right = bnds.getRight();
      double top = bnds.getTop();
      double bottom = bnds.getBottom();
      g2d.setStroke(StrokeStyles.stroke1);
      g2d.setColor(Color.BLACK);

      double vLeft = bnds.getViewLeft();
      double vRight = bnds.getViewRight();
      double minV = Math.min(bnds.getStartValue(), bnds.getEndValue());
      double maxV = Math.max(bnds.getStartValue(), bnds.getEndValue());
      double h = body.getHeight();
      double prob = body.getProbability();
      double val = body.getValue();
      double dir = body.getDirection();
      double dx = Math.cos(dir);
      double dy = Math.sin(dir);
		   
	    } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
	      }

	}

	protected void drawMarker(Graphics2D g, MarkerShape shape, int x, int y, int mSize) {
	
		int _j_ = Config2.branchFlag;
		 try { 
		 
			int mSize2 = mSize / 2;
			if(shape == MarkerShape.X)
			{
				g.drawLine(x - mSize2, y - mSize2, x + mSize2, y + mSize2);
				g.drawLine(x - mSize2, y + mSize2, x + mSize2, y - mSize2);
				if(_j_ == 0) {
				return;
			  }
			  
			}
			if(shape == MarkerShape.HollowOval){
				g.drawOval(x - mSize2, y - mSize2, mSize, mSize);
				if(_j_ == 0) {
				return;
			  }
			}
			g.fillRect(x - mSize2, y - mSize2, mSize, mSize);
		
	    } catch (Exception ex) {
	        ExceptionMonitor.add(ex);
	      }
	}
   
}
