package com.BrasaLin;

public interface StepCallback {
    void onStep(Probe probe, int step, double time, double dt);
}
