package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

import javax.swing.JMenuBar;

import org.junit.Test;

/** MongoBenchmarkMenu on a menu bar: its run-all item copies the project's shot and receiver tables into a MongoDB
 *  database named after the project, one document a row (no survey is open, so its trace-table step stops there). */
public class MongoBenchmarkMenuTest
{
    @Test
    public void populateItemWritesTablesToMongo() throws Exception
    {
        MongoServer server = LocalMongoServer.start();
        MongoClient client = new MongoClient("localhost", 27017);
        try
        {
            AppContext.getInstance().setTables(MongoExportMenuTest.table("shots", 1, 2), MongoExportMenuTest.table("receivers", 7, 8, 9));
            MongoBenchmarkMenu menu = new MongoBenchmarkMenu(new JMenuBar());
            menu.populateItem.doClick();

            MongoDatabase db = client.getDatabase(Tools_Strings.removeCrap(AppContext.getInstance().getDatabaseName(), false));
            assertEquals(2, db.getCollection("shots").countDocuments());
            assertEquals(3, db.getCollection("receivers").countDocuments());
        }
        finally
        {
            client.close();
            AppContext.getInstance().setTables(null, null);
            server.shutdown();
        }
    }
}
