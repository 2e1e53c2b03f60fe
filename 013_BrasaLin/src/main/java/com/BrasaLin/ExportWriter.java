package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

import com.AbstractTab;
import com.SoldeBex.Data.DataType;
import com.DataRow;
import com.Dataset;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;

public class ExportWriter extends AbstractTab {
    protected Dataset source = null;

    protected String lastValue = "";
    protected String outputPath = "";
    protected PrintWriter writer;

    public ExportWriter() {
        try {
            stringID = _st[6];
            helpID = _st[7];
            tooltipID = _st[5];
            showToolButton = true;
            hasOptions = false;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public String getKind() {
        return _st[8];
    }

    public void saveSetting(String v) {
        try {
            Prefs.put(_st[4], v);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public JComponent createPanel() throws Exception {
        return null;
    }

    public int getVersion() {
        return 1;
    }

    protected void exportData(Dataset ds) throws Exception {
        try {
            source = ds;

            String extension = Prefs.get(_st[4], "");
            boolean fieldMappingUsed = source.getSchema().hasField(_st[3], extension);

            String fieldName = "";
            if (fieldMappingUsed) {
                if (!Settings.values.containsKey(_st[2])) return;
                fieldName = (String) Settings.values.get(_st[2]);
            }
            else {
                return;
            }

            // only reopen the stream when the base path has changed
            boolean same = fieldName.equalsIgnoreCase(lastValue);
            if (!same) {
                if (writer != null) writer.close();
                lastValue = fieldName;
                outputPath = fieldName + "" + extension;

                String fullPath = outputPath;
                if (FileUtil.exists(fullPath))
                    FileUtil.delete(fullPath);

                FileWriter fwriter = new FileWriter(fullPath);
                writer = new PrintWriter(new BufferedWriter(fwriter));
            }

            int column = source.getSchema().getFieldIndex(_st[3],
                                                           extension);
            DataType ct =
                    source.getSchema().getFieldType(_st[3],
                                                    extension);

            for (int row = 0; row < source.getRowCount(); row++) {
                DataRow dr = source.getRow(row);
                if (ct == DataType.Int ||
                    ct == DataType.Short) {
                    int value = dr.getValues().getInt(column);
                    writer.println(value);
                }
                else {
                    double value = dr.getValues().getDouble(column);
                    writer.println(value);
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            succeeded = false;
            errorMessage = ex.getMessage();
        }
    }

    public String getExtension(int index) throws Exception {
        if (index == 0) return _st[0];
        else return _st[1];
    }

    public boolean hasSource(int index) throws Exception  {
        if (index == 0) return source != null;
        else return false;
    }

    @Override
    public Dataset getSource(int index) throws Exception {
        if (index == 0) return source;
        else return null;
    }

    private static final String[] _st;

    // decodes the string table
    static
    {
        String[] obfuscationPair = new String[9];
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        goThere: for (;;)
        {
            int previousCase = nextCase;
            char[] chars = encoded.toCharArray();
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
