/*
 * A Swing tabbed pane with a Segy header tab and a Segy trace tab, both built over one shared Segy
 * model and one Segy_Dictionary, so the two views work on the same data and settings.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ResultsTabs extends javax.swing.JTabbedPane {

    protected com.SoldeBex.Seismic.Segy.Segy model;
    protected com.SoldeBex.Seismic.Segy.Segy_Dictionary preferences;
    protected SegyHeaderTab firstTab;
    protected SegyTraceTab secondTab;

    /** Creates the tabs. */
    public ResultsTabs() {
        model = new com.SoldeBex.Seismic.Segy.Segy();
        preferences = new com.SoldeBex.Seismic.Segy.Segy_Dictionary();
        // If a tab constructor or addTab throws, the error is logged and the pane keeps only the
        // tabs added before the failure.
        try {
            firstTab = new SegyHeaderTab(model,preferences);
            secondTab = new SegyTraceTab(model,preferences);
            // The header tab is added first, so it sits at index 0 even though its title is entry
            // 1 of the table.
            addTab(strings[1], firstTab);
            addTab(strings[0], secondTab);
        } catch(Exception e) {ExceptionMonitor.add(e); }
    }
    private static final String[] strings;

    static {
        // Fills the title table: each loop pass uses id to pick a source string and slot, XORs
        // every character with a five-value key cycled by index, and interns the result until slot
        // 1 is filled.
        String[] s = new String[2];
        int ss = 0;
        int id = -1;
        String k = "";
        do {
            switch (id) {
            default:
                k = "";
                ss = 0;
                id = 0;
                break;
            case 0:
                k = "";
                ss = 1;
                id = 1;
                break;
            }
            char[] s1 = k.toCharArray();
            int s2 = s1.length;
            for (int i = 0; s2 > i; i ++) {
                char s3 = s1[i];
                char s5;
                switch (i % 5) {
                case 0:
                    s5 = 2;
                    break;
                case 1:
                    s5 = 26;
                    break;
                case 2:
                    s5 = 28;
                    break;
                case 3:
                    s5 = 'i';
                    break;
                default:
                    s5 = 'c';
                    break;
                }
                s1[i] = (char) (s3^s5);
            }
            s[ss] = new String(s1).intern();
        } while (id != 1);
        strings = s;
    }
}
