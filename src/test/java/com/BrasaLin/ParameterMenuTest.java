/*
 * Provides item, the lookup other menu tests use to find an item by the class of its listener, and
 * tests ParameterMenu's show item. A background thread waits for the FitDialog, fills the velocity
 * field and presses OK. The test then reads the applied CurveSettings from AppController.
 */
package com.BrasaLin;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ParameterMenuTest {

    /** The first item of the start's menu whose handler is of the given class. */
    static JMenuItem item(JMenuBar bar, Class<?> handler, int index) {
        // Scans menus in bar order and looks only at the item at index, skipping menus with too
        // few items; the first item with a listener of the given class wins, and if none is found
        // the test fails.
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            if (menu.getItemCount() <= index) continue;
            JMenuItem item = menu.getItem(index);
            for (ActionListener l : item.getActionListeners())
                if (handler.isInstance(l)) return item;
        }
        fail("no menu of " + handler.getSimpleName() + " on the main window's bar");
        // fail throws, so this line is never reached; the return only gives the method a value on
        // every path.
        return null;
    }

    @Test
    public void showItemAsksForTheCurveSettingsAndAppliesThem() throws Exception {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        JMenuItem show = item(frame.getJMenuBar(), ParameterMenu.class, 0);

        // the user types a velocity, leaves the other fields empty and presses OK
        Thread user = new Thread(() -> {
            try {
                // Polls up to 200 times at 50 ms intervals, about 10 s, for a showing FitDialog;
                // the dialog is answered from this thread because doClick below waits on it.
                for (int i = 0; i < 200; i++) {
                    for (Window w : Window.getWindows())
                        if (w instanceof FitDialog && w.isShowing()) {
                            FitDialog d = (FitDialog) w;
                            // The field edit and the OK click go through invokeAndWait so they run
                            // on the event thread.
                            SwingUtilities.invokeAndWait(() -> { d.fields[0].setText("3000"); d.okButton.doClick(); });
                            return;
                        }
                    Thread.sleep(50);
                }
            } catch (Exception e) { throw new RuntimeException(e); }
        });
        user.start();
        show.doClick();
        // join waits at most 15 s; if the dialog never showed, the assertions below fail on the
        // old settings.
        user.join(15000);

        CurveSettings s = AppController.instance().curveSettings;
        assertEquals(3000.0, s.velocity, 0.0);
        assertEquals("empty field takes the default", 100.0, s.spacing, 0.0);
        // Fields left empty fall back to defaults: minimum offset 0 and maximum offset 20000.
        assertEquals(0.0, s.minimumOffset, 0.0);
        assertEquals(20000.0, s.maximumOffset, 0.0);
    }
}
