package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Shared.SharedApplicationData;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** MainMenu6 on the main window's bar: its save item opens the start component, its help item the layer statistics rows, its check item switches expert mode. */
public class MainMenu6Test
{
    @Test
    public void saveAndHelpItemsShowComponentsAndCheckItemSwitchesExpertMode() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MainMenu6 menu = new MainMenu6(window.getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.saveItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.helpItem.doClick());
        assertEquals(2, MainMenuListenerTest.tabCount(window.getContentPane()));

        boolean before = SharedApplicationData.ExpertMode;
        SwingUtilities.invokeAndWait(() -> menu.debugCheckItem.doClick());
        assertEquals(!before, SharedApplicationData.ExpertMode);
        assertEquals(SharedApplicationData.ExpertMode, menu.debugCheckItem.getState());
        SwingUtilities.invokeAndWait(() -> menu.debugCheckItem.doClick());
        assertTrue(before == SharedApplicationData.ExpertMode);
    }
}
