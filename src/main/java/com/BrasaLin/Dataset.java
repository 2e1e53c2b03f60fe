/*
 * Contract for an indexed series of weighted values, with accumulation, a finish step, lookup by
 * value, cloning, and settings for label, name and enabled state.
 */
package com.BrasaLin;

public interface Dataset {

    public double getWeight(int index);

    public double getValue(int index);

    public double size();

    public void accumulate(double value, double disabledValue, double noData);

    public Dataset clone();

    public void finish();

    public int findIndex(double value, double min);

    public void setEnabled(boolean enabled);

    public void setLabel(String label);

    public void setName(String name);
}
