/*
 * Holds the placement, text and data type of one member of an ItemGroup; the group is fixed at
 * construction, while every other field is public.
 */
package com;

import com.SoldeBex.Data.DataType;

public class Item {
    public boolean visible;
    public int x;
    public int y;
    public int width;
    public int height;
    public int order;
    public int depth;
    public String label;
    public String title;
    public String notes;
    public String tooltip;
    public DataType kind;
    final ItemGroup group;

    private static final String defaultTitle;

    static {
        // Decodes the XOR-masked default title.
        final char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its position modulo 5, so the key pattern
        // repeats every five characters; the interned result is shared by every new Item.
        for (int pos = 0; pos < chars.length; pos++) {
            final int key;
            switch (pos % 5) {
                case 0: {
                    key = 16;
                    break;
                }
                case 1: {
                    key = 90;
                    break;
                }
                case 2: {
                    key = 90;
                    break;
                }
                case 3: {
                    key = 125;
                    break;
                }
                default: {
                    key = 84;
                    break;
                }
            }
            chars[pos] = (char)(chars[pos] ^ key);
        }
        defaultTitle = new String(chars).intern();
    }

    /**
     * Position, size and order fields keep Java's zero defaults.
     */
    public Item(final ItemGroup group) {
        this.group = group;
        this.visible = false;
        this.title = Item.defaultTitle;
        this.notes = "";
        this.kind = DataType.Int;
    }
}
