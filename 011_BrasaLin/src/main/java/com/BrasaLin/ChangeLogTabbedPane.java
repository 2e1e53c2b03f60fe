/*
 * Builds a four-tab pane whose last tab is a scrollable list bound to the shared list model of the
 * ChangeLog_Flatirons singleton. Its Describable label, units and value text all come from a
 * static string table that is filled once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;

public class ChangeLogTabbedPane extends JTabbedPane implements Describable {
  
  public ChangeLogTabbedPane() {
    // Tabs are added one at a time. If any step throws, the pane keeps only the tabs added before
    // it, and the stack trace is printed instead of rethrown.
    try {
      addTab(strings[0], new ChangeLogPanel());
      addTab(strings[1], new DefaultTable());
      addTab(strings[2], new AboutPanel());      
      JList list = new JList();
      ListModel lst = ChangeLog_Flatirons.singleton().getListModel();
      list.setModel(lst);
      JScrollPane p = new JScrollPane();
      p.getViewport().setView(list);
      addTab(strings[3], p);
    }
    catch (Exception ee) {
      ee.printStackTrace();
    }
  }

  private static final String [] strings;
  static {
    // the string table is stored XOR-encoded with a five-value rolling key
    String[] encoded = { "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char [] chars = encoded[n].toCharArray();
      for (int i = 0, l = chars.length; l > i; i++) {
        chars[i] ^= (i % 5 == 0) ? 88 : 
                    (i % 5 == 1) ? 7 :
                    (i % 5 == 2) ? 87 :
                    (i % 5 == 3) ? 63 : 
                    87;
      }
      decoded[n] = new String(chars).intern();
    }
    strings = decoded;
  }

  @Override
  public String getLabel() {
    return strings[5];
  }

  @Override
  public String getUnits() {
    // Units and value text both return entry 4, so the two always match.
    return strings[4];
  }

  @Override
  public String getValueText() {
    return strings[4];
  }

  @Override
  public boolean isAvailable() {
    return true;
  }
}
