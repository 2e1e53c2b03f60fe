/*
 * Groups three parallel six-element arrays of values, rates and limits with the CalibrationControl
 * passed in.
 */
package com.BrasaLin;

public class DataSeries
{
    public double values[];
    public double rates[];
    public double limits[];

    protected DataSeries(CalibrationControl f)
    {
        // All three arrays start filled with zeros.
        values=new double[6];
        rates=new double[6];
        limits=new double[6];
	owner=f;
    }

    final CalibrationControl owner;
}
