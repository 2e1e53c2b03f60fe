/*
 * Builds a MainWindow directly, registers it as the application frame in SharedApplicationData and
 * adds a NewFileMenu. It then checks that the menu's single item puts an AboutComponent in the
 * last tab on the left side of the window's split pane.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Shared.SharedApplicationData;

import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.Test;

/** NewFileMenu on the main window's bar: its one item opens the about component through the component manager. */
public class NewFileMenuTest
{
    @Test(timeout = 30000)
    public void aboutItemOpensTheAboutComponent() throws Exception
    {
        MainWindow window = new MainWindow(new java.util.ArrayList<LabeledComponent>(), "", 1100, 950);
        // With DISPOSE_ON_CLOSE, closing the window only disposes it.
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The same window is passed for both frame arguments before the menu is built and clicked.
        SharedApplicationData.singleton().setAppFrame(window, window);
        JMenuBar bar = window.getJMenuBar();
        NewFileMenu menu = new NewFileMenu(bar);
        // The new menu is the last one on the bar and holds exactly one item.
        assertEquals(1, bar.getMenu(bar.getMenuCount() - 1).getItemCount());

        SwingUtilities.invokeAndWait(() -> menu.aboutItem.doClick());

        JSplitPane split = (JSplitPane) window.getContentPane().getComponent(0);
        JTabbedPane left = (JTabbedPane) split.getLeftComponent();
        // The last tab is checked, because the left pane may already hold tabs before the click.
        assertTrue(left.getComponentAt(left.getTabCount() - 1) instanceof AboutComponent);
        window.dispose();
    }
}
