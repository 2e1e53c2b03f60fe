/*
 * Holds one axis's value limits and the pixel positions they map to, and keeps the two in step
 * when the limits move. The setters treat pixel and value as linked by a straight line through
 * (lowerPixel, lowerLimit) and (upperPixel, upperLimit), and move the pixel ends to where the new
 * limits fall on that line. Every setter is a no-op while RayGeometry.mode is nonzero, and any
 * exception is logged to ExceptionMonitor instead of thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;

public class AxisRange implements Serializable
{
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;


	AxisModel owner;


	/**
	 * Starts all four X/Y bounds at zero; the no-argument constructor below leaves owner null.
	 */
	public AxisRange(AxisModel axis)
	{
		this.owner = axis;
		this.minX = 0;
		this.maxX = 0;
		this.minY = 0;
		this.maxY = 0;
	}

	public AxisRange()
	{
	}

    /**
     * -9999 is the "not set" default for the index, limits and pixel ends.
     */
    public int seriesIndex = -9999;
    public int startIndex;
    public int endIndex;
    public double lowerLimit = -9999;
    public double upperLimit = -9999;
    public double lowerPixel = -9999;
    public double upperPixel = -9999;
    public int fromColumn;
    public int toColumn;

    /**
     * Copies only seriesIndex, the two limits and the two pixel ends; indices, columns, X/Y bounds
     * and owner stay at their defaults in the result.
     */
    public AxisRange copy() {
        AxisRange result = new AxisRange();
        result.seriesIndex = this.seriesIndex;
        result.lowerLimit = this.lowerLimit;
        result.upperLimit = this.upperLimit;
        result.lowerPixel = this.lowerPixel;
        result.upperPixel = this.upperPixel;
        return result;
    }

    public void setLimits(double min, double max) {
        CG_: {
        try {

            double pixelDiff;
            double limitDiff;

            // Requires a span wider than 1: setLimits(10, 10.5) returns with nothing changed.
            if (RayGeometry.mode != 0 || min >= max - 1) break CG_;

            limitDiff = this.upperLimit - this.lowerLimit;
            pixelDiff = this.upperPixel - this.lowerPixel;

            // With no positive pixel span the mapping can't be formed, so only the limits change
            // and the pixel ends stay put.
            if (pixelDiff > 0) {
                double scale = limitDiff / pixelDiff;
                double offset = this.lowerLimit - (scale * this.lowerPixel);

                // Example: limits 0..100 over pixels 0..200 give scale 0.5 and offset 0, so
                // setLimits(10, 60) moves the pixels to 20..120.
                this.lowerPixel = (min - offset) / scale;
                this.upperPixel = (max - offset) / scale;
            }

            this.lowerLimit = min;
            this.upperLimit = max;

        } catch (Exception e) { ExceptionMonitor.add(e); }
        }
    }

    public void setLowerLimit(double lowerLimit) {
        CG_: {
        try {

            // Keeps the lower limit at least 1 below the upper one: with upperLimit 100, a request
            // of 150 becomes 99.
            lowerLimit = Math.min(lowerLimit, upperLimit - 1);
            double limitDiff = upperLimit - this.lowerLimit;
            double pixelDiff = upperPixel - this.lowerPixel;
            if (RayGeometry.mode != 0) break CG_;

            if (pixelDiff > 0) {
                double scale = limitDiff / pixelDiff;
                double offset = this.lowerLimit - (scale * this.lowerPixel);
                this.lowerPixel = (lowerLimit - offset) / scale;
            }

            this.lowerLimit = lowerLimit;

        } catch (Exception e) { ExceptionMonitor.add(e); }}
    }

    public void setUpperLimit(double upperLimit) {
        CG_:
        try {

            // Keeps the upper limit at least 1 above the lower one: with lowerLimit 20, a request
            // of 5 becomes 21.
            upperLimit = Math.max(upperLimit, this.lowerLimit + 1);
            double limitDiff = this.upperLimit - this.lowerLimit;
            double pixelDiff = upperPixel - lowerPixel;
            // The label sits on the try statement, so this break leaves the method before anything
            // is assigned.
            if (RayGeometry.mode != 0) break CG_;
            if (pixelDiff > 0) {
                double scale = limitDiff / pixelDiff;
                double offset = this.lowerLimit - (scale * this.lowerPixel);
                this.upperPixel = (upperLimit - offset) / scale;
            }

            this.upperLimit = upperLimit;

        } catch (Exception e) { ExceptionMonitor.add(e); }
    }
}
