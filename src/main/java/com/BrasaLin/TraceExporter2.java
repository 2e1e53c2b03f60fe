/*
 * Adds a menu of export and timing actions for the survey's trace data to a Swing menu bar, and
 * sends each click to one routine. The routines copy the shot, receiver and trace tables into a
 * MongoDB server reached through strings[3] on port 27017. Others bulk-load ensemble headers with
 * their packed sample arrays, time repeated equality queries, or list each database's collections
 * with counts. The rest write the trace table row by row to text files or to a SQL table committed
 * in blocks, or hand the survey to SegyExporter or TraceViewer. Each routine reads the static
 * bailOut flag once at its start, and each routine logs its exceptions to ExceptionMonitor instead
 * of rethrowing them.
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

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

/**
 * Registered as the listener on every item made by createMenuItem, so one actionPerformed serves
 * the whole menu and tells items apart by the fields below.
 */
public class TraceExporter2 implements ActionListener {

  /**
   * Instance field initializers run after the class's static block, so strings is already filled
   * when this title is read.
   */
  protected JMenu menu = new JMenu(strings[50]);
  protected JMenuItem mongoExportItem;
  protected JMenuItem databaseListItem;
  protected JMenuItem segyExportItem;
  protected JMenuItem ensembleImportItem;
  protected JMenuItem queryTimingItem;
  protected JMenuItem openViewerItem;
  protected JMenuItem exportSqlItem;
  protected JMenuItem writeTraceTextItem;
  protected JMenuItem writeTraceCsvItem;
  /**
   * Shared by all instances. Each routine copies it into a local once at entry, so setting it
   * while a routine is running has no effect on that run; only the next action sees the change.
   */
  public static boolean bailOut;
  
  /**
   * Holds the 51 texts, indexed 0 to 50, used for menu labels, collection, column and file names,
   * format patterns and console messages. It is assigned exactly once, at the end of the static
   * block.
   */
  private static final String[] strings;
  
