/*
 * Bundles three Ensemble objects, made new at construction, with the EnsembleHolder passed in; the
 * ensembles are public and can be replaced, while the owner is fixed.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleSet
{
    public Ensemble firstEnsemble;
    public Ensemble secondEnsemble;
    public Ensemble thirdEnsemble;
    
    final EnsembleHolder owner;
    
    
    public EnsembleSet(EnsembleHolder eh)
    {
        owner = eh;
        
        firstEnsemble = new Ensemble();
        secondEnsemble = new Ensemble();
        thirdEnsemble = new Ensemble();
    }
}
