/*
 * Wraps a Chart, a PlotModel built on that chart and a DataView constructed with 30, which the
 * model also receives. The constructor clamps each side to 300 to 2000 pixels, so a request of
 * 2500 by 100 becomes 2000 by 300. If construction fails, processor stays null and refresh only
 * logs the resulting exception.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class ProcessingPlot
{

	public ProcessingPlot( int width, int height )
	{
		try
		{
			width = Math.max( 300, Math.min( width, 2000 ) );
			height = Math.max( 300, Math.min( height, 2000 ) );
			this.builder.setSize( width, height );
			this.processor = new PlotModel( this.builder, this.history );
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	public Chart builder = new Chart();

	public PlotModel processor;

	public PaintContext settings = new PaintContext();

	public DataView history = new DataView( 30 );

	/**
	 * Recomputes the ranges and refreshes the plot.
	 */
	public void refresh()
	{
		try
		{
			// The model is forced to recompute before its ranges are read. X is padded by 1
			// percent and Y by 2 percent, and the padded ranges are set on the inverted chart. The
			// chart is rebuilt before the model redraws.
			processor.needsUpdate = true;
			processor.update();

			Range_Double xRange = processor.rangeX();
			Range_Double yRange = processor.rangeY();

			xRange.addPercentBuffer( 1 );
			yRange.addPercentBuffer( 2 );

			builder.setOrientation( AxisOrientation.Inverted );
			builder.setRangeX( xRange.rangeMin(), xRange.rangeMax() );
			builder.setRangeY( yRange.rangeMin(), yRange.rangeMax() );
			builder.rebuild();

			processor.redraw();
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

}
