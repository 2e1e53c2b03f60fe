/*
 * Checks that WindowMenu, built over the main window's menu bar, adds its menu to that bar and
 * opens three components in the window. The recursive helper shows walks the whole content-pane
 * tree to look for them.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;

import org.junit.Test;

/** WindowMenu on the main window's bar: each item opens its component in the main window. */
public class WindowMenuTest {

    /**
     * Depth-first search. It returns true at the first child of the class at any depth, and false
     * for an empty container.
     */
    static boolean shows(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return true;
            if (child instanceof Container && shows((Container) child, type)) return true;
        }
        return false;
    }

    @Test
    public void itemsOpenTheirComponents() {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        // The constructor is given the bar; the next assertion checks that it put its menu on that
        // bar.
        WindowMenu menu = new WindowMenu(frame.getJMenuBar());
        assertTrue(frame.getJMenuBar().getComponentIndex(menu.menu) >= 0);
        menu.mainPanelItem.doClick();
        menu.settingsItem.doClick();
        menu.resultsItem.doClick();
        assertTrue(shows(frame.getContentPane(), ProgramFlags.class));
        assertTrue(shows(frame.getContentPane(), OptionsPanel.class));
        assertTrue(shows(frame.getContentPane(), TraceValueRecorder.class));
        // Disposes the frame so it does not outlive the test.
        frame.dispose();
    }
}
