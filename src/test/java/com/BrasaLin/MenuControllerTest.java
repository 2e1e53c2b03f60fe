package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** MenuController (018) on the main window's bar: its item shows the main view in the main window. */
public class MenuControllerTest
{
    /** The menu of the bar the start builds whose first item the listener of that class handles. */
    static JMenu menuOf(JFrame frame, Class<?> listener)
    {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
        {
            JMenu menu = frame.getJMenuBar().getMenu(i);
            if (menu.getItemCount() > 0 && menu.getItem(0) != null && listener.isInstance(menu.getItem(0).getActionListeners()[0]))
                return menu;
        }
        return null;
    }

    static JTabbedPane left(JFrame frame)
    {
        return (JTabbedPane) ((JSplitPane) frame.getContentPane().getComponent(0)).getLeftComponent();
    }

    @Test
    public void itemShowsMainView() throws Exception
    {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        JMenu menu = menuOf(frame, MenuController.class);
        SwingUtilities.invokeAndWait(() -> menu.getItem(0).doClick());
        assertTrue(left(frame).getSelectedComponent() instanceof MainView);
    }
}
