/*
 * Describes one parameter: its key, label, order, size, two data types and a set of flags, all
 * given fixed defaults by the constructor.
 */
package com.BrasaLin;

public class ParamSpec {
    public String key, label;
    public int order, defaultSize;
    public com.SoldeBex.Data.DataType valueType, defaultType;
    public boolean required, persistent, editable, displayed, readOnly, hidden;
    public static boolean invertFlag;

    private static final String[] STRINGS = decode(new String[] {"", ""});

    /**
     * While the static invertFlag is set, each new instance flips the shared AppContext.toggled
     * flag, so the number of constructions decides that flag's value.
     */
    public ParamSpec() {
        boolean invert = invertFlag;
        key = STRINGS[1]; label = STRINGS[0]; defaultSize = 73;
        valueType = com.SoldeBex.Data.DataType.Int; defaultType = com.SoldeBex.Data.DataType.Int;
        required = false; persistent = false; editable = false; displayed=false;
        readOnly = false; hidden=false;
        if(invert)
            AppContext.toggled = !AppContext.toggled;
    }

    /**
     * Each character is XORed with key[i % 5], and each result is interned.
     */
    private static String[] decode(String[] encoded) {
        int[] key = {60, 106, 29, 43, 81};
        String[] result = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            result[n] = new String(chars).intern();
        }
        return result;
    }
}   // end ParamSpec class
