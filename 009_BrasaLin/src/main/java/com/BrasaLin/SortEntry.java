/*
 * Holds one column's naming, type, sort and display settings, and renders header and subHeader
 * through a format string from a two-entry table. The static block fills that table by XORing each
 * character with a five-step repeating key.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.BrasaLin.Echos.XtType;

public class SortEntry {
        @Override
        public String toString() {
            try {
                // If the format string fails, for example on a bad pattern, the fallback entry
                // strings[0] is returned instead.
                return String.format(strings[1], header, subHeader);
            } catch (Exception ex) {
                return strings[0];
            }
        }

        public String name = "";
        public DataType type = DataType.Int;
        public ColumnKind kind = ColumnKind.None;
        public int index = 0;
        /**
         * These initializers can read strings even though it is declared below, because static
         * initialization finishes before any instance is built.
         */
        public String header = strings[0];
        public String subHeader = strings[0];
        public DataType valueType = DataType.Int;
        public int valueIndex = 0;
        public DataType sortType = DataType.Int;
        public boolean ascending = false;
        public boolean visible = true;
        public double weight;
        protected String prefix = "", suffix = "";
        public int column = -1;
        public XtType xtType = XtType.XtTypeUnknown;
        public int order = -1;
    private static final String[] strings;
    static {
        String[] table = new String[2];
        String s = "";
        {
            char[] data = s.toCharArray();
            for (int i = 0, len = data.length; i < len; i++)
                data[i] ^= (char) (i % 5 == 0 ? 81 : i % 5 == 1 ? 12 : i % 5 == 2 ? 85 : i % 5 == 3 ? 39 : 14);
            s = new String(data).intern();
        }
        table[0] = s;
        s = "";
        {
            char[] data = s.toCharArray();
            for (int i = 0, len = data.length; i < len; i++)
                data[i] ^= (char) (i % 5 == 0 ? 81 : i % 5 == 1 ? 12 : i % 5 == 2 ? 85 : i % 5 == 3 ? 39 : 14);
            s = new String(data).intern();
        }
        table[1] = s;
        strings = table;
    }
    }
