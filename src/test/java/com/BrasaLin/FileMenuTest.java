/*
 * Clicks the first FileMenu item on a fresh main window, then expects the left tabbed side of the
 * window's split pane to gain one tab, selected and holding an AboutComponent.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class FileMenuTest {

    @Test
    public void itemOpensItsComponentInTheMainWindow() {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        JSplitPane split = (JSplitPane) frame.getContentPane().getComponent(0);
        JTabbedPane left = (JTabbedPane) split.getLeftComponent();
        // The count is taken before the click, so the check holds whatever tabs the window starts
        // with.
        int before = left.getTabCount();

        ParameterMenuTest.item(frame.getJMenuBar(), FileMenu.class, 0).doClick();

        assertEquals(before + 1, left.getTabCount());
        assertTrue(left.getSelectedComponent() instanceof AboutComponent);
    }
}
