package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws a semi-transparent grey dot with horizontal and vertical crosshair
 * lines at a marked position.
 */
public class CrosshairMarker implements Plottable
{
	/** X coordinate of the marked position. */
	public double		centerX;

	/** Y coordinate of the marked position. */
	public double		centerY;

	/** Semi-transparent grey for the dot and lines. */
	public Color		fillColor;

	/** Whether the filled dot is drawn at the position. */
	public boolean		showPoint;

	/** Whether the horizontal and vertical crosshair lines are drawn. */
	public boolean		showLines;

	/** The board that owns this overlay. */
	final MainWindow	owner;

	/**
	 * Creates a new crosshair overlay attached to the given board.
	 * @param owner  the board instance
	 */
	protected CrosshairMarker(final MainWindow owner)
	{
		super();
		this.owner = owner;
		fillColor = new Color(192, 192, 192, 128);
		showLines = true;
		showPoint = true;
	}//CrosshairMarker

	/**
	 * The crosshair never needs a redraw.
	 */
	@Override
	public boolean needsRedraw(int currentZoom)
	{
		return false;
	}//needsRedraw

	/**
	 * The crosshair is drawn in pass 1.
	 */
	@Override
	public int getPriority(int zoomBucket)
	{
		return 1;
	}//getPriority

	/**
	 * Paints a filled grey dot of 13 pixels and crosshair lines across the
	 * whole view at the marked position.
	 */
	@Override
	public void draw(PaintContext ctx, int paintRegion)
	{
		try
		{
			if (ctx.pass == 1)
			{
				Chart tr = ctx.chart;
				Graphics2D g = ctx.graphics;

				double xScale = tr.getScaleX();
				double minX = tr.getOffsetX();
				double yScale = tr.getScaleY();
				double minY = tr.getOffsetY();

				int sx = (int) ((xScale * centerX + minX));
				int sy = (int) ((yScale * centerY + minY));
				int base = 13;
				int span = base / 2;

				g.setColor(fillColor);
				if (showLines)
				{
					g.drawLine(sx, 0, sx, tr.getPixelHeight());
					g.drawLine(0, sy, tr.getPixelWidth(), sy);
				}//end if

				if (showPoint)
				{
					g.fillOval(sx - span, sy - span, base, base);
				}//end if
			}//end if
		}//end try
		catch (Exception ex)
		{
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}//end catch
	}//draw

	/**
	 * Crosshair marker adds nothing here.
	 */
	@Override
	public void measureValues(com.SoldeBex.Shared.Range_Double data, int rowCount)
	{
	}//measureValues

	/**
	 * Crosshair marker does not add to the ranges.
	 */
	@Override
	public void measure(com.SoldeBex.Shared.Range_Double dataRows, com.SoldeBex.Shared.Range_Double dataColumns, int cellCount)
	{
	}//measure
}//CrosshairMarker
