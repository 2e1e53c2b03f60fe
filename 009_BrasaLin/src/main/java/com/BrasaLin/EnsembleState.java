/*
 * Holds the shared mutable state of an ensemble run: a seed, running score sums, a threshold,
 * counters, two integer-keyed PairEntry caches, a ten-slot weight array, a node list and an
 * Ensemble. The constructor allocates every container, so none of them starts null, while the
 * other numbers start at zero.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integers;

import java.util.ArrayList;

public class EnsembleState {

    //////////
    // Constructors
    public EnsembleState() {
        seedValue = 2770071;
        primaryCache = new HashMap_Integers<>();
        secondaryCache = new HashMap_Integers<>();
        weights = new float[10];
        nodes = new ArrayList<>();
        ensemble = new Ensemble();
    }

    //////////
    // Variables
    protected int seedValue;
    protected double scoreSum;
    protected double scoreSumSquares;
    protected double threshold;
    protected int sampleCount;
    protected int generation;
    protected HashMap_Integers<PairEntry> primaryCache;
    protected HashMap_Integers<PairEntry> secondaryCache;
    protected float[] weights;
    protected ArrayList<NodeRef> nodes;
    protected Ensemble ensemble;

} // EnsembleState
