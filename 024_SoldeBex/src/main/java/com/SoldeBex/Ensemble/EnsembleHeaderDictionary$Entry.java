/*
 * Holds one entry of an ensemble header dictionary: a table and column name, a preferred data
 * type, an index and an array length, plus a connected column index and type that callers assign
 * directly. The two constructors differ only in whether the array length is given. createExactCopy
 * rebuilds an entry through the five-argument constructor, so the connected fields come back at
 * their defaults. Entries are Serializable for Java serialization.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;

import java.io.Serializable;

public class EnsembleHeaderDictionary$Entry implements Serializable {

    public String Table;
    public String Column;
    public DataType PreferredType;
    /**
     * Both constructors overwrite this default, so no constructed entry keeps it.
     */
    public int Index = -999999;
    /**
     * No constructor sets this or ConnectedColumnType; they stay -999 and null until assigned.
     */
    public int ConnectedColumnIndex = -999;
    /**
     * Kept at 1 when the four-argument constructor is used.
     */
    public int ArrayLength = 1;
    
    public DataType ConnectedColumnType;

    /**
     * Both entries are decoded once, when the class initialises.
     */
    private final static String[] TEXTS = { decode(""), decode("") };
    
//-------------------------------------    
    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for(int i=0; i<chars.length; i++)
        {
            int key;
            // The key cycles with the position, for example index 7 gives 7 % 5 = 2 and key 39.
            switch(i % 5)
            {
                case 0: key = 42; break;
                case 1: key = 125; break;
                case 2: key = 39; break;
                case 3: key = 70; break;
                default: key = 108; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
//-------------------------------------    
    public EnsembleHeaderDictionary$Entry(String table, String column, DataType preferredType, int index) {
        // A null column makes the equals call below throw NullPointerException.
        Table = table;
        Column = column;
        PreferredType = preferredType;
        Index = index;

        // Counts matches against the reserved column names; the count is not used further
        int matches = 0;
        if( Column.equals(TEXTS[0]) )
            matches++;
        else if( Column.equals(TEXTS[1]) )
            matches++;
        if( matches == 0 )
            matches++;
    }
//----------------------------------    
    public EnsembleHeaderDictionary$Entry(String table, String column, DataType preferredType, int index, int arrayLength) {
        Table = table;
        Column = column;
        PreferredType = preferredType;
        Index = index;
        ArrayLength = arrayLength;

        // Counts matches against the reserved column names; the count is not used further
        int matches = 0;
        if( Column.equals(TEXTS[0]) )
            matches++;
        else if( Column.equals(TEXTS[1]) )
            matches++;
        if( matches == 0 )
            matches++;
    }

//----------------------------------    
    public EnsembleHeaderDictionary$Entry createExactCopy() {
        // ConnectedColumnIndex and ConnectedColumnType are not passed on, so the copy resets them
        // to -999 and null.
        return new EnsembleHeaderDictionary$Entry(Table, Column, PreferredType, Index, ArrayLength);
    }
}
