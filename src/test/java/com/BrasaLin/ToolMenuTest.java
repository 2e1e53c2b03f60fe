package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The tool menu on the main window's bar: its first item opens the program flags in the main window, as its twin WindowMenu does. */
public class ToolMenuTest
{
    @Test
    public void itemShowsProgramFlagsInMainWindow() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        JMenuBar bar = window.getJMenuBar();
        new ToolMenu(bar);
        JMenu menu = bar.getMenu(bar.getMenuCount() - 1);

        SwingUtilities.invokeAndWait(() -> menu.getItem(0).doClick());
        assertTrue(contains(window.getContentPane(), ProgramFlags.class));
    }

    private static boolean contains(Container container, Class<?> type)
    {
        for (Component c : container.getComponents())
        {
            if (type.isInstance(c)) return true;
            if (c instanceof Container && contains((Container) c, type)) return true;
        }
        return false;
    }
}
