/*
 * Holds decay and weight bounds for a Chart; it starts disabled, with the numeric fields left at
 * zero.
 */
package com.BrasaLin;

public class ResidualWeights {
    public double decay;
    public boolean enabled;
    public double maxWeight;
    public double minWeight;
    final Chart owner;

    public ResidualWeights(Chart noiseModel) {
        this.owner = noiseModel;
        this.enabled = false;
    }
}
