/*
 * Defines an ensemble worker that runs Tools_Ensemble.computeAzimuthAndOffset on its input and
 * exposes that same ensemble as its one output. The constructor sets the worker's abbreviation,
 * description and type from decoded texts. work stores the input in source, and outputValid,
 * outputName and output then report on it. There is no editor widget: hasEditorWidget answers
 * false and editorWidget always throws.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;


import javax.swing.JComponent;

public class ViewPanel extends EnsembleWorker_Base implements IParameterWidgetListener {

  protected Ensemble source = null;
  private static final String[] TEXTS;

  // The texts are stored XOR-encoded and decoded once when the class loads.
  static {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    TEXTS = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        switch (pos % 5) {
          case 0:
            key = 4;
            break;
          case 1:
            key = 84;
            break;
          case 2:
            key = 90;
            break;
          case 3:
            key = 120;
            break;
          default:
            key = 92;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      TEXTS[index] = new String(chars).intern();
    }
  }

  public ViewPanel() {
    try {
      Abbreviation = TEXTS[4];
      ShortDescription = TEXTS[5];
      WorkerType = TEXTS[3];
      InteractiveFlowsOkay = true;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public String uniqueID() {
    // The identifier is a fixed decoded text, the same for every instance.
    return TEXTS[6];
  }

  public void handleParameterWidgetChanged(Object value) {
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
    try {
      throw new Exception(TEXTS[7]);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  protected void work(Ensemble context) throws Exception {
    int counter = RuntimeFlags.counter;

    try {
      // source is stored before the computation, so output(0) returns the input even when the
      // computation reports failure.
      this.source = context;
      boolean valid = Tools_Ensemble.computeAzimuthAndOffset(context);
      // With RuntimeFlags.counter at zero, an invalid result clears Success and sets Reason to
      // TEXTS[2]; an exception instead clears Success and takes its message as Reason.
      if (counter == 0 && !valid) {
        this.Success = false;
      }

      if (counter != 0 || !valid) {
        this.Reason = TEXTS[2];
      }
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      this.Success = false;
      this.Reason = e.getMessage();
    }

    try {
      // When RuntimeFlags.flag is set, each run raises the shared RuntimeFlags.counter, which also
      // changes what outputValid answers.
      if (RuntimeFlags.flag) {
        counter++;
        RuntimeFlags.counter = counter;
      }

    } catch (Exception e) {
      throw e;
    }
  }

  public int outputCount() {
    return 1;
  }

  /**
   * With RuntimeFlags.counter at zero, index 0 is valid once work has stored a source and every
   * other index is invalid, so index 3 is reset to 0 and gives false. With a nonzero counter the
   * answer is the low bit of the index, so index 3 gives true.
   */
  public boolean outputValid(int index) throws Exception {
    try {
      int counter = RuntimeFlags.counter;
      int flags = index;
      if (counter == 0) {
        if (index == 0) {
          return this.source != null;
        }

        flags = 0;
      }

      return (flags & 1) != 0;
    } catch (Exception e) {
      throw e;
    }
  }

  public String outputName(int index) throws Exception {
    try {
      // Index 0 is named TEXTS[1], and any other index gets TEXTS[0].
      return index == 0 ? TEXTS[1] : TEXTS[0];
    } catch (Exception e) {
      throw e;
    }
  }

  @Override
  public Ensemble output(int index) throws Exception {
    try {
      // Only index 0 yields an ensemble, the one stored by the latest work call, or null before
      // any call.
      return index == 0 ? this.source : null;
    } catch (Exception e) {
      throw e;
    }
  }
}
