/*
 * Keeps an ordered list of header columns, each named by a table and a column that are matched
 * without regard to case. Entries are only appended or cleared all at once, so an entry's position
 * is the index that addEntry returns and that its Index field records. Lookup comes in two forms:
 * one reports a miss as -1, the other throws an exception naming table.column, which
 * getPreferredType relies on. createExactCopy builds an independent dictionary with fresh Entry
 * objects.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;

import java.util.ArrayList;

public class EnsembleHeaderDictionary {

    protected ArrayList<Entry> m_entries = new ArrayList<Entry>();

    public int size() {
        return m_entries.size();
    }

    public Entry getEntry(int index) {
        // Throws for an index outside 0..size()-1.
        return m_entries.get(index);
    }

    /**
     * Index of the entry for the given table and column, or -1 when the dictionary has none
     */
    public int getEntryIndex_ReturnInvalid(String table, String column) {
        // Linear scan in insertion order; the first match is returned, and addEntry keeps names
        // unique so there is at most one.
        for (int i = 0; i < m_entries.size(); i++) {
            Entry e = m_entries.get(i);
            if (e.Table.equalsIgnoreCase(table) && e.Column.equalsIgnoreCase(column))
                return i;
        }
        return -1;
    }

    /**
     * Index of the entry for the given table and column; fails when the dictionary has none
     */
    public int getEntryIndex(String table, String column) throws Exception {
        int index = getEntryIndex_ReturnInvalid(table, column);
        if (index < 0)
            throw new Exception(table + "." + column);
        return index;
    }

    /**
     * Type of the entry for the given table and column; fails when the dictionary has none
     */
    public DataType getPreferredType(String table, String column) throws Exception {
        return m_entries.get(getEntryIndex(table, column)).PreferredType;
    }

    public boolean containsEntry(String table, String column) {
        return getEntryIndex_ReturnInvalid(table, column) >= 0;
    }

    /**
     * Adds an entry for the given table and column, or returns the index of the existing one
     */
    public int addEntry(String table, String column, DataType type) {
        return addEntry(table, column, type, 1);
    }

    /**
     * Repeating a table and column returns the existing index and changes nothing, so adding X.Y
     * as one type after X.Y as another keeps the first type and array length.
     */
    public int addEntry(String table, String column, DataType type, int arrayLength) {
        int index = getEntryIndex_ReturnInvalid(table, column);
        if (index >= 0)
            return index;
        // The new Index is the size before adding, so it equals the entry's position: the third
        // entry added gets 2.
        m_entries.add(new Entry(table, column, type, m_entries.size(), arrayLength));
        return m_entries.size() - 1;
    }

    public void clear() {
        m_entries.clear();
    }

    public EnsembleHeaderDictionary createExactCopy() {
        EnsembleHeaderDictionary copy = new EnsembleHeaderDictionary();
        for (Entry e : m_entries) {
            Entry c = e.createExactCopy();
            // Entry.createExactCopy leaves the connected column fields at their constructor
            // values, so they are carried over here.
            c.ConnectedColumnIndex = e.ConnectedColumnIndex;
            c.ConnectedColumnType = e.ConnectedColumnType;
            copy.m_entries.add(c);
        }
        return copy;
    }

    public static class Entry {
        public Entry(String table, String column, DataType colType, int index) {
            Index = -999999;
            // Without an assignment the connected column stays at index -999 with a null type.
            ConnectedColumnIndex = -999;
            ArrayLength = 1;
            Table = table;
            Column = column;
            PreferredType = colType;
            Index = index;

            if (Column.equals(S2)) {
            } else if (Column.equals(S1)) {
            } else ;
        }

        /**
         * Same as the four-argument form, except that the given array length replaces the default
         * of 1.
         */
        public Entry(String table, String column, DataType colType, int index, int arrayLength) {
            Index = -999999;
            ConnectedColumnIndex = -999;
            ArrayLength = 1;
            Table = table;
            Column = column;
            PreferredType = colType;
            Index = index;
            ArrayLength = arrayLength;
            if (Column.equals(S2)) {
            } else if (Column.equals(S1)) {
            } else ;
        }

        public String Table;
        public String Column;
        public DataType PreferredType;
        public int Index;
        public DataType ConnectedColumnType;
        public int ConnectedColumnIndex;
        /**
         * Defaults to 1, as set by the four-argument constructor.
         */
        public int ArrayLength;

        public Entry createExactCopy() {
            // Only table, column, type, index and array length carry over; the dictionary copy
            // adds the connected column fields.
            Entry copy = new Entry(Table, Column, PreferredType, Index, ArrayLength);
            return copy;
        }

        private final static String[] strings = { "", "" };
        private final static String S1 = strings[0];
        private final static String S2 = strings[1];
    };
}
