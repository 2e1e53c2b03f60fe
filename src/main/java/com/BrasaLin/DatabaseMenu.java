/*
 * Builds a Swing menu of data-loading, query and export actions and runs the chosen one when an
 * item is picked. The constructor registers this object as the listener of every item, so
 * `actionPerformed` is the single entry point and dispatches by comparing the event source with
 * the item fields. The actions copy the application's shot, receiver and trace tables into a
 * MongoDB server on port 27017, bulk-load trace samples as binary, time equality queries, list
 * collections, or write the trace table to CSV files and to an indexed table reached through
 * `DataSource2`. All labels, host names, field names and formats come from the static `strings`
 * table, and the static `cancelled` flag is read at the start of most actions. Every method
 * catches its own exceptions and hands them to `ExceptionMonitor` instead of passing them to the
 * caller.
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
 * One instance serves as the listener for all of its own items, because `createItem` attaches
 * `this` to each item it builds.
 */
public class DatabaseMenu implements ActionListener {

    /**
     * `strings` is declared further down, but the static initializer has finished before any
     * instance exists, so this label lookup already sees the filled table.
     */
    protected JMenu menu = new JMenu(strings[30]);
    protected JMenuItem importItem;
    protected JMenuItem listItem;
    protected JMenuItem segyExportItem;
    protected JMenuItem bulkLoadItem;
    protected JMenuItem queryItem;
    protected JMenuItem viewItem;
    protected JMenuItem sqlExportItem;
    protected JMenuItem exportAltItem;
    protected JMenuItem exportItem;
    /**
     * Each long-running action copies this flag into a local final at entry, so the checks inside
     * one run all see the value it had when the run began.
     */
    public static boolean cancelled;

