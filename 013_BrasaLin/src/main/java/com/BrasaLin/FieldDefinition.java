/*
 * Describes one field by name, default value, description and data type. The first constructor
 * takes the type directly. The second trims its text arguments and picks Int, Float or Double by
 * comparing the type text with entries of the static string table, keeping Int when nothing
 * matches.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class FieldDefinition {
    public String name;
    public DataType type = DataType.Int;
    public String defaultValue;
    public String description;

    public FieldDefinition(String name, String defaultValue, DataType type) {
        this.name = "";
        this.type = DataType.Int;
        this.defaultValue = "";
        this.description = "";
        this.name = name;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    public FieldDefinition(String name, String typeText, String descriptionText, String defaultText) {
        int bypass = TableSetting.bypass;
        this.name = "";
        this.type = DataType.Int;
        this.defaultValue = "";
        this.description = "";
        // trim() is called on every text argument, so none of them may be null.
        this.name = name.trim();
        this.defaultValue = defaultText.trim();
        this.description = descriptionText.trim();
        String typeName = typeText.trim();
        this.type = DataType.Int;
        // The type checks run only when TableSetting.bypass is zero; otherwise the type stays Int
        // and the message below is printed.
        if (bypass == 0) {
            if (typeName.equals(strings[1])) {
                this.type = DataType.Int;
                // Each match returns at once, so the message at the end is printed only for type
                // text that matched none of the three entries.
                return;
            }
            if (typeName.equals(strings[0])) {
                this.type = DataType.Float;
                return;
            }
            if (typeName.equals(strings[2])) {
                this.type = DataType.Double;
                return;
            }
        }
        // Prints a fixed message followed by the unmatched type text; the field keeps the Int type
        // set above.
        System.out.println(strings[3] + typeName);
    }

    private static final String[] strings;

    // XOR-decoded string table
    static {
        String[] encoded = { "", "", "", "" };
        String[] arrstring = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] arrc = encoded[n].toCharArray();
            for (int i = 0; i < arrc.length; ++i) {
                arrc[i] = (char) (arrc[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 10 : 84) : 109) : 19) : 46));
            }
            arrstring[n] = new String(arrc).intern();
        }
        strings = arrstring;
    }
}
