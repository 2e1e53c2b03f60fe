package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import com.SoldeBex.Shared.Range_Double;

/**
 * Draws a collection of line segments on the canvas.
 *
 * Segments are stored in data coordinates and transformed to screen
 * coordinates during each paint cycle. They are drawn in semi-transparent
 * red with a wide stroke.
 */
public class LineOverlay implements Plottable
{
	/** Stored segments: minX/minY = start, maxX/maxY = end. */
	protected ArrayList<Bounds>	segments	= new ArrayList<Bounds>();

	/** Semi-transparent red used for the segments. */
	public Color				lineColor	= new Color(255, 0, 0, 128);

	/** Stroke used for the segments. */
	public BasicStroke			lineStroke	= new BasicStroke(6);

	/**
	 * Adds a segment between two points in data space.
	 * Coordinates are stored directly and transformed to screen space at paint time.
	 */
	public void addSegment(double x1, double y1, double x2, double y2)
	{
		try
		{
			segments.add(new Bounds(this, x1, y1, x2, y2));
		}//end try
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}//end catch
	}//addSegment

	/**
	 * Removes all stored segments.
	 */
	public void clearSegments()
	{
		segments.clear();
	}//clearSegments

	/**
	 * Line segments never need a redraw.
	 */
	@Override
	public boolean needsRedraw(int currentZoom)
	{
		return false;
	}//needsRedraw

	/**
	 * Line overlays are drawn in pass 0.
	 */
	@Override
	public int getPriority(int zoomBucket)
	{
		return 0;
	}//getPriority

	/**
	 * Paints each stored line segment by transforming its coordinates
	 * to screen pixels.
	 */
	@Override
	public void draw(PaintContext ctx, int paintRegion)
	{
		try
		{
			if (ctx.pass != 0)
			{
				return;
			}//end if

			Viewport dp = ctx.viewport;
			Chart tr = ctx.chart;
			Graphics2D g = ctx.graphics;

			g.setStroke(lineStroke);
			g.setColor(lineColor);

			double xScale = tr.getScaleX();
			double minX = tr.getOffsetX();
			double yScale = tr.getScaleY();
			double minY = tr.getOffsetY();

			for (Bounds seg : segments)
			{
				int sx, sy, ex, ey;
				sx = (int) ((xScale * seg.minX + minX));
				sy = (int) ((yScale * seg.minY + minY));
				ex = (int) ((xScale * seg.maxX + minX));
				ey = (int) ((yScale * seg.maxY + minY));

				g.drawLine(sx, sy, ex, ey);
			}//end for

		}//end try
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}//end catch
	}//draw

	/**
	 * Line overlays add nothing here.
	 */
	@Override
	public void measureValues(Range_Double data, int rowCount)
	{
	}//measureValues

	/**
	 * Adds the coordinates of all stored line segments to the given ranges.
	 */
	@Override
	public void measure(Range_Double dataRows, Range_Double dataColumns, int cellCount)
	{
		try
		{
			for (Bounds seg : segments)
			{
				dataRows.include(seg.minX);
				dataRows.include(seg.maxX);
				dataColumns.include(seg.minY);
				dataColumns.include(seg.maxY);
			}//end for

		}//end try
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}//end catch
	}//measure
}//LineOverlay
