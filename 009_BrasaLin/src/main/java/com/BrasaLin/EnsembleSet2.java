/*
 * Groups the working objects for one ComponentStats owner: three Ensembles, two StatsAccumulators
 * (the second built with true), a Histogram, a BinSet and two MouseButtonTracker counters built
 * with 1 and 2. sampler and sequenceWorker are not set here, so they stay null until another class
 * assigns them.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleSet2 {
   public int bestIndex;
   public SequenceWorkerPanel sampler;
   public BinSet bins;
   public Histogram histogram;
   public StatsAccumulator statsA;
   public StatsAccumulator statsB;
   public Ensemble ensembleB;
   public Ensemble ensembleC;
   public Ensemble ensembleA;
   public MouseButtonTracker countsB;
   public MouseButtonTracker countsA;
   public EnsembleWorker_Sequence sequenceWorker;
   final ComponentStats owner;

   protected EnsembleSet2(ComponentStats owner) {
      boolean toggle = Config.toggle;
      this.owner = owner;
      // -9999 marks that no index has been chosen yet.
      this.bestIndex = -9999;
      this.ensembleA = new Ensemble();
      this.ensembleB = new Ensemble();
      this.ensembleC = new Ensemble();
      this.statsA = new StatsAccumulator();
      this.statsB = new StatsAccumulator(true);
      this.histogram = new Histogram();
      this.countsA = new MouseButtonTracker(1);
      this.bins = new BinSet();
      this.countsB = new MouseButtonTracker(2);
      if (AppContext.flag != 0) {
         Config.toggle = !toggle;
      }
   }
}
