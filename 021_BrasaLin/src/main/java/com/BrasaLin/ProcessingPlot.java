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
			this.processor = new Pipeline( this.builder, this.history );
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

	public AppSettings builder = new AppSettings();

	public Pipeline processor;

	public PaintContext settings = new PaintContext();

	public Axis history = new Axis( 30 );

	/**
	 * Recomputes the ranges and refreshes the plot.
	 */
	public void refresh()
	{
		try
		{
			processor.enabled = true;
			processor.process();

			Range_Double xRange = processor.getXRange();
			Range_Double yRange = processor.getYRange();

			xRange.addPercentBuffer( 1 );
			yRange.addPercentBuffer( 2 );

			builder.setStyle( BasemapStyle.Inverted );
			builder.setXRange( xRange.rangeMin(), xRange.rangeMax() );
			builder.setYRange( yRange.rangeMin(), yRange.rangeMax() );
			builder.update();

			processor.render();
		}
		catch ( final Exception ex )
		{
			ExceptionMonitor.add( ex );
		}
	}

}
