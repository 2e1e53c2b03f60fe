package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LimitChecker extends BaseColumn
{
	public int sampleIndex;
	public float sampleValue;
	public boolean useLowerBound;
	public boolean useUpperBound;
	public double lowerBound;
	public double upperBound;

	public LimitChecker() throws Exception {
		super();
		sampleIndex = -9999;
		sampleValue = -9999.0f;
		useLowerBound = false;
		useUpperBound = false;
		lowerBound = 0.0;
		upperBound = 0.0;
	}

	@Override
	public void reset() throws Exception {
	}

	@Override
	public void evaluate() throws Exception {
		final int ub = BaseColumn.bypassMode;
		try {
			int n = 1;
			if (ub != 0) {
				// in bypass mode only the first condition (or the primary check flag) decides
				n = this.conditions.size() > 0 ? (this.conditions.get(0).satisfied ? 1 : 0) : (this.checkPrimary ? 1 : 0);
			}
			else {
				for (int i = 0; i < this.conditions.size(); ++i) {
					if (!this.conditions.get(i).satisfied) {
						n = 0;
					}
				}
				if (this.checkPrimary && !this.primaryOk) {
					n = 0;
				}
				if (this.checkSecondary && !this.secondaryOk) {
					n = 0;
				}
				if (this.checkTertiary && !this.tertiaryOk) {
					n = 0;
				}
				if (this.useLowerBound && this.hitCount >= 1) {
					n = 0;
				}
				if (this.useUpperBound) {
					n = (this.currentValue >= this.lowerBound && this.currentValue <= this.upperBound) ? 1 : 0;
				}
			}
			if (n != 0) {
				this.listener.onLimitReached(this.columnIndex, this.sampleIndex, this.sampleValue);
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
