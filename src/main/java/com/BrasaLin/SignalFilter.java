/*
 * Resamples an input trace onto a regular output axis. allocate sets the output's length, start
 * and step. fillResponse, or its alias apply, then fills each output sample by interpolating the
 * input, and samples before a cutoff stay zero; getSamples or output returns the array.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SignalFilter {

    protected float[] samples;
    protected float start;
    protected float step;
    public double dampedFrequency;
    public double cutoffLevel;

    public float getStep() {
        return step;
    }

    public float getStart() {
        return start;
    }

    public float[] getSamples() {
        return samples;
    }

    /**
     * Must run before fillResponse. It keeps at least 10 samples and a step of at least 0.1, and
     * any error is logged and rethrown.
     */
    public void allocate(int count, float start, float step) throws Exception {
        try {
            samples = new float[Math.max(10, count)];
            this.start = start;
            this.step = Math.max(0.1f, step);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    /** The names VelocityGridTask gives fillResponse and getSamples (its NMO corrector). */
    public void apply(float velocity, float[] trace, float start, float spacing, float offset, float stretch) throws Exception { fillResponse(velocity, trace, start, spacing, offset, stretch); }
    public float[] output() { return getSamples(); }

    public void fillResponse(float sampleRate, float[] time, float timeStart, float dt, float triggerZ, float dampingRatioPercent) throws Exception {
        int level = ModeState.level;
        try {
            double p;
            double ringTime;
            double naturalFrequency;

            p = 1.0 + 0.01 * dampingRatioPercent;
            // Example: sampleRate 2000, triggerZ 1500 and dampingRatioPercent 25 give p 1.25 and
            // sqrt(p*p-1) 0.75. naturalFrequency is then 750/0.75 = 1000, naturalFrequencySquared
            // is 562500 and cutoffLevel is 1250, so output times below 1000 stay zero.
            naturalFrequency = 1000.0 * triggerZ / (sampleRate * Math.sqrt(p * p - 1.0));
            dampedFrequency = naturalFrequency;

            double naturalFrequencySquared = 1e6 * (triggerZ * triggerZ) / (sampleRate * sampleRate);
            cutoffLevel = Math.sqrt(dampedFrequency * dampedFrequency + naturalFrequencySquared);

            double dtInv = 1.0 / dt;
            float alpha;
            // This is the second-to-last index, so time[t2 + 1] stays inside the input.
            int lastTimeIndex = time.length - 2;

            alpha = start;
            for (int i = 0; i < samples.length; i++) {
                samples[i] = 0.0f;
                ringTime = Math.sqrt(alpha * alpha + naturalFrequencySquared);
                if (level != 0) break;
                // ringTime reaches cutoffLevel exactly when the size of alpha reaches
                // dampedFrequency, so earlier samples keep their zero.
                if (ringTime >= cutoffLevel) {
                    int t2;
                    double t2FrameFloat;
                    // The input index is fractional: its whole part picks the pair of input
                    // samples and its fraction weights them.
                    t2FrameFloat = (ringTime - timeStart) * dtInv;
                    t2 = (int) t2FrameFloat;
                    if (t2 >= 0 & t2 <= lastTimeIndex) {
                        double beta;
                        beta = t2FrameFloat - t2;
                        samples[i] = (float) ((1.0 - beta) * time[t2] + beta * time[t2 + 1]);
                    }
                }
                alpha += step;
            }

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
        if (SharedFlags.toggled) {
            level++;
            ModeState.level = level;
        }
    }
}
