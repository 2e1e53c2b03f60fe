package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Overlay that prepares the graphics for symbol painting depending on the
 * angle provided by its symbol source, and draws point symbols.
 */
public class SymbolPainter implements Plottable
{ // class SymbolPainter

	// -----------------------------------------------------------------------------

	/** Provides the symbol settings and angle. */
	public SymbolModel symbolSource;
	
	// -----------------------------------------------------------------------------
	// Overlay interface methods
	
	/**
	 * Always returns false.
	 */
	@Override	
	public boolean isHidden(int index) { return false; }

	/**
	 * Always returns 0.
	 */
	@Override	
	public int getLevel(int index) { return 0; }

	/**
	 * Does nothing in this implementation.
	 */
	@Override	
	public void onRangeChanged(Range_Double range, Range_Double visibleRange, int renderPass) { }

	/**
	 * Does nothing in this implementation.
	 */
	@Override	
	public void updateRange(Range_Double range, int renderPass) { }

	// -----------------------------------------------------------------------------
	// Interface Painter
		
	/*********************************************************************************
	 * Prepares the graphics and, depending on the angle of the symbol source,
	 * hands over to {@link #paintCross} (cosine near zero) or
	 * {@link #paintFallback} (sine near zero).
	 */
	@Override
	public void paint(PaintContext paintContext, int pass)
	{ // paint
		boolean useOverlay = ExceptionMonitor.a != 0;

		try
		{	
			if (symbolSource == null) { return; }  // no symbols
			if (useOverlay == false) { if (paintContext.renderPass != 0) { return; } }

			DataView penContext = paintContext.dataView;
			Chart flags = paintContext.chart;
			Graphics2D g = paintContext.graphics;
			
			flags.getPlotHeight();
			flags.getPlotWidth();
			flags.getMaxX();
			flags.getMaxY();

			g.setStroke(StrokeStyles.thinStroke);
			g.setColor(Color.BLACK);

			flags.getXRange();
			flags.getYRange();

			Math.min(flags.getRangeStart(), flags.getRangeEnd());
			Math.max(flags.getRangeStart(), flags.getRangeEnd());
			
			symbolSource.getXValues();
			symbolSource.getYValues();
			symbolSource.getZValues();

			double angleRadians = symbolSource.getSlope();
			double cosine = Math.cos(angleRadians);
			double sine = Math.sin(angleRadians);

			double absCosine = Math.abs(cosine);
			int cosineCheck = absCosine < 0.00001 ? -1 : (absCosine == 0.00001 ? 0 : 1);
			if (useOverlay)
			{
				if (cosineCheck < 0) { paintFallback(paintContext); }
				return;
			}
			if (cosineCheck < 0) { paintCross(paintContext); return; }

			double absSine = Math.abs(sine);
			int sineCheck = absSine < 0.00001 ? -1 : (absSine == 0.00001 ? 0 : 1);
			if (sineCheck >= 0) { return; }
			paintFallback(paintContext);
			return;
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	} // paint

	// -----------------------------------------------------------------------------
	// Internal implementation methods
	
	/**
	 * Prepares the graphics for an angle whose cosine is near zero.
	 */
	protected void paintCross(PaintContext paintContext)
	{
		try
		{	
			DataView penContext = paintContext.dataView;
			Chart flags = paintContext.chart;
			Graphics2D g = paintContext.graphics;
			
			flags.getPlotHeight();
			flags.getPlotWidth();
			flags.getMaxX();
			flags.getMaxY();

			g.setStroke(StrokeStyles.thinStroke);
			g.setColor(Color.BLACK);

			flags.getXRange();
			flags.getYRange();

			Math.min(flags.getRangeStart(), flags.getRangeEnd());
			Math.max(flags.getRangeStart(), flags.getRangeEnd());
			
			symbolSource.getXValues();
			symbolSource.getYValues();
			symbolSource.getZValues();
			
			double angleRadians = symbolSource.getSlope();
			Math.cos(angleRadians);
			Math.sin(angleRadians);
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	} // paintCross
	
	/**
	 * Prepares the graphics for an angle whose sine is near zero.
	 */
	protected void paintFallback(PaintContext paintContext)
	{
		try
		{	
			DataView penContext = paintContext.dataView;
			Chart flags = paintContext.chart;
			Graphics2D g = paintContext.graphics;
			
			flags.getPlotHeight();
			flags.getPlotWidth();
			flags.getMaxX();
			flags.getMaxY();

			g.setStroke(StrokeStyles.thinStroke);
			g.setColor(Color.BLACK);

			flags.getXRange();
			flags.getYRange();

			Math.min(flags.getRangeStart(), flags.getRangeEnd());
			Math.max(flags.getRangeStart(), flags.getRangeEnd());
			
			symbolSource.getXValues();
			symbolSource.getYValues();
			symbolSource.getZValues();
			
			double angleRadians = symbolSource.getSlope();
			Math.cos(angleRadians);
			Math.sin(angleRadians);
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	} // paintFallback

	/**
	 * Draws a symbol centered at the given point.
	 */	
	protected void drawPointSymbol(Graphics2D g, Java2D_PointSymbol symbol, int xCoordinate, int yCoordinate, int size)
	{
		boolean useOverlay = ExceptionMonitor.a != 0;
		
		try
		{  // draw symbol
			// Compute a half-size value for centering the symbol around the point
			int halfSize = size / 2;
			if (!useOverlay)
			{
				if (symbol == Java2D_PointSymbol.X)
				{
					// Draw an X symbol by drawing two diagonal lines through the point
					g.drawLine(xCoordinate - halfSize, yCoordinate - halfSize, xCoordinate + halfSize, yCoordinate + halfSize);
					g.drawLine(xCoordinate - halfSize, yCoordinate + halfSize, xCoordinate + halfSize, yCoordinate - halfSize);
					return;
				}
				if (symbol == Java2D_PointSymbol.HollowOval)
				{
					// Draw a circle (outline) centered at the point
					g.drawOval(xCoordinate - halfSize, yCoordinate - halfSize, size, size);
					return;
				}
			}
			else if (symbol == Java2D_PointSymbol.X)
			{
				g.drawOval(xCoordinate - halfSize, yCoordinate - halfSize, size, size);
			}
			// Fallback: draw a filled rectangle
			g.fillRect(xCoordinate - halfSize, yCoordinate - halfSize, size, size);
		}  // draw symbol
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	
	} // drawPointSymbol
	
} // class SymbolPainter