    /**
     * Items are added in display order, with separators grouping loading and querying, SEG-Y
     * export, viewing, and the three file exports. An exception is logged and leaves a partly
     * built menu, possibly not yet added to the bar.
     */
    public DatabaseMenu(final JMenuBar menuBar){
        try {

            importItem = createItem(menu, strings[25]);
            listItem = createItem(menu, strings[21]);
            bulkLoadItem = createItem(menu, strings[29]);
            queryItem = createItem(menu, strings[28]);

            menu.addSeparator();

            segyExportItem = createItem(menu, strings[26]);

            menu.addSeparator();

            viewItem = createItem(menu, strings[23]);

            menu.addSeparator();

            sqlExportItem = createItem(menu, strings[27]);
            exportAltItem = createItem(menu, strings[22]);
            exportItem = createItem(menu, strings[24]);

            menuBar.add(menu);

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Returns null when building fails. A null field never equals a real event source, so
     * `actionPerformed` simply never picks that action.
     */
    protected JMenuItem createItem(final JMenu menu, final String label){
        try {
            final JMenuItem item = new JMenuItem(label);
            menu.add(item);
            item.addActionListener(this);
            return item;

        } catch(final Exception e){
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * Dropping the named database makes the next writes start from empty collections. Afterwards
     * every remaining database name is passed to a `DatabaseNameConsumer`.
     */
    protected void resetDatabase(final MongoClient client, final String name){
        try {
            new DatabaseNameConsumer(this);
            client.getDatabase(name).drop();
            client.listDatabaseNames().forEach(new DatabaseNameConsumer(this));

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Turns each table row into one document holding a key field plus one string field per column.
     * All documents are kept in memory and sent in a single `insertMany` after the loop.
     */
    protected void insertTable(final MongoDatabase db, final Table_Abstract table){
        final boolean cancelled = DatabaseMenu.cancelled;
        try {
            final long now = System.currentTimeMillis();
            final MongoCollection<Document> collection = db.getCollection(table.name());
            final List<Document> docs = new ArrayList<>();

            // The key column is found by its name, which is the table's own name followed by
            // `strings[6]`; its integer becomes the first field of each document.
            final int referenceCol = table.column_indexOfColumn(table.name() + strings[6]);
            Document doc;
            Exception thrown0;

            for(int i = 0; i < table.row_count();i++){
                doc = new Document(strings[7], table.getInt(i, referenceCol));

                // If the flag was set when the method started, the loop leaves on the first row,
                // `docs` stays empty and nothing is inserted.
                if(( cancelled )) {
                    break;
                }

                for(int j = 0; j < table.column_count() && !cancelled;j++){
                    try {
                        // Every value is stored through `getString`, whatever the column's type.
                        // Example: a 3-row, 4-column table gives 3 documents of 5 fields each,
                        // unless a column name repeats the key name.
                        doc = doc.append(table.column_name(j), table.getString(i, j));
                        if( cancelled ) {
                            break;
                        }
                    } catch (final Exception e) {
                        // Rethrowing sends the failure to the outer handler. Because insertion
                        // happens only after the loop, a failing cell means no document of this
                        // table is written.
                        thrown0 = e;
                        throw thrown0;
                    }
                }
                if( cancelled ) {
                    break;
                }
                docs.add(doc);
            }
            try {
                // The size check keeps `insertMany` from being called with an empty list, for
                // example when the table has no rows.
                if( docs.size() > 0 ) {
                    collection.insertMany(docs);
                }
            } catch (final Exception e) {
                thrown0 = e;
                throw thrown0;
            }

            // Elapsed milliseconds cover building the documents and the single insert.
            final long duration = System.currentTimeMillis() - now;
            System.out.println(strings[5] + duration);

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes one small document per trace row into collection `strings[3]`, flushing in batches,
     * and then builds indexes. The key field holds the row index `i` as a long, and the four
     * integers are read from the columns named `strings[20]`, `[16]`, `[9]` and `[10]`.
     */
    protected void insertSamples(final MongoDatabase db, final ITraceTable dataSet){
        final boolean cancelled = DatabaseMenu.cancelled;
        try {
            final long pass = System.currentTimeMillis();
            final MongoCollection<Document> collection = db.getCollection(strings[3]);

            // `batchTime` restarts after each flush, so every printed figure is the time for one
            // batch alone.
            long batchTime = System.currentTimeMillis();

            final int iCol = dataSet.column_indexOfColumn(strings[20]);
            final int ilCol = dataSet.column_indexOfColumn(strings[16]);
            final int xCol = dataSet.column_indexOfColumn(strings[9]);
            final int yCol = dataSet.column_indexOfColumn(strings[10]);

            final List<Document> list = new ArrayList<>();

            Document doc;
            Exception thrown0;

            for(long i = 0; i < dataSet.rowCount();i++){
                doc = new Document(strings[7], i)
                        .append("", dataSet.getInt(i, iCol))
                        .append("", dataSet.getInt(i, ilCol))
                        .append("", dataSet.getInt(i, xCol))
                        .append("", dataSet.getInt(i, yCol));

                try {
                    list.add(doc);
                    if( cancelled ) {
                        break;
                    }

                    try {
                        // A flush happens when the pending list reaches 50001 documents. Example:
                        // 120000 rows flush 50001 documents at row 50000, 50001 at row 100001, and
                        // the remaining 19998 after the loop.
                        if( list.size() > 50000 ) {
                            collection.insertMany(list);
                            list.clear();
                            System.out.println(strings[32] + (System.currentTimeMillis() - batchTime));
                            batchTime = System.currentTimeMillis();
                        }
                    } catch (final Exception e) {
                        thrown0 = e;
                        throw thrown0;
                    }
                } catch (final Exception e) {
                    thrown0 = e;
                    throw thrown0;
                }
            }
            try {
                // When cancelled, the one document added before the break is discarded instead of
                // inserted, and the timing line is still printed. Otherwise any remainder is
                // inserted here.
                if( cancelled || list.size() > 0 ) {
                    if( !cancelled ) {
                        collection.insertMany(list);
                    }
                    list.clear();
                    System.out.println(strings[32] + (System.currentTimeMillis() - batchTime));
                    batchTime = System.currentTimeMillis();
                }
            } catch (final Exception e) {
                thrown0 = e;
                throw thrown0;
            }

            // The total covers all batches but not the index builds that follow.
            final long duration = System.currentTimeMillis() - pass;
            System.out.println(strings[31] + duration);

            // Indexes are created after all documents exist. Each call times itself and logs its
            // own failure, so the second index is still attempted if the first fails.
            createIndex(collection, "");
            createIndex(collection, "");

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Builds an ascending single-field index (the value 1 means ascending in MongoDB) and prints
     * how long the build took.
     */
    protected void createIndex(final MongoCollection<Document> collection, final String field){
        try {
            final long thePast = System.currentTimeMillis();

            collection.createIndex(new Document(field, 1));

            final long theDuration = System.currentTimeMillis() - thePast;
            System.out.println(strings[42] + theDuration);

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Times equality lookups on collection `strings[3]` through the legacy `DB`/`DBCollection`
     * API. Two passes query the same values.
     */
    protected void runQueries(){
        final boolean cancelled = DatabaseMenu.cancelled;
        try {
            final AppContext ac = AppContext.instance();

            final MongoClient client = new MongoClient(strings[4], 27017);
            final DB db = client.getDB(ac.getDatabaseName());
            final DBCollection collection = db.getCollection(strings[3]);
            DBCursor cursor;
            long now;
            long duration;
            int count;
            // The second pass normally starts at 1000 as well, so it repeats the first pass's ten
            // lookups and its times show the cost of running them again.
            int secondStart = 1000;

            // Values 1000, 1300, …, 3700 give ten queries per pass, since 3700 + 300 reaches the
            // bound of 4000.
            for(int i = 1000;i < 4000;i += 300){
                now = System.currentTimeMillis();
                cursor = collection.find(new BasicDBObject("",i));

                if( cancelled ) {
                    secondStart = 0;
                    break;
                }

                // `find` returns a lazy cursor, so the measured time includes walking every match.
                // The loop also yields `count`, the number of documents that matched.
                for(count = 0;cursor.hasNext();count++){
                    cursor.next();
                }
                duration = System.currentTimeMillis() - now;
                System.out.println(strings[1] + duration + strings[0] + count);
            }

            for(int i = secondStart;i < 4000;i += 300){
                now = System.currentTimeMillis();
                cursor = collection.find(new BasicDBObject("",i));

                if( cancelled ) {
                    break;
                }

                for(count = 0;cursor.hasNext();count++){
                    cursor.next();
                }
                duration = System.currentTimeMillis() - now;
                System.out.println(strings[2] + duration + strings[0] + count);
            }

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Reloads database `strings[48]` from the trace data in pages of 10000 traces. Each page
     * becomes one unordered bulk write, with one document per trace holding its global row number,
     * two header integers and the sample values as bytes.
     */
    protected void runBulkLoad(){
        final boolean cancelled = DatabaseMenu.cancelled;
        try {
            final long time = System.currentTimeMillis();
            final AppContext context = AppContext.instance();
            // The total row count bounds the paging. Example: 25000 rows load pages starting at 0,
            // 10000 and 20000, and the loop stops once `start` reaches 30000.
            final long setSize = context.dataset().traceTable().rowCount();
            long start = 0L;
            final int groupSize = 10000;
            final MongoClient client = new MongoClient(strings[4], 27017);
            resetDatabase(client, strings[48]);

            final DBCollection collection = client.getDB(strings[48]).getCollection(strings[44]);

            final Ensemble recordSet = new Ensemble();

            BasicDBObject doc;
            EnsembleTrace ensembleTrace;

            int n;
            int sample;

            ByteBuffer buffer = null;
            float[] floats = new float[3];

            while(start < setSize){

                // The ensemble object is reused for every page, so its traces are cleared before
                // the next page is loaded into it.
                recordSet.clearTraces(false);

                System.gc();
                System.gc();

                context.loadEnsemble(recordSet, start, groupSize, true);

                // Header column positions are looked up after every load, from the dictionary of
                // the ensemble just filled.
                final int iCol = recordSet.dictionary().getEntryIndex(strings[46],strings[20]);
                final int ilCol = recordSet.dictionary().getEntryIndex(strings[47],strings[16]);

                final BulkWriteOperation operation = collection.initializeUnorderedBulkOperation();

                // Returning here skips `execute` for this page and prints no totals.
                if( cancelled ) {
                    return;
                }

                recordLoop:
                for(int i = 0;i < recordSet.traceCount();i++){

                    ensembleTrace = recordSet.trace(i);

                    // `start + i` turns the index within the page into a row number across the
                    // whole data set. Example: trace 7 of the page at 20000 gets 20007.
                    doc = new BasicDBObject(strings[7], start + i);
                    try {
                        doc.append(strings[20], ensembleTrace.header().getInt(iCol));
                        doc.append(strings[16], ensembleTrace.header().getInt(ilCol));

                    } catch (final Exception e) {
                        throw e;
                    }

                    if(!cancelled){
                        // the buffer is still unallocated before the first record
                        if((sample = ensembleTrace.data().length()) != floats.length || buffer == null) {
                            // The buffer uses 4 bytes per float. Example: a 1500-sample trace
                            // needs a 6000-byte buffer.
                            buffer = ByteBuffer.allocate((floats = new float[ensembleTrace.data().length()]).length * 4);
                        }
                        ensembleTrace.data().copyToArray(floats);
                        sample = 0;
                        for(n = floats.length;sample < n;sample++){
                            try {
                                // The absolute `putFloat` writes at byte `sample * 4` without
                                // moving the buffer's position, so the buffer can be refilled for
                                // the next trace without a reset. The default byte order is
                                // big-endian.
                                buffer.putFloat(sample * 4, floats[sample]);
                                if( cancelled ) {
                                    break recordLoop;
                                }
                            } catch (final Exception e) {
                                throw e;
                            }
                        }
                    }

                    // each document needs its own copy, the buffer is reused for the next record
                    doc.append(strings[43], buffer.array().clone());

                    operation.insert(doc);
                    if( cancelled ) {
                        break recordLoop;
                    }
                }
                // One round trip sends the whole page. In an unordered bulk write the server may
                // apply the inserts in any order.
                operation.execute();
                System.out.println(strings[45] + start);
                // `start` advances by the full group size, whatever number of traces the page
                // actually held.
                start += groupSize;

                if( cancelled ) {
                    break;
                }
            }

            // The total time covers every page, including loading and garbage collection.
            final long totalDuration = System.currentTimeMillis() - time;
            System.out.println(strings[50] + totalDuration);

            final long secondTime = System.currentTimeMillis();
            final long duration = System.currentTimeMillis() - secondTime;
            System.out.println(strings[49] + duration);

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Rebuilds one database, named after the application's database name as cleaned by
     * `Tools_Strings.removeCrap`. The order is drop, then shot table, receiver table and trace
     * samples, so a rerun does not add to old collections.
     */
    protected void importDatabase(){
        try {
            final AppContext appContext = AppContext.instance();

            final MongoClient client = new MongoClient(strings[4], 27017);
            final String name = Tools_Strings.removeCrap(appContext.getDatabaseName(), false);

            resetDatabase(client, name);

            final MongoDatabase db = client.getDatabase(name);
            System.out.println(strings[33] + name);

            // Each insert step logs its own failures. A failing table therefore does not stop the
            // tables after it.
            insertTable(db, appContext.shotTable());
            insertTable(db, appContext.receiverTable());
            insertSamples(db, appContext.dataset().traceTable());

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Prints one line per collection, giving its database name, its name and its document count,
     * with a blank line before each database.
     */
    protected void listCollections(){
        final boolean cancelled = DatabaseMenu.cancelled;
        try {
            final MongoClient client = new MongoClient(strings[4], 27017);

            outerLoop:
            for(String databaseName : client.getDatabaseNames()){
                System.out.println(" ");

                final DB database = client.getDB(databaseName);

                if( cancelled ) {
                    break;
                }

                for(String collectionName : database.getCollectionNames()){
                    final DBCollection collection = database.getCollection(collectionName);
                    final String line = String.format(strings[8],databaseName,collectionName,(int)collection.count());
                    System.out.println(line);

                    if(cancelled) {
                        break outerLoop;
                    }
                }

                if( cancelled ) {
                    break;
                }
            }

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Builds a `SegyExporter` and passes it to the application context, which performs the export.
     */
    protected void applyConfig(){
        try {
            final SegyExporter sgy = new SegyExporter();
            AppContext.instance().export(sgy);

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes the trace table to file `strings[13]` under directory `strings[18]`. The file gets a
     * header line and then one line per row, formatted by `strings[11]` from the row index and
     * four integer columns.
     */
    protected void exportCsv(){
        final boolean cancelled = DatabaseMenu.cancelled;
        try {
            long now = System.currentTimeMillis();

            final String path = strings[18];
            final String file = path + "" + strings[13];

            // The writer is closed only after the last row is written.
            final BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            final Runtime runTime = Runtime.getRuntime();
            String output = strings[15];
            writer.write(output);
            writer.newLine();

            final ITraceTable dataSet = AppContext.instance().dataset().traceTable();

            final int iCol = dataSet.column_indexOfColumn(strings[20]);
            final int ilCol = dataSet.column_indexOfColumn(strings[16]);
            final int xCol = dataSet.column_indexOfColumn(strings[9]);
            final int yCol = dataSet.column_indexOfColumn(strings[10]);
            Exception thrown0;

            output = strings[11];
            long memory;
            double progress;
            long duration;
            for(int i = 0;i < dataSet.rowCount();i++){
                final String item = String.format(output, i, dataSet.getInt(i, iCol),
                            dataSet.getInt(i, ilCol), dataSet.getInt(i, xCol),
                            dataSet.getInt(i, yCol));

                try {
                    writer.write(item);
                    if( cancelled ) {
                        return;
                    }

                    try {
                        if( !cancelled ) {
                            // A progress line is printed every 50000 rows, starting with row 0.
                            // Memory is reported in units of 1,000,000 bytes. Example: row 100000
                            // of 400000 reports 25.0 percent.
                            if (( i % 50000 == 0 )) {
                                memory = ( runTime.totalMemory() - runTime.freeMemory() ) / 1000000L;
                                progress = 100.0 * i / dataSet.rowCount();
                                duration = System.currentTimeMillis() - now;
                                System.out.println(strings[19] + duration + strings[17] +
                                        progress + strings[14] + memory);
                            }
                            // The newline is written after each row, so the file ends with a line
                            // break.
                            writer.newLine();
                        }
                    } catch (final Exception e) {
                        thrown0 = e;
                        throw thrown0;
                    }
                } catch (final Exception e) {
                    thrown0 = e;
                    throw thrown0;
                }
            }
            // `now` is reused to hold the elapsed time for the final report.
            now = System.currentTimeMillis() - now;
            System.out.println(strings[12] + now);

            writer.close();

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Behaves the same as `exportCsv`, but writes under directory `strings[34]` and starts the
     * file with header `strings[35]`. Rows use the same `strings[11]` format and the same file
     * name.
     */
    protected void exportCsvAlt(){
        final boolean cancelled = DatabaseMenu.cancelled;
        try {
            long now = System.currentTimeMillis();

            final String path = strings[34];
            final String file = path + "" + strings[13];

            final BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            final Runtime runTime = Runtime.getRuntime();
            String out = strings[35];
            writer.write(out);
            writer.newLine();

            final ITraceTable dataSet = AppContext.instance().dataset().traceTable();

            final int iCol = dataSet.column_indexOfColumn(strings[20]);
            final int ilCol = dataSet.column_indexOfColumn(strings[16]);
            final int xCol = dataSet.column_indexOfColumn(strings[9]);
            final int yCol = dataSet.column_indexOfColumn(strings[10]);
            Exception thrown0;

            out = strings[11];
            long memory;
            double progress;
            long duration;
            for(int i = 0;i < dataSet.rowCount();i++){
                final String item = String.format(out, i, dataSet.getInt(i, iCol),
                        dataSet.getInt(i, ilCol), dataSet.getInt(i, xCol),
                        dataSet.getInt(i, yCol));

                try {
                    writer.write(item);
                    if( cancelled ) {
                        return;
                    }

                    try {
                        if( !cancelled ) {
                            if (( i % 50000 == 0 )) {
                                memory = ( runTime.totalMemory() - runTime.freeMemory() ) / 1000000L;
                                progress = 100.0 * i / dataSet.rowCount();
                                duration = System.currentTimeMillis() - now;
                                System.out.println(strings[19] + duration + strings[17] +
                                        progress + strings[14] + memory);
                            }
                            writer.newLine();
                        }
                    } catch (final Exception e) {
                        thrown0 = e;
                        throw thrown0;
                    }
                } catch (final Exception e) {
                    thrown0 = e;
                    throw thrown0;
                }
            }
            now = System.currentTimeMillis() - now;
            System.out.println(strings[12] + now);

            writer.close();

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Copies the trace table into table `strings[3]` of the data source opened at `strings[34]`
     * plus `strings[40]`. Rows go through a prepared statement in batches, each batch committed on
     * its own connection.
     */
    protected void exportSql(){
        final boolean cancelled = DatabaseMenu.cancelled;
        try {
            long start = System.currentTimeMillis();

            final AppContext ac = AppContext.instance();

            final String path = strings[34];
            final String file = path + "" + strings[40];

            DataSource2 dataSource = RuntimeConfig.open(false, file);
            final ITraceTable dataSet = ac.dataset().traceTable();

            // The schema has five integer columns and one float column. The six statement
            // parameters below are bound in this same order: row index, four integers, then the
            // float.
            final Table_Memory traceHeaderSchema = new Table_Memory();
            traceHeaderSchema.setName(strings[3]);
            traceHeaderSchema.column_append(strings[37], DataType.Int);
            traceHeaderSchema.column_append(strings[20], DataType.Int);
            traceHeaderSchema.column_append(strings[41], DataType.Int);
            traceHeaderSchema.column_append(strings[9], DataType.Int);
            traceHeaderSchema.column_append(strings[10], DataType.Int);
            traceHeaderSchema.column_append(strings[36], DataType.Float);

            // The table and both indexes are created before any row is inserted, so every insert
            // also updates the indexes.
            dataSource.createTable(traceHeaderSchema);

            dataSource.createIndex(strings[3],strings[20]);
            dataSource.createIndex(strings[3],strings[41]);

            // Auto-commit is turned off so that rows are only made permanent by the explicit
            // commits below.
            dataSource.connection().setAutoCommit(false);
            String output = strings[39];
            PreparedStatement statement = dataSource.connection().prepareStatement(output);

            final int idCol = dataSet.column_indexOfColumn(strings[20]);
            final int ilnCol = dataSet.column_indexOfColumn(strings[16]);
            final int xcCol = dataSet.column_indexOfColumn(strings[9]);
            final int ycCol = dataSet.column_indexOfColumn(strings[10]);
            final int valCol = dataSet.column_indexOfColumn(strings[38]);

            boolean committed = false;
            long duration;
            double progress;
            int batchCount = 0;

            for(int i = 0;i < dataSet.rowCount() && !cancelled;i++){
                // A flush closes the statement and the connection. The next row therefore opens a
                // new data source and prepares the statement again before binding.
                if(committed){
                    committed = false;
                    dataSource = RuntimeConfig.open(false, file);
                    statement = dataSource.connection().prepareStatement(output);
                }
                try {
                    statement.setInt(1, i);
                    statement.setInt(2, dataSet.getInt(i, idCol));
                    statement.setInt(3, dataSet.getInt(i, ilnCol));
                    statement.setInt(4, dataSet.getInt(i, xcCol));
                    statement.setInt(5, dataSet.getInt(i, ycCol));
                    statement.setFloat(6, dataSet.getFloat((long) i, valCol));
                    statement.addBatch();
                    batchCount++;
                    if( cancelled ) {
                        break;
                    }

                    try {
                        // A flush happens when `i % 50001 == 0`, which includes row 0. Example:
                        // 120000 rows flush 1 row at 0, 50001 rows at 50001, 50001 rows at 100002,
                        // and the last 19997 rows after the loop.
                        if(( i % 50001 != 0 )){
                            continue;
                        }
                        progress = 100.0 * i / dataSet.rowCount();
                        statement.executeBatch();
                        statement.close();
                        committed = true;
                        duration = System.currentTimeMillis() - start;
                        System.out.println(strings[19] + duration + strings[17] + progress);
                        batchCount = 0;
                        dataSource.connection().commit();
                        dataSource.connection().close();
                        System.gc();
                    } catch (Exception e) {
                        throw e;
                    }
                } catch (final Exception e) {
                    throw e;
                }
            }
            try {
                // If the last row itself triggered a flush, `batchCount` is 0 and the connection
                // is already closed, so nothing more is done here.
                if(batchCount > 0){
                    statement.executeBatch();
                    dataSource.connection().commit();
                    dataSource.connection().close();
                }
            } catch (Exception e) {
                throw e;
            }

        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Runs the chosen action synchronously inside this call. Every branch except import is skipped
     * when the flag was set at entry. Each matched branch returns, so at most one action runs per
     * event.
     */
    @Override
    public void actionPerformed(final ActionEvent event){
        final boolean cancelled = DatabaseMenu.cancelled;
        try {
            final AppContext appContext = AppContext.instance();
            SharedApplicationData.singleton().getComponentManager();
            try {
                if( event.getSource() == exportItem && !cancelled ) {
                    exportCsv();
                    return;
                } else if( event.getSource() == exportAltItem && !cancelled ) {
                    exportCsvAlt();
                    return;
                } else if( event.getSource() == sqlExportItem && !cancelled ) {
                    exportSql();
                    return;
                } else if( event.getSource() == queryItem && !cancelled ) {
                    runQueries();
                    return;
                } else if( event.getSource() == bulkLoadItem && !cancelled ) {
                    runBulkLoad();
                    return;
                } else if( event.getSource() == viewItem && !cancelled ) {
                    // Opens a `TraceViewer` on the current trace table.
                    new TraceViewer(appContext.dataset().traceTable());
                    return;
                } else if( event.getSource() == segyExportItem && !cancelled ) {
                    applyConfig();
                    return;
                } else if( event.getSource() == listItem && !cancelled ) {
                    listCollections();
                    return;
                }
            } catch (final Exception e) {
                throw e;
            }

            // Import is checked last and without the cancel flag, so it runs even when `cancelled`
            // is set.
            if(event.getSource() == importItem) {
                importDatabase();
            }
        } catch(final Exception e){
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Filled once in the static initializer. Its positions are used across the class for labels,
     * host names, field names, file paths and format patterns.
     */
    private static final String[] strings;

    // Decodes the string table with a repeating five-character XOR key.
    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            ""
        };
        // Results go into a separate array, and the field is assigned only after every entry has
        // been converted.
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] charArray = encoded[index].toCharArray();
            for (int n = 0; n < charArray.length; n++) {
                final char key;
                // The key character depends only on the position within the entry, taken modulo 5,
                // and restarts at position 0 for each entry. Example: positions 0, 5 and 10 all
                // use `'$'`.
                switch (n % 5) {
                    case 0: {
                        key = '$';
                        break;
                    }
                    case 1: {
                        key = 'm';
                        break;
                    }
                    case 2: {
                        key = '#';
                        break;
                    }
                    case 3: {
                        key = '\b';
                        break;
                    }
                    default: {
                        key = '\f';
                        break;
                    }
                }
                // XOR on a `char` keeps the result a 16-bit character. Applying the same key twice
                // gives back the input character.
                charArray[n] = (char)(charArray[n] ^ key);
            }
            // Interning makes equal results share one `String` instance.
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
