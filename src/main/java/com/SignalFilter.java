/*
 * Rescales float sample arrays in place: RMS normalization, a windowed loudness-range measure, and
 * several gain controls that divide or weight each sample by a sliding-window sum of absolute
 * values. applyAdaptiveSmoothing, smoothAligned and applyThresholdGate share the magnitudes and
 * runningSums buffers, and applyWeightedSmoothing uses its own. Each buffer is grown on demand,
 * reused across calls and fully rewritten over the range a call reads. Every public method catches
 * any Exception, passes it to ExceptionMonitor.add and returns, so the array may be left partly
 * processed.
 */
package com;

import com.SoldeBex.Data.AgcMethod;
import com.SoldeBex.Shared.ExceptionMonitor;

public class SignalFilter {
    /**
     * Absolute values padded with max zeros on each side, so data[k] sits at index k+max; the
     * Bottom branch of smoothAligned stores them unpadded instead.
     */
    protected float[] magnitudes = null;
    /**
     * Window sums indexed like magnitudes; the entry for data[k] is at k+max, except in the Bottom
     * branch where it is at k.
     */
    protected float[] runningSums = null;
    /**
     * Buffers for applyWeightedSmoothing, each sized from its own required length plus 100.
     */
    protected float[] smoothed = null;
    protected float[] scratch = null;
    protected float[] workspace = null;

