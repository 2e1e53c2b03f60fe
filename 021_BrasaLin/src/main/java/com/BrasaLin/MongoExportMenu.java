/*
 * Adds an export menu to a Swing menu bar and runs one of several export or benchmark jobs when an
 * item is chosen. The jobs copy the application's tables and trace table into a MongoDB server on
 * port 27017, bulk-insert loaded traces with their samples as bytes, time indexed queries, list
 * collection counts, or write the trace table to a text file or a database file through batched
 * prepared statements. actionPerformed picks the job by comparing the event source with the stored
 * menu items, and the job runs within that call. Every loop polls the shared static stopRequested
 * flag, and each method catches its own exceptions and hands them to ExceptionMonitor instead of
 * throwing. Labels, names and format patterns come from the static strings table, which is filled
 * when the class is initialized.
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
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

public class MongoExportMenu implements ActionListener
{
  /**
   * Builds the items in display order, in groups split by separators, then adds the menu to the
   * bar. exportMenu and the strings table already exist here, because field initializers and class
   * initialization run before this body. A failure part way leaves the later item fields null.
   */
  public MongoExportMenu(JMenuBar menuBar)
  {
    try
    {
      copyAllItem        = createMenuItem(exportMenu, strings[31]);
      listDatabasesItem  = createMenuItem(exportMenu, strings[30]);
      bulkLoadItem       = createMenuItem(exportMenu, strings[28]);
      queryBenchmarkItem = createMenuItem(exportMenu, strings[26]);
      exportMenu.addSeparator();
      siItem             = createMenuItem(exportMenu, strings[25]);
      exportMenu.addSeparator();
      viewTracesItem     = createMenuItem(exportMenu, strings[33]);
      exportMenu.addSeparator();
      sqlExportItem      = createMenuItem(exportMenu, strings[32]);
      textExportAltItem  = createMenuItem(exportMenu, strings[34]);
      textExportItem     = createMenuItem(exportMenu, strings[27]);

      menuBar.add(exportMenu);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Registers this object as the item's listener, so every choice reaches actionPerformed, which
   * tells items apart by reference. Returns null if creation fails; a null field never equals an
   * event source, so that choice does nothing.
   */
  protected JMenuItem createMenuItem(JMenu menu, String text)
  {
    try
    {
      JMenuItem item = new JMenuItem(text);
      menu.add(item);
      item.addActionListener(this);
      return item;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
    return null;
  }

  /**
   * Only drops the named database and then prints the remaining names through ConsolePrinter.
   * MongoDB creates a database again on its first write, which the callers make right after this
   * call.
   */
  protected void dropAndRecreateDatabase(MongoClient mc, String name)
  {
    try
    {
      new DropCallback(this);
      // Drop the old database, then list the remaining ones.
      mc.getDatabase(name).drop();
      mc.listDatabaseNames().forEach(new ConsolePrinter(this));
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Copies every row of a table into a collection named after the table, building all documents in
   * memory first and sending them with one insertMany. The table needs a key column whose name is
   * the table name plus strings[50]. That column's int value becomes the strings[9] field, and
   * every column, the key included, is then appended again as a string. The elapsed time is
   * printed at the end.
   */
  protected void insertTable(MongoDatabase copyDb, Table_Abstract srcTable)
  {
    try
    {
      long startMS = System.currentTimeMillis();
      MongoCollection table = copyDb.getCollection(srcTable.name());
      List<Document> tableRows = new ArrayList();
      Document doc;

      // Fetch this outside the loop because it is the same each loop iteration.
      int keyColumnIndex = srcTable.column_indexOfColumn(srcTable.name() + strings[50]);

      // The stop flag ends the copy early, and the rows already built are still inserted below.
      for (int tableRowIndex = 0; tableRowIndex < srcTable.row_count() && !stopRequested; tableRowIndex++)
      {
        // The document key is an int; all other columns are stored as strings.
        doc = new Document(strings[9], srcTable.getInt(tableRowIndex, keyColumnIndex));
        for (int columnIndex = 0; columnIndex < srcTable.column_count() && !stopRequested; columnIndex++)
          doc = doc.append(srcTable.column_name(columnIndex), srcTable.getString(tableRowIndex, columnIndex));
        tableRows.add(doc);
      }

      // Skipped when the table has no rows or a stop came before the first row.
      if (tableRows.size() > 0)// Not inside the loop.
        table.insertMany(tableRows);

      long durationMS = System.currentTimeMillis() - startMS;
      System.out.println(strings[49] + durationMS);

    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Streams the trace table into collection strings[3] in batches, one document per row, keyed by
   * row number and holding four int columns whose indexes are looked up by name once before the
   * loop. Batch, total and index times are printed. Both indexes are built only after all rows are
   * inserted.
   */
  protected void insertTraceTable(MongoDatabase copyDb, ITraceTable traceTable)
  {
    try
    {
      long startMS = System.currentTimeMillis();
      MongoCollection traceTableMongo = copyDb.getCollection(strings[3]);
      long batchStartMS = System.currentTimeMillis();
      int firstColumn = traceTable.column_indexOfColumn(strings[6]);
      int secondColumn = traceTable.column_indexOfColumn(strings[4]);
      int thirdColumn = traceTable.column_indexOfColumn(strings[7]);
      int fourthColumn = traceTable.column_indexOfColumn(strings[2]);
      Document doc;

      List<Document> tableRows = new ArrayList();
      long dataID;

      for (dataID = 0; dataID < traceTable.rowCount() && !stopRequested; dataID++)
      {
        doc = new Document(strings[9], dataID)
                .append("", traceTable.getInt(dataID, firstColumn))
                .append("", traceTable.getInt(dataID, secondColumn))
                .append("", traceTable.getInt(dataID, thirdColumn))
                .append("", traceTable.getInt(dataID, fourthColumn));
        tableRows.add(doc);

        // A batch is flushed once it passes 50,000 documents, so each full batch holds 50,001. For
        // 120,000 rows the inserts carry 50,001, then 50,001, then 19,998 in the final flush
        // below.
        if (tableRows.size() > 50000)
        {
          traceTableMongo.insertMany(tableRows);
          tableRows.clear();
          long durationMS = System.currentTimeMillis() - batchStartMS;
          System.out.println(strings[5] + durationMS);
          batchStartMS = System.currentTimeMillis();
        }
      }
      // Sends the last partial batch. It is skipped when the row count is zero or an exact
      // multiple of 50,001.
      if (tableRows.size() > 0)
      {
        traceTableMongo.insertMany(tableRows);
        tableRows.clear();
        long durationMS = System.currentTimeMillis() - batchStartMS;
        System.out.println(strings[5] + durationMS);
        batchStartMS = System.currentTimeMillis();
      }

      long trcProcessingMS = System.currentTimeMillis() - startMS;
      System.out.println(strings[8] + trcProcessingMS);

      // Index the collection.
      createIndex((MongoCollection<Document>) traceTableMongo, "");
      createIndex((MongoCollection<Document>) traceTableMongo, "");

    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Errors are caught here, so a failed index does not stop the caller from building the next one.
   */
  protected void createIndex(MongoCollection<Document> mongoTable, String indexColumn)
  {
    try
    {
      // Add an ascending index and report how long it took.
      long startIndexMS = System.currentTimeMillis();
      mongoTable.createIndex(new Document(indexColumn, 1));
      long elapsedIndexMS = System.currentTimeMillis() - startIndexMS;
      System.out.println(strings[44] + elapsedIndexMS);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Times two passes of equality queries against collection strings[3] in the application's
   * current database, counting the matches for each query. The values run 1000, 1300 up to 3700,
   * so each pass makes ten queries. The second pass repeats the same values and prints under its
   * own label, so its timings can be compared with the first.
   */
  protected void runIndexedQueries()
  {
    try
    {
      AppContext appContext = AppContext.instance();
      MongoClient mongoClient = new MongoClient(strings[1], 27017);

      DB mongoDB = mongoClient.getDB(appContext.Db());
      DBCollection dbCollection = mongoDB.getCollection(strings[3]);
      long queryStartMS;

      // First pass
      for (int i = 1000; i < 4000 && !stopRequested; i += 300)
      {
        queryStartMS = System.currentTimeMillis();
        BasicDBObject query = new BasicDBObject("", i);
        DBCursor traceList = dbCollection.find(query);
        int traceCount = 0;
        // The count comes from walking the cursor, because find only returns a cursor and
        // documents are fetched as next is called.
        while (traceList.hasNext())
        {
          traceList.next();
          traceCount++;
          if (stopRequested)
            break;
        }
        long queryDurationMS = System.currentTimeMillis() - queryStartMS;
        System.out.println(strings[46] + queryDurationMS + strings[47] + traceCount);
      }

      // Second pass
      for (int i = 1000; i < 4000 && !stopRequested; i += 300)
      {
        queryStartMS = System.currentTimeMillis();
        BasicDBObject query = new BasicDBObject("", i);
        DBCursor traceList = dbCollection.find(query);
        // Now count the number of traces.
        int traceCount = 0;
        while (traceList.hasNext())
        {
          traceList.next();
          traceCount++;
          if (stopRequested)
            break;
        }
        long queryDurationMS = System.currentTimeMillis() - queryStartMS;
        System.out.println(strings[48] + queryDurationMS + strings[47] + traceCount);
      }

    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Copies traces into collection strings[39] of database strings[37], dropping that database
   * first. Traces are loaded ten thousand at a time through AppContext.loadTraces. Each batch goes
   * out in one unordered bulk operation whose documents hold two header ints and the trace samples
   * as a byte array.
   */
  protected void bulkInsertTraces()
  {
    try
    {
      long startMS = System.currentTimeMillis();
      AppContext appContext = AppContext.instance();

      long traceCount = appContext.store().traceTable().rowCount();

      long traceOfM = 0;
      int numTracesPerBatch = 10000;

      long queryStartMS;
      MongoClient mongoCopyClient = new MongoClient(strings[1], 27017);
      dropAndRecreateDatabase(mongoCopyClient, strings[37]);
      DB mongoCopyDB = mongoCopyClient.getDB(strings[37]);
      DBCollection mongoTraceTable = mongoCopyDB.getCollection(strings[39]);

      BasicDBObject curBulkInsertDocument;
      // Use an unordered bulk operation.
      BulkWriteOperation mongoTraceBulkOp;
      int j;
      EnsembleTrace trc;
      Ensemble traces = new Ensemble();
      int copiedDataArrayLength = 3;//any number that is likely to be wrong
      int firstEntryIndex;
      int secondEntryIndex;
      float[] floatData = new float[copiedDataArrayLength];
      ByteBuffer byteBuffer = null;
      // traceOfM is the offset of the current batch and grows by numTracesPerBatch on each pass.
      // For 25,000 traces the loads start at 0, 10,000 and 20,000, giving three bulk writes, and
      // the key traceOfM + j matches the trace's row in the whole table.
      while (traceOfM < traceCount && !stopRequested)
      {
        traces.clearTraces(false);
        System.gc();
        System.gc();
        appContext.loadTraces(traces, traceOfM, numTracesPerBatch, true);

        // The header entry indexes are looked up again for each batch, from the dictionary of the
        // ensemble just loaded.
        firstEntryIndex = traces.dictionary().getEntryIndex(strings[35], strings[6]);
        secondEntryIndex = traces.dictionary().getEntryIndex(strings[40], strings[4]);

        // A new bulk operation is started for each batch, and execute below sends it.
        mongoTraceBulkOp = mongoTraceTable.initializeUnorderedBulkOperation();
        for (j = 0; j < traces.traceCount() && !stopRequested; j++)
        {
          trc = traces.trace(j);
          curBulkInsertDocument = new BasicDBObject(strings[9], traceOfM + j);
          curBulkInsertDocument.append(strings[6], trc.header().getInt(firstEntryIndex));
          curBulkInsertDocument.append(strings[4], trc.header().getInt(secondEntryIndex));

          // Reallocate the buffers when the trace length changes.
          if (trc.data().length() != floatData.length)
          {
            // The buffer takes four bytes per float, so a trace of 1,000 samples gives a
            // 4,000-byte array.
            floatData = new float[trc.data().length()];
            byteBuffer = ByteBuffer.allocate(Float.BYTES*floatData.length);
          }
          trc.data().copyToArray(floatData);

          // Absolute putFloat writes at k*4 without moving the buffer position, so the same buffer
          // is reused for each trace without clearing it.
          for (int k = 0; k < floatData.length; k++)
            byteBuffer.putFloat(k*Float.BYTES, floatData[k]);

          // Each document needs its own copy; the buffer is reused for the next trace.
          curBulkInsertDocument.append(strings[36], byteBuffer.array().clone());
          mongoTraceBulkOp.insert(curBulkInsertDocument);
        }

        // In an unordered bulk write the server may apply the inserts in any order and keeps going
        // past a failed one.
        mongoTraceBulkOp.execute();
        System.out.println(strings[42] + traceOfM);

        // Adjust the trace offset relative to where we are reading.
        traceOfM += numTracesPerBatch;
      }

      long copyDurationMS = System.currentTimeMillis() - startMS;
      System.out.println(strings[38] + copyDurationMS);

      queryStartMS = System.currentTimeMillis();

      long queryDurationMS = System.currentTimeMillis() - queryStartMS;
      System.out.println(strings[41] + queryDurationMS);

    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Drops the database named after the application's current database, then copies the shot table,
   * the receiver table and the trace table into it, in that order. Dropping first keeps the copy
   * from mixing with collections left by an earlier run. The inner block only scopes dbName and
   * copyDb.
   */
  protected void copyAllToMongo()
  {
    try
    {
      AppContext appContext = AppContext.instance();
      MongoClient mongoClient = new MongoClient(strings[1], 27017);

      {
        // The name passes through Tools_Strings.removeCrap, and the same result is used for both
        // the drop and the copy.
        String dbName = Tools_Strings.removeCrap(appContext.Db(), false);
        dropAndRecreateDatabase(mongoClient, dbName);
        MongoDatabase copyDb = mongoClient.getDatabase(dbName);
        System.out.println(strings[43] + dbName);

        insertTable(copyDb, appContext.shotTable());
        insertTable(copyDb, appContext.receiverTable());
        insertTraceTable(copyDb, appContext.store().traceTable());
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Prints, for each database on the server, a blank line and then one line per collection,
   * formatted with strings[0] from the database name, the collection name and the document count.
   * The stop flag is checked before each database and each collection.
   */
  protected void listCollectionCounts()
  {
    try
    {
      MongoClient mongo = new MongoClient(strings[1], 27017);
      List<String> listOfDatabases = mongo.getDatabaseNames();

      for (String nameOfDB : listOfDatabases)
      {
        if (stopRequested)
          break;
        System.out.println(" ");
        DB db = mongo.getDB(nameOfDB);
        Set<String> tables = db.getCollectionNames();
        for (String collectionName : tables)
        {
          if (stopRequested)
            break;
          DBCollection collection = db.getCollection(collectionName);
          String coll = String.format(strings[0], nameOfDB, collectionName, (int) collection.count());
          System.out.println(coll);
        }
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

    /**
     * Creates a SegyCubeExporter and hands it to AppContext.runExporter, which decides how the
     * export runs.
     */
    protected void runSiAction()
    {
      try
      {
        SegyCubeExporter scx = new SegyCubeExporter();
        AppContext.instance().runExporter(scx);
      }
      catch (Exception ex)
      {
        ExceptionMonitor.add(ex);
      }
    }

  /**
   * Writes a header line and then one line per trace table row to a file named from strings[17]
   * and strings[15]. Each line holds the row index and four int columns, formatted with
   * strings[14]. Progress prints whenever the row index is a multiple of 50,000, row 0 included,
   * and shows elapsed time, percent done and heap in use.
   */
  protected void exportTraceTableText()
  {
    try
    {
      long startMS;
      long currentMS;
      long processingMS;
      double percentComplete;

      int i = 0;
      Runtime runtime = Runtime.getRuntime();
      long usedMB;

      startMS = System.currentTimeMillis();
      long rowNumber = 0;
      String fileName = strings[17] + "" + strings[15];

      BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));

      // Column header
      writer.write(strings[13]);
      writer.newLine();

      AppContext appContext = AppContext.instance();
      ITraceTable traceTable = appContext.store().traceTable();

      int firstColumn = traceTable.column_indexOfColumn(strings[6]);
      int secondColumn = traceTable.column_indexOfColumn(strings[4]);
      int thirdColumn = traceTable.column_indexOfColumn(strings[7]);
      int fourthColumn = traceTable.column_indexOfColumn(strings[2]);

      String linePattern = strings[14];

      // An empty table still produces a file that holds only the header line.
      while (i < traceTable.rowCount() && !stopRequested)
      {
        String curLine = String.format(linePattern,
                i,
                traceTable.getInt(i, firstColumn),
                traceTable.getInt(i, secondColumn),
                traceTable.getInt(i, thirdColumn),
                traceTable.getInt(i, fourthColumn));

        writer.write(curLine);

        // Get memory stats and some other stuff every 50,000 rows
        if (i % 50000 == 0)
        {
          // Heap in use is divided by 1,000,000, so the figure is in decimal megabytes.
          usedMB = (runtime.totalMemory() - runtime.freeMemory()) / 1000000;
          // Row 50,000 of 200,000 gives 25.0. An empty table never enters the loop, so this
          // division never has a zero row count.
          percentComplete = 100.0 * i / traceTable.rowCount();
          currentMS = System.currentTimeMillis();
          processingMS = currentMS - startMS;
          System.out.println(strings[12] + processingMS + strings[11] + percentComplete + strings[10] + usedMB);
        }
        writer.newLine();
        i++;
      }
      long toStringMS = System.currentTimeMillis() - startMS;
      System.out.println(strings[16] + toStringMS);
      writer.close();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Works the same way as exportTraceTableText, except that the file name starts with strings[23]
   * and the header is strings[45]. Rows use the same pattern and the same four columns.
   */
  protected void exportTraceTableTextAlt()
  {
    try
    {
      long startMS;
      long currentMS;
      long processingMS;
      double percentComplete;

      int i = 0;
      Runtime runtime = Runtime.getRuntime();
      long usedMB;

      startMS = System.currentTimeMillis();
      long rowNumber = 0;
      String fileName = strings[23] + "" + strings[15];

      BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));

      // Column header
      writer.write(strings[45]);
      writer.newLine();

      AppContext appContext = AppContext.instance();
      ITraceTable traceTable = appContext.store().traceTable();

      int firstColumn = traceTable.column_indexOfColumn(strings[6]);
      int secondColumn = traceTable.column_indexOfColumn(strings[4]);
      int thirdColumn = traceTable.column_indexOfColumn(strings[7]);
      int fourthColumn = traceTable.column_indexOfColumn(strings[2]);

      String linePattern = strings[14];

      // A stop ends the loop and leaves a partial file, which is still closed below.
      while (i < traceTable.rowCount() && !stopRequested)
      {
        String curLine = String.format(linePattern,
                i,
                traceTable.getInt(i, firstColumn),
                traceTable.getInt(i, secondColumn),
                traceTable.getInt(i, thirdColumn),
                traceTable.getInt(i, fourthColumn));

        writer.write(curLine);

        // Get memory stats and some other stuff every 50,000 rows
        if (i % 50000 == 0)
        {
          usedMB = (runtime.totalMemory() - runtime.freeMemory()) / 1000000;
          percentComplete = 100.0 * i / traceTable.rowCount();
          currentMS = System.currentTimeMillis();
          processingMS = currentMS - startMS;
          System.out.println(strings[12] + processingMS + strings[11] + percentComplete + strings[10] + usedMB);
        }
        writer.newLine();
        i++;
      }
      long toStringMS = System.currentTimeMillis() - startMS;
      System.out.println(strings[16] + toStringMS);
      writer.close();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Writes the trace table into a database file opened through BuildFlags2.open. A six-column
   * template table is saved first, and rows then go through one prepared insert whose parameters
   * are the row index, four int columns and one float column. Rows are added to a JDBC batch with
   * auto-commit off. Each commit closes the connection, so the next row reopens the file and
   * prepares the statement again.
   */
  protected void exportTraceTableSql()
  {
    try
    {
      long startMS = System.currentTimeMillis();
      long processingMS;
      double percentComplete;

      AppContext appContext = AppContext.instance();
      String fileName = strings[23] + "" + strings[21];

      // Open the database file.
      DataStore2 mainDb = BuildFlags2.open(false, fileName);

      ITraceTable traceTable = appContext.store().traceTable();

      Table_Memory traceHeaderTableTemplate = new Table_Memory();
      traceHeaderTableTemplate.setName(strings[3]);
      traceHeaderTableTemplate.column_append(strings[20], DataType.Int);
      traceHeaderTableTemplate.column_append(strings[6], DataType.Int);
      traceHeaderTableTemplate.column_append(strings[19], DataType.Int);
      traceHeaderTableTemplate.column_append(strings[7], DataType.Int);
      traceHeaderTableTemplate.column_append(strings[2], DataType.Int);
      traceHeaderTableTemplate.column_append(strings[24], DataType.Float);
      mainDb.saveTable(traceHeaderTableTemplate);

      mainDb.setProperty(strings[3], strings[6]);
      mainDb.setProperty(strings[3], strings[19]);

      // With auto-commit off, rows are written only at the explicit commits below.
      mainDb.getConnection().setAutoCommit(false);
      String insertSql = strings[18];
      PreparedStatement prepStat = mainDb.getConnection().prepareStatement(insertSql);

      int firstColumn = traceTable.column_indexOfColumn(strings[6]);
      int secondColumn = traceTable.column_indexOfColumn(strings[4]);
      int thirdColumn = traceTable.column_indexOfColumn(strings[7]);
      int fourthColumn = traceTable.column_indexOfColumn(strings[2]);
      int floatColumn = traceTable.column_indexOfColumn(strings[22]);
      int batchSize = 0;
      boolean reopen = false;

      for (int i = 0; i < traceTable.rowCount() && !stopRequested; i++)
      {
        // The connection is closed after each committed batch, so open a new one.
        if (reopen)
        {
          reopen = false;
          mainDb = BuildFlags2.open(false, fileName);
          prepStat = mainDb.getConnection().prepareStatement(insertSql);
        }

        // JDBC parameter indexes start at 1, and the six set here follow the six template columns
        // in order.
        prepStat.setInt(1, i);
        prepStat.setInt(2, traceTable.getInt(i, firstColumn));
        prepStat.setInt(3, traceTable.getInt(i, secondColumn));
        prepStat.setInt(4, traceTable.getInt(i, thirdColumn));
        prepStat.setInt(5, traceTable.getInt(i, fourthColumn));
        prepStat.setFloat(6, traceTable.getFloat(i, floatColumn));
        prepStat.addBatch();
        batchSize++;

        // Commit every 50,001 rows.
        if (i % 50001 == 0)
        {
          percentComplete = 100.0 * i / traceTable.rowCount();
          prepStat.executeBatch();
          prepStat.close();
          reopen = true;
          processingMS = System.currentTimeMillis() - startMS;
          System.out.println(strings[12] + processingMS + strings[11] + percentComplete);
          batchSize = 0;
          // The connection closes after this commit, and the reopen flag makes the next iteration
          // open a new one before it binds parameters.
          mainDb.getConnection().commit();
          mainDb.getConnection().close();
          System.gc();
        }
      }

      // batchSize counts the rows added since the last commit, so this final flush runs only when
      // rows are left over.
      if (batchSize > 0)
      {
        prepStat.executeBatch();
        mainDb.getConnection().commit();
        mainDb.getConnection().close();
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Created at field initialization, so the menu exists before the constructor adds items to it.
   */
  protected JMenu exportMenu = new JMenu(strings[29]);
  protected JMenuItem copyAllItem;
  protected JMenuItem listDatabasesItem;
  protected JMenuItem siItem;
  protected JMenuItem bulkLoadItem;
  protected JMenuItem queryBenchmarkItem;
  protected JMenuItem viewTracesItem;
  protected JMenuItem sqlExportItem;
  protected JMenuItem textExportAltItem;
  protected JMenuItem textExportItem;

  /**
   * Public and static, so one flag is shared by every instance and every job. When it is true,
   * actionPerformed ignores all choices, and each running loop ends at its next check. None of
   * these methods set it back to false.
   */
  public static boolean stopRequested = false;

  /**
   * Runs the job for the chosen item inside this call, on the thread that delivers Swing action
   * events, so the call returns only when the job finishes. The stop flag is rechecked before each
   * comparison, and each branch returns after its job, so at most one job runs per event.
   */
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    try
    {
      AppContext appContext = AppContext.instance();
      SharedApplicationData.singleton().getComponentManager();
      if (stopRequested) return;
      if (e.getSource() == textExportItem)
      {
        exportTraceTableText();
        return;
      }
      if (stopRequested) return;
      if (e.getSource() == textExportAltItem)
      {
        exportTraceTableTextAlt();
        return;
      }
      if (stopRequested) return;
      if (e.getSource() == sqlExportItem)
      {
        exportTraceTableSql();
        return;
      }
      if (stopRequested) return;
      if (e.getSource() == queryBenchmarkItem)
      {
        runIndexedQueries();
        return;
      }
      if (stopRequested) return;
      if (e.getSource() == bulkLoadItem)
      {
        bulkInsertTraces();
        return;
      }
      if (stopRequested) return;
      if (e.getSource() == viewTracesItem)
      {
        // The viewer is built over the trace table, and its reference is not kept here.
        TraceViewer tv = new TraceViewer(appContext.store().traceTable());
        return;
      }
      if (stopRequested) return;
      if (e.getSource() == siItem)
      {
        runSiAction();
        return;
      }
      if (stopRequested) return;
      if (e.getSource() == listDatabasesItem)
      {
        listCollectionCounts();
        return;
      }
      if (stopRequested) return;
      if (e.getSource() == copyAllItem)
      {
        copyAllToMongo();
        return;
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Holds 51 entries, filled once by the static block below. Indexes into it supply menu labels,
   * database and collection names, field names, format patterns and printed prefixes throughout
   * the class.
   */
  private static final String[] strings;

  // Each entry is decoded with a repeating five-value XOR key.
  static
  {
    String[] decoded = new String[51];
    for (int index = 0; index < decoded.length; index++)
    {
      char[] ac = "".toCharArray();
      for (int i = 0; i < ac.length; i++)
      {
        int key;
        switch (i % 5)
        {
        case 0:
          key = 31;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 103;
          break;
        }
        ac[i] = (char) (ac[i] ^ key);
      }
      // Each entry is interned, so equal entries share one String instance.
      decoded[index] = new String(ac).intern();
    }
    // Assigned only after every entry is filled, so no code reads a partly built table through
    // this field.
    strings = decoded;
  }
}
