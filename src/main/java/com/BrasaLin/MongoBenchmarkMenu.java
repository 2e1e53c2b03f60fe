/*
 * Builds a Swing menu whose items run timing benchmarks: they load tabular and trace data from the
 * application context into a MongoDB server on port 27017, query it back, list collection sizes,
 * or write the trace table to text files or to a JDBC table. The constructor creates every item
 * with createMenuItem, which registers this object as the listener. As a result, actionPerformed
 * receives each click and picks the matching method by comparing the event source with the stored
 * item fields. Exceptions are passed to ExceptionMonitor rather than propagated. Methods that
 * honour the static flag halted copy it into a local at entry, and their loops test that copy.
 */
package com.BrasaLin;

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

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.SharedApplicationData;

public class MongoBenchmarkMenu implements ActionListener {
    /**
     * Holds 51 strings filled by the static initializer; menu labels, collection, column and field
     * names, and printed messages below are taken from it by index.
     */
    private static final String[] STRINGS;
    

    /**
     * Initialized from STRINGS when an instance is built, which works because class initialization
     * has already run the static block that fills the array.
     */
    protected JMenu menu = new JMenu(STRINGS[47]);
    /**
     * Each item field is compared by identity with the event source in actionPerformed, so it must
     * hold the very object that was added to the menu.
     */
    protected JMenuItem populateItem;
    protected JMenuItem listItem;
    protected JMenuItem segyExportItem;
    protected JMenuItem bulkItem;
    protected JMenuItem queryItem;
    protected JMenuItem viewItem;
    protected JMenuItem sqlItem;
    protected JMenuItem csvItem;
    protected JMenuItem textItem;


    /**
     * Shared by all instances; each long-running method copies it into a local at entry, so a
     * change made while a method runs is not seen by that call's loops.
     */
    public static boolean halted;


