/*
 * Bundles the working state kept for one Holder: three Ensembles, a primary and a secondary Grid2,
 * a KgStore, mouse listeners for buttons 1 and 2, and a location tracker, all created in the
 * constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

// Ensembles, grids and mouse helpers kept for one Holder:
public class EnsembleSet {
   final Holder owner;
   protected EnsembleSet(Holder holder) {
      // index starts at the negative value -9999 until a caller assigns one; buildFlags and
      // sequenceWorker stay null until set.
      owner = holder; index = -9999;
      inputEnsemble = new Ensemble();
      outputEnsemble = new Ensemble();
      tempEnsemble = new Ensemble();
      primaryGrid = new Grid2();
      secondaryGrid = new Grid2(true);
      store = new KgStore();
      button1Listener = new MouseButtonListener(1);
      locationTracker = new MouseLocationTracker();
      button2Listener = new MouseButtonListener(2);
   }
   public int index;
   public Ensemble inputEnsemble;
   public Ensemble outputEnsemble;
   public Ensemble tempEnsemble;
   public Grid2 primaryGrid;
   public Grid2 secondaryGrid;
   public KgStore store;
   public MouseButtonListener button1Listener;
   public MouseLocationTracker locationTracker;
   public MouseButtonListener button2Listener;
   public BuildFlags buildFlags;
   public EnsembleWorker_Sequence sequenceWorker;
}//EnsembleSet
