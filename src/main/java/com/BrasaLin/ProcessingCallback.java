/*
 * A receiver for processing parameters: an ensemble, an index, a count and a step, plus minimum
 * and maximum pairs for range, window, low cut, high cut, gain and offset.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public interface ProcessingCallback
	{
	public void setEnsemble(Ensemble ensemble);
	public void setRange(int minimum, int maximum);
	public void setWindow(int minimum, int maximum);
	public void setLowCut(double minimum, double maximum);
	public void setHighCut(double minimum, double maximum);
	public void setStep(int step);
	public void setGain(double minimum, double maximum);
	public void setCount(int count);
	public void setOffset(double minimum, double maximum);
	public void setIndex(int index);
	}
