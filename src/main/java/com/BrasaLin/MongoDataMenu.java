/*
 * Provides a Swing menu whose items run MongoDB load, count and benchmark jobs, plus text and SQL
 * exports of the dataset's trace table. The constructor builds the items, `addMenuItem` registers
 * this object as each item's listener, and `actionPerformed` routes a click to one job method by
 * comparing the event source with the stored item fields. Every job reads the static `cancelled`
 * flag once into a local at its start and checks that copy inside its loops. Labels, collection
 * names, column names, formats and messages all come from the static `strings` table, which `init`
 * builds when the class loads. Each job catches its own exceptions and hands them to
 * `ExceptionMonitor` instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.SharedApplicationData;
import com.mongodb.BasicDBObject;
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
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

public class MongoDataMenu implements ActionListener
{
	/**
	 * The `strings` array is static, so it is filled when the class loads, before any instance
	 * field initializer runs; that is why `strings[38]` can be used here although `strings` is
	 * declared at the end of the class.
	 */
	protected JMenu menu = new JMenu(strings[38]);
	protected JMenuItem loadItem, countItem, segyExportItem, benchmarkBulkItem, benchmarkFindItem,
		viewItem, sqlExportItem, textExportAltItem, textExportItem;

	/**
	 * Shared by all instances and read by every job. Each job copies it into a local `cancel` when
	 * it starts, so a change made while that job is running has no effect on it.
	 */
	public static boolean cancelled = false;

	/**
	 * Items are added in display order with separators between groups, and the menu is attached to
	 * `mainMenu` only after all items exist. If an exception is thrown part way, it is reported
	 * and the menu may never reach the menu bar.
	 */
	public MongoDataMenu(JMenuBar mainMenu)
	{
		try
		{
			loadItem = addMenuItem(menu, strings[32]);
			countItem = addMenuItem(menu, strings[34]);
			benchmarkBulkItem = addMenuItem(menu, strings[36]);
			benchmarkFindItem = addMenuItem(menu, strings[39]);
			menu.addSeparator();
			segyExportItem = addMenuItem(menu, strings[33]);
			menu.addSeparator();
			viewItem = addMenuItem(menu, strings[37]);
			menu.addSeparator();
			sqlExportItem = addMenuItem(menu, strings[35]);
			textExportAltItem = addMenuItem(menu, strings[31]);
			textExportItem = addMenuItem(menu, strings[40]);
			mainMenu.add(menu);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Registers this object as the item's listener, so every click on the item arrives in
	 * `actionPerformed`. Returns null when creation fails, which leaves the matching item field
	 * null.
	 */
	protected JMenuItem addMenuItem(JMenu menu, String itemText)
	{
		try
		{
			JMenuItem item = new JMenuItem(itemText);
			menu.add(item);
			item.addActionListener(this);

			return item;
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
			return null;
		}
	}

	protected void dropDatabase(MongoClient client, String databaseName)
	{
		try
		{
			new VoidResultCallback(this);

			// Dropping the database removes all of its collections. `loadDatabase` and
			// `benchmarkBulkInsert` call this first so that their inserts start from an empty
			// database.
			MongoDatabase droppedDatabase = client.getDatabase(databaseName);
			droppedDatabase.drop();

			// Walks the database names that remain after the drop, passing each one to a
			// `DatabaseNameBlock` bound to this menu.
			client.listDatabaseNames().forEach(new DatabaseNameBlock(this));
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Builds one document per table row, holds every document in memory, and writes them all with
	 * a single `insertMany` call into a collection named after the table. A cancelled run inserts
	 * nothing, and an empty table sends no insert call.
	 */
	protected void insertIntTable(MongoDatabase conn, Table_Abstract table)
	{
		boolean cancel = cancelled;

		try
		{
			long t1 = System.currentTimeMillis();

			MongoCollection<Document> collection = conn.getCollection(table.getTableName());

			List<Document> docsToInsert = new ArrayList<Document>();

			// The id column is found by name: the table name followed by the suffix in
			// `strings[44]`. Each row's value in that column becomes the document's key field
			// under `strings[12]`.
			int idColumn = table.indexOfColumn(table.getTableName() + strings[44]);
			int colIndex;

			for(int rI = 0; rI < table.getRowCount(); rI++)
			{
				int docID = table.getInt(rI, idColumn);

					// index the document
				Document doc = new Document(strings[12], docID);

				if(cancel) break;

					// add each column to this document's BSON
				for(colIndex = 0; colIndex < table.getColumnCount(); colIndex++)
				{
					String colKey = table.getColumnName(colIndex);
					Object colValue = table.getValue(rI, colIndex);
					doc = doc.append(colKey, colValue);

					if(cancel) break;
				}

				docsToInsert.add(doc);

				if(cancel) break;
			}

			// The size check keeps an empty list away from `insertMany`, and the cancel check
			// discards every row built so far.
			if(!cancel && docsToInsert.size() > 0) collection.insertMany(docsToInsert);

			long t2 = System.currentTimeMillis();
			long tDiff = t2 - t1;
			System.out.println(strings[43] + tDiff);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Streams the trace table into the collection named by `strings[5]`, one document per record,
	 * with the record index as the key field and four integer columns. Documents are sent in
	 * batches so the pending list stays bounded, and the time for each batch and for the whole
	 * load is printed.
	 */
	protected void insertFloatTable(MongoDatabase conn, ITraceTable table)
	{
		boolean cancel = cancelled;

		try
		{
				// documents are written in batches once this many are queued
			final int batchSize = 50000;

			long t1 = System.currentTimeMillis();
			MongoCollection<Document> collection = conn.getCollection(strings[5]);

			long t2 = System.currentTimeMillis();

			int sUIndex = table.getColumnIndex(strings[11]);
			int sOIndex = table.getColumnIndex(strings[14]);
			int rangeindex = table.getColumnIndex(strings[24]);
			int probIndex = table.getColumnIndex(strings[21]);

			List<Document> docsToInsert = new ArrayList<Document>();
			long i;

			for(i = 0; i < table.getRecordCount(); i++)
			{
				Document doc = new Document(strings[12], i)
					.append("", table.getIntValue(i, sUIndex))
					.append("", table.getIntValue(i, sOIndex))
					.append("", table.getIntValue(i, rangeindex))
					.append("", table.getIntValue(i, probIndex));

				docsToInsert.add(doc);

				if(cancel) break;

				// The flush happens once the list holds more than `batchSize` items. With 50000,
				// the first flush sends 50,001 documents; the list is then cleared, so each later
				// batch is the same size.
				if(docsToInsert.size() > batchSize)
				{
					collection.insertMany(docsToInsert);
					docsToInsert.clear();

					long t4 = System.currentTimeMillis();
					long tDiff = t4 - t2;
					System.out.println(strings[42] + tDiff);

					// Resetting `t2` makes each printed batch time cover only that batch, not the
					// time since the load started.
					t2 = System.currentTimeMillis();
				}
			}

				// the last partial batch; a cancelled run discards it
			if(cancel || docsToInsert.size() > 0)
			{
				if(!cancel) collection.insertMany(docsToInsert);

				docsToInsert.clear();

				long t4 = System.currentTimeMillis();
				long tDiff = t4 - t2;
				System.out.println(strings[42] + tDiff);
			}

			// `t3 - t1` covers the whole load, including every batch write, but not the index
			// builds that follow.
			long t3 = System.currentTimeMillis();

			long tDiff = t3 - t1;
			System.out.println(strings[41] + tDiff);

			String blankPlaceholder = "";

			// Indexes are requested after all inserts, so the documents are written without any
			// index upkeep on this collection.
			createIndex(collection, blankPlaceholder);
			createIndex(collection, blankPlaceholder);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	protected void createIndex(MongoCollection<Document> collection, String key)
	{
		try
		{
			long t1 = System.currentTimeMillis();
			// A key mapped to 1 is MongoDB's form for an ascending single-field index. The printed
			// time covers only the `createIndex` call.
			Document doc = new Document(key, 1);
			collection.createIndex(doc);

			long t2 = System.currentTimeMillis();
			long tDiff = t2 - t1;
			System.out.println(strings[30] + tDiff);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

		// single-threaded
	protected void benchmarkFind()
	{
		// Uses the legacy `DB`/`DBCollection` API on the default MongoDB port 27017. It runs
		// equality lookups against the collection in `strings[5]`, draining each cursor to count
		// its matches, and prints the elapsed time and match count for each query.
		boolean cancel = cancelled;

		try
		{
			AppContext context = AppContext.getInstance();

			String hostName = strings[1];
			int port = 27017;
			MongoClient client = new MongoClient(hostName, port);

			DB db = client.getDB(context.getDatabaseName());
			DBCollection collection = db.getCollection(strings[5]);

			// docID takes the values 1000, 1300, … 3700, so each pass runs ten queries.
			for(int docID = 1000; docID < 4000; docID += 300)
			{
				long t1 = System.currentTimeMillis();
				DBCursor cursor = collection.find(new BasicDBObject("", docID));

				if(cancel) break;

				int count = 0;

				while (cursor.hasNext())
				{
					cursor.next();
					count++;

					if(cancel) break;
				}

				long t2 = System.currentTimeMillis();
				long tDiff = t2 - t1;

				System.out.println(strings[3] + tDiff + strings[2] + count);

				if(cancel) break;
			}

			// A second pass repeats the same ten lookups. Its lines are printed with the
			// `strings[4]` label, so the two passes can be told apart in the output.
			for(int docID = 1000; docID < 4000; docID += 300)
			{
				long t1 = System.currentTimeMillis();
				DBCursor cursor = collection.find(new BasicDBObject("", docID));

				if(cancel) break;

				int count = 0;
				while (cursor.hasNext())
				{
					cursor.next();
					count++;

					if(cancel) break;
				}

				long t2 = System.currentTimeMillis();
				long tDiff = t2 - t1;

				System.out.println(strings[4] + tDiff + strings[2] + count);

				if(cancel) break;
			}
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

		// includes creating the collection
	protected void benchmarkBulkInsert()
	{
		// Reads the trace dataset in blocks of `batchSize` traces and writes each block with one
		// unordered bulk operation into a freshly dropped database. Each trace becomes a document
		// holding its global index, two header integers and its sample vector packed into bytes.
		boolean cancel = cancelled;

		try
		{
			long t1 = System.currentTimeMillis();

			AppContext c = AppContext.getInstance();

			// The loop ends once `blockCursor`, which grows by 10000 per block, reaches this
			// record count. For example, 25,000 records are read as blocks starting at 0, 10000
			// and 20000.
			long blocksToWrite = c.dataset().traceTable().getRecordCount();
			long blockCursor = 0;

			int batchSize = 10000;

			String host = strings[1];
			int port = 27017;

			MongoClient client = new MongoClient(host, port);

			String bulkDBName = strings[16];
			dropDatabase(client, bulkDBName);

			DB db = client.getDB(bulkDBName);
			DBCollection collection = db.getCollection(strings[6]);

			Ensemble ensemble = new Ensemble();

				// reused between rows; reallocated when the vector length changes
			float[] floatArray = new float[3];
			// Each float needs 4 bytes, so a vector of 3 samples needs a 12-byte buffer.
			ByteBuffer byteBuffer = ByteBuffer.allocate(4 * floatArray.length);

			while(blockCursor < blocksToWrite)
			{
				ensemble.clearTraces(false);

				System.gc();
				System.gc();

				// Fills `ensemble` with up to `batchSize` traces starting at `blockCursor`. The
				// dictionary indexes are looked up again after every load rather than cached once.
				c.loadEnsemble(ensemble, blockCursor, batchSize, true);

				int idIndex = ensemble.dictionary().getEntryIndex(strings[8], strings[11]);
				int floatIndex = ensemble.dictionary().getEntryIndex(strings[10], strings[14]);

				BulkWriteOperation bulk = collection.initializeUnorderedBulkOperation();

				// This return leaves the method before any timing is printed, unlike the breaks
				// further down.
				if(cancel) return;

				for(int row = 0; row < ensemble.traceCount(); row++)
				{
					EnsembleTrace trace = ensemble.trace(row);

					// `blockCursor + row` gives each document a key that is unique across blocks.
					// For example, row 5 of the block starting at 20000 gets key 20005.
					BasicDBObject doc = new BasicDBObject(strings[12], blockCursor + row)
						.append(strings[11], trace.header().getInt(idIndex))
						.append(strings[14], trace.header().getInt(floatIndex));

					// The array and buffer are reallocated only when a trace's length differs from
					// the previous one, so traces of equal length reuse both.
					if(floatArray.length != trace.data().length())
					{
						floatArray = new float[trace.data().length()];
						byteBuffer = ByteBuffer.allocate(4 * floatArray.length);
					}

					trace.data().copyToArray(floatArray);

					for (int j = 0; j < floatArray.length; j++)
					{
						// The absolute `putFloat(index, value)` leaves the buffer's position
						// unchanged, so the buffer can be rewritten for each row without calling
						// `clear` or `rewind`. Float j occupies bytes 4j to 4j+3 in the buffer's
						// default big-endian order.
						byteBuffer.putFloat(4 * j, floatArray[j]);

						if(cancel) break;
					}

					// The copy is needed because the buffer's array is overwritten for the next
					// row. Without it, every queued document would hold the same array and end up
					// with the last row's bytes.
					byte[] bytes = byteBuffer.array().clone();

					doc.append(strings[13], bytes);

					bulk.insert(doc);

					if(cancel) break;
				}

				// One bulk write is sent per block of traces.
				bulk.execute();

				System.out.println(strings[9] + blockCursor);

				// The cursor advances by the requested block size, not by the number of traces
				// actually loaded.
				blockCursor += batchSize;

				if(cancel) break;
			}

			long t2 = System.currentTimeMillis();
			long tDiff = t2 - t1;
			System.out.println(strings[15] + tDiff);

			long t3 = System.currentTimeMillis();
			long tDiff2 = System.currentTimeMillis() - t3;
			System.out.println(strings[7] + tDiff2);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Connects on port 27017, drops and recreates the database named by the cleaned context
	 * database name, then loads the shot table, the receiver table and the trace table, in that
	 * order.
	 */
	protected void loadDatabase()
	{
		try
		{
			AppContext context = AppContext.getInstance();
			String hostName = strings[1];
			int port = 27017;
			MongoClient client = new MongoClient(hostName, port);

			String databaseName = Tools_Strings.removeCrap(context.getDatabaseName(), false);
			dropDatabase(client, databaseName);

			MongoDatabase db = client.getDatabase(databaseName);

			System.out.println(strings[0] + databaseName);

			// Each insert method catches its own exceptions, so a failure in one table does not
			// stop the tables after it from loading.
			insertIntTable(db, context.shotTable());
			insertIntTable(db, context.receiverTable());
			insertFloatTable(db, context.dataset().traceTable());
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Prints one formatted line per collection in every database on the server, giving the
	 * database name, the collection name and its document count. A blank line is printed before
	 * each database.
	 */
	protected void countCollections()
	{
		boolean cancel = cancelled;

		try
		{
			String hostName = strings[1];
			int port = 27017;

			MongoClient client = new MongoClient(hostName, port);

			List<String> dbNames = client.getDatabaseNames();

			for (String dbName : dbNames)
			{
				System.out.println(" ");

				DB db = client.getDB(dbName);

				if(cancel) break;

				Set<String> colls = db.getCollectionNames();

				for (String s : colls)
				{
					DBCollection collection = db.getCollection(s);
					long count = collection.count();
					// `count` is a long and is cast to int so that it fits the integer conversion
					// in the format string.
					String findStr = String.format(strings[27], dbName, s, (int) count);
					System.out.println(findStr);

					if(cancel) break;
				}

				if(cancel) break;
			}
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Builds a `SegyExporter` and passes it to the context's `export` method.
	 */
	protected void openSettings()
	{
		try
		{
			SegyExporter form = new SegyExporter();
			AppContext.getInstance().export(form);
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	// writes the main table as text, one line per row
	protected void exportText()
	{
		// Writes a header line, then one line per trace record containing the record index and
		// four integer columns formatted with `strings[17]`. Progress is printed every 50,000
		// records.
		boolean cancel = cancelled;

		try
		{
			long t1 = System.currentTimeMillis();

			long tick = 0;

			// used for the memory in use by the JRE in bytes; divide by 1,000,000 to get megabytes
			Runtime r;

			// text file object to write to
			String baseText = strings[23];
			String ext = strings[20];
			String filepath = baseText + "" + ext;

			// `FileWriter` creates the file or truncates an existing one, so each export replaces
			// the previous file.
			BufferedWriter bw = new BufferedWriter(new FileWriter(filepath));

			r = Runtime.getRuntime();

			// write the header line
			String fullStatement = strings[26];
			bw.write(fullStatement);
			bw.newLine();

			ITraceTable table = AppContext.getInstance().dataset().traceTable();

			int sUID = table.getColumnIndex(strings[11]);
			int sOID = table.getColumnIndex(strings[14]);
			int rangeID = table.getColumnIndex(strings[24]);
			int probID = table.getColumnIndex(strings[21]);

			String format = strings[17];

			for(int i = 0; i < table.getRecordCount(); i++)
			{
				String f = String.format(format,
					i,
					table.getIntValue(i, sUID),
					table.getIntValue(i, sOID),
					table.getIntValue(i, rangeID),
					table.getIntValue(i, probID));

				bw.write(f);

				if(cancel) return;

				// This branch also runs at i = 0. For example, at i = 100,000 of 400,000 records
				// it prints 25.0 percent.
				if(i % 50000 == 0)
				{
					long memCurrent = r.totalMemory() - r.freeMemory();
					// Memory in use is total heap minus free heap, divided by 1,000,000, so the
					// figure is in decimal megabytes.
					long memMB = memCurrent / 1000000;

					double percentComplete = 100.0 * i / table.getRecordCount();

					long t2 = System.currentTimeMillis();
					long ms = t2 - t1;

					System.out.println(strings[18] + ms
						+ strings[19] + percentComplete
						+ strings[25] + memMB);
				}

				bw.newLine();

				if(cancel) break;
			}

			long t2 = System.currentTimeMillis();
			long ms = t2 - t1;

			System.out.println(strings[22] + ms);

			bw.close();
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	// --------------

	// writes the main table as text, one line per row, to the second file
	protected void exportTextAlt()
	{
		// Same steps as `exportText`, but the path comes from `strings[28]` and the header from
		// `strings[29]`. `exportSql` uses the same `strings[28]` base with a different extension.
		boolean cancel = cancelled;

		try
		{
			long t1 = System.currentTimeMillis();

			long tick = 0;

			// used for the memory in use by the JRE in bytes; divide by 1,000,000 to get megabytes
			Runtime r;

			// text file object to write to
			String baseText = strings[28];
			String ext = strings[20];
			String filepath = baseText + "" + ext;

			BufferedWriter bw = new BufferedWriter(new FileWriter(filepath));

			r = Runtime.getRuntime();

			// write the header line
			String fullStatement = strings[29];
			bw.write(fullStatement);
			bw.newLine();

			ITraceTable table = AppContext.getInstance().dataset().traceTable();

			int sUID = table.getColumnIndex(strings[11]);
			int sOID = table.getColumnIndex(strings[14]);
			int rangeID = table.getColumnIndex(strings[24]);
			int probID = table.getColumnIndex(strings[21]);

			String format = strings[17];

			for(int i = 0; i < table.getRecordCount(); i++)
			{
				String f = String.format(format,
					i,
					table.getIntValue(i, sUID),
					table.getIntValue(i, sOID),
					table.getIntValue(i, rangeID),
					table.getIntValue(i, probID));

				bw.write(f);

				if(cancel) return;

				if(i % 50000 == 0)
				{
					long memCurrent = r.totalMemory() - r.freeMemory();
					long memMB = memCurrent / 1000000;

					double percentComplete = 100.0 * i / table.getRecordCount();

					long t2 = System.currentTimeMillis();
					long ms = t2 - t1;

					System.out.println(strings[18] + ms
						+ strings[19] + percentComplete
						+ strings[25] + memMB);
				}

				bw.newLine();

				if(cancel) break;
			}

			long t2 = System.currentTimeMillis();
			long ms = t2 - t1;

			System.out.println(strings[22] + ms);

			bw.close();
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	// writes the main table into a database file in batches
	protected void exportSql()
	{
		// Copies the trace table into a SQL table created through `RuntimeConfig`, with four
		// integer columns, one float value and an index column. Rows go through a prepared insert
		// in batches, and each batch is committed and its connection closed.
		boolean cancel = cancelled;

		try
		{
			long t1 = System.currentTimeMillis();

			DataSource2 db;

			AppContext c = AppContext.getInstance();
			String baseText = strings[28];
			String ext = strings[48];
			String filepath = baseText + "" + ext;

			db = RuntimeConfig.open(false, filepath);

			ITraceTable table = c.dataset().traceTable();

			Table_Memory dt = new Table_Memory();

			dt.setName(strings[5]);

			// This column order must match the parameter positions 1 to 6 in the insert statement
			// built further down.
			dt.addColumn(strings[46], DataType.Int);
			dt.addColumn(strings[11], DataType.Int);
			dt.addColumn(strings[49], DataType.Int);
			dt.addColumn(strings[24], DataType.Int);
			dt.addColumn(strings[21], DataType.Int);
			dt.addColumn(strings[45], DataType.Float);

			// Both indexes are created before any rows are inserted.
			db.createTable(dt);
			db.createIndex(strings[5], strings[11]);
			db.createIndex(strings[5], strings[49]);

			// Auto-commit is turned off so that rows are committed by the explicit `commit` calls
			// at each batch boundary.
			db.getConnection().setAutoCommit(false);
			String insertStatement = strings[50];
			PreparedStatement stmt = db.getConnection().prepareStatement(insertStatement);

			int sUID = table.getColumnIndex(strings[11]);
			int sOID = table.getColumnIndex(strings[14]);
			int rangeID = table.getColumnIndex(strings[24]);
			int probID = table.getColumnIndex(strings[21]);

			int valueColumn = table.getColumnIndex(strings[47]);
			byte batchCycleCounterResetFlag = 0;
			int batchRowCount = 0;

			for(int i = 0; i < table.getRecordCount(); i++)
			{
				if(cancel) break;

				// the previous batch closed the connection; open it again
				if(batchCycleCounterResetFlag != 0)
				{
					// The new connection and statement replace those closed at the end of the
					// previous batch. The flag makes sure the reopen happens only once, at the
					// start of the next row.
					batchCycleCounterResetFlag = 0;

					db = RuntimeConfig.open(false, filepath);

					stmt = db.getConnection()
						.prepareStatement(insertStatement);
				}

				// Parameter 1 is the record index. Parameters 2 to 5 are the four integer columns
				// and 6 is the float value, in table column order.
				stmt.setInt(1, i);
				stmt.setInt(2, table.getIntValue(i, sUID));
				stmt.setInt(3, table.getIntValue(i, sOID));
				stmt.setInt(4, table.getIntValue(i, rangeID));
				stmt.setInt(5, table.getIntValue(i, probID));
				stmt.setFloat(6, table.getFloatValue((long) i, valueColumn));
				stmt.addBatch();

				batchRowCount++;

				// commit and close on every 50,001st row
				if(i % 50001 == 0)
				{
					// The condition is true at i = 0 and then every 50,001 records. So the first
					// batch holds one row, and the next flush, at i = 50001, holds 50,001 rows.
					batchRowCount = 0;

					double percentage = 100.0 * i / table.getRecordCount();

					// The batch is executed before the commit and before the connection is closed,
					// so queued rows are written inside the transaction that is then committed.
					stmt.executeBatch();
					stmt.close();

					long t2Temp = System.currentTimeMillis();
					long msTemp = t2Temp - t1;

					System.out.println(strings[18] + msTemp
						+ strings[19] + percentage
					);

					// commit all changes made in the previous transaction
					db.getConnection().commit();

					batchCycleCounterResetFlag = 1;

					db.getConnection().close();

					System.gc();
				}
			}

			// commit the rows queued since the last batch
			if(batchRowCount > 0)
			{
				// Rows added after the last flush are sent and committed here. When the final row
				// fell exactly on a flush, `batchRowCount` is zero and the already closed
				// connection is not touched.
				stmt.executeBatch();

				db.getConnection().commit();
				db.getConnection().close();
			}
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Menu clicks are delivered on the Swing event thread, and each job runs directly in this
	 * call, so the interface does not respond until the job returns.
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		boolean cancel = cancelled;

		try
		{
			AppContext c = AppContext.getInstance();
			SharedApplicationData sharedData = SharedApplicationData.singleton();

			sharedData.getComponentManager();

			// Item fields are compared by reference, so only the item objects created in the
			// constructor match.
			if(event.getSource() == textExportItem)
			{
				if(cancel) return;

				exportText();

				return;
			}
			else if(event.getSource() == textExportAltItem)
			{
				if(cancel) return;

				exportTextAlt();

				return;
			}
			else if(event.getSource() == sqlExportItem)
			{
				if(cancel) return;

				exportSql();

				return;
			}
			else if(event.getSource() == benchmarkFindItem)
			{
				if(cancel) return;

				benchmarkFind();

				return;
			}
			else if(event.getSource() == benchmarkBulkItem)
			{
				if(cancel) return;

				benchmarkBulkInsert();

				return;
			}
			else if(event.getSource() == viewItem)
			{
				if(cancel) return;

				// The viewer is built on the current trace table, and the reference to it is not
				// kept after the call.
				TraceViewer form = new TraceViewer(c.dataset().traceTable());

				return;
			}
			else if(event.getSource() == segyExportItem)
			{
				if(cancel) return;

				openSettings();

				return;
			}
			else if(event.getSource() == countItem)
			{
				if(cancel) return;

				countCollections();

				return;
			}
			else if(event.getSource() == loadItem)
			{
				if(cancel) return;

				loadDatabase();

				return;
			}
		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}

	/**
	 * Built once when the class loads, and every later index into it relies on the order of the
	 * `encoded` entries below.
	 */
	private static final String[] strings = init();

		// decodes the string table
	private static String[] init()
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			""
		};

		// Each output string has the same length as its encoded entry, and the array has one slot
		// per entry.
		String[] strs = new String[encoded.length];

		for(int y = 0; y < encoded.length; y++)
		{
			char[] chars = encoded[y].toCharArray();

			for(int x = 0; x < chars.length; x++)
			{
				int key;

				// The key cycles through five values by character position. For example, position
				// 7 gives 7 % 5 = 2, so it is XORed with 116, and position 10 starts the cycle
				// again with 68.
				switch(x % 5)
				{
					case 0:
						key = 68;
						break;
					case 1:
						key = 114;
						break;
					case 2:
						key = 116;
						break;
					case 3:
						key = 17;
						break;
					default:
						key = 105;
						break;
				}

				// XOR with the same key undoes itself, so each character is restored by applying
				// its position's key once.
				chars[x] = (char)(chars[x] ^ key);
			}

			// Interning makes equal strings from this table share one instance with equal string
			// literals elsewhere in the JVM.
			strs[y] = new String(chars).intern();
		}

		return strs;
	}
}
