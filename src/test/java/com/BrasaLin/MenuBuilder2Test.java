/*
 * Checks that MenuBuilder2 puts its menu on the main window's bar and that its overview item opens
 * a visible MenuDialog, found by scanning all application windows.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.Test;

public class MenuBuilder2Test {

    @Test
    public void itemShowsTheMenusOfTheMainWindow() {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MenuBuilder2 menu = new MenuBuilder2(frame.getJMenuBar());
        // getComponentIndex returns -1 for a component that is not on the bar, so a non-negative
        // index means the menu was added.
        assertTrue(frame.getJMenuBar().getComponentIndex(menu.menu) >= 0);
        menu.menuOverviewItem.doClick();
        MenuDialog shown = null;
        // Any visible MenuDialog counts; it is disposed afterwards so it does not stay open for
        // later tests.
        for (Window w : Window.getWindows())
            if (w instanceof MenuDialog && w.isVisible()) shown = (MenuDialog) w;
        assertNotNull(shown);
        shown.dispose();
    }
}
