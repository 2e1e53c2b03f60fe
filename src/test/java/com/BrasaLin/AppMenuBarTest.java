/*
 * Both tests click AppMenuBar items on the event thread. The first builds the bar on a started
 * window, opens two views, flips expert mode and back, then finds the trace pick dialog among the
 * open windows. The second puts station tables into the AppContext singleton, clicks the data
 * menu's add item, waits for the background task and reads the filled layer velocity.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.Pecos;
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

        SwingUtilities.invokeAndWait(() -> menu.startItem.doClick());
        assertTrue(ViewMenuTest.shows(frame, StartComponent.class));
        SwingUtilities.invokeAndWait(() -> menu.levelItem.doClick());
        assertTrue(ViewMenuTest.shows(frame, LevelCalculator.class));

        // The mode is read first so the check holds whichever state earlier tests left; the second
        // click below flips the shared static flag back for later tests.
        boolean expert = SharedApplicationData.ExpertMode;
        SwingUtilities.invokeAndWait(() -> menu.expertModeItem.doClick());
        assertEquals(!expert, SharedApplicationData.ExpertMode);
        assertEquals(!expert, menu.expertModeItem.getState());
        SwingUtilities.invokeAndWait(() -> menu.expertModeItem.doClick());

        SwingUtilities.invokeAndWait(() -> menu.tracesItem.doClick());
        PickDialog list = null;
        // The click returns no dialog, so all windows are scanned and the last showing PickDialog
        // is kept; it is disposed at the end so it does not stay open into other tests.
        for (Window w : Window.getWindows())
            if (w instanceof PickDialog && w.isShowing()) list = (PickDialog) w;
        assertNotNull(list);
        assertEquals(PickType.Traces, list.type);
        list.dispose();
    }

    /** The data menu's add item queues a fill task a layer and runs them on the open project's tables. */
    @Test(timeout = 60000)
    public void dataMenuAddItemFillsTheLayerVelocities() throws Exception {
        String vel = Pecos.getColNameVel(1);
        // Shot 0's layer-1 velocity is 0 while its neighbours hold 1800 and 2000, and the check
        // expects 2000 in row 0 after the fill.
        Table_Memory shots = AppMenuTest.stations(3, 100, new String[] { vel }, new double[][] { { 0, 1800, 2000 } });
        AppContext.getInstance().setTables(shots, AppMenuTest.stations(2, 100, new String[] { vel }, new double[][] { { 2100, 2100 } }));
        AppMenuBar menu = new AppMenuBar(ApplicationBootstrap.createMainWindow("", new String[0], null).getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.dataMenu.addRowItem.doClick());
        // The fill runs on AppContext's task thread, so the table is read only after that thread
        // is joined.
        AppMenuTest.waitForTask();
        assertEquals(2000.0, shots.getDouble(0, shots.column_indexOfColumn(vel)), 1e-9);
    }
}
