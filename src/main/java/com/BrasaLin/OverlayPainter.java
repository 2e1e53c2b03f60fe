/*
 * Plottable overlay that acts only on render pass 0 and only when a SymbolModel is set. render
 * reads chart and model values, sets a thin black stroke, and picks a handler from the model's
 * slope angle: drawFallback when the cosine is near zero, drawAlternate when the sine is near
 * zero, and nothing further otherwise. drawMarker paints one point symbol centred on a pixel
 * position. Every method with a body logs exceptions to ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;
import com.SoldeBex.Shared.Range_Double;

public class OverlayPainter implements Plottable{
	
public SymbolModel model;
	
	public OverlayPainter()
	{
	}

	@Override
	public boolean isVisible(int traceId) {
		// Reports false for every trace id.
		return false;
	}

	@Override
	public int getLevel(int traceId) {
		return 0;
	}

	@Override
	public void updateRanges(Range_Double args,
			Range_Double oldValue, int traceId) {}

	
	@Override
	public void updateRange(Range_Double args,
			int traceId) {
		
	}

	@Override
	public void render(PaintContext args, int traceId) {
		
		try
		{	
			if (model == null)
				return;	

			if (args.renderPass != 0)
				return;

			DataView view = args.dataView;
			Chart transform = args.chart;
			Graphics2D target = args.graphics;

			transform.getPlotHeight();
			transform.getPlotWidth();
			transform.getMaxX();
			transform.getMaxY();

			target.setStroke(StrokeStyles.thinStroke);
			target.setColor(Color.BLACK);

			transform.getXRange();
			transform.getYRange();

			Math.min(
					transform.getRangeStart(),
					transform.getRangeEnd());
			Math.max(
					transform.getRangeStart(),
					transform.getRangeEnd());

			model.getXValues();
			model.getYValues();
			model.getZValues();
			// The slope is used as an angle in radians, as Math.cos and Math.sin expect.
			double angle = model.getSlope();
			
			// Example: slope π/2 gives a cosine of about 6e-17, below 1e-5, so drawFallback runs.
			// Slope 0 gives a sine of 0, so drawAlternate runs. Slope π/4 gives about 0.707 for
			// both, so neither runs. The cosine test comes first.
			double cos = Math.cos(angle);
			double sin = Math.sin(angle);

			// nearly vertical or nearly horizontal angles have their own handlers

			if (Math.abs(cos) < 1e-5)
				drawFallback(args);			
			
			else if (Math.abs(sin) < 1e-5)
				drawAlternate(args);
		} 
		catch (Exception e) 
		{
			ExceptionMonitor.add(e);
		}	
	}
	/**
	 * Called from render when the cosine of the slope is below 1e-5. It needs model to be
	 * non-null, which render checks first, and leaves the graphics with a thin black stroke.
	 */
	protected void drawFallback(PaintContext args)
	{

		try
		{
			// same setup as paint; no line is drawn

			DataView view = args.dataView;
			Chart transform = args.chart;
			Graphics2D target = args.graphics;

			transform.getPlotHeight();
			transform.getPlotWidth();
			transform.getMaxX();
			transform.getMaxY();

			target.setStroke(StrokeStyles.thinStroke);
			target.setColor(Color.BLACK);

			transform.getXRange();
			transform.getYRange();

			Math.min(transform.getRangeStart(),
					transform.getRangeEnd());
			Math.max(transform.getRangeStart(),
					transform.getRangeEnd());

			model.getXValues();
			model.getYValues();
			model.getZValues();
			double angle = model.getSlope();

			double cos = Math.cos(angle);
			double sin = Math.sin(angle);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	/**
	 * Called from render when the sine of the slope is below 1e-5, and does the same reads and
	 * graphics settings as drawFallback.
	 */
	protected void drawAlternate(PaintContext args)
	{
		try
		{
			// same setup as paint; no line is drawn

			DataView view = args.dataView;
			Chart transform = args.chart;
			Graphics2D target = args.graphics;

			transform.getPlotHeight();
			transform.getPlotWidth();
			transform.getMaxX();
			transform.getMaxY();

			target.setStroke(StrokeStyles.thinStroke);
			target.setColor(Color.BLACK);

			transform.getXRange();
			transform.getYRange();

			Math.min(
					transform.getRangeStart(),
					transform.getRangeEnd());
			Math.max(
					transform.getRangeStart(),
					transform.getRangeEnd());

			model.getXValues();
			model.getYValues();
			model.getZValues();
			double angle = model.getSlope();
			double cos = Math.cos(angle);
			double sin = Math.sin(angle);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	protected void drawMarker(Graphics2D g,
			Java2D_PointSymbol shape, int x, int y,
			int size) {
		try
		{
			// Halving is integer division: size 7 gives r 3, so the X spans x-3 to x+3, while the
			// oval and square, drawn size wide from x-3, reach x+4.
			int r = size / 2;

			// Shapes are compared by reference; any shape other than X or HollowOval, including
			// null, falls through to the filled square.
			if (shape == Java2D_PointSymbol.X) {
				g.drawLine(x - r, y - r, x + r, y
						+ r);
				g.drawLine(x - r, y + r, x + r, y
						- r);
			}
			else if (shape == Java2D_PointSymbol.HollowOval) {
				g.drawOval(x - r, y - r, size, size);
			}
			else // filled square
				g.fillRect(x - r, y - r, size, size);
		}
		catch (Exception e) {ExceptionMonitor.add(e); }
	}
}
