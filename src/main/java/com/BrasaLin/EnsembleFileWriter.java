/*
 * Writes one header value per trace of each ensemble it receives to a plain text file, one value
 * per line. The worker keeps a single PrintWriter open between calls to work. It switches to a new
 * file only when the key found in SharedData.Extra changes. Each ensemble is passed on unchanged
 * as the worker's only output. Setup problems and write problems are sent to ExceptionMonitor
 * rather than thrown to the caller.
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

public class EnsembleFileWriter extends EnsembleWorker_Base {

    /**
     * Holds the last ensemble given to work. It is returned unchanged by output(0), and
     * outputValid depends on it being set.
     */
    protected Ensemble ensemble = null;

    /**
     * Holds the key for the file that is open now. Keys are compared ignoring case, so a key that
     * differs only in letter case keeps writing to the same file.
     */
    protected String currentKey = "";

    protected String outputPath = "";

    /**
     * Stays open across calls, so ensembles that arrive under the same key add their lines to one
     * file.
     */
    protected PrintWriter writer;

    public static int mode = 0;

    /**
     * Fills in the worker's labels from the static string table and marks it as requiring a
     * refraction statics project and not allowing interactive flows. Any failure is logged, not
     * thrown.
     */
    public EnsembleFileWriter() {
        try {
            Abbreviation = strings[8];
            ShortDescription = strings[7];
            WorkerType = strings[6];
            RequiresRefractionStaticsProject = true;
            InteractiveFlowsOkay = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public String uniqueID() {
        return strings[3];
    }

    /**
     * Stores the name under parameter key strings[2]; work reads it back with an empty default.
     */
    public void setSourceName(String SourceName) {
        try {
            m_parameterTree.string_put(strings[2], SourceName);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void getParametersFromWidget() {}

    @Override
    public boolean hasEditorWidget() {
        return false;
    }

    @Override
    public JComponent editorWidget() throws Exception {
        return null;
    }

    protected void work(Ensemble ensemble) throws Exception {
        try {
            this.ensemble = ensemble;
            String SourceName = m_parameterTree.string_get(strings[2], "");
            // When the dictionary has no such entry, the method returns before writing anything
            // and leaves Success unchanged, but the ensemble is still recorded for output.
            if (!this.ensemble.dictionary().containsEntry(strings[0], SourceName)) return;
            if (!SharedData.Extra.containsKey(strings[1])) return;
            String proposedKey = (String) SharedData.Extra.get(strings[1]);
            // On a key change, the previous writer is closed first so its buffered lines reach its
            // file before a new file is opened.
            if (!proposedKey.equalsIgnoreCase(currentKey)) {
                if (writer != null) {
                    writer.close();
                }
                currentKey = proposedKey;
                // The key and source name are joined with no separator: key "A" and name "B" give
                // the path "AB".
                outputPath = proposedKey + "" + SourceName;
                // Deleting any existing file means each new key starts with an empty file.
                if (Tools_FileSystem.exists_file(outputPath)) {
                    Tools_FileSystem.deleteFile(outputPath);
                }
                FileWriter fw = new FileWriter(outputPath);
                writer = new PrintWriter(new BufferedWriter(fw));
            }
            // The index and preferred type are looked up once per ensemble and used for every
            // trace.
            int entryIndex = this.ensemble.dictionary().getEntryIndex(strings[0], SourceName);
            DataType type = this.ensemble.dictionary().getPreferredType(strings[0], SourceName);
            for (int i = 0; i < this.ensemble.traceCount(); i++) {
                EnsembleTrace trace = this.ensemble.trace(i);
                // Int and Short entries are printed as integers; every other type is read with
                // getDouble and printed as a decimal.
                if ((type == DataType.Int || type == DataType.Short)) {
                    int value = trace.header().getInt(entryIndex);
                    writer.println(value);
                } else {
                    double value = trace.header().getDouble(entryIndex);
                    writer.println(value);
                }
            }
        } catch (Exception e) {
            // After a failure, the lines already printed stay in the writer, and Success and
            // Reason report the error to the caller.
            ExceptionMonitor.add(e);
            Success = false;
            Reason = e.getMessage();
        }
    }

    public int outputCount() {
        return 1;
    }

    public boolean outputValid(int n) throws Exception {
        // Only output 0 exists, and it is valid once work has stored an ensemble.
        if (n == 0) return ensemble != null; else return false;
    }

    public String outputName(int n) throws Exception {
        if (n == 0) return strings[4]; else return strings[5];
    }

    @Override
    public Ensemble output(int n) throws Exception {
        if (n == 0) return ensemble; else return null;
    }

    /**
     * Filled once when the class loads. The loop starts at string_index -1, so the default branch
     * fills table[0], cases 0 to 7 then fill table[1] to table[8], and case 7 leaves the loop.
     * Each character is combined with one of five key values chosen by its position mod 5.
     */
    private static final String[] strings;
    static {
        // decode the XOR-masked string constants
        final String[] table = new String[9];
        int string_index = -1;
        int char_value;
        int t_index = 0;
        String s = "";
        char[] x;
        int len;
        decode:
        for (;;) {
            x = s.toCharArray();
            len = x.length;
            for (int i = 0; i < len; i++) {
                char_value = (int) x[i] ;
                switch (i % 5) {
                    case 0: char_value ^= 65; break;
                    case 1: char_value ^= 27; break;
                    case 2: char_value ^= 118; break;
                    case 3: char_value ^= 85; break;
                    default: char_value ^= 89; break;
                }
                x[i] = (char) char_value;
            }
            switch (string_index) {
                case 0:
                    table[t_index] = new String(x).intern();
                    string_index = 1;
                    s = "";
                    t_index = 2;
                    break;
                case 1:
                    table[t_index] = new String(x).intern();
                    string_index = 2;
                    s = "";
                    t_index = 3;
                    break;
                case 2:
                    table[t_index] = new String(x).intern();
                    string_index = 3;
                    s = "";
                    t_index = 4;
                    break;
                case 3:
                    table[t_index] = new String(x).intern();
                    string_index = 4;
                    s = "";
                    t_index = 5;
                    break;
                case 4:
                    table[t_index] = new String(x).intern();
                    string_index = 5;
                    s = "";
                    t_index = 6;
                    break;
                case 5:
                    table[t_index] = new String(x).intern();
                    string_index = 6;
                    s = "";
                    t_index = 7;
                    break;
                case 6:
                    table[t_index] = new String(x).intern();
                    string_index = 7;
                    s = "";
                    t_index = 8;
                    break;
                case 7:
                    table[t_index] = new String(x).intern();
                    break decode;
                default:
                    table[t_index] = new String(x).intern();
                    string_index = 0;
                    s = "";
                    t_index = 1;
                    break;
            }
        }
        strings = table;
    }

}
