/*
 * An ensemble worker that processes the data of each trace in place. work copies every trace that
 * has data into a reusable float buffer, passes the buffer to ArrayRenormalization.rms and writes
 * it back into the trace, then keeps the ensemble as its single output. The static initializer
 * fills six strings used for the abbreviation, description, worker type, unique ID and output
 * names. The worker has no editor widget and ignores parameter-widget events. outputValid and
 * output depend on work having stored an ensemble.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ArrayRenormalization;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;
import com.SoldeBex.Ensemble.EnsembleTrace;

import javax.swing.JComponent;

public class SeriesElement extends EnsembleWorker_Base implements IParameterWidgetListener
{
    protected ArrayRenormalization values;
    protected Ensemble context;
    protected float[] buffer;

    /**
     * When this is true, work returns after fetching the first trace, and outputValid decides by
     * index parity instead of checking for a stored ensemble.
     */
    public static boolean skipChecks;
    private static final String[] labels;

    static
    {
        String[] result = new String[6];
        String[] out = result;
        // State -1 fills slot 0 first. States 0 to 3 then fill slots 1 to 4, and state 4 fills
        // slot 5 and assigns labels.
        int i = 0; String s = ""; int state = -1;
        while (true)
        {
            int state0 = state;
            char[] src = s.toCharArray();
            char[] dst = new char[src.length];
            for (int index = 0; index < src.length; index++)
            {
                int mask;
                switch (index % 5)
                {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                // Each character is XORed with a mask cycling 104, 109, 99, 122, 72 by its
                // position modulo 5.
                dst[index] = (char) (src[index] ^ mask);
            }

            String decoded = new String(dst).intern();
            switch (state0)
            {
                case 0:
                    out[i] = decoded;
                    out = result; i = 2; s = ""; state = 1; continue;
                case 1:
                    out[i] = decoded;
                    out = result; i = 3; s = ""; state = 2; continue;
                case 2:
                    out[i] = decoded;
                    out = result; i = 4; s = ""; state = 3; continue;
                case 3:
                    out[i] = decoded;
                    out = result; i = 5; s = ""; state = 4; continue;
                case 4:
                    out[i] = decoded;
                    labels = result; break;
                default:
                    out[i] = decoded;
                    out = result; i = 1; s = ""; state = 0; continue;
            }
            break;
        }
    }

    public SeriesElement()
    {
        // The abbreviation is set before the try block, so it is in place even if a later
        // assignment throws.
        Abbreviation = labels[3];
        this.values = new ArrayRenormalization();
        this.context = null;
        this.buffer = null;
        
        try
        {
            ShortDescription = labels[5];
            WorkerType = labels[4];
            InteractiveFlowsOkay = true;
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
        }
    }

    @Override
    public String uniqueID()
    {
        return labels[2];
    }

    public void handleParameterWidgetChanged(Object ignored)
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
        return null;
    }

    /**
     * The ensemble is stored before the loop, so output(0) returns it even if a later trace fails.
     * An exception sets Success to false and Reason to its message instead of propagating.
     */
    protected void work(Ensemble dataset) throws Exception
    {
        boolean flag = skipChecks;
        try
        {
            context = dataset;

            for (int i = 0; i < dataset.traceCount(); i++)
            {
            	EnsembleTrace beam = dataset.trace(i);
                if (flag)
                {
                	return;
                }

                if (flag)
                {
                    continue;
                }
                // Traces without data are skipped and left unchanged.
                if (beam.hasData())
                {
                    FloatArrayWrapper row = beam.data();
                    if (flag)
                    {
                    	continue;
                    }
                    if (flag)
                    {
                        continue;
                    }
                    // reuse the buffer unless its size no longer matches the row
                    if (buffer == null)
                    {
                        buffer = new float[row.length()];
                        if (flag)
                        {
                            return;
                        }
                    }
                    // For example, a 500-sample trace after a 1000-sample one gets a new
                    // 500-element buffer, while equal lengths keep using the same array.
                    if (buffer.length != row.length())
                    {
                        buffer = new float[row.length()];
                        if (flag)
                        {
                            return;
                        }
                    }
                    // Copies the trace in, lets rms change the buffer, then writes back
                    // buffer.length values, which equals the row length at this point.
                    row.copyToArray(buffer);
                    values.rms(buffer);
                    row.insertArray(buffer, buffer.length);
                    if (flag)
                    {
                        return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            Success = false;
            Reason = e.getMessage();
        }
    }

    /**
     * This worker always reports exactly one output.
     */
    public int outputCount()
    {
        return 1;
    }

    public boolean outputValid(int index) throws Exception
    {
        try
        {
            if (skipChecks)
            {
                // With skipChecks set, odd indices are valid and even ones are not, including 0:
                // index 1 gives true and index 0 gives false.
                return (index & 1) != 0;
            }

            // Otherwise only index 0 is valid, and only after work has stored an ensemble.
            return (index == 0) && context != null;
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public String outputName(int index) throws Exception
    {
        try
        {
        	if (index == 0)
            {
        		// Index 0 gets name slot 1; every other index, including negative ones, gets slot
        		// 0.
        		return labels[1];
            }
        		
        	return labels[0];
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public Ensemble output(int i) throws Exception
    {
        try
        {
            // Returns the ensemble stored by work for index 0, which is null before work runs, and
            // null for any other index.
            if (i == 0)
            {
                return context;
            }
            return null;
        }
        catch (Exception e)
        {
            throw e;
        }
    }
}
