/*
 * Finds the items of ActionMenu and CalculatorMenu on the bar that ApplicationBootstrap builds,
 * using ParameterMenuTest.item. The ActionMenu test looks for a visible MenuDialog among all
 * windows. The CalculatorMenu test uses a background thread that waits for the FitDialog, types
 * 15000 in the fourth field and presses OK while the click is pending.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Part 017's small menus on the bar the start builds: ActionMenu opens the menu overview, CalculatorMenu asks for the curve
settings and applies them. */
public class Part017MenusTest {

    @Test
    public void actionMenuShowsTheMenuOverview() {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        ParameterMenuTest.item(frame.getJMenuBar(), ActionMenu.class, 0).doClick();
        MenuDialog shown = null;
        for (Window w : Window.getWindows())
            if (w instanceof MenuDialog && w.isVisible()) shown = (MenuDialog) w;
        assertNotNull(shown);
        shown.dispose();
    }

    @Test
    public void calculatorMenuAppliesTheCurveSettings() throws Exception {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        JMenuItem item = ParameterMenuTest.item(frame.getJMenuBar(), CalculatorMenu.class, 0);
        // Uses the same polling as ParameterMenuTest: up to 200 checks, 50 ms apart, for a showing
        // FitDialog, with the edits then made on the event thread.
        Thread user = new Thread(() -> {
            try {
                for (int i = 0; i < 200; i++) {
                    for (Window w : Window.getWindows())
                        if (w instanceof FitDialog && w.isShowing()) {
                            FitDialog d = (FitDialog) w;
                            // fields[3] is the maximum offset, since the assertion reads 15000
                            // back from curveSettings.maximumOffset.
                            SwingUtilities.invokeAndWait(() -> { d.fields[3].setText("15000"); d.okButton.doClick(); });
                            return;
                        }
                    Thread.sleep(50);
                }
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        user.start();
        item.doClick();
        // Waits up to 15 s for the helper thread; if the dialog is never found, maximumOffset
        // stays unchanged and the assertion fails.
        user.join(15000);
        assertEquals(15000.0, AppController.instance().curveSettings.maximumOffset, 0.0);
    }
}
