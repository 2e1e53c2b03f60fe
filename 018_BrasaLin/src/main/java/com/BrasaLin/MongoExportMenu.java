/*
 * Builds a Swing menu whose items copy the application's trace, shot and receiver tables into
 * MongoDB, text files or a SQL store, or time MongoDB reads and count collections. Every item
 * registers this object as its listener, so each click goes through actionPerformed, which matches
 * the event source by identity and runs one routine on the calling thread. Every routine reads the
 * shared static abort flag in its loops and reports failures to ExceptionMonitor instead of
 * throwing. All labels, keys and messages come from stringTable, which the static initializer
 * fills before any instance is built.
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
import com.mongodb.DBCollection;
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

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

public class MongoExportMenu implements ActionListener
{
	/**
	 * Initialized from stringTable, which works because the static initializer has already run
	 * before any instance field initializer.
	 */
	protected JMenu menu = new JMenu(stringTable[39]);
	protected JMenuItem exportAllItem;
	protected JMenuItem countCollectionsItem;
	protected JMenuItem exportEnsembleItem;
	protected JMenuItem bulkInsertItem;
	protected JMenuItem textDumpItem;
	protected JMenuItem traceViewItem;
	protected JMenuItem sqlExportItem;
	protected JMenuItem textDumpAltItem;
	protected JMenuItem timeQueriesItem;
	/**
	 * Shared by every instance and read by every loop here; this class only reads it, and once it
	 * is true actionPerformed starts no routine and running loops stop at their next check.
	 */
	public static boolean abort = false;
	
