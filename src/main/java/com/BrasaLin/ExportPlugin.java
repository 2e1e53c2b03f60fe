/*
 * Exports one header attribute of each trace in an incoming ensemble to a text file, one value per
 * line, as a processing worker with no editor widget. The value stored under the parameter key
 * names the dictionary entry to export and also ends the output path, while a string taken from
 * SharedData.Extra starts it. The writer stays open across calls until that shared string changes.
 * The ensemble last passed to work is kept and handed back as the single output.
 */
package com.BrasaLin;

import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;


public class ExportPlugin extends EnsembleWorker_Base
{
    /**
     * Last ensemble given to work; output(0) returns it, and outputValid(0) tests it while counter
     * is zero.
     */
    protected Ensemble source = null;
    /**
     * Name the open writer was created for, compared ignoring case, so consecutive ensembles that
     * share it append to the same file.
     */
    protected String lastKey = "";
    protected String filePath = "";
    protected PrintWriter writer;
    /**
     * Static, so it is shared by every instance; work raises it only when
     * AppContext.countingEnabled is set, and outputValid changes its answer once it is non-zero.
     */
    public static int counter;
    public ExportPlugin()
    {   try
        {   this.Abbreviation = strings[ 7];
            this.ShortDescription = strings[ 6];
            this.WorkerType = strings[ 8];
            this.RequiresRefractionStaticsProject = true;
            this.InteractiveFlowsOkay = false;
        }catch (Exception e) { ExceptionMonitor.add(e);}
    }

    @Override
    public String uniqueID() { return (strings[ 5]);}

    /**
     * Stores the value that work reads back under the same parameter key, used both as the
     * dictionary entry and as the path suffix.
     */
    public void saveSetting (String dir)
    {   try{ m_parameterTree.string_put (strings[ 0], dir);}
        catch (Exception e) { ExceptionMonitor.add(e);}
    }

    @Override
    public void getParametersFromWidget() {}

    @Override
    public boolean hasEditorWidget() { return false;}

    @Override
    public JComponent editorWidget() throws Exception { return null;}

    protected void work (Ensemble values) throws Exception
    {   try
        {   this.source = values;
            String val = m_parameterTree.string_get(strings[ 0], "");

            // A missing entry or missing shared key ends the call quietly: the return leaves the
            // try, so counter is not raised and Success is left as it was.
            boolean bret = source.dictionary().containsEntry(strings[ 1],val);
            if (!bret) return;
            bret = SharedData.Extra.containsKey(strings[ 2]);
            if (!bret) return;

            String name = (String) SharedData.Extra.get(strings[ 2]);
            bret = name.equalsIgnoreCase(lastKey);
            // A new name closes the previous file and starts a fresh one, e.g. name "run" with
            // parameter "X" gives path "runX", which is deleted first if present.
            if (!bret)
            {   if (this.writer != null) this.writer.close();
                lastKey = name;
                filePath = name+""+val;

                if (Tools_FileSystem.exists_file(this.filePath) ) Tools_FileSystem.deleteFile(this.filePath);
                FileWriter fstream = new FileWriter(filePath);
                writer = new PrintWriter(new BufferedWriter(fstream));
            }
            // Looked up once per call; every trace's header is then read at this index.
            final int rec = source.dictionary().getEntryIndex(strings[ 1], val);
            final DataType attrType = source.dictionary().getPreferredType(strings[ 1], val);
            for (int k=0; k< source.traceCount(); k++)
            {   EnsembleTrace binder = source.trace(k);
                // Int and Short entries print as whole numbers; any other type goes through
                // getDouble and prints in Java's double form, e.g. 12 becomes 12.0.
                if(attrType == DataType.Int || attrType == DataType.Short)
                {   int ival = binder.header().getInt(rec);
                    writer.println(String.valueOf(ival));
                }
                else
                {   double dval = binder.header().getDouble(rec);
                    writer.println(String.valueOf(dval));
                }
            }

        } catch (Exception e) { ExceptionMonitor.add(e);   Success = false; Reason = e.getMessage();}
        // Reached after a normal finish or a caught failure, but not after either early return.
        if (AppContext.countingEnabled) {counter ++;}
    }

    public int outputCount() { return 1;}

    /**
     * With counter zero, only index 0 is valid, and only once work has set source; with counter
     * non-zero the answer is just whether i is odd, so index 0 then reports false.
     */
    public boolean outputValid (int i) throws Exception
    {   try { return counter != 0 ? ((i & 1) != 0) : i == 0 ? this.source != null : false;}
        catch (Exception e) {throw e;}
    }

    /**
     * Index 0 gets one name and every other index gets another.
     */
    public String outputName (int dex) throws Exception
    {   try{return dex == 0 ? strings[ 3] : strings[ 4];}
        catch (Exception e) {throw e;}
    }

    @Override
    public Ensemble output (int dex) throws Exception
    {   try {return dex == 0 ? this.source : null;}
        catch (Exception e) {throw e;}
    }

    private static final String[] strings = unscramble(new String[] {
        "", "", "", "", "", "", "", "", ""
    });

    // decodes the XOR-masked string table
    private static String[] unscramble (String[] scrambled)
    {   for (int n = 0; n < scrambled.length; n++)
        {   char[] chars = scrambled[n].toCharArray();
            for (int k = 0; k < chars.length; k++)
            {   int mask;
                // The mask repeats every five characters, so position 7 uses 7 % 5 = 2 and gets
                // 78; each entry restarts at position 0.
                switch (k % 5)
                {   case 0: mask = 124; break;
                    case 1: mask = 103; break;
                    case 2: mask = 78; break;
                    case 3: mask = 11; break;
                    default: mask = 50; break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            // Interned so equal entries share one instance.
            scrambled[n] = new String(chars).intern();
        }
        return scrambled;
    }
}
