/*
 * A combo box of three usage labels whose selection maps straight to a PolygonUsage constant by
 * position, so the order in which items are added defines the mapping.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

/**
 * Polygon usage combo box.
 */
public class PolygonUsageBox2 extends JComboBox<String>
{
    /** Owner of class. */
    final GlobalFlags owner;

    /**
     * Constructor.
     */
    public PolygonUsageBox2(GlobalFlags owner)
    {
        super();

        this.owner = owner;

        // Rows are added as table entries 0, 2, 1, so row 1 shows strings[2] and yields the enum
        // constant at ordinal 1.
        addItem(strings[0]);
        addItem(strings[2]);
        addItem(strings[1]);
    }

    /**
     * Gets selected usage.
     * @return Returns selected usage.
     */
    public PolygonUsage getSelectedUsage()
    {
        // The selected row index is used directly as the ordinal. With no selection,
        // getSelectedIndex returns -1 and indexing the values array throws, and this method does
        // not catch it.
        return PolygonUsage.values()[getSelectedIndex()];
    }
    private final static String[] strings;
    static
    {
        // Strings are stored XOR-encoded with a five-value key.
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 59;
                        break;
                    case 2:
                        key = 125;
                        break;
                    case 3:
                        key = 34;
                        break;
                    default:
                        key = 71;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
