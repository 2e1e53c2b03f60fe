package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;

// Keeps all axis range data together.
public class AxisRange implements Serializable  {

    public int index=-9999;

    // Axis extent in the axis coordinate system.
    public double startTime=-9999,endTime =-9999;

    // Axis extent in the data coordinate system.
    public double startValue=-9999,endValue=-9999;

    // Index values; not copied by copy().
    public int firstIndex, lastIndex, sampleCount, stepSize;

    // Makes a copy of everything but the index values.
    public AxisRange copy() {
        AxisRange other =new AxisRange();

        other.index =index;
        other.startTime =startTime;
        other.endTime =endTime;
        other.startValue =startValue;
        other.endValue =endValue;

        return other;
    }

     public void setRange(double startOther, double endOther) {
        try {
            if (StateFlags.level != 0) {
                return;
            }
            if (startOther >= endOther - 1) {
                return;
            }

            double deltaMe = endTime - startTime;

            // If the axis has already been used to map data, we preserve the scaling relationship between the axis and
            // data coordinates
            double deltaIndex = endValue - startValue;
            if (deltaIndex > 0) {
                double factor = deltaMe / deltaIndex;
                double offset = startTime - factor * startValue;
                startValue = (startOther - offset) / factor;
                endValue = (endOther - offset) / factor;
            }
            startTime = startOther;
            endTime = endOther;
        }
         catch (Exception ee) { ExceptionMonitor.add(ee); }
    }

    public void setStart(double start) {
        try {
            if (StateFlags.level != 0) {
                return;
            }
            start = Math.min(start, endTime - 1);

            double deltaMe = endTime - startTime;

            double deltaIndex = endValue - startValue;
            if (deltaIndex > 0) {
                double factor = deltaMe / deltaIndex;
                double offset = startTime - factor * startValue;
                startValue = (start - offset) / factor;
            }
            startTime = start;
        }
        catch (Exception ee) { ExceptionMonitor.add(ee); }
    }

    public void setEnd(double end) {
        try {
            if (StateFlags.level != 0) {
                return;
            }
            end = Math.max(end, startTime + 1);

            double deltaMe = endTime - startTime;

            double deltaIndex = endValue - startValue;
            if (deltaIndex > 0) {
                double factor = deltaMe / deltaIndex;
                double offset = startTime - factor * startValue;
                endValue = (end - offset) / factor;
            }
            endTime = end;
        }
        catch (Exception ee) { ExceptionMonitor.add(ee); }
    }
}
