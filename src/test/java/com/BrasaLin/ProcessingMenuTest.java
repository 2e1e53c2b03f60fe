/*
 * Checks that the one item of the Processing menu on a new main window selects a ComponentView in
 * the tabbed pane on the left of the split pane.
 */
package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** The Processing menu on the main window's bar: its item shows what its twin ComponentMenu (021) shows, the project's tables view. */
public class ProcessingMenuTest
{
    @Test
    public void itemShowsTheTablesView() throws Exception
    {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        JMenu menu = null;
        // The menu is found as one with a single item whose first action listener is a
        // ProcessingMenu. If several match, the last one is kept; if none match, menu stays null
        // and the next line throws.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            if (frame.getJMenuBar().getMenu(i).getItemCount() == 1 && frame.getJMenuBar().getMenu(i).getItem(0).getActionListeners()[0] instanceof ProcessingMenu)
                menu = frame.getJMenuBar().getMenu(i);
        JMenuItem item = menu.getItem(0);
        javax.swing.SwingUtilities.invokeAndWait(() -> item.doClick());
        // The content pane's first child is expected to be a JSplitPane with a JTabbedPane on its
        // left; any other layout fails the cast.
        JTabbedPane left = (JTabbedPane) ((JSplitPane) frame.getContentPane().getComponent(0)).getLeftComponent();
        assertTrue(left.getSelectedComponent() instanceof ComponentView);
    }
}
