package com.BrasaLin;

import static org.junit.Assert.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.mongodb.MongoClient;

import de.bwaldvogel.mongo.MongoServer;

import javax.swing.JMenuBar;

import org.junit.Test;

public class TraceExporter2Test {

    @Test
    public void exportItemWritesTheProjectTablesToMongoDB() throws Exception {
        // the menu talks to the MongoDB server on this machine's default port
        MongoServer server = LocalMongoServer.start();
        try {
            Table_Memory shots = new Table_Memory();
            shots.setName("shots");
            shots.column_append("shots", DataType.Int);
            for (int i = 0; i < 3; i++) shots.putInt(shots.row_increment(), 0, 100 + i);
            Table_Memory receivers = new Table_Memory();
            receivers.setName("receivers");
            receivers.column_append("receivers", DataType.Int);
            receivers.putInt(receivers.row_increment(), 0, 7);
            AppContext.getInstance().setTables(shots, receivers);

            TraceExporter2 menu = new TraceExporter2(new JMenuBar());
            menu.exportToMongoItem.doClick();

            MongoClient client = new MongoClient(System.getProperty("seismic.mongo.host", "localhost"), Integer.getInteger("seismic.mongo.port", 27017));
            long shotRows = 0, receiverRows = 0;
            for (String name : client.listDatabaseNames()) {
                shotRows += client.getDatabase(name).getCollection("shots").countDocuments();
                receiverRows += client.getDatabase(name).getCollection("receivers").countDocuments();
            }
            assertEquals(3, shotRows);
            assertEquals(1, receiverRows);
            client.close();
        } finally {
            server.shutdown();
        }
    }
}
