package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** 015's MenuController on the main window's bar (018 MainMenuHandler's menu, slot for slot): its view items open the project panels. */
public class MenuControllerTest
{
    @Test
    public void viewItemsOpenProjectPanels() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MenuController menu = (MenuController) ParameterMenuTest.item(window.getJMenuBar(), MenuController.class, 0).getActionListeners()[0];
        SwingUtilities.invokeAndWait(() -> menu.viewItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.treeItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.scanItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.tagItem.doClick());
        assertEquals(4, MainMenuListenerTest.tabCount(window.getContentPane()));
    }
}
