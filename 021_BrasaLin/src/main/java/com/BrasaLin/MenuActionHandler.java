/*
 * Adds one menu with two items to a given menu bar and reacts when either item is chosen. The
 * constructor builds the menu and calls createItem twice, which registers this handler as the
 * listener on each item, so both items' clicks reach actionPerformed. There the handler tells the
 * items apart by source identity. Either item stores a true flag in the shared parameter tree,
 * saves the tree and marks the Workspace active, and the second item also shows the workspace.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

// Extensions specific to the application
public class MenuActionHandler implements ActionListener	
{
	/**
	 * Index 0 is the parameter key written in actionPerformed, index 1 the menu text and indexes 2
	 * and 3 the two item texts.
	 */
	private static final String[] labels = {
		"", 
		"", 
		"",	
		"" };
		
    protected JMenu menu;	
    protected JMenuItem firstItem;
    protected JMenuItem secondItem;

    /**
     * The menu is created outside the try, so it exists even if adding it or its items fails, and
     * a failure there leaves the item fields null.
     */
    public MenuActionHandler(JMenuBar topMenuBar) {
		this.menu = new JMenu(labels[1]);	
			
	  try {
        topMenuBar.add(menu);
	
        this.firstItem = createItem(menu, labels[2]);
        this.secondItem = createItem(menu, labels[3]);	
	  } catch (Exception e) {ExceptionMonitor.add(e);}			

    } // MenuActionHandler()

    /**
     * The String argument becomes the item's visible text; on any exception the error is logged
     * and null is returned.
     */
    protected JMenuItem createItem(JMenu menu, String iconName)
    {
		JMenuItem menuItem = null;
		try {

        menuItem = new JMenuItem(iconName);

        menu.add(menuItem);
        menuItem.addActionListener(this);
		} catch (Exception e) {ExceptionMonitor.add(e); return null;}
        return menuItem;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
      try {		
        SharedApplicationData appData = SharedApplicationData.singleton();
        appData.getComponentManager();        

        // either menu item stores the flag and activates the workspace
        if (e.getSource() == this.firstItem || e.getSource() == this.secondItem)
		{
            	// The flag must be put before saveParameterTree, or the save would persist the
            	// tree without it.
            	SharedApplicationData.singleton().getParameterTree().bool_put(labels[0], true);
            	
            	SharedApplicationData.singleton().saveParameterTree();
            	
            	Workspace.getInstance();
            	Workspace.active = true;
		}
			
        // Checked after the shared block, so the second item both stores the flag and shows the
        // workspace, while the first only stores it.
        if (e.getSource() == this.secondItem) {
			Workspace.getInstance().show();
		}		
		
      } catch (Exception ex) {ExceptionMonitor.add(ex);}
    }
}
