/*
 * Mutable holder for score statistics, with public fields written directly and the owning
 * Simulation fixed at construction.
 */
package com.BrasaLin;

/**
 * Holds scoring stats.<br>
 */
public class ScoreBundle {

    public double minScore, maxScore, sumScore, sumSquares, variance;
    public int count, generation;
    final Simulation owner;

    public ScoreBundle(Simulation owner) {
        this.owner = owner;
    }
}