  static {
    // Builds the table with a small state machine. Each pass XORs the current text with the
    // cycling key, stores the result at slot i, then sets up the next slot and state. The table is
    // published only after the final slot is written.
    String[] decoded = new String[51];
    String[] target = decoded;
    int i = 0;
    String text = "";
    // The start state -1 matches no case label, so the first pass takes default and fills slot 0.
    // Each later state n fills slot n + 1, up to state 49, which fills slot 50.
    int state = -1;
    while (true) {
      // The state is captured before the loop body changes it, so the switch acts on the state
      // this text belongs to, not the next one.
      int current = state;
      char[] chars = text.toCharArray();
      // each character is XORed with a repeating five-value key
      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        switch (pos % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 75;
          break;
        default:
          key = 46;
          break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      // Interning makes every table entry the canonical instance of its text, so equal strings
      // elsewhere share the same object.
      text = new String(chars).intern();
      switch (current) {
      default:
        target[i] = text;
        target = decoded;
        i = 1;
        text = "";
        state = 0;
        continue;
      case 0:
        target[i] = text;
        target = decoded;
        i = 2;
        text = "";
        state = 1;
        continue;
      case 1:
        target[i] = text;
        target = decoded;
        i = 3;
        text = "";
        state = 2;
        continue;
      case 2:
        target[i] = text;
        target = decoded;
        i = 4;
        text = "";
        state = 3;
        continue;
      case 3:
        target[i] = text;
        target = decoded;
        i = 5;
        text = "";
        state = 4;
        continue;
      case 4:
        target[i] = text;
        target = decoded;
        i = 6;
        text = "";
        state = 5;
        continue;
      case 5:
        target[i] = text;
        target = decoded;
        i = 7;
        text = "";
        state = 6;
        continue;
      case 6:
        target[i] = text;
        target = decoded;
        i = 8;
        text = "";
        state = 7;
        continue;
      case 7:
        target[i] = text;
        target = decoded;
        i = 9;
        text = "";
        state = 8;
        continue;
      case 8:
        target[i] = text;
        target = decoded;
        i = 10;
        text = "";
        state = 9;
        continue;
      case 9:
        target[i] = text;
        target = decoded;
        i = 11;
        text = "";
        state = 10;
        continue;
      case 10:
        target[i] = text;
        target = decoded;
        i = 12;
        text = "";
        state = 11;
        continue;
      case 11:
        target[i] = text;
        target = decoded;
        i = 13;
        text = "";
        state = 12;
        continue;
      case 12:
        target[i] = text;
        target = decoded;
        i = 14;
        text = "";
        state = 13;
        continue;
      case 13:
        target[i] = text;
        target = decoded;
        i = 15;
        text = "";
        state = 14;
        continue;
      case 14:
        target[i] = text;
        target = decoded;
        i = 16;
        text = "";
        state = 15;
        continue;
      case 15:
        target[i] = text;
        target = decoded;
        i = 17;
        text = "";
        state = 16;
        continue;
      case 16:
        target[i] = text;
        target = decoded;
        i = 18;
        text = "";
        state = 17;
        continue;
      case 17:
        target[i] = text;
        target = decoded;
        i = 19;
        text = "";
        state = 18;
        continue;
      case 18:
        target[i] = text;
        target = decoded;
        i = 20;
        text = "";
        state = 19;
        continue;
      case 19:
        target[i] = text;
        target = decoded;
        i = 21;
        text = "";
        state = 20;
        continue;
      case 20:
        target[i] = text;
        target = decoded;
        i = 22;
        text = "";
        state = 21;
        continue;
      case 21:
        target[i] = text;
        target = decoded;
        i = 23;
        text = "";
        state = 22;
        continue;
      case 22:
        target[i] = text;
        target = decoded;
        i = 24;
        text = "";
        state = 23;
        continue;
      case 23:
        target[i] = text;
        target = decoded;
        i = 25;
        text = "";
        state = 24;
        continue;
      case 24:
        target[i] = text;
        target = decoded;
        i = 26;
        text = "";
        state = 25;
        continue;
      case 25:
        target[i] = text;
        target = decoded;
        i = 27;
        text = "";
        state = 26;
        continue;
      case 26:
        target[i] = text;
        target = decoded;
        i = 28;
        text = "";
        state = 27;
        continue;
      case 27:
        target[i] = text;
        target = decoded;
        i = 29;
        text = "";
        state = 28;
        continue;
      case 28:
        target[i] = text;
        target = decoded;
        i = 30;
        text = "";
        state = 29;
        continue;
      case 29:
        target[i] = text;
        target = decoded;
        i = 31;
        text = "";
        state = 30;
        continue;
      case 30:
        target[i] = text;
        target = decoded;
        i = 32;
        text = "";
        state = 31;
        continue;
      case 31:
        target[i] = text;
        target = decoded;
        i = 33;
        text = "";
        state = 32;
        continue;
      case 32:
        target[i] = text;
        target = decoded;
        i = 34;
        text = "";
        state = 33;
        continue;
      case 33:
        target[i] = text;
        target = decoded;
        i = 35;
        text = "";
        state = 34;
        continue;
      case 34:
        target[i] = text;
        target = decoded;
        i = 36;
        text = "";
        state = 35;
        continue;
      case 35:
        target[i] = text;
        target = decoded;
        i = 37;
        text = "";
        state = 36;
        continue;
      case 36:
        target[i] = text;
        target = decoded;
        i = 38;
        text = "";
        state = 37;
        continue;
      case 37:
        target[i] = text;
        target = decoded;
        i = 39;
        text = "";
        state = 38;
        continue;
      case 38:
        target[i] = text;
        target = decoded;
        i = 40;
        text = "";
        state = 39;
        continue;
      case 39:
        target[i] = text;
        target = decoded;
        i = 41;
        text = "";
        state = 40;
        continue;
      case 40:
        target[i] = text;
        target = decoded;
        i = 42;
        text = "";
        state = 41;
        continue;
      case 41:
        target[i] = text;
        target = decoded;
        i = 43;
        text = "";
        state = 42;
        continue;
      case 42:
        target[i] = text;
        target = decoded;
        i = 44;
        text = "";
        state = 43;
        continue;
      case 43:
        target[i] = text;
        target = decoded;
        i = 45;
        text = "";
        state = 44;
        continue;
      case 44:
        target[i] = text;
        target = decoded;
        i = 46;
        text = "";
        state = 45;
        continue;
      case 45:
        target[i] = text;
        target = decoded;
        i = 47;
        text = "";
        state = 46;
        continue;
      case 46:
        target[i] = text;
        target = decoded;
        i = 48;
        text = "";
        state = 47;
        continue;
      case 47:
        target[i] = text;
        target = decoded;
        i = 49;
        text = "";
        state = 48;
        continue;
      case 48:
        target[i] = text;
        target = decoded;
        i = 50;
        text = "";
        state = 49;
        continue;
      // Last step: slot 50 is written and the finished array is published to strings. This case
      // falls through to the break, while every other case continues the loop.
      case 49:
        target[i] = text;
        strings = decoded;
      }
      break;
    }
  }
  
  /**
   * Creates the items in display order, with separators between groups, and attaches the menu to
   * the bar only after all items exist. An exception part way through leaves later fields null and
   * the menu off the bar.
   */
  public TraceExporter2(JMenuBar menuBar) {
    try {
      mongoExportItem = createMenuItem(menu, strings[42]);
      databaseListItem = createMenuItem(menu, strings[48]);
      ensembleImportItem = createMenuItem(menu, strings[43]);
      queryTimingItem = createMenuItem(menu, strings[41]);
      menu.addSeparator();
      segyExportItem = createMenuItem(menu, strings[46]);
      menu.addSeparator();
      openViewerItem = createMenuItem(menu, strings[45]);
      menu.addSeparator();
      exportSqlItem = createMenuItem(menu, strings[49]);
      writeTraceTextItem = createMenuItem(menu, strings[44]);
      writeTraceCsvItem = createMenuItem(menu, strings[47]);
      menuBar.add(menu);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Adds the item to the given menu and subscribes this object to its clicks. On failure it logs
   * and returns null; a null field never equals an event source in actionPerformed, so that item
   * is simply never dispatched.
   */
  protected JMenuItem createMenuItem(JMenu menu, String text) {
    try {
      JMenuItem item = new JMenuItem(text);
      menu.add(item);
      item.addActionListener(this);
      return item;
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
    return null;
  }
  
  /**
   * Drops the named database, then streams every database name the server still reports through
   * DatabaseNameConsumer. Callers use this to empty a target before refilling it.
   */
  protected void dropDatabase(MongoClient mongoClient, String databaseName) {
    try {
      new PrintingResultCallback(this);
      mongoClient.getDatabase(databaseName).drop();
      mongoClient.listDatabaseNames().forEach(new DatabaseNameConsumer(this));
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  
  /**
   * Turns each row of a table into one document, stored in a collection named after the table. The
   * row's id value goes under key strings[1], followed by every column as a string. All documents
   * go to the server in a single insertMany, and the elapsed time is printed.
   */
  protected void insertTable(MongoDatabase mongoDatabase, Table_Abstract table) {
    boolean aborted = bailOut;
    try {
      long t0 = System.currentTimeMillis();
      MongoCollection collection = mongoDatabase.getCollection(table.name());
      List<Document> documents = new ArrayList<>();
      // The id column's name is the table name followed by strings[2]; its int value becomes the
      // document key.
      int i0 = table.column_indexOfColumn(table.name() + strings[2]);
      int row = 0;
      while (row < table.row_count()) {
        int id = table.getInt(row, i0);
        Document document = new Document(strings[1], id);
        // The flag is tested after the id read but before anything is added. When it is set, the
        // loop breaks on row 0, the list stays empty, and no insert happens.
        if (aborted)
          break; 
        int j = 0;
        while (j < table.column_count()) {
          // Every column, including the id column, is read through getString, so all stored values
          // are strings whatever their type in the table.
          document = document.append(table.column_name(j), table.getString(row, j));
          j++;
        } 
        documents.add(document);
        row++;
      } 
      // The size guard skips the insert for an empty table or an aborted run, since insertMany is
      // not called with an empty list.
      if (documents.size() > 0)
        collection.insertMany(documents); 
      long dt = System.currentTimeMillis() - t0;
      System.out.println(strings[0] + dt);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Copies four int columns of the trace table into collection strings[7], one document per row
   * keyed by the row index. Documents are sent in batches, each batch's time is printed, then the
   * total, then two single-field indexes are built.
   */
  protected void insertTraceTable(MongoDatabase mongoDatabase, ITraceTable traceTable) {
    boolean aborted = bailOut;
    try {
      long t0 = System.currentTimeMillis();
      MongoCollection collection = mongoDatabase.getCollection(strings[7]);
      // t1 restarts after each flushed batch so the per-batch timings are separate, while t0
      // covers the whole copy.
      long t1 = System.currentTimeMillis();
      int i0 = traceTable.column_indexOfColumn(strings[9]);
      int i1 = traceTable.column_indexOfColumn(strings[13]);
      int i2 = traceTable.column_indexOfColumn(strings[8]);
      int i3 = traceTable.column_indexOfColumn(strings[12]);
      List<Document> documents = new ArrayList<>();
      long row = 0L;
      while (row < traceTable.rowCount()) {
        Document document = new Document(strings[1], row)
            .append("", traceTable.getInt(row, i0))
            .append("", traceTable.getInt(row, i1))
            .append("", traceTable.getInt(row, i2))
            .append("", traceTable.getInt(row, i3));
        documents.add(document);
        if (aborted)
          break; 
        // flush in batches so the pending list stays bounded
        if (documents.size() > 50000) {
          // The size test runs after the add, so a batch holds 50001 documents. Rows 0 through
          // 50000 fill the first one, and the list is cleared before the row counter moves on.
          collection.insertMany(documents);
          documents.clear();
          long dt = System.currentTimeMillis() - t1;
          System.out.println(strings[11] + dt);
          t1 = System.currentTimeMillis();
        } 
        row++;
      } 
      // Sends whatever is left after the loop. On an aborted run the loop broke after one
      // document; that document is cleared here without being inserted, and only the timing line
      // prints.
      if (aborted || documents.size() > 0) {
        if (!aborted)
          collection.insertMany(documents); 
        documents.clear();
        long dt = System.currentTimeMillis() - t1;
        System.out.println(strings[11] + dt);
      } 
      long total = System.currentTimeMillis() - t0;
      System.out.println(strings[10] + total);
      // The indexes are requested only after all rows are in the collection.
      createIndex(collection, "");
      createIndex(collection, "");
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Builds an ascending index (direction 1) on one field and prints how long the call took. A
   * failure is logged and the caller goes on.
   */
  protected void createIndex(MongoCollection<Document> collection, String fieldName) {
    try {
      long t0 = System.currentTimeMillis();
      collection.createIndex(new Document(fieldName, Integer.valueOf(1)));
      long dt = System.currentTimeMillis() - t0;
      System.out.println(strings[39] + dt);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Times equality queries on collection strings[7] through the legacy DB API. The values run from
   * 1000 up to 3700 in steps of 300, which is ten queries. Each query's matches are counted, and
   * the time and count are printed; a second pass then repeats the same values under a different
   * label.
   */
  protected void countQueries() {
    boolean aborted = bailOut;
    try {
      AppContext context = AppContext.instance();
      DBCollection collection = new MongoClient(strings[3], 27017).getDB(context.getDatabaseName()).getCollection(strings[7]);
      int start = 1000;
      for (int value = 1000; value < 4000; value += 300) {
        long t0 = System.currentTimeMillis();
        // find only builds the cursor; the server work is done while it is iterated below, which
        // is why the count loop sits inside the timed span.
        DBCursor cursor = collection.find(new BasicDBObject("", value));
        // When aborted, start becomes 0. The second loop then runs its first query with value 0
        // and returns at its own abort check, before printing anything.
        if (aborted) {
          start = 0;
          break;
        } 
        int n = 0;
        while (cursor.hasNext()) {
          cursor.next();
          n++;
        } 
        long dt = System.currentTimeMillis() - t0;
        System.out.println(strings[6] + dt + strings[5] + n);
      } 
      // Normally start is still 1000, so this pass reruns exactly the first pass's ten queries
      // with strings[4] as the label.
      for (int value = start; value < 4000; value += 300) {
        long t0 = System.currentTimeMillis();
        DBCursor cursor = collection.find(new BasicDBObject("", value));
        if (aborted)
          return; 
        int n = 0;
        while (cursor.hasNext()) {
          cursor.next();
          n++;
        } 
        long dt = System.currentTimeMillis() - t0;
        System.out.println(strings[4] + dt + strings[5] + n);
      } 
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Empties database strings[37] and refills collection strings[36] with one document per trace.
   * Traces are loaded into a reused Ensemble in blocks of 10000 rows. Each document stores two
   * header ints and the samples as a byte array, and each block is written with one unordered bulk
   * operation.
   */
  protected void importEnsembles() {
    boolean aborted = bailOut;
    try {
      long t0 = System.currentTimeMillis();
      AppContext context = AppContext.instance();
      long rowCount = context.getSurvey().traceTable().rowCount();
      long rowIndex = 0L;
      int batchSize = 10000;
      MongoClient client = new MongoClient(strings[3], 27017);
      dropDatabase(client, strings[37]);
      DBCollection collection = client.getDB(strings[37]).getCollection(strings[36]);
      Ensemble batch = new Ensemble();
      ByteBuffer buffer = null;
      float[] data = new float[3];
      while (rowIndex < rowCount) {
        // Clears the previous block's traces before the next load so only one block is held in the
        // ensemble at a time.
        batch.clearTraces(false);
        System.gc();
        System.gc();
        context.loadEnsemble(batch, rowIndex, batchSize, true);
        // Header entry indexes are looked up again for every block, after loadEnsemble has filled
        // the dictionary.
        int i0 = batch.dictionary().getEntryIndex(strings[38], strings[9]);
        int i1 = batch.dictionary().getEntryIndex(strings[35], strings[13]);
        BulkWriteOperation bulk = collection.initializeUnorderedBulkOperation();
        if (aborted)
          return; 
        for (int i2 = 0; i2 < batch.traceCount(); i2++) {
          EnsembleTrace trace = batch.trace(i2);
          // The key is the global row number: the trace at position 5 of the block starting at row
          // 20000 gets 20005.
          BasicDBObject document = new BasicDBObject(strings[1], rowIndex + i2);
          document.append(strings[9], trace.header().getInt(i0));
          document.append(strings[13], trace.header().getInt(i1));
          // the sample buffers are reused while the trace length stays the same
          if (trace.data().length() != data.length) {
            data = new float[trace.data().length()];
            // Four bytes per float: a trace of 1500 samples needs a 6000-byte buffer.
            buffer = ByteBuffer.allocate(4 * data.length);
          } 
          trace.data().copyToArray(data);
          for (int j = 0; j < data.length; j++)
            buffer.putFloat(4 * j, data[j]); 
          // The documents are only sent at execute, after the whole block, and the backing array
          // is overwritten by the next trace before then. The clone gives each document its own
          // copy of its samples.
          document.append(strings[32], buffer.array().clone());
          bulk.insert(document);
        } 
        bulk.execute();
        System.out.println(strings[33] + rowIndex);
        // The start row always moves by the full block size. With 25000 rows, the blocks start at
        // 0, 10000 and 20000, and the last load is asked for 10000 rows of which 5000 exist.
        rowIndex += (long) batchSize;
      } 
      long dt = System.currentTimeMillis() - t0;
      System.out.println(strings[34] + dt);
      long t1 = System.currentTimeMillis();
      long dt2 = System.currentTimeMillis() - t1;
      System.out.println(strings[31] + dt2);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Rebuilds one MongoDB database named after the project. It drops the database, then writes the
   * shot table, the receiver table and the trace table in that order. Each insert step logs its
   * own failures, so an error in one table does not stop the next.
   */
  protected void exportToMongo() {
    try {
      AppContext context = AppContext.instance();
      MongoClient mongoClient = new MongoClient(strings[3], 27017);
      // The project's database name is passed through Tools_Strings.removeCrap before being used
      // as the MongoDB database name.
      String databaseName = Tools_Strings.removeCrap(context.getDatabaseName(), false);
      dropDatabase(mongoClient, databaseName);
      MongoDatabase mongoDatabase = mongoClient.getDatabase(databaseName);
      System.out.println(strings[40] + databaseName);
      insertTable(mongoDatabase, context.shotTable());
      insertTable(mongoDatabase, context.receiverTable());
      insertTraceTable(mongoDatabase, context.getSurvey().traceTable());
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * For each database on the server, prints a blank line, then one line per collection. Each line
   * is built from pattern strings[24] with the database name, collection name and document count.
   */
  protected void listDatabases() {
    boolean aborted = bailOut;
    try {
      MongoClient client = new MongoClient(strings[3], 27017);
      for (String databaseName : client.getDatabaseNames()) {
        System.out.println(" ");
        DB db = client.getDB(databaseName);
        // The abort check comes after the first database's blank line is printed, so an aborted
        // run prints that one line and stops.
        if (aborted)
          return; 
        for (String collectionName : db.getCollectionNames()) {
          DBCollection collection = db.getCollection(collectionName);
          String out = String.format(strings[24], new Object[] { databaseName, collectionName, Integer.valueOf((int)collection.count()) });
          System.out.println(out);
        } 
      } 
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Despite its name, builds a SegyExporter and passes it to AppContext.export.
   */
  protected void showSettings() {
    try {
      SegyExporter exporter = new SegyExporter();
      AppContext.instance().export(exporter);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Writes the trace table to file strings[15] + strings[18]. The file gets header line
   * strings[16], then one line per row formatted by strings[21] from the row index and four int
   * columns. Progress is printed every 50000 rows.
   */
  protected void writeTraceCsv() {
    boolean aborted = bailOut;
    try {
      long t0 = System.currentTimeMillis();
      long index = 0L;
      String fileName = strings[15] + "" + strings[18];
      BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
      Runtime runtime = Runtime.getRuntime();
      writer.write(strings[16]);
      writer.newLine();
      ITraceTable traceTable = AppContext.instance().getSurvey().traceTable();
      int i0 = traceTable.column_indexOfColumn(strings[9]);
      int i1 = traceTable.column_indexOfColumn(strings[13]);
      int i2 = traceTable.column_indexOfColumn(strings[8]);
      int i3 = traceTable.column_indexOfColumn(strings[12]);
      String fmt = strings[21];
      int row = 0;
      while (row < traceTable.rowCount()) {
        int shot = traceTable.getInt(row, i0);
        int recv = traceTable.getInt(row, i1);
        int offset = traceTable.getInt(row, i2);
        int azimuth = traceTable.getInt(row, i3);
        String s = String.format(fmt, new Object[] { Integer.valueOf(row), Integer.valueOf(shot), Integer.valueOf(recv), Integer.valueOf(offset), Integer.valueOf(azimuth) });
        writer.write(s);
        if (aborted)
          return; 
        if (row % 50000 == 0) {
          // Used heap in decimal megabytes: 250,000,000 bytes in use prints as 250.
          long mem = (runtime.totalMemory() - runtime.freeMemory()) / 1000000L;
          // Starting with 100.0D makes the division floating point: row 100000 of 400000 gives
          // 25.0.
          double pct = 100.0D * row / traceTable.rowCount();
          long dt = System.currentTimeMillis() - t0;
          System.out.println(strings[17] + dt + strings[14] + pct + strings[20] + mem);
        } 
        writer.newLine();
        row++;
        if (aborted)
          break; 
      } 
      long dt2 = System.currentTimeMillis() - t0;
      System.out.println(strings[19] + dt2);
      writer.close();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Same row output as writeTraceCsv, with the same pattern strings[21], but written to file
   * strings[23] + strings[18] under header line strings[22].
   */
  protected void writeTraceText() {
    boolean aborted = bailOut;
    try {
      long t0 = System.currentTimeMillis();
      long index = 0L;
      String fileName = strings[23] + "" + strings[18];
      BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
      Runtime runtime = Runtime.getRuntime();
      writer.write(strings[22]);
      writer.newLine();
      ITraceTable traceTable = AppContext.instance().getSurvey().traceTable();
      int i0 = traceTable.column_indexOfColumn(strings[9]);
      int i1 = traceTable.column_indexOfColumn(strings[13]);
      int i2 = traceTable.column_indexOfColumn(strings[8]);
      int i3 = traceTable.column_indexOfColumn(strings[12]);
      String fmt = strings[21];
      int row = 0;
      while (row < traceTable.rowCount()) {
        int shot = traceTable.getInt(row, i0);
        int recv = traceTable.getInt(row, i1);
        int offset = traceTable.getInt(row, i2);
        int azim = traceTable.getInt(row, i3);
        String s = String.format(fmt, new Object[] { Integer.valueOf(row), Integer.valueOf(shot), Integer.valueOf(recv), Integer.valueOf(offset), Integer.valueOf(azim) });
        writer.write(s);
        if (aborted)
          return; 
        if (row % 50000 == 0) {
          long mem = (runtime.totalMemory() - runtime.freeMemory()) / 1000000L;
          double pct = 100.0D * row / traceTable.rowCount();
          long dt = System.currentTimeMillis() - t0;
          System.out.println(strings[17] + dt + strings[14] + pct + strings[20] + mem);
        } 
        writer.newLine();
        row++;
        if (aborted)
          break; 
      } 
      long dt2 = System.currentTimeMillis() - t0;
      System.out.println(strings[19] + dt2);
      writer.close();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Creates a SQL store named strings[23] + strings[25], holding table strings[7] with five int
   * columns and one float column. Two of the columns are indexed. All trace rows are then inserted
   * through the prepared statement strings[30], whose six parameters are bound in the table's
   * column order, with commits in blocks.
   */
  protected void exportToSql() {
    boolean aborted = bailOut;
    try {
      long t0 = System.currentTimeMillis();
      long index = 0L;
      AppContext context = AppContext.instance();
      String dbName = strings[23] + "" + strings[25];
      DataSource2 dbAccess = RuntimeConfig.createDataSource(false, dbName);
      ITraceTable traceTable = context.getSurvey().traceTable();
      Table_Memory table = new Table_Memory();
      table.setName(strings[7]);
      table.column_append(strings[29], DataType.Int);
      table.column_append(strings[9], DataType.Int);
      table.column_append(strings[27], DataType.Int);
      table.column_append(strings[8], DataType.Int);
      table.column_append(strings[12], DataType.Int);
      table.column_append(strings[28], DataType.Float);
      // The table is created and indexed before any rows are inserted, so the indexes are updated
      // as rows arrive.
      dbAccess.addTable(table);
      dbAccess.createIndex(strings[7], strings[9]);
      dbAccess.createIndex(strings[7], strings[27]);
      // With auto-commit off, rows become durable only at the explicit commit calls below.
      dbAccess.connection().setAutoCommit(false);
      String sqlText = strings[30];
      PreparedStatement stmt = dbAccess.connection().prepareStatement(sqlText);
      int i0 = traceTable.column_indexOfColumn(strings[9]);
      int i1 = traceTable.column_indexOfColumn(strings[13]);
      int i2 = traceTable.column_indexOfColumn(strings[8]);
      int i3 = traceTable.column_indexOfColumn(strings[12]);
      int i4 = traceTable.column_indexOfColumn(strings[26]);
      int pending = 0;
      boolean reconnect = false;
      int row = 0;
      while (row < traceTable.rowCount()) {
        if (aborted)
          break; 
        // The previous block closed both the statement and the connection, so the next row opens a
        // fresh data source and re-prepares the insert before binding.
        if (reconnect) {
          reconnect = false;
          dbAccess = RuntimeConfig.createDataSource(false, dbName);
          stmt = dbAccess.connection().prepareStatement(sqlText);
        } 
        stmt.setInt(1, row);
        stmt.setInt(2, traceTable.getInt(row, i0));
        stmt.setInt(3, traceTable.getInt(row, i1));
        stmt.setInt(4, traceTable.getInt(row, i2));
        stmt.setInt(5, traceTable.getInt(row, i3));
        stmt.setFloat(6, traceTable.getFloat(row, i4));
        stmt.addBatch();
        pending++;
        // commit and reopen the connection on every 50001st row
        if (row % 50001 == 0) {
          // The test is true on row 0, so the first commit holds one row. The next one, at row
          // 50001, holds rows 1 through 50001; after that, every 50001 rows.
          double pct = 100.0D * row / traceTable.rowCount();
          stmt.executeBatch();
          stmt.close();
          reconnect = true;
          long dt = System.currentTimeMillis() - t0;
          System.out.println(strings[17] + dt + strings[14] + pct);
          // Resetting the count means the final flush below sends only the rows added since the
          // last in-loop commit.
          pending = 0;
          dbAccess.connection().commit();
          dbAccess.connection().close();
          System.gc();
        } 
        row++;
      } 
      // If the last row itself triggered a commit, nothing is pending and the connection is
      // already closed. With 50002 rows, row 50001 commits inside the loop and this block is
      // skipped.
      if (pending > 0) {
        stmt.executeBatch();
        dbAccess.connection().commit();
        dbAccess.connection().close();
      } 
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
  
  /**
   * Compares the event source with each stored item and runs the matching routine synchronously
   * inside the listener call. Exactly one branch runs per click.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    boolean aborted = bailOut;
    try {
      AppContext context = AppContext.instance();
      SharedApplicationData.singleton().getComponentManager();
      if (aborted) {
        if (event.getSource() == writeTraceCsvItem)
          exportToMongo(); 
        return;
      }
      if (event.getSource() == writeTraceCsvItem) {
        writeTraceCsv();
        return;
      }
      if (event.getSource() == writeTraceTextItem) {
        writeTraceText();
        return;
      }
      if (event.getSource() == exportSqlItem) {
        exportToSql();
        return;
      }
      if (event.getSource() == queryTimingItem) {
        countQueries();
        return;
      }
      if (event.getSource() == ensembleImportItem) {
        importEnsembles();
        return;
      }
      if (event.getSource() == openViewerItem) {
        // Opens TraceViewer on the survey's trace table; nothing else is done for this item.
        new TraceViewer(context.getSurvey().traceTable());
        return;
      }
      if (event.getSource() == segyExportItem) {
        showSettings();
        return;
      }
      if (event.getSource() == databaseListItem) {
        listDatabases();
        return;
      }
      if (event.getSource() == mongoExportItem)
        exportToMongo(); 
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    } 
  }
}
