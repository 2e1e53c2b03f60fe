package com.BrasaLin;

import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Math.GridSmoother;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Polygon;

/**
 * A grid of values on the bins of a 3D geometry: values are accumulated at world locations
 * (accumulate) or at inline/crossline numbers (addPoint), averaged per bin (finish/prepare),
 * smoothed, and read back (valueAt, getValues).
 */
public class BinGeometry extends Grid3D_Conversion implements Plottable
	{
	/** switch of the fitters' control flow; 0 unless set */
	public static int bypass=0;

	/** whether the grid is drawn on the map */
	public boolean visible=false;

	protected float[][] values=new float[0][0];
	protected float[][] sums=new float[0][0];
	protected float[][] weights=new float[0][0];

	/** settings of the search that fills the grid */
	protected int binCount=1;
	protected int refinement=1;
	protected double step=1.0;
	protected int mode=0;
	protected int width=1;

	public BinGeometry()
		{
		super();
		}

	/** A grid on the bins of the given geometry. */
	public BinGeometry(Grid3D_Conversion grid)
		{
		super(grid.m_worldCoordAtOriginX,grid.m_worldCoordAtOriginY,grid.m_inlineAtOrigin,grid.m_crosslineAtOrigin,
			grid.m_inlineIncrement,grid.m_crosslineIncrement,grid.m_inlineBinSize,grid.m_crosslineBinSize,grid.m_inlineAngle);
		m_minInline=grid.inlineMin(); m_maxInline=grid.inlineMax();
		m_minCrossline=grid.crosslineMin(); m_maxCrossline=grid.crosslineMax();
		initialize();
		}

	/** Makes the arrays for the current inline and crossline range, all zero. */
	public void initialize()
		{
		int ni=Math.max(numInline(),0), nx=Math.max(numCrossline(),0);
		values=new float[ni][nx];
		sums=new float[ni][nx];
		weights=new float[ni][nx];
		}

	private void ensureArrays()
		{
		if(values.length!=Math.max(numInline(),0) || (values.length>0 && values[0].length!=Math.max(numCrossline(),0)))
			{ initialize(); }
		}

	/** Sets every value to zero. */
	public void clear()
		{
		ensureArrays();
		for(float[] row:values) { java.util.Arrays.fill(row,0.0f); }
		}

	/** Empties the accumulated sums and weights. */
	public void reset()
		{
		ensureArrays();
		for(float[] row:sums) { java.util.Arrays.fill(row,0.0f); }
		for(float[] row:weights) { java.util.Arrays.fill(row,0.0f); }
		}

	/** Empties values and accumulators. */
	public void clearMesh()
		{
		clear();
		reset();
		}

	private void add(int i,int j,float value,float weight)
		{
		if(i<0 || j<0 || i>=sums.length || j>=sums[i].length) { return; }
		sums[i][j]+=value*weight;
		weights[i][j]+=weight;
		}

	/** Adds a weighted value at a world location. */
	public void accumulate(double x,double y,float value,float weight)
		{
		ensureArrays();
		setWorldLocation(x,y);
		add(Inline-m_minInline,Crossline-m_minCrossline,value,weight);
		}

	/** Adds a value, raised by the given shift, at the bin of an inline and crossline number. */
	public void addPoint(double inline,double crossline,float value,float shift)
		{
		ensureArrays();
		add((int)Math.round(inline)-m_minInline,(int)Math.round(crossline)-m_minCrossline,value+shift,1.0f);
		}

	/** Averages each bin's accumulated values, then smooths with the given radius. */
	public void finish(int radius)
		{
		ensureArrays();
		for(int i=0;i<values.length;i++)
			for(int j=0;j<values[i].length;j++)
				values[i][j]=(weights[i][j]>0.0f)?sums[i][j]/weights[i][j]:0.0f;
		smooth(radius);
		}

	public void prepare(int radius) { finish(radius); }

	/** Box smoothing of the values over (2*radius+1) bins. */
	public void smooth(int radius)
		{
		if(values.length==0 || values[0].length==0 || radius<1) { return; }
		new GridSmoother().smooth(values,radius);
		}

	/** The value of the bin at a world location (0 outside the grid). */
	public float valueAt(double x,double y)
		{
		ensureArrays();
		setWorldLocation(x,y);
		int i=Inline-m_minInline, j=Crossline-m_minCrossline;
		if(i<0 || j<0 || i>=values.length || j>=values[i].length) { return(0.0f); }
		return(values[i][j]);
		}

	/** The bin of a midpoint, numbered from 1 (0 outside the grid); every offset of a midpoint falls in its bin. */
	public int binIndex(double x,double y,double offset)
		{
		setWorldLocation(x,y);
		int i=Inline-m_minInline, j=Crossline-m_minCrossline;
		if(i<0 || j<0 || i>=numInline() || j>=numCrossline()) { return(0); }
		return(1+i*numCrossline()+j);
		}

	public float[][] getValues() { return(values); }
	public float[][] values() { return(values); }

	/** World X and Y of the bin at grid indices (from the first inline and crossline). */
	public double getX(int inlineIndex,int crosslineIndex) { return(getWorldX(m_minInline+inlineIndex,m_minCrossline+crosslineIndex)); }
	public double getY(int inlineIndex,int crosslineIndex) { return(getWorldY(m_minInline+inlineIndex,m_minCrossline+crosslineIndex)); }
	public double longitude(int inlineIndex,int crosslineIndex) { return(getX(inlineIndex,crosslineIndex)); }
	public double latitude(int inlineIndex,int crosslineIndex) { return(getY(inlineIndex,crosslineIndex)); }

	public void setBinCount(int count) { binCount=count; }
	public void setRefinement(int refinement) { this.refinement=refinement; }
	public void setStep(double step) { this.step=step; }
	public void setMode(int mode) { this.mode=mode; }
	public void setWidth(int width) { this.width=width; }

	// ----------------------------------------------------------------------
	// a layer of a chart cell (the velocity panels draw their grids so): each bin filled with the colour of its value

	/** Widens the cell's ranges to the bins' centres. */
	@Override
	public void expandRanges(Range_Double x,Range_Double y,int cell)
		{
		for(int i=0;i<values.length;i++)
			for(int j=0;j<values[i].length;j++)
				{
				x.expandRange(getX(i,j));
				y.expandRange(getY(i,j));
				}
		}

	/** Widens the colours' range to the values (those that are numbers). */
	@Override
	public void expandRange(Range_Double range,int cell)
		{
		for(float[] row:values)
			for(float value:row)
				if(!Float.isNaN(value) && !Float.isInfinite(value)) { range.expandRange(value); }
		}

	/** Fills each bin that holds a number with its colour. */
	@Override
	public void paint(PaintContext context,int cell)
		{
		try
			{
			if(context.pass!=0) { return; }
			Chart chart=context.chart;
			for(int i=0;i<values.length;i++)
				for(int j=0;j<values[i].length;j++)
					{
					if(!context.dataView.inRange(values[i][j])) { continue; }
					Polygon bin=new Polygon();
					for(int k=0;k<4;k++)
						{
						double inline=m_minInline+i+((k==1 || k==2)?0.5:-0.5), crossline=m_minCrossline+j+((k>=2)?0.5:-0.5);
						bin.addPoint((int)(getWorldX(inline,crossline)*chart.getScaleX()+chart.getOffsetX()),(int)(getWorldY(inline,crossline)*chart.getScaleY()+chart.getOffsetY()));
						}
					context.graphics.setColor(context.dataView.colorFor(values[i][j]));
					context.graphics.fillPolygon(bin);
					}
			}
		catch(Exception e) { ExceptionMonitor.add(e); }
		}
	}
