/*
 * Holds a point's three double components together with the Projection they belong to, which is
 * fixed at construction.
 */
package com.BrasaLin;

public class Coordinate {

    public double xValue;
    public double yValue;
    public double zValue;
    final Projection projection;

    public Coordinate(Projection value, double xVal, double yVal, double zVal) {
        projection = value;
        xValue = xVal;
        yValue = yVal;
        zValue = zVal;
    }
}
