/*
 * Starts a local MongoDB server through LocalMongoServer and puts a three-row shot table and a
 * two-row receiver table into AppContext. It then clicks the menu's import item and reads back the
 * document counts with a client on localhost:27017. tearDown clears the tables and shuts the
 * server down, so a later test can start its own on the same port.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoDatabase;

import de.bwaldvogel.mongo.MongoServer;

import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Test;

/** DatabaseMenu (010) on a menu bar: its import item copies the project's shot and receiver tables into a MongoDB database named after the project. */
public class DatabaseMenuTest
	{
	MongoServer server;

	@After
	public void tearDown()
		{
		AppContext.getInstance().setTables(null, null);
		if (server != null) server.shutdown();
		}

	@Test
	public void importItemWritesTablesToMongo() throws Exception
		{
		server = LocalMongoServer.start();
		AppContext.getInstance().setTables(MongoExportMenuTest.table("shots", 1, 2, 3), MongoExportMenuTest.table("receivers", 7, 8));
		JMenuBar bar = new JMenuBar();
		DatabaseMenu menu = new DatabaseMenu(bar);
		assertEquals(1, bar.getMenuCount());
		menu.importItem.doClick();

		MongoClient client = new MongoClient("localhost", 27017);
		try
			{
			// The test derives the database name from AppContext's project name through
			// Tools_Strings.removeCrap; if the menu named it otherwise, the counts would read an
			// empty database.
			MongoDatabase db = client.getDatabase(Tools_Strings.removeCrap(AppContext.getInstance().getDatabaseName(), false));
			assertEquals(3, db.getCollection("shots").countDocuments());
			assertEquals(2, db.getCollection("receivers").countDocuments());
			}
		finally { client.close(); }
		}
	}
