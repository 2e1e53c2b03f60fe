/*
 * Runs azimuth and offset computation on an ensemble as a pipeline worker with a single output and
 * no editor widget. The constructor fills in the base-class labels from the static strings table,
 * which is built when the class loads and so is ready before any instance exists. work stores the
 * ensemble and reports failure through Success and Reason, and the output methods then hand back
 * that same ensemble at index 0. Every text constant comes from strings, indexed by the ordinal of
 * a Shared constant.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;

import javax.swing.JComponent;

/**
 * Worker that computes azimuth and offset values for an ensemble.
 *
 */
public class AzimuthWorker extends EnsembleWorker_Base implements IParameterWidgetListener
{
    /**
     * Stays null until work runs; outputValid and output depend on it.
     */
    protected Ensemble ensemble = null;
    
    public AzimuthWorker()
    {
        try
        {
            // Any exception while setting the labels is recorded, not rethrown, so construction
            // still completes.
            Abbreviation        = strings[ Shared.ABBREV.ordinal() ];
            ShortDescription    = strings[ Shared.DESCRIPTION.ordinal() ];
            WorkerType          = strings[ Shared.AZIMUTH_PROCESSOR.ordinal() ];
            InteractiveFlowsOkay = true;
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public String uniqueID() 
    {
        return strings[ Shared.GUID.ordinal() ];
    }

    public void handleParameterWidgetChanged(Object sender) {}

    @Override
    public void getParametersFromWidget() {}

    @Override
    public boolean hasEditorWidget() 
    { 
        return false; 
    }

    public void reloadEditorWidgetFromParams() {}

    @Override
    public JComponent editorWidget() throws Exception
    { 
        try
        {
            // Always throws, matching hasEditorWidget returning false; the exception is recorded
            // before the caller sees it.
            throw new Exception(strings[ Shared.NO_WIDGET.ordinal() ]);
        }
        catch ( Exception e )
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    protected void work(Ensemble ensem) throws Exception
    {
        try
        {
            // Stored before the computation, so output(0) returns this ensemble even when the
            // computation fails.
            ensemble = ensem;
            
            // A false result counts as a failure without an exception: Success becomes false and
            // Reason takes a fixed message.
            if ( !Tools_Ensemble.computeAzimuthAndOffset( ensemble ) )
            {
                Success = false;
                Reason = strings[ Shared.MITIGATE.ordinal() ];
            }
        }
        catch ( Exception e )
        {
            // An exception also fails the worker, and Reason becomes the exception's own message.
            ExceptionMonitor.add(e);
            Success = false;
            Reason = e.getMessage();
        }
        
        return;
    }

    public int outputCount() 
    {
        return 1;    
    }

    public boolean outputValid( int index ) throws Exception
    {
        try
        {
            // Valid only for index 0 and only after work has stored a non-null ensemble; any other
            // index, including negatives, is false.
            return ( index == 0 ) ? ( ensemble != null ) : false;
        }
        catch ( Exception e )
        {
            throw e;
        }
    }

    public String outputName( int index ) throws Exception
    {
        try
        {
            // Index 0 gets the STORE_AS label and any other index falls back to OUTPUT, even
            // though outputCount reports just one output.
            return ( index == 0  ) ? strings[ Shared.STORE_AS.ordinal() ] : strings[ Shared.OUTPUT.ordinal() ];
        }
        catch ( Exception e )
        {
            throw e;
        }    
    }

    @Override
    public Ensemble output( int index ) throws Exception
    {
        try
        {
            // Any index other than 0 yields null.
            return ( index == 0  ) ? ensemble : null;
        }
        catch ( Exception e )
        {
            throw e;
        }        
    }

    /** String constants for the class */
    private static final String[] strings;

    static
    {
        // Holds eight entries, one for each Shared constant, so ordinal lookups stay in range.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        strings = new String[ encoded.length ];
        for ( int i = 0; i < encoded.length; i++ )
        {
            strings[ i ] = decode( encoded[ i ] );
        }
    }

    /** Reverses the XOR encoding of a string constant. */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int key;
            // The key cycles with period five: for example, index 7 gives 7 % 5 = 2 and uses 88.
            // Because XOR undoes itself, running decode twice returns the input.
            switch ( i % 5 )
            {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[ i ] = (char) (chars[ i ] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }
    
    /** Constant values for array indices */        
    private enum Shared 
    {
            // Do not change the order (new entries at the end)
        ABBREV,
        DESCRIPTION,
        AZIMUTH_PROCESSOR,
        GUID,
        NO_WIDGET,
        MITIGATE,
        OUTPUT,
        STORE_AS,            
    }    
}
