/*
 * Adds one menu with a single item to the given menu bar, with this object as the item's listener.
 * Clicking the item asks the shared component manager to show ComponentView. The static disabled
 * flag, shared by every instance, makes clicks do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ComponentMenu implements ActionListener
{
  /**
   * This works even though strings is declared later, because the static block fills strings when
   * the class is initialised, before any instance field initialiser runs.
   */
  protected JMenu     menu     = new JMenu(strings[0]);
  protected JMenuItem projectTablesItem;

  protected boolean   enabled  = true;

  /**
   * When set, clicks return early and the constructor skips its enabled check.
   */
  public  static boolean disabled = false;
  
  public ComponentMenu(JMenuBar menuBar)
    {
      try
        {
          menuBar.add(menu);

          if (!disabled)
            {
              if (!enabled)
                {menu.setEnabled(false);}
            }

          // If addMenuItem fails it returns null, and then no event source will ever match
          // projectTablesItem.
          projectTablesItem = addMenuItem(menu, strings[1]);
        }
      catch (Exception e)
        {ExceptionMonitor.add(e);}
    }

  protected JMenuItem addMenuItem(JMenu menu, String label)
    {
      try
        {
          JMenuItem result = new JMenuItem(label);
          menu.add(result);
          result.addActionListener(this);
          return result;
        }
      catch (Exception e)
        {ExceptionMonitor.add(e);}

      return null;
    }

  @Override
  public void actionPerformed(ActionEvent actionEvent)
    {
      try
        {
          IComponentManager componentManager =
            SharedApplicationData.singleton().getComponentManager();

          // The manager is fetched before this check, so a failure while fetching it is logged
          // even when disabled.
          if (disabled)
            {return;}

          if (actionEvent.getSource() == projectTablesItem)
            {
              // Opens the view by its class name, passing strings[0] in two places and the flag
              // true.
              componentManager.showComponent(
                 ComponentView.class.getName(), strings[0], strings[0], true);
            }
        }
      catch (Exception e)
        {ExceptionMonitor.add(e);}
    }

  private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] strings1 = new String[2];
        int offset = -1;
        String text = "";
        // The loop runs twice: the first pass, with offset -1, fills strings1[0] and sets offset
        // to 0; the second fills strings1[1], publishes the array and leaves the loop.
        decode:
        for (;;) {
            String string = text;
            char[] charArray = string.toCharArray();
            int length = charArray.length;
            // Each character is XORed with a key chosen by its position modulo 5.
            for (int i = 0; length > i; i++) {
                char c = charArray[i];
                int key;
                switch (i % 5) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 122;
                        break;
                    default:
                        key = 98;
                        break;
                }
                charArray[i] = ((char) (c ^ key));
            }
            switch (offset) {
                case 0:
                    strings1[1] = new String(charArray).intern();
                    strings = strings1;
                    break decode;
                default:
                    strings1[0] = new String(charArray).intern();
                    offset = 0;
                    text = "";
                    break;
            }
        }
    }
}
