/*
 * Adds a Swing menu of trace-database tools to a menu bar and runs the chosen tool when one of its
 * items fires. The constructor builds every item through createMenuItem, which registers this
 * object as the listener, so actionPerformed can pick a tool by comparing the event source with
 * the stored item fields. The tools read the current project through AppContext. Some copy shot,
 * receiver and trace tables or trace samples into a MongoDB server, some time queries or list what
 * the server holds, and others write the trace table to a text file or an SQL table or hand off to
 * a SegyExporter. Each tool runs to completion inside actionPerformed, reads the shared abortFlag
 * once at entry, and logs exceptions to ExceptionMonitor instead of throwing them, with labels,
 * hosts, names and formats all taken from the strings table built in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Acts as the single ActionListener for all of its own items; the items are kept in fields so
 * actionPerformed can tell them apart by reference.
 */
public class TraceDbMenu implements java.awt.event.ActionListener
{
    /**
     * Instance field initializers run only after the static initializer has finished, so strings
     * is already filled here even though it is declared at the bottom of the class.
     */
    protected javax.swing.JMenu  menu  = new javax.swing.JMenu(strings[41]);
    //
    protected javax.swing.JMenuItem listDatabasesItem;
    protected javax.swing.JMenuItem exportToMongoItem;
    protected javax.swing.JMenuItem importTracesItem;
    //
    protected javax.swing.JMenuItem benchmarkItem;
    //
    protected javax.swing.JMenuItem exportSegyItem;
    //
    protected javax.swing.JMenuItem openViewerItem;

    protected javax.swing.JMenuItem exportSqlItem;
    protected javax.swing.JMenuItem exportTextAltItem;
    protected javax.swing.JMenuItem exportTextItem;


    /**
     * Shared by every instance. Each tool copies it into a local at entry, so a tool started while
     * it is true runs none of its loop iterations, and a change made while a tool is running does
     * not reach that tool.
     */
    public static boolean abortFlag;


