/*
 * Builds a two-tab Swing pane in which a trace tab and a header tab both receive the same Segy and
 * Segy_Dictionary instances. Tab titles come from the static strings table. Construction errors
 * are recorded with ExceptionMonitor and not rethrown, so the pane can be left without tabs.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTabbedPane;

/**
 * Seismic Tab Pane
 */
public class SeismicTabPane extends JTabbedPane {
    /**
     * These initialisers run before the constructor body, so both tabs are given non-null shared
     * instances.
     */
    protected Segy segy = new Segy();
    protected Segy_Dictionary segyDictionary = new Segy_Dictionary();
    protected SegyTraceTab dataPanel;
    protected SegyHeaderTab headerPanel;
    private static final String[] strings;
    
    static {
        String[] values = new String[2];
        values[0] = decode("");
        values[1] = decode("");
        strings = values;
    }

    // Reverses the XOR encoding of the stored tab titles
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public SeismicTabPane()
    {   
        try {
            this.dataPanel = new SegyTraceTab(this.segy, this.segyDictionary); 
            this.headerPanel = new SegyHeaderTab(this.segy, this.segyDictionary);
            
            
            // Tabs are indexed in the order they are added: the trace tab is index 0 and takes
            // strings[1], and the header tab is index 1 and takes strings[0].
            this.addTab(strings[1], 
                    this.dataPanel);
            this.addTab(strings[0], 
                    this.headerPanel);
        }
        catch (Exception e) {
           
            // Both tabs are built before either is added, so if either constructor throws, no tab
            // is added at all.
            ExceptionMonitor.add(e);
        }               
    }
    
    
}
