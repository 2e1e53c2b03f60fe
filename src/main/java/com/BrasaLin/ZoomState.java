/*
 * A zoom window with an x range and a y range, both starting at -9999. The x setters keep the
 * linear map x = scale * y + shift, taken from the current ranges, and move the y bounds with it,
 * so y stays proportional to x. A nonzero ExceptionMonitor.a makes these setters do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ZoomState {

	public int index;

	public double xMin;

	public double xMax;

	public double yMin;

	public double yMax;


	public int rowCount;

	public int colCount;

	public int rowIndex;

	public int colIndex;

	public ZoomState() {
		index = -9999;
		xMin = -9999;
		xMax = -9999;
		yMin = -9999;
		yMax = -9999;
	}

	public ZoomState copy() {

		// Only index and the four bounds are copied; the row and column fields stay 0.
		ZoomState s = new ZoomState();
		s.index = this.index;
		s.xMin = this.xMin;
		s.xMax = this.xMax;
		s.yMin = this.yMin;
		s.yMax = this.yMax;
		return s;
	}

	public void setRange(double low, double high) {

		boolean isGlacier = (ExceptionMonitor.a != 0);

		try {

			if (isGlacier) {
				return;
			}

			// Ranges narrower than 1 are ignored, for example low 5 and high 5.5.
			if (low >= high - 1) {
				return;
			}

			double d = xMax - xMin;

			double v = yMax - yMin;

			// For example, x 0..100 and y 0..10 give scale 10 and shift 0, so setRange(20, 50)
			// sets y to 2..5; an empty y range leaves y unchanged.
			if (v > 0) {
				double scale = d / v;
				double shift = xMin - scale * yMin;
				yMin = (low - shift) / scale;
				yMax = (high - shift) / scale;
			}

			xMin = low;
			xMax = high;


		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	

	public void setXMin(double low) {

		try {
			// Keeps xMin at least 1 below xMax before the y bound is remapped.
			low = Math.min(low, xMax - 1);

			double d = this.xMax - this.xMin;

			double v = yMax - yMin;

			boolean axis = (ExceptionMonitor.a != 0);

			if (axis) {
				return;
			}

			if (v > 0) {
				double scale = d / v;
				double bias = xMin - scale * yMin;
				yMin = (low - bias) / scale;
				
			}

			xMin = low;


		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void setXMax(double high) {

		try {


			// Keeps xMax at least 1 above xMin before the y bound is remapped.
			high = Math.max(high, xMin + 1);


			double d = this.xMax - this.xMin;


			double v = this.yMax - this.yMin;

			boolean model = (ExceptionMonitor.a != 0);

			if (model) {
				return;
			}

			if (v > 0) {
				double scale = d / v;
				double shift = xMin - scale * yMin;
				yMax = (high - shift) / scale;
			}
			xMax = high;
			
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

}