    public TraceDbMenu(javax.swing.JMenuBar menuBar)
    {
        // Items are created in display order, with separators between the groups. If any step
        // throws, the remaining items are skipped and the menu is never added to the bar; the
        // exception is only logged.
        try
        {
            exportToMongoItem = createMenuItem(menu, strings[35]);
            listDatabasesItem = createMenuItem(menu, strings[32]);
            importTracesItem = createMenuItem(menu, strings[34]);
            benchmarkItem = createMenuItem(menu, strings[38]);
            menu.addSeparator();
            exportSegyItem = createMenuItem(menu, strings[37]);
            menu.addSeparator();
            openViewerItem = createMenuItem(menu, strings[40]);
            menu.addSeparator();
            exportSqlItem = createMenuItem(menu, strings[36]);
            exportTextAltItem = createMenuItem(menu, strings[33]);
            exportTextItem = createMenuItem(menu, strings[39]);
            menuBar.add(menu);
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
    

    /**
     * Returns null when creation fails; a null field never equals an event source in
     * actionPerformed, so that tool then has no item that can trigger it.
     */
    protected javax.swing.JMenuItem createMenuItem(javax.swing.JMenu menu, String name)
    {
        javax.swing.JMenuItem retObj = null;

        try
        {
            retObj = new javax.swing.JMenuItem(name);
            menu.add(retObj);
            // Registering this object is what routes the item's clicks into actionPerformed.
            retObj.addActionListener(this);
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
            retObj = null;
        }

        return retObj;
    }


    /**
     * Drops the named database on the server and then walks the server's database names, passing
     * each one to a DatabaseCallback. Both callers run this before opening the database they fill,
     * so their inserts go into a freshly emptied database.
     */
    protected void recreateDatabase(com.mongodb.MongoClient client, String dbName)
    {
        try
        {
            new PrintingCallback(this);
            client.getDatabase(dbName).drop();
            client.listDatabaseNames().forEach(new DatabaseCallback(this));
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    /**
     * Copies one in-memory table into a collection named after the table, one document per row.
     * The row's uid, read as an int from the column whose name is the table name plus strings[7],
     * becomes the strings[5] field. Every column, the uid column included, is then appended under
     * its own name as a string. All documents are built in memory and sent with a single
     * insertMany, so memory use grows with the row count.
     */
    protected void insertTable(com.mongodb.client.MongoDatabase db, com.SoldeBex.Data.Table_Abstract table)
    {
        boolean aborted = abortFlag;

        try
        {
            long                                 startTime = System.currentTimeMillis();
            com.mongodb.client.MongoCollection   coll      = db.getCollection(table.name());
            org.bson.Document                    rowDoc;
            java.util.List<org.bson.Document>    docs      = new ArrayList<org.bson.Document>();


            int uidCol;
            uidCol = table.column_indexOfColumn(table.name() + strings[7]);

            for (int rowIdx = 0; rowIdx < table.row_count() && !aborted; rowIdx++)
            {
                int uidVal = table.getInt(rowIdx, uidCol);

                rowDoc = new org.bson.Document(strings[5], uidVal);

                for (int col = 0; col < table.column_count() && !aborted; col++)
                    rowDoc = rowDoc.append(table.column_name(col), table.getString(rowIdx, col));

                docs.add(rowDoc);
            }

            // Sends nothing when the table has no rows or the run was aborted at entry, so
            // insertMany is never given an empty list.
            if (!aborted && docs.size() > 0)
                coll.insertMany(docs);

            long endTime = System.currentTimeMillis();
            System.out.println(strings[6] + (endTime - startTime));
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    
    /**
     * Writes the trace table into the collection strings[4], one document per row, with the row
     * index as the strings[5] field followed by four integer values read from columns looked up by
     * name. Documents are sent in chunks, and the elapsed time is printed for each chunk and for
     * the whole run; index creation follows the inserts.
     */
    protected void insertTraceTable(com.mongodb.client.MongoDatabase db, com.SoldeBex.Data.TraceTable.Huge.ITraceTable table)
    {
        boolean aborted = abortFlag;

        try
        {
            long                                 startTime = System.currentTimeMillis();
            com.mongodb.client.MongoCollection   coll      = db.getCollection(strings[4]);
            org.bson.Document                    rowDoc;

            long measFrom = System.currentTimeMillis();
            int siCol  = table.column_indexOfColumn(strings[13]);
            int rrCol  = table.column_indexOfColumn(strings[11]);
            int offCol = table.column_indexOfColumn(strings[12]);
            int dtCol  = table.column_indexOfColumn(strings[10]);

            java.util.List<org.bson.Document>    docs = new ArrayList<org.bson.Document>();

            for (long rowIdx = 0; rowIdx < table.rowCount() && !aborted; rowIdx++)
            {
                rowDoc = new org.bson.Document(strings[5],  rowIdx)
                            .append("", table.getInt(rowIdx, siCol))
                            .append("", table.getInt(rowIdx, rrCol))
                            .append("", table.getInt(rowIdx, offCol))
                            .append("", table.getInt(rowIdx, dtCol));

                docs.add(rowDoc);

                // A chunk is sent once it holds more than 50000 documents, so full chunks hold
                // 50001. With 120000 rows, two chunks of 50001 go out here and the remaining 19998
                // go out after the loop.
                if (docs.size() > 50000)
                {
                    coll.insertMany(docs);
                    // Clearing the list after each insert keeps at most one chunk of documents in
                    // memory.
                    docs.clear();

                    long measTo = System.currentTimeMillis();

                    System.out.println(strings[9] + (measTo - measFrom));
                    // Restarting the chunk timer after the print means each printed time covers
                    // building and sending one chunk.
                    measFrom = System.currentTimeMillis();
                }
            }

            // Sends the partial final chunk. It is skipped when the row count is an exact multiple
            // of 50001, because the list is then already empty.
            if (!aborted && docs.size() > 0)
            {
                coll.insertMany(docs);
                docs.clear();

                long measTo = System.currentTimeMillis();

                System.out.println(strings[9] + (measTo - measFrom));
            }

            long endTime = System.currentTimeMillis();
            System.out.println(strings[8] + (endTime - startTime));

            // Indexes are created only after every document is in the collection, so the inserts
            // above do not maintain them.
            createIndex(coll, "");
            createIndex(coll, "");
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    /**
     * Builds an ascending single-field index (the 1 in the key document) and prints how long the
     * call took. A failure is logged here and does not stop the caller.
     */
    protected void createIndex(com.mongodb.client.MongoCollection<org.bson.Document> coll, String indexField)
    {
        try
        {
            long startTime = System.currentTimeMillis();

            coll.createIndex(new org.bson.Document(indexField, 1));

            long endTime = System.currentTimeMillis();

            System.out.println(strings[30] + (endTime - startTime));
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
    

    /**
     * Times a series of equality queries against collection strings[4] in the project database on
     * host strings[1], port 27017 (MongoDB's default), using the legacy DB and DBCollection API.
     * Each query's cursor is drained and its documents are counted, so the printed time includes
     * fetching every match.
     */
    protected void runQueryBenchmark()
    {
        boolean aborted = abortFlag;

        try
        {
            AppContext ac = AppContext.instance();

            com.mongodb.DB                  db     = new com.mongodb.MongoClient(strings[1], 27017).getDB(ac.Db());
            com.mongodb.DBCollection        coll   = db.getCollection(strings[4]);
            com.mongodb.DBCursor            cursor;
            com.mongodb.BasicDBObject       query;
            long                            totTime;
            int                             avgUid = 1000;

            // The query value steps through 1000, 1300, ..., 3700, which gives ten queries; 4000
            // itself is never used.
            for (int count = 1000; count < 4000 && !aborted; count += 300)
            {
                totTime = System.currentTimeMillis();
                query = new com.mongodb.BasicDBObject("", count);
                cursor = coll.find(query);

                int loops = 0;

                // Pulling every document with next() makes the driver fetch all result batches, so
                // the time covers full retrieval and not just opening the cursor.
                while (cursor.hasNext() && !aborted)
                {
                    cursor.next();
                    loops++;
                }

                totTime = System.currentTimeMillis() - totTime;
                System.out.println(strings[2] + totTime + strings[3] + loops);
            }
            
            // Because avgUid is 1000, this second pass issues the same ten query values as the
            // first and differs only in labelling its lines with strings[0].
            for (int count = avgUid; count < 4000 && !aborted; count += 300)
            {
                totTime = System.currentTimeMillis();
                query = new com.mongodb.BasicDBObject("", count);
                cursor = coll.find(query);

                int loops = 0;

                while (cursor.hasNext() && !aborted)
                {
                    cursor.next();
                    loops++;
                }

                totTime = System.currentTimeMillis() - totTime;
                System.out.println(strings[0] + totTime + strings[3] + loops);
            }    
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    /**
     * Copies trace headers and samples from the project into database strings[18], collection
     * strings[14], after emptying that database. Traces are loaded in batches of 10000 into one
     * reused Ensemble and written with one unordered bulk insert per batch, so only one batch is
     * held at a time. Each document carries the global trace index, two header ints and the
     * samples as raw bytes.
     */
    protected void importTraceData()
    {
        boolean aborted    = abortFlag;

        try
        {
            long       startTime = System.currentTimeMillis();
            AppContext ac        = AppContext.instance();
            long       numTraces = ac.geometry().traceTable().rowCount();
            long       startUid  = 0;
            int        batchSize = 10000;

            com.mongodb.MongoClient              mc   = new com.mongodb.MongoClient(strings[1], 27017);
            com.mongodb.BulkWriteOperation       bulk;

            recreateDatabase(mc, strings[18]);

            com.mongodb.DBCollection             coll = mc.getDB(strings[18]).getCollection(strings[14]);

            Ensemble       ens      = new Ensemble();
            int            siCol;
            int            rrCol;
            ByteBuffer     buf      = null;
            float[]        vals     = new float[3];

            // startUid advances by the full batchSize each pass. With 25000 traces the batches
            // start at 0, 10000 and 20000, and the last one asks for more traces than remain.
            while (startUid < numTraces && !aborted)
            {
                ens.clearTraces(false);
                System.gc();
                System.gc();
                ac.loadTraces(ens, startUid, batchSize, true);
                // Header entry positions are looked up again after every load, so they come from
                // the dictionary of the traces just loaded.
                siCol = ens.dictionary().getEntryIndex(strings[16], strings[13]);
                rrCol = ens.dictionary().getEntryIndex(strings[20], strings[11]);
                // An unordered bulk lets the server apply the inserts in any order and carry on
                // past individual failures.
                bulk = coll.initializeUnorderedBulkOperation();

                for (int trcIdx = 0; trcIdx < ens.traceCount() && !aborted; trcIdx++)
                {
                    EnsembleTrace   trc    = ens.trace(trcIdx);
                    // The id is the batch start plus the position within the batch, so ids run on
                    // across batches. For example, trace 5 of the batch starting at 20000 gets
                    // 20005.
                    com.mongodb.BasicDBObject  docRow = new com.mongodb.BasicDBObject(strings[5], startUid + trcIdx);

                    docRow.append(strings[13], trc.header().getInt(siCol));
                    docRow.append(strings[11], trc.header().getInt(rrCol));

                    // The sample array and its byte buffer are reallocated only when a trace's
                    // length differs from the previous one, so consecutive traces of equal length
                    // reuse both.
                    if (trc.data().length() != vals.length)
                    {
                        vals      = new float[trc.data().length()];
                        // Four bytes per float sample.
                        buf       = ByteBuffer.allocate(vals.length * 4);
                    }

                    trc.data().copyToArray(vals);

                    // Absolute putFloat writes at byte offset 4*index without moving the buffer
                    // position, so the buffer can be refilled for each trace without rewinding.
                    // ByteBuffer's default order is big-endian, so samples are stored big-endian.
                    for (int valIdx = 0; valIdx < vals.length && !aborted; valIdx++)
                        buf.putFloat(4 * valIdx, vals[valIdx]);

                    // The backing array is reused by the next trace of the same length, so it is
                    // cloned to give each document its own bytes before they are overwritten.
                    docRow.append(strings[21], buf.array().clone());

                    bulk.insert(docRow);
                }

                // One execute per batch sends all of that batch's inserts together.
                bulk.execute();
                System.out.println(strings[15] + startUid);
                startUid += batchSize;
            }

            long endTime = System.currentTimeMillis();
            System.out.println(strings[17] + (endTime - startTime));

            startTime = System.currentTimeMillis();
            endTime = System.currentTimeMillis();
            System.out.println(strings[19] + (endTime - startTime));
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    /**
     * Rebuilds a MongoDB database whose name is the project's database name passed through
     * Tools_Strings.removeCrap. It then fills the database with the shot table, the receiver table
     * and the trace table, in that order. Each insert method catches its own exceptions, so a
     * failure on one table does not stop the next.
     */
    protected void exportToMongo()
    {
        try
        {
            AppContext c           = AppContext.instance();
            String     mongoHost   = strings[1];
            int        portNum     = 27017;
            String     fullDbName  = c.Db();
            fullDbName             = Tools_Strings.removeCrap(fullDbName, false);

            com.mongodb.MongoClient   mc   = new com.mongodb.MongoClient(mongoHost, portNum);
            com.mongodb.client.MongoDatabase db;

            recreateDatabase(mc, fullDbName);

            db = mc.getDatabase(fullDbName);
            System.out.println(strings[31] + fullDbName);

            insertTable(db, c.shotTable());
            insertTable(db, c.receiverTable());
            insertTraceTable(db, c.geometry().traceTable());
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    /**
     * Prints, for every database on the server, one line per collection, formatted with
     * strings[42] from the database name, collection name and document count. The count is
     * narrowed to int before formatting.
     */
    protected void listDatabases()
    {
        boolean aborted = abortFlag;

        try
        {
            com.mongodb.MongoClient   mc  = new com.mongodb.MongoClient(strings[1], 27017);
            com.mongodb.DB            db;
            com.mongodb.DBCollection  coll;

            for (String dbName : mc.getDatabaseNames())
            {
                System.out.println(" ");
                db = mc.getDB(dbName);

                // When aborted at entry, the method returns after the first blank line, before any
                // collection is listed.
                if (aborted)
                    return;

                for (String collName : db.getCollectionNames())
                {
                    coll = db.getCollection(collName);
                    System.out.println(String.format(strings[42], dbName, collName, (int)coll.count()));
                }
            }
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    /**
     * Hands a new SegyExporter to AppContext.export, which drives the export; any exception is
     * logged.
     */
    protected void runTi()
    {
        try
        {
            SegyExporter exporter = new SegyExporter();
            AppContext.instance().export(exporter);
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    /**
     * Writes the trace table to a text file: a header line from strings[29], then one line per
     * row, formatted with strings[25] from the row index and four integer columns. Every 50000
     * rows it prints the elapsed milliseconds, the percentage done and the used heap.
     */
    protected void exportTextFile()
    {
        boolean aborted  = abortFlag;

        try
        {
            long       startTime = System.currentTimeMillis();
            long       totLoops  = 0;

            String     fileName  = strings[27] + strings[22];
            // FileWriter replaces any existing file of that name and writes in the platform
            // default charset.
            BufferedWriter bw        = new BufferedWriter(new FileWriter(fileName));
            Runtime        rt        = Runtime.getRuntime();

            bw.write(strings[29]);
            bw.newLine();

            ITraceTable    gtt  = AppContext.instance().geometry().traceTable();
            int traceUidCol       = gtt.column_indexOfColumn(strings[13]);
            int receiverUidCol    = gtt.column_indexOfColumn(strings[11]);
            int offsetCol         = gtt.column_indexOfColumn(strings[12]);
            int depthCol          = gtt.column_indexOfColumn(strings[10]);
            String        fmt     = strings[25];
            String        line;

            for (int row = 0; row < gtt.rowCount() && !aborted; row++)
            {
                line = String.format(fmt, row, gtt.getInt(row, traceUidCol), gtt.getInt(row, receiverUidCol),
                                    gtt.getInt(row, offsetCol), gtt.getInt(row, depthCol));

                bw.write(line);

                // This fires on row 0 as well, so the first report shows 0 percent; later reports
                // come at rows 50000, 100000 and so on. The percentage is based on the total row
                // count, so row 50000 of 200000 reports 25.0.
                if (row % 50000 == 0)
                {
                    long recentTime = System.currentTimeMillis();
                    // Used heap is total minus free memory; dividing by 1000000 gives whole
                    // decimal megabytes.
                    long usedMem    = rt.totalMemory() - rt.freeMemory();
                    double perc     = (100.0 * row) / gtt.rowCount();
                    recentTime = System.currentTimeMillis() - startTime;

                    System.out.println(strings[23] + recentTime + strings[24] + perc + strings[28] + (usedMem / 1000000));
                }

                bw.newLine();
            }

            long endTime = System.currentTimeMillis();
            System.out.println(strings[26] + (endTime - startTime));

            // Closing flushes the buffered lines still held by the writer into the file.
            bw.close();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    /**
     * Produces the same rows, format and progress reports as exportTextFile, but writes to a file
     * based on strings[45] with strings[50] as the header line.
     */
    protected void exportTextFileAlt()
    {
        boolean aborted  = abortFlag;

        try
        {
            long       startTime = System.currentTimeMillis();
            long       totLoops  = 0;

            String     fileName  = strings[45] + strings[22];
            BufferedWriter bw        = new BufferedWriter(new FileWriter(fileName));
            Runtime        rt        = Runtime.getRuntime();

            bw.write(strings[50]);
            bw.newLine();

            ITraceTable    gtt  = AppContext.instance().geometry().traceTable();
            int traceUidCol       = gtt.column_indexOfColumn(strings[13]);
            int receiverUidCol    = gtt.column_indexOfColumn(strings[11]);
            int offsetCol         = gtt.column_indexOfColumn(strings[12]);
            int depthCol          = gtt.column_indexOfColumn(strings[10]);
            String        fmt     = strings[25];
            String        line;

            for (int row = 0; row < gtt.rowCount() && !aborted; row++)
            {
                line = String.format(fmt, row, gtt.getInt(row, traceUidCol), gtt.getInt(row, receiverUidCol),
                                    gtt.getInt(row, offsetCol), gtt.getInt(row, depthCol));

                bw.write(line);

                if (row % 50000 == 0)
                {
                    long recentTime = System.currentTimeMillis();
                    long usedMem    = rt.totalMemory() - rt.freeMemory();
                    double perc     = (100.0 * row) / gtt.rowCount();
                    recentTime = System.currentTimeMillis() - startTime;

                    System.out.println(strings[23] + recentTime + strings[24] + perc + strings[28] + (usedMem / 1000000));
                }

                bw.newLine();
            }

            long endTime = System.currentTimeMillis();
            System.out.println(strings[26] + (endTime - startTime));

            bw.close();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    /**
     * Writes the trace table, plus a float value column, into an SQL table named strings[4]
     * through a data source from ConfigFlags.open. The table has five int columns and one float
     * column and is indexed on two of them. Rows are inserted through one prepared statement in
     * batches, with auto-commit off so each batch is committed explicitly. After each batch the
     * statement and connection are closed, and a fresh connection is opened before the next row.
     */
    protected void exportToSql()
    {
        boolean      aborted = abortFlag;

        try
        {
            long         startTime = System.currentTimeMillis();
            long         totLoops  = 0;

            AppContext   ac        = AppContext.instance();
            String       fileName  = strings[45] + strings[48];
            DataSource2  db        = ConfigFlags.open(false, fileName);
            // The order of colTypes matches the column_append calls below, and the loop fills
            // statement parameters 1 to 6 in that same order.
            DataType[]   colTypes  = new DataType[] {DataType.Int, DataType.Int, DataType.Int, DataType.Int, DataType.Int, DataType.Float};
            String       colName   = strings[46];
            Table_Memory tab       = new Table_Memory();

            tab.setName(strings[4]);
            tab.column_append(colName, colTypes[0]);
            tab.column_append(strings[13], colTypes[1]);
            tab.column_append(strings[47], colTypes[2]);
            tab.column_append(strings[12], colTypes[3]);
            tab.column_append(strings[10], colTypes[4]);
            tab.column_append(strings[43], colTypes[5]);

            db.createTable(tab);
            db.createIndex(strings[4], strings[13]);
            db.createIndex(strings[4], strings[47]);
            // With auto-commit off, rows on this connection become durable only at the explicit
            // commit calls.
            db.connection().setAutoCommit(false);

            String sql  = strings[49];

            java.sql.PreparedStatement  st = db.connection().prepareStatement(sql);

            ITraceTable    gtt = ac.geometry().traceTable();
            int traceUidCol     = gtt.column_indexOfColumn(strings[13]);
            int receiverUidCol  = gtt.column_indexOfColumn(strings[11]);
            int offsetCol       = gtt.column_indexOfColumn(strings[12]);
            int depthCol        = gtt.column_indexOfColumn(strings[10]);
            int valCol          = gtt.column_indexOfColumn(strings[44]);
            boolean              needsFlush = false;
            int                  batchCount = 0;

            for (int row = 0; row < gtt.rowCount() && !aborted; row++)
            {
                // The previous flush closed both the statement and the connection, so the data
                // source is reopened and the statement prepared again before the next row is
                // bound.
                if (needsFlush)
                {
                    needsFlush = false;
                    db = ConfigFlags.open(false, fileName);
                    st = db.connection().prepareStatement(sql);
                }

                st.setInt(1, row);
                st.setInt(2, gtt.getInt(row, traceUidCol));
                st.setInt(3, gtt.getInt(row, receiverUidCol));
                st.setInt(4, gtt.getInt(row, offsetCol));
                st.setInt(5, gtt.getInt(row, depthCol));
                st.setFloat(6, gtt.getFloat(row, valCol));
                st.addBatch();
                batchCount++;

                // The modulus fires at row 0 and then every 50001 rows. The first batch therefore
                // holds only row 0, and each later batch holds 50001 rows: rows 1 to 50001, then
                // rows 50002 to 100002.
                if (row % 50001 == 0)
                {
                    double perc     = (100.0 * row) / gtt.rowCount();
                    st.executeBatch();
                    st.close();
                    needsFlush = true;

                    long recentTime = System.currentTimeMillis() - startTime;
                    System.out.println(strings[23] + recentTime + strings[24] + perc);

                    batchCount = 0;
                    // Commit comes before close, so the batch is kept; needsFlush then makes the
                    // next row open a new connection.
                    db.connection().commit();
                    db.connection().close();
                    System.gc();
                }
            }

            // Flush whatever is still pending after the last full batch
            if (batchCount > 0)
            {
                // batchCount is reset at every flush. If the last row fell on a flush boundary,
                // nothing is pending here and the already closed connection is not touched again.
                st.executeBatch();
                db.connection().commit();
                db.connection().close();
            }
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }
    
    
    /**
     * Compares the event source by identity with the item fields, runs at most one tool per event,
     * and returns only after that tool finishes; events from any other source do nothing.
     */
    @Override
    public void actionPerformed(java.awt.event.ActionEvent eventObj)
    {
        boolean aborted = abortFlag;

        try
        {
            AppContext     ac     = AppContext.instance();
            SharedApplicationData.singleton().getComponentManager();
            
            if (eventObj.getSource() == exportTextItem)
                exportTextFile();
            else if (eventObj.getSource() == exportTextAltItem)
                exportTextFileAlt();
            else if (eventObj.getSource() == exportSqlItem)
                exportToSql();
            else if (eventObj.getSource() == benchmarkItem)
                runQueryBenchmark();
            else if (eventObj.getSource() == importTracesItem)
                importTraceData();
            else if (eventObj.getSource() == openViewerItem)
                new TraceViewer(ac.geometry().traceTable());
            else if (eventObj.getSource() == exportSegyItem)
                runTi();
            else if (eventObj.getSource() == listDatabasesItem)
                listDatabases();
            else if (eventObj.getSource() == exportToMongoItem)
                exportToMongo();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    } 
    
    
    /**
     * Filled once in the static initializer and read by index throughout the class; the indices
     * used run from 0 to 50.
     */
    private static final String strings[];

    static
    {
        // Encoded string table, decoded with a repeating five-character XOR key
        String encoded[] = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            ""
        };
        char   key[]     = { 101, 65, 113, 62, 117 };

        // One slot per encoded entry, so each decoded string keeps the index of its encoded form.
        strings = new String[encoded.length];

        for (int idx = 0; idx < encoded.length; idx++)
        {
            char chars[] = encoded[idx].toCharArray();

            // Each character is XORed with key[pos % 5], so positions 0, 5 and 10 use key[0] and
            // position 7 uses key[2]; applying the same XOR twice restores the original character.
            for (int pos = 0; pos < chars.length; pos++)
                chars[pos] = (char) (chars[pos] ^ key[pos % 5]);

            // Interning makes each decoded string share one instance with any equal string
            // constant in the JVM.
            strings[idx] = new String(chars).intern();
        }
    }
}
