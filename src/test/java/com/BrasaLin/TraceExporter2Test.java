package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

import org.bson.Document;
import org.junit.Test;

/** TraceExporter2 on the main window's bar: its first item copies the project's shot and receiver tables into MongoDB, as the twin MongoExportMenu's first item does. */
public class TraceExporter2Test {

    @Test
    public void firstItemWritesTheProjectTablesToMongoDB() throws Exception {
        // the menu talks to the MongoDB server on this machine's default port
        MongoServer server = LocalMongoServer.start();
        try {
            AppContext.getInstance().setTables(MongoExportMenuTest.table("shots", 101, 102, 103), MongoExportMenuTest.table("receivers", 7));
            MainWindow window = LaunchMenuTest.window();
            new TraceExporter2(window.getJMenuBar());
            window.getJMenuBar().getMenu(0).getItem(0).doClick();

            MongoClient client = new MongoClient("localhost", 27017);
            try {
                MongoDatabase db = client.getDatabase(Tools_Strings.removeCrap(AppContext.getInstance().getDatabaseName(), false));
                assertEquals(3, db.getCollection("shots").countDocuments());
                assertEquals("102", db.getCollection("shots").find(new Document("x", "1020")).first().get("shots"));
                assertEquals(1, db.getCollection("receivers").countDocuments());
            } finally { client.close(); }
        } finally {
            AppContext.getInstance().setTables(null, null);
            server.shutdown();
        }
    }
}
