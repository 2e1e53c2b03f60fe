package com.BrasaLin;

/**
 * Callback receiving a panel together with a step index and two time values.
 */
public interface WaveCallback {
    void onFrame(Object panel, int step, double simTime, double timeStep);
}
