/*
 * Holds an Ensemble per instance and one static active flag shared by all.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleHolder2 {
    public Ensemble ensemble;

    static public boolean active;
}
