package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** MainMenuListener on the main window's bar: its settings item opens the run-time flags panel, its exit item ends the program. */
public class MainMenuListenerTest
{
    static int tabCount(Container c)
    {
        int n = 0;
        for (Component child : c.getComponents())
        {
            if (child instanceof JTabbedPane) n += ((JTabbedPane) child).getTabCount();
            else if (child instanceof Container) n += tabCount((Container) child);
        }
        return n;
    }

    @Test
    public void settingsAndExitItems() throws Exception
    {
        MainWindow window = new MainWindow(new java.util.ArrayList<LabeledComponent>(), "", 1100, 950);
        SharedApplicationData.singleton().setAppFrame(window, window);
        MainMenuListener menu = new MainMenuListener(window.getJMenuBar());
        assertEquals(1, window.getJMenuBar().getMenuCount());
        window.setVisible(true);

        SwingUtilities.invokeAndWait(() -> menu.configItem.doClick());
        assertEquals(1, tabCount(window.getContentPane()));
        assertTrue(window.isDisplayable());

        assertEquals(Integer.valueOf(0), StartTest.exitStatus(() -> {
            try { SwingUtilities.invokeAndWait(() -> menu.exitItem.doClick()); } catch (Exception e) { throw new RuntimeException(e); }
        }));
    }
}
