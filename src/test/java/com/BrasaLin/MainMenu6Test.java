package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Shared.SharedApplicationData;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** MainMenu6 on the main window's bar: its save item opens the start component, its help item the layer statistics rows, its check item switches expert mode;
 *  its about, clear, exit and close items open the statics task, the catalog, the import and the about components; its pick, traces and settings items
 *  open the pick dialogs and the result dialog. */
public class MainMenu6Test
{
    @Test
    public void saveAndHelpItemsShowComponentsAndCheckItemSwitchesExpertMode() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MainMenu6 menu = new MainMenu6(window.getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.startPageItem.doClick());
        SwingUtilities.invokeAndWait(() -> menu.layerStatisticsItem.doClick());
        assertEquals(2, MainMenuListenerTest.tabCount(window.getContentPane()));

        boolean before = SharedApplicationData.ExpertMode;
        SwingUtilities.invokeAndWait(() -> menu.expertModeItem.doClick());
        assertEquals(!before, SharedApplicationData.ExpertMode);
        assertEquals(SharedApplicationData.ExpertMode, menu.expertModeItem.getState());
        SwingUtilities.invokeAndWait(() -> menu.expertModeItem.doClick());
        assertTrue(before == SharedApplicationData.ExpertMode);
    }

    @Test
    public void componentItemsOpenTheirComponents() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MainMenu6 menu = new MainMenu6(window.getJMenuBar());
        for (javax.swing.JMenuItem item : new javax.swing.JMenuItem[] { menu.staticCorrectionItem, menu.projectFilesItem, menu.importFilesItem, menu.aboutItem })
            SwingUtilities.invokeAndWait(() -> item.doClick());
        assertEquals(4, MainMenuListenerTest.tabCount(window.getContentPane()));
        for (Class<?> shown : new Class<?>[] { StaticCorrectionTask.class, CatalogComponent.class, ImportComponent.class, AboutComponent.class })
            assertTrue(MainMenu3Test.find(window.getContentPane(), shown) != null);
    }

    @Test
    public void dialogItemsOpenTheirDialogs() throws Exception
    {
        MainMenu6 menu = new MainMenu6(new javax.swing.JMenuBar());
        for (Object[] item : new Object[][] { { menu.pickItem, PickDialog.class }, { menu.tracesItem, PickDialog.class }, { menu.resultsItem, ResultDialog.class } })
        {
            SwingUtilities.invokeLater(() -> ((javax.swing.JMenuItem) item[0]).doClick());
            java.awt.Window shown = null;
            for (int i = 0; i < 100 && shown == null; i++, Thread.sleep(50))
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w.isShowing() && ((Class<?>) item[1]).isInstance(w)) shown = w;
            assertTrue(shown != null);
            java.awt.Window close = shown;
            SwingUtilities.invokeAndWait(() -> close.dispose());
        }
    }
}
