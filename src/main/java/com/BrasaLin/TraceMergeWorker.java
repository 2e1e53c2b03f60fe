/*
 * An ensemble worker that merges an ensemble's header values into the project's trace table, using
 * a trace key held in the parameter tree, and then offers that ensemble as its single output.
 * setTraceKey stores the key and work reads it back; the worker has no editor widget. work keeps
 * the ensemble in a field that outputValid and output read. TraceHeaderExporter.skip changes both
 * the guards in work and which indices outputValid accepts.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JComponent;

public class TraceMergeWorker extends EnsembleWorker_Base 
{
    
    
    /**
     * Written by work and returned by output(0). It stays null until work stores a non-null
     * ensemble.
     */
    protected Ensemble ensemble; 
    
    public TraceMergeWorker()
    {
        ensemble = null;
        try
        {
            Abbreviation = strings[5];
            ShortDescription = strings[4];
            WorkerType = strings[6];
            RequiresRefractionStaticsProject = true;
            InteractiveFlowsOkay = false; 
        }
        catch (Exception a)
        {
            ExceptionMonitor.add(a);
        }
    }


    /**
     * Seven entries: 0 is the parameter key, 1 and 2 are output names, 3 is the unique ID, and 4
     * to 6 fill the worker's descriptive fields.
     */
    private static final String[] strings;

    @Override
    public String uniqueID()
    {
        return strings[3];
    }
    
    public void setTraceKey(String key)
    {
        try
        {
            // Stores the key under strings[0], the same parameter name that work reads it from.
            m_parameterTree.string_put(strings[0], key); 
        }
        catch (Exception a)
        {
            ExceptionMonitor.add(a);
        }
    }
    
    
    @Override
    public void getParametersFromWidget()
    {
        //There is no editor widget, so nothing is read here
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
    
    
    protected void work(Ensemble inEnsemble) throws Exception
    {
        try
        {


            // With skip off, a null ensemble ends the work before anything is stored, and a
            // non-null one replaces the field. With skip on, the field keeps whatever an earlier
            // call left there.
            if (!TraceHeaderExporter.skip)
            {
                if (inEnsemble == null)
                {
                    return;
                }
                ensemble = inEnsemble;
            }
            
            // A key that was never set reads as the empty string.
            String traceKey = m_parameterTree.string_get(strings[0], ""); 


            AppContext context = AppContext.instance();

            // With skip on, the project check is bypassed. Otherwise work returns without merging
            // when the context has no project.
            if (TraceHeaderExporter.skip)
                ;
            else
            if (!context.hasProject())
            {
                return;
            }
            
            //merge the header values of the ensemble using the trace key
            context.getData().traceTable().mergeHeaderValue(ensemble, traceKey); 

            
        }
        catch (Exception a)
        {
            // Failures are recorded and turned into Success false, with the exception's message as
            // Reason, rather than being rethrown.
            ExceptionMonitor.add(a);
            Success = false;
            Reason = a.getMessage();
    
        }
    }

    public int outputCount()
    {
        return 1;
    }
    
    public boolean outputValid(int index) throws Exception
    {

        int i = index;

        // With skip on, odd indices are valid and even ones are not, so index 0 gives false and 1
        // gives true. With skip off, only index 0 is valid, and only once an ensemble is stored.
        if (TraceHeaderExporter.skip)
            return (i & 1) != 0;
        else
        {
        if (i == 0)
        {
            return ensemble != null; 
        }
        
        return false; 
        }
    }

    public String outputName(int index) throws Exception
    {
        // Index 0 gets strings[1]; every other index, including negative ones, gets strings[2].
        if (index == 0)
            return strings[1];
        else
            return strings[2];
    }
    
    @Override
    public Ensemble output(int index) throws Exception
    {
        // Only index 0 yields the stored ensemble; any other index gives null, in line with
        // outputCount returning 1.
        if (index == 0)
        {
            return ensemble;
        }
        else
            return null;
    }



        static
        {
            // Each pass XORs the characters of s with a key chosen by position modulo 5, interns
            // the result and stores it at the next index. The state counter runs from -1 through
            // 5, so seven stores fill the array before the last case assigns strings and leaves
            // the loop.
            String[] decryptedStrings = new String[7];
            int i = 0;
            String s = "";
            decode:
            for (int state = -1; ; )
            {
                char[] chars = s.toCharArray();
                for (int j = 0, l = chars.length; j < l; j++)
                {
                    chars[j] ^= switch (j % 5)
                            {

                                case 0 -> '~';
                                case 1 -> '\r';
                                case 2 -> 'e';
                                case 3 -> 'M';
                                default -> ')';
                            };
                }
                String string = new String(chars).intern();
                switch (state)
                {
                    default:
                        decryptedStrings[i++] = string;
                        s = "";
                        state = 0;
                        continue;
                    case 0:
                        decryptedStrings[i++] = string;
                        s = "";
                        state = 1;
                        continue;
                    case 1:
                        decryptedStrings[i++] = string;
                        s = "";
                        state = 2;
                        continue;
                    case 2:
                        decryptedStrings[i++] = string;
                        s = "";
                        state = 3;
                        continue;
                    case 3:
                        decryptedStrings[i++] = string;
                        s = "";
                        state = 4;
                        continue;
                    case 4:
                        decryptedStrings[i++] = string;
                        s = "";
                        state = 5;
                        continue;
                    case 5:
                        decryptedStrings[i] = string;
                        strings = decryptedStrings;
                        break decode;
                }
            }
        }

}
