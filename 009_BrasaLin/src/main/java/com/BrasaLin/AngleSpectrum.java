/*
 * Holds per-orientation state for a filter bank: evenly spaced angles over half a turn, with
 * matching value and variance arrays, plus one dominant angle and amplitude that response
 * evaluates. The constructor sizes all three arrays from filterBank.orientationCount, fills the
 * angles, then calls reset to clear values and seed variances.
 */
package com.BrasaLin;

public class AngleSpectrum {
    public float angle, amplitude, epsilon, damping;
    public float scale;
    public float angles[];
    public float[] values;
    public float[] variances;
    final FilterBank filterBank;
    public AngleSpectrum(final FilterBank filterBank) {
        this.filterBank = filterBank;
        angle = 0;
        amplitude = 0;
        epsilon = 0;
        damping = 0;
        amplitude = 0.0f;
        scale = 10;
        angle = (float) (Math.PI / 2);
        values = new float[filterBank.orientationCount];
        variances = new float[filterBank.orientationCount];
        angles = new float[filterBank.orientationCount];
        for (int i = 0; i < filterBank.orientationCount; i++)
        {
            // Spacing is π/n, so with n = 4 the angles are 0, π/4, π/2 and 3π/4; π itself is left
            // out because cos(2θ) repeats every π.
            angles[i] = (float) (i * Math.PI / filterBank.orientationCount);
        }
        reset();
    }
    public float response(float angle) {
        // Doubling the difference gives full amplitude at this.angle and at this.angle ± π, and
        // -amplitude at 90 degrees off.
        return amplitude * (float) Math.cos(2 * (this.angle - angle));
    }
    public void reset() {
        epsilon = 1e-20f;
        damping = 0;
        for (int i = 0; i < values.length; i++)
        {
            values[i] = 0.0f;
            // 1e-40f is below the smallest normal float, so each variance starts as a tiny
            // subnormal value rather than exactly zero.
            variances[i] = 1e-40f;
        }
    }
}
