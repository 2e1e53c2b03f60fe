/*
 * Holds one Ensemble per instance plus a class-wide static count.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

/**
 * Holds an ensemble.
 */
public class EnsembleHolder {
    public Ensemble ensemble;
    public static int count;
}
