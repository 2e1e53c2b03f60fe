/*
 * An ensemble worker that RMS-normalises every trace that has data and passes the same ensemble on
 * as its single output. work() copies each such trace into a reusable float buffer, runs
 * ArrayRenormalization.rms on it and writes the result back into the trace data. output(0) and
 * outputValid(0) then report the ensemble stored by that call. The worker has no editor widget or
 * parameters, and its names come from a static six-entry string table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ArrayRenormalization;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

public class RmsNormalizeWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
    protected ArrayRenormalization renormalizer = new ArrayRenormalization();
    /**
     * Set at the start of every work call, before any trace is touched, so output(0) returns the
     * input even if processing failed or stopped early.
     */
    protected Ensemble ensemble = null;
    /**
     * Reused across traces and calls, and reallocated only when a trace's length differs from the
     * buffer's.
     */
    protected float[] buffer = null;

    /**
     * work() reads this flag once into a local, so changing it during a run does not affect that
     * run.
     */
    public static boolean skipProcessing = false;

    public RmsNormalizeWorker()
    {
        try
        {
            Abbreviation = strings[5];
            ShortDescription = strings[3];
            WorkerType = strings[4];
            InteractiveFlowsOkay = true;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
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
        return null;
    }

    public void handleParameterWidgetChanged(Object widget)
    {
    }

    @Override
    public String uniqueID()
    {
        return strings[2];
    }

    protected void work(Ensemble input) throws Exception
    {
        boolean skip = skipProcessing;

        try
        {
            ensemble = input;

            for (int i = 0; i < input.traceCount(); ++i)
            {
                EnsembleTrace trace = input.trace(i);

                // With the flag set, work returns before processing the first trace, although
                // ensemble is already stored.
                if (skip)
                {
                    return;
                }

                // Traces without data are left as they are and do not touch the buffer.
                if (!trace.hasData())
                {
                    continue;
                }

                FloatArrayWrapper data = trace.data();

                // For traces of 1000, 1000 and 500 samples, the buffer is allocated at 1000,
                // reused for the second trace and replaced at 500 for the third.
                if (buffer == null)
                {
                    buffer = new float[data.length()];
                }
                else if (buffer.length != data.length())
                {
                    buffer = new float[data.length()];
                }

                data.copyToArray(buffer);

                renormalizer.rms(buffer);

                // Writes back buffer.length values, which equals the trace length after the checks
                // above.
                data.insertArray(buffer, buffer.length);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);

            // Errors are recorded in Success and Reason instead of being thrown; traces already
            // processed keep their normalised values.
            this.Success = false;
            this.Reason = ex.getMessage();
        }
    }

    public int outputCount()
    {
        return 1;
    }

    public boolean outputValid(int outputIndex) throws Exception
    {
        try
        {
            boolean result = false;

            if (skipProcessing)
            {
                // With skipProcessing set, odd indices report valid and even ones, 0 included,
                // report invalid.
                result = ((outputIndex & 1) != 0);
            }
            else if (outputIndex == 0)
            {
                // Output 0 becomes valid once work has stored an input ensemble.
                result = (ensemble != null);
            }
            else
            {
                // This expression is constant false, so every index other than 0 is invalid.
                result = ((0 & 1) != 0);
            }

            return result;
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    public String outputName(int outputIndex) throws Exception
    {
        try
        {
            if (outputIndex == 0)
            {
                return strings[0];
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }

        // Any index other than 0, including out-of-range ones, gets the second name.
        return strings[1];
    }

    @Override
    public Ensemble output(int index) throws Exception
    {
        try
        {
            if (index == 0)
            {
                return this.ensemble;
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }

        // Only index 0 yields an ensemble; every other index gives null.
        return null;
    }
    /**
     * Six names and identifiers, filled by the static block below.
     */
    static private final String[] strings;

    static
    {
        String[] tempArray = new String[6];
        int tempIndex=0;

        int stringIndex = -1;
        String nextString = "";

        decode:
        while (true)
        {
           int charIndex = 0;
           char[] chars = nextString.toCharArray();
           for (int len = chars.length; charIndex < len;charIndex++)
           {
              int rem = charIndex % 5;
              int xorKey = (rem == 0) ? 9 : (rem == 1) ? 59 : (rem == 2) ? 76 : (rem == 3) ? 27 : 112;
              chars[charIndex] = (char)(chars[charIndex]^xorKey);
           }

           nextString = new String(chars).intern();

           // Starting from -1, the default branch fills slot 0. States 0 to 3 each fill the next
           // slot, and state 4 fills slot 5 and exits, so six slots are written.
           switch (stringIndex)
           {
              case 0:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=1;
                 break;

              case 4:
                 tempArray[tempIndex++] = nextString;
                 break decode;

              case 1:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=2;
                 break;

              case 2:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=3;
                 break;

              case 3:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=4;
                 break;

              default:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=0;
                 break;
           }
        }
        strings=tempArray;
    }
}
