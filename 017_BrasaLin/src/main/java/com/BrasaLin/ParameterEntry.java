/*
 * Holds one named setting for a ParameterBinder: its flags, unit and description, plus a label
 * name and a data name made by appending fixed suffixes to the base name.
 */
package com.BrasaLin;

public class ParameterEntry
{
    ParameterBinder owner;
    public SettingsFlags settingsFlags;
    public String name;
    public String labelName;
    public String dataName;
    public String unit;
    public String description;
    
    private static final String[] strings;
    // decodes the obfuscated string table
    static {
        final String[] array = new String[2];
        String s = "";
        int n = -1;
    decoding:
        while (true) {
            final char[] charArray = s.toCharArray();
            for (int index = 0; index < charArray.length; index++) {
                // Each character is XORed with the five-character key, which repeats by index
                // modulo 5.
                charArray[index] ^= "0?\u0011%J".charAt(index % 5);
            }
            final String s2 = new String(charArray).intern();
            // n starts at -1, so the first pass fills slot 0 and sets n to 0; the second pass
            // fills slot 1, publishes the array and exits the loop.
            switch (n) {
                default: {
                    array[0] = s2;
                    s = "";
                    n = 0;
                    continue;
                }
                case 0: {
                    array[1] = s2;
                    strings = array;
                    break decoding;
                }
            }
        }
    }
    
    public ParameterEntry(final ParameterBinder owner, final String s, final SettingsFlags settingsFlags, final String s2, final String s3) {
        final int guard = TableScrollPane.columnResizeGuard;
        this.owner = owner;
        this.settingsFlags = settingsFlags;
        this.name = s;
        this.labelName = s + ParameterEntry.strings[1];
        this.dataName = s + ParameterEntry.strings[0];
        this.unit = s2;
        this.description = s3;
        // If TableScrollPane.columnResizeGuard was nonzero on entry, each construction adds one to
        // AppContext.guardCounter.
        if (guard != 0) {
            final int count = AppContext.guardCounter;
            AppContext.guardCounter = count + 1;
        }
    }
}
