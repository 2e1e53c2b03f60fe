/*
 * Wraps one ensemble computation as a worker. work stores the incoming Ensemble and runs
 * Tools_Ensemble.computeAzimuthAndOffset on it. A false result or an exception is recorded through
 * Success and Reason, not thrown. The stored ensemble is the single output, so work must run
 * before outputValid(0) or output(0) report anything. All texts (ID, abbreviation, descriptions,
 * output names, reasons) come from the static strings table. The worker offers no editor widget.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

 public class AzimuthOffsetWorker
        extends EnsembleWorker_Base  implements IParameterWidgetListener
{

    // ////////////////////////////////////////////////////////////////////
    // CONSTANTS
    // ////////////////////////////////////////////////////////////////////

    @Override
    public String uniqueID()
    {
        // Taken from entry 7 of the static table, so every instance reports the same ID.
        return strings[7];
    }

    // ////////////////////////////////////////////////////////////////////
    // VARIABLES
    // ////////////////////////////////////////////////////////////////////

    protected Ensemble ensemble = null;


    // ////////////////////////////////////////////////////////////////////
    // METHODS
    // ////////////////////////////////////////////////////////////////////

    public AzimuthOffsetWorker()
    {
        super();
        // Labels and the interactive-flow flag are set inside a try, so a failure here is logged
        // and construction still completes.
        try
        {
            Abbreviation = strings[2];
            ShortDescription = strings[0];
            WorkerType = strings[1];
            InteractiveFlowsOkay = true;
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    // ////////////////////////////////////////////////////////////////////

    public void handleParameterWidgetChanged(Object sender)
    {
    }

    /**
     * Does nothing; with hasEditorWidget returning false there is no widget to read from.
     */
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
        // Always fails: the exception is logged and then rethrown, so callers should consult
        // hasEditorWidget first.
        try
        {
            throw new Exception(strings[5]);
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
            throw err;
        }

    }

    public void reloadEditorWidgetFromParams()
    {
    }

    // ////////////////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // ////////////////////////////////////////////////////////////////////

    protected void work(Ensemble ensemble) throws Exception
    {
        try
        {
            // Stored before the computation, so outputValid(0) and output(0) reflect this ensemble
            // even when the computation returns false or throws.
            this.ensemble = ensemble;
            boolean ok = Tools_Ensemble.computeAzimuthAndOffset(ensemble);
            // A false result marks the run failed, with the reason text from table entry 6.
            if (!ok) 
            {
                Success = false;
                Reason = strings[6];
            }
        }
        catch (Exception err)
        {
            // Exceptions are logged and turned into a failed run carrying the exception message.
            // They are not propagated despite the throws clause.
            ExceptionMonitor.add(err);
            Success = false;
            Reason = err.getMessage();
        }
    }


    public int outputCount()
    {
        return 1;
    }

    public boolean outputValid(int index) throws Exception
    {
        try
        {
            // Only index 0 exists, and it is valid only after work has stored a non-null ensemble.
            if (index == 0)
            {
                return (ensemble != null);
            }
            else
            {
                return false;
            }
        }
        catch (Exception err)
        {
            throw err;
        }

    }

    public String outputName(int index) throws Exception
    {
        try
        {
            // Index 0 is named by table entry 3; any other index gets entry 4.
            if (index == 0)
            {
                return strings[3];
            }
            else
            {
                return strings[4];
            }
        }
        catch (Exception err)
        {
            throw err;
        }
    }

    @Override
    public Ensemble output(int index) throws Exception
    {
        try
        {
            // Returns the stored ensemble, which is null until work runs. Other indices yield
            // null.
            if (index == 0)
            {
                return ensemble;
            }
            else
            {
                return null;
            }
        }
        catch (Exception err)
        {
            throw err;
        }
    }


    private static final String[] strings;
    static {
        // Fills the text table: each character of every entry is XORed with a key that cycles
        // through five values by position (j % 5), and the result is interned so equal texts share
        // one instance.
        String[] tempArray = new String[8];
        tempArray[7] = "";
        tempArray[2] = "";
        tempArray[0] = "";
        tempArray[3] = "";
        tempArray[1] = "";
        tempArray[5] = "";
        tempArray[6] = "";
        tempArray[4] = "";
        for (int i = tempArray.length-1; i >= 0; i--)
        {
            char[] tempChars = tempArray[i].toCharArray();
            for (int j = 0; j<tempChars.length; j++)
            {
                int k = j % 5;
                int key = k==0?79:(k==1?43:(k==2?91:(k==3?114:60)));
                tempChars[j] ^= key;
            }
            tempArray[i] = new String(tempChars).intern();
        }
        strings = tempArray;
    }
}
