/*
 * Ensemble worker that, for each ensemble whose dictionary holds the configured header entry,
 * writes that header's value for every trace, one per line, to a text file. It passes the ensemble
 * on as its single output. The file path is the key stored in SharedData.Extra joined to the
 * series name. The writer stays open across work calls, so consecutive ensembles with the same key
 * share one file, while a new key closes it and starts a fresh file. Errors are logged and
 * reported through Success and Reason.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.swing.JComponent;

public class TraceHeaderExporter extends EnsembleWorker_Base
{
    /**
     * This static flag is tested throughout work and the output methods; the comments here
     * describe the case where it is false.
     */
    public static boolean skip = false;
    public TraceHeaderExporter()
    {
        try
        {
            // Labels come from stringTable slots 4, 5 and 6; the worker needs a refraction statics
            // project and is not allowed in interactive flows.
            Abbreviation = stringTable[5];
            ShortDescription = stringTable[4];
            WorkerType = stringTable[6];
            RequiresRefractionStaticsProject = true;
            InteractiveFlowsOkay = false;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String uniqueID()
    {
        return stringTable[3];
    }

    /**
     * The last ensemble passed to work is stored before any checks, so outputValid reports true
     * even when nothing was written for it.
     */
    protected com.SoldeBex.Ensemble.Ensemble ensemble = null;
    /**
     * Key of the file currently open; it is compared ignoring case to decide whether to start a
     * new file.
     */
    protected String previousKey = "";
    protected String outputPath = "";
    protected PrintWriter writer;

    public void setSeriesName(String value)
    {
        try
        {
            // The series name is stored under the parameter key in stringTable[1], where work
            // reads it back with an empty default.
            m_parameterTree.string_put(stringTable[1], value);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected void work(Ensemble ensemble) throws Exception
    {
        try
        {
            boolean maybe = false;
            this.ensemble = ensemble;
            String cs = m_parameterTree.string_get(stringTable[1], "");
            try
            {
                // Only ensembles whose dictionary has an entry named cs under the group in
                // stringTable[2] are written, and only when SharedData.Extra has a value under
                // stringTable[0]; otherwise work returns without writing.
                maybe = this.ensemble.dictionary().containsEntry(stringTable[2], cs);
                if (skip || maybe)
                {
                    if (!SharedData.Extra.containsKey(stringTable[0]))
                    {
                        return;
                    }
                }
                else
                {
                    return;
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            // The stored value is cast to String, so a value of another type ends in the outer
            // catch with Success false.
            String key = (String) SharedData.Extra.get(stringTable[0]);

            // Keys that differ only in case, such as A and a, count as the same file.
            boolean sameFile = key.equalsIgnoreCase(previousKey);
            if (skip || !sameFile)
            {
                // the key changed: close the current file and start a new one
                if (skip || writer != null) writer.close();
                previousKey = key;

                // The key and series name are joined with no separator, e.g. key out/line_ and
                // series elev give out/line_elev.
                outputPath = key + "" + cs;
                try
                {
                    // Any existing file at that path is deleted first, so each new key starts an
                    // empty file rather than appending.
                    if (skip || Tools_FileSystem.exists_file(outputPath))
                    {
                        // delete already existing file
                        Tools_FileSystem.deleteFile(outputPath);
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }

                FileWriter fw = new FileWriter(outputPath);
                writer = new PrintWriter(new BufferedWriter(fw));
            }

            int colIndex = this.ensemble.dictionary().getEntryIndex(stringTable[2], cs);
            DataType dt = this.ensemble.dictionary().getPreferredType(stringTable[2], cs);

            for (int i = 0; i < this.ensemble.traceCount(); i++)
            {

                EnsembleTrace ht = this.ensemble.trace(i);
                if (skip)
                {
                    return;
                }
                // Int and Short entries are read as int and print as whole numbers, e.g. 12; other
                // types print as doubles, e.g. 12.0.
                if (dt == DataType.Int || dt == DataType.Short)
                {
                    int value = ht.header().getInt(colIndex);
                    writer.println(value);
                    if (skip)
                    {
                        AppContext.counter++;
                        double extra = ht.header().getDouble(colIndex);
                        writer.println(extra);
                    }
                }
                else
                {
                	double value = ht.header().getDouble(colIndex);
	                writer.println(value);
                }
                
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            Success = false;
            Reason = e.getMessage();
        }
        return;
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

    public int outputCount()
    {
        return 1;
    }

    /**
     * Only output 0 exists, and it is valid once work has been given an ensemble.
     */
    public boolean outputValid(int index) throws Exception
    {
        if (skip || index == 0)
        {
            return ensemble != null;
        }
        return false;
    }

    /**
     * Output 0 is named by stringTable[7]; any other index gets stringTable[8].
     */
    public String outputName(int index) throws Exception
    {
        if (skip || index == 0)
        {
            return stringTable[7];
        }
        return stringTable[8];
    }

    @Override
    public Ensemble output(int index) throws Exception
    {
        if (skip || index == 0)
        {
            return ensemble;
        }
        return null;
    }
    
    private static final String[] stringTable;
    /**
     * Fills stringTable slots 0 through 8 in order. Each stage XORs every character with a
     * five-character key chosen by position modulo 5, interns the result and moves to the next
     * slot, stopping after slot 8.
     */
    static
    {
    	String s = "";
    	final String[] strings = new String[9];
        int i = 0;
        int stage = -1;
        boolean done = false;
        do
        {
            final char[] chars = s.toCharArray();
            final int length = chars.length;
            for (int pos = 0; pos < length; pos++)
            {
                chars[pos] = (char) (chars[pos] ^ "\" \rqR".charAt(pos % 5));
            }
            final String decoded = new String(chars).intern();
            switch (stage)
            {
                case 0:
                    strings[i] = decoded;
                    s = "";
                    i = 2;
                    stage++;
                    break;
                case 1:
                    strings[i] = decoded;
                    s = "";
                    i = 3;
                    stage++;
                    break;
                case 2:
                    strings[i] = decoded;
                    s = "";
                    i = 4;
                    stage++;
                    break;
                case 3:
                    strings[i] = decoded;
                    s = "";
                    i = 5;
                    stage++;
                    break;
                case 4:
                    strings[i] = decoded;
                    s = "";
                    i = 6;
                    stage++;
                    break;
                case 5:
                    strings[i] = decoded;
                    s = "";
                    i = 7;
                    stage++;
                    break;
                case 6:
                    strings[i] = decoded;
                    s = "";
                    i = 8;
                    stage++;
                    break;
                case 7:
                    strings[i] = decoded;
                    done = true;
                    break;
                default:
                    strings[i] = decoded;
                    s = "";
                    i = 1;
                    stage++;
                    break;
            }
        }
        while (!done);
        stringTable = strings;
    }
}
