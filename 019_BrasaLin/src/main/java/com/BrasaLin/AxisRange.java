/*
 * Keeps a value interval low..high together with the pixel interval it maps to, and moves either
 * end while keeping the existing linear value-per-pixel mapping, so the pixel ends follow the new
 * bounds. All bounds and index start at -9999 as unset markers, and Flags.debug makes each setter
 * return before anything is changed.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;

public class AxisRange implements Serializable 
{
	public int rowStart, rowEnd;

	public int colStart, colEnd;

	public int index = -9999;
    public double low = -9999.0, high = -9999.0;
    public double lowPixel = -9999.0, highPixel = -9999.0;	

    /**
     * Carries over index and the value and pixel bounds; the row and column fields keep their
     * default of 0 in the result.
     */
    public AxisRange copy() {
    	AxisRange result = new AxisRange();

    	result.index = index;
    	result.low = low;
    	result.high = high;
    	result.lowPixel = lowPixel;
    	result.highPixel = highPixel;

    	return result;
    }

    public void setRange(double lowerBound, double upperBound) {
        double b, scale;

        boolean b_debug = Flags.debug;

        try {
            // Rejects intervals narrower than one unit, e.g. 10..10.5, when debug is off.
            if (b_debug ?
                false : 
                lowerBound >= upperBound - 1)
                return;

            scale = (high - low) /
                    (highPixel - lowPixel);
            if (b_debug) { return; }
            else if (highPixel - lowPixel > 0) {
                b = low - scale * lowPixel;
                lowPixel = (lowerBound - b) / scale;
                highPixel = (upperBound - b) / scale;
            }
            low = lowerBound;
            high = upperBound;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    // ----------------------------------------------------------------------------------

    public void setLowerBound(double lowerBound) {
        double b, delta, scale;

        boolean b_debug = Flags.debug;

        try {
            // Keeps low at least one unit below high, e.g. with high 100 a request of 150 becomes
            // 99; lowPixel then moves along the same line.
            lowerBound = Math.min(lowerBound, high - 1);

            delta = high - low;
            
            if (b_debug) { return; }
            if (highPixel - lowPixel > 0) {
                scale = delta / (highPixel - lowPixel);

                b = low - scale * lowPixel;

                lowPixel = (lowerBound - b) / scale;
            }
            low = lowerBound;    
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    // ----------------------------------------------------------------------------------

    public void setUpperBound(double upperBound)
    {
        double b, delta, scale;

        boolean b_debug = Flags.debug;

        try {
            // Mirror of setLowerBound: high stays at least one unit above low, and only highPixel
            // moves.
            upperBound = Math.max(upperBound, low + 1);

            delta = high - low;
            if (b_debug) { return; }
            if (highPixel - lowPixel > 0) {
                scale = delta / (highPixel - lowPixel);

                b = low - scale * lowPixel;

                highPixel = (upperBound - b) / scale;
            }

            high = upperBound;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }
}
