/*
 * Holds a Solver's numeric settings, defaulting to a 0.0 to 3000.0 range and a tolerance of 1e-7.
 */
package com.BrasaLin;

public class SolverSettings {
    final Solver owner;
    public double lowerLimit;
    public double tolerance;
    public double upperLimit;

    protected SolverSettings(Solver owner1) {
        owner = owner1;
        lowerLimit = 0.0;
        tolerance = 1.0E-7;
        upperLimit = 3000.0;
    }
}
