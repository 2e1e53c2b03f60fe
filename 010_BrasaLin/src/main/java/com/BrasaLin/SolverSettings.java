package com.BrasaLin;

/**
 * Lightweight holder for numeric solver parameters.
 */
public class SolverSettings {
    // --- Offset value ---
    public double offset;
    // --- Tolerance value ---
    public double tolerance;
    // --- Upper limit value ---
    public double limit;

    // --- Owning Solver instance reference ---
    final Solver owner;

    protected SolverSettings(Solver solver) {
        // --- Store linked solver owner ---
        this.owner = solver;

        // --- Default offset ---
        this.offset = 0.0;

        // --- Default tolerance ---
        this.tolerance = 0.0000001;

        // --- Default limit ---
        this.limit = 3000.0;
    }
}
