package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** MenuBarHandler on the main window's bar: its settings item opens the run-time flags, its about item the offset adjuster (a trace task panel),
 *  its help item closes the main window, which ends the program. */
public class MenuBarHandlerTest
{
    @Test
    public void settingsAndAboutItemsOpenTheirComponents() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MenuBarHandler menu = new MenuBarHandler(window.getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.settingsItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.aboutItem.doClick());
        assertEquals(2, MainMenuListenerTest.tabCount(window.getContentPane()));
    }

    @Test
    public void helpItemEndsTheProgram() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MenuBarHandler menu = new MenuBarHandler(window.getJMenuBar());
        assertEquals(Integer.valueOf(0), StartTest.exitStatus(() -> {
            try { SwingUtilities.invokeAndWait(() -> menu.helpItem.doClick()); } catch (Exception e) { throw new RuntimeException(e); }
        }));
    }
}
