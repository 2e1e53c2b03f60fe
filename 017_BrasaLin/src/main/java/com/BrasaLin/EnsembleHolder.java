package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

/**
 * Container for an ensemble.
 *
 */
public class EnsembleHolder
    {
    public static int activeIndex;
    
    public Ensemble ensemble;                // Ensemble
    } // end class EnsembleHolder
