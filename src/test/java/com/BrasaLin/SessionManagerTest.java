/*
 * Builds the main window and finds the SessionManager menu by the listener on the first item of
 * each menu. It then checks the export item against an in-memory MongoDB server from
 * LocalMongoServer, and the trace-view item against the traces set up by MainMenu2Test.traces.
 * tearDown clears the tables and survey held by AppContext and shuts the server down, so the next
 * test starts without a project.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Test;

/** SessionManager on the bar the start builds: its first item drops the project's MongoDB database and writes the
 *  shot and receiver tables into it again, one document a row (no survey is open, so the trace step stops there). */
public class SessionManagerTest
{
    /**
     * Set only by the export test, so tearDown checks it for null before shutting it down.
     */
    MongoServer server;

    @After
    public void tearDown()
    {
        AppContext.getInstance().setTables(null, null);
        AppContext.getInstance().setSurvey(null);
        if (server != null) server.shutdown();
    }

    @Test
    public void exportItemWritesTablesToMongo() throws Exception
    {
        server = LocalMongoServer.start();
        AppContext.getInstance().setTables(MongoExportMenuTest.table("shots", 1, 2), MongoExportMenuTest.table("receivers", 5, 6, 7));
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        JMenuBar bar = window.getJMenuBar();
        JMenu menu = null;
        // Keeps the last menu whose first item's first action listener is a SessionManager.
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getItemCount() > 0 && bar.getMenu(i).getItem(0).getActionListeners()[0] instanceof SessionManager)
                menu = bar.getMenu(i);
        menu.getItem(0).doClick();
        // A second click checks that the database is dropped before writing: the counts must be 2
        // and 3, not 4 and 6.
        menu.getItem(0).doClick();

        // Expects the server from LocalMongoServer.start on the default local port 27017.
        MongoClient client = new MongoClient("localhost", 27017);
        try
        {
            // The database is looked up under the project's name passed through
            // Tools_Strings.removeCrap with false.
            MongoDatabase db = client.getDatabase(Tools_Strings.removeCrap(AppContext.getInstance().getDatabaseName(), false));
            assertEquals(2, db.getCollection("shots").countDocuments());
            assertEquals(3, db.getCollection("receivers").countDocuments());
        }
        finally { client.close(); window.dispose(); }
    }

    @Test
    public void viewItemShowsTheProjectTraces() throws Exception
    {
        com.SoldeBex.Data.TraceTable.Huge.ITraceTable traces = MainMenu2Test.traces("pick", new float[] { 12.5f, 14f });
        JFrame window = ApplicationBootstrap.createMainWindow("", new String[0], null);
        SessionManager menu = null;
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
        {
            JMenu m = window.getJMenuBar().getMenu(i);
            if (m.getItemCount() > 0 && m.getItem(0).getActionListeners()[0] instanceof SessionManager)
                menu = (SessionManager) m.getItem(0).getActionListeners()[0];
        }
        menu.viewTracesItem.doClick();

        TraceViewer viewer = VelocityMenuTest.showing(TraceViewer.class);
        // The viewer must show the very table MainMenu2Test.traces returned.
        assertEquals(traces, viewer.traces);
        viewer.dispose();
        window.dispose();
    }
}
