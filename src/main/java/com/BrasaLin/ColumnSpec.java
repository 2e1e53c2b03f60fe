/*
 * Describes one column through public fields for name, description, length limit, two data types
 * and several flags. The constructor gives every instance the same defaults: name and description
 * from a static table, length 73, Int types and all flags false. precision is never assigned and
 * keeps Java's default of 0, so callers set the fields they need afterwards.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnSpec
{
    public String name;
    public String description;
    public int maxLength;
    public DataType dataType;
    public boolean nullable;
    public boolean indexed;
    public boolean visible;
    public boolean editable;
    public int precision;
    public DataType secondaryType;
    public boolean sorted;
    public boolean unique;

    public ColumnSpec()
    {
        name = strings[1];
        description = strings[0];
        maxLength = 73;
        dataType = DataType.Int;
        nullable = false;
        indexed = false;
        visible = false;
        editable = false;
        secondaryType = DataType.Int;
        sorted = false;
        unique = false;

        // Only instances built while countEnabled is true are counted; it starts false, so nothing
        // is counted until a caller sets it.
        if (countEnabled)
            AppContext2.counter++;
    }

    public static boolean countEnabled = false;
    private static final String[] strings;

    /**
     * Runs once at class load, before any constructor reads strings; interning means every
     * ColumnSpec shares the same name and description String objects.
     */
    static
    {
        // Entries are stored XOR-encoded with a repeating five-value mask
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int c = 0; c < chars.length; c++)
            {
                int mask;
                switch (c % 5)
                {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[c] = (char)(chars[c] ^ mask);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
