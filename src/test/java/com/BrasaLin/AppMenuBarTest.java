package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** 016's AppMenuBar on the main window's bar: its views, its expert-mode toggle and its trace list. */
public class AppMenuBarTest {

    @Test
    public void itemsOpenViewsToggleExpertModeAndListTheTraces() throws Exception {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        AppMenuBar menu = new AppMenuBar(frame.getJMenuBar());

        SwingUtilities.invokeAndWait(() -> menu.summaryItem.doClick());
        assertTrue(ViewMenuTest.shows(frame, StartComponent.class));
        SwingUtilities.invokeAndWait(() -> menu.levelItem.doClick());
        assertTrue(ViewMenuTest.shows(frame, LevelCalculator.class));

        boolean expert = SharedApplicationData.ExpertMode;
        SwingUtilities.invokeAndWait(() -> menu.toggleItem.doClick());
        assertEquals(!expert, SharedApplicationData.ExpertMode);
        assertEquals(!expert, menu.toggleItem.getState());
        SwingUtilities.invokeAndWait(() -> menu.toggleItem.doClick());

        SwingUtilities.invokeAndWait(() -> menu.tracesItem.doClick());
        PickDialog list = null;
        for (Window w : Window.getWindows())
            if (w instanceof PickDialog && w.isShowing()) list = (PickDialog) w;
        assertNotNull(list);
        assertEquals(PickType.Traces, list.type);
        list.dispose();
    }
}
