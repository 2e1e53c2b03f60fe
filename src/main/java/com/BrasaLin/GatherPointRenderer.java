/*
 * Holds per-point arrays of map coordinates, values, offsets and codes and paints them through
 * Plottable. Points come from CMP positions of a SparseCmpGatherManager, from createSample, or
 * from allocate plus the setters. paint maps each point linearly into pixels and uses one of three
 * styles: circles in square mode, single-colour squares when not outlined, or squares coloured by
 * the DataView's value range. Painting clears the visible flag, and invalidate or allocate sets it
 * again.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.SparseCmpGatherManager;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Stores the (x,y,value) coordinates for geophones, etc in a CMP gather.
 * Can draw as a scatterplot on maps.
 */
public class GatherPointRenderer implements Plottable {
        
    public GatherPointRenderer() {          
        this.visible = true;
        this.symbol = Java2D_PointSymbol.FilledOval;
        this.color = Color.BLUE;
        this.size = 5;
        this.outlined = true;
        this.square = false;
    }

    /**
     * square is set before the size check, so even an empty grid is drawn as circles; a null grid
     * fails on size() and is logged.
     */
    public GatherPointRenderer(SparseCmpGatherManager grid) {
        this.visible = true;
        this.symbol = Java2D_PointSymbol.FilledOval;
        this.color = Color.BLUE;
        this.size = 5;
        this.outlined = true;
        this.square = false;
        
        try {
            this.square = true;
            if (grid.size() < 1) return;
            
            // Sizes every array to grid.size(), and values and offsets are zeroed for each point.
            this.allocate(grid.size());
            for (int i = 0; i < this.xs.length; i++) {
                this.xs[i] = grid.getCmpX(i);
                this.ys[i] = grid.getCmpY(i);
                this.values[i] = 0;
                this.offsets[i] = 0;
            }
            
            // Alpha 128 makes the dots half transparent; the size 11 is overridden to 13 when
            // paint runs in square mode.
            this.color = new Color(255,111,111,128);        
            this.symbol = Java2D_PointSymbol.FilledOval;
            this.size = 11;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Point i goes to (i, 2i) with value and offset i, so n=3 gives (0,0), (1,2), (2,4); for n<1
     * the arrays stay null and the result paints nothing.
     */
    public static GatherPointRenderer createSample(int n) {
        try {
            GatherPointRenderer list = new GatherPointRenderer();
            list.allocate(n);
            for (int i = 0; i < n; i++) {
                list.setX(i, i);
                list.setY(i, 2 * i);
                list.setValue(i, i);
                list.setOffset(i, i);
            }
            return list;
        } catch (Exception e) { ExceptionMonitor.add(e); }
        return null;
    }     
    
    /**
     * Discards earlier data; for n<1 every array stays null, so isValid is false and paint returns
     * at once.
     */
    public void allocate(int n) {
        try {
            this.visible = true;                        
            this.xs = null;
            this.ys = null;
            this.values = null;
            this.offsets = null;
            this.codes = null;
            if (n < 1) return;
                                   
            this.xs = new double[n];
            this.ys = new double[n];            
            this.values = new double[n];
            this.offsets = new double[n];
            this.codes = new int[n];                        
            
        } catch (Exception e) { ExceptionMonitor.add(e); }
    }
  
    public void invalidate() {
        this.visible = true;
    }
    
    /**
     * The setters index the arrays directly, so a call before allocate or with an out-of-range
     * index throws to the caller.
     */
    public void setX(int index, double x) { 
    	this.xs[index] = x;
    }
	public void setY(int index, double y) { this.ys[index] = y; }
    public void setValue(int index, double v) { this.values[index] = v; }
    public void setOffset(int index, double o) { this.offsets[index] = o; }
    public void setCode(int index, int value) { this.codes[index] = value; }
        
    /**
     * Evaluates to true whenever values holds at least one element.
     */
    public boolean isWeighted() {
        if (null == this.values) return false;
        if (this.values.length < 1) return false;
        int n = 1;
        return 0 != (n & 1);
    }
	
    public boolean isValid() {
        if (null == this.xs) return false;
        if (this.xs.length < 1) return false;
        if (null == this.ys) return false;
        if (this.ys.length < 1) return false;
        int n = 1;
        return 0 != (n & 1);
    }
        
    @Override
    public boolean isVisible(int level) {
        return this.visible;
    }
    
    @Override
    public int getLevel(int level) {
        return 0;
    }
    
    @Override
    public void paint(PaintContext paintContext, int level) {
      try {
        if (!isValid()) return;
        // Only pass 0 draws; other passes return without painting.
        if (paintContext.pass != 0) return;

        final DataView axis = paintContext.dataView;
        final Chart tform = paintContext.chart;
        final Graphics2D painter = paintContext.graphics;

        // Pixel position is scale times coordinate plus offset, e.g. scale 2, offset 10 and x=5
        // give column 20.
        final double a = tform.getScaleX();
        final double b = tform.getOffsetX();
        final double c = tform.getScaleY();
        final double d = tform.getOffsetY();

        painter.setColor(this.color);          
        
        // push draw size into pixel radius
        this.size = Math.max(this.size / 2, 1); // convert diameter into half-size for painting 
        this.size = 2 * this.size + 1;
 
        int x, y, radius;

        // in square mode the points are drawn as circular dots
        if (this.square) {
          painter.setColor(this.color);
          // Square mode ignores the configured size: radius 6 and diameter 13 centre each oval on
          // its point.
          this.size = 13;
          radius = Math.max(this.size / 2, 1); // convert diameter into half-size for painting
          this.size = 2 * radius + 1;
		
          for (int i = 0; i < this.xs.length; i++) {
            x = (int) (a * this.xs[i] + b);
            y = (int) (c * this.ys[i] + d);
            painter.fillOval(x - radius, y - radius, this.size, this.size);
          }
          // Cleared after drawing, so isVisible reports false until invalidate or allocate runs.
          this.visible = false;
          return;
        }

        // otherwise square type
        radius = this.size / 2;

        // draw in a single color when not outlined
        if (!this.outlined) {
          painter.setColor(this.color);
          for (int i = 0; i < this.xs.length; i++) {
            x = (int) (a * this.xs[i] + b);
            y = (int) (c * this.ys[i] + d);
            painter.fillRect(x - radius, y - radius, this.size, this.size);
          }
          this.visible = false;
          return;
        }

        // or the square is filled with color range
        for (int i = 0; i < this.xs.length; i++) {
          // Points whose value falls outside the DataView's range are skipped entirely.
          if (!axis.contains(this.values[i])) continue;
          x = (int) (a * this.xs[i] + b);
          y = (int) (c * this.ys[i] + d);
          painter.setColor(axis.colorFor(this.values[i]));
          painter.fillRect(x - radius, y - radius, this.size, this.size);
        }
        this.visible = false;
        
      } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    @Override
    public void setup(PaintContext pc) { }

    @Override
    public void expandBounds(Range_Double bounds, Range_Double xRange, int level) {
        try {
            if (!isValid()) return;

          // The first range is widened by the x coordinates and the second by the y coordinates.
          bounds.expandRange(this.xs);
          xRange.expandRange(this.ys);
      } catch (Exception e) {ExceptionMonitor.add(e);}
    }
    
    @Override
    public void expandValueRange(Range_Double range, int level) {
      try {
        // Square-mode points do not widen the value range, since their values are all zero.
        if (this.square) return;
		if (!isWeighted()) return;
		range.expandRange(this.values);
	  } catch (Exception e) {ExceptionMonitor.add(e);}		
    }

    protected double[] xs;    
    protected double[] ys;
    protected double[] values;
    protected double[] offsets;
    protected int[] codes;
    protected boolean visible;

    public Color color; 
    public boolean outlined;
    public int size;    
    protected boolean square;
    protected Java2D_PointSymbol symbol;
}
