package com.BrasaLin;

/**
 * Callback interface for simulation update notifications.
 */
public interface SimulationListener {

    void update(RangeScrollBar2 bar, int value, double t, double dt);
}
