package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

//Renders a profile line in one trace and the cross section along it in the other traces
public class LineProfileRenderer implements Plottable
{
	public LineProfileRenderer(Object owner)
	{
		this.owner = owner;
		
		//trace assignments
		this.firstTraceId = 1000;
		this.secondTraceId = 1001;
		
		//select color
		this.lineColor = Color.BLACK;
		
		//data is not ready
		this.dataReady = false;
		
		//index based on which we know data is invalid
		this.invalidIndex = -999;
		
		//number of points to sample
		this.sampleCount = 500;
		
		//max values of each layer
		this.maxValues = new float[10];
		
		//max heights of each layer
		this.maxHeights = new float[10];
		
		//min values
		this.minValues = new float[10];
		
		//min heights
		this.minHeights = new float[10];
		try
		{
			this.colorValues = new float[10][this.sampleCount];
			this.heightValues = new float[10][this.sampleCount];
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
		//the last layer value
		this.lastLayer = 0;
	}
	
	//computes the cross section values
	public void computeProfile(double sx, double sy, double ex, double ey)
	{
		try
		{
			ProjectData pd = AppContext.getInstance().getProjectData();
			this.dataReady = false;
			this.lastLayer = pd.getLastLayer();
			if(this.lastLayer < 1) return;
		
			//out with the old
			for(int i = 0; i <= lastLayer; ++i)
			{
				this.maxValues[i] = -Float.MAX_VALUE;
				this.minValues[i] = Float.MAX_VALUE;	
				this.maxHeights[i] = -Float.MAX_VALUE;
				this.minHeights[i] = Float.MAX_VALUE;		
			}
		
			//record endpoints
			this.startX = sx;
			this.endX = ex;
			this.startY = sy;
			this.endY = ey;
		
			//compute shift over each step
			stepX = this.endX - this.startX;
			stepY = this.endY - this.startY;
			profileLength = Math.sqrt(stepX * stepX + stepY * stepY);
			stepX /= (double)(this.sampleCount - 1);
			stepY /= (double)(this.sampleCount - 1);
		
			//sample along the line
			for(int p = 0; p < this.sampleCount; ++p)
			{
				//find sample point
				double x = this.startX + stepX * (double)p;
				double y = this.startY + stepY * (double)p;
			
				//sample each layer
				for(int i = 0; i <= lastLayer; ++i)
				{
					//interpolate values
					colorValues[i][p] = pd.getValueGrids().get(i).interpolate(x, y);
					heightValues[i][p] = pd.getHeightGrids().get(i).interpolate(x, y);
				
					//track mins and maxes by layer
					this.minHeights[i] = Math.min(minHeights[i], heightValues[i][p]);
					this.maxHeights[i] = Math.max(maxHeights[i], heightValues[i][p]);
					this.minValues[i] = Math.min(minValues[i], colorValues[i][p]);
					this.maxValues[i] = Math.max(maxValues[i], colorValues[i][p]);
				}
			}
		
			//pad the height range by a tenth on each side
			float hRange = this.maxHeights[0] - this.minHeights[this.lastLayer];
			this.plotMax = this.maxHeights[0] + hRange * 0.1f;
			this.plotMin = this.minHeights[this.lastLayer] - hRange * 0.1f;
		
			//force bottom layer to bottom
			for(int i = 0; i < this.sampleCount; ++i)
			{
				heightValues[this.lastLayer + 1][i] = this.plotMin;
			}
		
			//data ready
			this.dataReady = true;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			this.dataReady = false;
		}		
	}
	
	//return true if the layer is hidden
	@Override
	public boolean isLayerHidden(int i)
	{
		return false;
	}
	
	//gets the draw order for the layer
	@Override
	public int getLayerOrder(int i)
	{
		return 0;
	}
	
	//size of range for data sets 
	@Override
	public void expandRange(Range_Double r, int traceIndex)
	{
		try
		{
			if(this.dataReady == false) return;
			if(traceIndex == this.secondTraceId) return;
			
			//set range for each layer
			for(int i = 0; i <= this.lastLayer; ++i)
			{
				//range based on z values
				r.expandRange(this.minValues[i]);
				r.expandRange(this.maxValues[i]);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	//size of range for plot
	@Override
	public void expandRanges(Range_Double rangeX, Range_Double rangeY, int traceIndex)
	{
		
		try
		{
			if(this.dataReady == false) return;
			if(traceIndex == this.secondTraceId) return;
			rangeX.expandRange(0.0 - this.profileLength * 0.05);
			rangeX.expandRange(this.profileLength * 1.05);
			rangeY.expandRange(this.plotMax);
			rangeY.expandRange(this.plotMin);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	//renders the pixels which display profile and line
	@Override
	public void paint(PaintContext event, int traceIndex)
	{
		try
		{
			if(this.dataReady == false) return;
			if(event.pass != 0) return;
			LineProfileRenderer ts = new LineProfileRenderer(owner);
			DataView pa = event.dataView;
			Chart ps = event.chart;
			Graphics2D d2 = event.graphics;
		
			double scaleX = ps.getXScale();
			double translateX = ps.getXOffset();
			double scaleY = ps.getYScale();
			double translateY = ps.getYOffset();
	
			if(traceIndex == this.secondTraceId)
			{
				//calculate transformed coordinates
				int x1 = (int)(this.startX * scaleX + translateX);
				int y1 = (int)(this.startY * scaleY + translateY);
				int x2 = (int)(this.endX * scaleX + translateX);
				int y2 = (int)(this.endY * scaleY + translateY);
			
				//draw profile line
				d2.setColor(this.lineColor);
				d2.setStroke(StrokeStyles.thickStroke);
				d2.drawLine(x1, y1, x2, y2);	
			}
			else
			{		
				//width in pixels of each line
				int xWidthPixels = 1 + (int)(scaleX * (profileLength / (double)(sampleCount - 1)));
		
				//draw colored rectangles
				for(int i = 0; i <= this.lastLayer; ++i)
				{					
					//for each sampled point
					for(int p = 0; p < this.sampleCount; ++p)
					{
						//round transformed coordinates
						int x = (int)((double)p * profileLength / (double)(sampleCount - 1) * scaleX + translateX);
						int y1 = (int)(heightValues[i][p] * scaleY + translateY);
						int y2 = (int)(heightValues[i + 1][p] * scaleY + translateY);
						
						//if display color
						if(pa.isDefined(colorValues[i][p]))
						{
							//set the color
							d2.setColor(pa.getColor(colorValues[i][p]));
						
							//draw rectangle
							d2.fillRect(x - xWidthPixels / 2, y1, xWidthPixels + 1, y2 - y1);
						}
					}
				}
			
				//choose solid line
				d2.setStroke(StrokeStyles.mediumStroke);
		
				//draw lines
				d2.setColor(Color.BLACK);		
				for(int i = 0; i <= this.lastLayer; ++i)
				{
					//for each sampled point
					for(int p = 1; p < this.sampleCount; ++p)
					{
						//round transformed coordinates
						int x1 = (int)((double)(p - 1) * profileLength / (double)(sampleCount - 1) * scaleX + translateX);
						int x2 = (int)((double)(p) * profileLength / (double)(sampleCount - 1) * scaleX + translateX);
						int y1 = (int)(heightValues[i][p - 1] * scaleY + translateY);
						int y2 = (int)(heightValues[i][p] * scaleY + translateY);
					
						//draw up to the point from the previous point
						d2.drawLine(x1, y1, x2, y2);				
					}
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	//parent
	final Object owner;
	
	//id of the first trace
	public int firstTraceId;
	
	//trace on which the profile line is drawn
	public int secondTraceId;
	
	//line color
	public Color lineColor;
	
	//index indicating which trace,layer is invalid
	public int invalidIndex;
	
	//flag which says data is ready
	public boolean dataReady;
	
	//profile start and end
	public double startX;
	public double startY;
	public double endX;
	public double endY;
	
	//step between points for pathway
	public double stepX;
	public double stepY;
	
	//length of profile
	public double profileLength;
	
	//length bounds
	public double minLength;
	public double maxLength;
	
	//spacing between ticks along length
	public double tickSpacing;
	
	//spacing between labels along length
	public double labelSpacing;
		
	//number of points sampled along the line
	public int sampleCount;
	
	//contains values based on layer and point
	public float[][] colorValues;
	
	//contains elevations based on layer and point
	public float[][] heightValues;
	
	//the max value of each layer
	public float[] maxValues;
	
	//the max height of each layer
	public float[] maxHeights;
	
	//min values
	public float[] minValues;
	
	//min heights
	public float[] minHeights;
	
	//largest y value
	public float plotMax;
	
	//small y value
	public float plotMin;
	
	//largest layer index
	public int lastLayer;
}
