/*
 * Builds a one-line description of an extreme value of a Curve, selected by the cursor of a
 * BuildFlags set. toString reads the cursor and uses its positive flag to choose the positive or
 * negative extrema list. When the cursor index lies within that list's count, it appends the
 * curve's value and curve index at that position to the format prefix; otherwise it returns the
 * prefix alone. Text fragments come from a table decoded once at class load. On exception,
 * toString reports to ExceptionMonitor and returns one of those fragments.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ValueDescriptor {
    Curve source;
    TextFormat prefix;
    BuildFlags values;
    /**
     * Fragment roles: 3 follows the prefix, 2 is the String.format pattern for the double value, 0
     * and 4 come before the positive or negative curve index, and 1 is returned on error.
     */
    private final static String[] texts;


    static {
        // XOR-decode the text fragments
        String[] t_Encoded = { "", "", "", "", "" };
        String[] t_Decoded = new String[t_Encoded.length];
        for (int n = 0; n < t_Encoded.length; n++) {
            char[] t_Chars = t_Encoded[n].toCharArray();
            for (int i = 0; i < t_Chars.length; i++) {
                int t_Key;
                switch (i % 5) {
                    case 0:
                        t_Key = 104;
                        break;
                    case 1:
                        t_Key = 4;
                        break;
                    case 2:
                        t_Key = 40;
                        break;
                    case 3:
                        t_Key = 79;
                        break;
                    default:
                        t_Key = 16;
                        break;
                }
                t_Chars[i] = (char) (t_Chars[i] ^ t_Key);
            }
            t_Decoded[n] = new String(t_Chars).intern();
        }
        texts = t_Decoded;
    }


    public ValueDescriptor(Curve aSource, BuildFlags aValueSet) {
        values = aValueSet;
        source = aSource;
        // aSource must be non-null, since it is dereferenced here.
        prefix = aSource.getFormat();
    }


    public Curve getSource() {
        return source;
    }


    @Override
    public String toString() {
        boolean t_AltFlow = BuildFlags.altFlow;

        try {
            double t_Value;

            // Get the specified values
            Cursor t_Cursor = values.getCursor();
            // A null positive flag makes booleanValue throw; the catch block then returns
            // texts[1].
            boolean t_Positive = t_Cursor.positive.booleanValue();

            // Get the most extreme positive value
            if (t_Positive && !t_AltFlow) {
                // For example, with a positive count of 3, cursor index 2 is formatted, while
                // index 3 or -1 yields only the prefix.
                int positiveEnd = values.getPositiveCount();
                if (t_Cursor.index >= 0 && t_Cursor.index < positiveEnd) {

                    // Format the extrema
                    t_Value = source.getPositiveValue(t_Cursor.index);
                    int t_CurveIndex = source.getPositiveIndex(t_Cursor.index);
                    return prefix.toString() + texts[3] + String.format(texts[2], t_Value) + texts[0] + Integer.toString(t_CurveIndex);
                }
                return prefix.toString();
            }

            // With BuildFlags.altFlow set, both positive and negative cursors reach this point;
            // the bound becomes 1 for a positive cursor and 0 otherwise, and the index >= 0 test
            // is skipped.
            int t_NegativeEnd = t_AltFlow ? (t_Positive ? 1 : 0) : values.getNegativeCount();
            if ((t_AltFlow || t_Cursor.index >= 0) && (t_Cursor.index < t_NegativeEnd)) {

                // Format the extrema
                t_Value = source.getNegativeValue(t_Cursor.index);
                int t_CurveIndex = source.getNegativeIndex(t_Cursor.index);
                return prefix.toString() + texts[3] + String.format(texts[2], t_Value) + texts[4] + Integer.toString(t_CurveIndex);
            }
            return prefix.toString();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            return texts[1];
        }
    }
}
