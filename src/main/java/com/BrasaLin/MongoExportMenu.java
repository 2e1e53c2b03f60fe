/*
 * Builds a pulldown menu whose items each run one long, blocking data job over the application's
 * current dataset. The jobs copy the shot, receiver and trace tables into a MongoDB server,
 * bulk-load trace samples as byte arrays, time repeated lookups, list collection sizes, write the
 * trace table to CSV or to a SQL database, export through a SegyExporter, or open a TraceViewer.
 * The constructor registers the one instance as listener on every item, and actionPerformed routes
 * each click by its event source to one protected method. Menu labels, host, file and column names
 * and messages are read from the static strings table, which is built once at class load by
 * passing each entry through xor. The long loops poll the shared static stopFlag and quit when it
 * is nonzero, and failures are handed to ExceptionMonitor instead of being thrown.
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

/**
 * One instance owns the menu and is the single listener for all of its items, so actionPerformed
 * has to tell the items apart by identity.
 */
public class MongoExportMenu implements ActionListener {
    /**
     * Reading strings here works because the static table is filled during class initialization,
     * which runs before any instance initializer, even though its declaration sits lower in the
     * file.
     */
    protected JMenu menu = new JMenu(strings[31]);
    protected JMenuItem itemCopyCollections;
    protected JMenuItem itemListCollections;
    protected JMenuItem itemSegyExport;
    protected JMenuItem itemImportTraces;
    protected JMenuItem itemRunQueries;
    protected JMenuItem itemShowTraceTable;
    protected JMenuItem itemExportSql;
    protected JMenuItem itemExportCsvTwo;
    protected JMenuItem itemExportCsvOne;
    /**
     * Shared by all instances and all jobs. Each job's loops check it and stop early when it is
     * nonzero, so a job started while it is already nonzero ends at its first check.
     */
    public static int stopFlag = 0;

