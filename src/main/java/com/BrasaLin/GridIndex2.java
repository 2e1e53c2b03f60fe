/*
 * Plain holder that pairs integer x/y indexes with double x/y values.
 */
package com.BrasaLin;

public class GridIndex2 {

    public int indexX;
    public int indexY;
    public double valueX;
    public double valueY;

}