//****************************************************************************
public MongoExportMenu(JMenuBar menuBar)
{
try
	{
	// Items are added in display order, and separators split them into groups; the fields keep the
	// references that actionPerformed compares against the event source.
	exportAllItem = createMenuItem(menu,stringTable[40]);
	countCollectionsItem = createMenuItem(menu,stringTable[42]);
	bulkInsertItem = createMenuItem(menu,stringTable[38]);
	textDumpItem = createMenuItem(menu,stringTable[44]);
	menu.addSeparator();
	exportEnsembleItem = createMenuItem(menu,stringTable[45]);
	menu.addSeparator();
	traceViewItem = createMenuItem(menu,stringTable[41]);
	menu.addSeparator();
	sqlExportItem = createMenuItem(menu,stringTable[46]);
	textDumpAltItem = createMenuItem(menu,stringTable[37]);
	timeQueriesItem = createMenuItem(menu,stringTable[43]);
	// The menu is attached only after all items exist; if an item throws, the error is logged and
	// the menu is never added to the bar.
	menuBar.add(menu);
	}
catch(Exception e) { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected JMenuItem createMenuItem(JMenu mnuParent, String text)
{
try
	{
    JMenuItem mnuItem;
	mnuItem = new JMenuItem(text);
	mnuParent.add(mnuItem);
	// Registering this object makes actionPerformed the single dispatcher for every item; on
	// failure the caller receives null and its field stays null.
	mnuItem.addActionListener(this);
	return mnuItem;
	}
catch(Exception e) { ExceptionMonitor.add(e); return null;}
}
/**************************************************************************/
protected void resetDatabase(MongoClient mongoClient, String databaseName)
{
try
	{
	DatabaseResultPrinter resultPrinter = new DatabaseResultPrinter(this);
	MongoDatabase db = mongoClient.getDatabase(databaseName);
	// The named database is dropped before the name listing, so a fresh export starts with no old
	// collections under that name.
	db.drop();
	MongoIterable<String> dbNames = mongoClient.listDatabaseNames();
	DatabaseNameDropper nameDropper = new DatabaseNameDropper(this);
	// Each database name is handed in turn to the dropper object, which receives this menu as its
	// owner.
	dbNames.forEach(nameDropper);
	}
catch(Exception e) { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void insertTable(MongoDatabase db, Table_Abstract table)
{
try
	{
	long startTime = System.currentTimeMillis();
	MongoCollection<Document> collection = db.getCollection(table.name());
	List<Document> documents = new ArrayList<Document>();
	// The id column is found by appending a fixed suffix to the table name, so each table must
	// carry a column named that way.
	String idName = table.name() + stringTable[50];
	int idColumn = table.column_indexOfColumn(idName);
	// All rows are gathered in memory and written with one insertMany; if abort is raised part
	// way, the documents gathered so far are still inserted.
	for (int row = 0; row < table.row_count() && !abort; ++row)
		{
		int id = table.getInt(row, idColumn);
		// The row's integer id becomes the document's first field, and the inner loop then appends
		// every column as its string value.
		Document doc = new Document(stringTable[34], id);
		 for (int c = 0; c < table.column_count() && !abort; ++c)
		    doc = doc.append(table.column_name(c), table.getString(row, c));
		 documents.add(doc);
		}
	// insertMany is skipped for an empty table, so zero rows produce no write at all.
	if(documents.size()>0) collection.insertMany(documents);
	long elapsed = System.currentTimeMillis() - startTime;
	System.out.println(stringTable[49] + elapsed);
	}
catch(Exception e)  { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void insertTraceTable(MongoDatabase db,ITraceTable table)
{
try
	{
	long startTime = System.currentTimeMillis();
	MongoCollection<Document> collection = db.getCollection(stringTable[22]);
	long preLoadTime = System.currentTimeMillis();
	// Column positions are looked up once, outside the row loop, and reused for every row.
	int indexColumn = table.column_indexOfColumn(stringTable[4]);
	int samplesPerTraceColumn = table.column_indexOfColumn(stringTable[5]);
	int sNumColumn = table.column_indexOfColumn(stringTable[11]);
	int rNumColumn = table.column_indexOfColumn(stringTable[12]);
	List<Document> documents = new ArrayList<Document>();
	for (long row = 0; row < table.rowCount() && !abort; row++)
		{
		// The row number itself is used as the document id, so a rerun into a collection that was
		// not reset would repeat the same ids.
		Document doc = new Document(stringTable[34], row)
			.append("", table.getInt(row, indexColumn))
			.append("", table.getInt(row, samplesPerTraceColumn))
			.append("", table.getInt(row, sNumColumn))
			.append("", table.getInt(row, rNumColumn));
		documents.add(doc);
		// A batch is flushed once it passes 50000 entries, so each full batch holds 50001
		// documents; for example, 120000 rows give two full batches and a final 19998.
		if(documents.size()>50000)
			{
			collection.insertMany(documents);
			documents.clear();
			long bufferLoadTime = System.currentTimeMillis() - preLoadTime;
			System.out.println(stringTable[47] + bufferLoadTime);
			preLoadTime = System.currentTimeMillis();
			}
		}
	// Flushes whatever remains after the loop, including rows gathered before an abort.
	if(documents.size()>0)
		{
		collection.insertMany(documents);
		documents.clear();
		long bufferLoadTime = System.currentTimeMillis() - preLoadTime;
		System.out.println(stringTable[47] + bufferLoadTime);
		preLoadTime = System.currentTimeMillis();
		}
	long elapsed = System.currentTimeMillis() - startTime;
	System.out.println(stringTable[48] + elapsed);
	// Indexes are created after all inserts, so each insert pass runs without index upkeep, and
	// each index build is timed on its own.
	createIndexOn(collection,"");
	createIndexOn(collection,"");
	}
catch(Exception e)  { ExceptionMonitor.add(e); }
}
/**************************************************************************/
protected void createIndexOn( MongoCollection<Document> collection,String key)
{
try	{
	long startTime = System.currentTimeMillis();
	// The value 1 requests an ascending single-field index; the elapsed milliseconds are printed
	// after the build returns.
	collection.createIndex(new Document(key,1));
	long elapsed = System.currentTimeMillis() - startTime;
	System.out.println(stringTable[36] + elapsed);
	}
catch(Exception e)  { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void timeQueries()
{
try
	{
	AppContext2 app = AppContext2.instance();
	com.mongodb.DB db;
	com.mongodb.DBCollection traceCollection;
	com.mongodb.BasicDBObject querySingleId;
	int rows = 0;
	// Opens its own client on the standard MongoDB port, using the older DB and DBCollection API,
	// which offers cursor iteration through hasNext and next.
	com.mongodb.MongoClient mongoClient = new com.mongodb.MongoClient(stringTable[1], 27017);
	db = mongoClient.getDB(app.Db());
	traceCollection = db.getCollection(stringTable[22]);
	int i = 1000;
	// i takes the values 1000, 1300 and so on up to 3700, which is ten queries; each one is timed
	// from building the query until its cursor is drained, and the match count is printed.
	while(i < 4000 && !abort)
		{
		long bufferLoadTime = System.currentTimeMillis();
		querySingleId = new com.mongodb.BasicDBObject("", i);
		com.mongodb.DBCursor cursor = traceCollection.find(querySingleId);
		rows = 0;
		while (cursor.hasNext() && !abort)
			{
			cursor.next();
			rows++;
			}
		long elapsedTime = System.currentTimeMillis() - bufferLoadTime;
	    System.out.println(stringTable[24] + elapsedTime + stringTable[25] + rows);
		i += 300;
		}
	// The same ten queries run a second time under another message prefix, so the two sets of
	// timings can be compared.
	i = 1000;
	while(i < 4000 && !abort)
		{
		long bufferLoadTime = System.currentTimeMillis();
		querySingleId = new com.mongodb.BasicDBObject("", i);
		com.mongodb.DBCursor cursor = traceCollection.find(querySingleId);
		if(abort) return;
		rows = 0;
		while (cursor.hasNext() && !abort)
			{
			cursor.next();
			rows++;
			}
		long elapsedTime = System.currentTimeMillis() - bufferLoadTime;
		System.out.println(stringTable[23] + elapsedTime + stringTable[25] + rows);
		i += 300;
		if(abort) return;
		}
	}
catch(Exception e)  { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void bulkInsertTraces()
{
try
	{
	long mongoBulkTimer = System.currentTimeMillis();
	AppContext2 app = AppContext2.instance();
	com.mongodb.DB db;
	com.mongodb.DBCollection traceCollection;
	int indexColumn;
	int samplesPerTraceColumn;
	long filePrintRow = 0;
	// The total row count sets the end of the batch loop; rows are read from the application in
	// windows of batchSize.
	long fileEnd = app.traceFile().traceTable().rowCount();
	int batchSize = 10000;
	com.mongodb.MongoClient mongoClient = new com.mongodb.MongoClient(stringTable[1], 27017);
	// The target database is dropped and recreated on every run, so earlier bulk data is removed
	// first.
	resetDatabase(mongoClient,stringTable[33]);
	db = mongoClient.getDB(stringTable[33]);
	traceCollection = db.getCollection(stringTable[30]);
	Ensemble tracesSection = new Ensemble();
	ByteBuffer byteBuffer = null;
	float[] samples = new float[3];
	while(filePrintRow < fileEnd && !abort)
		{
		// The ensemble is reused for every batch; clearing it and asking for collection before
		// loadTraces keeps only one batch's traces in memory.
		tracesSection.clearTraces(false);
		System.gc();
		System.gc();
		app.loadTraces(tracesSection,filePrintRow, batchSize, true);
		// Header column indexes are looked up again for each batch because every load fills the
		// ensemble's dictionary anew.
		indexColumn = tracesSection.dictionary().getEntryIndex(stringTable[29],stringTable[4]);
		samplesPerTraceColumn = tracesSection.dictionary().getEntryIndex(stringTable[31], stringTable[5]);
		com.mongodb.BulkWriteOperation bulkInsert = traceCollection.initializeUnorderedBulkOperation();
		for(int row=0; (row < tracesSection.traceCount()) && !abort; row++)
			{
			EnsembleTrace trace = tracesSection.trace(row);
			// The id is the absolute trace number, batch start plus position; for example, row 5
			// of the batch starting at 20000 gets 20005.
			com.mongodb.BasicDBObject document = new com.mongodb.BasicDBObject(stringTable[34], filePrintRow+row);
			document.append(stringTable[4], trace.header().getInt(indexColumn));
			document.append(stringTable[5], trace.header().getInt(samplesPerTraceColumn));
			// The float and byte buffers are reallocated only when the trace length changes, so
			// traces of one length share a single pair of buffers.
			if (samples.length != trace.data().length())
				{
				samples = new float[trace.data().length()];
				byteBuffer = ByteBuffer.allocate(4 * samples.length);
				}
			trace.data().copyToArray(samples);
			// Absolute putFloat writes each sample at byte offset 4 times its index in the
			// buffer's default big-endian order, without moving the position, so the buffer can be
			// reused without a reset.
			for (int sample = 0; sample < samples.length && !abort; sample++) byteBuffer.putFloat(4 * sample, samples[sample]);
			// The backing array is cloned because the buffer is overwritten by the next trace
			// while the bulk operation still holds this document.
			document.append(stringTable[28],byteBuffer.array().clone());
			bulkInsert.insert(document);
			}
		bulkInsert.execute();
		System.out.println(stringTable[32]+filePrintRow);
		// The start advances by the full batchSize whether or not the load returned that many
		// traces, so the ids of the next batch begin at the next window.
		filePrintRow += batchSize;
		}
	long bulkInsertTime = System.currentTimeMillis() - mongoBulkTimer;
	System.out.println(stringTable[27]+bulkInsertTime);
	long traceLoopTimer = System.currentTimeMillis();
	long traceLoopTime = System.currentTimeMillis() - traceLoopTimer;
	System.out.println(stringTable[26]+traceLoopTime);
	}
catch(Exception e) { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void exportAll()
{
try
	{
	AppContext2 app = AppContext2.instance();
	MongoClient mongoClient = new MongoClient(stringTable[1], 27017);
	// The database name comes from the application context after passing through the string
	// cleaner, and the same name is used for the reset and for the inserts.
	String databaseName = Tools_Strings.removeCrap(app.Db(),false);
	resetDatabase(mongoClient,databaseName);
	MongoDatabase db = mongoClient.getDatabase(databaseName);
	System.out.println(stringTable[35] + databaseName);
	// Shot and receiver tables go into collections named after each table, and the trace table
	// then goes into its own fixed collection, which is indexed last.
	insertTable(db,app.shotTable());
	insertTable(db,app.receiverTable());
	insertTraceTable(db,app.traceFile().traceTable());
	}
catch(Exception e) { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void countCollections()
{
try
	{
    MongoClient mongoClient = new MongoClient(stringTable[1], 27017);
	// Walks every database and every collection in it, printing one formatted line with a count;
	// the count is narrowed to int, so totals above Integer.MAX_VALUE would wrap.
	for (String databaseName : mongoClient.getDatabaseNames() )
		{
		System.out.println(" ");
		com.mongodb.DB database = mongoClient.getDB(databaseName);
		if(abort)return;
		for ( String collectionName : database.getCollectionNames()) 
	        {
	        DBCollection collection = database.getCollection(collectionName);
	        int collectionSize = (int) collection.count();
	        String x = String.format(stringTable[0], databaseName, collectionName,collectionSize);
	        System.out.println(x);
	        if(abort) return;
	        }
		if(abort) return;
		}
    }
catch(Exception e) { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void exportEnsemble()
{
try
	{
	// A new visitor is passed to the application, which drives the walk over the traces.
	TraceVisitor tv = new TraceVisitor();
	AppContext2 app = AppContext2.instance();
	app.visitTraces(tv);
	}
catch(Exception e) { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void writeTextDump()
{
try
	{
	long startTime = System.currentTimeMillis();
	long estimatedTotalTime = 0;
	long writeDeltaTime = 0;
	String stringBuilderTemp = "";
	String filename = stringTable[13];
	int rows = 0;
	String messages = "";
	String fullFileName = filename +stringTable[10];
	// The file name is built from two table strings; FileWriter creates the file or truncates an
	// existing one before the header line is written.
	BufferedWriter writer = new BufferedWriter(new FileWriter(fullFileName));
	Runtime runtime = Runtime.getRuntime();
	writer.write(stringTable[2]);
	writer.newLine();
	ITraceTable traceTable = AppContext2.instance().traceFile().traceTable();
	int traceIndexColumn = traceTable.column_indexOfColumn(stringTable[4]);
	int samplesPerTraceColumn = traceTable.column_indexOfColumn(stringTable[5]);
	int sNumColumn = traceTable.column_indexOfColumn(stringTable[11]);
	int rNumColumn = traceTable.column_indexOfColumn(stringTable[12]);
	String x = stringTable[9];
	// Each row becomes one formatted line holding the row number and four integer columns,
	// followed by a newline.
	while (rows < traceTable.rowCount() && !abort)
		{
		stringBuilderTemp = String.format(x, rows, traceTable.getInt(rows, traceIndexColumn),traceTable.getInt(rows, samplesPerTraceColumn),					
			traceTable.getInt(rows, sNumColumn), traceTable.getInt(rows, rNumColumn));
		writer.write(stringBuilderTemp);
		if(abort) return;
		// Progress is printed when rows is a multiple of 50000, which includes row 0; for row
		// 100000 of 400000 it reports 25.0 percent.
		if(rows%50000 == 0)
			{
			// Used heap is total minus free memory, divided by 1000000 to give whole megabytes.
			long activeMemory = (runtime.totalMemory() - runtime.freeMemory())/1000000;
			double percentComplete = 100.0*(double)rows/(double)traceTable.rowCount();
			writeDeltaTime = System.currentTimeMillis() - startTime;
			messages = stringTable[8]+writeDeltaTime + stringTable[6]+percentComplete+stringTable[3]+activeMemory;
		    System.out.println(messages);
			}
		writer.newLine();
		rows++;
		}
	writeDeltaTime = System.currentTimeMillis() - startTime;
	estimatedTotalTime = writeDeltaTime;
	messages = stringTable[7] + estimatedTotalTime;
    System.out.println(messages);
	writer.close();
	}
catch(Exception e) { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void writeTextDumpAlt()
{
try
	{
	long startTime = System.currentTimeMillis();
	long estimatedTotalTime = 0;
	long writeDeltaTime = 0;
	String stringBuilderTemp = "";
	String fileName = stringTable[15];
	int rows = 0;
	String messages = "";
	String fullFileName = fileName +stringTable[10];
	// Same steps as writeTextDump, with a different file name and header line but the same row
	// format.
	BufferedWriter writer = new BufferedWriter(new FileWriter(fullFileName));
	Runtime runtime = Runtime.getRuntime();
	writer.write(stringTable[14]);
	writer.newLine();
	ITraceTable traceTable = AppContext2.instance().traceFile().traceTable();
	int traceIndexColumn = traceTable.column_indexOfColumn(stringTable[4]);
	int samplesPerTraceColumn = traceTable.column_indexOfColumn(stringTable[5]);
	int sNumColumn = traceTable.column_indexOfColumn(stringTable[11]);
	int rNumColumn = traceTable.column_indexOfColumn(stringTable[12]);
	String x = stringTable[9];
	while (rows < traceTable.rowCount() && !abort)
		{
		stringBuilderTemp = String.format(x, rows, traceTable.getInt(rows, traceIndexColumn),traceTable.getInt(rows, samplesPerTraceColumn),					
			traceTable.getInt(rows, sNumColumn), traceTable.getInt(rows, rNumColumn));
		writer.write(stringBuilderTemp);
		if(abort) return;
		if(rows%50000 == 0)
			{
			long activeMemory = (runtime.totalMemory() - runtime.freeMemory())/1000000;
			double percentComplete = 100.0*(double)rows/(double)traceTable.rowCount();
			writeDeltaTime = System.currentTimeMillis() - startTime;
			messages = stringTable[8]+writeDeltaTime + stringTable[6]+percentComplete+stringTable[3]+activeMemory;
		    System.out.println(messages);
			}
		writer.newLine();
		rows++;
		}
	writeDeltaTime = System.currentTimeMillis() - startTime;
	estimatedTotalTime = writeDeltaTime;
	messages = stringTable[7] + estimatedTotalTime;
    System.out.println(messages);
	writer.close();
	}
catch(Exception e) { ExceptionMonitor.add(e); }
}
//****************************************************************************
protected void exportToSql()
{
try
	{
	long startTime = System.currentTimeMillis();
	long writeDeltaTime = 0;
	String messages = "";
	AppContext2 app = AppContext2.instance();
	String fileName = stringTable[15];
	String fullFileName = fileName+stringTable[21];
	boolean traceAlreadyExists = false;
	// ColumnManager supplies both the table-creation helpers and the JDBC connection that the
	// inserts use.
	ColumnManager cm = ControlFlags.open(traceAlreadyExists, fullFileName);
	ITraceTable traceTable = app.traceFile().traceTable();
	Table_Memory table = new Table_Memory();
	table.setName(stringTable[22]);
	// Six columns are declared, and their order matches parameters 1 to 6 of the prepared insert
	// below.
	table.column_append(stringTable[19], DataType.Int);
	table.column_append(stringTable[4], DataType.Int);
	table.column_append(stringTable[17], DataType.Int);
	table.column_append(stringTable[11], DataType.Int);
	table.column_append(stringTable[12], DataType.Int);
	table.column_append(stringTable[16], DataType.Float);
	cm.createTable(table);
	cm.createIndex(stringTable[22], stringTable[4]);
	cm.createIndex(stringTable[22], stringTable[17]);	
	// With auto-commit off, rows stay in the batch and become durable only at each explicit
	// commit.
	cm.connection().setAutoCommit(false);
	String insertSql =stringTable[18];
	PreparedStatement prepStmt = cm.connection().prepareStatement(insertSql);
	// A chunk is flushed whenever rowIndex is a multiple of 50001; row 0 qualifies, so the first
	// commit holds one row and the next, at row 50001, holds 50001 rows.
	int rollowPerSqlInsert = 50001;
	int chunkIndexColumn = traceTable.column_indexOfColumn(stringTable[4]);
	int traceLengthColumn = traceTable.column_indexOfColumn(stringTable[5]);
	int sourceNodeColumn = traceTable.column_indexOfColumn(stringTable[11]);
	int receiverNodeColumn = traceTable.column_indexOfColumn(stringTable[12]);							
	int cdpxColumn = traceTable.column_indexOfColumn(stringTable[20]);	
	int numNonCommittedRecords = 0;
	boolean queryPreped = false;
	for(int rowIndex = 0; rowIndex < traceTable.rowCount() && !abort; rowIndex++)
		{
		// the previous chunk was committed and its connection closed, so reopen it
		if(queryPreped && !abort)
			{
			numNonCommittedRecords = 0;
			cm = ControlFlags.open(traceAlreadyExists, fullFileName);
			prepStmt = cm.connection().prepareStatement(insertSql);
			queryPreped = false;
			}
		prepStmt.setInt(1, rowIndex);
		prepStmt.setInt(2, traceTable.getInt(rowIndex, chunkIndexColumn));
		prepStmt.setInt(3, traceTable.getInt(rowIndex, traceLengthColumn));
		prepStmt.setInt(4, traceTable.getInt(rowIndex, sourceNodeColumn));
		prepStmt.setInt(5, traceTable.getInt(rowIndex, receiverNodeColumn));
		prepStmt.setFloat(6, traceTable.getFloat(rowIndex, cdpxColumn));
		prepStmt.addBatch();					
		numNonCommittedRecords++;
		// Each flush executes the batch, closes the statement and sets queryPreped, so the next
		// row first reopens the connection and statement.
		if(rowIndex%rollowPerSqlInsert==0)
			{
			double percentComplete = 100.0*(double)rowIndex/(double)traceTable.rowCount();
			prepStmt.executeBatch();
			prepStmt.close();
			queryPreped = true;
			writeDeltaTime = System.currentTimeMillis() - startTime;
			messages = stringTable[8] + writeDeltaTime 
			     + stringTable[6] + percentComplete;
		    System.out.println(messages);
			numNonCommittedRecords = 0;
			// The commit has to come before the connection is closed, or the chunk's rows would
			// not be kept.
			cm.connection().commit();
			cm.connection().close();
			System.gc();
			}
		}
	// After the loop, a final batch is executed and committed only when more than one row is still
	// pending and no abort was raised.
	if(numNonCommittedRecords>1 && !abort)
		{
		prepStmt.executeBatch();
		cm.connection().commit();
		cm.connection().close();
		}
	}
catch(Exception e) { ExceptionMonitor.add(e); }
}
//****************************************************************************
@Override
public void actionPerformed(ActionEvent e)
{
try
	{
	AppContext2 appContext2 = AppContext2.instance();
	SharedApplicationData.singleton().getComponentManager();
	// abort is checked before every comparison, so a flag raised while this method runs stops any
	// later branch from starting.
	if(abort) return;
	// Each branch compares by reference with an item field, runs one routine and returns, so at
	// most one routine runs per event.
	if (e.getSource() == timeQueriesItem) { writeTextDump(); return;}
	if(abort) return;
	if (e.getSource() == textDumpAltItem) { writeTextDumpAlt(); return;}
	if(abort) return;
	if (e.getSource() == sqlExportItem) { exportToSql(); return;}
	if(abort) return;
	if (e.getSource() == textDumpItem) { timeQueries(); return;}
	if(abort) return;
	if (e.getSource() == bulkInsertItem) { bulkInsertTraces(); return;}
	if(abort) return;
	// The viewer is built over the live trace table; nothing here keeps a reference to it.
	if (e.getSource() == traceViewItem) { new TraceViewer(appContext2.traceFile().traceTable()); return;}
	if(abort) return;
	if (e.getSource() == exportEnsembleItem) { exportEnsemble(); return;}
	if(abort) return;
	if (e.getSource() == countCollectionsItem)	{ countCollections(); return;	}
	if(abort) return;
	if (e.getSource() == exportAllItem)	{ exportAll(); return;	}
	}
catch (Exception ex) { ExceptionMonitor.add(ex);
	}
}
//****************************************************************************
// Strings are kept XOR-encoded and decoded once when the class loads.
private static final String stringTable[];
static
	{
	// The encoded table holds fifty-one entries, and each index used in this class must stay
	// within it.
	String[] encoded =
		{
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"",
		};
	// The decoded array has the same length and order as the encoded one, so every index keeps its
	// meaning.
	stringTable = new String[encoded.length];
	for (int index = 0; index < encoded.length; index++)
		stringTable[index] = decode(encoded[index]);
	}
//****************************************************************************
private static String decode(String text)
{
// Works on a copy of the characters, so the argument string itself is left unchanged.
char[] chars = text.toCharArray();
for (int position = 0; position < chars.length; position++)
	{
	int key;
	// The key repeats every five positions; for example, the character at position 7 uses the key
	// for 7 % 5 = 2.
	switch (position % 5)
		{
		case 0:
			key = 10;
			break;
		case 1:
			key = 56;
			break;
		case 2:
			key = 60;
			break;
		case 3:
			key = 36;
			break;
		default:
			key = 97;
			break;
		}
	// XOR with the same key reverses itself, so running decode twice with the same input gives
	// back the original characters.
	chars[position] = (char) (chars[position] ^ key);
	}
// Interning lets equal decoded strings share a single instance.
return new String(chars).intern();
}
}
