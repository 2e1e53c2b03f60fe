/*
 * Decides, per scan step of a grid task, whether to write sampleValue into the table at the task's
 * column and sampleIndex. Inherited range results and required-condition flags vote the write
 * down, and enabling the upper bound replaces that vote with a simple bounds test on the current
 * value.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LimitChecker extends AbstractGridTask
{
	public int sampleIndex;
	public float sampleValue;
	public boolean useLowerBound;
	public boolean useUpperBound;
	public double lowerBound;
	public double upperBound;

	public LimitChecker() throws Exception {
		super();
		// -9999 serves as the not-yet-set marker for both the index and the value.
		sampleIndex = -9999;
		sampleValue = -9999.0f;
		useLowerBound = false;
		useUpperBound = false;
		lowerBound = 0.0;
		upperBound = 0.0;
	}

	@Override
	public void scanFinished() throws Exception {
	}

	@Override
	public void scanStep() throws Exception {
		final int ub = ExceptionMonitor.a;
		try {
			int n = 1;
			if (ub != 0) {
				// in bypass mode only the first condition (or the primary check flag) decides
				n = this.ranges.size() > 0 ? (this.ranges.get(0).passed ? 1 : 0) : (this.requireFirst ? 1 : 0);
			}
			else {
				for (int i = 0; i < this.ranges.size(); ++i) {
					if (!this.ranges.get(i).passed) {
						n = 0;
					}
				}
				if (this.requireFirst && !this.firstSatisfied) {
					n = 0;
				}
				if (this.requireSecond && !this.secondSatisfied) {
					n = 0;
				}
				if (this.requireThird && !this.thirdSatisfied) {
					n = 0;
				}
				// This flag vetoes the write whenever any existing entry is present; lowerBound
				// itself is not compared here.
				if (this.useLowerBound && this.existingCount >= 1) {
					n = 0;
				}
				// Overrides every earlier veto: with bounds 2 and 5, a currentValue of 3 is
				// written even if a range failed.
				if (this.useUpperBound) {
					n = (this.currentValue >= this.lowerBound && this.currentValue <= this.upperBound) ? 1 : 0;
				}
			}
			if (n != 0) {
				this.table.putFloat(this.column, this.sampleIndex, this.sampleValue);
			}
		}
		catch (Exception ex) {
			// Records the failure, then rethrows so the caller still sees it.
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
