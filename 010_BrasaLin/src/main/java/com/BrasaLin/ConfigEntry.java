/*
 * Holds one configuration entry's public settings and gives them fixed defaults in the
 * constructor. Both DataType fields start as Int, priority starts at 73, every boolean starts
 * false, and label and title come from the class's string table. The static block fills that table
 * while the class initialises, before any constructor can index it. If instanceCount is nonzero
 * when an entry is built, ExceptionMonitor.a is incremented.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.SoldeBex.Data.DataType;

public class ConfigEntry {
    public boolean active;
    public boolean enabled;
    public int priority;
    public String label;
    public static int instanceCount=0;
    public boolean ready;
    public int level;
    public DataType mode;
    public boolean stableFlag;
    public boolean selected;
    public DataType secondaryMode;
    public boolean visible;


    public ConfigEntry() {
        int nz = instanceCount;
        title = STRINGS[1];
        label = STRINGS[0];
        priority = 73;
        mode = DataType.Int;
        active = false;
        enabled = false;
        stableFlag = false;
        ready = false;
        secondaryMode = DataType.Int;
        selected = false;
        visible = false;
        if (nz!=0) {
            ExceptionMonitor.a = ExceptionMonitor.a + 1;
        }
    }

    // Strings are stored XOR-encoded with a five-character key.
    static
    {
        String[] encoded = { "", "" };
        char[] key = { 81, 75, 15, 58, 98 };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                // The key index wraps with the modulo, so position 7 uses key[2]; applying the
                // same XOR twice gives back the original characters.
                chars[pos] ^= key[pos % key.length];
            }
            // Interning makes equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    private static final String STRINGS[];

    public String title;
}
