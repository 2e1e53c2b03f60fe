/*
 * A selectable Geometry-category tab. Its type name, category and display name come from a string
 * table that is filled once when the class loads.
 */
package com.BrasaLin;

public class GeometryLayer extends ConflictTabbedPane implements TabInfo {
    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public String getTypeName() {
        return strings[0];
    }

    @Override
    public String getCategory() {
        return strings[1];
    }

    @Override
    public String getDisplayName() {
        return strings[2];
    }

    private static final String[] strings;
    public GeometryLayer() {
        // strings is already filled here because the static initializer runs before any instance
        // exists. Index 1 is both the second super argument and the value getCategory returns.
        super(AppContext.current().owner(), strings[1], Category.Geometry);
    }

    static {
        // Decodes the XOR-obfuscated string table.
        final String[] encoded = { "", "", "" };
        final String[] out = new String[encoded.length];
        for (int r = 0; r < encoded.length; r++) {
            final char[] chars = encoded[r].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                // Each character is XORed with a key picked by its position mod 5, so the five
                // keys repeat along the string. For example, position 7 uses 7 % 5 = 2, which is
                // key 5.
                switch (i % 5) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 39;
                        break;
                    default:
                        key = 90;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            out[r] = new String(chars).intern();
        }
        strings = out;
    }

}
