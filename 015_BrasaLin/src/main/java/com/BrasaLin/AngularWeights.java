/*
 * Holds three per-bin arrays sized by the grid's bin count, plus scalar parameters, and evaluates
 * a cosine response. The constructor spreads the angles over the half circle, then reset clears
 * values and gives floors a tiny positive value.
 */
package com.BrasaLin;

public class AngularWeights {
    public float[] values;
    public float[] floors;
    public float[] angles;
    public float angle;
    public float amplitude;
    public float threshold;
    public float offset;
    public float scale;

    final AngleGrid owner;

    public AngularWeights(AngleGrid grid) {
        boolean stopped = RunFlags.stopped;
        owner = grid;
        angle = 0.0f;
        amplitude = 0.0f;
        threshold = 0.0f;
        offset = 0.0f;
        amplitude = 0.0f;
        scale = 10.0f;
        angle = (float) (Math.PI / 2.0D);
        values = new float[grid.binCount];
        floors = new float[grid.binCount];
        angles = new float[grid.binCount];
        for (int n = 0; n < grid.binCount; n++) {
            // Bins step by pi over the count and stop short of pi, so 4 bins give 0, pi/4, pi/2
            // and 3pi/4.
            angles[n] = (float) (3.141592653589793D * n / grid.binCount);
            if (stopped) {
                return;
            }
        }
        reset();
    }

    public float response(float theta) {
        // The doubled difference gives a period of pi, so theta and theta+pi give the same result;
        // with angle pi/2 and theta 0 the result is -amplitude.
        return this.amplitude * (float) Math.cos(2.0F * (this.angle - theta));
    }

    public void reset() {
        boolean stopped = RunFlags.stopped;
        this.threshold = 1.0E-20F;
        this.offset = 0.0F;
        for (int n = 0; n < this.values.length; n++) {
            this.values[n] = 0.0F;
            this.floors[n] = 1.0E-40F;
            if (stopped) {
                break;
            }
        }
    }

}
