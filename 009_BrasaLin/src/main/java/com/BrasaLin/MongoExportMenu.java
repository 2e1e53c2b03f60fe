/*
 * Adds a Swing menu whose items export the project's shot, receiver and trace tables to a MongoDB
 * server, a SQL database file or a text file, and also run query benchmarks and a few session
 * utilities. The constructor creates the items and registers this object as their listener.
 * actionPerformed finds which item fired by comparing the event source with the stored item
 * fields, then runs the matching task inside that call. Tasks read data through the ProjectSession
 * singleton, take labels, names, formats and paths from the static strings table by index, and
 * stop their row loops when the shared cancelled flag is set. Every method catches its own
 * exceptions and passes them to ExceptionMonitor, so a failure ends only that method.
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
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

/**
 * Acts as the ActionListener for every item it creates, so one actionPerformed handles the whole
 * menu.
 */
public class MongoExportMenu
implements ActionListener {

    protected JMenuItem uploadAllItem;
    protected JMenuItem printCountsItem;
    protected JMenuItem traceStoreItem;
    protected JMenuItem uploadTracesItem;
    protected JMenuItem benchmarkItem;
    protected JMenuItem traceWindowItem;
    protected JMenuItem sqlSaveItem;
    protected JMenuItem exportDefaultItem;
    protected JMenuItem exportItem;

    /**
     * Built in a field initializer, which can read strings because the static initializer has
     * already filled the table before any instance exists.
     */
    protected JMenu menu = new JMenu(strings[22]);
    /**
     * Static, so one flag is shared by every instance. The row loops of the upload, export and
     * benchmark methods test it before each step and the dispatcher tests it before starting a
     * task, so once it is true loops stop at their next check and no new task starts.
     */
    public static boolean cancelled = false;

    /**
     * Indexed table of texts used for menu labels, database, collection and field names, format
     * patterns and paths; each index is fixed by its call sites, so entries must keep their
     * positions.
     */
    private static final String[] strings;

    static {
        // Fills all 51 slots, and each entry goes through decode before it is stored, so every
        // later lookup gets the decoded form.
        String[] encoded = new String[51];
        Arrays.fill(encoded, "");
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) strings[n] = decode(encoded[n]);
    }

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            // The key cycles through five values by character position; for example positions 0 to
            // 6 use 94, 89, 75, 96, 17, 94, 89. Applying the same XOR twice returns the starting
            // character.
            switch (n % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Item order and the separators fix the layout of the menu. If any step throws, the exception
     * is recorded and the menu may be only partly built or not added to the bar.
     */
    public MongoExportMenu(JMenuBar menuBar) {
        try {
            this.uploadAllItem = createMenuItem(this.menu, strings[16]);
            this.printCountsItem = createMenuItem(this.menu, strings[21]);
            this.uploadTracesItem = createMenuItem(this.menu, strings[17]);
            this.benchmarkItem = createMenuItem(this.menu, strings[20]);
            this.menu.addSeparator();
            this.traceStoreItem = createMenuItem(this.menu, strings[18]);
            this.menu.addSeparator();
            this.traceWindowItem = createMenuItem(this.menu, strings[24]);
            this.menu.addSeparator();
            this.sqlSaveItem = createMenuItem(this.menu, strings[23]);
            this.exportDefaultItem = createMenuItem(this.menu, strings[19]);
            this.exportItem = createMenuItem(this.menu, strings[15]);
            menuBar.add(this.menu);
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Returns null if creation fails, and a null field can never equal an event source, so that
     * action simply does nothing.
     */
    protected JMenuItem createMenuItem(JMenu menu, String title) {
        try {
            JMenuItem menuItem = new JMenuItem(title);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
        return null;
    }

    /**
     * Drops the named database and then prints every database name still on the server, one line
     * per name through the Consumer. Errors are recorded, not rethrown, so callers continue as if
     * the reset succeeded.
     */
    protected void resetDatabase(MongoClient mongoClient, String db_name) {
        try {
        	Consumer<String> callback = new Consumer<String>() {
        		public void accept(final String currentDbName) {
        		    System.out.println("Database name : " + currentDbName);
        		}
        	};
        	
            Block<String> bannerBlock = new Block<String>() {
                public void apply(final String str) {
                    System.out.println(str);
                }
            };
            
            mongoClient.getDatabase(db_name).drop();
           
             mongoClient.listDatabaseNames().forEach(callback);
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Copies every row of a table into the collection that shares the table's name, in a single
     * insertMany. Each document is keyed by strings[14] with the integer from the table's own id
     * column, followed by every column as a string.
     */
    protected void insertTable(MongoDatabase db, Table_Abstract table) {
        try {
            long start = System.currentTimeMillis();
            MongoCollection<org.bson.Document> collection = db.getCollection(table.name());
            List<Document> documents = new ArrayList();
            // The id column is found by appending strings[12] to the table name, so each table
            // needs a column named this way.
            int columnId = table.column_indexOfColumn(table.name() + strings[12]);
            for (int i = 0; i < table.row_count() && !cancelled; i++) {
                org.bson.Document document = new org.bson.Document(strings[14], table.getInt(i, columnId));
                // All values are stored through getString, including numeric ones, so numeric
                // columns become text in the documents.
                for (int j = 0; j < table.column_count() && !cancelled; j++) document = document.append(table.column_name(j), table.getString(i, j));
                documents.add(document);
            }
            // Skips the insert when no document was built, for example for an empty table or when
            // cancelled before the first row.
            if (documents.size() > 0) collection.insertMany(documents);
            long stop = System.currentTimeMillis();
            long elapsed = stop - start;
            System.out.println(strings[13] + elapsed);
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Streams the trace table into collection strings[38] in batches. Each document holds the row
     * index under strings[14] plus four integers read from the columns found by strings[1],
     * strings[7], strings[11] and strings[4]. Batch times and the total are printed, then two
     * ascending indexes are built.
     */
    protected void insertTraceTable(MongoDatabase db, ITraceTable traceTable) {
        try {
            // The flush test is size greater than COUNT_MAX, so each full batch holds 50001
            // documents; 120000 rows give two full batches and a final one of 19998.
            int COUNT_MAX = 50000;
            long start = System.currentTimeMillis();
            MongoCollection<org.bson.Document> collection = db.getCollection(strings[38]);
            long back = System.currentTimeMillis();
            int indexId = traceTable.column_indexOfColumn(strings[1]);
            int indexSP = traceTable.column_indexOfColumn(strings[7]);
            int indexRX = traceTable.column_indexOfColumn(strings[11]);
            int indexChan = traceTable.column_indexOfColumn(strings[4]);
            List<Document> documents = new ArrayList();
            for (long i = 0L; i < traceTable.rowCount() && !cancelled; i++) {
                // The row index is a long, so the key is stored as a 64-bit integer, unlike the
                // int keys from insertTable.
                org.bson.Document document = new org.bson.Document(strings[14],  i)
                        .append("", traceTable.getInt(i, indexId))
                        .append("", traceTable.getInt(i, indexSP))
                        .append("", traceTable.getInt(i, indexRX))
                        .append("", traceTable.getInt(i, indexChan));
                documents.add(document);
                if (documents.size() > COUNT_MAX) {
                    collection.insertMany(documents);
                    documents.clear();
                    long stop = System.currentTimeMillis();
                    long elapsed = stop - back;
                    System.out.println(strings[39] + elapsed);
                    back = System.currentTimeMillis();
                }
            }
            // Sends the rows left after the last full batch; skipped when the row count is an
            // exact multiple of 50001 or nothing was read.
            if (documents.size() > 0) {
                collection.insertMany(documents);
                documents.clear();
                long stop = System.currentTimeMillis();
                long elapsed = stop - back;
                System.out.println(strings[39] + elapsed);
                back = System.currentTimeMillis();
            }

            long stop = System.currentTimeMillis();
            long elapsed = stop - start;
            System.out.println(strings[40] + elapsed);

            // Indexes are created only after all inserts, so the inserts do not pay for index
            // upkeep row by row.
            createIndex(collection, "");
            createIndex(collection, "");

        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Creates an ascending index (value 1) on one field and prints how long the call took.
     */
    protected void createIndex(MongoCollection<org.bson.Document> myCollection, String field_name) {
        try {
            long back = System.currentTimeMillis();
            myCollection.createIndex(new org.bson.Document(field_name, 1));
            long stop = System.currentTimeMillis();
            long elapsed = stop - back;
            System.out.println(strings[41] + elapsed);
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Times equality queries on collection strings[38] in the session's database and prints the
     * elapsed time and match count for each value. Each cursor is drained one document at a time,
     * so the time covers fetching the matches as well as the query.
     */
    protected void runQueryBenchmark() {
        try {
            ProjectSession projectSession = ProjectSession.getInstance();
            MongoClient mongoClient = new MongoClient(strings[32], 27017);
            DB db = mongoClient.getDB(projectSession.Db());
            DBCollection collection = db.getCollection(strings[38]);
            // Values run 1000, 1300, up to 3700, ten queries; the second loop repeats the same ten
            // values against its own filter field.
            for (int tenthK = 1000; tenthK < 4000 && !cancelled; tenthK += 300) {
                long back = System.currentTimeMillis();
                DBCursor cursor = collection.find(new BasicDBObject("",  tenthK));
                int count = 0;
                while (cursor.hasNext() && !cancelled) {
                    cursor.next();
                    count++;
                }
                long stop = System.currentTimeMillis();
                long elapsed = stop - back;
                System.out.println(strings[50]+ elapsed + strings[48] + count);
            }
            for (int id = 1000; id < 4000 && !cancelled; id += 300) {
                long back = System.currentTimeMillis();
                DBCursor cursor = collection.find(new BasicDBObject("", id));
                int count = 0;
                while (cursor.hasNext() && !cancelled) {
                    cursor.next();
                    count++;
                }
                long stop = System.currentTimeMillis();
                long elapsed = stop - back;
                System.out.println(strings[49] + elapsed + strings[48] + count);
            }

        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Rebuilds database strings[30] and stores each trace in collection strings[27] with its
     * index, two header integers and its samples as bytes. Traces are loaded into one reused
     * Ensemble in chunks of maxStride, and each chunk is written with one unordered bulk
     * operation.
     */
    protected void uploadTraces() {
        try {
            long start = System.currentTimeMillis();
            ProjectSession projectSession = ProjectSession.getInstance();
            long traceCount = projectSession.gb().traceTable().rowCount();
            // Chunk size; for 25000 traces the loop loads at firstTrace 0, 10000 and 20000, and
            // the last load asks for 10000 even though only 5000 remain.
            long maxStride = 10000L;
            long firstTrace = 0L;
            MongoClient mongoClient = new MongoClient(strings[32], 27017);
            resetDatabase(mongoClient, strings[30]);
            DB db = mongoClient.getDB(strings[30]);
            DBCollection collection = db.getCollection(strings[27]);
            Ensemble ensemble = new Ensemble();
            float[] data = new float[3];
            ByteBuffer bb = null;
            while (firstTrace < traceCount && !cancelled) {
                // Traces from the previous chunk are cleared and garbage collection is requested
                // before the next load, so two chunks are not held in memory at once.
                ensemble.clearTraces(false);
                System.gc();
                System.gc();
                projectSession.loadEnsemble(ensemble, firstTrace, (int)maxStride, true);
                // Header entry positions are looked up again after every load, since each load
                // fills the ensemble's dictionary anew.
                int indexTraceId = ensemble.dictionary().getEntryIndex(strings[33], strings[1]);
                int indexTraceSP = ensemble.dictionary().getEntryIndex(strings[25], strings[7]);
                BulkWriteOperation builder = collection.initializeUnorderedBulkOperation();
                for (int k = 0; k < ensemble.traceCount() && !cancelled; k++) {
                    EnsembleTrace trace = ensemble.trace(k);
                    BasicDBObject document = new BasicDBObject(strings[14], firstTrace +k);
                    document.append(strings[1], trace.header().getInt(indexTraceId));
                    document.append(strings[7], trace.header().getInt(indexTraceSP));
                    // The sample array and byte buffer are reused between traces and reallocated
                    // only when a trace's length differs from the previous one's.
                    int dataSize = trace.data().length();
                    if (!cancelled) {
                        if (dataSize != data.length) {
                            data = new float[trace.data().length()];
                            bb = ByteBuffer.allocate(4 * data.length);
                        }
                        trace.data().copyToArray(data);
                        // Each float takes four bytes at offset 4*j in the buffer's default
                        // big-endian order; a trace of 1500 samples gives 6000 bytes.
                        for (int j = 0; j < data.length && !cancelled; j++) bb.putFloat(4 * j, data[j]);
                        // The backing array is copied because the same buffer is overwritten for
                        // the next trace, and every document must keep its own bytes.
                        document.append(strings[29], bb.array().clone());
                        builder.insert(document);
                    }
                }
                // Sends the whole chunk in one round trip; unordered mode lets the server apply
                // the inserts in any order.
                builder.execute();

                System.out.println(strings[31] + firstTrace);

                // Advances by the chunk size rather than by ensemble.traceCount(), so trace keys
                // are firstTrace plus position within the chunk.
                firstTrace += maxStride;
            }
            long stop = System.currentTimeMillis();
            long elapsed = stop - start;
            System.out.println(strings[26] + elapsed);
            long back = System.currentTimeMillis();
            stop = System.currentTimeMillis();
            elapsed = stop - back;
            System.out.println(strings[28] + elapsed);
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Resets the session's database on the server, then loads shots, receivers and traces into it
     * in that order. Each insert method catches its own errors, so a failure in one table does not
     * stop the following ones.
     */
    protected void uploadAllTables() {
        try {
            ProjectSession projectSession = ProjectSession.getInstance();
            MongoClient mongoClient = new MongoClient(strings[32], 27017);
            String db_string = Tools_Strings.removeCrap(projectSession.Db(), false);
            resetDatabase(mongoClient, db_string);
            MongoDatabase db = mongoClient.getDatabase(db_string);

            System.out.println(strings[35] + db_string);
            insertTable(db, projectSession.shotTable());
            insertTable(db, projectSession.receiverTable());
            insertTraceTable(db, projectSession.gb().traceTable());
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Prints the document count of every collection in every database on the server, with a blank
     * line before each database. The count is cast to int, so counts above Integer.MAX_VALUE would
     * wrap.
     */
    protected void printCollectionCounts() {
        try {
            MongoClient mongoClient = new MongoClient(strings[32], 27017);
            for (String db_name : mongoClient.getDatabaseNames()) {
                System.out.println(" ");
                DB db = mongoClient.getDB(db_name);
                for (String collection_name : db.getCollectionNames()) {
                    DBCollection collection = db.getCollection(collection_name);
                    String line = String.format(strings[34], db_name, collection_name, Integer.valueOf((int) collection.count()));
                    System.out.println(line);
                }
            }
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Creates a new TraceStore and installs it in the session, replacing whatever store was set
     * before.
     */
    protected void applyTraceStore() {
        try {
            TraceStore traceStore = new TraceStore();
            ProjectSession projectSession = ProjectSession.getInstance();
            projectSession.setTraceStore(traceStore);
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Writes the trace table to a text file under directory strings[36]: header line strings[37],
     * then one line per row formatted by strings[8]. Progress is printed every 50000 rows,
     * starting at row 0.
     */
    protected void exportTraceTableToFile() {
        try {
            long start = System.currentTimeMillis();
            long stop = start;
            long elapsed = 0L;
            String dir = strings[36];
            String filename = dir + "" + strings[6];
            BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
            Runtime rt = Runtime.getRuntime();
            long val = 0L;
            long total_mem = 0L;
            double fraction = 0.0D;
            writer.write(strings[37]);
            writer.newLine();
            ProjectSession projectSession = ProjectSession.getInstance();
            ITraceTable traceTable = projectSession.gb().traceTable();
            int indexId = traceTable.column_indexOfColumn(strings[1]);
            int indexSP = traceTable.column_indexOfColumn(strings[7]);
            int indexRX = traceTable.column_indexOfColumn(strings[11]);
            int indexChan = traceTable.column_indexOfColumn(strings[4]);
            String fmt = strings[8];
            for (int i = 0; i < traceTable.rowCount() && !cancelled; i++) {
                // Five integers go to the format in this order: row index, then the values of the
                // id, SP, RX and channel columns.
                String line = String.format(fmt, new Object[] { Integer.valueOf(i), Integer.valueOf(traceTable.getInt(i, indexId)),
                        Integer.valueOf(traceTable.getInt(i, indexSP)), Integer.valueOf(traceTable.getInt(i, indexRX)),
                        Integer.valueOf(traceTable.getInt(i, indexChan)) });
                writer.write(line);
                if (i % 50000 == 0) {
                    // Heap in use, divided by 1,000,000, so the figure is in megabytes.
                    total_mem = (rt.totalMemory() - rt.freeMemory()) / 1000000L;
                    // Percentage of rows written so far; at row 100000 of 400000 this prints 25.0.
                    fraction = 100.0D * i / traceTable.rowCount();
                    stop = System.currentTimeMillis();
                    elapsed = stop - start;
                    System.out.println(strings[9] + elapsed + strings[2] + fraction + strings[3] + total_mem);
                }
                writer.newLine();
            }
            stop = System.currentTimeMillis();
            elapsed = stop - start;
            System.out.println(strings[10] + elapsed);
            // The writer is closed only here, after the loop ends normally or through
            // cancellation; only closing guarantees the buffered lines reach the file.
            writer.close();
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Same export as exportTraceTableToFile, except the directory is strings[5] and the header is
     * strings[0].
     */
    protected void exportTraceTableToDefaultFile() {
        try {
            long start = System.currentTimeMillis();
            long stop = start;
            long elapsed = 0L;
            String dir = strings[5];
            String filename = dir + "" + strings[6];
            BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
            Runtime rt = Runtime.getRuntime();
            long val = 0L;
            long total_mem = 0L;
            double fraction = 0.0D;
            writer.write(strings[0]);
            writer.newLine();
            ProjectSession projectSession = ProjectSession.getInstance();
            ITraceTable traceTable = projectSession.gb().traceTable();
            int indexId = traceTable.column_indexOfColumn(strings[1]);
            int indexSP = traceTable.column_indexOfColumn(strings[7]);
            int indexRX = traceTable.column_indexOfColumn(strings[11]);
            int indexChan = traceTable.column_indexOfColumn(strings[4]);
            String fmt = strings[8];
            for (int i = 0; i < traceTable.rowCount() && !cancelled; i++) {
                String line = String.format(fmt, new Object[] { Integer.valueOf(i), Integer.valueOf(traceTable.getInt(i, indexId)),
                        Integer.valueOf(traceTable.getInt(i, indexSP)), Integer.valueOf(traceTable.getInt(i, indexRX)),
                        Integer.valueOf(traceTable.getInt(i, indexChan)) });
                writer.write(line);
                if (i % 50000 == 0) {
                    total_mem = (rt.totalMemory() - rt.freeMemory()) / 1000000L;
                    fraction = 100.0D * i / traceTable.rowCount();
                    stop = System.currentTimeMillis();
                    elapsed = stop - start;
                    System.out.println(strings[9] + elapsed + strings[2] + fraction + strings[3] + total_mem);
                }
                writer.newLine();
            }
            stop = System.currentTimeMillis();
            elapsed = stop - start;
            System.out.println(strings[10] + elapsed);
            writer.close();
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Opens database file strings[42] under strings[5], creates table strings[38] with five int
     * columns and one float column plus two indexes, then inserts one row per trace through a
     * prepared statement in batches. Auto-commit is off, so rows become durable only at each
     * commit.
     */
    protected void saveTraceTableToSql() {
        try {
            long start = System.currentTimeMillis();
            long stop = start;
            long elapsed = 0L;
            ProjectSession projectSession = ProjectSession.getInstance();
            DataStore2 dataStore2 = null;
            String dir = strings[5];
            String filename2 = dir + "" + strings[42];
            boolean needToReloadDb = false;
            dataStore2 = DatabaseOpener.open(false, filename2);
            ITraceTable traceTable = projectSession.gb().traceTable();
            // The schema built here has six columns, matching the six parameters bound below; the
            // statement strings[47] must take them in the same order.
            Table_Memory table = new Table_Memory();
            table.setName(strings[38]);
            table.column_append(strings[43], DataType.Int);
            table.column_append(strings[1], DataType.Int);
            table.column_append(strings[45], DataType.Int);
            table.column_append(strings[11], DataType.Int);
            table.column_append(strings[4], DataType.Int);
            table.column_append(strings[44], DataType.Float);
            dataStore2.createTable(table);
            dataStore2.createIndex(strings[38], strings[1]);
            dataStore2.createIndex(strings[38], strings[45]);
            dataStore2.connection().setAutoCommit(false);
            String sqlCommand = strings[47];
            PreparedStatement statement = dataStore2.connection().prepareStatement(sqlCommand);
            int indexId = traceTable.column_indexOfColumn(strings[1]);
            int indexSP = traceTable.column_indexOfColumn(strings[7]);
            int indexRX = traceTable.column_indexOfColumn(strings[11]);
            int indexChan = traceTable.column_indexOfColumn(strings[4]);
            int indexData = traceTable.column_indexOfColumn(strings[46]);
            int counter = 0;
            for (int i = 0; i < traceTable.rowCount() && !cancelled; i++) {
                // A flush closes the connection, so the next row first reopens the database file
                // and prepares the statement again.
                if (needToReloadDb) {
                    needToReloadDb = false;
                    dataStore2 = DatabaseOpener.open(false, filename2);
                    statement = dataStore2.connection().prepareStatement(sqlCommand);
                }
                statement.setInt(1, i);
                statement.setInt(2, traceTable.getInt(i, indexId));
                statement.setInt(3, traceTable.getInt(i, indexSP));
                statement.setInt(4, traceTable.getInt(i, indexRX));
                statement.setInt(5, traceTable.getInt(i, indexChan));
                // The last parameter is read as a float from the column found by strings[46].
                statement.setFloat(6, traceTable.getFloat(i, indexData));
                statement.addBatch();
                counter++;
                // Flushes at rows 0, 50001, 100002 and so on: run the batch, close the statement,
                // commit, close the connection. With 120000 rows the last flush is at 100002,
                // leaving rows 100003 to 119999 (19997 rows) for the final batch.
                if (i % 50001 == 0) {
                    double fraction = 100.0D * i / traceTable.rowCount();
                    statement.executeBatch();
                    statement.close();
                    needToReloadDb = true;
                    stop = System.currentTimeMillis();
                    elapsed = stop - start;
                    System.out.println(strings[9] + elapsed + strings[2] + fraction);
                    counter = 0;
                    dataStore2.connection().commit();
                    dataStore2.connection().close();
                    System.gc();
                }
            }
            // Writes any rows added since the last flush; counter is zero when the final row was
            // itself a flush point.
            if (counter > 0) {
                statement.executeBatch();
                dataStore2.connection().commit();
                dataStore2.connection().close();
            }
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

    /**
     * Compares the event source with each stored item by identity and runs at most one task. A
     * task starts only while cancelled is false, and it runs inside this call, so the listener
     * returns only after the task ends.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            ProjectSession projectSession = ProjectSession.getInstance();
            SharedApplicationData.singleton().getComponentManager();
            if (actionEvent.getSource() == this.exportItem && !cancelled)
                exportTraceTableToFile();
            else if (actionEvent.getSource() == this.exportDefaultItem && !cancelled)
                exportTraceTableToDefaultFile();
            else if (actionEvent.getSource() == this.sqlSaveItem && !cancelled)
                saveTraceTableToSql();
            else if (actionEvent.getSource() == this.benchmarkItem && !cancelled)
                runQueryBenchmark();
            else if (actionEvent.getSource() == this.uploadTracesItem && !cancelled)
                uploadTraces();
            else if (actionEvent.getSource() == this.traceWindowItem && !cancelled)
                new TraceViewer(projectSession.gb().traceTable());
            else if (actionEvent.getSource() == this.traceStoreItem && !cancelled)
                applyTraceStore();
            else if (actionEvent.getSource() == this.printCountsItem && !cancelled)
                printCollectionCounts();
            else if (actionEvent.getSource() == this.uploadAllItem && !cancelled)
                uploadAllTables();
        }
        catch (Exception E) {
            ExceptionMonitor.add(E);
        }
    }

}
