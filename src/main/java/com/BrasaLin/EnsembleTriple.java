/*
 * Groups three Ensemble instances, each newly constructed in the constructor, with the
 * EnsembleHolder that owns them; the public fields may be replaced later.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

/**
 * Holds three ensembles.
 */
public class EnsembleTriple {
   public Ensemble  first;
   public Ensemble  second;
   public Ensemble  third;
   final EnsembleHolder owner;

   public EnsembleTriple(EnsembleHolder owner) {
      this.owner = owner;
      first = new Ensemble();
      second = new Ensemble();
      third = new Ensemble();
   }
}
