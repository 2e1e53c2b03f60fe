/*
 * Tab pane for the Geometry category that also describes itself through Describable. Its label,
 * units and value text come from a fixed table of three strings, and isAvailable always returns
 * true. The constructor passes the application's column manager, the units string and
 * Category.Geometry to ConflictTabbedPane.
 */
package com.BrasaLin;

public class GeometryTool extends ConflictTabbedPane implements Describable {

    @Override
    public String getLabel() {
        return strings[2];
    }

    @Override
    public String getUnits() {
        return strings[1];
    }

    @Override
    public String getValueText() {
        return strings[0];
    }

    @Override
    public boolean isAvailable() {
        return true;
    }


    public GeometryTool() {

        // The string that getUnits returns is also passed to the superclass, so changing that
        // table entry changes both.
        super(AppController.instance().columnManager(), strings[1], Category.Geometry);

    }

    private static final String[] strings;

    // Decodes the obfuscated string table
    static
    {
        // Entries are turned into text by XOR against a five-value key that repeats by character
        // position; indices follow the getters: 0 is the value text, 1 the units, 2 the label.
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 14;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
