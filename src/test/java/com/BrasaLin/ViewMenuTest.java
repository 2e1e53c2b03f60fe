/*
 * Checks that the main window built by ApplicationBootstrap wires its view menu and help menu to
 * the right panels. The first test loads two station tables into the shared AppContext, clicks
 * view items, and then looks inside the window's component tree for the table view and the options
 * panel. The helpers shows and menuOf find a component by class in the split pane's tabs and find
 * a menu by its first item, so the tests do not depend on menu order.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

/** 016's view and help menus on the bar the start builds. */
public class ViewMenuTest {

    /** Its first item shows the open project's receiver and shot tables (the view of its twins' slot), its second the options panel. */
    @Test
    public void itemsShowTheProjectTablesAndTheOptions() throws Exception {
        // The second table (5 rows) is the one the receiver view shows, which is why the row count
        // checked below is 5 and not 3.
        AppContext.getInstance().setTables(AppMenuTest.stations(3, 100, new String[0], new double[0][]), AppMenuTest.stations(5, 50, new String[0], new double[0][]));
        // The finally block clears the tables from the shared singleton, so tests that run later
        // do not start with this project loaded.
        try {
            JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
            JMenu menu = menuOf(frame, ViewMenu.class);
            // doClick fires the item's listeners on this thread before it returns, so the view and
            // the panel exist by the time of the lookups below.
            menu.getItem(0).doClick();
            menu.getItem(2).doClick();
            ComponentView view = MainMenu2Test.find(frame.getContentPane(), ComponentView.class);
            // The view's first tab must be a scroll pane around the JTable; any other layout fails
            // here with a ClassCastException rather than an assertion.
            JTable receivers = (JTable) ((JScrollPane) view.getComponentAt(0)).getViewport().getView();
            assertEquals(5, receivers.getRowCount());
            // getValueAt returns an Object compared by equals, so the model must hold the String
            // "150.0", not a number.
            assertEquals("150.0", receivers.getValueAt(3, 1));
            assertTrue(shows(frame, OptionsPanel.class));
        } finally { AppContext.getInstance().setTables(null, null); }
    }

    /** The main window shows a component of this class in one of its tab panes. */
    static boolean shows(JFrame frame, Class<?> type) {
        // Assumes the content pane's first child is a split pane with a tabbed pane on each side;
        // any other layout throws ClassCastException.
        JSplitPane split = (JSplitPane) frame.getContentPane().getComponent(0);
        // Only the direct tab components of the two panes are checked, with no recursive search as
        // in WindowMenuTest.shows.
        for (JTabbedPane pane : new JTabbedPane[] {(JTabbedPane) split.getLeftComponent(), (JTabbedPane) split.getRightComponent()})
            for (int i = 0; i < pane.getTabCount(); i++)
                if (type.isInstance(pane.getComponentAt(i))) return true;
        return false;
    }

    /**
     * Finds the bar's menu whose item 0 is the very object that ParameterMenuTest.item returns for
     * this handler, compared by identity; it returns null when no menu matches.
     */
    static JMenu menuOf(JFrame frame, Class<?> handler) {
        JMenuItem first = ParameterMenuTest.item(frame.getJMenuBar(), handler, 0);
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
            if (frame.getJMenuBar().getMenu(m).getItem(0) == first) return frame.getJMenuBar().getMenu(m);
        return null;
    }

    @Test
    public void helpItemShowsTheAboutDialog() {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        // The help menu's item 0 should open the about dialog.
        ParameterMenuTest.item(frame.getJMenuBar(), HelpMenuBar.class, 0).doClick();
        AboutDialog2 about = null;
        // Scans every window of the application for a showing AboutDialog2; if there are several,
        // the last one found is kept.
        for (Window w : Window.getWindows())
            if (w instanceof AboutDialog2 && w.isShowing()) about = (AboutDialog2) w;
        assertNotNull(about);
        // Disposes the dialog so it does not stay open into later tests.
        about.dispose();
    }
}
