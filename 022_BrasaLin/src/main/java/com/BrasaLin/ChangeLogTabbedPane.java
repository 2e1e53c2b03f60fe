/*
 * Builds a tabbed pane with four tabs: overview, history and report panels, plus a scrolling list
 * that shows the shared change-log singleton's list model. It also supplies header, footer and
 * help text through Configurable. Every label comes from a static string table, which is filled
 * once when the class loads and so is ready before any constructor runs.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ChangeLogTabbedPane extends JTabbedPane implements Configurable
{
    @Override
    public String getHeaderText() { return strings[4]; }

    @Override
    public String getFooterText() { return strings[5]; }

    @Override
    public String getHelpText() { return strings[5]; }

    @Override
    public boolean isAvailable()
    {
        // Always reports available; no condition is checked.
        return true;
    }

    public ChangeLogTabbedPane()
    {
        super();

        try
        {
            addTab(strings[1], new OverviewPanel());
            addTab(strings[3], new HistoryPanel());
            addTab(strings[0], new ReportPanel());

            JList changeList = new JList();
            // The list shows whatever model the change-log singleton returns; this class attaches
            // it once and never swaps it later.
            changeList.setModel(ChangeLog_Flatirons.singleton().getListModel());
            JScrollPane scroller = new JScrollPane();
            // The list is set as the viewport's view so it scrolls once it grows taller than the
            // tab.
            scroller.getViewport().setView(changeList);
            
            addTab(strings[2], scroller);

        }
        catch (Exception ex)
        {
            // Any failure is printed and swallowed, so the pane keeps only the tabs added before
            // the failing step.
            ex.printStackTrace();
        }
    }
    /**
     * Six labels, indexed by the getters and the constructor and filled by the static block below.
     */
    static private final String[] strings;

    static
    {
        String[] tempArray = new String[6];
        int tempIndex=0;

        int stringIndex = -1;
        String nextString = "";

        decode:
        while (true)
        {
           int charIndex = 0;
           char[] chars = nextString.toCharArray();
           for (int len = chars.length; charIndex < len;charIndex++)
           {
              // Each character is XORed with a key that cycles through five values by position, so
              // characters 0, 5 and 10 share the first key.
              int rem = charIndex % 5;
              int xorKey = (rem == 0) ? 35 : (rem == 1) ? 85 : (rem == 2) ? 91 : (rem == 3) ? 44 : 72;
              chars[charIndex] = (char)(chars[charIndex]^xorKey);
           }

           nextString = new String(chars).intern();

           // stringIndex starts at -1, so the default branch fills slot 0 and moves to state 0.
           // States 0 to 3 each fill the next slot and advance, and state 4 fills slot 5 and
           // leaves the loop, so exactly six slots are written.
           switch (stringIndex)
           {
              case 0:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=1;
                 break;

              case 4:
                 tempArray[tempIndex++] = nextString;
                 break decode;

              case 1:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=2;
                 break;

              case 2:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=3;
                 break;

              case 3:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=4;
                 break;

              default:
                 tempArray[tempIndex++] = nextString;
                 nextString = "";
                 stringIndex=0;
                 break;
           }
        }
        strings=tempArray;
    }
}
