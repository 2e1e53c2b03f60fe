/*
 * Samples a layered model along a straight line between two map points and paints it as a vertical
 * cross-section, or, for the highlight layer id, draws the line itself. computeGrid must run
 * first: it reads the current VelocityModel from AppContext, fills per-row boundary heights
 * (yValues) and values (zValues) at sampleCount evenly spaced points, and sets ready. paint,
 * expandBounds and expandRange do nothing until ready is true. The horizontal plot axis is
 * distance along the line, from 0 to length.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Graphics2D;

public class CrossSectionPlot implements Plottable
{
	public CrossSectionPlot(final LinearLayoutWidget p_owner)
	{
		owner = p_owner;
		defaultId = 1000;
		highlightId = 1001;
		lineColor = Color.black;
		ready = false;
		noDataValue = -999;
		sampleCount = 500;
		maxZ = new float[10];
		maxY = new float[10];
		minZ = new float[10];
		minY = new float[10];
		layerCount = 0;
		try{
			// Storage holds ten rows of 500 samples; computeGrid writes rows 0 through
			// layerCount+1.
			zValues = new float[10][sampleCount];
			yValues = new float[10][sampleCount];
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	public void computeGrid(double x1, double y1, double x2, double y2)
	{
		try{
			VelocityModel modelData = AppContext.current().getVelocityModel();
			// set layer count and reset min and max value for each layer
			ready = false;
			layerCount = modelData.getLayerCount();
			// With no layers, ready stays false, so nothing is painted or added to any range.
			if(layerCount<1){
				return;
			}
			// Min starts at Float.MAX_VALUE and max at -Float.MAX_VALUE, so the first sample
			// replaces both.
			for(int i=0;i<=layerCount;i++)
			{
				maxZ[i] =-1*Float.MAX_VALUE;
				minZ[i] =Float.MAX_VALUE;
				maxY[i] =-1*Float.MAX_VALUE;
				minY[i] =Float.MAX_VALUE;
			}
			// remember current position
			startX = x1;
			endX = x2;
			startY = y1;
			endY = y2;
			// set step for each direction
			stepX = endX -startX;
			stepY = endY -startY;
			length = Math.sqrt(stepX*stepX +stepY*stepY);
			// Dividing by sampleCount-1 puts the first sample on the start point and the last on
			// the end point, e.g. 500 samples over a 499-unit line step 1 unit apart.
			stepX /= sampleCount -1;
			stepY /= sampleCount -1;
			int x=0;
			while(x<sampleCount)
			{
				// compute current GIS position
				double curX = startX +stepX*x;
				double curY = startY +stepY*x;
				for(int i=0;i<=layerCount;i++)
				{
					zValues[i][x] = modelData.getZGrids().get(i).valueAt(curX, curY);
					yValues[i][x] = modelData.getYGrids().get(i).valueAt(curX, curY);
					minY[i] =Math.min(minY[i], yValues[i][x]);
					maxY[i] =Math.max(maxY[i], yValues[i][x]);
					minZ[i] =Math.min(minZ[i], zValues[i][x]);
					maxZ[i] =Math.max(maxZ[i], zValues[i][x]);
				}
				x++;
			}
			// The vertical limits pad the span from the top of row 0 to the bottom of row
			// layerCount by 10% on each side, e.g. 100 down to 0 gives 110 and -10.
			float dif = maxY[0] -minY[layerCount];
			upperLimit = maxY[0] +0.1f *dif;
			lowerLimit = minY[layerCount] -0.1f *dif;
			int i=0;
			while(i<sampleCount)
			{
				// An extra row at layerCount+1 holds the lower limit, so paint fills the bottom
				// band down to the plot edge.
				yValues[layerCount +1][i] = lowerLimit;
				i++;
			}
			ready = true;
		}catch(Exception e){
			ExceptionMonitor.add(e);
			ready = false;
		}
	}
	@Override
	public void prepare(PaintContext context)
	{
	}
	@Override
	public boolean isLayerVisible(int layer)
	{
		return false;
	}
	@Override
	public int getLayerStyle(int layer)
	{
		return 0;
	}
	@Override
	public void paint(PaintContext context,int layer)
	{
		try{
			if(!ready||context.pass!=0){
				return;
			}
			CrossSectionPlot crossSectionPlot = new CrossSectionPlot(owner);
			DataView colorMap = context.dataView;
			Chart viewTransform = context.chart;
			Graphics2D g = context.graphics;
			double scaleX = viewTransform.getScaleX();
			double centerX = viewTransform.getOffsetX();
			double scaleY = viewTransform.getScaleY();
			double centerY = viewTransform.getOffsetY();
			if(layer==highlightId){
				// draw selected line
				g.setColor(lineColor);
				g.setStroke(RenderStyles.strokeWidth3);
				int xLoc = (int) (startX *scaleX +centerX);
				g.drawLine(xLoc, (int) (startY *scaleY +centerY), (int) (endX *scaleX +centerX), (int) (endY *scaleY +centerY));
			}else{
				// draw cross-section
				int pixWidth = 1+(int) (scaleX *(length/(sampleCount -1)));
				for(int i=0;i<=layerCount;i++)
				{
					int x=0;
					while(x<sampleCount)
					{
						int X = (int) (x *length /(sampleCount-1) *scaleX +centerX);
						int Y1 = (int) (yValues[i][x] *scaleY +centerY);
						int Y2 = (int) (yValues[i+1][x] *scaleY +centerY);
						// Band i runs from boundary i to boundary i+1 and is coloured by
						// zValues[i]; samples the DataView reports as undefined are left
						// unpainted.
						if(colorMap.isDefined(zValues[i][x])){
							g.setColor(colorMap.colorFor(zValues[i][x]));
							g.fillRect(X -pixWidth /2, Y1, pixWidth +1, Y2 -Y1);
						}
						x++;
					}
				}
				// draw layer boundaries
				g.setStroke(RenderStyles.strokeWidth2);
				g.setColor(Color.black);
				int i=0;
				while(i<=layerCount)
				{
					// Each boundary is drawn as segments between consecutive samples, so x starts
					// at 1 to give every segment a predecessor.
					for(int x=1;x<sampleCount;x++)
					{
						int ax = (int) ((x -1) *length /(sampleCount -1) *scaleX +centerX);
						int bx = (int) (x *length /(sampleCount -1) *scaleX +centerX);
						int ay = (int) (yValues[i][x-1] *scaleY +centerY);
						int by = (int) (yValues[i][x] *scaleY +centerY);
						g.drawLine(ax, ay, bx, by);
					}
					i++;
				}
			}
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void expandBounds(Range_Double xRange, Range_Double yRange, int layer)
	{
		try{
			if(!ready){
				return;
			}
			if(layer==highlightId){
				return;
			}
			// Adds a 5% margin on both sides of the 0 to length distance axis.
			xRange.expandRange(0.0 -length *0.05);
			xRange.expandRange(length *1.05);
			yRange.expandRange(upperLimit);
			yRange.expandRange(lowerLimit);
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void expandRange(Range_Double range, int layer)
	{
		try{
			if(!ready){
				return;
			}else if(layer==highlightId){
				return;
			}
			for(int i=0;i<=layerCount;i++)
			{
				range.expandRange(minZ[i]);
				range.expandRange(maxZ[i]);
			}
		}catch(Exception e){
			ExceptionMonitor.add(e);
		}
	}
	public int	defaultId;
	public int	highlightId;
	public double	startX;
	public double	startY;
	public double	endX;
	public double	endY;
	public double	stepX;
	public double	stepY;
	public double	length;
	public float[][]	zValues;
	public float[][]	yValues;
	public int sampleCount;
	public float[]	maxZ;
	public float[]	minZ;
	public float[]	maxY;
	public float[]	minY;
	public float	lowerLimit;
	public float	upperLimit;
	public int	noDataValue;
	public int	layerCount;
	public Color	lineColor;
	final LinearLayoutWidget owner;
	public boolean ready;
}
