package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A chart layer that draws point symbols from a SymbolModel. paint runs only on render pass 0 with
 * a data source set. It treats the model's slope as an angle in radians and hands off to the
 * vertical or horizontal routine when that angle is near 90 or 0 degrees. drawPointSymbol renders
 * one marker as an X, a hollow oval or a filled square. Every drawing method catches its
 * exceptions and reports them to ExceptionMonitor.
 */
public class PointSymbolLayer implements Plottable {
	public SymbolModel dataSource;
	@Override
	public void initialize(PaintContext context) {

	} 
	@Override
	public void paint(PaintContext context, int x) {
		try {
			// With no data source or on any other render pass, nothing is drawn.
			if (dataSource == null) return;
			if (context.renderPass != 0) return;

			DataView colorMap = context.dataView;
			Chart transform = context.chart;
			Graphics2D graphicsG = context.graphics;

			int leftP = transform.getPlotHeight();
			int widthP = transform.getPlotWidth();
			transform.getMaxX();
			double boundsXL = transform.getMaxY();
			
			graphicsG.setStroke(RenderStyles.strokeWidth1);
			graphicsG.setColor(Color.BLACK);
			
			double t0 = transform.getMinY();
			double t1 = transform.getMaxY();
			double tMin0 = Math.min(transform.getRangeStart(), transform.getRangeEnd());
			double tMax1 = Math.max(transform.getRangeStart(), transform.getRangeEnd());
			
			dataSource.getXValues();
			dataSource.getYValues();
			double lslope = dataSource.getSlope();
			double alphaRadians = dataSource.getSlope();
			double cosA = Math.cos(alphaRadians);
			double sinA = Math.sin(alphaRadians);
			// A cosine within 1e-5 of zero means a near-vertical angle. For example, a slope of
			// π/2 gives a cosine near 6e-17, so the vertical routine runs. If neither test
			// matches, paint returns with nothing drawn.
			if (Math.abs(cosA) < 0.00001) {
				drawVerticalSymbols(context);
				return;
			}
			if (Math.abs(sinA) < 0.00001) {
				drawHorizontalSymbols(context);
				return;
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}		
	}
	
	/**
	 * Sets the stroke from RenderStyles and black on the shared graphics, then queries the chart
	 * and model. Failures are reported, not thrown.
	 */
	protected void drawVerticalSymbols(PaintContext context) {
		try {
			DataView colorMap = context.dataView;
			Chart transform = context.chart;
			Graphics2D graphicsG = context.graphics;
			transform.getPlotHeight();
			transform.getPlotWidth();
			transform.getMaxX();
			transform.getMaxY();
			graphicsG.setStroke(RenderStyles.strokeWidth1);
			graphicsG.setColor(Color.BLACK);
			transform.getMinY();
			transform.getMaxY();
			Math.min(transform.getRangeStart(), transform.getRangeEnd());
			Math.max(transform.getRangeStart(), transform.getRangeEnd());
			dataSource.getXValues();
			dataSource.getYValues();
			dataSource.getSlope();
			double alphaRadians = dataSource.getSlope();
			Math.cos(alphaRadians);
			Math.sin(alphaRadians);
		} catch (Exception x) {
			ExceptionMonitor.add(x);
		}
	}
	
	/**
	 * Follows the same steps as drawVerticalSymbols, for angles whose sine is near zero.
	 */
	protected void drawHorizontalSymbols(PaintContext context) {
		try {
			DataView colorMap = context.dataView;
			Chart transform = context.chart;
			Graphics2D graphicsG = context.graphics;
			transform.getPlotHeight();
			transform.getPlotWidth();
			transform.getMaxX();
			transform.getMaxY();
			graphicsG.setStroke(RenderStyles.strokeWidth1);
			graphicsG.setColor(Color.BLACK);
			transform.getMinY();
			transform.getMaxY();
			Math.min(transform.getRangeStart(), transform.getRangeEnd());
			Math.max(transform.getRangeStart(), transform.getRangeEnd());
			dataSource.getXValues();
			dataSource.getYValues();
			dataSource.getSlope();
			double alphaRadians = dataSource.getSlope();
			Math.cos(alphaRadians);
			Math.sin(alphaRadians);
		} catch (Exception x) {
			ExceptionMonitor.add(x);
		}		
	}
	
	/**
	 * The half-size uses integer division. For size 7, l is 3: the X diagonals run from (xP-3,
	 * yP-3) to (xP+3, yP+3), and the oval or square box starts at (xP-3, yP-3) with width 7.
	 */
	protected void drawPointSymbol(Graphics2D graphics, Java2D_PointSymbol symbol, int xP, int yP, int size) {
		try {
		int l = size / 2;
		if (symbol == Java2D_PointSymbol.X) {
			graphics.drawLine(xP - l, yP - l, xP + l, yP + l);
			graphics.drawLine(xP - l, yP + l, xP + l, yP - l);
		} else if (symbol == Java2D_PointSymbol.HollowOval) {
			graphics.drawOval(xP - l, yP - l, size, size);
		} else {
			graphics.fillRect(xP - l, yP - l, size, size);
		}
		} catch (Exception x) {
			ExceptionMonitor.add(x);
		}		
	}
	
	/**
	 * Never hidden, always priority 0, and the range methods leave the given ranges unchanged, so
	 * this layer does not widen the axes.
	 */
	@Override
	public boolean isHidden(int x) { return false; }
	@Override
	public int getPriority(int x) { return 0; }
	@Override
	public void expandRange(Range_Double r, int x) { }
	@Override
	public void expandRanges(Range_Double r1, Range_Double r2, int x) { }
	
}
