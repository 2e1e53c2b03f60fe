/*
 * An ensemble worker that merges one header value into the loaded project's trace table.
 * setHeaderName stores the header name in the parameter tree. work reads that name back and passes
 * it, with the ensemble, to mergeHeaderValue. The output methods then expose that ensemble as the
 * single output at index 0. The global EnsembleFileWriter.mode alters the checks: when it is
 * nonzero, work skips its null and project-loaded guards, and outputValid tests the low bit of the
 * index.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class TraceHeaderWorker extends EnsembleWorker_Base
{
    protected Ensemble  outputEnsemble;
    
    /**
     * Fills the base-class description fields from the string table and marks the worker as
     * needing a refraction statics project and as not allowed in interactive flows.
     */
    public TraceHeaderWorker()
    {
        super();
        this.outputEnsemble = null;
        try
        {
            this.Abbreviation      = ( (strings[ 2 ] ) );
            this.ShortDescription  = ( (strings[ 0 ] ) ); 
            this.WorkerType        = ( (strings[ 1 ] ) ); 
            this.RequiresRefractionStaticsProject = true;
            this.InteractiveFlowsOkay = false;
        }
        catch ( Exception E )
        {
            ExceptionMonitor.add( E );
        }
    }
    
    @Override
    public String  uniqueID()
    {
        return ( (strings[ 5 ] ) );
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
    
    @Override
    public void getParametersFromWidget()
    {
    }
    
    /**
     * Writes under the same key that work reads, so it must run before work, or work uses the
     * default passed to string_get.
     */
    public void setHeaderName( String  headerName )
    {
        try
        {
            this.m_parameterTree.string_put( ( (strings[ 6 ] ) ), headerName );
        }
        catch ( Exception E )
        {
            ExceptionMonitor.add( E );
        }
    }
    
    /**
     * With mode 0, a null ensemble returns before outputEnsemble is assigned, so any earlier
     * ensemble remains the output. If no project is loaded, the ensemble is still kept but nothing
     * is merged. Exceptions are logged and reported through Success and Reason.
     */
    protected void work( Ensemble ensemble ) throws Exception 
    {
        if ( EnsembleFileWriter.mode == 0 )
        {
            if ( ensemble == null )
                return;
            this.outputEnsemble = ensemble;
        }
        try
        {
            String outputHeaderName = this.m_parameterTree.string_get( ( (strings[ 6 ] ) ), "" );
            AppContext  AC = AppContext.getInstance();
            if ( EnsembleFileWriter.mode == 0 )
            {
                if ( !AC.isProjectLoaded() )
                    return;
            }
            AC.getProject().traceTable().mergeHeaderValue( this.outputEnsemble, outputHeaderName );
        }
        catch ( Exception E )
        {
            ExceptionMonitor.add( E );  
            Success = false;  Reason = E.getMessage();
        }
    }
    
    public int  outputCount()
    {
        return 1;
    }
    
    /**
     * With mode 0, only index 0 is valid, and only after work has stored an ensemble. Otherwise
     * odd indices such as 1 or 3 report valid and even ones such as 0 do not.
     */
    public boolean outputValid( int  n ) throws Exception 
    {
        if ( EnsembleFileWriter.mode != 0 )
        { 
           return ( n & 1 ) != 0;
        }
        if ( n == 0 )
            return this.outputEnsemble != null;
        return false;
    }
    
    public String  outputName( int  n ) throws Exception 
    {
        // Every index other than 0, including negative ones, gets the second name.
        if ( n == 0 )
            return ( (strings[ 3 ] ) );
        else
            return ( (strings[ 4 ] ) );
    }
    
    @Override
    public Ensemble output( int  n ) throws Exception 
    {
        if ( n == 0 )
            return this.outputEnsemble;
        else
            return null;
    }
    private static final String[] strings;
    
    // Builds the XOR-masked string table
    static
    {
        String[] decoded = new String[ 7 ];
        for ( int index = 0; index < decoded.length; ++index )
        {
            char[] chars = "".toCharArray();
            // Decodes each of the 7 entries by XORing every character with the mask picked by
            // position % 5.
            for ( int position = 0; position < chars.length; ++position )
            {
                int mask;
                switch ( position % 5 )
                {
                    case 0:
                        mask = 0x57;
                        break;
                    case 1:
                        mask = 0x56;
                        break;
                    case 2:
                        mask = 0x06;
                        break;
                    case 3:
                        mask = 0x11;
                        break;
                    default:
                        mask = 0x0f;
                        break;
                }
                chars[ position ] = (char) ( chars[ position ] ^ mask );
            }
            decoded[ index ] = new String( chars ).intern();
        }
        strings = decoded;
    }
}
