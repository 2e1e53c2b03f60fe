/*
 * Tabbed Swing pane that builds a header tab and a trace tab over one shared Segy object and one
 * Segy_Dictionary, so both panels work on the same data instance. Tab titles come from a static
 * string table that is built when the class loads, before any constructor runs. Errors during
 * construction go to ExceptionMonitor instead of being thrown, and the pane keeps whichever tabs
 * were added before the failure.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTabbedPane;

public class SegyTabs extends JTabbedPane
{
    // Create the SEGY variables
    protected Segy segy = new Segy();
    /**
     * Both fields are passed to each tab's constructor, so the two panels share one Segy and one
     * dictionary.
     */
    protected Segy_Dictionary dictionary = new Segy_Dictionary();

    // Create the tab panels
    protected SegyHeaderTab geometryPanel;
    protected SegyTraceTab picksPanel;

    public SegyTabs()
    {
        try
        {
            // Create the tab contents
            geometryPanel = new SegyHeaderTab(segy, dictionary);
            picksPanel = new SegyTraceTab(segy, dictionary);

            // Add the tabs
            this.addTab(strings[1], geometryPanel);
            this.addTab(strings[0], picksPanel);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    private static final String[] strings;

    // Decode the string table
    static
    {
        String[] table = new String[2];
        int index = 0;
        String text = "";
        // State -1 marks the first pass, whose result goes to slot 0. The default branch then
        // moves to slot 1 with state 0, and case 0 stores that slot and breaks out, so the loop
        // runs exactly twice.
        int state = -1;
        while (true)
        {
            int current = state;
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; ++i)
            {
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5.
                switch (i % 5)
                {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 122;
                        break;
                    default:
                        key = 119;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            text = new String(chars).intern();
            switch (current)
            {
                case 0:
                    table[index] = text;
                    break;
                default:
                    table[index] = text;
                    index = 1;
                    state = 0;
                    text = "";
                    continue;
            }
            break;
        }
        strings = table;
    }
}
