package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

import javax.swing.JPanel;

/**
 * The drawing area of a plot: the data ranges shown on each axis and the value range of the colours,
 * and the scale and offset that turn data values into pixels.
 */
public class Chart extends JPanel
	{
	public static boolean flag=false;

	protected double minX=0.0, maxX=1.0, minY=0.0, maxY=1.0;
	protected double rangeStart=0.0, rangeEnd=1.0;
	protected AxisOrientation orientation=AxisOrientation.Normal;
	protected double xScale=1.0, xOffset=0.0, yScale=1.0, yOffset=0.0;

	public void setRangeX(double min,double max) { minX=min; maxX=max; }
	public void setRangeY(double min,double max) { minY=min; maxY=max; }
	public void setOrientation(AxisOrientation orientation) { this.orientation=orientation; }

	/** Works out the scales and offsets for the current size, ranges and orientation. */
	public void rebuild()
		{
		double w=Math.max(getPlotWidth(),1), h=Math.max(getPlotHeight(),1);
		xScale=w/((maxX-minX)!=0.0?(maxX-minX):1.0);
		xOffset=-minX*xScale;
		double ys=h/((maxY-minY)!=0.0?(maxY-minY):1.0);
		if(orientation==AxisOrientation.Inverted)
			{ yScale=ys; yOffset=-minY*ys; }
		else
			{ yScale=-ys; yOffset=h+minY*ys; }
		}

	public int getPlotWidth() { return(getWidth()); }
	public int getPlotHeight() { return(getHeight()); }
	public double getMinX() { return(minX); }
	public double getMinY() { return(minY); }
	public double getMaxX() { return(maxX); }
	public double getMaxY() { return(maxY); }
	public double getRangeStart() { return(rangeStart); }
	public double getRangeEnd() { return(rangeEnd); }

	public Range_Double getXRange() { Range_Double r=new Range_Double(); r.expandRange(minX); r.expandRange(maxX); return(r); }
	public Range_Double getYRange() { Range_Double r=new Range_Double(); r.expandRange(minY); r.expandRange(maxY); return(r); }

	public double getXScale() { return(xScale); }
	public double getXOffset() { return(xOffset); }
	public double getYScale() { return(yScale); }
	public double getYOffset() { return(yOffset); }
	public double scaleX() { return(xScale); }
	public double offsetX() { return(xOffset); }
	public double scaleY() { return(yScale); }
	public double offsetY() { return(yOffset); }
	// the names 010's chart layers give these members
	public double getScaleX() { return(xScale); }
	public double getOffsetX() { return(xOffset); }
	public double getScaleY() { return(yScale); }
	public double getOffsetY() { return(yOffset); }
	public int getPixelWidth() { return(getPlotWidth()); }
	public int getPixelHeight() { return(getPlotHeight()); }
	// the data value at a pixel (the names 021's mouse tools give the inverse of the scale and offset)
	public double toWorldX(int pixel) { return((pixel-xOffset)/xScale); }
	public double toWorldY(int pixel) { return((pixel-yOffset)/yScale); }
	}
