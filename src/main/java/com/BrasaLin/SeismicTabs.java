/*
 * Builds a two-tab Swing pane whose traces tab and headers tab are given the same Segy object and
 * Segy_Dictionary, so both tabs show the same data. The tab titles come from the class's static
 * string table.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTabbedPane;

public class SeismicTabs extends JTabbedPane {
    protected Segy segy = new Segy();

    /**
     * Instance field initializers run before this body, so dictionary is already set here even
     * though it is declared below.
     */
    public SeismicTabs() {
        try {
            this.tracesPanel = new SegyTraceTab(this.segy, this.dictionary);
            this.headersPanel = new SegyHeaderTab(this.segy, this.dictionary);
            // The traces tab is added first and so takes index 0. If construction throws, the
            // error is logged and the pane keeps whatever tabs were added.
            addTab(strings[1], this.tracesPanel);
            addTab(strings[0], this.headersPanel);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected Segy_Dictionary dictionary = new Segy_Dictionary();
    protected SegyTraceTab tracesPanel;
    protected SegyHeaderTab headersPanel;

    private static final String[] strings;

    // Decodes the XOR-encoded string table in place.
    private static void decode(String[] strArr) {
        int i = 0;
        while (i < strArr.length) {
            char[] charArray = strArr[i].toCharArray();
            for (int i2 = 0; i2 < charArray.length; i2++) {
                int i3 = i2 % 5;
                char c = charArray[i2];
                if (i3 == 0) {
                    c = (char) (c ^ 'K');
                } else if (i3 == 1) {
                    c = (char) (c ^ '4');
                } else if (i3 == 2) {
                    c = (char) (c ^ 29);
                } else if (i3 == 3) {
                    c = (char) (c ^ 'o');
                } else if (i3 == 4) {
                    c = (char) (c ^ '$');
                }
                charArray[i2] = c;
            }
            strArr[i] = new String(charArray).intern();
            i++;
        }
    }

    static {
        String[] strArr = {"", ""};
        decode(strArr);
        strings = strArr;
    }
}
