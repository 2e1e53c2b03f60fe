/*
 * Declares setters through which an implementer receives an ensemble and its parameters: size,
 * index pair, step, integer range, point, offset, limit, scale and bounds.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public interface EnsembleListener {
    public void setEnsemble(Ensemble ensemble);
    public void setSize(int size);
    public void setIndexPair(int firstIndex, int secondIndex);
    public void setStep(int step);
    public void setRangeInt(int firstIndex, int size);
    public void setPoint(double pointX, double pointY);
    public void setOffset(double offsetX, double offsetY);
    public void setLimit(int limit);
    public void setScale(double scale, double absScale);
    public void setBounds(double lowerBound, double upperBound);
}
