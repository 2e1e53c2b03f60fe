package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;

public class EnsembleHeaderDictionary {

    public static class Entry {
        public Entry(String table, String column, DataType colType, int index) {
            Index = -999999;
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
        public int ArrayLength;

        public Entry createExactCopy() {
            Entry copy = new Entry(Table, Column, PreferredType, Index, ArrayLength);
            return copy;
        }

        private final static String[] strings = { "", "" };
        private final static String S1 = strings[0];
        private final static String S2 = strings[1];
    };
}
