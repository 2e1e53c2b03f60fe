/*
 * Builds a Swing menu whose items start export and diagnostic jobs over the application's shot,
 * receiver and trace tables, and routes each click through actionPerformed by comparing the event
 * source with the stored item fields. The jobs copy table rows into MongoDB collections,
 * bulk-insert trace samples as byte arrays, time find queries, list collections with their counts,
 * write text files, or fill a SQL table in committed batches. Each job reads its data from
 * AppContext.instance() and polls the shared static stopRequested flag, so a run can end early.
 * Exceptions in a job are caught and handed to ExceptionMonitor instead of leaving the listener.
 * Captions, keys, file names and format strings come from the static strings array, which is
 * filled when the class loads.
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



/**
 * One instance serves as the listener for all of its own menu items, because createItem registers
 * this object on each item, so actionPerformed must tell the items apart by reference.
 */
public class SessionManager implements ActionListener
{
    /**
     * Instance field initializers run only after the class's static block has filled strings, so
     * this caption lookup works even though that block sits at the end of the class.
     */
    protected JMenu menu = new JMenu( strings[48]);
    /**
     * The item fields exist so actionPerformed can compare ie.getSource() against them; an item
     * left null by a failed createItem never matches any event.
     */
    protected JMenuItem exportAllItem;
    protected JMenuItem listCollectionsItem;
    protected JMenuItem exportSegyItem;
    protected JMenuItem exportTraceDataItem;
    protected JMenuItem benchmarkFindItem;
    protected JMenuItem viewTracesItem;
    protected JMenuItem exportSqlItem;
    protected JMenuItem writeTraceFileWithHeaderItem;
    protected JMenuItem writeTraceFileItem;
    
    
    /**
     * Static, so a single flag is shared by every instance and every running job; the job loops
     * read it between rows, documents or batches and stop when it is true. No shown code resets
     * it, so once it is set, later jobs also stop at their first check.
     */
    public static boolean stopRequested = false;
    
    
    /**
     * Items are added in menu order, with separators splitting them into four groups: the four
     * MongoDB jobs, the exportSegy item, the viewer, and the SQL and text-file writers.
     */
    public SessionManager( JMenuBar menuBar )
    {
        try
        {
            exportAllItem       = createItem(menu, strings[44] );
            listCollectionsItem = createItem(menu, strings[46]);
            exportTraceDataItem = createItem(menu, strings[50]);
            benchmarkFindItem  = createItem(menu, strings[42]);
            menu.addSeparator();
            
            exportSegyItem      = createItem(menu, strings[43] );
            menu.addSeparator();
            
            viewTracesItem     = createItem(menu, strings[49]);
            menu.addSeparator();
            
            exportSqlItem      = createItem(menu, strings[45]);
            
            writeTraceFileWithHeaderItem  = createItem(menu, strings[41]);
            writeTraceFileItem            = createItem(menu, strings[47]);
            
            // The menu is attached to the bar only after every item has been created; an exception
            // earlier in the constructor skips this line, leaving the bar without the menu.
            menuBar.add(menu);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Creates the item, appends it to parent and registers this object as its listener. If any
     * step throws, the exception is reported and null is returned.
     */
    protected JMenuItem createItem(JMenu parent, String description)
    {
        try
        {
            JMenuItem item = new JMenuItem(description);
            parent.add(item);
            item.addActionListener(this);
            return item;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
            return null;
        }
    }
    
    
    /**
     * Drops the named database through the MongoDatabase API, then passes each database name the
     * client lists to a DatabaseDropper bound to this manager. An ExportSetup is constructed with
     * this manager before the drop.
     */
    protected void dropDatabase(MongoClient mongoClient, String databaseName)
    {
        try
        {
            new ExportSetup(this);
            mongoClient.getDatabase(databaseName).drop();
            mongoClient.listDatabaseNames().forEach(new DatabaseDropper(this));
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    
    /**
     * Copies one table into a collection named after the table. Each row becomes a document that
     * starts with the row's integer id and then holds every column as a string field. All rows are
     * gathered first and sent in a single insertMany, so memory use grows with the row count.
     */
    protected void exportTable( MongoDatabase db, com.SoldeBex.Data.Table_Abstract table )
    {
        try
        {
            long t1 = System.currentTimeMillis();
            
            MongoCollection collection = db.getCollection(table.name());


            
            List<Document> documents = new ArrayList<Document>();
            // The id column is looked up by the table's own name plus a fixed suffix, so each
            // exported table must carry an id column named after itself.
            int idColumn = table.column_indexOfColumn(table.name() + strings[40]);
            // A stop request ends the row loop early, and the rows already built are still
            // inserted below. A row interrupted inside the column loop is added with only the
            // columns reached so far.
            for(int row = 0; row < table.row_count() && !stopRequested; row++)
            {
                int id = table.getInt( row, idColumn ); 
                // Every cell is read with getString, so numeric columns are stored as text. Only
                // the id under the leading key keeps its int type.
                Document doc = new Document(strings[14], id);
                for(int col = 0; col < table.column_count() && !stopRequested; col++)
                {
                    doc = doc.append(table.column_name(col), table.getString( row, col ) );
                }
                documents.add(doc);
            }

            // insertMany is only called with at least one document, so an empty table or a stop
            // before the first row writes nothing.
            if(documents.size() > 0)
            {
                collection.insertMany( documents ); 
            }
                
            
            
            long t2 = System.currentTimeMillis();
            System.out.println(strings[39] + (t2 - t1));
            
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Streams the trace table into one collection in batches, so the pending list never holds more
     * than REG_INT_LIMIT + 1 documents. Each document is keyed by the row number and carries four
     * integer columns read by index. Per-batch timings, the total time and two index builds follow
     * the load.
     */
    protected void exportTraces( MongoDatabase db, com.SoldeBex.Data.TraceTable.Huge.ITraceTable table )
    {
        try
        {
            long start = System.currentTimeMillis();
            
            MongoCollection collection = db.getCollection(strings[7]);

            // Loop through table and convert all documents to BSON documents
            // So we can bulk insert a group of documents into MongoDb.
            
            long t1 = System.currentTimeMillis();
            // Column indexes are resolved once before the loop, so each row needs only index-based
            // getInt reads.
            int idColumn = table.column_indexOfColumn(strings[1]);
            int xcColumn = table.column_indexOfColumn(strings[12]);
            int ycColumn = table.column_indexOfColumn(strings[4]);
            int swColumn = table.column_indexOfColumn(strings[0]);
            // The list is flushed once its size exceeds this limit, which happens at 50001
            // documents. With 120000 rows, the inserts are 50001, 50001 and a final 19998.
            int REG_INT_LIMIT = 50000;

            List<Document> documents = new ArrayList<Document>();
            
            long rowCount      = table.rowCount();

            for(long row = 0; row < rowCount; row++)
            {
                // The leading key holds the long row number, which differs for every row across
                // all batches.
                Document document = new Document(strings[14], row ) 
                    .append("", table.getInt( row, idColumn ))
                    .append("", table.getInt( row, xcColumn ))
                    .append("", table.getInt( row, ycColumn ))
                    .append("", table.getInt( row, swColumn ));
                        
                documents.add(document);

                // The stop check comes after the add, so the row just built stays in the list. The
                // final block below then skips inserting that remainder.
                if(stopRequested)
                {
                    break;
                }

                // Insert in batches so the pending list stays bounded.
                if(documents.size() > REG_INT_LIMIT)
                {
                    collection.insertMany( documents );
                    
                    
                    // Clearing lets the same list serve the next batch, and resetting t1 makes
                    // each printed time cover exactly one batch.
                    documents.clear();
                    long t2 = System.currentTimeMillis();
                    
                    System.out.println(strings[16] + (t2 - t1));
                    t1 = System.currentTimeMillis();
                }
            }
            
            
            // Flushes the rows left after the loop. When a stop was requested, these rows are
            // discarded without being inserted, although the timing line is still printed.
            if(documents.size() > 0)
            {
                if(!stopRequested)
                {
                    collection.insertMany( documents );
                }
            
                documents.clear();
                long t2 = System.currentTimeMillis();
                        
                System.out.println(strings[16] + (t2 - t1));
                t1 = System.currentTimeMillis();
            }
            
            
            long t2 = System.currentTimeMillis();
            System.out.println(strings[15] + (t2 - start));
            
            
            createIndex(collection, "");
            createIndex(collection, "");
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }
    
    /**
     * Builds an ascending single-field index (value 1) on name and prints how long the build took.
     * A failure is reported to ExceptionMonitor, not thrown.
     */
    protected void createIndex(MongoCollection<Document> collection, String name)
    {
        try
        {
            long t1 = System.currentTimeMillis();

            collection.createIndex(new Document(name, 1));

            long t2 = System.currentTimeMillis();
            System.out.println(strings[31] + (t2 - t1));
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    
    }
    
    
    
    /**
     * Connects on MongoDB's default port 27017 through the legacy DB/DBCollection API and times
     * equality finds on the trace collection for the values 1000, 1300, up to 3700, which is ten
     * queries. Each cursor is drained to count its matches. The same ten-value sweep then runs a
     * second time under a different output label.
     */
    protected void benchmarkFind()
    {
        try
        {
            int increaseBy = 300;
            
            
            
            AppContext appContext = AppContext.instance();
            
            MongoClient mongoClient = null;

            
            mongoClient = new MongoClient( strings[19], 27017 );
            
            
            // The database name comes from the application context, whereas exportTraceData writes
            // to a fixed database name.
            DB database = mongoClient.getDB( appContext.getDatabaseName());

            
            DBCollection collection = database.getCollection(strings[7]);

            int xc1 = 1000;

            while(xc1 < 4000)
            {
                long t1 = System.currentTimeMillis();

                BasicDBObject query = new BasicDBObject("" , xc1);
                
                // find only builds the cursor; the query runs as hasNext pulls results, so the
                // measured time is mostly the draining loop below.
                DBCursor cursor = collection.find(query);

                if(stopRequested)
                {
                    break;
                }
                
                
                int cntr = 0;
                // Each document is fetched and discarded, and only the count is kept for the
                // printed line.
                while (cursor.hasNext())
                {
                    cursor.next();
                    cntr++;
                    if(stopRequested)
                    {
                        break;
                    }
                }
                
                // The break inside the cursor loop leaves only that loop, so the flag is checked
                // again here to end the whole sweep.
                if(stopRequested)
                {
                    break;
                }
                
                long t2 = System.currentTimeMillis();
                System.out.println(strings[17] + (t2 - t1) + strings[18] + cntr);

                xc1 += increaseBy;
            }

            // Resetting the start value makes the second sweep query the same ten values as the
            // first.
            xc1 = 1000;
            while(xc1 < 4000)
            {
                long t1 = System.currentTimeMillis();

                BasicDBObject query = new BasicDBObject("" , xc1);
                
                DBCursor cursor = collection.find(query);

                if(stopRequested)
                {
                    break;
                }
                
                
                int cntr = 0;
                while (cursor.hasNext())
                {
                    cursor.next();
                    cntr++;
                    if(stopRequested)
                    {
                        break;
                    }
                }
                
                if(stopRequested)
                {
                    break;
                }
                
                long t2 = System.currentTimeMillis();
                System.out.println(strings[20] + (t2 - t1) + strings[18] + cntr);

                xc1 += increaseBy;
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }
    
    /**
     * Drops a fixed database, then reads the trace set in windows of REG_RECORD_LIMIT traces into
     * one reused Ensemble and writes each window as a single unordered bulk insert. Each document
     * holds the trace's position in the whole set, two header values, and its samples packed as
     * big-endian float bytes, the ByteBuffer default.
     */
    protected void exportTraceData()
    {
        try
        {
            long t1 = System.currentTimeMillis();
            
            AppContext appContext = AppContext.instance();

            final long rowCount = appContext.dataset().traceTable().rowCount();
            long startRecord = 0;
            // startRecord advances by this amount, so 25000 traces are read in windows that start
            // at 0, 10000 and 20000.
            int REG_RECORD_LIMIT = 10000;


            MongoClient mc = new MongoClient( strings[19], 27017 );

            String dbToDrop = strings[25];
            // The entire target database is dropped before writing, so whatever an earlier run
            // stored there is lost.
            dropDatabase(mc, dbToDrop);

            
            DB db = mc.getDB( strings[25] );

            DBCollection collection = db.getCollection(strings[22]);

            Ensemble ensemble = new Ensemble();


            ByteBuffer buffer = null;

            // float_buf and buffer are reallocated together whenever a trace's sample count
            // differs from the current length, so consecutive traces of the same length reuse both
            // arrays.
            float[] float_buf = new float[3];
            int rowIdColumn = -1;
            int xcColumn = -1;


            while (startRecord < rowCount)
            {
                // The previous window's traces are cleared and garbage collection is requested
                // before the next load, so only one window's data is meant to be held. System.gc
                // is only a request to the JVM.
                ensemble.clearTraces(false);
                System.gc();
                System.gc();
                appContext.loadEnsemble(ensemble, startRecord, REG_RECORD_LIMIT, true);

                // The header indexes are looked up again for each window from that window's
                // dictionary instead of being cached from the first window.
                rowIdColumn = ensemble.dictionary().getEntryIndex(strings[26], strings[1]);
                xcColumn = ensemble.dictionary().getEntryIndex(strings[28], strings[12]);

                BulkWriteOperation ops = collection.initializeUnorderedBulkOperation();

                // A stop here returns before this window's bulk operation is executed, and it also
                // skips the final timing output.
                if(stopRequested)
                {
                    return;
                }

                for (int t = 0; t < ensemble.traceCount() && !stopRequested; t++)
                {
                    EnsembleTrace rec = ensemble.trace(t);

                    // startRecord + t gives the trace's position in the whole set. For example,
                    // trace 7 of the window starting at 20000 gets 20007.
                    BasicDBObject obj = new BasicDBObject(strings[14], (startRecord + t) ) 
                        .append(strings[1], rec.header().getInt(rowIdColumn))
                        .append(strings[12], rec.header().getInt(xcColumn));

                    // Reallocate the sample buffers only when the trace length changes.
                    if (float_buf.length != rec.data().length() )
                    {
                        float_buf = new float[rec.data().length()];
                        buffer = ByteBuffer.allocate(Float.BYTES * float_buf.length);
                    }

                    rec.data().copyToArray( float_buf );
                    
                    
                    for(int pt = 0; pt < float_buf.length; pt++)
                    {
                        // Absolute puts write each float at byte offset pt * 4, so the buffer's
                        // position never moves and the buffer can be refilled for the next trace
                        // without a rewind.
                        buffer.putFloat(pt * Float.BYTES, float_buf[pt]);
                    }

                    // The backing array is cloned because the buffer is overwritten by the next
                    // trace. Without the copy, every queued document would share the last trace's
                    // bytes by the time execute sends them.
                    obj.append(strings[23], buffer.array().clone());
                    ops.insert(obj);
                }

                // Sends the whole window in one unordered bulk write, which lets the server
                // continue past a document that fails.
                ops.execute();
                
                System.out.println(strings[27] + startRecord);

                // Advances by the full window size, even when the stop flag cut the window short.
                startRecord += REG_RECORD_LIMIT;

                if(stopRequested)
                {
                    break;
                }
            }
            
            long t2 = System.currentTimeMillis();
            System.out.println(strings[24] + (t2 - t1));
            
            t1 = System.currentTimeMillis();
            t2 = System.currentTimeMillis();
            System.out.println(strings[21] + (t2 - t1));
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }
    
    
    /**
     * Copies the shot table, the receiver table and then the trace table into a database named by
     * the application's database name after it passes through Tools_Strings.removeCrap. That
     * database is dropped first. Each export catches its own exceptions, so a failure in one table
     * does not prevent the next export from running.
     */
    protected void exportAll()
    {
        try
        {
            MongoClient mongoClient = null;

            AppContext appContext = AppContext.instance();
            
            
            mongoClient = new MongoClient( strings[19], 27017 );

            String databaseName = Tools_Strings.removeCrap( appContext.getDatabaseName(), false );

            dropDatabase(mongoClient, databaseName );
            
            
            MongoDatabase db = mongoClient.getDatabase(databaseName);

            
            System.out.println(strings[30] + databaseName);
            
            
            exportTable( db, appContext.shotTable() );
            exportTable( db, appContext.receiverTable() );
            exportTraces( db, appContext.dataset().traceTable() );
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }
    
    
    /**
     * For each database name the server reports, prints a blank line and then one formatted line
     * per collection with the database name, collection name and document count. The long count is
     * narrowed with an int cast, which keeps only the low 32 bits of counts above
     * Integer.MAX_VALUE.
     */
    protected void listCollections()
    {
        try
        {
            MongoClient mongoClient = null;

            mongoClient = new MongoClient( strings[19], 27017 );

            for (String name : mongoClient.getDatabaseNames() )
            {
                System.out.println(" ");

                DB db = mongoClient.getDB(name);

                // This check sits between databases, and a second check inside the collection loop
                // lets a stop also cut a database's listing short.
                if(stopRequested)
                {
                    break;
                }

                Set<String> colls = db.getCollectionNames();

                for (String s : colls)
                {
                    DBCollection dba = db.getCollection(s);
                    String output = String.format(strings[29], name, s, (int) dba.count());
                    System.out.println(output);
                    
                    if(stopRequested)
                    {
                        break;
                    }
                }
                
                if(stopRequested)
                {
                    break;
                }
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

        
    
    }

    
    /**
     * Delegates the whole export to AppContext's export method, passing a freshly created
     * SegyExporter.
     */
    protected void exportSegy()
    {
        try
        {
            SegyExporter se = new SegyExporter();
            AppContext.instance().export(se);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Writes the trace table to a text file: a fixed header line, then one line per row formatted
     * from the row number and four looked-up integer columns. Progress lines show elapsed
     * milliseconds, percent done and used memory in megabytes.
     */
    protected void writeTraceFile()
    {
        try
        {
            long t1 = System.currentTimeMillis();

            long startRecord = 0;

            String fileNamePart1 = strings[37];
            String fileNamePart2 = strings[34];
            
            // The name joins two entries from strings. FileWriter creates the file or overwrites
            // an existing one, resolving a relative name against the working directory.
            BufferedWriter bw = new BufferedWriter(new FileWriter(fileNamePart1 + "" + fileNamePart2));

            Runtime runtime = Runtime.getRuntime();

            String hdrRow = strings[38];
            bw.write(hdrRow);
            bw.newLine();

            
            com.SoldeBex.Data.TraceTable.Huge.ITraceTable table = AppContext.instance().dataset().traceTable();

            int idColumn = table.column_indexOfColumn(strings[1]);
            int xcColumn = table.column_indexOfColumn(strings[12]);
            int ycColumn = table.column_indexOfColumn(strings[4]);
            int swColumn = table.column_indexOfColumn(strings[0]);


            String strFormat = strings[36];

            long outputRowCount = table.rowCount();

            for(int row = 0; row < outputRowCount; row++)
            {
                // strFormat receives five arguments in this order: the row number, the id, and the
                // three other looked-up columns.
                hdrRow = String.format( strFormat, row, table.getInt( row, idColumn), table.getInt( row, xcColumn), table.getInt( row, ycColumn), table.getInt( row, swColumn));

                bw.write(hdrRow);
                if(stopRequested)
                {
                    return;
                }
                
                // row % 50000 is also 0 at row 0, so the first progress line appears right after
                // the first row and shows 0 percent.
                if(0 == (row % 50000))
                {
                    // Used heap is total memory minus free memory, divided by 1000000. For
                    // example, 734003200 bytes prints as 734.
                    long usedMemory = (runtime.totalMemory() - runtime.freeMemory())/1000000;
                    // The 100.0d factor forces floating-point division, so row 50000 of 200000
                    // gives 25.0 instead of 0.
                    double pctComplete = 100.0d * row / outputRowCount;
                    long elapsed = System.currentTimeMillis() - t1;
                    System.out.println(strings[10] + elapsed + strings[2] + pctComplete + strings[33] + usedMemory);
                }
                bw.newLine();
                
                // A stop after the line break ends the loop normally, so the total time is printed
                // and the file is closed.
                if(stopRequested)
                {
                    break;
                }
            }

            System.out.println(strings[35] + (System.currentTimeMillis() - t1));
            
            // Closing flushes the BufferedWriter's remaining text to the file; an exception
            // earlier in the method skips this call.
            bw.close();

        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }
    
    
    /**
     * Produces the same row lines as writeTraceFile, with the same row format string. Only the
     * first part of the file name and the header line, both taken from strings, differ.
     */
    protected void writeTraceFileWithHeader()
    {
        try
        {
            long t1 = System.currentTimeMillis();

            long startRecord = 0;

            String fileNamePart1 = strings[6];
            String fileNamePart2 = strings[34];
            
            BufferedWriter bw = new BufferedWriter(new FileWriter(fileNamePart1 + "" + fileNamePart2));

            Runtime runtime = Runtime.getRuntime();

            String hdrRow = strings[32];
            bw.write(hdrRow);
            bw.newLine();

            
            com.SoldeBex.Data.TraceTable.Huge.ITraceTable table = AppContext.instance().dataset().traceTable();

            int idColumn = table.column_indexOfColumn(strings[1]);
            int xcColumn = table.column_indexOfColumn(strings[12]);
            int ycColumn = table.column_indexOfColumn(strings[4]);
            int swColumn = table.column_indexOfColumn(strings[0]);


            String strFormat = strings[36];

            long outputRowCount = table.rowCount();

            for(int row = 0; row < outputRowCount; row++)
            {
                hdrRow = String.format( strFormat, row, table.getInt( row, idColumn), table.getInt( row, xcColumn), table.getInt( row, ycColumn), table.getInt( row, swColumn));

                bw.write(hdrRow);
            if(stopRequested)
            {
                return;
            }
                
                if(0 == (row % 50000))
                {
                    long usedMemory = (runtime.totalMemory() - runtime.freeMemory())/1000000;
                    double done = 100.0d * row / outputRowCount;
                    long elapsed = System.currentTimeMillis() - t1;
                    System.out.println(strings[10] + elapsed + strings[2] + done + strings[33] + usedMemory);
                }
                bw.newLine();
                
                if(stopRequested)
                {
                    break;
                }
            }

            System.out.println(strings[35] + (System.currentTimeMillis() - t1) );
            
            bw.close();

        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }    

    /**
     * Opens a data source through RuntimeConfig, creates a six-column table with indexes on two
     * columns, and inserts the trace table's rows through a batched prepared statement with manual
     * commits. After each flush the connection is closed, and the next row reopens the source and
     * prepares the statement again.
     */
    protected void exportSql()
    {
        try
        {
            long t1 = System.currentTimeMillis();

            long startRecord = 0;

            AppContext appContext = AppContext.instance();

            String fileNamePart1 = strings[6];
            String fileNamePart2 = strings[3];
            DataSource2 df = RuntimeConfig.open( false, fileNamePart1 + "" + fileNamePart2 );

            com.SoldeBex.Data.TraceTable.Huge.ITraceTable table = appContext.dataset().traceTable();


            // This Table_Memory only supplies the schema to createTable: five int columns followed
            // by one float column, in the same order as the six statement parameters set below.
            Table_Memory memoryTable = new Table_Memory();

            memoryTable.setName(strings[7]);
            memoryTable.column_append(strings[5], DataType.Int);
            memoryTable.column_append(strings[1], DataType.Int);
            memoryTable.column_append(strings[9], DataType.Int);
            memoryTable.column_append(strings[4], DataType.Int);
            memoryTable.column_append(strings[0], DataType.Int);
            memoryTable.column_append(strings[13], DataType.Float);



            df.createTable(memoryTable);

            df.createIndex(strings[7], strings[1]);
            df.createIndex(strings[7], strings[9]);

            // With auto-commit off, each batch's rows become permanent only at the explicit commit
            // calls.
            df.connection().setAutoCommit(false);

            String insertStatement = strings[11];
            PreparedStatement preparedStatement = df.connection().prepareStatement( insertStatement );


            long TableRowCount = table.rowCount();
            int LoopLimit =  50000;
            int rowCount = 0;

            int idColumn = table.column_indexOfColumn(strings[1]);
            int xcColumn = table.column_indexOfColumn(strings[12]);
            int ycColumn = table.column_indexOfColumn(strings[4]);
            int swColumn = table.column_indexOfColumn(strings[0]);
            int valueColumn = table.column_indexOfColumn(strings[8]);


// Set after each flush so that the next row starts on a freshly opened connection and statement.
boolean needsReset = false;
            

            for(int row = 0; row < TableRowCount && !stopRequested; row++)
            {
                // After each committed batch the connection is closed, so reopen it.
                if(needsReset)
                {
                    needsReset = false;
                    df = RuntimeConfig.open( false, fileNamePart1 + "" + fileNamePart2 );
                    preparedStatement = df.connection().prepareStatement( insertStatement );
                }


                // JDBC parameters are 1-based, and the six values map in order onto the six
                // columns appended to memoryTable.
                preparedStatement.setInt(1, row);
                preparedStatement.setInt(2, table.getInt( row, idColumn));
                preparedStatement.setInt(3, table.getInt( row, xcColumn));
                preparedStatement.setInt(4, table.getInt( row, ycColumn));
                preparedStatement.setInt(5, table.getInt( row, swColumn));
                preparedStatement.setFloat(6, table.getFloat( row, valueColumn));

                
                    
                preparedStatement.addBatch();
                rowCount += 1;

                if(stopRequested)
                {
                    break;
                }

                // LoopLimit + 1 is 50001, and row 0 also matches. So the first flush holds only
                // row 0, the next covers rows 1 to 50001, then rows 50002 to 100002, and each
                // later batch holds 50001 rows.
                if(0 == (row % (LoopLimit + 1)))
                {
                    double pctComplete = 100.0d * row / TableRowCount;

                    preparedStatement.executeBatch();
                    preparedStatement.close();
                    rowCount = 0;
                    needsReset = true;
                
                    long t2 = System.currentTimeMillis() - t1;
                    System.out.println(strings[10] + t2 + strings[2] + pctComplete );

                    // The commit follows executeBatch, so the batch's rows are part of the
                    // committed transaction before the connection is closed.
                    df.connection().commit();
                    df.connection().close();
                    System.gc();
                }
            }
            
            // rowCount counts the rows added since the last flush. When it is zero nothing is
            // pending, and if the last row triggered a flush, that flush already committed and
            // closed the connection.
            if(rowCount > 0)
            {
                preparedStatement.executeBatch();
                
                df.connection().commit();
                df.connection().close();
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
   
    
    }

    /**
     * Runs the chosen job directly on the calling thread. Only one branch matches a given source,
     * and an event from any other source does nothing.
     */
    @Override
    public void actionPerformed(ActionEvent ie)
    {
        try
        {
            AppContext appContext = AppContext.instance();
            SharedApplicationData.singleton().getComponentManager();

            if(ie.getSource() == writeTraceFileItem)
            {
                writeTraceFile();
            }
            else if(ie.getSource() == writeTraceFileWithHeaderItem)
            {
                writeTraceFileWithHeader();
            }
            else if(ie.getSource() == exportSqlItem)
            {
                exportSql();
            }
            else if(ie.getSource() == benchmarkFindItem)
            {
                benchmarkFind();
            }
            else if(ie.getSource() == exportTraceDataItem)
            {
                exportTraceData();
            }
            else if(ie.getSource() == viewTracesItem)
            {
                // Opens a TraceViewer on the current trace table; the viewer instance is not kept
                // by this class.
                new TraceViewer(appContext.dataset().traceTable());
            }
            else if(ie.getSource() == exportSegyItem)
            {
                exportSegy();
            }
            else if(ie.getSource() == listCollectionsItem)
            {
                listCollections();
            }
            else if(ie.getSource() == exportAllItem)
            {
                exportAll();
            }

        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        
    }




/**
 * Holds the captions, keys, file names and format strings used throughout the class, read by fixed
 * index from 0 to 50.
 */
private static final String[] strings;

// The strings are stored XOR-encoded and decoded once when the class loads.
static
{
    String[] encoded =
    {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        ""
    };
    // The result array has one slot per stored entry (51), and each entry is processed
    // independently of the others.
    String[] strs = new String[51];
    for(int idx = 0; idx < strs.length; idx++)
    {
        char[] chars = encoded[idx].toCharArray();
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            // Each character is XORed with a mask chosen by its position mod 5, cycling through
            // 97, 15, 5, 1 and 56. For example, position 7 gives 7 % 5 = 2, which selects mask 5.
            switch(pos % 5)
            {
            case 0: mask = 97; break;
            case 1: mask = 15; break;
            case 2: mask = 5; break;
            case 3: mask = 1; break;
            default: mask = 56; break;
            }
            // XOR with the same mask is its own inverse, so running this loop again over a result
            // would give back the stored characters.
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        // intern returns the pooled canonical instance, so equal strings in the table share one
        // object.
        strs[idx] = new String(chars).intern();
    }
    // The static field is assigned once, after every entry is filled, so it is set to a complete
    // array.
    strings = strs;
}

}
