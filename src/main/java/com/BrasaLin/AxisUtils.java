package com.BrasaLin;

/**
 * Axis helpers of the charts: the distance between tick marks.
 */
public class AxisUtils
{
    /**
     * A round step (1, 2 or 5 times a power of ten) that divides range into about count ticks.
     */
    public static double tickIncrement(double range, int count)
    {
        double raw = Math.abs(range) / Math.max(1, count);
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw))
            return 1.0;
        double power = Math.pow(10.0, Math.floor(Math.log10(raw)));
        double fraction = raw / power;
        double step;
        if (fraction <= 1.0)
            step = 1.0;
        else if (fraction <= 2.0)
            step = 2.0;
        else if (fraction <= 5.0)
            step = 5.0;
        else
            step = 10.0;
        return step * power;
    }
}
