/*
 * Holds one owner's working set for an ensemble sequence: three separate Ensemble buffers, two
 * GeneralSettings (the second built with true), colour settings, two axis settings built with 1
 * and 2, and a history, all created fresh for each bundle, while context and worker start null.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;

public class EnsembleBundle {
  public int index;
  public Ensemble ensemble;
  public Ensemble tempEnsemble;
  public Ensemble scratchEnsemble;
  public GeneralSettings primaryState;
  public GeneralSettings secondaryState;
  public ColorSettings summary;
  public AxisSettings preferences;
  public EnsembleHistory history;
  public AxisSettings options;
  final EnsembleOwner owner;
  public MenuState context;
  public EnsembleWorker_Sequence worker;

  protected EnsembleBundle(EnsembleOwner ownerIn) {
    boolean flag = SequenceFlags.flowFlag;
    owner = ownerIn;
    index = -9999;
    ensemble = new Ensemble();
    tempEnsemble = new Ensemble();
    scratchEnsemble = new Ensemble();
    primaryState = new GeneralSettings();
    secondaryState = new GeneralSettings(true);
    summary = new ColorSettings();
    preferences = new AxisSettings(1);
    history = new EnsembleHistory();
    options = new AxisSettings(2);
    // Inverts the shared flag relative to the value read on entry, and only when the counter is
    // nonzero.
    if (AppContext.flowCounter != 0)
      SequenceFlags.flowFlag = !flag;
  }
}
