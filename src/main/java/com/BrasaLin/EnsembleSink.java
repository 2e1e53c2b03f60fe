/*
 * Contract for a component that is handed an Ensemble and then told which indices to select, clear
 * or remove and which ranges, scaling, offsets, bounds and limits apply; only the signatures are
 * fixed here.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public interface EnsembleSink {

	public void setEnsemble(Ensemble ensemble);
	public void selectIndex(int index);
	public void setRange(int min, int max);
	public void removeIndex(int index);
	public void shiftRange(int offset, int numberOfTracesInHeader);
	public void setScale(double scale, double dynamicScale);
	public void setOffset(double offset, double dynamicOffset);
	public void clearIndex(int index);
	public void setBounds(double leftSide, double rightSide);
	public void setLimits(double start, double end);

}
