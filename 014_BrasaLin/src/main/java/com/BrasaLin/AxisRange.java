/*
 * Keeps one axis's value range min..max and a mapped range tied to it linearly (value = offset +
 * scale × mapped), plus pixel and tick layout fields. Each setter moves the value bounds and
 * carries the mapped bounds along through that relation. Each setter returns with nothing changed
 * unless LayerModel.stateFlag is 0, and errors go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;

public class AxisRange implements Serializable {
    /**
     * All bounds start at -9999, so the mapped span is 0 and the setters leave the mapping
     * untouched until it is given a positive span.
     */
    public int index = -9999;
    public double min = -9999.0;
    public double max = -9999.0;
    public double mappedMin = -9999.0;
    public double mappedMax = -9999.0;
    public int pixelStart = 0;
    public int pixelEnd = 0;
    public int tickCount = 0;
    public int tickSpacing = 0;

    /**
     * Copies index and both ranges only; the pixel and tick fields stay 0 in the result.
     */
    public AxisRange copy() {
        AxisRange axisRange = new AxisRange();
        axisRange.index = this.index;
        axisRange.min = this.min;
        axisRange.max = this.max;
        axisRange.mappedMin = this.mappedMin;
        axisRange.mappedMax = this.mappedMax;
        return axisRange;
    }

    public void setRange(double min, double max) {
        int flag;
        flag = LayerModel.stateFlag;
        try {
            double value = min;
            double limit = max - 1.0;
            if (flag == 0) {
                // Requires max - min > 1; for example, setRange(5, 6) changes nothing.
                if (value >= limit) return;
                value = this.max;
                limit = this.min;
            }

            // Scale comes from the old bounds, now held in value and limit. Example: min 0, max
            // 100 and mapped 0..10 give scale 10 and offset 0, so setRange(20, 50) sets the mapped
            // bounds to 2 and 5.
            double rangeSize = value - limit;
            double mappedSize = this.mappedMax - this.mappedMin;

            if (flag != 0) return;
            if (mappedSize > 0.0) {
                double scale = rangeSize / mappedSize;
                double offset = this.min - scale * this.mappedMin;
                this.mappedMin = (min - offset) / scale;
                this.mappedMax = (max - offset) / scale;
            }

            this.min = min;
            this.max = max;
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    public void setMin(double min) {
        try {
            // Keeps min at least 1 below max: with max 100, setMin(150) stores 99.
            double _min = Math.min(min, this.max - 1.0);

            double rangeSize = this.max - this.min;
            double mappedSize = this.mappedMax - this.mappedMin;

            if (LayerModel.stateFlag != 0) return;
            if (mappedSize > 0.0) {
                double scale = rangeSize / mappedSize;
                double offset = this.min - scale * this.mappedMin;
                this.mappedMin = (_min - offset) / scale;
            }

            this.min = _min;
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    public void setMax(double max) {
        try {
            // Mirrors setMin: max stays at least min + 1.
            double _max = Math.max(max, this.min + 1.0);

            double rangeSize = this.max - this.min;
            double mappedSize = this.mappedMax - this.mappedMin;

            if (LayerModel.stateFlag != 0) return;
            if (mappedSize > 0.0) {
                double scale = rangeSize / mappedSize;
                double offset = this.min - scale * this.mappedMin;
                this.mappedMax = (_max - offset) / scale;
            }

            this.max = _max;
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

}
