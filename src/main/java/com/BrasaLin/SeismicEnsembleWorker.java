/*
 * Ensemble worker whose work method walks the traces of an ensemble and RMS-renormalizes each one
 * in place, copying the samples into a reusable buffer and writing them back. It has no parameters
 * and no editor widget, so the listener methods do nothing. Its single output is the same ensemble
 * object it last processed, and a static disabled flag shared by all instances can stop the loop
 * between traces.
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

//
// Ensemble worker that applies RMS renormalization to every trace that has data.
//
public class SeismicEnsembleWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
    protected ArrayRenormalization renormalizer = new ArrayRenormalization ();
    /**
     * Holds the ensemble given to the latest work call; output 0 is only valid once this is set.
     */
    protected Ensemble ensemble = null;
    /**
     * Reused across traces and across calls so that equal-length traces do not allocate a new
     * array each time.
     */
    protected float[] buffer = null;    
    
    /**
     * Static, so setting it stops every instance's loop at its next trace; traces already done
     * stay renormalized and the rest are left as they were.
     */
    public static boolean disabled = false;
    
//________________________________________________________________________________
//	C O N S T R U C T O R   /   A C C E S S O R S
//________________________________________________________________________________

    public SeismicEnsembleWorker ()
    {
        try
        {
            // These inherited descriptor fields identify the worker, and the flag allows it in
            // interactive flows.
            this.Abbreviation = strings [3];
            this.ShortDescription = strings [5];
            this.WorkerType = strings [4];
            this.InteractiveFlowsOkay = true;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }
    
    public String uniqueID ()
    {
        return strings [2];
    }
    
//________________________________________________________________________________
//	T H I S    I S    A   P A R A M E T E R   W I D G E T   L I S T E N E R
//________________________________________________________________________________
    
    public void handleParameterWidgetChanged (Object sender)
    {
    }

    public void getParametersFromWidget () { }

    /**
     * With no editor, editorWidget returns null.
     */
    public boolean hasEditorWidget () { return false; }

    public JComponent editorWidget () throws Exception
    {
        return null;
    }
    
//________________________________________________________________________________
//	W O R K   M E T H O D
//________________________________________________________________________________
    
    protected void work (Ensemble e) throws Exception
    {
        try
        {
            // Stored before the loop, so output 0 is set even if processing stops early or throws.
            ensemble = e;
            for (int k = 0 ; k < e.traceCount () ; k++)
            {
                EnsembleTrace trace = e.trace (k);
                // Checked after the trace is fetched, so a trace is skipped only once the flag is
                // already set.
                if (disabled) break;
                
                if (trace.hasData ())
                {
                    FloatArrayWrapper w = trace.data ();
                    // The buffer is resized only when a trace length differs: traces of 500, 500
                    // and 750 samples allocate at 500 and again at 750.
                    if (buffer == null) buffer = new float [w.length ()];
                    if (buffer.length != w.length ()) buffer = new float [w.length ()];
                    // The data is copied out, renormalized in the buffer, then written back over
                    // the trace's samples.
                    w.copyToArray (buffer);
                    renormalizer.rms (buffer);
                    w.insertArray (buffer, buffer.length);
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
            // Marks the run as failed through the inherited status fields, with the exception
            // message as the reason.
            Success = false;
            Reason = ex.getMessage ();
        }        
    }

    public int outputCount () { return 1; }
    /**
     * Only index 0 exists; any other index is invalid and gives a null ensemble.
     */
    public boolean outputValid (int idx) throws Exception
    {
        return (idx == 0) ? (ensemble != null) : false;
    }
    public String outputName (int idx) throws Exception
    {
        return (idx == 0) ? strings [1] : strings [0];
    }
    public Ensemble output (int idx) throws Exception
    {
        return (idx == 0) ? ensemble : null;
    }

    private static final String [] strings;
    /**
     * Runs once at class load, XORing each character with a key chosen by its position modulo 5.
     */
    static
    {
        // decode the XOR-obfuscated string table
        String [] temp = { "", "", "", "", "", "" };
        for (int n = 0 ; n < temp.length ; n++)
        {
            char [] chars = temp [n].toCharArray ();
            for (int k = 0 ; k < chars.length ; k++)
            {
                int key;
                switch (k % 5)
                {
                    case 0: key = 22; break;
                    case 1: key = 42; break;
                    case 2: key = 58; break;
                    case 3: key = 70; break;
                    default: key = 41; break;
                }
                chars [k] = (char) (chars [k] ^ key);
            }
            temp [n] = new String (chars).intern ();
        }
        strings = temp;
    }
}