    // Scales the values so that their RMS becomes 1, unless the largest value is close to zero.
    public void normalize(float[] arr) {
        try {
            if (arr == null) {
                return;
            }
            // Arrays of at most three values are left unchanged.
            if (arr.length <= 3) {
                return;
            }
            // Because peak starts at 0, an array with no positive value is treated as near zero
            // and left as it is.
            float peak = 0.0f;
            for (int i = 0; i < arr.length; i++) {
                peak = Math.max(peak, arr[i]);
            }
            if (peak < 1.0E-10f) {
                return;
            }
            float sumSquares = 0.0f;
            for (int i = 0; i < arr.length; i++) {
                sumSquares += arr[i] * arr[i];
            }
            // For {2,2,2,2}, sumSquares is 16, the mean square is 4 and the RMS is 2, so the scale
            // is 0.5 and every value becomes 1.
            float scale = 1.0f / ((float) Math.sqrt(sumSquares / arr.length));
            for (int i = 0; i < arr.length; i++) {
                arr[i] = arr[i] * scale;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Ratio of the smallest to the largest sum of magnitudes over a sliding window.
    public float computeRangeRatio(float[] arr, int window) {
        try {
            // The window is raised to at least 3, and the array must be longer than it.
            int max = Math.max(window, 3);
            if (arr == null) {
                return 0.0f;
            }
            if (arr.length <= max) {
                return 0.0f;
            }
            float sum = 0.0f;
            for (int i = 0; i < max; i++) {
                sum += Math.abs(arr[i]);
            }
            float minSum = sum;
            float maxSum = sum;
            // Slides the window one step by dropping the oldest magnitude and adding the newest;
            // for {1,1,1,1,5} and window 3 the sums are 3, 3, 7, giving 3/7.
            for (int i = max; i < arr.length; i++) {
                sum = (sum - Math.abs(arr[i - max])) + Math.abs(arr[i]);
                minSum = Math.min(minSum, sum);
                maxSum = Math.max(maxSum, sum);
            }
            // The tiny term keeps an all-zero array from dividing by zero, so it yields 0;
            // otherwise the result lies in [0, 1].
            return minSum / (maxSum + 1.0E-30f);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return 0.0f;
        }
    }

    /**
     * Multiplies each sample by a gain taken from its window sum relative to the loudest window.
     * Gain is 1 at the loudest level, rises linearly to 1/clamped at the knee, then falls along a
     * cubic to 0 at silence. With intensity 0.5 the gain is 1 at level 1, 2 at level 0.5 and 1 at
     * level 0.25.
     */
    public void applyAdaptiveSmoothing(float[] data, double intensity, int window) {
        try {
            double clamped = Math.min(Math.max(intensity, 0.01d), 0.99d);
            // Gain curve: linear above the knee at "clamped", cubic below it
            double slope = (clamped - 1.0d) / (clamped - (clamped * clamped));
            double offset = 1.0d - slope;
            double cubicA = 3.0d / (clamped * clamped * clamped);
            double cubicB = 2.0d / (clamped * clamped * clamped * clamped);
            // Half-width: window 5 or 4 gives 2, and any window below 4 gives 1.
            int max = Math.max(window, 3) / 2;
            int inputLength = 1 + (2 * max);
            if (data == null) {
                return;
            }
            int length = data.length;
            if (length <= inputLength) {
                return;
            }
            int required = data.length + (2 * max);
            if (this.magnitudes == null) {
                this.magnitudes = new float[required + 100];
                this.runningSums = new float[required + 100];
            }
            // A new buffer carries no old contents; this is harmless because every index read
            // below is written first in this call.
            if (this.magnitudes.length < required) {
                this.magnitudes = new float[required + 100];
                this.runningSums = new float[required + 100];
            }
            int end = length + max;
            // The padding must be zeroed on every call, because the shared buffer may still hold
            // values from an earlier call.
            for (int i = 0; i < max; i++) {
                this.magnitudes[i] = 0.0f;
                this.magnitudes[i + end] = 0.0f;
            }
            for (int i = 0; i < length; i++) {
                this.magnitudes[i + max] = Math.abs(data[i]);
            }
            float sum = 0.0f;
            float peak = 0.0f;
            for (int i = 0; i < max; i++) {
                sum += this.magnitudes[i + max];
            }
            // After this loop runningSums[k+max] holds the sum of |data[k-max+1..k+max]|, with
            // out-of-range terms counted as 0; for max 2 and k 3 that is |data[2]| through
            // |data[5]|.
            for (int i = max; i < end; i++) {
                sum = (sum - this.magnitudes[i - max]) + this.magnitudes[i + max];
                peak = Math.max(peak, sum);
                this.runningSums[i] = sum;
            }
            // If every window is near silent, the data is returned unchanged, and level never
            // divides by a near-zero peak.
            if (peak < 1.0E-9f) {
                return;
            }
            for (int i = 0; i < length; i++) {
                double level = this.runningSums[i + max] / peak;
                double gain;
                if (level >= clamped) {
                    gain = slope * level + offset;
                } else {
                    // At level == clamped the cubic equals 3/c − 2/c = 1/c, which matches the
                    // linear branch, so the gain curve is continuous at the knee.
                    gain = cubicA * level * level - cubicB * level * level * level;
                }
                data[i] *= (float) gain;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Replaces each interior sample by, or multiplies it by, the ratio of the smoothed weight in
     * the next max positions to that in the previous max positions. The weights are |x| plus a
     * floor, optionally squared. The first max and last max+2 samples become 0.
     */
    public void applyWeightedSmoothing(float[] input, float strength, int window, boolean preserveShape, boolean quadraticMode) {
        try {
            int max = Math.max(window, 3);
            if (input == null) {
                return;
            }
            int length = input.length;
            if (length <= max) {
                return;
            }
            int required = input.length + 5 + max;
            if (this.smoothed == null) {
                this.smoothed = new float[required + 100];
                this.scratch = new float[required + 100];
                this.workspace = new float[required + 100];
            }
            if (this.smoothed.length < required) {
                this.smoothed = new float[required + 100];
                this.scratch = new float[required + 100];
                this.workspace = new float[required + 100];
            }
            float total = 0.0f;
            for (int i = 0; i < length; i++) {
                total += Math.abs(input[i]);
            }
            if (total < 1.0E-6f) {
                return;
            }
            // The floor is strength times the mean absolute value; for strength 0.1 and a mean of
            // 2 it is 0.2.
            float floor = strength * total / length;
            // A zero or negative strength also ends here, leaving the input unchanged. A positive
            // floor keeps every weight, and so every later denominator, above zero.
            if (floor < 1.0E-6f) {
                return;
            }
            for (int i = 0; i < length; i++) {
                float value = floor + Math.abs(input[i]);
                if (quadraticMode) {
                    this.smoothed[i] = value * value;
                } else {
                    this.smoothed[i] = value;
                }
            }
            // Two passes of a [1/4, 1/2, 1/4] kernel
            for (int pass = 1; pass <= 2; pass++) {
                for (int i = 0; i < length; i++) {
                    this.scratch[i] = this.smoothed[i];
                }
                // Only interior points are filtered; the first and last weights keep their values
                // through both passes.
                for (int i = 1; i < length - 1; i++) {
                    this.smoothed[i] = (0.25f * this.scratch[i - 1]) + (0.5f * this.scratch[i]) + (0.25f * this.scratch[i + 1]);
                }
            }
            // Sum over the "max" values preceding each position
            for (int i = 0; i < length; i++) {
                float sum = 0.0f;
                // scratch[i] sums the max weights before i; near the start fewer exist, and
                // scratch[0] is 0.
                for (int j = i - max; j < i; j++) {
                    if (j >= 0 && j < length) {
                        sum += this.smoothed[j];
                    }
                }
                this.scratch[i] = sum;
            }
            for (int i = 0; i < max; i++) {
                input[i] = 0.0f;
            }
            // Starting at max(0, length−max−2) zeroes the last max+2 samples, which also covers
            // short arrays where the head and tail overlap.
            for (int i = Math.max(0, length - max - 2); i < length; i++) {
                input[i] = 0.0f;
            }
            // Ratio of the following window to the preceding one
            for (int i = max; i < length - max - 2; i++) {
                // scratch[i+max+1] sums weights i+1..i+max, so for max 3 and i 5 the ratio is
                // (w6+w7+w8)/(w2+w3+w4).
                float ratio = this.scratch[i + max + 1] / this.scratch[i];
                if (preserveShape) {
                    input[i] = input[i] * ratio;
                } else {
                    input[i] = ratio;
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Equivalent to smoothAligned with AgcMethod.Center.
     */
    public void smoothCentered(float[] data, float factor, int range) {
        try {
            smoothAligned(data, factor, range, AgcMethod.Center);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Divides each sample by its window sum scaled by the peak window sum, which evens out
     * loudness. Samples whose window sum is not above factor percent of the peak are set to 0.
     * Bottom uses a trailing window, Center a centered one, and any other value leaves the data
     * unchanged.
     */
    public void smoothAligned(float[] data, float factor, int range, AgcMethod align) {
        try {
            // factor is a percentage clamped to 0–100, so 20 gives a threshold of 0.2 × peak.
            float min = Math.min(1.0f, Math.max(0.0f, factor * 0.01f));
            int max = Math.max(range, 3) / 2;
            int span = 1 + (2 * max);
            if (data == null) {
                return;
            }
            int length = data.length;
            if (length <= span) {
                return;
            }
            int required = data.length + (2 * max);
            if (this.magnitudes == null) {
                this.magnitudes = new float[required + 100];
                this.runningSums = new float[required + 100];
            }
            if (this.magnitudes.length < required) {
                this.magnitudes = new float[required + 100];
                this.runningSums = new float[required + 100];
            }
            if (align == AgcMethod.Bottom) {
                // Window ends at the current position
                float peak = 0.0f;
                float sum = 0.0f;
                for (int i = 0; i < length; i++) {
                    this.magnitudes[i] = Math.abs(data[i]);
                    sum += this.magnitudes[i];
                    // Trailing window: runningSums[i] covers |data[i−span+1..i]|, or fewer terms
                    // near the start.
                    if (i >= span) {
                        sum -= this.magnitudes[i - span];
                    }
                    this.runningSums[i] = sum;
                    peak = Math.max(peak, sum);
                }
                float threshold = peak * min;
                // The first max samples are zeroed, because their trailing windows are not yet
                // full.
                for (int i = 0; i < max; i++) {
                    data[i] = 0.0f;
                }
                for (int i = max; i < length; i++) {
                    // The strict comparison against a non-negative threshold keeps the divisor
                    // positive. With peak 10 and threshold 2, a window sum of 5 doubles the sample
                    // and a sum of 1.5 zeroes it.
                    if (this.runningSums[i] > threshold) {
                        data[i] = data[i] * peak / this.runningSums[i];
                    } else {
                        data[i] = 0.0f;
                    }
                }
                return;
            }
            if (align == AgcMethod.Center) {
                int end = length + max;
                for (int i = 0; i < max; i++) {
                    this.magnitudes[i] = 0.0f;
                    this.magnitudes[i + end] = 0.0f;
                }
                for (int i = 0; i < length; i++) {
                    this.magnitudes[i + max] = Math.abs(data[i]);
                }
                float sum = 0.0f;
                float peak = 0.0f;
                for (int i = 0; i < max; i++) {
                    sum += this.magnitudes[i + max];
                }
                for (int i = max; i < end; i++) {
                    sum = (sum - this.magnitudes[i - max]) + this.magnitudes[i + max];
                    peak = Math.max(peak, sum);
                    this.runningSums[i] = sum;
                }
                // When all windows are near silent, the data is left unchanged.
                if (peak < 1.0E-9f) {
                    return;
                }
                float threshold = peak * min;
                for (int i = 0; i < length; i++) {
                    if (this.runningSums[i + max] > threshold) {
                        data[i] = data[i] * peak / this.runningSums[i + max];
                    } else {
                        data[i] = 0.0f;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Uses the same centered window sums and peak as smoothCentered, multiplying each sample by
     * peak over its window sum. It zeroes nothing and has no threshold, and samples whose window
     * sum is not positive are left as they are.
     */
    public void applyThresholdGate(float[] p, int order) {
        try {
            int max = Math.max(order, 3) / 2;
            int numPoles = 1 + (2 * max);
            if (p == null) {
                return;
            }
            int length = p.length;
            if (length <= numPoles) {
                return;
            }
            int required = p.length + (2 * max);
            if (this.magnitudes == null) {
                this.magnitudes = new float[required + 100];
                this.runningSums = new float[required + 100];
            }
            if (this.magnitudes.length < required) {
                this.magnitudes = new float[required + 100];
                this.runningSums = new float[required + 100];
            }
            int end = length + max;
            for (int i = 0; i < max; i++) {
                this.magnitudes[i] = 0.0f;
                this.magnitudes[i + end] = 0.0f;
            }
            for (int i = 0; i < length; i++) {
                this.magnitudes[i + max] = Math.abs(p[i]);
            }
            float sum = 0.0f;
            float peak = 0.0f;
            for (int i = 0; i < max; i++) {
                sum += this.magnitudes[i + max];
            }
            for (int i = max; i < end; i++) {
                sum = (sum - this.magnitudes[i - max]) + this.magnitudes[i + max];
                peak = Math.max(peak, sum);
                this.runningSums[i] = sum;
            }
            if (peak < 1.0E-9f) {
                return;
            }
            for (int i = 0; i < length; i++) {
                if (this.runningSums[i + max] > 0.0f) {
                    p[i] = p[i] * peak / this.runningSums[i + max];
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
