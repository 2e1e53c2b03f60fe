/*
 * Contract for a named, resettable and clonable sampler. It takes three-value samples, maps a pair
 * of values to an index, and exposes a weight and value for each index plus a total.
 */
package com.BrasaLin;

public interface Sampler {
    int findIndex(double value1, double value2);

    double getWeight(int index);

    public double getValue(int index);

    public double getTotal();

    void setEnabled(boolean enable);

    void reset();

    void addSample(double value1, double value2, double value3);

    void setName(String name);

    void setLabel(String aName);

    Sampler clone();

}
