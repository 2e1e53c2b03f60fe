/*
 * Adds a menu with two items to a menu bar and reacts to their clicks. Either item sets a boolean
 * entry in the shared parameter tree to true, saves the tree and marks AppContext active. The
 * second item then also calls start() on the AppContext instance. Failures are logged to
 * ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuActions
  implements ActionListener
{
  protected JMenu menu = new JMenu(strings[2]);

  /**
   * Compared by identity in actionPerformed; it stays null if createItem failed.
   */
  protected JMenuItem activateItem;

  protected JMenuItem runItem;

  public MenuActions(JMenuBar menuBar)
  {
    try
    {
      menuBar.add(menu);

      activateItem = createItem(menu,strings[0]);
      runItem = createItem(menu,strings[1]);
    }

    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
   }

  /**
   * Adds a labelled item to menu with this object as its listener. If an exception occurs, it logs
   * it and returns null.
   */
  protected JMenuItem createItem(
    JMenu menu,
    String label)
  {
    try
    {
      JMenuItem menuItem = new JMenuItem(label);
      menu.add(menuItem);
      menuItem.addActionListener(this);
      return menuItem;
    }

    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }

    return null;
  }
  @Override
public void actionPerformed(ActionEvent event)
  {
    try
    {
      SharedApplicationData.singleton().getComponentManager();

      // The flag is set before the tree is saved, so the stored copy includes it. AppContext is
      // marked active only after that.
      if(event.getSource() == activateItem || event.getSource() == runItem)
      {
        SharedApplicationData.singleton().getParameterTree().
          bool_put(strings[3],true);
        SharedApplicationData.singleton().saveParameterTree();
        AppContext.instance();
        AppContext.active = true;
      }

      // Only the run item calls start(), after the flag has been set and saved.
      if(event.getSource() == runItem)
      {
        AppContext.instance().start();
      }             
    }

    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  private static final String[] strings;
  // Decodes the XOR-obfuscated string table.
  static {
    // Each pass fills one slot, in the order 0, 1, 2, 3, and the pass for case 2 publishes the
    // array.
    String tmp[] = new String[4];
    int tmp_cnt = 0;
    String tmp_str = "";

    for (int tmp_loop = -1; ; ) {
      char[] charArray = tmp_str.toCharArray();
      int charArray_l = charArray.length;

      for (int ci = 0; ci < (charArray_l = charArray.length); ci++) {
        int c = (int)charArray[ci];
        switch (ci % 5) {
          case 0: c ^= 41;break;
          case 1: c ^= 18;break;
          case 2: c ^= 3;break;
          case 3: c ^= 57;break;
          default:
          c ^= 105;break;
        }
        charArray[ci] = (char)c;
      }

      String s  = new String(charArray).intern();

      switch (tmp_loop) {
        case 0:
        tmp[tmp_cnt] = s;
        tmp_cnt = 2;
        tmp_str = "";
        tmp_loop = 1;
        continue;
        case 1:
        tmp[tmp_cnt] = s;
        tmp_cnt = 3;
        tmp_str = "";
        tmp_loop = 2;
        continue;
        case 2:
        tmp[tmp_cnt] = s;
        strings = tmp;
        break;

        default:
        tmp[tmp_cnt] = s;
        tmp_cnt = 1;
        tmp_str = "";
        tmp_loop = 0;
        continue;
      }
     break;
    }
  }

}
