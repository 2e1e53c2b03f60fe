/*
 * Starts the full program window, finds the AppMenu2 instance among the action listeners of every
 * bar item, clicks its statistics item on the event thread, and checks that a SettingsWidget is
 * among the views the window shows.
 */
package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** AppMenu2 on the started program's bar: its import item shows the settings rows view (019's slot of the same item). */
public class AppMenu2Test
{
    @Test(timeout = 30000)
    public void statisticsItemShowsTheSettingsWidget() throws Exception
    {
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        AppMenu2 menu = null;
        // The menu is located as a listener, not read from the frame; the last AppMenu2 found
        // wins, and finding none leaves menu null so the click below throws.
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
        {
            JMenu bar = frame.getJMenuBar().getMenu(m);
            for (int i = 0; i < bar.getItemCount(); i++)
                if (bar.getItem(i) != null) for (ActionListener l : bar.getItem(i).getActionListeners()) if (l instanceof AppMenu2) menu = (AppMenu2) l;
        }
        // A final copy is needed because the lambda cannot capture menu, which the loop reassigns.
        AppMenu2 appMenu = menu;
        SwingUtilities.invokeAndWait(() -> appMenu.statisticsItem.doClick());
        boolean shown = false;
        for (Component c : LaunchMenuTest.shown((MainWindow) frame)) shown |= c instanceof SettingsWidget;
        assertTrue(shown);
        frame.dispose();
    }
}
