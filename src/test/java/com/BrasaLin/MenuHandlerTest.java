package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** MenuHandler on the main window's bar: its three items are handled, and each branch of its handler opens nothing. */
public class MenuHandlerTest
{
    @Test(timeout = 60000)
    public void itemsAreOnTheBarAndOpenNothing() throws Exception
    {
        MainWindow window = AnalysisMenu2Test.window();
        JMenuBar bar = window.getJMenuBar();
        int before = bar.getMenuCount();
        new MenuHandler(bar);
        assertEquals(before + 1, bar.getMenuCount());

        JMenu menu = bar.getMenu(before);
        int items = 0;
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem)
            {
                items++;
                SwingUtilities.invokeAndWait(() -> ((JMenuItem) c).doClick());
            }
        assertEquals(3, items);

        JSplitPane split = (JSplitPane) window.getContentPane().getComponent(0);
        assertEquals(0, ((JTabbedPane) split.getLeftComponent()).getTabCount());
        assertEquals(0, ((JTabbedPane) split.getRightComponent()).getTabCount());
        window.dispose();
    }
}
