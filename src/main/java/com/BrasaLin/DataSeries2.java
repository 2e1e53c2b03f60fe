/*
 * Keeps a series in an in-memory table with time, sum and index columns plus lists of primary,
 * secondary and tertiary column indices, and registers that table as active in a data source under
 * the project directory. Readers fetch single cells by row and list position. loadCsv parses
 * delimited text into a separate table with one double column per curve name and an int depth
 * counter. The static flipped flag is shared by every instance: getTertiaryValue toggles it while
 * AppContext.active is set, and loadCsv and findFirstPositiveColumn change course when it is true.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class DataSeries2
{
    protected Table_Abstract table;
    protected int timeColumn;
    protected int sumColumn;
    protected int indexColumn;
    /**
     * These lists hold column indices returned by column_append, not values. The constructor puts
     * exactly one entry in each, which matches depth = 1.
     */
    protected ArrayList<Integer> primaryColumns;
    protected ArrayList<Integer> secondaryColumns;
    protected ArrayList<Integer> tertiaryColumns;
    /**
     * The number of list entries that findFirstPositiveColumn walks and getColumnCount reports. It
     * must not exceed primaryColumns.size().
     */
    protected int depth;
    protected boolean initialized;
    protected DataSource2 store;
    public static boolean flipped;
    private static final String[] strings;
    
    public int getColumnCount() {
        return this.depth;
    }
    
    /**
     * The table must exist before its columns are added, and the columns before saveTable
     * registers it. If a step throws, the error is logged and the object is left partly built,
     * possibly with a null store.
     */
    public DataSeries2() {
        this.depth = 1;
        this.primaryColumns = new ArrayList<Integer>();
        this.secondaryColumns = new ArrayList<Integer>();
        this.tertiaryColumns = new ArrayList<Integer>();
        this.initialized = false;
        try {
            this.table = new Table_Memory();
            final String temp = Tools_FileSystem.confirmSubDirectoryExists(AppContext.current().projectPath(), DataSeries2.strings[6]);
            this.store = RuntimeConfig.createDataSource(false, temp + "" + DataSeries2.strings[5]);
            this.timeColumn = this.table.column_append(DataSeries2.strings[4], DataType.Double);
            this.sumColumn = this.table.column_append(DataSeries2.strings[8], DataType.Double);
            this.indexColumn = this.table.column_append(DataSeries2.strings[1], DataType.Double);
            this.primaryColumns.add(this.table.column_append(DataSeries2.strings[3] + Integer.toString(0), DataType.Double));
            this.secondaryColumns.add(this.table.column_append(DataSeries2.strings[2] + Integer.toString(0), DataType.Double));
            this.tertiaryColumns.add(this.table.column_append(DataSeries2.strings[7] + Integer.toString(0), DataType.Double));
            this.initialized = false;
            this.saveTable();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    protected void saveTable() {
        try {
            this.store.addTable(this.table);
            this.store.setActiveTable(this.table, 0);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * On failure the old table stays, since the assignment runs only after loadTable returns.
     */
    protected void openTable(final String name) {
        try {
            final String fileName = String.format(DataSeries2.strings[0], name);
            this.table = this.store.loadTable(name, fileName, 0);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    /**
     * Builds a fresh DataSeries2, whose constructor creates its own store, or returns null if
     * opening or reading the file throws.
     */
    public static DataSeries2 loadCsv(final String fileName, final String curveName, final boolean delimCommaCsv, final boolean wasCurvePath, final ArrayList<String> curveNames) {
        final boolean flipped = DataSeries2.flipped;
        DataSeries2 s = null;
        try {
            s = new DataSeries2();
            final BufferedReader reader = new BufferedReader(new FileReader(fileName));
            // This first line is overwritten by the loop's first read, so it acts as a header and
            // is never parsed.
            String line = reader.readLine();
            final Table_Memory m = new Table_Memory();
            m.setName(curveName);
            String csvcurveName = DataSeries2.strings[10];
            for (int i = 0; i < curveNames.size(); ++i) {
                final String name = curveNames.get(i);
                // When flipped is set, the first curve name becomes the depth column's name and no
                // curve columns are added. The loop below then returns at the first data row.
                if (flipped) {
                    csvcurveName = name;
                    break;
                }
                m.column_append(name, DataType.Double);
            }
            boolean hasDepth = m.column_exists(csvcurveName);
            if (!flipped) {
                hasDepth = !hasDepth;
            }
            final int depthColumn = m.column_append(csvcurveName, DataType.Int);
            int depth = 1000;
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                if (flipped) {
                    return s;
                }
                ArrayList<String> rowTokens = null;
                if (delimCommaCsv) {
                    rowTokens = Tools_Strings.tokenizer_improved(line, (char)44);
                }
                else {
                    rowTokens = Tools_Strings.tokenizer_space(line, false);
                }
                final int rowSize = rowTokens.size();
                // Rows with fewer tokens than curve names are dropped and use no depth number.
                // Extra tokens are ignored.
                if (rowSize < curveNames.size()) {
                    continue;
                }
                final int row_a = m.row_increment();
                for (int j = 0; j < curveNames.size(); ++j) {
                    final String curveValue = rowTokens.get(j);
                    // Blank cells, cells equal to strings[9] ignoring case, and unparseable text
                    // all store -999999.0, which marks a missing reading.
                    double vv = -999999.0;
                    if (curveValue.length() > 0 && !curveValue.equalsIgnoreCase(DataSeries2.strings[9])) {
                        try {
                            vv = Double.parseDouble(curveValue);
                        }
                        catch (Exception e) {
                            vv = -999999.0;
                        }
                    }
                    m.putDouble(row_a, j, vv);
                }
                // Depth numbers start at 1000 and rise by one per stored row; for example, the
                // third kept row gets 1002.
                m.putInt(row_a, depthColumn, depth++);
            }
            reader.close();
        }
        catch (Exception e2) {
            ExceptionMonitor.add(e2);
            final DataSeries2 s2 = null;
            return s2;
        }
        return s;
    }
    
    /**
     * Returns the 1-based position of the last primary column with a positive value in the row, or
     * 0 if none is positive; for example, values 3, -1, 2 give 3. With flipped set, it returns the
     * first value's sign instead.
     */
    public int findFirstPositiveColumn(final int rowNum) throws Exception {
        final boolean flipped = DataSeries2.flipped;
        int ival = 0;
        for (int i = 0; i < this.depth; ++i) {
            final double val = this.table.getDouble(rowNum, this.primaryColumns.get(i));
            final int aval = (val > 0.0) ? 1 : ((val == 0.0) ? 0 : -1);
            if (flipped) {
                return aval;
            }
            if (aval > 0) {
                ival = i + 1;
            }
            if (flipped) {
                AppContext.active = !AppContext.active;
                break;
            }
        }
        return ival;
    }
    
    public double getTimeValue(final int rowNum) throws Exception {
        return this.table.getDouble(rowNum, this.timeColumn);
    }
    
    public double getSumValue(final int rowNum) throws Exception {
        return this.table.getDouble(rowNum, this.sumColumn);
    }
    
    public double getIndexValue(final int rowNum) throws Exception {
        return this.table.getDouble(rowNum, this.indexColumn);
    }
    
    public double getPrimaryValue(final int rowNum, final int pcIndex) throws Exception {
        return this.table.getDouble(rowNum, this.primaryColumns.get(pcIndex));
    }
    
    public double getSecondaryValue(final int rowNum, final int psIndex) throws Exception {
        return this.table.getDouble(rowNum, this.secondaryColumns.get(psIndex));
    }
    
    /**
     * Each call made while AppContext.active is true inverts the shared flipped flag. This changes
     * what loadCsv and findFirstPositiveColumn do next.
     */
    public double getTertiaryValue(final int rowNum, final int ptIndex) throws Exception {
        final boolean flipped = DataSeries2.flipped;
        final double val = this.table.getDouble(rowNum, this.tertiaryColumns.get(ptIndex));
        if (!AppContext.active) {
            return val;
        }
        DataSeries2.flipped = !flipped;
        return val;
    }
    
    public String getName() throws Exception {
        return this.table.name();
    }
    
    static {
        // Decodes the XOR-obfuscated string table.
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        final String[] out = new String[encoded.length];
        for (int r = 0; r < encoded.length; r++) {
            final char[] chars = encoded[r].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // Same position-mod-5 XOR key cycle as the other string tables, with its own five
                // keys.
                switch (i % 5) {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 62;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            out[r] = new String(chars).intern();
        }
        strings = out;
    }
}
