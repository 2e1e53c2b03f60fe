package com.BrasaLin;

import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** MenuBarHandler on the main window's bar: its settings item opens the program flags, its about item the offset adjuster (a trace task
 *  panel), its help item the options panel, as its twin MainMenuListener's slots do; none closes the window. */
public class MenuBarHandlerTest
{
    @Test
    public void itemsOpenTheirComponents() throws Exception
    {
        MainWindow window = LaunchMenuTest.window();
        MenuBarHandler menu = new MenuBarHandler(window.getJMenuBar());
        window.setVisible(true);
        SwingUtilities.invokeAndWait(() -> { menu.settingsItem.doClick(); menu.offsetAdjusterItem.doClick(); menu.optionsItem.doClick(); });
        List<java.awt.Component> shown = LaunchMenuTest.shown(window);
        assertTrue(shown.get(0) instanceof ProgramFlags);
        assertTrue(shown.get(1) instanceof OffsetAdjuster);
        assertTrue(shown.get(2) instanceof OptionsPanel);
        assertTrue(window.isDisplayable());
        window.dispose();
    }
}
