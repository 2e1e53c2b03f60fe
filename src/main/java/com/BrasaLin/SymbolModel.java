package com.BrasaLin;

/** The points a SymbolRenderer draws (x, y and z values) and the slope of their symbols, in radians. */
public class SymbolModel {

    protected double[] xValues = new double[0];
    protected double[] yValues = new double[0];
    protected double[] zValues = new double[0];
    protected double slope = 0;

    public double[] getXValues() { return xValues; }

    public double[] getYValues() { return yValues; }

    public double[] getZValues() { return zValues; }

    public double getSlope() { return slope; }
}
