package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

import javax.swing.JFrame;

import org.bson.Document;
import org.junit.After;
import org.junit.Test;

/** 015's MongoDataMenu on the main window's bar: its load item copies the project's shot and receiver tables into MongoDB, one document a row (no survey is open, so its trace step stops there and ExceptionMonitor logs it). */
public class MongoDataMenuTest {
    MongoServer server;

    @After
    public void tearDown() {
        AppContext.getInstance().setTables(null, null);
        if (server != null) server.shutdown();
    }

    @Test
    public void loadItemWritesTablesToMongo() throws Exception {
        server = LocalMongoServer.start();
        AppContext.getInstance().setTables(MongoExportMenuTest.table("shots", 1, 2, 3), MongoExportMenuTest.table("receivers", 7, 8));
        JFrame frame = ApplicationBootstrap.createMainWindow("", new String[0], null);
        ParameterMenuTest.item(frame.getJMenuBar(), MongoDataMenu.class, 0).doClick();

        MongoClient client = new MongoClient("localhost", 27017);
        try {
            MongoDatabase db = client.getDatabase(Tools_Strings.removeCrap(AppContext.getInstance().getDatabaseName(), false));
            assertEquals(3, db.getCollection("shots").countDocuments());
            Document doc = db.getCollection("receivers").find(new Document("x", 80.0)).first();
            assertEquals(8.0, doc.get("receivers"));
        } finally {
            client.close();
        }
    }
}
