/*
 * Declares a hook that receives a VelocityModel with a step index, time and time increment.
 */
package com.BrasaLin;

public interface StepCallback {
    void onStep(VelocityModel probe, int step, double time, double dt);
}
