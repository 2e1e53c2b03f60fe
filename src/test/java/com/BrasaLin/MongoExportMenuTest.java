package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

import javax.swing.JMenuBar;

import org.bson.Document;
import org.junit.After;
import org.junit.Test;

/** MongoExportMenu on a menu bar: its first item copies the project's shot and receiver tables into a MongoDB database named after the project, one document a row (no survey is open, so its trace-table step stops there and ExceptionMonitor logs it). */
public class MongoExportMenuTest
	{
	MongoServer server;

	/** A table whose id column bears the table's name (the hidden id suffix is empty). */
	static Table_Abstract table(String name, int... ids) throws Exception
		{
		Table_Memory t = new Table_Memory();
		t.setName(name);
		int id = t.column_append(name, DataType.Int);
		int x = t.column_append("x", DataType.Int);
		for (int i : ids)
			{
			int row = t.row_increment();
			t.putInt(row, id, i);
			t.putInt(row, x, 10 * i);
			}
		return t;
		}

	@After
	public void tearDown()
		{
		AppContext.getInstance().setTables(null, null);
		if (server != null) server.shutdown();
		}

	@Test
	public void copyItemWritesTablesToMongo() throws Exception
		{
		server = LocalMongoServer.start();
		AppContext.getInstance().setTables(table("shots", 1, 2, 3), table("receivers", 7, 8));
		JMenuBar bar = new JMenuBar();
		new MongoExportMenu(bar);
		assertEquals(1, bar.getMenuCount());
		bar.getMenu(0).getItem(0).doClick();

		String name = Tools_Strings.removeCrap(AppContext.getInstance().getDatabaseName(), false);
		MongoClient client = new MongoClient("localhost", 27017);
		try
			{
			MongoDatabase db = client.getDatabase(name);
			assertEquals(3, db.getCollection("shots").countDocuments());
			assertEquals(2, db.getCollection("receivers").countDocuments());
			Document doc = db.getCollection("receivers").find(new Document("x", "80")).first();
			assertEquals("8", doc.get("receivers"));
			}
		finally { client.close(); }
		}
	}
