/*
 * Acts as an ensemble worker with a single output. work stores the incoming ensemble and runs
 * Tools_Ensemble.computeAzimuthAndOffset on it, setting Success and Reason from the outcome.
 * outputValid, outputName and output then report that stored ensemble as output 0. It offers no
 * editor widget and ignores parameter changes. The behaviour of work and outputValid switches when
 * ExceptionMonitor.a is nonzero.
 */
package com.BrasaLin;

import javax.swing.JComponent;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

public class SourcePanel extends EnsembleWorker_Base implements IParameterWidgetListener
{
  protected Ensemble current = null;

  private static final String[] strings;

  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
      strings[n] = decode(encoded[n]);
  }

  // Reverses the XOR obfuscation applied to the stored strings.
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++)
    {
      int key;
      switch (n % 5)
      {
      case 0:
        key = 25;
        break;
      case 1:
        key = 103;
        break;
      case 2:
        key = 10;
        break;
      case 3:
        key = 122;
        break;
      default:
        key = 120;
        break;
      }
      chars[n] = (char)(chars[n] ^ key);
    }
    return new String(chars).intern();
  }

  public SourcePanel()
  {
    try
    {
      // The worker's labels come from the decoded table; a failure here is logged rather than
      // thrown, so construction still completes.
      Abbreviation = strings[6];
      ShortDescription = strings[4];
      WorkerType = strings[5];
      InteractiveFlowsOkay = true;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public String uniqueID()
  {
    return strings[7];
  }

  public void handleParameterWidgetChanged(Object obj)
  {
  }

  @Override
  public void getParametersFromWidget()
  {
  }

  @Override
  public boolean hasEditorWidget()
  {
    return false;
  }

  @Override
  public JComponent editorWidget() throws Exception
  {
    try
    {
      // Since hasEditorWidget returns false, callers are not expected to ask for an editor; if one
      // does, the exception is logged and rethrown.
      throw new Exception(strings[3]);
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  protected void work(Ensemble s) throws Exception
  {
    boolean alternate = (ExceptionMonitor.a != 0);
    try
    {
      // current is set before the computation, so output 0 returns this ensemble even when the
      // computation fails or throws.
      current = s;
      boolean pass = Tools_Ensemble.computeAzimuthAndOffset(s);

      // When ExceptionMonitor.a is nonzero, Reason is set on every run but Success is left
      // unchanged; otherwise both are set only when the computation returns false.
      if (alternate || !pass)
      {
        if (!alternate)
          Success = false;
        Reason = strings[2];
      }
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      Success = false;
      // A thrown exception marks the run as failed and uses its message as the reason.
      Reason = e.getMessage();
    }

    if (!alternate)
      return;
    // Only in the alternate case does each run flip the shared AppContext.toggled flag.
    AppContext.toggled = !AppContext.toggled;
  }

  public int outputCount()
  {
    return 1;
  }

  public boolean outputValid(int rank) throws Exception
  {
    // With ExceptionMonitor.a nonzero, odd ranks report valid; otherwise only rank 0 does, and
    // only after work has stored an ensemble.
    if ((ExceptionMonitor.a != 0))
      return (rank & 1) != 0;
    boolean found = current != null;
    return rank == 0 && found;
  }

  public String outputName(int i) throws Exception
  {
    try
    {
      // Every index other than 0, negatives included, gets the second name.
      return (i == 0) ? strings[0] : strings[1]; } catch (Exception e)
    {
      throw e; }
  }
  
  @Override
  public Ensemble output(int rank) throws Exception
  {
    try {
      // Ranks other than 0 give null.
      return rank == 0 ? current : null;
    } catch (Exception e) {
      throw e;
    }
  }
}
