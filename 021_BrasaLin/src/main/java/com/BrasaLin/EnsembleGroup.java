/*
 * Holds three Ensemble instances, each created fresh when the group is built, together with the
 * EnsembleRegistry passed in as its parent.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleGroup {
    public EnsembleGroup(EnsembleRegistry ensrg) {
        parentRegistry = ensrg;
        primaryEnsemble = new Ensemble();
        secondaryEnsemble = new Ensemble();
        tertiaryEnsemble = new Ensemble();
    }
    public Ensemble primaryEnsemble;
    public Ensemble secondaryEnsemble;
    public Ensemble tertiaryEnsemble;
    final EnsembleRegistry parentRegistry;
}
