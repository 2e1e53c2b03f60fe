/*
 * Builds a menu whose items move the application's shot, receiver and trace data into a MongoDB
 * server on the local default port 27017, count what is stored there, or write trace header
 * columns to a text file or an SQL table. The constructor creates the items and registers this
 * object as their listener, and actionPerformed matches the clicked item to one routine. Each long
 * routine copies the static abort flag into a final local when it starts and tests that copy
 * between steps. Labels, names and formats come by index from the string table built in the static
 * initializer. Failures are passed to ExceptionMonitor instead of being thrown to the caller.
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

/**
 * The same instance listens to every item it creates, so a single actionPerformed handles all
 * clicks.
 */
public class MongoExportMenu implements ActionListener {

	/**
	 * Reads strings even though it is declared further down, because static initialization
	 * finishes before any constructor runs.
	 */
	protected JMenu menu = new JMenu(strings[49]);
	/**
	 * Kept as fields so actionPerformed can identify the clicked item by reference; an item left
	 * null by a failed addMenuItem matches no event.
	 */
	protected JMenuItem exportItem, countItem, settingsItem, loadTraceItem, queryItem, viewItem, sqlItem, textDumpItem, fileDumpItem;

	/**
	 * Public and static, so any code can set it; each routine reads it once, at its own start.
	 */
	public static boolean abort = false;

