/*
 * Swing combo box of three usage choices that reports the chosen entry as a PolygonUsage by its
 * position, keeping the owner given at construction.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.PolygonUsage;

import javax.swing.JComboBox;

public class UsageComboBox extends JComboBox<String>
{
    final UsageOwner owner;
    public UsageComboBox(UsageOwner owner)
    {
        super();
        this.owner=owner;
        // The order of these calls fixes the mapping in getSelectedUsage: the first item added is
        // index 0 and so PolygonUsage.values()[0], the next index 1, and so on.
        addItem(strings[1]); addItem(strings[2]); addItem(strings[0]);
    }
    /**
     * Needs a selection, because getSelectedIndex gives -1 when none is made. PolygonUsage must
     * declare its constants in the same order as the items.
     */
    public PolygonUsage getSelectedUsage() {return PolygonUsage.values()[getSelectedIndex()];}

    private static final String[] strings;
    static {String[] encoded = {"", "", ""};
        String[] decoded = new String[3]; char[] charArray; char currentChar;
        for (int decodedIndex = 0; decodedIndex < decoded.length; decodedIndex++) {
            charArray = encoded[decodedIndex].toCharArray();
            for (int keyOffset = 0; keyOffset < charArray.length; keyOffset++) {
                currentChar = charArray[keyOffset];
                switch (keyOffset % 5) {case 0: charArray[keyOffset] = (char) (currentChar ^ 114); break; case 1: charArray[keyOffset] = (char) (currentChar ^ 119); break; case 2: charArray[keyOffset] = (char) (currentChar ^ 90); break; case 3: charArray[keyOffset] = (char) (currentChar ^ 55); break; default: charArray[keyOffset] = (char) (currentChar ^ 108); break;}
            }
            decoded[decodedIndex] = String.valueOf(charArray).intern();
        }
        strings = decoded;}
}
