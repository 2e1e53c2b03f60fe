/*
 * Adds one menu to the menu bar it is given, with two items, a separator and a third item. The
 * builder registers itself as the action listener of all three items. actionPerformed tells the
 * items apart by comparing the event source with each stored reference, and every matching branch
 * returns without further work.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MenuBarBuilder
    implements ActionListener
{
    /**
     * This instance initializer can read stringTable even though it is declared below, because
     * static fields are filled before any instance is built.
     */
    protected javax.swing.JMenu menu = new javax.swing.JMenu( stringTable[3] );
    protected javax.swing.JMenuItem firstItem;
    protected javax.swing.JMenuItem lastItem;
    protected javax.swing.JMenuItem middleItem;
    public static boolean debugEnabled = false;

  private static final String [] stringTable = {
    "~?W3@w",
    "\u6EACr@w)<P@+9E*LR*G;$*\u690E\u204E\u5E6C\u204D\u204E\u2081\u5E6C\u204D\u204E\u204F<_*9D*'$\u694A\u204D\u5E6C\u204E\u204E\u2044Y*9D*'$\u694A\u204D\u5E69\u204E+QwNCMP+@NPCJENS-@+&%\"",
    "uaPfS<",
    "Dk\u6578/",
    } ;

    public MenuBarBuilder(javax.swing.JMenuBar mainMenuBar)
    {
        try {
        mainMenuBar.add( menu );
        // Items are added in the order first, middle, separator, last, and that order fixes their
        // order in the menu.
        firstItem = createItem( menu, stringTable[2] );
        middleItem = createItem( menu, stringTable[1] );
        menu.addSeparator();
        lastItem = createItem( menu, stringTable[0] );
        } catch (Exception err) { ExceptionMonitor.add(err); }
    }

    /**
     * Returns null when building or adding the item fails. The matching field then holds null, and
     * no event source will ever equal it.
     */
    protected javax.swing.JMenuItem createItem( javax.swing.JMenu parentMenu, String menuText )
    {
        
        javax.swing.JMenuItem result = null;
        try {
        result = new javax.swing.JMenuItem( menuText );
        parentMenu.add( result );
        result.addActionListener( this );
        } catch (Exception err) {
             result = null;
             ExceptionMonitor.add( err );
        }
        return result;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // The component manager is fetched and the result is discarded.
            SharedApplicationData.singleton().getComponentManager();

            if (event.getSource( ) == lastItem)
            {
                return;
            }

            if (event.getSource( ) == firstItem)
            {
                return;
            }
            if (event.getSource( ) == middleItem)
            {
                return;
            }
        } catch (Exception err) {
            ExceptionMonitor.add( err );    }
    }
}
