/*
 * Runs as an ensemble worker that merges a header value from the project's survey trace table into
 * the document it is given. It then hands that same document back as its only output. The header
 * name is a parameter stored by setHeaderName and read by work. work needs a project loaded in
 * AppContext unless RuntimeFlags.flag is set. No editor widget is offered, so
 * getParametersFromWidget does nothing.
 */
package com.BrasaLin;

import javax.swing.JComponent;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ToolPlugin extends EnsembleWorker_Base {
  public ToolPlugin() {
    try {
      // The descriptive fields are filled from stringTable. The worker requires a refraction
      // statics project and is barred from interactive flows.
      Abbreviation = stringTable[3];
      ShortDescription = stringTable[2];
      WorkerType = stringTable[1];
      RequiresRefractionStaticsProject = true;
      InteractiveFlowsOkay = false;
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  @Override
  public boolean hasEditorWidget() {
    return false;
  }
  protected void work(Ensemble document) throws Exception {
    // The flag's value at entry decides whether the project check is skipped, and it is the base
    // for the toggle at the end.
    boolean wasVerbose = RuntimeFlags.flag;
    try {
      currentDocument = document;
      String setting = m_parameterTree.string_get(stringTable[6], "");
      AppContext context = AppContext.getInstance();
      // This early return also skips the toggle at the end of the method, because there is no
      // finally block.
      if (!wasVerbose) {
        if (!context.hasProject()) {
          return;
        }
      }
      // The document is changed in place; output(0) returns this same object.
      context.getSurvey().traceTable().mergeHeaderValue(currentDocument, setting);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
      // A failure is recorded on the worker's Success and Reason fields and not rethrown, so
      // callers must check Success.
      Success = false;
      Reason = ex.getMessage();
    }
    // When toggleFlag is set, the flag becomes the opposite of its entry value, whatever happened
    // in between. For example, false at entry becomes true.
    if (AppContext.toggleFlag) {
      RuntimeFlags.flag = !wasVerbose;
    }
  }
  @Override
  public JComponent editorWidget()
  throws Exception {
    return null;
  }
  @Override
  public Ensemble output(int index)
  throws Exception {
    if (index == 0)
      return currentDocument;
    else
      return null;
  }
  @Override
  public String uniqueID()
  {
    return stringTable[0];
  }
  public int outputCount()
  {
    return 1;
  }
  protected Ensemble currentDocument = null;
  public boolean outputValid(int index)
  throws Exception {
    // With RuntimeFlags.flag set, odd indices count as valid, so 1 is true and 0 is false, even
    // though outputCount is 1. Otherwise only index 0 is valid, and only once work has stored a
    // document.
    return RuntimeFlags.flag? ((index & 1)!=0): (index==0 && currentDocument!=null);
  }
  public void setHeaderName(String value) {
    try {
      // This is the same key that work reads, so it must be set before work runs to take effect.
      m_parameterTree.string_put(stringTable[6], value);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  @Override
  public void getParametersFromWidget() {
  }
  public String outputName(int index)
  throws Exception {
    // Index 0 gets its own name; every other index shares the name in slot 5.
    return index==0? stringTable[4]: stringTable[5];
  }
  private static final String[] stringTable;
  // Decodes the class's string table with a rotating XOR key.
  static {
    // Seven slots. The first pass, with step -1, fills slot 0. Steps 0 to 5 then fill slots 1 to
    // 6, and step 5 leaves the loop.
    String[] table = new String[7];
    String text = "";
    int step = -1;
    decode:
    for (;;) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      for (int pos = 0; length > pos; ++pos) {
        char ch = chars[pos];
        switch (pos % 5) {
          case 0:
            {
              ch ^= 64;
              break;
            }
          case 1:
            {
              ch ^= 98;
              break;
            }
          case 2:
            {
              ch ^= 85;
              break;
            }
          case 3:
            {
              ch ^= 63;
              break;
            }
          default:
            {
              ch ^= 91;
            }
        }
        chars[pos] = ch;
      }
      text = new String(chars);
      text = text.intern();
      switch (step) {
        case 0:
          table[1] = text;
          text = "";
          step = 1;
          continue;
        case 1:
          table[2] = text;
          text = "";
          step = 2;
          continue;
        case 2:
          table[3] = text;
          text = "";
          step = 3;
          continue;
        case 3:
          table[4] = text;
          text = "";
          step = 4;
          continue;
        case 4:
          table[5] = text;
          text = "";
          step = 5;
          continue;
        case 5:
          table[6] = text;
          break decode;
        default:
          table[0] = text;
          text = "";
          step = 0;
      }
    }
    stringTable = table;
  }
}
