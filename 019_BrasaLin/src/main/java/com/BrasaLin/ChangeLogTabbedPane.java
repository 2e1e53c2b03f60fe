/*
 * Builds a detachable tab pane with three content panels and a fourth tab listing entries from the
 * shared change-log model. Through `NamedItem` it reports its tab name and help and summary text,
 * all taken from a `strings` table built once in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;

public class ChangeLogTabbedPane extends JTabbedPane
    implements NamedItem
{

    @Override
    public String getTabName() {
        return strings[0];
    }

    @Override
    public String getHelpText() {
        return strings[5];
    }

    @Override
    public String getSummaryText() {
        return strings[5];
    }

    @Override
    public boolean isDetachable() {
        return true;
    }

    public ChangeLogTabbedPane()
    {
        // Tabs are added in a fixed order with titles strings[3], strings[2], strings[1], then
        // strings[4]. If anything throws, the trace is printed and the tabs added before the
        // failure stay in place.
        try
            {
            addTab( strings[3], new InfoTabPanel() );
            addTab( strings[2], new DetailTabPanel() );
            addTab( strings[1], new SupplementTabPanel() );

            JList jl           = new JList();
            // The list is bound directly to the singleton's model, so it shows that model's
            // current contents rather than a copy made at construction.
            ListModel lm       = ChangeLog_Flatirons.singleton().getListModel();
            jl.setModel( lm );
            JScrollPane jsp    = new JScrollPane();
            jsp.getViewport().setView( jl );

            addTab( strings[4], jsp );
            }
          catch (Exception e)
            { e.printStackTrace(); }
        }





    private static final String[] strings;
    static
       {
       String[] ss = new String[6];

       String s = "";
       int j = -1;
       int i = 0;
      // Same pass-per-slot scheme as elsewhere: `j` starts at -1, so the default case fills slot
      // 0, and case 4 fills slot 5, publishes `strings` and exits, giving six passes.
      decoding: while (true)
           {
           char[] cs = s.toCharArray();
           int f = cs.length;
           char[] cs2 = cs;
           for (int from = 0; f > from; ++from)
               {
               char ch = cs2[from];
               switch (from % 5)
                   {
                   case 0:
                       f = 32;
                       break;
                   case 1:
                       f = 40;
                       break;
                   case 2:
                       f = 112;
                       break;
                   case 3:
                       f = 31;
                       break;
                   default:
                       f = 26;
                       }
               cs2[from] = (char) (ch ^ f);
               // `f` is reused as the XOR key inside the loop, so it is restored to the length
               // before the bound is checked again.
               f = cs.length;
               }
           s = new String(cs2).intern();
           switch (j)
               {
               default:
                   ss[i] = s;
                   i = 1;
                   s = "";
                   j = 0;
                   break;
               case 0:
                   ss[i] = s;
                   i = 2;
                   s = "";
                   j = 1;
                   break;
               case 1:
                   ss[i] = s;
                   i = 3;
                   s = "";
                   j = 2;
                   break;
               case 2:
                   ss[i] = s;
                   i = 4;
                   s = "";
                   j = 3;
                   break;
               case 3:
                   ss[i] = s;
                   i = 5;
                   s = "";
                   j = 4;
                   break;
               case 4:
                   ss[i] = s;
                   strings = ss;
                   break decoding;
                   }
           }
       }

    }
