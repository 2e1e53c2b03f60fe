/*
 * Each test builds the main window, finds the VelocityMenu among its bar's menus and clicks one
 * item. It then checks the station tables, the session's column registry or the windows that open.
 * Items that open modal dialogs are clicked with invokeLater, so the test thread can find the
 * dialog by polling Window.getWindows and answer it; an empty invokeAndWait then lets the queued
 * work finish before checking. Each test disposes its window, and closeProject clears the tables
 * and survey afterwards.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.Pecos;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** VelocityMenu on the bar the start builds: its compute item asks for the output column, the replacement velocity
 *  and the datum, then writes each station's delay below the layers into that column; its view item opens the
 *  calibration view in the main window. */
public class VelocityMenuTest
{
    @After
    public void closeProject()
    {
        AppContext.getInstance().setTables(null, null);
        AppContext.getInstance().setSurvey(null);
    }

    /**
     * A menu is recognised by the first listener of its first item being a VelocityMenu. Menus
     * with no items, or whose first entry is not a menu item (such as a separator, for which
     * getItem returns null), are passed over. No match throws an AssertionError.
     */
    static VelocityMenu menuOnBar(JFrame window)
    {
        JMenuBar bar = window.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
        {
            JMenu menu = bar.getMenu(i);
            if (menu.getItemCount() > 0 && menu.getItem(0) != null && menu.getItem(0).getActionListeners().length > 0
                && menu.getItem(0).getActionListeners()[0] instanceof VelocityMenu)
                return (VelocityMenu) menu.getItem(0).getActionListeners()[0];
        }
        throw new AssertionError("no velocity menu on the bar");
    }

    /** The dialog of that class the item opened, once it shows. */
    static <T extends Window> T showing(Class<T> type) throws Exception
    {
        // Polls up to 100 times at 50 ms, about five seconds, for a showing window of the type,
        // then fails.
        for (int tries = 0; tries < 100; tries++)
        {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows");
    }

    /**
     * Collects text fields depth first in component order, the order answer relies on; a text
     * field's own children are not searched.
     */
    static List<JTextField> fields(Container c, List<JTextField> found)
    {
        for (Component k : c.getComponents())
        {
            if (k instanceof JTextField) found.add((JTextField) k);
            else if (k instanceof Container) fields((Container) k, found);
        }
        return found;
    }

    /** Fills the settings box the compute item shows and confirms it, as a user would. */
    static void answer(String... values) throws Exception
    {
        // Fills the first values.length text fields of the first showing dialog, in that order,
        // and sets the option pane's value to OK, which the pane's dialog takes as the OK choice.
        // It assumes the content pane's first component is a JOptionPane. If no dialog shows
        // within about five seconds it returns without acting, and the test's assertions fail
        // later.
        for (int tries = 0; tries < 100; tries++)
        {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                {
                    // The fields and the pane are changed on the event thread, where Swing
                    // components are meant to be touched.
                    SwingUtilities.invokeAndWait(() -> {
                        List<JTextField> f = fields((Container) w, new ArrayList<>());
                        for (int i = 0; i < values.length; i++) f.get(i).setText(values[i]);
                        JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        pane.setValue(JOptionPane.OK_OPTION);
                    });
                    return;
                }
            Thread.sleep(50);
        }
    }

    @Test
    public void computeItemWritesDelaysBelowTheLayers() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        Table_Abstract shots = AnalysisMenu2Test.stations("shots"), receivers = AnalysisMenu2Test.stations("receivers");
        for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
            t.putDouble(0, t.column_append(Pecos.getConvWave_Vel(0), com.SoldeBex.Data.DataType.Double), 500.0);
        AppContext.getInstance().setTables(shots, receivers);
        VelocityMenu menu = menuOnBar(window);

        // invokeLater, not invokeAndWait, because the item's dialog blocks the event call until it
        // is answered, and answer runs from this thread.
        SwingUtilities.invokeLater(() -> menu.computeItem.doClick());
        answer("delay", "1000", "120");
        // The empty task runs only after the events queued before it, so the item's work has
        // finished before the tables are read.
        SwingUtilities.invokeAndWait(() -> { });

        // datum 120 m at 1000 m/s down to the base at 50 m: 70 ms, less 100 ms through the layer (50 m at 500 m/s)
        for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
            assertEquals(-30.0, t.getDouble(0, t.column_indexOfColumn("delay")), 1e-9);
        assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered("shots", "delay"));
        window.dispose();
    }

    @Test
    public void viewItemOpensCalibrationView() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        VelocityMenu menu = menuOnBar(window);

        SwingUtilities.invokeAndWait(() -> menu.viewItem.doClick());

        // The content pane's first component is a split pane whose left side is a tabbed pane; the
        // item must select a ComponentView tab there.
        JTabbedPane left = (JTabbedPane) ((JSplitPane) window.getContentPane().getComponent(0)).getLeftComponent();
        assertTrue(left.getSelectedComponent() instanceof ComponentView);
        window.dispose();
    }

    /** The load item adds and registers each layer's velocity column; the pair flag and x, y columns it reads then
     *  have hidden names (empty here, and no column takes an empty name), so no row is computed. */
    @Test
    public void layerVelocitiesItemAddsTheLayerVelocityColumns() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        Table_Abstract shots = AnalysisMenu2Test.stations("shots"), receivers = AnalysisMenu2Test.stations("receivers");
        AppContext.getInstance().setTables(shots, receivers);
        VelocityMenu menu = menuOnBar(window);

        // dismissDialog runs on this thread while the item's dialog waits on the event thread.
        SwingUtilities.invokeLater(() -> menu.layerVelocitiesItem.doClick());
        AnalysisMenu2Test.dismissDialog();
        SwingUtilities.invokeAndWait(() -> { });

        for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
        {
            assertTrue(t.column_exists(Pecos.getConvWave_Vel(0)));
            assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered(t.name(), Pecos.getConvWave_Vel(0)));
        }
        window.dispose();
    }

    @Test
    public void picksItemListsThePickColumnsOfTheTraces() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        MainMenu2Test.traces("pick", new float[] { 12.5f, 14f });
        VelocityMenu menu = menuOnBar(window);

        SwingUtilities.invokeLater(() -> menu.picksItem.doClick());
        PickDialog dialog = showing(PickDialog.class);

        assertEquals(PickType.Picks, dialog.type);
        javax.swing.JTable table = (javax.swing.JTable) ((javax.swing.JScrollPane) dialog.getContentPane().getComponent(0)).getViewport().getView();
        // One column named pick, and one row per trace of the two-trace survey.
        assertEquals(1, table.getColumnCount());
        assertEquals("pick", table.getColumnName(0));
        assertEquals(2, table.getRowCount());
        SwingUtilities.invokeAndWait(dialog::dispose);
        window.dispose();
    }

    @Test
    public void resultsItemShowsTheStationTables() throws Exception
    {
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        Table_Abstract receivers = AnalysisMenu2Test.stations("receivers");
        // The extra receiver row makes the two tables differ in size, so the counts show that each
        // dialog table holds the right station table.
        receivers.row_increment();
        AppContext.getInstance().setTables(AnalysisMenu2Test.stations("shots"), receivers);
        VelocityMenu menu = menuOnBar(window);

        SwingUtilities.invokeAndWait(() -> menu.resultsItem.doClick());
        ResultDialog dialog = showing(ResultDialog.class);

        assertEquals(1, dialog.shotTable.getRowCount());
        assertEquals(2, dialog.receiverTable.getRowCount());
        SwingUtilities.invokeAndWait(dialog::dispose);
        window.dispose();
    }
}
