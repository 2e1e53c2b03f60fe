package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

/** 015's MenuActionHandler on the main window's bar: its item opens the about component (as 011 FileMenu's) in the left tabs. */
public class MenuActionHandlerTest {
    @Test
    public void openItemShowsTheAboutComponent() {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        ParameterMenuTest.item(frame.getJMenuBar(), MenuActionHandler.class, 0).doClick();
        JTabbedPane left = (JTabbedPane) ((JSplitPane) frame.getContentPane().getComponent(0)).getLeftComponent();
        assertEquals(1, left.getTabCount());
        assertTrue(left.getComponentAt(0) instanceof AboutComponent);
    }
}
