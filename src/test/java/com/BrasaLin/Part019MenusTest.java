/*
 * Checks a set of menus on the application bar. One test collects the listener classes of every
 * item the start puts on the bar and requires each of seven menu classes to be among them. The
 * other tests each build one menu, on a fresh bar or on an analysis window's bar, and click one
 * item. Dialogs are answered through MainMenu2Test helpers, and views are found by searching the
 * content pane. Results are read from the shared AppContext, ProjectSession and AppController
 * singletons.
 */
package com.BrasaLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The menus of part 019 on the bar the start builds, each item run as a user runs it (labels are empty: the hidden strings). */
public class Part019MenusTest
{
    @Test(timeout = 60000)
    public void startPutsPart019MenusOnTheBar() throws Exception
    {
        JMenuBar bar = ApplicationBootstrap.createMainWindow("", new String[0], null).getJMenuBar();
        // A set of exact listener classes: Class.equals is used by contains, so an item counts for
        // a menu only when its listener is of exactly that class, not a subclass.
        java.util.HashSet<Class<?>> owners = new java.util.HashSet<>();
        // getMenuComponents also returns non-item components, so only JMenuItems, including nested
        // JMenus, are inspected; items inside submenus are not visited.
        for (int i = 0; i < bar.getMenuCount(); i++)
            for (java.awt.Component item : bar.getMenu(i).getMenuComponents())
                if (item instanceof javax.swing.JMenuItem)
                    for (java.awt.event.ActionListener l : ((javax.swing.JMenuItem) item).getActionListeners())
                        owners.add(l.getClass());
        // The class's simple name is the failure message, so the report names the menu that is
        // absent.
        for (Class<?> menu : new Class<?>[] { ToolsMenu.class, MenuHandler.class, MenuBuilder.class, ComputeMenu.class, TraceDbMenu.class, MenuBarBuilder2.class, ToolbarMenuController.class })
            assertTrue(menu.getSimpleName(), owners.contains(menu));
    }

    @Test(timeout = 60000)
    public void toolsMenuSettingsItemStoresTheMoveoutCurve() throws Exception
    {
        ToolsMenu menu = new ToolsMenu(new JMenuBar());
        // The four strings fill the fields in the order the assertion reads them back: velocity
        // 2500, spacing 50, minimum offset 100, maximum offset 9000.
        MainMenu2Test.click(menu.settingsItem, MainMenu2Test.fields("2500", "50", "100", "9000"));
        CurveSettings curve = AppController.instance().curveSettings;
        assertArrayEquals(new double[] { 2500, 50, 100, 9000 }, new double[] { curve.velocity, curve.spacing, curve.minimumOffset, curve.maximumOffset }, 0);
    }

    @Test(timeout = 60000)
    public void menuBuilderItemShowsTheTraceTable() throws Exception
    {
        // The trace table viewer may sit anywhere in the window's content pane, so it is found by
        // a search for ViewerWindow.
        MainWindow window = AnalysisMenu2Test.window();
        MenuBuilder menu = new MenuBuilder(window.getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.traceTableItem.doClick());
        assertTrue(MainMenu2Test.find(window.getContentPane(), ViewerWindow.class) != null);
        window.dispose();
    }

    @Test(timeout = 60000)
    public void toolbarMenuHeaderItemShowsTraceHeaders() throws Exception
    {
        // Three traces with offsets 10, 20 and 30 give three header rows; row 1 shows the second
        // offset as the string "20.0".
        MainMenu2Test.traces("offset", new float[] { 10, 20, 30 });
        MainWindow window = AnalysisMenu2Test.window();
        ToolbarMenuController menu = new ToolbarMenuController(window.getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.headerItem.doClick());
        // The JTable is searched for only inside the HeaderPanel, so a table elsewhere in the
        // window cannot match.
        javax.swing.JTable table = MainMenu2Test.find(MainMenu2Test.find(window.getContentPane(), HeaderPanel.class), javax.swing.JTable.class);
        assertEquals(3, table.getRowCount());
        // The column is located by its header name, so its position in the table does not matter.
        assertEquals("20.0", table.getValueAt(1, table.getColumnModel().getColumnIndex("offset")));
        window.dispose();
    }

