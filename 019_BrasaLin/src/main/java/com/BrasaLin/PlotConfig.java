/*
 * Builds a chart setup for its owner: a chart made from the given view transform and color map,
 * holding an axis series at order 0 and a grid-line series, with both line directions on, at order
 * 9999.
 */
package com.BrasaLin;

public class PlotConfig {

	public PlotConfig(PlotOwner plotOwner, ColorMap colorMap, ViewTransform viewTransform ) {
		owner = plotOwner;
		title = "";
		axisA = new Axis();
		seriesA = new Series();
		legend = new GridLinesRenderer();
		chart = new Chart( viewTransform, colorMap );

		seriesA.layer = axisA;
		seriesA.order = 0;
		chart.getSeriesList().add( seriesA );
	
		legend.horizontalLines = true;
		legend.verticalLines = true;
		
		Series series = new Series();
		series.layer = legend;
		series.order = 9999;
		chart.getSeriesList().add( series );
	}

	public Chart				 chart;
    public String                title;
    public Axis                  axisA;
    public Series                seriesA;
    public GridLinesRenderer    legend;
	
	final PlotOwner				owner;
}