	/**
	 * The call order sets the item order, and the separators split the menu into four groups; the
	 * menu joins the bar only after all items are added, so a failure part way leaves it off the
	 * bar.
	 */
	public MongoExportMenu (JMenuBar menuBar) {
		try {			
			this.exportItem		= addMenuItem(this.menu, strings[44]);
			this.countItem		= addMenuItem(this.menu, strings[40]);
			this.loadTraceItem	= addMenuItem(this.menu, strings[41]);
			this.queryItem		= addMenuItem(this.menu, strings[45]);

			this.menu.addSeparator();
			this.settingsItem	= addMenuItem(this.menu, strings[46]);

			this.menu.addSeparator();
			this.viewItem		= addMenuItem(this.menu, strings[42]);

			this.menu.addSeparator();
			this.sqlItem		= addMenuItem(this.menu, strings[48]);
			this.textDumpItem	= addMenuItem(this.menu, strings[47]);
			this.fileDumpItem	= addMenuItem(this.menu, strings[43]);

			menuBar.add(this.menu);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Registers this object as the item's listener before returning it; on failure it logs the
	 * exception and returns null.
	 */
	protected JMenuItem addMenuItem (JMenu menu, String itemName) {
		try {

			JMenuItem item = new JMenuItem(itemName);
			menu.add(item);
			item.addActionListener(this);
			return item;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	/**
	 * Prints each string it receives on its own line; used with forEach to list database names.
	 */
	private Consumer<String> printingCallback() {
		return new Consumer<String>() {
			@Override
			public void accept (final String s) {
				System.out.println(s);
			}
		};
	}

	protected void resetDatabase (MongoClient client, String databaseName) {
		try {

			Consumer<String> databaseNameCallback = printingCallback();

			// The named database is dropped first, so the listing printed after it shows what
			// remains on the server.
			client.getDatabase(databaseName).drop();
			client.listDatabaseNames().forEach(printingCallback());

		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Copies a table into a collection named after it, one document per row. The first field holds
	 * the row's value from the column named by the table name plus a suffix, and every column
	 * follows by name. All documents are held in memory and written in one insertMany.
	 */
	protected void insertTable (MongoDatabase mongoDatabase, Table_Abstract table) {
		final boolean abort = MongoExportMenu.abort;

		try {

			long start = System.currentTimeMillis();
			MongoCollection<Document> mongoCollection = mongoDatabase.getCollection(table.name());
			List<Document> dataList = new ArrayList<>();
			int id_rowNumber = table.column_indexOfColumn(table.name() + strings[36]);
			int rowNumber, columnNumber;

			for (rowNumber = 0; rowNumber < table.row_count(); rowNumber++) {
				int id = table.getInt(rowNumber, id_rowNumber);
				Document document = new Document(strings[10], id);

				for (columnNumber = 0; columnNumber < table.column_count(); columnNumber++) {
					// Every value is read with getString, so numeric columns are stored as text.
					document = document.append(table.column_name(columnNumber), table.getString(rowNumber, columnNumber));
					// Returning here skips insertMany, so nothing from this table reaches the
					// collection.
					if (abort) return;
				}

				dataList.add(document);
				if (abort) return;
			}

			// insertMany rejects an empty list, so a table with no rows writes nothing.
			if (dataList.size() > 0) mongoCollection.insertMany(dataList);

			long elapsed = System.currentTimeMillis() - start;
			System.out.println(strings[35] + elapsed);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	/**
	 * Stores four header columns per trace row, using the row index as the key. Documents are
	 * written in batches, and the timing of each batch and of the whole copy is printed.
	 */
	protected void insertTraceTable (MongoDatabase mongoDatabase, ITraceTable traceTable) {
		final boolean abort = MongoExportMenu.abort;

		try {

			long programStart = System.currentTimeMillis();

			int int_SHOT_NUMBER = 0;
			int int_TRACE_SEQUENCE_NUMBER = 0;
			int int_TRC_EDIT_SEQNO = 0;
			int int_TRC_STATUS = 0;

			MongoCollection<Document> mongoCollection = mongoDatabase.getCollection(strings[1]);

			// Reset after every batch, so each printed time covers one batch, while programStart
			// covers the whole copy.
			long start = System.currentTimeMillis();

			// Look up the column indexes of the trace table once before the row loop

			int_SHOT_NUMBER				= traceTable.column_indexOfColumn(strings[13]);
			int_TRACE_SEQUENCE_NUMBER	= traceTable.column_indexOfColumn(strings[15]);
			int_TRC_EDIT_SEQNO			= traceTable.column_indexOfColumn(strings[25]);
			int_TRC_STATUS				= traceTable.column_indexOfColumn(strings[24]);

			List<Document> dataList = new ArrayList<Document>();
			long int_trace;

			for (int_trace = 0; int_trace < traceTable.rowCount(); int_trace++) {
				Document document = new Document(strings[10], int_trace)
				.append("", traceTable.getInt(int_trace, int_SHOT_NUMBER)).append("", traceTable.getInt(int_trace, int_TRACE_SEQUENCE_NUMBER))
				.append("", traceTable.getInt(int_trace, int_TRC_EDIT_SEQNO)).append("", traceTable.getInt(int_trace, int_TRC_STATUS));

				dataList.add(document);
				if (abort) return;

				// A batch is written as soon as the list reaches 50001 documents. With 120000
				// rows, batches of 50001 and 50001 are written here and the remaining 19998 after
				// the loop.
				if (dataList.size() > 50000) {
					mongoCollection.insertMany(dataList);
					dataList.clear();

					long elapsed = System.currentTimeMillis() - start;
					System.out.println(strings[38] + elapsed);

					start = System.currentTimeMillis();
				}

			}
			// Writes the last partial batch when the row count is not an exact multiple of the
			// batch size.
			if (dataList.size() > 0) {
				mongoCollection.insertMany(dataList);
				dataList.clear();

				long elapsed = System.currentTimeMillis() - start;
				System.out.println(strings[38] + elapsed);

				start = System.currentTimeMillis();
			}

			// Printed before the indexes are built, so index time is not included.
			long programElapsed = System.currentTimeMillis() - programStart;
			System.out.println(strings[39] + programElapsed);

			createIndex(mongoCollection, "");
			createIndex(mongoCollection, "");

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Builds an ascending single-field index and prints the time it took. A failure is logged
	 * rather than thrown, so a caller making several calls still runs the rest.
	 */
	protected void createIndex (MongoCollection<Document> mongoCollection, String indexColumn) {
		try {
			long start = System.currentTimeMillis();

			mongoCollection.createIndex(new Document(indexColumn, 1));

			long elapsed = System.currentTimeMillis() - start;
			System.out.println(strings[27] + elapsed);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Runs ten equality queries, with i taking the values 1000, 1300, up to 3700. It counts
	 * matches by walking each cursor to its end, so every matching document is fetched. The second
	 * loop repeats the same ten queries under a different printed label.
	 */
	protected void countTracesByRange () {
		final boolean abort = MongoExportMenu.abort;

		try {

			AppController app 	= AppController.Instance();
			String dbName 		= app.databaseName();
			String colName 		= strings[1];
			// Uses the legacy DB and DBCollection API, unlike exportDatabase, which uses
			// MongoDatabase.
			MongoClient mc		= new MongoClient(strings[3], 27017);
			DB db				= mc.getDB(dbName);
			DBCollection dbc 	= db.getCollection(colName);

			for (int i = 1000; i < 4000; i += 3 * 100) {
				long start = System.currentTimeMillis();

				DBCursor cursor = dbc.find(new BasicDBObject("", i));
				int count = 0;

				while (cursor.hasNext()) {
					cursor.next();
					count++;

					if (abort) return;
				}
				long elapsed = System.currentTimeMillis() - start;
				System.out.println(strings[0] + elapsed + strings[2] + count);

				if (abort) return;
			}
			for (int i = 1000; i < 4000; i += 3 * 100) {
				long start = System.currentTimeMillis();

				DBCursor cursor = dbc.find(new BasicDBObject("", i));
				int count = 0;

				while (cursor.hasNext()) {
					cursor.next();
					count++;

					if (abort) return;
				}

				long elapsed = System.currentTimeMillis() - start;
				System.out.println(strings[4] + elapsed + strings[2] + count);

				if (abort) return;
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Loads traces in chunks of nTrc rows into an Ensemble and bulk-inserts each chunk into a
	 * freshly dropped database. Each document holds two header values and the samples packed as
	 * raw float bytes.
	 */
	protected void importTraces () {
		final boolean abort = MongoExportMenu.abort;

		try {

			long programStart = System.currentTimeMillis();
			long row = 0;
			AppController app = AppController.Instance();
			// The trace table's row count decides how many chunks are requested.
			long rowCount = app.traceData().traceTable().rowCount();

			long startingRow = 0;
			int nTrc = 10000;
			long startTime;
			long elapsedTime;

			String dbName 		= strings[11];
			String colName		= strings[9];

			MongoClient mc		= new MongoClient(strings[3], 27017);
			resetDatabase(mc, dbName);

			DB db = mc.getDB(dbName);
			DBCollection dbc = db.getCollection(colName);

			Ensemble ensemble = new Ensemble();
			// fa and bb are reused across traces and reallocated only when a trace's sample count
			// differs from fa's current length.
			float[] fa = new float[3];
			ByteBuffer bb = null;			

			while (row < rowCount) {
				// Releases the previous chunk's traces before the next chunk is loaded into the
				// same ensemble.
				ensemble.clearTraces(false);
				System.gc();
				System.gc();

				app.loadTraces(ensemble, row, nTrc, true);

				// Header indexes are looked up again after each load, from the dictionary of the
				// ensemble just filled.
				int int_SHOT_NUMBER = ensemble.dictionary().getEntryIndex(strings[12], strings[13]);
				int int_TRACE_SEQUENCE_NUMBER = ensemble.dictionary().getEntryIndex(strings[6], strings[15]);

				// An unordered bulk operation lets the server apply the inserts in any order; it
				// is sent once per chunk by execute.
				BulkWriteOperation bwo = dbc.initializeUnorderedBulkOperation();
				if (abort) return;

				for (int j = 0; j < ensemble.traceCount(); j++) {
					EnsembleTrace t = ensemble.trace(j);
					// row is the first row of the chunk, so with row 20000 and j 5 the key is
					// 20005.
					BasicDBObject dbo = new BasicDBObject(strings[10], row + j);

					try {
						dbo.append(strings[13], t.header().getInt(int_SHOT_NUMBER));
						dbo.append(strings[15], t.header().getInt(int_TRACE_SEQUENCE_NUMBER));
						int len = (int) t.data().length();

						if (abort) return;
						if (len != fa.length) {
							fa = new float[(int) t.data().length()];
							bb = ByteBuffer.allocate(4 * fa.length);
						}

						t.data().copyToArray(fa);

						for (int i = 0; i < fa.length; i++) {
							// Absolute putFloat leaves the buffer position unchanged, so the same
							// buffer is overwritten for each trace. ByteBuffer's default order
							// makes the bytes big-endian.
							bb.putFloat(i * 4, fa[i]);
						}					

						if (abort) return;

						// The copy is needed because bb's array is overwritten by the next trace
						// before execute encodes the documents. Without it, every document in the
						// batch would carry the last trace's samples.
						dbo.append(strings[8], bb.array().clone());
						bwo.insert(dbo);

					} catch (Exception e) {
						throw e;
					}

					if (abort) return;					
				}

				bwo.execute();
				System.out.println(strings[14] + row);

				// Advances by nTrc whatever number of traces was loaded. With 25000 rows, chunks
				// start at 0, 10000 and 20000, then row becomes 30000 and the loop ends.
				startingRow += nTrc;
				row = startingRow;

				if (abort) return;				
			}

			elapsedTime = System.currentTimeMillis() - programStart;
			System.out.println(strings[7] + elapsedTime);

			startTime = System.currentTimeMillis();
			elapsedTime = System.currentTimeMillis() - startTime;
			System.out.println(strings[5] + elapsedTime);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Cleans the application's database name with Tools_Strings.removeCrap and empties that
	 * database. It then copies the shot table, the receiver table and the trace table, in that
	 * order. Each insert logs its own failures, so one failing table does not stop the later ones.
	 */
	protected void exportDatabase () {
		try {

			AppController app = AppController.Instance();

			String url				= strings[3];
			int portNumber			= 27017;

			MongoClient mc			= new MongoClient(url, portNumber);
			String databaseName		= Tools_Strings.removeCrap(app.databaseName(), false);

			resetDatabase(mc, databaseName);

			MongoDatabase mongoDatabase	= mc.getDatabase(databaseName);

			System.out.println(strings[50] + databaseName);

			insertTable(mongoDatabase, app.shotTable());
			insertTable(mongoDatabase, app.receiverTable());
			insertTraceTable(mongoDatabase, app.traceData().traceTable());

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Prints one formatted line per collection in every database on the server, with a blank line
	 * before each database's group.
	 */
	protected void listCollectionCounts () {
		final boolean abort = MongoExportMenu.abort;

		try {

			MongoClient mc		= new MongoClient(strings[3], 27017);
			List<String> dbList	= mc.getDatabaseNames();
			String dbName;

			for (Object oDbName : dbList) {
				dbName	= ((String)oDbName);

				System.out.println(" ");

				DB db				= mc.getDB(dbName);

				if (abort) return;

				Set<String> collectionNames = db.getCollectionNames();
				Iterator<String> iCollectionNames = collectionNames.iterator(); 

				while (iCollectionNames.hasNext()) {
					String collectionName = iCollectionNames.next();
					DBCollection dbc = db.getCollection(collectionName);
					// The count returned by the driver is narrowed to int for the format string.
					int count = (int) dbc.count();

					String s = String.format(strings[37], dbName, collectionName, count);
					System.out.println(s);

					if (abort) return;
				}   
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Passes a new SegyExporter to AppController.execute; any settings behaviour belongs to those
	 * classes.
	 */
	protected void runSettings () {
		try {

			SegyExporter se = new SegyExporter();
			AppController.Instance().execute(se);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Writes a header line, then one formatted line per trace row: the row number followed by four
	 * header values.
	 */
	protected void writeTraceFile () {
		final boolean abort = MongoExportMenu.abort;

		try {

			long programStart = System.currentTimeMillis();
			long traceNbr = 0;
			int recID;

			String fileFolder = strings[28];
			String fileName = strings[29];
			String path = fileFolder + "" + fileName;
			BufferedWriter bw = new BufferedWriter(new FileWriter(path));
			Runtime runtime = Runtime.getRuntime();

			bw.write(strings[33]);
			bw.newLine();

			ITraceTable traceTable = AppController.Instance().traceData().traceTable();

			int int_SHOT_NUMBER = traceTable.column_indexOfColumn(strings[13]);
			int int_TRACE_SEQUENCE_NUMBER = traceTable.column_indexOfColumn(strings[15]);
			int int_TRC_EDIT_SEQNO = traceTable.column_indexOfColumn(strings[25]);
			int int_TRC_STATUS = traceTable.column_indexOfColumn(strings[24]);

			String outFormat = strings[31];

			for (traceNbr = 0; traceNbr < traceTable.rowCount(); traceNbr++) {
				// Java evaluates arguments left to right, so recID is assigned in the second
				// argument before the later arguments read it.
				String outString = String.format(outFormat, traceNbr, traceTable.getInt(recID = (int)traceNbr, int_SHOT_NUMBER), traceTable.getInt(recID, int_TRACE_SEQUENCE_NUMBER), traceTable.getInt(recID, int_TRC_EDIT_SEQNO), traceTable.getInt(recID, int_TRC_STATUS));
				bw.write(outString);

				if (abort) return;

				// Progress is printed when the row number is a multiple of 50000, row 0 included.
				// Memory is shown in units of 1000000 bytes, and at row 50000 of 200000 the
				// percentage is 25.0.
				if (traceNbr % 50000 == 0) {
					long memory = (runtime.totalMemory() - runtime.freeMemory()) / 1000000;
					double pct = 100.0 * traceNbr / traceTable.rowCount();
					long elapsed = System.currentTimeMillis() - programStart;
					System.out.println(strings[17] + elapsed + strings[20] + pct + strings[30] + memory);
				}

				bw.newLine();

				if (abort) return;
			}

			long elapsed = System.currentTimeMillis() - programStart;
			System.out.println(strings[32] + elapsed);

			bw.close();

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Does the same as writeTraceFile but uses a different folder and header line; the file name
	 * and line format are the same.
	 */
	protected void writeTraceFileAlt () {
		final boolean abort = MongoExportMenu.abort;
		try {

			long programStart = System.currentTimeMillis();
			long traceNbr = 0;
			int recID;

			String fileFolder = strings[18];
			String fileName = strings[29];
			String path = fileFolder + "" + fileName;
			BufferedWriter bw = new BufferedWriter(new FileWriter(path));
			Runtime runtime = Runtime.getRuntime();

			bw.write(strings[34]);
			bw.newLine();

			ITraceTable traceTable = AppController.Instance().traceData().traceTable();

			int int_SHOT_NUMBER = traceTable.column_indexOfColumn(strings[13]);
			int int_TRACE_SEQUENCE_NUMBER = traceTable.column_indexOfColumn(strings[15]);
			int int_TRC_EDIT_SEQNO = traceTable.column_indexOfColumn(strings[25]);
			int int_TRC_STATUS = traceTable.column_indexOfColumn(strings[24]);

			String outFormat = strings[31];

			for (traceNbr = 0; traceNbr < traceTable.rowCount(); traceNbr++) {
				String outString = String.format(outFormat, traceNbr, traceTable.getInt(recID = (int)traceNbr, int_SHOT_NUMBER), traceTable.getInt(recID, int_TRACE_SEQUENCE_NUMBER), traceTable.getInt(recID, int_TRC_EDIT_SEQNO), traceTable.getInt(recID, int_TRC_STATUS));

				bw.write(outString);

				if (abort) return;

				if (traceNbr % 50000 == 0) {
					long memory = (runtime.totalMemory() - runtime.freeMemory()) / 1000000;
					double pct = 100.0 * traceNbr / traceTable.rowCount();
					long elapsed = System.currentTimeMillis() - programStart;
					System.out.println(strings[17] + elapsed + strings[20] + pct + strings[30] + memory);
				}
				bw.newLine();

				if (abort) return;
			}

			long elapsed = System.currentTimeMillis() - programStart;
			System.out.println(strings[32] + elapsed);

			bw.close();

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Creates a six-column table with two indexes in a data source opened from a file path, then
	 * inserts one row per trace through a batched prepared statement with autocommit off. Each
	 * flush executes the batch, commits, and closes both the statement and the connection.
	 */
	protected void writeSqlTable () {
		final boolean abort = MongoExportMenu.abort;

		try {

			long programStart = System.currentTimeMillis();
			long traceNbr = 0;
			int recID;

			AppController app = AppController.Instance();
			String fileFolder = strings[18];
			String fileName = strings[19];
			String filePath = fileFolder + "" + fileName;
			DataSource2 ds = RuntimeConfig.open(false, filePath);

			ITraceTable traceTable = app.traceData().traceTable();

			Table_Memory tm = new Table_Memory();

			tm.setName(strings[1]);
			tm.column_append(strings[26], DataType.Int);
			tm.column_append(strings[13], DataType.Int);
			tm.column_append(strings[22], DataType.Int);
			tm.column_append(strings[25], DataType.Int);
			tm.column_append(strings[24], DataType.Int);
			tm.column_append(strings[21], DataType.Float);
			ds.createTable(tm);
			ds.createIndex(strings[1], strings[13]);
			ds.createIndex(strings[1], strings[22]);

			ds.connection().setAutoCommit(false);
			String SQL = strings[23];
			PreparedStatement ps = ds.connection().prepareStatement(SQL);

			// The parameters bound below must follow the placeholder order in the SQL text from
			// strings[23].
			int int_SHOT_NUMBER = traceTable.column_indexOfColumn(strings[13]);
			int int_TRACE_SEQUENCE_NUMBER = traceTable.column_indexOfColumn(strings[15]);
			int int_TRC_EDIT_SEQNO = traceTable.column_indexOfColumn(strings[25]);
			int int_TRC_STATUS = traceTable.column_indexOfColumn(strings[24]);
			int int_REC_TOP_MUTE = traceTable.column_indexOfColumn(strings[16]);

			int batchSize = 0;
			boolean flushed = false;

			for (traceNbr = 0; traceNbr < traceTable.rowCount(); traceNbr++) {
				int i = 1;
				recID = (int)traceNbr;

				if (abort) return;

                        // A flush closed the connection, so the data source is reopened and the
                        // statement prepared again before the next row is bound.
                        if (flushed) {
                        	flushed = false;
                        	ds = RuntimeConfig.open(false, filePath);
                        	ps = ds.connection().prepareStatement(SQL);
                        }
                        
                        try {
                        	
                        	// JDBC parameters start at 1, and i steps through the six placeholders
                        	// in order.
                        	ps.setInt(i++, (int)traceNbr);
                        	ps.setInt(i++, traceTable.getInt(recID, int_SHOT_NUMBER));
                        	ps.setInt(i++, traceTable.getInt(recID, int_TRACE_SEQUENCE_NUMBER));
                        	ps.setInt(i++, traceTable.getInt(recID, int_TRC_EDIT_SEQNO));
                        	ps.setInt(i++, traceTable.getInt(recID, int_TRC_STATUS));
                        	ps.setFloat(i++, traceTable.getFloat(recID, int_REC_TOP_MUTE));
                            ps.addBatch();
                            batchSize++;

                            if (abort) return;

                            // The flush test uses the modulus 50001 and includes row 0. With
                            // 120000 rows, flushes happen after rows 0, 50001 and 100002, and the
                            // last 19997 rows are written after the loop.
                            if (traceNbr % (50001) == 0) {
                                double pct = 100.0 * traceNbr / traceTable.rowCount();
                                ps.executeBatch();
                                ps.close();
                                flushed = true;
                                long elapsed = System.currentTimeMillis() - programStart;
                                System.out.println(strings[17] + elapsed + strings[20] + pct);
                                batchSize = 0;
                                ds.connection().commit();
                                ds.connection().close();
                                System.gc();
                            }
                            
                        } catch (Exception ex) {
                            throw ex;
                        }

                        if (abort) return;

                }

                    try {
                        // Runs only when rows were batched after the last flush; otherwise the
                        // connection is already closed.
                        if (batchSize > 0) {
                            ps.executeBatch();
                    ds.connection().commit();
                    ds.connection().close();
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }

                    if (abort) return;
				} catch (Exception ex) {
        	ExceptionMonitor.add(ex);
        }
    }

    /**
     * Compares the event source with each item field by reference, so at most one branch runs. The
     * routine runs on the thread that delivered the event, so the menu waits until it returns.
     */
    @Override
    public void actionPerformed (ActionEvent et) {
    	final boolean abort = MongoExportMenu.abort;

    	try {

    		AppController app = AppController.Instance();
    		SharedApplicationData.singleton().getComponentManager();

    		if (et.getSource() == fileDumpItem) {

    			writeTraceFile();

    			if (abort) return;

    		} else if (et.getSource() == textDumpItem) {

    			writeTraceFileAlt();

    			if (abort) return;

    		} else if (et.getSource() == sqlItem) {

    			writeSqlTable();

    			if (abort) return;

    		} else if (et.getSource() == queryItem) {

    			countTracesByRange();

    			if (abort) return;

    		} else if (et.getSource() == loadTraceItem) {

    			importTraces();

    			if (abort) return;

    		} else if (et.getSource() == viewItem) {
    			// Opens a viewer on the current trace table; no reference to it is kept here.
    			new TraceViewer(app.traceData().traceTable());

    			if (abort) return;

    		} else if (et.getSource() == settingsItem) {

    			runSettings();

    			if (abort) return;

    		} else if (et.getSource() == countItem) {

    			listCollectionCounts();

    			if (abort) return;

    		} else if (et.getSource() == exportItem) {

    			exportDatabase();

    			if (abort) return;

    		}
    	} catch (Exception e) {
    		ExceptionMonitor.add(e);
    	}

    }
    /**
     * Filled once by the static initializer below. Every label, name and format above is looked up
     * by position, so entries must keep their indexes.
     */
    private static final String[] strings;

    // The string table is stored XOR-encoded with a repeating five-value key
    static {
    	String[] encoded = {
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		""
    	};
    	// One decoded entry is kept for each encoded entry, at the same index.
    	String[] decoded = new String[encoded.length];

    	for (int index = 0; index < encoded.length; index++) {
    		// toCharArray returns a copy, so the encoded array itself is never changed.
    		char[] chars = encoded[index].toCharArray();

    		for (int pos = 0; pos < chars.length; pos++) {
    			int key;
    			// The key depends only on pos % 5, so it repeats every five characters; position 7
    			// gives 7 % 5 = 2 and key 11.
    			switch (pos % 5) {
    			case 0: key = 61; break;
    			case 1: key = 99; break;
    			case 2: key = 11; break;
    			case 3: key = 112; break;
    			default: key = 56; break;
    			}
    			// XOR with the same key is its own inverse, so one pass restores each character.
    			chars[pos] = (char) (chars[pos] ^ key);
    		}

    		// intern returns the JVM's shared instance for equal text, so equal entries resolve to
    		// one object.
    		decoded[index] = new String(chars).intern();
    	}

    	strings = decoded;
    }
}
