/*
 * Builds one menu, adds it to the given menu bar and gives it two items, with this object
 * listening to both. A click on either item stores a true boolean in the shared parameter tree
 * under a fixed key, saves the tree and marks AppContext active. A click on the run item then also
 * starts AppContext. Each failure is handed to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class SettingsMenu implements ActionListener
{
  protected JMenu menu;
  protected JMenuItem activateItem;
  protected JMenuItem runItem;

  private static final String   title4 = decode( "" );
  private static final String   title6 = decode( "" );
  private static final String   title2  = decode( "" );
  private static final String   title3   = decode( "" );

  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode( String masked )
  {
    final int[] keys = { 87, 37, 121, 89, 87 };
    char[] chars = masked.toCharArray();
    for( int i = 0; i < chars.length; i++ )
    {
      chars[i] = (char)( chars[i] ^ keys[i % 5] );
    }
    return new String( chars ).intern();
  }

  public SettingsMenu( JMenuBar menuBar)
  {
    // The menu is created before the try block, so the field is set even if adding it to the bar
    // fails.
    this.menu = new JMenu(title2);
    try
    {
      menuBar.add(menu);
      // createItem returns null on failure, so either item field can end up null.
      activateItem = createItem( menu, title4 );
      runItem = createItem( menu, title6);
    }
    catch( Exception __mainEx )
    {
      ExceptionMonitor.add( __mainEx );
    }
  }

  protected JMenuItem createItem( JMenu menu, String text)
  {
    try
    {
      JMenuItem menuItem = new JMenuItem(text);
      menu.add(menuItem);
      // Registering this object is what sends clicks from each created item to actionPerformed.
      menuItem.addActionListener(this);
      return menuItem;
    }
    catch( Exception __mainEx )
    {
      ExceptionMonitor.add( __mainEx );
    }
    return null;
  }

  @Override
  public void actionPerformed( ActionEvent ev )
  {
    final int guard = ExceptionMonitor.a;
    try
    {
      SharedApplicationData context = SharedApplicationData.singleton();
      context.getComponentManager();
      // A nonzero guard skips writing and saving the parameter but still sets the active flag.
      if( guard != 0 )
      {
        AppContext.active = true;
      }
      else if( ev.getSource() == activateItem || ev.getSource() == runItem )
      {
        SharedApplicationData.singleton().getParameterTree().bool_put( title3, true );

        SharedApplicationData.singleton().saveParameterTree();

        AppContext.instance();
        AppContext.active = true;
      }
      // Only the run item goes on to start; the activate item stops after the flag is stored.
      if( ev.getSource() != runItem )
      {
      }
      else
      {
        AppContext.instance().start();

      }
    }
    catch( Exception __mainEx )
    {
      ExceptionMonitor.add( __mainEx );
    }
  }
}
