package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;

/**
 * The plot of a histogram (DataView) on a chart: the data ranges it covers, worked out again on
 * update while needsUpdate is set, and its drawing, which the chart repaints.
 */
public class PlotModel
	{
	public boolean needsUpdate=true;

	protected final Chart chart;
	protected final DataView data;
	protected Range_Double xRange=new Range_Double();
	protected Range_Double yRange=new Range_Double();

	public PlotModel(Chart chart,DataView data)
		{
		this.chart=chart;
		this.data=data;
		}

	/** The values along x, the bin counts (from 0) along y. */
	public void update()
		{
		if(!needsUpdate) return;
		xRange=new Range_Double();
		xRange.expandRange(data.minValue());
		xRange.expandRange(data.maxValue());
		yRange=new Range_Double();
		yRange.expandRange(0.0);
		yRange.expandRange(data.maxBinCount());
		needsUpdate=false;
		}

	public Range_Double rangeX() { return(xRange); }
	public Range_Double rangeY() { return(yRange); }

	public void redraw() { chart.repaint(); }
	}
