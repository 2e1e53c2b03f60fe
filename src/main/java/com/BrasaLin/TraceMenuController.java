/*
 * Builds a trace menu on the application's menu bar and runs the chosen action when one of its
 * items fires. Most actions copy the current project's shot, receiver and trace tables or raw
 * trace samples into a local MongoDB server, time queries against it, or list what it holds.
 * Others write the trace table to a text file, to a table reached through RuntimeConfig, or
 * through a SegyExporter. Every action runs on the calling thread, prints its timings to standard
 * output and hands any exception to ExceptionMonitor. All captions, names and formats come from
 * the static strings table, filled when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.Block;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.MongoIterable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

/**
 * Acts as the single listener for all of its menu items, so actionPerformed tells the actions
 * apart by comparing the event source with each stored item.
 */
public class TraceMenuController
implements ActionListener
{
	/**
	 * Safe to read strings here because the static block fills that array when the class
	 * initializes, before any instance field initializer runs.
	 */
	protected JMenu menu = new JMenu(strings[48]);
	
	/**
	 * Each item field keeps the reference returned by createMenuItem so that actionPerformed can
	 * match it by identity; a field stays null if its item could not be created.
	 */
	protected JMenuItem copyItem;
	protected JMenuItem listItem;
	protected JMenuItem segyExportItem;
	protected JMenuItem importItem;
	protected JMenuItem benchmarkItem;
	protected JMenuItem viewItem;
	protected JMenuItem exportDbItem;
	protected JMenuItem exportFileAltItem;
	protected JMenuItem exportFileItem;

	/**
	 * Adds the items in a fixed order, with separators between groups, and attaches the menu to
	 * the bar only after all items exist; if anything throws, the menu is not added.
	 */
	public TraceMenuController(JMenuBar menuBar)
	{
		try
		{
			copyItem = createMenuItem(menu, strings[44]);
			listItem = createMenuItem(menu, strings[42]);

			importItem = createMenuItem(menu, strings[45]);
			benchmarkItem = createMenuItem(menu, strings[39]);
			
			menu.addSeparator();
			
			segyExportItem = createMenuItem(menu, strings[40]);

			menu.addSeparator();
			
			viewItem = createMenuItem(menu, strings[46]);
			
			menu.addSeparator();
			
			exportDbItem = createMenuItem(menu, strings[41]);
			exportFileAltItem = createMenuItem(menu, strings[43]);
			exportFileItem = createMenuItem(menu, strings[47]);
			
			
			menuBar.add(menu);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Creates an item with the given caption, appends it to menu1 and registers this controller as
	 * its listener; returns null instead of throwing, so callers may store null.
	 */
	protected JMenuItem createMenuItem(JMenu menu1, String name)
	{
		try
		{
			JMenuItem item = new JMenuItem(name);
			menu1.add(item);
			item.addActionListener(this);
			return item;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}
	
	/**
	 * Drops the named database and then prints the name of each database that remains on the
	 * server, one per line.
	 */
	protected void dropDatabase(MongoClient mongoClient, String databaseName)
	{
		try
		{
			Block<String> p = new Block<String>()
			{
			    @Override
			    public void apply(final String s) 
			    {
			        System.out.println(s);
			    }
			};
			
			MongoDatabase database = mongoClient.getDatabase(databaseName);
			database.drop();

	    	MongoIterable<String> mongoList = mongoClient.listDatabaseNames();
	    	mongoList.forEach(new Block<String>()
			{
			    @Override
			    public void apply(final String s) 
			    {
			        System.out.println(s);
			    }
			});
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Copies every row of a table into a collection named after the table, giving each document
	 * the row's id as its key.
	 */
	protected void insertTable(MongoDatabase mongoDatabase, Table_Abstract table)
	{
		try
		{
			long t = System.currentTimeMillis();
			MongoCollection<Document> mongoCollection = mongoDatabase.getCollection(table.name());
			List<Document> list = new ArrayList<>();

			// The id column is found by appending a suffix from strings to the table name, and its
			// integer value becomes the document key.
			int index = table.column_indexOfColumn(table.name() + strings[13]);
			for (int r=0; r<table.row_count(); r++)
			{
	    		int id_item = table.getInt(r, index);
	    		Document document = new Document(strings[10], id_item);

	    		// Every column, the id column included, is stored again as a string from
	    		// getString, whatever its type in the table.
	    		for (int c=0; c<table.column_count(); c++)
	    		{
	    			String name = table.column_name(c);
	    			String val = table.getString(r, c);
	    			document = document.append(name, val);
	    		}

				list.add(document);
			}
    		// All rows are sent in one insertMany call, which is skipped when the table has no
    		// rows.
    		if (list.size()>0) mongoCollection.insertMany(list);

			long dt2 = System.currentTimeMillis() - t;
			String mes = strings[12] + dt2; 
			System.out.println(mes);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Streams the trace table into one collection in batches, then builds two indexes on it; the
	 * document key is the row number, a long.
	 */
	protected void insertTraceTable(MongoDatabase mongoDatabase, ITraceTable traceTable)
	{
		try
		{
			String collectionName = strings[18];
			long t = System.currentTimeMillis();
			MongoCollection<Document> mongoCollection = mongoDatabase.getCollection(collectionName);

			long t2 = System.currentTimeMillis();

			int iS = traceTable.column_indexOfColumn(strings[11]);
			int iR = traceTable.column_indexOfColumn(strings[4]);
			int iT = traceTable.column_indexOfColumn(strings[17]);
			int iD = traceTable.column_indexOfColumn(strings[15]);

			List<Document> list = new ArrayList<>();

			for (long r=0; r<traceTable.rowCount(); r++)
			{
	    		Document document = new Document(strings[10], r);
	
	    		int val = traceTable.getInt(r, iS);
	    		document = document.append("", val);
	    
	    		val = traceTable.getInt(r, iR);
	    		document = document.append("", val);
	    		
	    		val = traceTable.getInt(r, iT);
	    		document = document.append("", val);
	    		
	    		val = traceTable.getInt(r, iD);
	    		document = document.append("", val);
	    
				list.add(document);
	    		
	    		// A batch is flushed once the list holds 50001 documents, since the test is
	    		// greater than 50000, and the time since the previous flush is printed.
	    		if (list.size()>50000)
	    		{
	        		mongoCollection.insertMany(list);
	        		list.clear();
	
	    			long dt2 = System.currentTimeMillis() - t2;
	    			String mes = strings[16] + dt2; 
	    			System.out.println(mes);
	
	    			t2 = System.currentTimeMillis();
	    		}
			}
    		// Flushes the final partial batch; with 120000 rows, flushes hold 50001, 50001 and
    		// then 19998 documents here.
    		if (list.size()>0)
    		{
        		mongoCollection.insertMany(list);
        		list.clear();

    			long dt2 = System.currentTimeMillis() - t2;
    			String mes = strings[16] + dt2; 
    			System.out.println(mes);

    			t2 = System.currentTimeMillis();
    		}
	    
			long dt = System.currentTimeMillis() - t;
			String mes = strings[14] + dt; 
			System.out.println(mes);

			// Indexes are built after all inserts so that the inserts do not have to maintain
			// them.
			createIndex(mongoCollection, "");
			createIndex(mongoCollection, "");
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Builds an ascending index on one field and prints how long the build took.
	 */
	protected void createIndex(MongoCollection<Document> mongoCollection, String fieldName)
	{
		try
		{
			long t2 = System.currentTimeMillis();
			mongoCollection.createIndex(new Document(fieldName, 1));
			long dt2 = System.currentTimeMillis() - t2;
			String mes2 = strings[20] + dt2; 
			System.out.println(mes2);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Times the same set of equality queries twice against the trace collection, printing the
	 * elapsed time and the number of matches for each.
	 */
	protected void benchmarkMongoQueries()
	{
		try
		{
			AppContext cc = AppContext.instance();
			MongoClient mongoClient = new MongoClient(strings[8], 27017);
			DB db = mongoClient.getDB(cc.getDatabaseName());
			String collectionName = strings[18];
			DBCollection coll = db.getCollection(collectionName);

			// Ids run 1000, 1300, …, 3700, so each loop issues ten queries.
			for (int id=1000; id<4000; id+=300)
			{
				long t = System.currentTimeMillis();
				
				BasicDBObject query = new BasicDBObject(

						"", 
					    id);

				DBCursor cur = coll.find(query);

			    // Loop through results
			    int co = 0;

			    // Results are counted by walking the cursor, so each timing covers fetching every
			    // match and not only sending the query.
			    while (cur.hasNext()) 
			    {
			    	cur.next();
			       	co++;
			    }
			    
				long dt = System.currentTimeMillis() - t;
				String mes = strings[31] + dt + strings[30] + co; 
				System.out.println(mes);
			}
			
			// The second loop repeats the first with a different label, so its timings can be set
			// beside the first.
			for (int id=1000; id<4000; id+=300)
			{
				long t = System.currentTimeMillis();
			    
				BasicDBObject query = new BasicDBObject(

						"", 
					    id);

			    DBCursor cur = coll.find(query);

			    // Loop through results
			    int co = 0;

			    while (cur.hasNext()) 
			    {
			       	cur.next();
			       	co++;
			    }

				long dt = System.currentTimeMillis() - t;
				String mes = strings[29] + dt + strings[30] + co; 
				System.out.println(mes);
			}

			
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Copies every trace, header values and samples, into a freshly dropped database, reading the
	 * dataset in pages of 10000 traces.
	 */
	protected void importTracesToMongo()
	{
		try
		{
			long t = System.currentTimeMillis();
			AppContext cc = AppContext.instance();
			
			long traceCount = cc.dataset().traceTable().rowCount();
			long offset=0;
			int increment = 10000;
			
			MongoClient mongoClient = new MongoClient(strings[8], 27017);
			// The target database is dropped first, so documents from an earlier import never
			// remain.
			dropDatabase(mongoClient, strings[2]);
			
			String dbName = strings[2];
			DB database = mongoClient.getDB(dbName);
			DBCollection coll = database.getCollection(strings[7]);
			
			Ensemble en = new Ensemble();

			ByteBuffer buff=null;
			// Starts with length 3 so the buffers are reallocated on the first trace whose sample
			// count differs from 3, and again only when a trace's length changes.
			float[] arrF = new float[3];
	    	
			// With 25000 traces the pages start at offsets 0, 10000 and 20000, the last holding
			// 5000 traces.
			for (; offset<traceCount; offset+=increment)
			{
		    	// The ensemble is reused across pages and cleared before each load.
		    	en.clearTraces(false);
		    	System.gc();
		    	System.gc();

		    	boolean includeData = true;
		    	cc.loadEnsemble(en, offset, increment, includeData);
		    	
	    		// Header entry indexes are looked up per page, after loading, from that page's
	    		// dictionary.
	    		int si = en.dictionary().getEntryIndex(strings[1], strings[11]);
	    		int ti = en.dictionary().getEntryIndex(strings[3], strings[4]);
		    	
	    		// An unordered bulk operation sends the whole page in one execute call.
	    		BulkWriteOperation op = coll.initializeUnorderedBulkOperation();
		    	
	    		for (int index2=0; index2<en.traceCount(); index2++)
	    		{
	    			EnsembleTrace tr = en.trace(index2);
	    			// The key is the global trace number, page offset plus position in the page,
	    			// so keys stay unique across pages.
	    			BasicDBObject document = new BasicDBObject(strings[10], offset + index2);
	    			document.append(strings[11], tr.header().getInt(si));
	    			document.append(strings[4], tr.header().getInt(ti));

	    	    	// Samples are packed as 4-byte floats, so 1000 samples become a 4000-byte
	    	    	// array.
	    	    	if (tr.data().length()!=arrF.length)
	    	    	{
	    	    		arrF = new float[tr.data().length()];
	    	    		buff = ByteBuffer.allocate(4*arrF.length);
	    	    	}
	    		
	    	    	tr.data().copyToArray(arrF);
	    	    	// Absolute putFloat writes at 4*i without moving the buffer position, which
	    	    	// lets the same buffer be refilled for each trace.
	    	    	for (int i=0; i<arrF.length; i++)
	    	    		buff.putFloat(4 * i, arrF[i]);
	    	    	
		    		// The array is cloned because the buffer is overwritten by the next trace;
		    		// without the clone every document in the page would hold the same backing
		    		// array.
		    		document.append(strings[0], buff.array().clone());
	    			op.insert(document);
	    		}
	    		op.execute();
	    		
				String mes = strings[6] + offset; 
				System.out.println(mes);
			}
			long dt = System.currentTimeMillis() - t;
			String mes = strings[9] + dt; 
			System.out.println(mes);

			t = System.currentTimeMillis();
			dt = System.currentTimeMillis() - t;
			mes = strings[5] + dt; 
			System.out.println(mes);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Rebuilds a database named after the current project: the name is passed through
	 * Tools_Strings.removeCrap, the database is dropped, then the shot table, receiver table and
	 * trace table are inserted in that order.
	 */
	protected void copyProjectToMongo()
	{
		try
		{
			AppContext cc = AppContext.instance();
			
			MongoClient mongoClient = new MongoClient(strings[8], 27017);
			
			String dbName = Tools_Strings.removeCrap(cc.getDatabaseName(), false);
			dropDatabase(mongoClient, dbName);
			MongoDatabase database = mongoClient.getDatabase(dbName);
			
			String mes = strings[38] + dbName; 
			System.out.println(mes);
			
			insertTable(database, cc.shotTable());
			insertTable(database, cc.receiverTable());
			insertTraceTable(database, cc.dataset().traceTable());
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Prints, for every database on the server, one line per collection with its document count,
	 * with a blank line before each database.
	 */
	protected void listMongoCollections()
	{
		try
		{
			MongoClient mongoClient = new MongoClient(strings[8] , 27017 );
			for (String dbName : mongoClient.getDatabaseNames())
			{
				System.out.println(" ");
				DB db = mongoClient.getDB( dbName );
				Set<String> colls = db.getCollectionNames();
		 
				for (String s : colls) 
				{
					DBCollection col = db.getCollection(s);
					long count = col.count();
					// The count is cast to int for the format, so counts above Integer.MAX_VALUE
					// would wrap.
					String mes = String.format(strings[19], dbName, s, (int)count);
					System.out.println(mes);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Passes a new SegyExporter to the application context, which does the export.
	 */
	protected void applyExportOptions()
	{
		try
		{
			SegyExporter segyExporter = new SegyExporter();

			AppContext c = AppContext.instance();
			c.export(segyExporter);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Writes one line per trace-table row, after a header line, to a file whose path joins two
	 * strings entries.
	 */
	protected void exportTraceFile()
	{
		try
		{
	 		long t = System.currentTimeMillis();
	 		long db_overhead = 0;

			String filePathName = strings[49] + "" + strings[27];
        	BufferedWriter csvWriter = new BufferedWriter(new FileWriter(filePathName));

    		Runtime runtime = Runtime.getRuntime();

			csvWriter.write(strings[50]);
			csvWriter.newLine();
	
			int iStart=0;
			
			AppContext cc = AppContext.instance();
			ITraceTable traceTable = cc.dataset().traceTable();
			
			int iS = traceTable.column_indexOfColumn(strings[11]);
			int iR = traceTable.column_indexOfColumn(strings[4]);
			int iT = traceTable.column_indexOfColumn(strings[17]);
			int iD = traceTable.column_indexOfColumn(strings[15]);
			
	    	// Each line formats the row number and the four column values read from the columns
	    	// located above.
	    	String format = strings[22];
			for (int i=iStart; i<traceTable.rowCount(); i++)
	    	{
				int rec = traceTable.getInt(i, iS);
				int shot = traceTable.getInt(i, iR);
				int trace = traceTable.getInt(i, iT);
				int min = traceTable.getInt(i, iD);

				String mes = String.format(format, i, rec, shot, trace, min);
				
				csvWriter.write(mes);
				
				// Progress is printed on row 0 and every 50000th row; at row 100000 of 400000 it
				// shows 25.0 percent, plus heap in use divided by 1000000.
				if (i%50000==0)
				{
					long usedMB = (runtime.totalMemory() - runtime.freeMemory()) / 1000000;
					
					double percentOf = 100.0*i/traceTable.rowCount();
					long dt = System.currentTimeMillis() - t;
					System.out.println(strings[23] + dt + strings[21] + percentOf + strings[26] + usedMB);
				}
				
				csvWriter.newLine();
	    	}
			
			long dt = System.currentTimeMillis() - t;
			System.out.println(strings[28] + dt);

			// The writer is closed only after the last row, so the final buffered lines reach the
			// file here.
			csvWriter.close();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Does the same work as exportTraceFile but takes its folder and header line from other
	 * strings entries.
	 */
	protected void exportTraceFileAlt()
	{
		try
		{
	 		long t = System.currentTimeMillis();
	 		long db_overhead = 0;

			String filePathName = strings[25] + "" + strings[27];
        	BufferedWriter csvWriter = new BufferedWriter(new FileWriter(filePathName));

    		Runtime runtime = Runtime.getRuntime();

			csvWriter.write(strings[24]);
			csvWriter.newLine();
	
			int iStart=0;
			
			AppContext cc = AppContext.instance();
			ITraceTable traceTable = cc.dataset().traceTable();
			
			int iS = traceTable.column_indexOfColumn(strings[11]);
			int iR = traceTable.column_indexOfColumn(strings[4]);
			int iT = traceTable.column_indexOfColumn(strings[17]);
			int iD = traceTable.column_indexOfColumn(strings[15]);
			
	    	String format = strings[22];
			for (int i=iStart; i<traceTable.rowCount(); i++)
	    	{
				int rec = traceTable.getInt(i, iS);
				int shot = traceTable.getInt(i, iR);
				int trace = traceTable.getInt(i, iT);
				int min = traceTable.getInt(i, iD);

				String mes = String.format(format, i, rec, shot, trace, min);
				
				csvWriter.write(mes);
				
				if (i%50000==0)
				{
					long usedMB = (runtime.totalMemory() - runtime.freeMemory()) / 1000000;
					
					double percentOf = 100.0*i/traceTable.rowCount();
					long dt = System.currentTimeMillis() - t;
					System.out.println(strings[23] + dt + strings[21] + percentOf + strings[26] + usedMB);
				}
				
				csvWriter.newLine();
	    	}
			
			long dt = System.currentTimeMillis() - t;
			System.out.println(strings[28] + dt);
			
			csvWriter.close();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	
	
	/**
	 * Creates a six-column trace table with two indexes through RuntimeConfig, then fills it in
	 * committed batches using a prepared insert.
	 */
	protected void exportTraceToDatabase()
	{
		try
		{
	 		long t = System.currentTimeMillis();
	 		long db_overhead = 0;
			AppContext cc = AppContext.instance();

			String folderName = strings[25];
			String filePathName = folderName + "" + strings[32];
			DataSource2 dataSource = RuntimeConfig.open(false, filePathName);
			
			ITraceTable traceTable = cc.dataset().traceTable();

			// The in-memory table only describes the schema passed to createTable; no rows are
			// added to it.
			Table_Memory tableTrace = new Table_Memory();
			tableTrace.setName( strings[18]);
			tableTrace.column_append(strings[35], DataType.Int);

			tableTrace.column_append(strings[11], DataType.Int);
			tableTrace.column_append(strings[34], DataType.Int);

			tableTrace.column_append(strings[17], DataType.Int);
			tableTrace.column_append(strings[15], DataType.Int);

			tableTrace.column_append(strings[37], DataType.Float);
			
	    	
			dataSource.createTable(tableTrace);

			String indexString;
			indexString = strings[11];
			dataSource.createIndex(strings[18], indexString);
			dataSource.createIndex(strings[18], strings[34]);

			// Create table rows
		    dataSource.connection().setAutoCommit(false);

			String strSQL = strings[33];
	    	PreparedStatement st = dataSource.connection().prepareStatement(strSQL);

	    	
	    	boolean open=true;
	    	// Insert rows
	    	
			int iS = traceTable.column_indexOfColumn(strings[11]);
			int iR = traceTable.column_indexOfColumn(strings[4]);
			int iT = traceTable.column_indexOfColumn(strings[17]);
			int iD = traceTable.column_indexOfColumn(strings[15]);
			int iP = traceTable.column_indexOfColumn(strings[36]);
	    	
			int count=0;
	    	for (int i=0; i<traceTable.rowCount(); i++)
	    	{
	    		// After a flush closes the connection, the next row reopens the data source and
	    		// prepares the statement again before binding.
	    		if (open==false) 
	    		{
	    			open=true; 
	    			dataSource = RuntimeConfig.open(false, filePathName);
	    			st = dataSource.connection().prepareStatement(strSQL);
	    		}
				
	            // Parameters 1 to 6 follow the column order appended above: row number, four
	            // integer columns, then one float column.
	            st.setInt(1, i);
	            st.setInt(2, traceTable.getInt(i, iS));
	            st.setInt(3, traceTable.getInt(i, iR));
	            st.setInt(4, traceTable.getInt(i, iT));
	            st.setInt(5, traceTable.getInt(i, iD));

	            st.setFloat(6, traceTable.getFloat(i, iP));
	            
	            st.addBatch();
				count++;

				// A flush happens when i is a multiple of 50001, so at rows 0, 50001, 100002 and
				// so on; the first batch therefore holds a single row.
				if (i%50001==0)
				{
					open=false;
					
					double percentOf = 100.0*i/traceTable.rowCount();
					st.executeBatch();
					st.close();
					
					long dt = System.currentTimeMillis() - t;
					System.out.println(strings[23] + dt + strings[21] + percentOf);
					
		        	
					// Resetting count tells the code after the loop that nothing is pending unless
					// rows were added after this flush.
					count=0;
		        	
		            dataSource.connection().commit();
		            dataSource.connection().close();
		            System.gc();
				}
	    	}
	    	// Flushes the rows added since the last flush; if the last row itself triggered a
	    	// flush, count is 0 and nothing is done here.
	    	if (count>0)
	    	{
				st.executeBatch();
	            dataSource.connection().commit();
	            dataSource.connection().close();
	    	}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public static int sentinel;
	/**
	 * Dispatches by identity of the event source against the stored items; each matched action
	 * runs on the calling thread and the method returns straight after it.
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			AppContext cc = AppContext.instance();
		
			SharedApplicationData.singleton().getComponentManager();
		    
			if (ae.getSource() == exportFileItem)
			{
				exportTraceFile();
				return;
			}
				
			if (ae.getSource() == exportFileAltItem)
			{
				exportTraceFileAlt();
				return;
			}

			if (ae.getSource() == exportDbItem)
			{
				exportTraceToDatabase();
				return;
			}

			if (ae.getSource() == benchmarkItem)
			{
				benchmarkMongoQueries();							
				return;
			}

			if (ae.getSource() == importItem)
			{
				importTracesToMongo();							
				return;
			}

			// Only constructs a TraceViewer over the current trace table; nothing else happens on
			// this path.
			if (ae.getSource() == viewItem)
			{
				ITraceTable tt = cc.dataset().traceTable();
				TraceViewer tv = new TraceViewer(tt);
				return;
			}

			if (ae.getSource() == segyExportItem)
			{
				applyExportOptions();							
				return;
			}

			if (ae.getSource() == listItem)
			{
				listMongoCollections();
				return;
			}

			if (ae.getSource() == copyItem)
			{
				copyProjectToMongo();
				return;
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}	
	
	/**
	 * Filled once by the static block below, indexed 0 to 50, and shared by every instance.
	 */
	private static final String[] strings;
	static
	{
		// The loop fills the 51 slots in order, one value per pass, until case 49 ends it.
		String[] decoded = new String[51];
		int index = 0;
		String encoded = "";
		// Starting at -1 sends the first pass to the default branch, which stores index 0 and
		// moves to state 0; cases 0 to 48 then store indexes 1 to 49.
		int state = -1;
		while (true)
		{
			// Each entry is XORed with a repeating five-character key
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				chars[pos] = (char) (chars[pos] ^ "=nPv\032".charAt(pos % 5));
			}
			// Interning makes equal decoded values share one String instance.
			String value = new String(chars).intern();
			switch (state)
			{
			case 0: decoded[index] = value; index++; encoded = ""; state = 1; continue;
			case 1: decoded[index] = value; index++; encoded = ""; state = 2; continue;
			case 2: decoded[index] = value; index++; encoded = ""; state = 3; continue;
			case 3: decoded[index] = value; index++; encoded = ""; state = 4; continue;
			case 4: decoded[index] = value; index++; encoded = ""; state = 5; continue;
			case 5: decoded[index] = value; index++; encoded = ""; state = 6; continue;
			case 6: decoded[index] = value; index++; encoded = ""; state = 7; continue;
			case 7: decoded[index] = value; index++; encoded = ""; state = 8; continue;
			case 8: decoded[index] = value; index++; encoded = ""; state = 9; continue;
			case 9: decoded[index] = value; index++; encoded = ""; state = 10; continue;
			case 10: decoded[index] = value; index++; encoded = ""; state = 11; continue;
			case 11: decoded[index] = value; index++; encoded = ""; state = 12; continue;
			case 12: decoded[index] = value; index++; encoded = ""; state = 13; continue;
			case 13: decoded[index] = value; index++; encoded = ""; state = 14; continue;
			case 14: decoded[index] = value; index++; encoded = ""; state = 15; continue;
			case 15: decoded[index] = value; index++; encoded = ""; state = 16; continue;
			case 16: decoded[index] = value; index++; encoded = ""; state = 17; continue;
			case 17: decoded[index] = value; index++; encoded = ""; state = 18; continue;
			case 18: decoded[index] = value; index++; encoded = ""; state = 19; continue;
			case 19: decoded[index] = value; index++; encoded = ""; state = 20; continue;
			case 20: decoded[index] = value; index++; encoded = ""; state = 21; continue;
			case 21: decoded[index] = value; index++; encoded = ""; state = 22; continue;
			case 22: decoded[index] = value; index++; encoded = ""; state = 23; continue;
			case 23: decoded[index] = value; index++; encoded = ""; state = 24; continue;
			case 24: decoded[index] = value; index++; encoded = ""; state = 25; continue;
			case 25: decoded[index] = value; index++; encoded = ""; state = 26; continue;
			case 26: decoded[index] = value; index++; encoded = ""; state = 27; continue;
			case 27: decoded[index] = value; index++; encoded = ""; state = 28; continue;
			case 28: decoded[index] = value; index++; encoded = ""; state = 29; continue;
			case 29: decoded[index] = value; index++; encoded = ""; state = 30; continue;
			case 30: decoded[index] = value; index++; encoded = ""; state = 31; continue;
			case 31: decoded[index] = value; index++; encoded = ""; state = 32; continue;
			case 32: decoded[index] = value; index++; encoded = ""; state = 33; continue;
			case 33: decoded[index] = value; index++; encoded = ""; state = 34; continue;
			case 34: decoded[index] = value; index++; encoded = ""; state = 35; continue;
			case 35: decoded[index] = value; index++; encoded = ""; state = 36; continue;
			case 36: decoded[index] = value; index++; encoded = ""; state = 37; continue;
			case 37: decoded[index] = value; index++; encoded = ""; state = 38; continue;
			case 38: decoded[index] = value; index++; encoded = ""; state = 39; continue;
			case 39: decoded[index] = value; index++; encoded = ""; state = 40; continue;
			case 40: decoded[index] = value; index++; encoded = ""; state = 41; continue;
			case 41: decoded[index] = value; index++; encoded = ""; state = 42; continue;
			case 42: decoded[index] = value; index++; encoded = ""; state = 43; continue;
			case 43: decoded[index] = value; index++; encoded = ""; state = 44; continue;
			case 44: decoded[index] = value; index++; encoded = ""; state = 45; continue;
			case 45: decoded[index] = value; index++; encoded = ""; state = 46; continue;
			case 46: decoded[index] = value; index++; encoded = ""; state = 47; continue;
			case 47: decoded[index] = value; index++; encoded = ""; state = 48; continue;
			case 48: decoded[index] = value; index++; encoded = ""; state = 49; continue;
			// The last case stores index 50 without advancing and falls to the break below, so all
			// 51 slots are set exactly once.
			case 49: decoded[index] = value; break;
			default: decoded[index] = value; index++; encoded = ""; state = 0; continue;
			}
			break;
		}
		strings = decoded;
	}
}
