/*
 * Ensemble worker that merges a header value into the workspace trace table for the ensemble it is
 * given, then passes that same ensemble on as its only output. The value is stored in the
 * parameter tree by setTraceHeader and read back in work under the same key. If setTraceHeader was
 * never called, work merges an empty string. There is no editor widget, and the constructor marks
 * the worker as needing a refraction statics project and as unsuited to interactive flows.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class TraceHeaderMergeWorker extends EnsembleWorker_Base {

  protected Ensemble ensemble;
  private static final String[] strings;

  static {
    // Encoded string table, decoded with a rotating XOR key
    String[] encoded = { "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int position = 0; position < chars.length; position++) {
        int key;
        switch (position % 5) {
          case 0:
            key = 71;
            break;
          case 1:
            key = 5;
            break;
          case 2:
            key = 67;
            break;
          case 3:
            key = 119;
            break;
          default:
            key = 5;
            break;
        }
        chars[position] = (char) (chars[position] ^ key);
      }
      strings[index] = new String(chars).intern();
    }
  }

  public TraceHeaderMergeWorker() {
    super();

    ensemble = null;

    try {
      Abbreviation = strings[0];
      ShortDescription = strings[1];
      WorkerType = strings[2];
      RequiresRefractionStaticsProject = true;
      InteractiveFlowsOkay = false;
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public String uniqueID() {
    return strings[3];
  }

  /**
   * Stores the value under the key that work reads back; errors are only reported.
   */
  public void setTraceHeader(String wellName) {
    try {
      m_parameterTree.string_put(strings[4], wellName);
    }
    catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void getParametersFromWidget() {
  }

  @Override
  public boolean hasEditorWidget() {
    return false;
  }

  @Override
  public JComponent editorWidget() throws Exception {
    return null;
  }

  protected void work(Ensemble ensemble) throws Exception {
    boolean norPass = TraceExportWorker.flag != 0;
    try {
      // Stored before the project check, so output(0) returns this ensemble even when no merge
      // happens.
      this.ensemble = ensemble;
      String traceHeader = m_parameterTree.string_get(strings[4], "");
      AppContext2 session = AppContext2.getInstance();
      // With no project open, work returns without merging and without marking failure.
      if(!norPass && !session.isProjectOpen())
        return;
      session.getWorkspace().traceTable().mergeHeaderValue(this.ensemble, traceHeader);
    }
    catch (Exception ex) {
      // Failure is reported three ways: to ExceptionMonitor, as Success false, and as the
      // exception message in Reason.
      ExceptionMonitor.add(ex);
      Success = false;
      Reason = ex.getMessage();
    }
    if(AppContext.toggleFlag) TraceExportWorker.flag = norPass ? 0 : 1;    
  }

  public int outputCount() {
    return 1;
  }

  public boolean outputValid(int n) throws Exception {
    if(TraceExportWorker.flag != 0)
      return (n & 1) != 0;
    switch (n) {
      case 0:
        // Output 0 is valid only once work has stored a non-null ensemble.
        return ensemble != null;
    }
    return false;
  }

  public String outputName(int n) throws Exception {
    switch (n) {
      case 0:
        return strings[6];
    }
    // Every index other than 0 gets this fallback name.
    return strings[5];
  }

  @Override
  public Ensemble output(int n) throws Exception {
    switch (n) {
      case 0:
        // The output is the input ensemble itself, so any change the merge makes to it is passed
        // on downstream.
        return ensemble;
    }
    return null;
  }

}
