/*
 * Groups three separate, freshly created Ensemble objects belonging to one DataSession; each field
 * starts non-null but is public and replaceable.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

public class EnsembleSet
{
   public Ensemble firstEnsemble;
   public Ensemble secondEnsemble;
   public Ensemble thirdEnsemble;

   final DataSession owner;

   public EnsembleSet(DataSession owner)
   {
      this.owner = owner;
      firstEnsemble = new Ensemble();
      secondEnsemble = new Ensemble();
      thirdEnsemble = new Ensemble();
   }
}
