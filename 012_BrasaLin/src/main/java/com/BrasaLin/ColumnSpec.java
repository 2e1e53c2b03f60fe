/*
 * Holds the settings for one table column: name, data type, source and target positions, and
 * display options, all as public fields that the constructor sets to defaults. The default name
 * comes from a class-level string that is built once in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnSpec {

    public String name;
    public DataType type;
    public int sourceColumn;
    public int targetColumn;
    public boolean enabled;

    public DataType preferredType;

    public int width;

    public boolean required;

    public boolean hidden;

    public int order;

    public ColumnSpec() {
        // The mode flag is read once. When it is nonzero, each construction flips the shared
        // toggled flag, so two constructions leave it as it was.
        int mode = ModeFlags.mode;
        name = lookupText;
        type = DataType.Int;
        // -1 marks a column that is not yet mapped to a source or target position.
        sourceColumn = -1;
        targetColumn = -1;
        enabled = true;
        this.preferredType = DataType.Int;

        this.width = 100;
        this.required = false;
        this.hidden = false;
        this.order = -9999;
        if (mode != 0) {
            SharedFlags.toggled = !SharedFlags.toggled;
        }
    }
    /**
     * Built once at class load by XOR-ing each character with a key picked by its position modulo
     * 5, then interned.
     */
    private static final String lookupText;

    static {
        String lookupString = "";
        char[] lookupChars = lookupString.toCharArray();
        int lookupLength;
        String lookupResult;
        lookupLength = lookupChars.length;
        for (int i = 0; i < lookupLength; i++) {
            int modResult = i % 5;
            int xorValue;
            switch (modResult) {
                case 0:
                    xorValue = 0x1A;
                    break;
                case 1:
                    xorValue = 0x4C;
                    break;
                case 2:
                    xorValue = 0x54;
                    break;
                case 3:
                    xorValue = 0x49;
                    break;
                default:
                    xorValue = 0x60;
                    break;
            }
            lookupChars[i] = (char) (lookupChars[i] ^ xorValue);
        }
        lookupResult = new String(lookupChars);
        lookupResult = lookupResult.intern();
        lookupText = lookupResult;
    }
}
