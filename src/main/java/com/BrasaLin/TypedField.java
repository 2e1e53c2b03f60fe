/*
 * Describes a named, typed field with a unit and a description. One constructor takes the type
 * directly. The other trims four strings and maps the type name to Int, Float or Double by
 * comparing it with entries of the static string table, which happens only while RuntimeFlags.mode
 * is 0.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class TypedField {
    public TypedField(String name, String unit, DataType dataType) {
        this.name = name;
        this.unit = unit;
        this.dataType = dataType;
    }

    public TypedField(String nameValue, String dataTypeValue, String descriptionValue, String units) {
        int mode = RuntimeFlags.mode;
        // Because every argument is trimmed, a null argument makes this constructor throw
        // NullPointerException.
        this.name = nameValue.trim();
        this.unit = units.trim();
        this.description = descriptionValue.trim();
        String dataTypeString = dataTypeValue.trim();
        // Int is the fallback: an unmatched type name, or any nonzero mode, keeps Int and prints a
        // table message followed by the name.
        this.dataType = DataType.Int;
        if (mode == 0 && dataTypeString.equals(strings[2])) { this.dataType = DataType.Int; } else
            if (mode == 0 && dataTypeString.equals(strings[0])) { this.dataType = DataType.Float; } else
                if (mode == 0 && dataTypeString.equals(strings[3])) { this.dataType = DataType.Double; } else {
                    System.out.println(strings[1]+dataTypeString);
                }
    }

    /**
     * These defaults supply the description for the three-argument constructor, which never sets
     * it.
     */
    public String name = "";
    public DataType dataType = DataType.Int;
    public String unit = "";
    public String description = "";

    private static final String[] strings;
    // decodes the XOR-encoded string table
    static {
        String[] decrypted = new String[4];
        for (int n = 0; n < decrypted.length; n++) {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++) {
                int k;
                switch (i % 5) {
                    case 0: k = 35; break;
                    case 1: k = 21; break;
                    case 2: k = 8; break;
                    case 3: k = 112; break;
                    default: k = 37; break;
                }
                c[i] = (char) (c[i] ^ k);
            }
            decrypted[n] = new String(c).intern();
        }
        strings = decrypted;
    }

}
