package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** MainMenuListener on the main window's bar shows what its twins (014 WindowMenu, 023 WindowsMenu) show in the same slots: the program
 *  flags of the open project, the trace-header tool, the options of the open project; no item closes the window. */
public class MainMenuListenerTest
{
    static int tabCount(Container c)
    {
        int n = 0;
        for (Component child : c.getComponents())
        {
            if (child instanceof JTabbedPane) n += ((JTabbedPane) child).getTabCount();
            else if (child instanceof Container) n += tabCount((Container) child);
        }
        return n;
    }

    @Test
    public void itemsShowTheirTwinsViewsOfTheProject() throws Exception
    {
        MainWindow window = LaunchMenuTest.window();
        AppContext.getInstance().setTables(MainMenuHandlerTest.table("shots", 1, 2), MainMenuHandlerTest.table("receivers", 3));
        AppContext.getInstance().convertToFeet();
        try
        {
            MainMenuListener menu = new MainMenuListener(window.getJMenuBar());
            window.setVisible(true);
            SwingUtilities.invokeAndWait(() -> { menu.configItem.doClick(); menu.traceHeaderItem.doClick(); menu.optionsItem.doClick(); });
            List<Component> shown = LaunchMenuTest.shown(window);
            assertEquals(3, shown.size());
            assertTrue(((ProgramFlags) shown.get(0)).feetBox.isSelected());
            assertTrue(((TraceHeaderTask) shown.get(1)).factorWidget.isShowing());
            assertTrue(((OptionsPanel) shown.get(2)).shotCheckBox.isEnabled());
            assertTrue(window.isDisplayable());
        }
        finally
        {
            AppContext.getInstance().convertToMeters();
            AppContext.getInstance().setTables(null, null);
            window.dispose();
        }
    }
}
