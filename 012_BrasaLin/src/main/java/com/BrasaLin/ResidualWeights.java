package com.BrasaLin;

public class ResidualWeights {
    public double decay;
    public boolean enabled;
    public double maxWeight;
    public double minWeight;
    final NoiseModel owner;

    public ResidualWeights(NoiseModel noiseModel) {
        this.owner = noiseModel;
        this.enabled = false;
    }
}
