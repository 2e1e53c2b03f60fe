package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** MainMenuController on the main window's bar: its view items open the options panel, the parent context and the statics applier. */
public class MainMenuControllerTest
{
    @Test
    public void viewItemsOpenTheirComponents() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MainMenuController menu = new MainMenuController(window.getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.saveAsFileItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.closeFileItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.exitFileItem.doClick());
        assertEquals(3, MainMenuListenerTest.tabCount(window.getContentPane()));
    }
}
