/*
 * Builds an in-memory result table that lists source rows repeating an (id, group, alt) key, and
 * keeps an index of those keys so reference-table ranges can be looked up. The constructor does
 * all the work. It resolves column positions by name through the string table. If a required
 * column is missing, it stores an error text and returns early. Otherwise it scans every source
 * row, indexing the first row for each key and writing a result row for each later repeat. Callers
 * should check isReady and getError before using getResult or lookupValue, because ready is set
 * only after a complete scan.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class JoinedTableBuilder {
    /**
     * Becomes true only at the end of a successful constructor scan; error then still holds the
     * empty text set at construction, and otherwise it holds the string-table entry naming the
     * failed check.
     */
    protected boolean ready;
    protected String error;
    protected Table_Abstract source;
    protected Table_Abstract reference;
    protected Table_Abstract result;
    /**
     * Every column position starts at -9999, meaning absent; the optional alt and id/value
     * positions stay negative when the source lacks those columns, and readers test for >= 0
     * before using them.
     */
    protected int sourceIdColumn;
    protected int sourceGroupColumn;
    protected int sourceAltColumn;
    protected int sourceValueColumn;
    protected int referenceValueColumn;
    protected int referenceIdColumn;
    protected int referenceAltColumn;
    protected int referenceKeyColumn;
    protected int referenceGroupColumn;
    protected int referenceTypeColumn;
    /**
     * Maps an (id, group, alt) triple to the source row number of its first occurrence; filled by
     * the constructor and probed by lookupValue.
     */
    protected HashMap_Integers<Integer> index;
    /**
     * Resolves the integer name keys stored in the source table to the text written into result
     * rows.
     */
    protected HashMap_Integers<String> stringTable;
    /**
     * Entries are read only by fixed index, as column names, the result table name and error
     * texts.
     */
    private static final String[] STRING_TABLE;

    static {
        // Decodes the string table; each character is XOR-masked with a five-value key.
        String[] strings = new String[22];
        for (int entry = 0; entry < strings.length; entry++) {
            String encoded = "";
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 83;
                        break;
                    case 3:
                        key = 96;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[entry] = new String(chars).intern();
        }
        STRING_TABLE = strings;
    }

    public boolean isReady() {return this.ready;}
    public String getError() {return this.error;}
    public Table_Abstract getResult() {return this.result;}

    /**
     * Walks the reference row numbers in g in list order; the first row with k <= key <= its group
     * value and type <= 1 decides the result. The key's offset from k is added to that row's value
     * column, and the index is probed with (sourceValue, gn, alt). Example: k=100, group=110,
     * value=500, key=103 gives gn=503. Returns the stored source row, or -9999 when no row
     * qualifies or the probe misses.
     */
    public int lookupValue(ArrayList<Integer> g, int key) {
        int result = -9999;
        try {
            for (Integer rg : g) {
                int r = rg;
                int k = this.reference.getInt(r, this.referenceKeyColumn);
                int group = this.reference.getInt(r, this.referenceGroupColumn);
                int type = this.reference.getInt(r, this.referenceTypeColumn);
                int sourceValue = 0;
                int alt = 0;
                if (this.sourceValueColumn >= 0) {
                    // sourceValueColumn is a position in the reference table (set from the
                    // reference in the constructor); it stays 0 when the source had no id column,
                    // matching the id of 0 used when indexing.
                    sourceValue = this.reference.getInt(r, this.sourceValueColumn);
                }
                if (this.referenceAltColumn >= 0) {
                    alt = this.reference.getInt(r, this.referenceAltColumn);
                }
                // The first row whose range covers the key decides the result
                if (key >= k) {
                    if (key <= group) {
                        if (type <= 1) {
                            int posadds = key - k;
                            int gn = this.reference.getInt(r, this.referenceValueColumn);
                            gn += posadds;
                            if (this.index.containsKey(sourceValue, gn, alt)) {
                                result = this.index.get(sourceValue, gn, alt);
                                break;
                            }
                            // A qualifying row whose probe misses still ends the search, so later
                            // rows in g are never consulted.
                            result = -9999;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // The exception is logged and the result held so far is returned, which is -9999
            // unless a match was already found.
            ExceptionMonitor.add(ex);
        }
        return result;
    }
    public JoinedTableBuilder(Table_Abstract s, Table_Abstract r, HashMap_Integers<String> strings) {
        this.ready = false;
        this.error = "";
        this.sourceIdColumn = -9999;
        this.sourceGroupColumn = -9999;
        this.sourceAltColumn = -9999;
        this.sourceValueColumn = -9999;
        this.referenceValueColumn = -9999;
        this.referenceIdColumn = -9999;
        this.referenceAltColumn = -9999;
        this.referenceKeyColumn = -9999;
        this.referenceGroupColumn = -9999;
        this.referenceTypeColumn = -9999;
        // Created before the try block, so lookupValue always has a map even when construction
        // fails.
        this.index = new HashMap_Integers();

        try {
            this.stringTable = strings;
            this.source = s;
            this.reference = r;
            this.referenceKeyColumn = this.reference.column_indexOfColumn(STRING_TABLE[10]);
            this.referenceGroupColumn = this.reference.column_indexOfColumn(STRING_TABLE[13]);
            this.referenceTypeColumn = this.reference.column_indexOfColumn(STRING_TABLE[4]);
            // The result has seven columns: the key triple, then the current row's name and code,
            // then the first occurrence's name and code.
            this.result = new Table_Memory();
            this.result.setName(STRING_TABLE[3]);
            int rid = this.result.column_append(STRING_TABLE[0], DataType.Int);
            int rgroup = this.result.column_append(STRING_TABLE[11], DataType.Int);
            int ralt = this.result.column_append(STRING_TABLE[1], DataType.Int);
            int rname = this.result.column_append(STRING_TABLE[16], DataType.Text);
            int rcode = this.result.column_append(STRING_TABLE[15], DataType.Int);
            int rlabel = this.result.column_append(STRING_TABLE[2], DataType.Text);
            int rtype = this.result.column_append(STRING_TABLE[7], DataType.Int);
            // A group column in the source is mandatory; without it the code skips to the final
            // error assignment and ready stays false.
            if (this.source.column_exists(STRING_TABLE[11])) {
                if (!this.reference.column_exists(STRING_TABLE[17])) {
                    this.error = STRING_TABLE[8];
                    return;
                }
                if (!this.reference.column_exists(STRING_TABLE[5])) {
                    this.error = STRING_TABLE[19];
                    return;
                }
                this.sourceGroupColumn = this.source.column_indexOfColumn(STRING_TABLE[11]);
                this.referenceIdColumn = this.reference.column_indexOfColumn(STRING_TABLE[17]);
                this.referenceValueColumn = this.reference.column_indexOfColumn(STRING_TABLE[5]);
                // Reset to -9999 so that when the source has no alt column every row indexes with
                // alt 0.
                this.sourceAltColumn = -9999;
                this.referenceAltColumn = -9999;
                if (this.source.column_exists(STRING_TABLE[1])) {
                    if (!this.reference.column_exists(STRING_TABLE[12])) {
                        this.error = STRING_TABLE[9];
                        return;
                    }
                    this.sourceAltColumn = this.source.column_indexOfColumn(STRING_TABLE[1]);
                    this.referenceAltColumn = this.reference.column_indexOfColumn(STRING_TABLE[12]);
                }
                this.sourceIdColumn = -9999;
                this.sourceValueColumn = -9999;
                if (this.source.column_exists(STRING_TABLE[0])) {
                    if (!this.reference.column_exists(STRING_TABLE[6])) {
                        this.error = STRING_TABLE[18];
                        return;
                    }
                    this.sourceIdColumn = this.source.column_indexOfColumn(STRING_TABLE[0]);
                    this.sourceValueColumn = this.reference.column_indexOfColumn(STRING_TABLE[6]);
                }
                int sourceCodeColumn = this.source.column_indexOfColumn(STRING_TABLE[14]);
                int sourceNameColumn = this.source.column_indexOfColumn(STRING_TABLE[21]);
                int l = 0;
                while (l < this.source.row_count()) {
                    int id = 0;
                    int group = this.source.getInt(l, this.sourceGroupColumn);
                    int alt = 0;
                    if (this.sourceAltColumn >= 0) {
                        alt = this.source.getInt(l, this.sourceAltColumn);
                    }
                    if (this.sourceIdColumn >= 0) {
                        id = this.source.getInt(l, this.sourceIdColumn);
                    }
                    // A repeated key produces a result row pairing the first occurrence with this one
                    if (this.index.containsKey(id, group, alt)) {
                        // od is the first occurrence's row. Example: rows 2 and 7 share a key, so
                        // at l=7 the written row holds row 7's name and code plus row 2's name and
                        // code. A third occurrence pairs with row 2 again, since the index keeps
                        // only the first row.
                        int od = this.index.get(id, group, alt);
                        int codenamekey = this.source.getInt(od, sourceNameColumn);
                        int sourcecode = this.source.getInt(od, sourceCodeColumn);
                        String sourcename = (String)this.stringTable.get(codenamekey);
                        int targetnamekey = this.source.getInt(l, sourceNameColumn);
                        int targetcode = this.source.getInt(l, sourceCodeColumn);
                        String targetname = (String)this.stringTable.get(targetnamekey);
                        int targetrow = this.result.row_increment();
                        this.result.putInt(targetrow, rid, id);
                        this.result.putInt(targetrow, rgroup, group);
                        this.result.putInt(targetrow, ralt, alt);
                        this.result.putString(targetrow, rname, targetname);
                        this.result.putInt(targetrow, rcode, targetcode);
                        this.result.putString(targetrow, rlabel, sourcename);
                        this.result.putInt(targetrow, rtype, sourcecode);
                    } else {
                        // Only the first row for a key is stored; later repeats never overwrite
                        // it.
                        this.index.put(new Integer(l), id, group, alt);
                    }
                    ++l;
                }
                this.ready = true;
                return;
            }
            this.error = STRING_TABLE[20];
        }
        catch (Exception ex) {
            // The exception is logged; ready stays false, and error keeps whatever text it held
            // when the exception occurred.
            ExceptionMonitor.add(ex);
        }
    }
}
