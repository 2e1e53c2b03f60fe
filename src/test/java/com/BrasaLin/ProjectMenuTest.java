package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** ProjectMenu (018) on the main window's bar: its open item shows the project view in the main window. */
public class ProjectMenuTest
{
    @Test
    public void openItemShowsProjectView() throws Exception
    {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        JMenu menu = MenuControllerTest.menuOf(frame, ProjectMenu.class);
        SwingUtilities.invokeAndWait(() -> menu.getItem(0).doClick());
        assertTrue(MenuControllerTest.left(frame).getSelectedComponent() instanceof MenuComponent);
    }
}
