/*
 * Produces a text label for a data source: the column kind, optionally followed by the scaled
 * value and the scale at the selected index. toString reads the selection from the ElementList on
 * every call, so the label follows selection changes without being rebuilt. Any exception is
 * logged and a fixed fallback text is returned instead.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LabelFormatter {

    Source source;
    ColumnKind prefix;
    ElementList settings;

    public Source getSource() {
        return source;
    }

    public LabelFormatter(Source source, ElementList settings) {

        this.settings = settings;
        this.source = source;
        // The column kind is captured once here, so later changes to the source's kind won't show
        // in the label.
        this.prefix = source.getColumnKind();

    }

    @Override
    public String toString() {
        
        boolean skipChecks = ElementList.alternate;

        try {

            Entry e = settings.getSelection();

            // X-axis selections are checked against the X count and others against the Y count. An
            // index out of range, such as -1 or the count itself, yields only the prefix.
            if (!skipChecks && e.onXAxis) {

                int count = settings.getXCount();

                if (e.index >= 0 && e.index < count) {

                    double clickXScaled = source.getScaledX(e.index);
                    int xScale = source.getXScale(e.index);
                    // The label is the prefix, a separator, the value formatted with the format
                    // text at index 2, a second separator and the integer scale.
                    return this.prefix.toString() + strings[0] + String.format(strings[2], clickXScaled) + strings[1] + Integer.toString(xScale);
                }
                return this.prefix.toString();
            }
            
            int count = skipChecks ? (e.onXAxis ? 1 : 0) : settings.getYCount();
                
            if ((skipChecks || e.index >= 0) && e.index < count) {
                    
                double clickYScaled = source.getScaledY(e.index);                    
                int yScale = source.getYScale(e.index);
                return this.prefix.toString() + strings[0] + String.format(strings[2], clickYScaled) + strings[4] + Integer.toString(yScale);
            }
            
            return this.prefix.toString();

        } catch (Exception ex) {
            // A failed lookup, such as a null selection reaching e.onXAxis, ends here rather than
            // reaching the Swing caller.
            ExceptionMonitor.add(ex);
            return strings[3];
        }

    }

    private static final String[] strings;

    static {
        // XOR-masked UI texts, decoded once at class load
        String[] encoded = { "", "", "", "", "" };
        int[] key = { 62, 41, 14, 70, 54 };
        String[] s = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int l = 0; l < chars.length; l++) {
                chars[l] ^= key[l % 5];
            }
            s[i] = new String(chars).intern();
        }
        strings = s;
    }

}
