/*
 * Builds the main window, adds ToolMenu3 to its bar and clicks its items. The calibration item is
 * driven through its dialogs against a three-trace survey and must rewrite the traces' column. The
 * threshold item must show a ThresholdAdjuster in the frame.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

import javax.swing.JFrame;

import org.junit.Test;

/** 016's ToolMenu3 on the main window's bar: its calibration writes the velocity line into the opened traces. */
public class ToolMenu3Test {

    /**
     * The timeout makes the test fail instead of hanging if one of the dialogs the click expects
     * never shows.
     */
    @Test(timeout = 60000)
    public void calibrateItemWritesTheVelocityLineIntoTheOpenedTraces() throws Exception {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        ToolMenu3 menu = new ToolMenu3(frame.getJMenuBar());
        ITraceTable traces = MainMenu2Test.traces("", new float[] {0, 1000, 2000});
        try {
            // The three input values 0, 1000 and 2000 must become 3000, 3200 and 3400, a line
            // starting at 3000 and rising 200 per 1000.
            MainMenu3Test.click(menu.calibrateItem, MainMenu3Test.ok(), MainMenu3Test.fit("3000", "500", "3100"), MainMenu3Test.ok());
            assertArrayEquals(new float[] {3000, 3200, 3400}, MainMenu3Test.column(traces, ""), 0.01F);
        } finally {
            // Clearing the survey in finally keeps these traces out of later tests even when the
            // click or an assertion fails.
            AppContext.getInstance().setSurvey(null);
        }
    }

    @Test
    public void thresholdItemShowsTheThresholdView() throws Exception {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        ToolMenu3 menu = new ToolMenu3(frame.getJMenuBar());
        javax.swing.SwingUtilities.invokeAndWait(() -> menu.thresholdItem.doClick());
        assertTrue(ViewMenuTest.shows(frame, ThresholdAdjuster.class));
    }
}
