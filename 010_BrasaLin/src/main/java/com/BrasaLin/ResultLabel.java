/*
 * Builds a display label for a series: its title, followed by the value and row at the selected
 * index when the config's selection falls within range. The selection's primary flag picks whether
 * the primary or secondary side of the series is read, and the index is checked against the
 * config's matching count before the series is queried. The separators, number format and row
 * labels come from a static string table filled at class load. Any exception is logged through
 * ExceptionMonitor and a fixed fallback string is returned instead.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ResultLabel {
    Series model;
    SeriesTitle title;
    ConfigFlags config;
    private static final String[] strings;

    public ResultLabel(Series series, ConfigFlags config) {
        this.config = config;
        this.model = series;
        this.title = series.getTitle();
    }

    public Series getModel() {
        return this.model;
    }

    @Override
    public String toString() {
        // When ExceptionMonitor.a is nonzero, the primary branch is skipped and the secondary side
        // is read even if the selection is primary.
        boolean flag = ExceptionMonitor.a != 0;

        try {
            SelectionState pos = this.config.getSelection();
            if(pos.primary.booleanValue() && !flag) {
                int count = this.config.primaryCount();
                // Out-of-range indexes return the bare title; for example, with count 3 only
                // indexes 0 to 2 add value and row, while -1 or 3 do not.
                if(pos.index >= 0 && pos.index < count) {
                    double value = this.model.primaryValue(pos.index);
                    int row = this.model.primaryRow(pos.index);
                    // strings[0] is the format pattern applied to the value, strings[4] separates
                    // it from the title, and strings[3] precedes the row number on this primary
                    // path.
                    return this.title.toString() + strings[4] + String.format(strings[0], new Object[]{Double.valueOf(value)}) + strings[3] + Integer.toString(row);
                }
                return this.title.toString();
            }

            int count = this.config.secondaryCount();
            if(pos.index >= 0 && pos.index < count) {
                double value = this.model.secondaryValue(pos.index);
                int row = this.model.secondaryRow(pos.index);
                // Differs from the primary path only in the series methods it reads and in placing
                // strings[2] before the row number.
                return this.title.toString() + strings[4] + String.format(strings[0], new Object[]{Double.valueOf(value)}) + strings[2] + Integer.toString(row);
            } else {
                return this.title.toString();
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // A failure anywhere above, such as a null selection, yields this fixed text instead
            // of a partial label.
            return strings[1];
        }
    }

    static {
        // Decodes the string table; each pass fills the next slot.
        String[] table = new String[5];
        int slot = 0;
        String encoded = "";
        int state = -1;

        while(true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int length = chars.length;

            for(int pos = 0; length > pos; ++pos) {
                char c = chars[pos];
                int key;
                switch(pos % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 95;
                }

                chars[pos] = (char)(c ^ key);
            }

            String decoded = (new String(chars)).intern();
            // Starting from state -1, each pass fills the next slot from 0 to 4; state 3 stores
            // the fifth entry and publishes the table.
            switch(current) {
            case 0:
                table[slot] = decoded;
                slot = 2;
                encoded = "";
                state = 1;
                continue;
            case 1:
                table[slot] = decoded;
                slot = 3;
                encoded = "";
                state = 2;
                continue;
            case 2:
                table[slot] = decoded;
                slot = 4;
                encoded = "";
                state = 3;
                continue;
            case 3:
                table[slot] = decoded;
                strings = table;
                break;
            default:
                table[slot] = decoded;
                slot = 1;
                encoded = "";
                state = 0;
                continue;
            }
            break;
        }
    }
}
