/*
 * Exercises the MenuController attached to the main window's bar; the controller is the action
 * listener on the first item of one menu, found through ParameterMenuTest.item. One test clicks
 * four view items and counts the resulting tabs. The other opens a project view, answers the close
 * confirmation first with cancel and then with OK, and checks AppContext.hasProject and the tab
 * count after each answer. Both tests use the AppContext singleton, which is cleared after each
 * test.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** 015's MenuController on the main window's bar (018 MainMenuHandler's menu, slot for slot): its view items open the project panels;
its close item closes the project and its views once the user confirms. */
public class MenuControllerTest
{
    @After
    public void closeProject() { AppContext.getInstance().setTables(null, null); }

    /**
     * Returns the controller itself rather than an item: the first listener on the first item of
     * its menu is cast back to MenuController, so its item fields can be clicked directly.
     */
    static MenuController menu(JFrame window)
    {
        return (MenuController) ParameterMenuTest.item(window.getJMenuBar(), MenuController.class, 0).getActionListeners()[0];
    }

    @Test
    public void viewItemsOpenProjectPanels() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MenuController menu = menu(window);
        // Each click runs on the event thread and is waited for, so all four panels exist before
        // the tabs are counted; four items give four tabs.
        SwingUtilities.invokeAndWait(() -> menu.viewItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.projectListItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.projectTableItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.projectGridItem.doClick());
        assertEquals(4, MainMenuListenerTest.tabCount(window.getContentPane()));
    }

    @Test
    public void closeItemClosesTheProjectOnlyWhenConfirmed() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MenuController menu = menu(window);
        // A temporary project directory and two small tables give the close item an open project
        // to keep or close.
        AppContext.getInstance().projectPath = Files.createTempDirectory("project").toFile().getPath();
        AppContext.getInstance().setTables(MainMenuHandlerTest.table("shots", 1.0, 2.0), MainMenuHandlerTest.table("receivers", 3.0));
        SwingUtilities.invokeAndWait(() -> menu.viewItem.doClick());

        // The dialog callback sets the option pane's value to CANCEL_OPTION, which must leave the
        // project and its one view tab in place.
        MainMenuHandlerTest.click(menu.confirmCloseItem, d -> MainMenuHandlerTest.optionPane(d).setValue(JOptionPane.CANCEL_OPTION));
        assertTrue(AppContext.getInstance().hasProject());
        assertEquals(1, MainMenuListenerTest.tabCount(window.getContentPane()));

        // Answering OK closes the project and removes its view, so the tab count drops from 1 to
        // 0.
        MainMenuHandlerTest.click(menu.confirmCloseItem, d -> MainMenuHandlerTest.optionPane(d).setValue(JOptionPane.OK_OPTION));
        assertFalse(AppContext.getInstance().hasProject());
        assertEquals(0, MainMenuListenerTest.tabCount(window.getContentPane()));
    }

    /**
     * Depth-first search of the container tree. It returns true as soon as any descendant is an
     * instance of type, and false for an empty container.
     */
    static boolean find(java.awt.Container c, Class<?> type)
    {
        for (java.awt.Component child : c.getComponents())
            if (type.isInstance(child) || (child instanceof java.awt.Container && find((java.awt.Container) child, type))) return true;
        return false;
    }
}
