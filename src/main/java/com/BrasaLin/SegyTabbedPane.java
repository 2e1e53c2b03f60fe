/*
 * Builds a two-tab Swing pane whose tabs are both constructed with the same Segy and
 * Segy_Dictionary instances, created once by the constructor. Tab titles come from a static string
 * table that is filled once at class load, before any constructor can run.
 */
package com.BrasaLin;

import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane with two tabs sharing one segy object and its dictionary.
 */
@SuppressWarnings("unused")
public class SegyTabbedPane
        extends JTabbedPane
{
    /** Segy data shared by the tabs */
    protected Segy segy;

    /** Segy dictionary shared by the tabs */
    protected Segy_Dictionary segyDictionary;

    /** First tab */
    protected SegyHeaderTab headerTab;

    /** Second tab */
    protected SegyTraceTab traceTab;

    /** Default constructor */
    public SegyTabbedPane()
    {
        segy = new Segy();
        segyDictionary = new Segy_Dictionary();

        // A failure while building either tab is logged to ExceptionMonitor, not thrown, so the
        // pane still exists. If a tab constructor throws, the pane has no tabs. If the second
        // addTab throws, only the first tab is present.
        try
        {
            headerTab = new SegyHeaderTab(segy, segyDictionary);
            traceTab = new SegyTraceTab(segy, segyDictionary);

            addTab(text(0), headerTab);
            addTab(text(1), traceTab);
        }
        catch (Exception exception)
        {
            ExceptionMonitor.add(exception);
        }
    }

    private static final String[] strings;

    private static String text(int index)
    {
        return strings[index];
    }

    // Decodes the string table
    static
    {
        // Each character is XORed with a key chosen by its position modulo 5. For example, index 7
        // gives 7 % 5 = 2 and uses key 124, and index 10 wraps back to key 53.
        String[] encoded = { "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int key;
                switch (j % 5)
                {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            strings[i] = new String(chars).intern();
        }
    }

}
