/*
 * Adds a menu of export and diagnostic commands to a Swing menu bar and runs the chosen command
 * synchronously inside actionPerformed. The commands copy the current AppContext data (shot,
 * receiver and trace tables, plus trace samples loaded in groups) into a MongoDB server on port
 * 27017, time repeated queries against it, list collection counts, write the trace table to a text
 * file or an SQL data source, open a trace viewer, or hand a SegyExporter to the context. Every
 * label, field name, path and message comes from the strings array built in the static block.
 * actionPerformed runs nothing while abortRequested is set, most commands copy that flag once at
 * their start, and failures go to ExceptionMonitor rather than being thrown.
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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

public class TraceExportMenu implements ActionListener  {

	/**
	 * Built as an instance field initializer, which can index strings because the static block has
	 * already filled the array before any instance exists.
	 */
	protected JMenu menu = new JMenu(strings[39]);

	/**
	 * Each item reference is kept so actionPerformed can find the clicked command by comparing the
	 * event source by identity.
	 */
	protected JMenuItem exportDatabaseItem;
	protected JMenuItem listDatabasesItem;
	protected JMenuItem segyExportItem;
	protected JMenuItem exportTracesItem;
	protected JMenuItem timeQueriesItem;
	protected JMenuItem viewTraceTableItem;
	protected JMenuItem sqlExportItem;
	protected JMenuItem writeTraceTextAltItem;
	protected JMenuItem writeTraceTextItem;

	/**
	 * Shared by every instance. Handlers copy it into a local at entry, so their loops test that
	 * copy rather than this field.
	 */
	public static boolean abortRequested = false;

	/**
	 * Items are added in display order with separators between groups. The menu is attached to the
	 * bar only after every item is built, so an exception while building leaves the menu off the
	 * bar.
	 */
	public TraceExportMenu(JMenuBar menuBar) {
		try {
			this.exportDatabaseItem = createMenuItem(menu, strings[45]);
			this.listDatabasesItem = createMenuItem(menu, strings[44]);
			this.exportTracesItem = createMenuItem(menu, strings[43]);
			this.timeQueriesItem = createMenuItem(menu, strings[38]);
			menu.addSeparator();
			this.segyExportItem = createMenuItem(menu, strings[36]);
			menu.addSeparator();
			this.viewTraceTableItem = createMenuItem(menu, strings[41]);
			menu.addSeparator();
			this.sqlExportItem = createMenuItem(menu, strings[40]);
			this.writeTraceTextAltItem = createMenuItem(menu, strings[42]);
			this.writeTraceTextItem = createMenuItem(menu, strings[37]);
			menuBar.add(menu);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
                                                           
	/**
	 * Registers this object as the item's listener so every click reaches actionPerformed. On
	 * failure it returns null, and a null field never equals an event source, so that command
	 * cannot be dispatched.
	 */
	protected JMenuItem createMenuItem(JMenu parentMenu, String title) {
		try {
			JMenuItem item = new JMenuItem(title);
			parentMenu.add(item);
			item.addActionListener(this);
			return item;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
	}

	/**
	 * Drops the named database, then prints each remaining database name with print rather than
	 * println, so the names run together on one line.
	 */
	protected void dropDatabase(MongoClient mongoClient, String databaseName) {
		try {
			final Block<Document> printBlock = new Block<Document>() {
				public void apply(Document document) {
					System.out.println(document.toJson());
				}// void apply
			};// Block<Document>

			MongoDatabase database;

			database = mongoClient.getDatabase(databaseName);

			// Delete the database.
			database.drop();

			// Finally we call again to show the changes.
			Block<String> printBlock2 = new Block<String>() {
				public void apply(String entry) {
					System.out.print(entry);
				}// void apply
			};// Block<String>

			mongoClient.listDatabaseNames().forEach(printBlock2);


		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// dropDatabase

	/**
	 * Turns every row into one document. The id field holds the integer primary key, and each
	 * column is stored under its own name as the table's string form of the value. All documents
	 * are held in memory and sent in a single insertMany.
	 */
	protected void insertTable(MongoDatabase mongoDatabase, Table_Abstract table) {
		try {
			boolean abort = abortRequested;

			Document parentDoc;
			String tableColumnName;
			MongoCollection<Document> collection;
			long time;
			List<Document> docList = new ArrayList<Document>();

			time =System.currentTimeMillis();


			// The collection is named after the table, so the shot and receiver tables exported by
			// exportDatabase land in separate collections.
			collection = mongoDatabase.getCollection(table.name());

			// Locate the primary key column of the table.
			int pkColumn = table.column_indexOfColumn(table.name() + strings[31]);
			int primaryKey;

			for (int entry = 0; entry < table.row_count(); entry++) {
				if (abort) {
					break;
				}

				primaryKey = table.getInt(entry, pkColumn);

				parentDoc = new Document(strings[25], primaryKey);

				// Append each column as a generic text entry.
				for (int column = 0; column < table.column_count(); column++) {
					if (abort) {
						break;
					}

					tableColumnName = table.column_name(column);
					parentDoc = parentDoc.append(tableColumnName, table.getString(entry, column));
				}// for - column
				docList.add(parentDoc);
			}// for - entry


			// insertMany is only called when at least one row was collected, so an empty table or
			// an early abort sends nothing.
			if (docList.size() > 0) {
				collection.insertMany(docList);
			}


			long delta;
			delta = System.currentTimeMillis() - time;
			System.out.println(strings[30] + delta);

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// insertTable

	/**
	 * Copies four integer columns of the trace table into one collection, using the row number as
	 * the id field, then builds two ascending indexes once every batch has been inserted.
	 */
	protected void insertTraceTable(MongoDatabase database, ITraceTable table) {
		try {
			boolean abort = abortRequested;

			Document doc;
			MongoCollection<Document> collection;
			long time, batchTime, delta;
			List<Document> docList = new ArrayList<Document>();

			time = System.currentTimeMillis();


			collection = database.getCollection(strings[10]);

			batchTime = System.currentTimeMillis();

			int firstColumn = table.column_indexOfColumn(strings[1]);
			int secondColumn = table.column_indexOfColumn(strings[7]);
			int thirdColumn = table.column_indexOfColumn(strings[0]);
			int fourthColumn = table.column_indexOfColumn(strings[8]);

			// Transfer the trace metadata in batches: once the list holds more than
			//    50000 documents they are inserted all at once and the list is cleared.
			for (long row = 0; row < table.rowCount(); row++) {
				if (abort) {
					break;
				}
				doc = new Document(strings[25], row).
						append("", table.getInt(row, firstColumn)).
						append("", table.getInt(row, secondColumn)).
						append("", table.getInt(row, thirdColumn)).
						append("", table.getInt(row, fourthColumn));

				docList.add(doc);
				// The test is "more than 50000", so each full batch holds 50001 documents. For
				// example, 120000 rows give two batches of 50001 and a final batch of 19998 sent
				// by the block below.
				if (docList.size() > 50000) {
					collection.insertMany(docList);
					docList.clear();

					delta = System.currentTimeMillis() - batchTime;
					System.out.println(strings[49] + delta);
					batchTime = System.currentTimeMillis();
				}
			}// for - entry

			// The remainder is skipped after an abort, so only complete batches reach the
			// collection in that case.
			if ((!abort) && (docList.size() > 0)) {
				collection.insertMany(docList);
				docList.clear();

				delta = System.currentTimeMillis() - batchTime;
				System.out.println(strings[49] + delta);
				batchTime = System.currentTimeMillis();
			}

			delta = System.currentTimeMillis() - time;
			System.out.println(strings[50] + delta);

			createIndex(collection, "");
			createIndex(collection, "");

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// insertTraceTable

	
	
	/**
	 * Builds an ascending single-field index and prints how long the build took. Errors are
	 * reported here, so one failed index does not stop the caller from trying the next.
	 */
	protected void createIndex(MongoCollection<Document> collection, String fieldName) {
		try {
			long time;
			long delta;

			time = System.currentTimeMillis();


			collection.createIndex(new Document(fieldName, 1));//1=increase

			delta = System.currentTimeMillis() - time;
			System.out.println(strings[33] + delta);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// createIndex

	/**
	 * Runs the same ten equality queries twice and prints each query's time and the number of
	 * matching documents, so the timings of the two passes can be compared.
	 */
	protected void timeQueries() {
		try {
			boolean abort = abortRequested;

			long time, delta;
			DBCollection traces;
			DBCursor cursor;
			BasicDBObject query;

			AppContext appContext = AppContext.current();

			// Opens its own client. It uses the legacy DB and DBCollection API, unlike the
			// MongoDatabase API used for the inserts.
			MongoClient mongoClient = new MongoClient(strings[22], 27017);

			DB db = mongoClient.getDB(appContext.Db());

			traces = db.getCollection(strings[10]);


			// First pass
			for (int queryValue = 1000; queryValue < 4000; queryValue += 300) {
				if (abort) {
					break;
				}

				time = System.currentTimeMillis();
				query = new BasicDBObject("", queryValue);
				cursor = traces.find(query);

				int count = 0;
				// The count comes from walking the whole cursor, so the printed time includes
				// fetching every matching document, not only starting the query.
				while (cursor.hasNext()) {
					if (!abort) {
						cursor.next();
						count++;
					}
				}// while

				delta = System.currentTimeMillis() - time;
				System.out.println(strings[48] + delta + strings[47] + count);
			}// for - queryValue

			// Second pass
			for (int queryValue = 1000; queryValue < 4000; queryValue += 300) {
				if (abort) {
					break;
				}

				time = System.currentTimeMillis();
				query = new BasicDBObject("", queryValue);
				cursor = traces.find(query);

				int count = 0;
				while (cursor.hasNext()) {
					if (!abort) {
						cursor.next();
						count++;
					}
				}// while

				delta = System.currentTimeMillis() - time;
				System.out.println(strings[46] + delta + strings[47] + count);
			}// for - queryValue
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// timeQueries


	/**
	 * Recreates a target database, then streams the trace samples into it in groups of 10000
	 * traces. Each group is loaded into a reused Ensemble and written with one unordered bulk
	 * insert.
	 */
	protected void exportTraceData() {
		try {
			boolean abort = abortRequested;

			long time;
			long delta;
			AppContext appContext;
			MongoClient mongoClient;

			long rowCount;
			long rowOffset;
			int groupSize;
			Ensemble ensemble;
			int firstHeaderIndex, secondHeaderIndex;
			int traceIndex, sampleIndex;
			EnsembleTrace traceEntry;
			BasicDBObject parentDoc;
			float[] samples = new float[3];
			int sampleCount;
			ByteBuffer byteBuffer = null;
			BulkWriteOperation bulkOperation;

			time = System.currentTimeMillis();

			appContext = AppContext.current();

			rowCount = appContext.dataSet().traceTable().rowCount();

			rowOffset = 0;

			groupSize = 10000;

			mongoClient = new MongoClient(strings[22], 27017);

			// The target database is dropped first, so each run starts from an empty collection
			// rather than adding to an earlier export.
			dropDatabase(mongoClient, strings[29]);

			DBCollection mongoTraces = mongoClient.getDB(strings[29]).getCollection(strings[20]);


			ensemble = new Ensemble();
			// Offsets advance by groupSize. For 25000 rows the groups start at 0, 10000 and 20000.
			while (rowOffset < rowCount) {
				// Clearing before each load keeps only one group of traces in memory at a time.
				ensemble.clearTraces(false);

				System.gc();
				System.gc();


				appContext.loadEnsemble(ensemble, rowOffset, groupSize, true);


				// Header positions are looked up again for every group, because each load fills
				// the ensemble's dictionary afresh.
				firstHeaderIndex = ensemble.dictionary().getEntryIndex(strings[26], strings[1]);
				secondHeaderIndex = ensemble.dictionary().getEntryIndex(strings[21], strings[7]);

				bulkOperation = mongoTraces.initializeUnorderedBulkOperation();

				for (traceIndex = 0; traceIndex<ensemble.traceCount(); traceIndex++) {
					if (abort) {
						break;
					}

					traceEntry = ensemble.trace(traceIndex);



					// The id is the trace's absolute row, meaning the group offset plus its index
					// within the group.
					parentDoc = new BasicDBObject(strings[25], rowOffset + traceIndex);
					parentDoc.append(strings[1], traceEntry.header().getInt(firstHeaderIndex));
					parentDoc.append(strings[7], traceEntry.header().getInt(secondHeaderIndex));

					sampleCount = traceEntry.data().length();
					// The float array and byte buffer are reallocated only when the sample count
					// differs from the current array length, so traces of equal length reuse them.
					if (sampleCount != samples.length) {
						samples = new float[traceEntry.data().length()];
						byteBuffer = ByteBuffer.allocate(4 * samples.length);
					}
					traceEntry.data().copyToArray(samples);


					// Copy the samples of this trace into a single array.
					for (sampleIndex = 0; sampleIndex<samples.length; sampleIndex++) {
						if (abort) {
							break;
						}
						// Each float takes four bytes at an absolute position. A buffer from
						// ByteBuffer.allocate is big-endian by default, so sample i occupies bytes
						// 4i to 4i+3 in that order.
						byteBuffer.putFloat(4 * sampleIndex, samples[sampleIndex]);
					}// for - sampleIndex


					// The backing array is cloned because the same buffer is overwritten for the
					// next trace, and each document must keep its own bytes.
					parentDoc.append(strings[23], byteBuffer.array().clone());
					bulkOperation.insert(parentDoc);
				}// for - traceIndex

				bulkOperation.execute();
				System.out.println(strings[24] + rowOffset);

				if (abort) {
					break;
				}
				// The offset moves only after the group's bulk write has run, so an abort leaves
				// the last executed group as the final one stored.
				rowOffset += groupSize;
			}// while - rowOffset


			delta = System.currentTimeMillis() - time;
			System.out.println(strings[28] + delta);


			time = System.currentTimeMillis();
			delta = System.currentTimeMillis() - time;
			System.out.println(strings[27] + delta);

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// exportTraceData


	/**
	 * Rebuilds a database named after the current context's database from scratch: it drops it,
	 * then exports the shot table, the receiver table and the trace table, in that order.
	 */
	protected void exportDatabase() {
		try {
			AppContext appContext;
			MongoClient mongoClient;
			MongoDatabase mongoDatabase;
			String databaseName;

			appContext = AppContext.current();

			mongoClient = new MongoClient(strings[22], 27017);

			// The context's name is passed through removeCrap before use, and the same cleaned
			// name is used for both the drop and the inserts.
			databaseName = Tools_Strings.removeCrap(appContext.Db(), false);

			dropDatabase(mongoClient, databaseName);
			mongoDatabase = mongoClient.getDatabase(databaseName);


			System.out.println(strings[32] + databaseName);
			insertTable(mongoDatabase, appContext.shotTable());
			insertTable(mongoDatabase, appContext.receiverTable());
			insertTraceTable(mongoDatabase, appContext.dataSet().traceTable());
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// exportDatabase

	/**
	 * Prints one formatted line per collection in every database on the server, with a blank line
	 * before each database's group.
	 */
	protected void listCollectionCounts() {
		try {
			boolean abort = abortRequested;

			String line;
			int recordCount;
			MongoClient client;
			DB db;
			DBCollection collection;

			client = new MongoClient(strings[22], 27017);

			for(String databaseName:client.getDatabaseNames()){
				if(abort){
					break;
				}

				System.out.println(" ");
				db = client.getDB(databaseName);
				for(String collectionName:db.getCollectionNames()) {
					if (abort) {
						break;
					}

					collection = db.getCollection(collectionName);
					// The count is narrowed from long to int before it is formatted.
					recordCount = (int) collection.count();

					line = String.format(strings[34], databaseName, collectionName, recordCount);
					System.out.println(line);
				}// for collection
			}//for database
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// listCollectionCounts

	/**
	 * Hands a new SegyExporter to the current context's export method. The export work itself
	 * happens in those two classes.
	 */
	protected void installProjectCallback() {
		try {
			SegyExporter exporter =  new SegyExporter();

			AppContext appContext = AppContext.current();

			appContext.export(exporter);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// installProjectCallback



	// Write the trace table to a text file.
	protected void writeTraceTextFile() {
		try
		{
			boolean abort = abortRequested;

			int traceCount;
			String traceField;
			//  Create text file.



			long time = System.currentTimeMillis();
			long delta;

			String fileFolder = strings[19];
			String fileName = fileFolder + "" + strings[18];
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));


			//---------------------------------------------------------------
			Runtime rt = Runtime.getRuntime();
			long usedMB;
			bw.write(strings[15]);
			//--------------------------------------------------------------

			bw.newLine();

			//-----------------
			AppContext appContext = AppContext.current();
			ITraceTable traceTable = appContext.dataSet().traceTable();
			int firstColumn = traceTable.column_indexOfColumn(strings[1]);
			int secondColumn = traceTable.column_indexOfColumn(strings[7]);
			int thirdColumn = traceTable.column_indexOfColumn(strings[0]);
			int fourthColumn = traceTable.column_indexOfColumn(strings[8]);

			traceCount = 0;

			String format = strings[17];
			// Rows are written in table order, and the row index is the first value of each line.
			for(int row=0; row < traceTable.rowCount(); row++){
				if(abort){
					break;
				}

				traceField = String.format(format, row, traceTable.getInt(row, firstColumn), traceTable.getInt(row, secondColumn), traceTable.getInt(row, thirdColumn), traceTable.getInt(row, fourthColumn));

				bw.write(traceField);

				// Progress is printed when traceCount is a multiple of 50000, including the first
				// row. With 200000 rows the report at traceCount 50000 shows 25.0 percent.
				if (traceCount % 50000 == 0) {
					// Memory use is heap total minus free, divided by 1000000, so the figure is in
					// decimal megabytes.
					usedMB = (rt.totalMemory() - rt.freeMemory()) / 1000000L;
					double recDone = 100.0 * traceCount / traceTable.rowCount();
					delta = System.currentTimeMillis() - time;
					System.out.println(strings[5] + delta + strings[3] + recDone + strings[14] + usedMB);
				}

				bw.newLine();

				traceCount++;
			}// for

			delta = System.currentTimeMillis() - time;
			System.out.println(strings[16] + delta);

			// The writer is closed only after the loop finishes, which flushes the buffered lines
			// to the file.
			bw.close();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}// writeTraceTextFile

	// Write the trace table to a text file.
	protected void writeTraceTextFileAlt() {
		try
		{
			boolean abort = abortRequested;

			int traceCount;
			String traceField;
			//  Create text file.

			long time = System.currentTimeMillis();
			long delta;

			String fileFolder = strings[4];
			String fileName = fileFolder + "" + strings[18];
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));


			//---------------------------------------------------------------
			Runtime rt = Runtime.getRuntime();
			long usedMB;
			bw.write(strings[35]);
			//--------------------------------------------------------------

			bw.newLine();

			//-----------------
			AppContext appContext = AppContext.current();
			ITraceTable traceTable = appContext.dataSet().traceTable();
			int firstColumn = traceTable.column_indexOfColumn(strings[1]);
			int secondColumn = traceTable.column_indexOfColumn(strings[7]);
			int thirdColumn = traceTable.column_indexOfColumn(strings[0]);
			int fourthColumn = traceTable.column_indexOfColumn(strings[8]);

			traceCount = 0;

			String format = strings[17];
			for(int row=0; row < traceTable.rowCount(); row++){
				if(abort){
					break;
				}

				traceField = String.format(format, row, traceTable.getInt(row, firstColumn), traceTable.getInt(row, secondColumn), traceTable.getInt(row, thirdColumn), traceTable.getInt(row, fourthColumn));

				bw.write(traceField);

				if (traceCount % 50000 == 0) {
					usedMB = (rt.totalMemory() - rt.freeMemory()) / 1000000L;
					double recDone = 100.0 * traceCount / traceTable.rowCount();
					delta = System.currentTimeMillis() - time;
					System.out.println(strings[5] + delta + strings[3] + recDone + strings[14] + usedMB);
				}

				bw.newLine();

				traceCount++;
			}// for

			delta = System.currentTimeMillis() - time;
			System.out.println(strings[16] + delta);

			bw.close();
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}// writeTraceTextFileAlt



	/**
	 * Writes the trace metadata into an SQL table file.
     */
	protected void writeSqlTable() {
		try {
			boolean abort = abortRequested;

			long time;
			AppContext appContext;
			PreparedStatement statementSql;

			String tableLine;
			int firstColumn;
			int secondColumn;
			int thirdColumn;
			int fourthColumn;
			int floatColumn;
			int recordCount;

			time = System.currentTimeMillis();

			appContext = AppContext.current();

			DataSource2 sqlTables;

			String fileFolder = strings[4];
			String fileName = fileFolder + "" + strings[12];
			sqlTables = RuntimeConfig.createDataSource(false, fileName);


			ITraceTable traceTable = appContext.dataSet().traceTable();

			// Create the sql table for the data.
			Table_Memory table = new Table_Memory();
			table.setName(strings[10]);

			table.column_append(strings[13], DataType.Int);
			table.column_append(strings[1], DataType.Int);
			table.column_append(strings[6], DataType.Int);
			table.column_append(strings[0], DataType.Int);
			table.column_append(strings[8], DataType.Int);
			table.column_append(strings[11], DataType.Float);

			sqlTables.addTable(table);

			sqlTables.addIndex(strings[10], strings[1]);
			sqlTables.addIndex(strings[10], strings[6]);

			// Auto-commit is turned off so rows accumulate in a batch and reach the file only at
			// the explicit commits below.
			sqlTables.getConnection().setAutoCommit(false);

			tableLine = strings[9];

			statementSql = sqlTables.getConnection().prepareStatement(tableLine);


			firstColumn = traceTable.column_indexOfColumn(strings[1]);
			secondColumn = traceTable.column_indexOfColumn(strings[7]);
			thirdColumn = traceTable.column_indexOfColumn(strings[0]);
			fourthColumn = traceTable.column_indexOfColumn(strings[8]);
			floatColumn = traceTable.column_indexOfColumn(strings[2]);

			recordCount = 0;

			boolean batchReopened = false;
			final int batchSize = 50000;

			for (int row = 0; row < traceTable.rowCount(); row++) {
				if (abort) {
					break;
				}

				// After a batch has been committed, reopen the file and prepare a new statement.
				if (batchReopened) {
					batchReopened = false;
					sqlTables = RuntimeConfig.createDataSource(false, fileName);
					statementSql = sqlTables.getConnection().prepareStatement(tableLine);
				}

				// Parameters are bound in the same order as the table's columns, so the prepared
				// statement's six placeholders must follow that column order.
				statementSql.setInt(1, row);
				statementSql.setInt(2, traceTable.getInt(row, firstColumn));
				statementSql.setInt(3, traceTable.getInt(row, secondColumn));
				statementSql.setInt(4, traceTable.getInt(row, thirdColumn));
				statementSql.setInt(5, traceTable.getInt(row, fourthColumn));
				statementSql.setFloat(6, traceTable.getFloat(row, floatColumn));
				statementSql.addBatch();

				recordCount++;

				// A flush happens when row is a multiple of 50001, for example rows 50001 and
				// 100002. Each flush executes the batch, closes the statement, commits and closes
				// the connection, and sets batchReopened so the next row opens a fresh data source
				// and statement.
				if (row % (batchSize + 1) == 0) {
					double recDone = 100.0 * row / traceTable.rowCount();

					statementSql.executeBatch();
					statementSql.close();

					batchReopened = true;

					final long elapsed = System.currentTimeMillis() - time;
					System.out.println(strings[5] + elapsed + strings[3] + recDone);

					// Resetting the counter means the final block below runs only if rows were
					// added after the last committed batch.
					recordCount = 0;

					sqlTables.getConnection().commit();
					sqlTables.getConnection().close();

					System.gc();
				}
			}// for - row

			if (recordCount > 0) {
				statementSql.executeBatch();
				sqlTables.getConnection().commit();
				sqlTables.getConnection().close();
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}// writeSqlTable




	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			boolean abort = abortRequested;

			AppContext appContext = AppContext.current();
			SharedApplicationData.singleton().getComponentManager();


			if (!abort && e.getSource() == exportDatabaseItem) {
				exportDatabase();

				return;
			}// if

			if (!abort && e.getSource() == listDatabasesItem) {
				listCollectionCounts();

				return;
			}// if


			if (!abort && e.getSource() == exportTracesItem) {
				exportTraceData();

				return;
			}// if

			if (!abort && e.getSource() == timeQueriesItem) {
				timeQueries();

				return;
			}// if

			if (!abort && e.getSource() == viewTraceTableItem) {
				// Opens a viewer on the current trace table. The viewer's constructor does all the
				// work, so no reference is kept.
				new TraceViewer(appContext.dataSet().traceTable());

				return;
			}// if

			if (!abort && e.getSource() == segyExportItem) {
				installProjectCallback();

				return;
			}// if

			if (!abort && e.getSource() == sqlExportItem ) {
				writeSqlTable();

				return;
			}

			if (!abort && e.getSource() == writeTraceTextAltItem ) {
				writeTraceTextFileAlt();

				return;
			}

			if (!abort && e.getSource() == writeTraceTextItem ) {
				writeTraceTextFile();

				return;
			}
		}catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}// actionPerformed

	/**
	 * Filled once by the static block below; every label, name, path and format string in the
	 * class is read from it by index.
	 */
	private static final String[] strings;
	
	static {
		// Each entry is stored XOR-encoded with a repeating five-character key.
		String[] encodedStrings = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"",
		};
		// The output array is sized 51, matching the number of encoded entries, so the same index
		// selects both an encoded string and its decoded form.
		String[] decodedStrings = new String[51];
		for (int index = 0; index < decodedStrings.length; index++) {
			char[] chars = encodedStrings[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				// The key depends only on the character's position modulo 5, so characters 0, 5,
				// 10 and so on share the same key within every string.
				switch (pos % 5) {
					case 0:
						key = 90;
						break;
					case 1:
						key = 59;
						break;
					case 2:
						key = 66;
						break;
					case 3:
						key = 77;
						break;
					default:
						key = 95;
						break;
				}
				// XOR with the same key reverses itself, so applying it once to each stored
				// character gives the decoded character.
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Interning means equal decoded strings share one String instance.
			decodedStrings[index] = new String(chars).intern();
		}
		strings = decodedStrings;
	} // end block for static init of strings[]
}// class
