/*
 * Draws a green curve on a chart during paint pass 1, computed from three public settings: offset,
 * velocity and a damping percentage. Its RangeHandler range methods do nothing, isFeasible returns
 * false and getSplitIndex returns 1, so all its work happens in applySplit. Any exception while
 * drawing is reported to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

//
//       Implementation
//

public class DispersionCurveRenderer implements RangeHandler
{
	//
	//       Configuration
	//

	public double offset          = 0.0;
	public double velocity        = 0.0;
	public double dampingPercent = 25.0;
	
	@Override public void applyToRange (Range_Double values, int orientation) { }
	@Override public void applyToBoth  (Range_Double areas, Range_Double values, int orientation) { }
	@Override public boolean isFeasible (int orientation) { return false; }
	@Override  public int getSplitIndex (int orientation) { return 1; }
	

	//
	//       Renderer
	//
	
	@Override
	public void applySplit (PaintContext renderer, int orientation)
	{
		try {
			// Draws only on pass 1, and only when velocity and offset are each at least 10 and
			// damping is at least 1 percent; otherwise it returns without drawing.
			if (renderer.pass != 1) return;
			if (velocity < 10.0) return;
			if (offset < 10.0) return;
			if (dampingPercent < 1.0) return;
			
			int numberOfPoints = 100;

			double damping      = 1.0 + 0.01 * dampingPercent;
			// Example: dampingPercent 25 gives damping 1.25 and sqrt(1.5625 - 1) = 0.75. With
			// offset 100 and velocity 2000 the span is 0.001 * 100 * 2000 * 0.75 = 150, and the
			// step is 150 / 99, about 1.515.
			double american     = 0.001 * offset * velocity * Math.sqrt (damping * damping - 1.0);
			double verticleStep = american / (double) (numberOfPoints - 1);

			DataView    model    = renderer.dataView;
			Chart       viewport = renderer.chart;
			Graphics2D  graphics = renderer.graphics;

			double screenSx = viewport.getScaleX();
			double screenSy = viewport.getScaleY();
			double screenTx = viewport.getOffsetX();
			double screenTy = viewport.getOffsetY();
			
			graphics.setColor  (Color.green);
			graphics.setStroke (GraphStyles.thin);

			// Starting at 1 lets each pass draw the segment from point i-1 to point i, which gives
			// 99 segments across 100 points.
			for (int i = 1;i < numberOfPoints;i++)
			{
				double y1 =  (verticleStep * (double) (i - 1));
				double y2 =  (verticleStep * (double) (i));
				// Example: y = 150 with velocity 2000 gives x = 75; with offset 100 the distance
				// is sqrt(100² + 75²) = 125.
				double x1 =  (1000.0 * y1 / velocity);
				double x2 =  (1000.0 * y2 / velocity);
				
				double distance1 = Math.sqrt (offset * offset + x1 * x1);
				double distance2 = Math.sqrt (offset * offset + x2 * x2);

				// The step value goes on the screen's horizontal axis and the distance on its
				// vertical axis, each by scale then offset. The int cast truncates toward zero.
				int screenX1 = (int) (screenSx * (y1) + screenTx);
				int screenY1 = (int) (screenSy * (distance1) + screenTy);
				int screenX2 = (int) (screenSx * (y2) + screenTx);
				int screenY2 = (int) (screenSy * (distance2) + screenTy);
				
				graphics.drawLine (screenX1, screenY1, screenX2, screenY2);
			}
		}
		catch (Exception e) {
	ExceptionMonitor.add (e);
}
}
}
