/*
 * Receives an Ensemble and a set of int and double parameters, several of them as pairs, through
 * separate setters; the interface fixes only the signatures, not an order of calls.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public interface ParameterSink {

    public abstract void setEnsemble(Ensemble ensemble);

    public abstract void setCount(int value);

    public abstract void setRange(int first, int second);

    public abstract void setSize(int value);

    public abstract void setOffset(int first, int second);

    public abstract void setLimits(double first, double second);

    public abstract void setScale(double first, double second);

    public abstract void setDepth(int value);

    public abstract void setCenter(double first, double second);

    public abstract void setExtent(double first, double second);
}
