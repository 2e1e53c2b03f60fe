/*
 * Describes one table column as a bundle of public defaults for title, unit, width, data type,
 * precision and editing flags. The title and unit come from a small string table that is
 * XOR-decoded once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnDefinition {

    // String table, decoded at class load.
    private static final String[] strings = { decode(""), decode("") };

    /**
     * Reverses the encoding by XORing each character with one of five fixed keys picked by its
     * position modulo 5, so positions 0, 5, 10 share a key, then interns the result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The static table is filled during class initialisation, before any instance exists, so these
     * two initialisers always read decoded values.
     */
    public String title = strings[0];
    public String unit = strings[1];
    public int width = 73;
    public DataType dataType = DataType.Int;
    public boolean required = false;
    public boolean editable = false;
    public boolean sortable = false;
    public boolean hidden = false;
    /**
     * Has no initialiser, so it starts at zero.
     */
    public int precision;
    public DataType defaultType = DataType.Int;
    public boolean nullable = false;
    public boolean readOnly = false;

    public static int instanceCount = 0;
}
