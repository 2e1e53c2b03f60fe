package com;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

import java.util.HashMap;

/** Stores the state of things currently in use / open by this instance.
 * 
 */
public class SessionState {
   public EnsembleWorker_Sequence.SequenceType mode;
   public Ensemble current;
   public Ensemble previous;
   public boolean dirty;
   public HashMap<String, Object> attributes;

   public SessionState() {
      this.mode = EnsembleWorker_Sequence.SequenceType.Interactive;
      this.current = null;
      this.previous = null;
      this.dirty = false;
      this.attributes = new HashMap();
   }
}
