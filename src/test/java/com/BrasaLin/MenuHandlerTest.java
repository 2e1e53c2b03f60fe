/*
 * Adds one MenuHandler to an analysis window's bar and checks that the bar gains exactly one menu
 * holding one item. Clicking that item on the event thread must leave an AboutComponent somewhere
 * in the content pane.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** MenuHandler (part 019's copy, the fullest) on the main window's bar: its one item opens the about component. */
public class MenuHandlerTest
{
    /**
     * The 60-second timeout fails the test instead of letting it hang if the click blocks.
     */
    @Test(timeout = 60000)
    public void helpItemOpensTheAboutComponent() throws Exception
    {
        MainWindow window = AnalysisMenu2Test.window();
        JMenuBar bar = window.getJMenuBar();
        // The new menu is appended, so its index equals the menu count taken before construction.
        int before = bar.getMenuCount();
        new MenuHandler(bar);
        assertEquals(before + 1, bar.getMenuCount());

        JMenu menu = bar.getMenu(before);
        Component[] items = menu.getMenuComponents();
        assertEquals(1, items.length);
        SwingUtilities.invokeAndWait(() -> ((JMenuItem) items[0]).doClick());
        assertTrue(MainMenu2Test.find(window.getContentPane(), AboutComponent.class) != null);
        window.dispose();
    }
}
