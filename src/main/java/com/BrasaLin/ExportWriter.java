/*
 * Writes one header field of every trace in an ensemble to a text file, one value per line, and
 * passes the same ensemble on as its only output. The static initializer builds the string table
 * _st, which the constructor, uniqueID, outputName and work use for names, parameter keys and
 * dictionary lookups. work reads the saved setting as a file extension, takes a base path from
 * SharedData.Extra, and keeps one writer open across calls until that base path changes.
 */
package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

public class ExportWriter extends EnsembleWorker_Base {
    protected Ensemble source = null;

    protected String lastValue = "";
    protected String outputPath = "";
    /**
     * Opened in work and kept open between calls; it is closed only when a different base path
     * arrives.
     */
    protected PrintWriter writer;

    public ExportWriter() {
        try {
            Abbreviation = _st[6];
            ShortDescription = _st[7];
            WorkerType = _st[5];
            RequiresRefractionStaticsProject = true;
            InteractiveFlowsOkay = false;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public String uniqueID() {
        return _st[8];
    }

    /**
     * Stores v under table key 4, the same key work later reads back as the file extension.
     */
    public void saveSetting(String v) {
        try {
            m_parameterTree.string_put(_st[4], v);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void getParametersFromWidget() {

    }

    @Override
    public boolean hasEditorWidget() {
        return false;
    }

    @Override
    public JComponent editorWidget() throws Exception {
        return null;
    }

    public int outputCount() {
        return 1;
    }

    protected void work(Ensemble ds) throws Exception {
        try {
            source = ds;

            String extension = m_parameterTree.string_get(_st[4], "");
            // The extension is also the dictionary entry name under table key 3; without that
            // entry the method returns before touching the writer.
            boolean fieldMappingUsed = source.dictionary().containsEntry(_st[3], extension);

            String fieldName = "";
            if (fieldMappingUsed) {
                // A missing base path also ends the call without setting Success or Reason.
                if (!SharedData.Extra.containsKey(_st[2])) return;
                fieldName = (String) SharedData.Extra.get(_st[2]);
            }
            else {
                return;
            }

            // only reopen the stream when the base path has changed
            boolean same = fieldName.equalsIgnoreCase(lastValue);
            // The comparison ignores case and looks only at the base path, so a new extension with
            // the same base path keeps writing to the open stream.
            if (!same) {
                if (writer != null) writer.close();
                lastValue = fieldName;
                // The empty literal adds nothing; base "run1" with extension ".txt" gives
                // "run1.txt".
                outputPath = fieldName + "" + extension;

                String fullPath = outputPath;
                // Any earlier file at that path is removed before the new FileWriter opens it.
                if (Tools_FileSystem.exists_file(fullPath))
                    Tools_FileSystem.deleteFile(fullPath);

                FileWriter fwriter = new FileWriter(fullPath);
                writer = new PrintWriter(new BufferedWriter(fwriter));
            }

            // The column and type are looked up once per call and reused for every trace.
            int column = source.dictionary().getEntryIndex(_st[3],
                                                           extension);
            DataType ct =
                    source.dictionary().getPreferredType(_st[3],
                                                    extension);

            for (int row = 0; row < source.traceCount(); row++) {
                EnsembleTrace dr = source.trace(row);
                // Int and Short fields go through getInt, so they print without a fraction; every
                // other type prints as a double, so 12 appears as 12.0.
                if (ct == DataType.Int ||
                    ct == DataType.Short) {
                    int value = dr.header().getInt(column);
                    writer.println(value);
                }
                else {
                    double value = dr.header().getDouble(column);
                    writer.println(value);
                }
            }
        } catch (Exception ex) {
            // Any failure, including a file that cannot be opened, is logged and reported through
            // Success and Reason instead of being thrown.
            ExceptionMonitor.add(ex);
            Success = false;
            Reason = ex.getMessage();
        }
    }

    public String outputName(int index) throws Exception {
        if (index == 0) return _st[0];
        else return _st[1];
    }

    public boolean outputValid(int index) throws Exception  {
        // Output 0 becomes valid once work has stored an ensemble; other indices never do.
        if (index == 0) return source != null;
        else return false;
    }

    @Override
    public Ensemble output(int index) throws Exception {
        if (index == 0) return source;
        else return null;
    }

    private static final String[] _st;

    // decodes the string table
    static
    {
        // Nine slots, filled in order from 0 to 8 by the loop below.
        String[] obfuscationPair = new String[9];
        int slot = 0;
        String encoded = "";
        // Starting at -1 matches no case, so the first pass falls through to the code after the
        // switch, fills slot 0 and selects case 0.
        int nextCase = -1;
        goThere: for (;;)
        {
            int previousCase = nextCase;
            char[] chars = encoded.toCharArray();
            // Each character is XORed with one of five key values chosen by position modulo 5, so
            // positions 0, 5 and 10 share a key.
            for (int pos = 0;pos < chars.length;pos++)
            {
                int inputKey;
                switch (pos % 5){
                    case 0: inputKey = '['; break;
                    case 1: inputKey = '?'; break;
                    case 2: inputKey = '\002'; break;
                    case 3: inputKey = 'G'; break;
                    default: inputKey = 23;
                }
                chars[pos] = (char)(chars[pos] ^ inputKey);
            }
            String decodedValue = new String(chars).intern();
            // Case k stores the current string in slot k+1 and selects case k+1; case 7 fills slot
            // 8 and leaves the loop, for nine passes in all.
            switch (previousCase)
            {
                case 0:
                    obfuscationPair[slot] = decodedValue;
                    slot = 2;
                    encoded = "";
                    nextCase = 1;
                    continue goThere;

                case 1:
                    obfuscationPair[slot] = decodedValue;
                    slot = 3;
                    encoded = "";
                    nextCase = 2;
                    continue goThere;

                case 2:
                    obfuscationPair[slot] = decodedValue;
                    slot = 4;
                    encoded = "";
                    nextCase = 3;
                    continue goThere;

                case 3:
                    obfuscationPair[slot] = decodedValue;
                    slot = 5;
                    encoded = "";
                    nextCase = 4;
                    continue goThere;

                case 4:
                    obfuscationPair[slot] = decodedValue;
                    slot = 6;
                    encoded = "";
                    nextCase = 5;
                    continue goThere;

                case 5:
                    obfuscationPair[slot] = decodedValue;
                    slot = 7;
                    encoded = "";
                    nextCase = 6;
                    continue goThere;

                case 6:
                    obfuscationPair[slot] = decodedValue;
                    slot = 8;
                    encoded = "";
                    nextCase = 7;
                    continue goThere;

                case 7:
                    obfuscationPair[slot] = decodedValue;
                    break goThere;

            }
            obfuscationPair[slot] = decodedValue;
            slot = 1;
            encoded = "";
            nextCase = 0;
        }
        _st = obfuscationPair;
    }
}
