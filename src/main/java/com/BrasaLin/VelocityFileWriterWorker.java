/*
 * Writes one header value per trace, as one line of text each, to a file for every ensemble it
 * processes. The header key comes from the parameter tree, where setOutputPath stores it. The file
 * path is the current source string from SharedData.Extra followed by that key. The PrintWriter is
 * kept across work calls and replaced only when the source changes, so consecutive ensembles from
 * one source go into one file. The ensemble is stored and returned unchanged as the only output.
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

import javax.swing.JComponent;

public class VelocityFileWriterWorker extends EnsembleWorker_Base
{

    /**
     * Set at the start of each work call and null before the first one, which is what makes
     * outputValid(0) false until then.
     */
    protected Ensemble ensemble;
    /**
     * The source for which the current writer was opened; a new file is started whenever the
     * incoming source differs from it, ignoring case.
     */
    protected String currentSource;
    protected String outputPath;
    /**
     * Shared between work calls; it is closed here only when the source switches.
     */
    protected PrintWriter writer;
    public static int state;


    public VelocityFileWriterWorker()
    {
        this.ensemble = null;
        this.currentSource = "";
        this.outputPath = "";

        try
        {
            this.Abbreviation = strings[7];
            this.ShortDescription = strings[6];
            this.WorkerType = VelocityFileWriterWorker.strings[8];
            this.RequiresRefractionStaticsProject = true;
            this.InteractiveFlowsOkay = false;
        } catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }

    @Override
    public String uniqueID()
    {
        return strings[3];
    }

    public void setOutputPath(String path)
    {
        try
        {
            // The value stored here is what work reads back as the key: it selects the header
            // entry and is also appended to the source to form the file name.
            this.m_parameterTree.string_put(strings[0], path);
        } catch (Exception error)
        {
            ExceptionMonitor.add(error);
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


    // Writes the selected header entry of every trace, one value per line.
    protected void work(Ensemble ensemble) throws Exception
    {
        try
        {
            // The ensemble is stored before any check, so output(0) returns it even when nothing
            // is written.
            this.ensemble = ensemble;
            String targetKey = this.m_parameterTree.string_get(strings[0], "");

            // A key that is not in the dictionary ends the call quietly; Success and Reason are
            // left untouched.
            if (!this.ensemble.dictionary().containsEntry(strings[2], targetKey))
            {
                return;
            }

            if (!SharedData.Extra.containsKey(strings[1]))
            {
                return;
            }

            String newsource = (String) SharedData.Extra.get(strings[1]);

            // Example: sources "A" then "a" keep writing to the same file, while "A" then "B"
            // closes the first writer and opens a new file for "B".
            if (!newsource.equalsIgnoreCase(this.currentSource))
            {
                if (this.writer != null)
                {
                    this.writer.close();
                }

                this.currentSource = newsource;
                // Example: source "/out/line1_" with key "cdp" gives the path "/out/line1_cdp".
                this.outputPath = newsource + "" + targetKey;

                // Any existing file with that path is removed, so each new source starts an empty
                // file.
                if (Tools_FileSystem.exists_file(this.outputPath)){
                	Tools_FileSystem.deleteFile(this.outputPath);
                }

                FileWriter fileWriter = new FileWriter(this.outputPath);
                // Output is buffered, so lines may not reach the file until the writer is flushed
                // or closed.
                this.writer = new PrintWriter(new BufferedWriter(fileWriter));
            }

            // The entry index and preferred type are resolved once per ensemble and then reused
            // for every trace.
            int index = this.ensemble.dictionary().getEntryIndex(strings[2], targetKey);
            DataType type = this.ensemble.dictionary().getPreferredType(strings[2], targetKey);

            for(int c=0; c<this.ensemble.traceCount(); c++)
            {
                EnsembleTrace trace = this.ensemble.trace(c);
                // Int and Short entries are printed as integers, for example 3, and any other type
                // as a double, for example 3.0 or 12.5.
                if(type == DataType.Int || type == DataType.Short){
                    this.writer.println(trace.header().getInt(index));
                }else{
                    this.writer.println(trace.header().getDouble(index));
                }
            }

        } catch (Exception error)
        {
            // Failures, including file errors, are recorded and mark this run unsuccessful with
            // the exception message instead of propagating.
            ExceptionMonitor.add(error);
            this.Success = false;
            this.Reason = error.getMessage();
        }
    }

    public int outputCount()
    {
        return 1;
    }

    public boolean outputValid(int outputNumber) throws Exception
    {
        // Only output 0 exists, and it is valid once work has stored an ensemble.
        if (outputNumber == 0)
        {
            return this.ensemble != null;
        }

        return false;
    }

    public String outputName(int outputNumber) throws Exception
    {
        if (outputNumber == 0)
        {
            // Output 0 gets its own name; every other number gets one shared fallback entry.
            return strings[5];
        }

        return strings[4];
    }

    @Override
    public Ensemble output(int number) throws Exception
    {
        if (number == 0)
        {
            return this.ensemble;
        }

        return null;
    }



    /*
     *  Class string fields
     */
    private static final String[] strings;


    static {
        // Builds the nine-entry table: each character is XORed with a key chosen by its index
        // modulo 5, then interned.
        String[] s = new String[9];

        /*
         * Decrypt encrypted string fields
         */
        for (int field = 0; field < s.length; ++field) {
            String fieldCharsToString = "";
            char[] chars = fieldCharsToString.toCharArray();
            int length = chars.length;

            for (int charIndex = 0; charIndex < length; ++charIndex) {
                char c = chars[charIndex];

                switch (charIndex % 5) {
                    case 0: {
                        c ^= '`';
                        break;
                    }
                    case 1: {
                        c ^= 'j';
                        break;
                    }
                    case 2: {
                        c ^= '{';
                        break;
                    }
                    case 3: {
                        c ^= 'J';
                        break;
                    }
                    default: {
                        c ^= '\u001c';
                    }
                }
                chars[charIndex] = c;
            }

            s[field] = new String(chars).intern();
        }

        strings = s;
    }

}