    @Test(timeout = 60000)
    public void toolbarMenuStatisticsItemShowsTheStatisticsPanel() throws Exception
    {
        MainWindow window = AnalysisMenu2Test.window();
        ToolbarMenuController menu = new ToolbarMenuController(window.getJMenuBar());
        SwingUtilities.invokeAndWait(() -> menu.statisticsItem.doClick());
        assertTrue(MainMenu2Test.find(window.getContentPane(), SettingsWidget.class) != null);
        window.dispose();
    }

    @Test(timeout = 60000)
    public void computeMenuLayerVelocitiesItemAddsLayerColumns() throws Exception
    {
        Table_Abstract shots = AnalysisMenu2Test.stations("shots"), receivers = AnalysisMenu2Test.stations("receivers");
        AppContext.getInstance().setTables(shots, receivers);
        ComputeMenu menu = new ComputeMenu(new JMenuBar());
        // invokeLater is used rather than invokeAndWait because the click opens a dialog, and
        // dismissDialog must run on this thread while the click waits on the event thread.
        SwingUtilities.invokeLater(() -> menu.layerVelocitiesItem.doClick());
        AnalysisMenu2Test.dismissDialog();
        // An empty task queued on the event thread returns only after the events queued before it,
        // so the click's remaining work is done before the columns are checked.
        SwingUtilities.invokeAndWait(() -> { });
        // Both tables must have the layer-velocity column for layer 0 registered in the
        // ProjectSession's column manager.
        for (Table_Abstract t : new Table_Abstract[] { shots, receivers })
            assertTrue(ProjectSession.getInstance().getColumnManager().isRegistered(t.name(), Pecos.getConvWave_Vel(0)));
    }

    @Test(timeout = 60000)
    public void traceDbMenuExportItemWritesTablesToMongo() throws Exception
    {
        MongoServer server = LocalMongoServer.start();
        try
        {
            AppContext.getInstance().setTables(MongoExportMenuTest.table("shots", 1, 2, 3), MongoExportMenuTest.table("receivers", 7, 8));
            // The expected counts, 3 and 2, equal the row counts of the two tables, one document
            // per row.
            new TraceDbMenu(new JMenuBar()).exportToMongoItem.doClick();
            MongoClient client = new MongoClient("localhost", 27017);
            MongoDatabase db = client.getDatabase(Tools_Strings.removeCrap(AppContext.getInstance().getDatabaseName(), false));
            assertEquals(3, db.getCollection("shots").countDocuments());
            assertEquals(2, db.getCollection("receivers").countDocuments());
            client.close();
        }
        finally
        {
            // The tables are cleared and the server stopped even when an assertion fails.
            AppContext.getInstance().setTables(null, null);
            server.shutdown();
        }
    }

    @Test(timeout = 60000)
    public void menuBarBuilder2CalibrationWritesLinearTimes() throws Exception
    {
        // Three traces whose empty-named column holds 0, 1000 and -500.
        ITraceTable traces = MainMenu2Test.traces("", new float[] { 0, 1000, -500 });
        MenuBarBuilder2 menu = new MenuBarBuilder2(new JMenuBar());
        // The dialogs are answered in order: OK, then the three fields 3000, 500 and 3100, then OK
        // again.
        MainMenu2Test.click(menu.linearCalibrationItem, MainMenu2Test.ok(), MainMenu2Test.fields("3000", "500", "3100"), MainMenu2Test.ok());
        // Expected values are 3000, 3200 and 2900: 0 maps to 3000 and 1000 to 3200, a rise of 200
        // per 1000, so -500 gives 3000-100=2900, within a tolerance of 0.01.
        assertArrayEquals(new float[] { 3000, 3200, 2900 }, MainMenu2Test.column(traces, ""), 0.01F);
    }
}