    /**
     * Adds the items in a fixed order, split by separators into four groups, and attaches the menu
     * to the bar last; if any step throws, the exception is recorded and the menu is not added to
     * the bar.
     */
    public MongoBenchmarkMenu(JMenuBar bar) {
        try {
            populateItem = createMenuItem(menu, STRINGS[43]);
            listItem = createMenuItem(menu, STRINGS[49]);
            bulkItem = createMenuItem(menu, STRINGS[42]);
            queryItem = createMenuItem(menu, STRINGS[50]);

            menu.addSeparator();
            segyExportItem = createMenuItem(menu, STRINGS[46]);
            
            menu.addSeparator();
            viewItem = createMenuItem(menu, STRINGS[45]);

            menu.addSeparator();
                        
            sqlItem = createMenuItem(menu, STRINGS[41]);
            textItem = createMenuItem(menu, STRINGS[48]);
            csvItem = createMenuItem(menu, STRINGS[44]);
            
            bar.add(menu);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Returns the new item already added to the menu and wired to this listener, or null if
     * construction throws, in which case the caller's field stays null and can never equal an
     * event source.
     */
    protected JMenuItem createMenuItem(JMenu menu, String text) {
        try {
            JMenuItem item = new JMenuItem(text);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }


    /**
     * Drops the named database, then passes each remaining database name to a PrintingBlock; a
     * failure at either step is recorded and the method returns normally, so callers go on to fill
     * the database.
     */
    protected void dropDatabase(MongoClient client, String name) {
        try {
            new CollectionDropHandler(this);
            client.getDatabase(name).drop();
            client.listDatabaseNames().forEach(new PrintingBlock(null));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }




    /**
     * Copies a whole in-memory table into a collection named after the table, one document per
     * row, sent in a single insertMany call.
     */
    protected void insertDocuments(MongoDatabase database, Table_Abstract table) {
        boolean halted = MongoBenchmarkMenu.halted;
        try {
            long start1 = System.currentTimeMillis();
            MongoCollection<Document> coll = database.getCollection(table.name());
            List<Document> documents = new ArrayList<>();
            // The document key comes from the column whose name is the table name with a suffix
            // appended; a row holding 17 in that column yields a document whose first field is 17.
            int keyColumnIndex = table.column_indexOfColumn(table.name() + STRINGS[31]);

            // Every column, including the key column, is stored again under its own name as a
            // string, so numeric values are not kept as numbers in this collection.
            for (int r = 0; r < table.row_count() && !halted; r++) {
                Document doc = new Document(STRINGS[30], table.getInt(r, keyColumnIndex));
                for (int c = 0; c < table.column_count() && !halted; c++)
                    doc = doc.append(table.column_name(c), table.getString(r, c));
                documents.add(doc);
            }

            // The guard is needed because the driver's insertMany rejects an empty list; an empty
            // table therefore inserts nothing and still prints its timing.
            if (documents.size() > 0)
                coll.insertMany(documents);
            
            long stop1 = System.currentTimeMillis();
            System.out.println(STRINGS[32] + (stop1 - start1));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Writes the trace table into one fixed collection in chunks, keyed by row number, and then
     * builds two single-field indexes once all rows are stored.
     */
    protected void insertColumnTable(MongoDatabase database, ITraceTable table) {
        boolean halted = MongoBenchmarkMenu.halted;
        try {
            long start1 = System.currentTimeMillis();
            MongoCollection<Document> coll = database.getCollection(STRINGS[1]);
            long start5 = System.currentTimeMillis();

            // Column positions are looked up once by name, outside the loop, so each row costs
            // only four integer reads.
            int indexColumnIndex = table.column_indexOfColumn(STRINGS[10]);
            int xColumnIndex = table.column_indexOfColumn(STRINGS[5]);
            int yColumnIndex = table.column_indexOfColumn(STRINGS[4]);
            int valueColumnIndex = table.column_indexOfColumn(STRINGS[11]);
            List<Document> documents = new ArrayList<>();

            // r is a long so the loop bound matches the long row count reported by the trace
            // table.
            for (long r = 0; r < table.rowCount() && !halted; r++) {

                Document doc = new Document(STRINGS[30], r)
                    .append("", table.getInt(r, indexColumnIndex))
                    .append("", table.getInt(r, xColumnIndex))
                    .append("", table.getInt(r, yColumnIndex))
                    .append("", table.getInt(r, valueColumnIndex));

                documents.add(doc);

                // Flush in chunks to keep memory bounded
                if (!halted && documents.size() > 50000) {
                    // A chunk is sent once it holds 50001 documents; with 120000 rows that gives
                    // inserts of 50001, 50001 and finally 19998 in the block after the loop.
                    coll.insertMany(documents);
                    documents.clear();
                    long stop5 = System.currentTimeMillis();
                    System.out.println(STRINGS[37] + (stop5 - start5));
                    // Resetting the chunk timer here makes each printed figure the time for one
                    // chunk rather than a running total.
                    start5 = System.currentTimeMillis();
                }
            }

            // Sends the remainder that never reached the chunk size and prints its timing; after a
            // halt nothing is sent, but the pending list is still cleared.
            if (halted || documents.size() > 0) {
                if (!halted)
                    coll.insertMany(documents);
                documents.clear();
                long stop5 = System.currentTimeMillis();
                System.out.println(STRINGS[37] + (stop5 - start5));
            }

            long stop1 = System.currentTimeMillis();
            System.out.println(STRINGS[36] + (stop1 - start1));

            // Both indexes are created only after all inserts have finished, so the insert timings
            // above exclude index maintenance.
            createIndex(coll, "");
            createIndex(coll, "");
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    
    /**
     * Builds an ascending single-field index (value 1) and prints how long the call took; a
     * failure is recorded and the caller continues.
     */
    protected void createIndex(MongoCollection<Document> coll, String columnName) {
        try {
            long start1 = System.currentTimeMillis();
            coll.createIndex(new Document(columnName, 1));
            
            long stop1 = System.currentTimeMillis();
            System.out.println(STRINGS[40] + (stop1 - start1));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Runs a fixed series of equality queries on the trace collection and prints the time and the
     * number of matching documents for each.
     */
    protected void runQueryBenchmark() {
        boolean halted = MongoBenchmarkMenu.halted;
        try {
            AppContext ctx = AppContext.getInstance();
            MongoClient client = new MongoClient(STRINGS[24], 27017);
            DB database = client.getDB(ctx.getDatabaseName());
            DBCollection coll = database.getCollection(STRINGS[1]);

            // x takes the ten values 1000, 1300, up to 3700; the loop stops before 4000.
            for (int x = 1000; x < 4000 && !halted; x += 300) {
                long start1 = System.currentTimeMillis();
                DBCursor cursor = coll.find(new BasicDBObject("", x));

                int records = 0;
                // Walking the cursor to the end makes every matching document be fetched, so the
                // timing covers retrieval and not just sending the query.
                while (cursor.hasNext() && !halted) {
                    cursor.next();
                    records++;
                }
                
                long stop1 = System.currentTimeMillis();
                System.out.println(STRINGS[35]
                    + (stop1 - start1)
                    + STRINGS[34]
                    + records);
            }
            
            // Repeats exactly the same ten queries, printed under a different label, so the two
            // passes can be compared.
            for (int x = 1000; x < 4000 && !halted; x += 300) {
                long start1 = System.currentTimeMillis();
                DBCursor cursor = coll.find(new BasicDBObject("", x));

                int records = 0;
                while (cursor.hasNext() && !halted) {
                    cursor.next();
                    records++;
                }
                
                long stop1 = System.currentTimeMillis();
                System.out.println(STRINGS[33]
                    + (stop1 - start1)
                    + STRINGS[34]
                    + records);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Copies trace headers and sample data into a freshly dropped database in blocks of 10000
     * traces, one unordered bulk write per block.
     */
    protected void runBulkInsertBenchmark() {
        boolean halted = MongoBenchmarkMenu.halted;
        try {
            long start1 = System.currentTimeMillis();

            AppContext ctx = AppContext.getInstance();
            // offset advances by block on each pass; for 25000 rows the blocks start at 0, 10000
            // and 20000, and the loop ends when offset reaches 30000.
            long rows = ctx.dataset().traceTable().rowCount();
            long offset = 0;
            int block = 10000;

            MongoClient client = new MongoClient(STRINGS[24], 27017);
            // Dropping first means each run starts from an empty collection, so the keys offset +
            // r cannot collide with documents from a previous run.
            dropDatabase(client, STRINGS[27]);
            DB database = client.getDB(STRINGS[27]);

            DBCollection dbColl = database.getCollection(STRINGS[21]);
            Ensemble ds = new Ensemble();
            ByteBuffer bb = null;
            float[] aFloat = new float[3];
           

            while (offset < rows) {
                // The ensemble object is reused across blocks; its traces are cleared before the
                // next block is loaded into it.
                ds.clearTraces(false);
                System.gc();
                System.gc();
                ctx.loadEnsemble(ds, offset, block, true);
                // Header entry positions are looked up again for each loaded block, after
                // loadEnsemble has filled the dictionary.
                int indexIndex = ds.dictionary().getEntryIndex(STRINGS[25], STRINGS[10]);
                int xIndex = ds.dictionary().getEntryIndex(STRINGS[22], STRINGS[5]);
                // An unordered bulk operation lets the server apply the inserts without stopping
                // at the first failed one.
                BulkWriteOperation bwo = dbColl.initializeUnorderedBulkOperation();
                if (halted)
                    return;
                
                for (int r = 0; r < ds.traceCount(); r++) {
                    EnsembleTrace ensembleTrace = ds.trace(r);
                    // The key offset + r is the trace's position in the whole table; trace 7 of
                    // the block starting at 20000 gets 20007.
                    BasicDBObject doc = new BasicDBObject(STRINGS[30], offset + r);

                    doc.append(STRINGS[10], ensembleTrace.header().getInt(indexIndex));
                    doc.append(STRINGS[5], ensembleTrace.header().getInt(xIndex));

                    // The float array and byte buffer are reallocated only when the trace length
                    // changes, so traces of equal length reuse them; the buffer holds 4 bytes per
                    // sample.
                    if (ensembleTrace.data().length() != aFloat.length) {
                        aFloat = new float[ensembleTrace.data().length()];
                        bb = ByteBuffer.allocate(4 * aFloat.length);
                    }
                    ensembleTrace.data().copyToArray(aFloat);
                    for (int x = 0; x < aFloat.length; x++)
                        bb.putFloat(4 * x, aFloat[x]);
                    // The clone gives each document its own bytes, since the backing array is
                    // overwritten by the next trace.
                    doc.append(STRINGS[26], bb.array().clone());                    
                    bwo.insert(doc);
                }
                // execute sends the whole block in one call before offset moves on, so at most one
                // block of documents is pending at a time.
                bwo.execute();
                System.out.println(STRINGS[29] + offset);
                offset += block;
            }

            long stop1 = System.currentTimeMillis();
            System.out.println(STRINGS[23] + (stop1 - start1));


            long start2 = System.currentTimeMillis();

            long stop2 = System.currentTimeMillis();
            System.out.println(STRINGS[28] + (stop2 - start2));
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Recreates the database named by the application context, after cleaning the name with
     * Tools_Strings.removeCrap, and loads the shot table, the receiver table and the trace table
     * into it, in that order.
     */
    protected void runAllBenchmarks() {
        try {
            AppContext ctx = AppContext.getInstance();
            MongoClient client = new MongoClient(STRINGS[24], 27017);
            
            String dbName = Tools_Strings.removeCrap(ctx.getDatabaseName(), false);
            // The drop happens before any insert, so insertMany does not meet keys left by an
            // earlier run.
            dropDatabase(client, dbName);
            MongoDatabase database = client.getDatabase(dbName);
            
            System.out.println(STRINGS[38] + dbName);

            insertDocuments(database, ctx.shotTable());
            insertDocuments(database, ctx.receiverTable());
            insertColumnTable(database, ctx.dataset().traceTable());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Prints one line per collection of every database on the server, with its document count,
     * preceded by a blank line for each database.
     */
    protected void listCollectionCounts() {
        boolean halted = MongoBenchmarkMenu.halted;
        try {
            MongoClient client = new MongoClient(STRINGS[24], 27017);

            for (String dbName : client.getDatabaseNames()) {
                System.out.println(" ");
                DB database = client.getDB(dbName);
                // The halt check sits between databases, so once listing of a database begins, all
                // of its collections are printed.
                if (halted)
                    return;

                for (String collName : database.getCollectionNames()) {
                    DBCollection collection = database.getCollection(collName);
                    System.out.println(String.format(STRINGS[39]
                        , dbName
                        , collName
                        , (int) collection.count()));
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }       
    }


    /**
     * Only hands a new SegyExporter to AppContext.export; it is the handler wired to
     * segyExportItem.
     */
    protected void openSettings() {
        try {
            SegyExporter exporter = new SegyExporter();
            AppContext.getInstance().export(exporter);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }        
    }


    /**
     * Writes the trace table to a text file, one formatted line per row after a header line,
     * printing progress to standard output as it goes.
     */
    protected void exportCsv() {
        boolean halted = MongoBenchmarkMenu.halted;
        try {
            long start = System.currentTimeMillis();
            long nextCheckpoint = 0;
            
            
            // The file name joins two fixed strings; FileWriter opened this way truncates any
            // existing file of that name.
            String fileName = STRINGS[16] + "" + STRINGS[18];
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
            Runtime runtime = Runtime.getRuntime();
            
            writer.write(STRINGS[14]);
            writer.newLine();

            ITraceTable table = AppContext.getInstance().dataset().traceTable();
            int indexColumnIndex = table.column_indexOfColumn(STRINGS[10]);
            int xColumnIndex = table.column_indexOfColumn(STRINGS[5]);
            int yColumnIndex = table.column_indexOfColumn(STRINGS[4]);
            int valueColumnIndex = table.column_indexOfColumn(STRINGS[11]);                
            String outputFormat = STRINGS[17];

            // Each line is formatted from the row number and four integer columns, using the same
            // format string for every row.
            for (int r = 0; r < table.rowCount(); r++) {
                String output = String.format(outputFormat
                    , r
                    , table.getInt(r, indexColumnIndex)
                    , table.getInt(r, xColumnIndex)
                    , table.getInt(r, yColumnIndex)
                    , table.getInt(r, valueColumnIndex));
                    
                writer.write(output);
                if (halted)
                    return;

                // Progress is printed at row 0 and every 50000 rows after that; at row 100000 of
                // 400000, pct is 25.0. Memory is total minus free heap, in units of 1000000 bytes.
                if (r % 50000 == 0) {
                    long usedMemoryMb = (runtime.totalMemory() - runtime.freeMemory()) / (1000L * 1000L);
                    double pct = 100.0d * r / table.rowCount();
                    long ellapsedMillis = System.currentTimeMillis() - start;
                    System.out.println(
                        STRINGS[12] + ellapsedMillis 
                        + STRINGS[7] + pct 
                        + STRINGS[15] + usedMemoryMb);
                }
                // The line break is written after the progress check, so every row, including the
                // last, ends with a newline.
                writer.newLine();
            }

            long stop = System.currentTimeMillis();
            System.out.println(STRINGS[19] + (stop - start));

            // Closing the writer flushes the buffered lines to the file.
            writer.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }        
    }


    /**
     * Follows the same steps as exportCsv, differing only in the file name prefix and the header
     * line written first.
     */
    protected void exportText() {
        boolean halted = MongoBenchmarkMenu.halted;
        try {
            long start = System.currentTimeMillis();
            long nextCheckpoint = 0;
            
            
            String fileName = STRINGS[9] + "" + STRINGS[18];
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
            Runtime runtime = Runtime.getRuntime();
            
            writer.write(STRINGS[20]);
            writer.newLine();

            ITraceTable table = AppContext.getInstance().dataset().traceTable();
            int indexColumnIndex = table.column_indexOfColumn(STRINGS[10]);
            int xColumnIndex = table.column_indexOfColumn(STRINGS[5]);
            int yColumnIndex = table.column_indexOfColumn(STRINGS[4]);
            int valueColumnIndex = table.column_indexOfColumn(STRINGS[11]);                
            String outputFormat = STRINGS[17];

            for (int r = 0; r < table.rowCount(); r++) {
                String output = String.format(outputFormat
                    , r
                    , table.getInt(r, indexColumnIndex)
                    , table.getInt(r, xColumnIndex)
                    , table.getInt(r, yColumnIndex)
                    , table.getInt(r, valueColumnIndex));
                    
                writer.write(output);
                if (halted)
                    return;

                if (r % 50000 == 0) {
                    long usedMemoryMb = (runtime.totalMemory() - runtime.freeMemory()) / (1000L * 1000L);
                    double pct = 100.0d * r / table.rowCount();
                    long ellapsedMillis = System.currentTimeMillis() - start;
                    System.out.println(
                        STRINGS[12] + ellapsedMillis 
                        + STRINGS[7] + pct 
                        + STRINGS[15] + usedMemoryMb);
                }
                writer.newLine();
            }

            long stop = System.currentTimeMillis();
            System.out.println(STRINGS[19] + (stop - start));

            writer.close();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }        
    }


    /**
     * Loads the trace table into a relational table through a connection from RuntimeConfig,
     * committing in chunks and reopening the connection after each commit.
     */
    protected void importViaJdbc() {
        boolean halted = MongoBenchmarkMenu.halted;
        try {
            long start = System.currentTimeMillis();
            long nextCheckpoint = 0;

            AppContext ctx = AppContext.getInstance();
            String fileName = STRINGS[9] + "" + STRINGS[13];
            DataSource2 cn = RuntimeConfig.open(false, fileName);
            ITraceTable table = ctx.dataset().traceTable();

            // The table definition has six columns, five integers and a float, matching the six
            // parameters bound for each row below; two indexes are created before any rows arrive.
            Table_Memory def = new Table_Memory();
            def.setName(STRINGS[1]);
            def.column_append(STRINGS[3], DataType.Int);
            def.column_append(STRINGS[10], DataType.Int);
            def.column_append(STRINGS[6], DataType.Int);
            def.column_append(STRINGS[4], DataType.Int);
            def.column_append(STRINGS[11], DataType.Int);
            def.column_append(STRINGS[2], DataType.Float);
            cn.createTable(def);
            cn.createIndex(STRINGS[1], STRINGS[10]);
            cn.createIndex(STRINGS[1], STRINGS[6]);
            // Autocommit is turned off, so rows accumulate in the batch and are stored only at the
            // explicit commit.
            cn.connection().setAutoCommit(false);

            String command = STRINGS[8];
            PreparedStatement insert = cn.connection().prepareStatement(command);

            int indexColumnIndex = table.column_indexOfColumn(STRINGS[10]);
            int xColumnIndex = table.column_indexOfColumn(STRINGS[5]);
            int yColumnIndex = table.column_indexOfColumn(STRINGS[4]);
            int valueColumnIndex = table.column_indexOfColumn(STRINGS[11]);
            // The sixth value is read as a float from its own column, matching the Float column
            // declared last.
            int index2ColumnIndex = table.column_indexOfColumn(STRINGS[0]);

            int counter = 0;
            boolean isOpen = true;

            for (int r = 0; r < table.rowCount() && !halted; r++) {
                // The connection is closed after each committed chunk, so reopen it
                if (!halted && !isOpen) {
                    // A fresh statement is prepared on the new connection, because the previous
                    // statement was closed with the chunk.
                    cn = RuntimeConfig.open(false, fileName);
                    insert = cn.connection().prepareStatement(command);
                    isOpen = true;
                }

                insert.setInt(1, r);
                insert.setInt(2, table.getInt(r, indexColumnIndex));
                insert.setInt(3, table.getInt(r, xColumnIndex));
                insert.setInt(4, table.getInt(r, yColumnIndex));
                insert.setInt(5, table.getInt(r, valueColumnIndex));
                insert.setFloat(6, table.getFloat(r, index2ColumnIndex));

                insert.addBatch();
                counter++;

                // The chunk test fires at r = 0, 50001, 100002 and so on, so the first commit
                // carries a single row and later ones 50001 rows each.
                if (!halted && r % 50001 == 0) {
                    double pct = 100.0d * r / table.rowCount();
                    insert.executeBatch();
                    insert.close();
                    isOpen = false;
                    counter = 0;
                    long ellapsedMillis = System.currentTimeMillis() - start;
                    System.out.println(STRINGS[12] + ellapsedMillis + STRINGS[7] + pct);
                    
                    cn.connection().commit();
                    cn.connection().close();
                    System.gc();
                }
            }

            // Commits the rows added since the last chunk; counter is reset at each chunk, so it
            // is zero only when the final row closed a chunk.
            if (!halted && counter > 0) {
                insert.executeBatch();
                
                cn.connection().commit();
                cn.connection().close();
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    
    /**
     * Runs the method for whichever item fired the event on the calling Swing thread, so the
     * interface waits until it returns; when halted is set at entry, no action runs.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        boolean halted = MongoBenchmarkMenu.halted;
        try {
            AppContext ctx = AppContext.getInstance();
            SharedApplicationData.singleton().getComponentManager();

            // Items are tested by identity in a fixed order; the first match wins, and an
            // unrecognised source does nothing.
            if (!halted && e.getSource() == csvItem)
                exportCsv();
            else if  (!halted && e.getSource() == textItem)
                exportText();
            else if  (!halted && e.getSource() == sqlItem)
                importViaJdbc();

            else if (!halted && e.getSource() == queryItem)
                runQueryBenchmark();
            else if (!halted && e.getSource() == bulkItem)
                runBulkInsertBenchmark();

            else if (!halted && e.getSource() == viewItem)
                new TraceViewer(ctx.dataset().traceTable());

            else if (!halted && e.getSource() == segyExportItem)
                openSettings();

            else if (!halted && e.getSource() == listItem)
                listCollectionCounts();
            else if  (!halted && e.getSource() == populateItem)
                runAllBenchmarks();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }


    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so indices
        // 0, 5 and 10 share a key; running the same loop on the output restores the input.
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        // The result is interned, so equal strings produced here share one instance.
        return new String(chars).intern();
    }
    

    static {
        // The size 51 covers every index read from STRINGS above, 0 through 50.
        String[] t = new String[51];

        for (int n = 0; n < t.length; n++)
            t[n] = decode("");
        // STRINGS is assigned only after every entry is filled, so the final field never refers to
        // a partly built array.
        STRINGS = t;
    }
}