    /**
     * createMenuItem catches its own failures, so a failed item leaves a null field and
     * construction continues. A failure in addSeparator or menuBar.add, such as a null bar,
     * reaches the catch below and leaves the menu off the bar.
     */
    public MongoExportMenu(JMenuBar menuBar) {
        try {
            // Create menu items
            this.itemCopyCollections = createMenuItem(this.menu, strings[28]);
            this.itemListCollections = createMenuItem(this.menu, strings[32]);
            this.itemImportTraces = createMenuItem(this.menu, strings[36]);
            this.itemRunQueries = createMenuItem(this.menu, strings[27]);

            this.menu.addSeparator();
            this.itemSegyExport = createMenuItem(this.menu, strings[35]);
            this.menu.addSeparator();
            this.itemShowTraceTable = createMenuItem(this.menu, strings[29]);

            this.menu.addSeparator();
            this.itemExportSql = createMenuItem(this.menu, strings[34]);
            this.itemExportCsvTwo = createMenuItem(this.menu, strings[30]);
            this.itemExportCsvOne = createMenuItem(this.menu, strings[33]);

            // Add the menu to the menu bar
            menuBar.add(this.menu);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected JMenuItem createMenuItem(JMenu pulldown, String label) {
        try {
            JMenuItem item = new JMenuItem(label);
            pulldown.add(item);
            // Registering this instance is what routes a click on the item into actionPerformed.
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }

    }

    /**
     * Drops the named database, then hands every database name still on the server to a
     * ConsolePrinter.
     */
    protected void dropDatabases(MongoClient mongoClient, String databaseName) {
        try {
            Block<String> printBlock = new Block<String>() {
                @Override
                public void apply(final String name) {
                    System.out.println(name);
                }
            };

            mongoClient.getDatabase(databaseName).drop();
            mongoClient.listDatabaseNames().forEach(new ConsolePrinter(this));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Copies a whole table into the collection named after it, one document per row, keyed by the
     * id read from the column whose name is the table name followed by strings[19]. Every column
     * value is stored in its string form, so the id column appears again as text. All documents
     * are built in memory before a single insertMany, so a stop request discards the whole table
     * and inserts nothing.
     */
    protected void insertTable(MongoDatabase database, Table_Abstract table) {
        try {
            long startTimeMs = System.currentTimeMillis();
            MongoCollection<Document> collection = database.getCollection(table.name());

            // Convert the table into a bunch of documents ...
            List<Document> rows = new ArrayList<>();
            int idColumn = table.column_indexOfColumn(table.name() + strings[19]);

            for (int rowIndex = 0; rowIndex < table.row_count(); rowIndex++) {
                int id = table.getInt(rowIndex, idColumn);
                // Each document starts with the row's id under the key strings[14], and the column
                // values are appended after it in column order.
                Document row = new Document(strings[14], id);

                for (int columnIndex = 0; columnIndex < table.column_count(); columnIndex++) {
                    // Document.append returns the same Document instance, so reassigning row keeps
                    // one growing document.
                    row = row.append(table.column_name(columnIndex), table.getString(rowIndex, columnIndex));
                    if (stopFlag != 0)
                        return;
                }

                rows.add(row);
                if (stopFlag != 0)
                    return;
            }

            // insertMany rejects an empty list, so an empty table writes nothing and leaves the
            // collection uncreated.
            if (rows.size() > 0)
                collection.insertMany(rows);

            long endTimeMs = System.currentTimeMillis();
            long elapsedTimeMs = endTimeMs - startTimeMs;
            System.out.println(strings[18] + elapsedTimeMs);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes one small document per trace row, keyed by the row number and holding four integer
     * header values whose column positions are looked up once up front. Documents are flushed in
     * batches, so memory holds at most 50001 of them at a time. If a stop request returns early,
     * the batches already flushed stay in the collection and the index step is skipped.
     */
    protected void insertTraceTable(MongoDatabase database, ITraceTable traceTable) {
        try {
            long startTimeMs = System.currentTimeMillis();
            MongoCollection<Document> collection = database.getCollection(strings[13]);

            // A separate clock for each batch, reset after every flush so that each printed value
            // covers one batch only.
            long startTimeMs2 = System.currentTimeMillis();

            // Convert the table into a bunch of documents ...
            int shotIndex = traceTable.column_indexOfColumn(strings[8]);
            int sourceIndex = traceTable.column_indexOfColumn(strings[5]);
            int streamerIndex = traceTable.column_indexOfColumn(strings[6]);
            int receiverIndex = traceTable.column_indexOfColumn(strings[2]);

            List<Document> rows = new ArrayList<>();

            for (long rowIndex = 0; rowIndex < traceTable.rowCount(); rowIndex++) {
                Document row = new Document(strings[14], rowIndex)
                        .append("", traceTable.getInt(rowIndex, shotIndex))
                        .append("", traceTable.getInt(rowIndex, sourceIndex))
                        .append("", traceTable.getInt(rowIndex, streamerIndex))
                        .append("", traceTable.getInt(rowIndex, receiverIndex));

                rows.add(row);
                if (stopFlag != 0)
                    return;

                // The flush happens once the list passes 50000, that is at 50001 documents. With
                // 120000 rows, batches of 50001 and 50001 are written here and the final 17998
                // below.
                if (rows.size() > 50000) {
                    collection.insertMany(rows);
                    rows.clear();

                    long endTimeMs = System.currentTimeMillis();
                    long elapsedTimeMs2 = endTimeMs - startTimeMs2;
                    System.out.println(strings[15] + elapsedTimeMs2);
                    startTimeMs2 = System.currentTimeMillis();
                }
            }

            // Writes the remainder. It is skipped when the row count is zero or an exact multiple
            // of 50001.
            if (rows.size() > 0) {
                collection.insertMany(rows);
                rows.clear();

                long endTimeMs2 = System.currentTimeMillis();
                long elapsedTimeMs2 = endTimeMs2 - startTimeMs2;
                System.out.println(strings[15] + elapsedTimeMs2);
                startTimeMs2 = System.currentTimeMillis();
            }

            long endTimeMs = System.currentTimeMillis();
            long elapsedTimeMs = endTimeMs - startTimeMs;
            System.out.println(strings[12] + elapsedTimeMs);

            // The indexes are built after loading, so the inserts above do not have to maintain
            // them.
            createIndexOn(collection, "");
            createIndexOn(collection, "");
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Builds an ascending single-field index (direction 1) and prints how long the build took. A
     * failure is only reported, so the caller carries on.
     */
    protected void createIndexOn(MongoCollection<Document> collection, String columnName) {
        try {
            long startTimeMs = System.currentTimeMillis();
            collection.createIndex(new Document(columnName, 1));
            long endTimeMs = System.currentTimeMillis();
            long elapsedTimeMs = endTimeMs - startTimeMs;
            System.out.println(strings[25] + elapsedTimeMs);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Connects through the legacy DB API to the host in strings[17] on MongoDB's default port
     * 27017, opens the database named by AppContext and times equality lookups against the
     * strings[13] collection. Each pass queries ten ids and counts the matches. The second pass
     * repeats exactly the same ids and prints them under a different label.
     */
    protected void runQueryBenchmark() {
        try {
            final AppContext appContext = AppContext.instance();

            MongoClient mongoClient = new MongoClient(strings[17], 27017);
            String databaseName = appContext.getDatabaseName();
            DB mongoDb = mongoClient.getDB(databaseName);

            DBCollection traceCollection = mongoDb.getCollection(strings[13]);

            // searchId stops before 4000, so 1000 + 9 * 300 = 3700 is the last value, which gives
            // ten queries per pass.
            for (int searchId = 1000; searchId < 4000; searchId += 300) {
                long startTimeMs2 = System.currentTimeMillis();
                int count = 0;

                DBCursor cursorDocJSON = traceCollection.find(new BasicDBObject("", searchId));
                // Matches are counted by draining the cursor, so the measured time includes
                // fetching every result, not only finding it.
                while (cursorDocJSON.hasNext()) {
                    count++;

                    cursorDocJSON.next();
                    if (stopFlag != 0)
                        return;
                }

                long endTimeMs2 = System.currentTimeMillis();
                long elapsedTimeMs2 = endTimeMs2 - startTimeMs2;
                System.out.println(strings[24] + elapsedTimeMs2 + strings[22] + count);
            }

            for (int searchId = 1000; searchId < 4000; searchId += 300) {
                long startTimeMs2 = System.currentTimeMillis();
                int count = 0;

                DBCursor cursorDocJSON = traceCollection.find(new BasicDBObject("", searchId));
                while (cursorDocJSON.hasNext()) {
                    count++;

                    cursorDocJSON.next();
                    if (stopFlag != 0)
                        return;
                }

                long endTimeMs2 = System.currentTimeMillis();
                long elapsedTimeMs2 = endTimeMs2 - startTimeMs2;
                System.out.println(strings[23] + elapsedTimeMs2 + strings[22] + count);
                if (stopFlag != 0)
                    return;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Recreates the database named by strings[37] and fills its strings[38] collection with one
     * document per trace. Each document holds a global trace number, two header values and all of
     * the trace's samples as a byte array. Traces are read from AppContext in ensembles of 10000,
     * and each ensemble is written by one unordered bulk operation.
     */
    protected void importTraces() {
        try {
            long startTimeMs = System.currentTimeMillis();
            final AppContext appContext = AppContext.instance();
            long traceCount = appContext.dataset().traceTable().rowCount();
            long startingTraceIndex = 0;
            int batchSize = 10000;

            MongoClient mongoClient = new MongoClient(strings[17], 27017);

            // Remove the existing MongoDB
            dropDatabases(mongoClient, strings[37]);

            // Create a new database
            String databaseName = strings[37];
            DB mongoDb = mongoClient.getDB(databaseName);

            // Create the collection
            DBCollection bulkTraceCollection = mongoDb.getCollection(strings[38]);

            Ensemble ensemble = new Ensemble();
            // traceBytes starts null and is allocated only when a trace's sample count differs
            // from the current length of traceFloats, which starts at 3. Both arrays are then
            // reused for every following trace of that length.
            ByteBuffer traceBytes = null;
            float[] traceFloats = new float[3];

            // Walks the trace table in steps of batchSize. The inner loop runs on the ensemble's
            // own traceCount, so a shorter final batch is bounded by that count.
            while (startingTraceIndex < traceCount) {
                // The previous batch's traces are dropped and a collection is requested before the
                // next 10000 are loaded, so that only one batch of samples is meant to stay
                // reachable.
                ensemble.clearTraces(false);
                System.gc();
                System.gc();

                appContext.loadEnsemble(ensemble, startingTraceIndex, batchSize, true);
                // Header positions are looked up after each load, from the dictionary of the
                // ensemble as it was just loaded.
                int shotIndex = ensemble.dictionary().getEntryIndex(strings[40], strings[8]);
                int sourceIndex = ensemble.dictionary().getEntryIndex(strings[42], strings[5]);

                BulkWriteOperation builder = bulkTraceCollection.initializeUnorderedBulkOperation();
                if (stopFlag != 0)
                    return;

                // Copy each item into the Java object
                for (int traceIndex = 0; traceIndex < ensemble.traceCount(); traceIndex++) {
                    EnsembleTrace trace = ensemble.trace(traceIndex);
                    // Adding the batch start makes the number unique across batches: trace 5 of
                    // the batch that starts at 20000 becomes 20005.
                    BasicDBObject doc = new BasicDBObject(strings[14], startingTraceIndex + traceIndex);
                    doc.append(strings[8], trace.header().getInt(shotIndex));
                    doc.append(strings[5], trace.header().getInt(sourceIndex));

                    if (trace.data().length() != traceFloats.length) {
                        traceFloats = new float[trace.data().length()];
                        traceBytes = ByteBuffer.allocate(Float.BYTES * traceFloats.length);
                    }

                    trace.data().copyToArray(traceFloats);

                    // Copy to byte array
                    for (int sampleIndex = 0; sampleIndex < traceFloats.length; sampleIndex++) {
                        // Absolute puts leave the buffer position untouched, so no rewind is
                        // needed between traces. ByteBuffer's default order is big-endian, so each
                        // sample lands as four big-endian bytes at offset 4 * sampleIndex.
                        traceBytes.putFloat(Float.BYTES * sampleIndex, traceFloats[sampleIndex]);
                        if (stopFlag != 0)
                            return;
                    }

                    // The clone is needed because traceBytes is reused for the next trace. Without
                    // it, every document queued in the bulk operation would point at one array
                    // holding only the last trace's samples.
                    doc.append(strings[39], traceBytes.array().clone());

                    builder.insert(doc);
                    if (stopFlag != 0)
                        return;
                }

                // Nothing reaches the server until execute, so a stop request earlier in a batch
                // leaves that whole batch unwritten, while earlier batches remain.
                builder.execute();
                System.out.println(strings[44] + startingTraceIndex);
                startingTraceIndex += batchSize;
                if (stopFlag != 0)
                    return;
            }

            long endTimeMs = System.currentTimeMillis();
            long elapsedTimeMs = endTimeMs - startTimeMs;
            System.out.println(strings[43] + elapsedTimeMs);

            long startTimeMs2 = System.currentTimeMillis();
            long endTimeMs2 = System.currentTimeMillis();
            long elapsedTimeMs2 = endTimeMs2 - startTimeMs2;
            System.out.println(strings[41] + elapsedTimeMs2);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Rebuilds a database named after AppContext.getDatabaseName passed through
     * Tools_Strings.removeCrap, dropping any existing one first. It then copies the shot table,
     * the receiver table and the trace table into it, in that order. MongoDB creates databases and
     * collections on first insert, so getDatabase after the drop only returns a handle.
     */
    protected void importAllTables() {
        try {
            AppContext appContext = AppContext.instance();

            // Connect to the local database server
            MongoClient mongoClient = new MongoClient(strings[17], 27017);

            // Create a new database
            String databaseName = Tools_Strings.removeCrap(appContext.getDatabaseName(), false);
            dropDatabases(mongoClient, databaseName);
            MongoDatabase mongoDb = mongoClient.getDatabase(databaseName);

            System.out.println(strings[16] + databaseName);

            // Insert tables into database
            insertTable(mongoDb, appContext.shotTable());
            insertTable(mongoDb, appContext.receiverTable());
            insertTraceTable(mongoDb, appContext.dataset().traceTable());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * For each database on the server, prints a blank separator line and then one line per
     * collection. Each line is formatted by strings[26] from the database name, the collection
     * name and the document count narrowed to int.
     */
    protected void listCollectionCounts() {
        try {
            // Connect to the local database server
            MongoClient mongoClient = new MongoClient(strings[17], 27017);

            // Get each database
            for (String databaseName : mongoClient.getDatabaseNames()) {
                // List database
                System.out.println(" ");

                DB mongoDB = mongoClient.getDB(databaseName);
                for (String collectionName : mongoDB.getCollectionNames()) {
                    // List collection
                    DBCollection collection = mongoDB.getCollection(collectionName);
                    String text = String.format(strings[26], databaseName, collectionName, (int) collection.count());
                    System.out.println(text);

                    if (stopFlag != 0)
                        return;
                }

                if (stopFlag != 0)
                    return;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Despite its name, builds a SegyExporter and hands it to AppContext.export, which performs
     * the export.
     */
    protected void openSettings() {
        try {
            SegyExporter exporter = new SegyExporter();
            AppContext.instance().export(exporter);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes the trace table as text to the file strings[10] inside the folder strings[20]. The
     * file gets a header line from strings[21], then one line per trace formatted by strings[11]
     * from the row number and four integer header values. FileWriter replaces any existing file of
     * that name.
     */
    protected void exportTraceCsvOne() {
        try {
            long startTimeMs = System.currentTimeMillis();

            // Open the file
            String folder = strings[20];
            String fileName = folder + "" + strings[10];
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));

            Runtime info = Runtime.getRuntime();

            // Write the header
            writer.write(strings[21]);
            writer.newLine();

            ITraceTable traceTable = AppContext.instance().dataset().traceTable();

            int shotIndex = traceTable.column_indexOfColumn(strings[8]);
            int sourceIndex = traceTable.column_indexOfColumn(strings[5]);
            int streamerIndex = traceTable.column_indexOfColumn(strings[6]);
            int receiverIndex = traceTable.column_indexOfColumn(strings[2]);
            String rowFormat = strings[11];

            for (int rowIndex = 0; rowIndex < traceTable.rowCount(); rowIndex++) {
                String row = String.format(rowFormat,
                        rowIndex,
                        traceTable.getInt(rowIndex, shotIndex),
                        traceTable.getInt(rowIndex, sourceIndex),
                        traceTable.getInt(rowIndex, streamerIndex),
                        traceTable.getInt(rowIndex, receiverIndex));

                writer.write(row);
                if (stopFlag != 0)
                    return;

                // Progress is printed on row 0 and on every 50000th row; at row 50000 of 200000,
                // percentDone is 25.0. Memory is shown in decimal megabytes: heap in use divided
                // by 1000000.
                if (rowIndex % 50000 == 0) {
                    long bytesUsedMb = (info.totalMemory() - info.freeMemory()) / (1000 * 1000);
                    double percentDone = 100.0 * rowIndex / traceTable.rowCount();

                    long endTimeMs = System.currentTimeMillis();
                    long elapsedTimeMs = endTimeMs - startTimeMs;
                    System.out.println(strings[0] + elapsedTimeMs + strings[7] + percentDone + strings[9] + bytesUsedMb);
                }

                writer.newLine();
                // A stop request seen here breaks instead of returning, so the total time is still
                // printed and the writer closed. The check straight after write returns at once
                // instead.
                if (stopFlag != 0)
                    break;
            }

            long endTimeMs = System.currentTimeMillis();
            long elapsedTimeMs = endTimeMs - startTimeMs;
            System.out.println(strings[4] + elapsedTimeMs);

            // Flush and close the file
            writer.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Same export as exportTraceCsvOne, but into the folder strings[3] and with the header
     * strings[1]. A change to the row layout has to be made in both methods.
     */
    protected void exportTraceCsvTwo() {
        try {
            long startTimeMs = System.currentTimeMillis();

            // Open the file
            String folder = strings[3];
            String fileName = folder + "" + strings[10];
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));

            Runtime info = Runtime.getRuntime();

            // Write the header
            writer.write(strings[1]);
            writer.newLine();

            ITraceTable traceTable = AppContext.instance().dataset().traceTable();

            int shotIndex = traceTable.column_indexOfColumn(strings[8]);
            int sourceIndex = traceTable.column_indexOfColumn(strings[5]);
            int streamerIndex = traceTable.column_indexOfColumn(strings[6]);
            int receiverIndex = traceTable.column_indexOfColumn(strings[2]);
            String rowFormat = strings[11];

            for (int rowIndex = 0; rowIndex < traceTable.rowCount(); rowIndex++) {
                String row = String.format(rowFormat,
                        rowIndex,
                        traceTable.getInt(rowIndex, shotIndex),
                        traceTable.getInt(rowIndex, sourceIndex),
                        traceTable.getInt(rowIndex, streamerIndex),
                        traceTable.getInt(rowIndex, receiverIndex));

                writer.write(row);
                if (stopFlag != 0)
                    return;

                if (rowIndex % 50000 == 0) {
                    long bytesUsedMb = (info.totalMemory() - info.freeMemory()) / (1000 * 1000);
                    // Putting 100.0 first makes the whole expression double. rowIndex / rowCount
                    // in integer arithmetic would be 0 for every row.
                    double percentDone = 100.0 * rowIndex / traceTable.rowCount();

                    long endTimeMs = System.currentTimeMillis();
                    long elapsedTimeMs = endTimeMs - startTimeMs;
                    System.out.println(strings[0] + elapsedTimeMs + strings[7] + percentDone + strings[9] + bytesUsedMb);
                }

                writer.newLine();
                if (stopFlag != 0)
                    break;
            }

            long endTimeMs = System.currentTimeMillis();
            long elapsedTimeMs = endTimeMs - startTimeMs;
            System.out.println(strings[4] + elapsedTimeMs);

            // Flush and close the file
            writer.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Copies the trace table into the SQL database strings[46] in the folder strings[3], opened
     * through RuntimeConfig.open. The target is a six-column table named strings[13], with five
     * integer columns and one float column, and two indexes are created before loading. Rows go
     * through one prepared insert in batches. Each flush executes the batch, commits, closes the
     * statement and the connection, and sets a flag so that the next row reopens the database and
     * prepares the statement again.
     */
    protected void exportTracesToSql() {
        try {
            long startTimeMs = System.currentTimeMillis();

            // Open the SQL connection
            int flushRowCount = 50000;
            AppContext context = AppContext.instance();
            String folder = strings[3];
            String databaseName = folder + "" + strings[46];
            DataSource2 database = RuntimeConfig.open(false, databaseName);

            ITraceTable traceTable = context.dataset().traceTable();

            Table_Memory table = new Table_Memory();
            table.setName(strings[13]);

            table.column_append(strings[47], DataType.Int);
            table.column_append(strings[8], DataType.Int);
            table.column_append(strings[45], DataType.Int);
            table.column_append(strings[6], DataType.Int);
            table.column_append(strings[2], DataType.Int);
            table.column_append(strings[48], DataType.Float);

            // Force this data into a SQL database
            database.createTable(table);
            database.createIndex(strings[13], strings[8]);
            database.createIndex(strings[13], strings[45]);

            // With auto-commit off, rows become visible only at the explicit commits below.
            database.connection().setAutoCommit(false);

            int shotIndex = traceTable.column_indexOfColumn(strings[8]);
            int sourceIndex = traceTable.column_indexOfColumn(strings[5]);
            int streamerIndex = traceTable.column_indexOfColumn(strings[6]);
            int receiverIndex = traceTable.column_indexOfColumn(strings[2]);
            int amplitudeIndex = traceTable.column_indexOfColumn(strings[49]);

            String sqlInsert = strings[50];
            // The six parameters set below are bound by position, so their order must match the
            // column order in the insert text of strings[50].
            PreparedStatement statement = database.connection().prepareStatement(sqlInsert);

            int statementRowCount = 0;
            boolean statementJustCreated = false;

            // Loop through the traces
            for (int traceIndex = 0; traceIndex < traceTable.rowCount(); traceIndex++) {

                // Reopening waits for the next row, so no connection is opened after a flush
                // unless another row follows.
                if (statementJustCreated) {
                    statementJustCreated = false;

                    database = RuntimeConfig.open(false, databaseName);
                    statement = database.connection().prepareStatement(sqlInsert);
                }

                statement.setInt(1, traceIndex);
                statement.setInt(2, traceTable.getInt(traceIndex, shotIndex));
                statement.setInt(3, traceTable.getInt(traceIndex, sourceIndex));
                statement.setInt(4, traceTable.getInt(traceIndex, streamerIndex));
                statement.setInt(5, traceTable.getInt(traceIndex, receiverIndex));
                statement.setFloat(6, traceTable.getFloat(traceIndex, amplitudeIndex));

                statement.addBatch();
                statementRowCount++;
                if (stopFlag != 0)
                    break;

                // Flush the batch to the database every so often
                if (traceIndex % (1 + flushRowCount) == 0) {
                    double percentDone = 100.0 * traceIndex / traceTable.rowCount();

                    statement.executeBatch();
                    statement.close();
                    statementJustCreated = true;

                    long endTimeMs = System.currentTimeMillis();
                    long elapsedTimeMs = endTimeMs - startTimeMs;
                    System.out.println(strings[0] + elapsedTimeMs + strings[7] + percentDone);
                    statementRowCount = 0;

                    database.connection().commit();
                    database.connection().close();

                    System.gc();
                }
            }

            // Writes the rows added since the last flush, including when a stop request broke out
            // of the loop. When the last row itself triggered a flush, the count is zero and
            // nothing more is done.
            if (statementRowCount > 0) {
                statement.executeBatch();
                database.connection().commit();
                database.connection().close();
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * actionPerformed: Respond to menu items.
     *
     * @param e the menu event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Each branch compares the event source by identity with one stored item, and the first
        // match runs its job and returns. The job runs synchronously on the thread that delivers
        // the event, which for Swing menus is the event dispatch thread, so the window does not
        // respond until the job ends.
        try {
            AppContext context = AppContext.instance();
            SharedApplicationData.singleton().getComponentManager();

            if (e.getSource() == this.itemExportCsvOne) {
                exportTraceCsvOne();
                return;
            }

            if (e.getSource() == this.itemExportCsvTwo) {
                exportTraceCsvTwo();
                return;
            }

            if (e.getSource() == this.itemExportSql) {
                exportTracesToSql();
                return;
            }

            if (e.getSource() == this.itemRunQueries) {
                runQueryBenchmark();
                return;
            }

            if (e.getSource() == this.itemImportTraces) {
                importTraces();
                return;
            }

            if (e.getSource() == this.itemShowTraceTable) {
                new TraceViewer(context.dataset().traceTable());
                return;
            }

            // Handle the open settings item
            if (e.getSource() == this.itemSegyExport) {
                openSettings();
                return;
            }

            // Handle the list collection item
            if (e.getSource() == this.itemListCollections) {
                listCollectionCounts();
                return;
            }

            if (e.getSource() == this.itemCopyCollections) {
                importAllTables();
                return;
            }
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    // Encoded strings:
    private final static String[] strings = getStrings();

    /**
     * Builds the 51-entry table once, passing each literal through xor. The literal array needs at
     * least 51 entries or the loop throws ArrayIndexOutOfBoundsException, and every index used
     * elsewhere lies between 0 and 50.
     */
    private static String[] getStrings() {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                ""
        };
        String[] str = new String[51];
        for (int p = 0; p < str.length; p++) {
            str[p] = xor(encoded[p]);
        }
        return str;
    }

    // Each character is xored with a key that repeats every five characters
    private static String xor(String enc) {
        // Works on a copy of the characters, so the input String is left unchanged.
        char[] s = enc.toCharArray();
        for (int i = 0; i < s.length; i++) {
            int key;
            // The key depends only on the position modulo 5: index 7 uses the case 2 key, and
            // index 10 wraps back to case 0. Because xor with the same key undoes itself, applying
            // this method twice returns the original text.
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 96;
                    break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        // intern returns the JVM's canonical instance, so equal table entries share one String
        // object.
        return new String(s).intern();
    }
}
