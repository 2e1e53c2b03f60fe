package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTabbedPane;

public class SegyTabbedPane extends JTabbedPane
{
    protected Segy segy;
    protected Segy_Dictionary segyDictionary;
    protected SegyHeaderTab headerTab;
    protected SegyTraceTab traceTab;
    
    private static final String[] strings;
    // decodes the obfuscated string table
    static {
        final String[] array = new String[2];
        String s = "";
        int n = -1;
    decoding:
        while (true) {
            final char[] charArray = s.toCharArray();
            for (int index = 0; index < charArray.length; index++) {
                charArray[index] ^= "#\u001a\u0003JA".charAt(index % 5);
            }
            final String s2 = new String(charArray).intern();
            switch (n) {
                default: {
                    array[0] = s2;
                    s = "";
                    n = 0;
                    continue;
                }
                case 0: {
                    array[1] = s2;
                    strings = array;
                    break decoding;
                }
            }
        }
    }
    
    public SegyTabbedPane() {
        this.segy = new Segy();
        this.segyDictionary = new Segy_Dictionary();
        try {
            this.headerTab = new SegyHeaderTab(this.segy, this.segyDictionary);
            this.traceTab = new SegyTraceTab(this.segy, this.segyDictionary);
            this.addTab(SegyTabbedPane.strings[1], this.headerTab);
            this.addTab(SegyTabbedPane.strings[0], this.traceTab);
        }
        catch (Exception x) {
            ExceptionMonitor.add(x);
        }
    }
}
