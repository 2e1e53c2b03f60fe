/*
 * Builds the main window, puts an ExternalToolMenu on its bar and clicks the launch item on the
 * event thread. It then expects exactly one tab in the content pane, counted with the helper from
 * MainMenuListenerTest.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** ExternalToolMenu on the main window's bar: its item opens the launch component. */
public class ExternalToolMenuTest
{
    @Test
    public void itemShowsLaunchComponent() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        ExternalToolMenu menu = new ExternalToolMenu(window.getJMenuBar());
        // invokeAndWait returns only after the click's handler has run on the event thread, so the
        // tab count below sees its result.
        SwingUtilities.invokeAndWait(() -> menu.launchPanelItem.doClick());
        assertEquals(1, MainMenuListenerTest.tabCount(window.getContentPane()));
    }
}
