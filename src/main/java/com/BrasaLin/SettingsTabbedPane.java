/*
 * A tabbed pane holds two SEG-Y settings tabs that share one Segy and one Segy_Dictionary. Field
 * initializers create both before the constructor body runs, so both tabs receive the same
 * instances. A failure while building tabs is reported to ExceptionMonitor, and the pane is left
 * with whatever tabs were added before it.
 */
package com.BrasaLin;

import javax.swing.JTabbedPane;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Seismic.Segy.Segy;

public class SettingsTabbedPane extends JTabbedPane {
    public SettingsTabbedPane() {
        try {
            // Field initializers have already run at this point, so settings and sharedState are
            // not null.
            firstTab = new SegyHeaderTab(this.settings, this.sharedState);
            secondTab = new SegyTraceTab(this.settings, this.sharedState);
            // The first tab uses title STRINGS[1] and the second uses STRINGS[0].
            addTab(STRINGS[1], firstTab);
            addTab(STRINGS[0], secondTab);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected Segy settings = new Segy();
    protected Segy_Dictionary sharedState = new Segy_Dictionary();
    protected SegyHeaderTab firstTab;
    protected SegyTraceTab secondTab;
    private static final String[] STRINGS;

    static {
        // Decodes the XOR-masked string table.
        int i = -1;
        String s = "".intern();
        String[] strings = new String[2];
        String[] target = strings;
        int n = 0;
        decode : do {
            char[] chars = s.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (length > pos) {
                char c = chars[pos];
                int key;
                // As in the other tables, the key is picked by position modulo 5, so positions 0,
                // 5 and 10 all use 29.
                switch (pos % 5) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 56;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[pos++] = (char) (c ^ key);
            }
            String decoded = new String(chars).intern();
            switch (i) {
                case 0: {
                    target[n] = decoded;
                    break decode;
                }
            }
            target[n] = decoded;
            target = strings;
            n = 1;
            s = "".intern();
            i = 0;
        } while (true);
        STRINGS = strings;
    }
}
