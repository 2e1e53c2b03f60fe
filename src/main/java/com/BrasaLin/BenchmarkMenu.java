package com.BrasaLin;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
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
 *
 * Menu of MongoDB benchmark and data export actions.<br><br>
 *
 * Each action prints its timings to the console.
 *
 */
public class BenchmarkMenu implements ActionListener {

	/**
	 * Menu labels, names and messages, decoded once when the class is loaded.
	 */
	private static final String[] strings;

	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				""
		};
		strings = new String[encoded.length];
		for ( int n = 0 ; n < encoded.length ; n++ ) {
			strings[n] = decode( encoded[n] );
		}
	}

	/**
	 * Reverses the XOR encoding of a stored string.
	 * @param s The encoded string.
	 * @return  The decoded, interned string.
	 */
	private static String decode( String s ) {
		char[] chars = s.toCharArray();
		for ( int i = 0 ; i < chars.length ; i++ ) {
			int key;
			switch ( i % 5 ) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 64;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
	
	/**
	 * The menu holding the benchmark items.
	 */
    protected JMenu menu = new JMenu(strings[45]);
	
	/**
	 * The menu item for inserting rows into the database.
	 */
	protected JMenuItem populateItem;
	
	/**
	 * The menu item for listing the collections of every database.
	 */
	protected JMenuItem listItem;
	
	/**
	 * The menu item for running the handler.
	 */
	protected JMenuItem segyExportItem;
	
	/**
	 * The menu item for running the insert benchmark test.
	 */
	protected JMenuItem insertItem;
	
	/**
	 * The menu item for running the query benchmark test.
	 */
	protected JMenuItem queryItem;
	
	/**
	 * Opens a viewer on the loaded data.
	 */
	protected JMenuItem viewItem;
	
	/**
	 * Exports the data to a new database.
	 */
	protected JMenuItem exportDatabaseItem ;
	
	/*
	 * Exports the data to a text file.
	 */
	protected JMenuItem exportCsvItem;

	/*
	 * Exports the data to a text file.
	 */
	protected JMenuItem exportTextItem;	
	
	/**
	 * Stops the running benchmark loops when non-zero.
	 */
	public static int abortFlag = 0 ;
	
	/**
	 * Constructs the menu and adds it to the menu bar.
	 */
	public BenchmarkMenu(JMenuBar menuBar) {
		try {
			populateItem = addMenuItem( menu, strings[47] );
			listItem     = addMenuItem( menu, strings[50] ); 	   	
			insertItem   = addMenuItem( menu, strings[49] );
			queryItem    = addMenuItem( menu, strings[48] );
			menu.addSeparator();		
			segyExportItem = addMenuItem( menu, strings[42] );
			menu.addSeparator();		
			viewItem = addMenuItem( menu, strings[41] );
			menu.addSeparator();
			exportDatabaseItem =  addMenuItem( menu, strings[46] );
			exportCsvItem      =  addMenuItem( menu, strings[44] ); 	   	
			exportTextItem     =  addMenuItem( menu, strings[43] ); 	   			
			menuBar.add( menu );
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}	
	}
	
	/** 
	 * Adds a new menu item.
	 * @param menu     The menu to which the item should be added.
	 * @param itemName The label for the menu item.
	 * @return The new item, or null on error.
	 */
	protected JMenuItem addMenuItem( JMenu menu, String itemName ) {
		try { 
			JMenuItem item = new JMenuItem( itemName );
			menu.add( item );
			item.addActionListener( (ActionListener) this);
			return item;
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		} 
		return null;
	}

	/**
	 * Drops a database.
	 * @param mongoClient  The Mongo DB connection.
	 * @param databaseName The database to drop.
	 */
	protected void dropDatabase( MongoClient mongoClient, String databaseName  ) {	
		try {
			new ResultPrinter( this );
			mongoClient.getDatabase( databaseName ).drop() ;
			mongoClient.listDatabaseNames().forEach( new DatabaseNameBlock( this ) );
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}	
		
	}
	
	/**
	 * Inserts rows into the database.
	 * @param mdb       The Mongo DB database.
	 * @param dataTable Table whose rows are inserted.
	 */
	protected void insertRows( MongoDatabase mdb, Table_Abstract dataTable ) {
		try {
			long time = System.currentTimeMillis();
			MongoCollection<Document> mc = mdb.getCollection( dataTable.name()  );
			List<Document> documents = new ArrayList<Document>() ;
			int rowIdx = dataTable.column_indexOfColumn( dataTable.name() + strings[14]  );
			for ( int i = 0 ; i < dataTable.row_count() ; i++ ) {
				int rowNum = dataTable.getInt(i, rowIdx ) ;
				Document d = new Document( strings[1], rowNum );
				for ( int j = 0 ; j < dataTable.column_count() ; j++ ) {
					d = d.append( dataTable.column_name(j), dataTable.getString(i,j) );
				}
				documents.add( d  ) ;
			}
			if ( documents.size() > 0 ) {
				mc.insertMany( documents );
			}
			time = System.currentTimeMillis() - time ;
			System.out.println( strings[13]  + time ) ;
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}
	}	
	
	/**
	 * Inserts rows into the database, in batches.
	 * @param mdb             The Mongo DB database.
	 * @param traces   Index resolver with the input data.
	 */
	protected void insertMatrix( MongoDatabase mdb, ITraceTable traces  ) {
		try {
			long startTime = System.currentTimeMillis();
			MongoCollection<Document> mc = mdb.getCollection( strings[3] );		
			long time = System.currentTimeMillis(); 
			List<Document> documents = new ArrayList<Document>() ;
			int colId =   traces.column_indexOfColumn( strings[7] ) ;
			int colY =  traces.column_indexOfColumn( strings[5] ) ;
			int colX = traces.column_indexOfColumn( strings[4]  ) ;
			int colVel =  traces.column_indexOfColumn( strings[8] ) ;	
			for ( long r = 0 ; r < traces.rowCount() ; r++ ) {
				Document d = new Document( strings[1],  r ) 
				   .append( "" , traces.getInt( r, colId  ) )
				   .append( "" , traces.getInt(r, colY)  )
				   .append( "" , traces.getInt(r, colX )  )
				   .append( "" , traces.getInt(r, colVel  ) )
				   ;
				documents.add( d  ) ;
				if ( documents.size() > 50000  ) {
					mc.insertMany( documents );
					documents.clear() ;
					time = System.currentTimeMillis() - time ; 
					System.out.println( strings[6] + time  ) ;
					time = System.currentTimeMillis() ; 
				}
				if ( abortFlag != 0 ) { break ; }
			}
			
			if ( documents.size() > 0 ) {
				mc.insertMany( documents );
				documents.clear() ;
				time = System.currentTimeMillis() - time ; 
				System.out.println( strings[6] + time  ) ;
				time = System.currentTimeMillis() ; 
			}
			long totalTime = System.currentTimeMillis() - startTime ;
			System.out.println( strings[2]  + totalTime ) ;
					
			createIndex( mc, "" );
			createIndex( mc, ""  );
		
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}		
	}
	
	
	/**
	 * Creates an index on a collection.
	 * @param mc            MongoDB collection.
	 * @param fieldName     The field name on which to index.
	 */
	protected void createIndex(  MongoCollection<Document> mc, String fieldName   ) {
		try {
			long time = System.currentTimeMillis();
			mc.createIndex( new Document( fieldName, 1) );
			time = System.currentTimeMillis() - time ;
			System.out.println(  strings[0] +  time );
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}
	}	
	
	/**
	 * Runs a query to select rows by an index.<br><br>
	 * Runs the queries twice.
	 */
	protected void runQueryBenchmark() {	
		try { 
			AppContext appContext = AppContext.getInstance();		
			@SuppressWarnings("resource")
			MongoClient mongoClient = new MongoClient( strings[12], 27017 );
			DB db  = mongoClient.getDB( appContext.getDatabaseName() );
			DBCollection dbCollection = db.getCollection( strings[3] );

			for ( int id = 1000 ; id < 4000 ; id += 300 ) {
				long time = System.currentTimeMillis();
				DBCursor  cursor = dbCollection.find( new BasicDBObject( "" , id) ) ;
				int count  =  0 ;
				while ( cursor.hasNext() ) {
					cursor.next(); 
					count++ ;
					if ( abortFlag != 0 ) { break ; }
				}
				time = System.currentTimeMillis() - time ;
				System.out.println(  strings[11]  + time + strings[10] + count );
				if ( abortFlag != 0 ) { break ; }
			}
			
			for ( int id = 1000 ; id < 4000 ; id += 300 ) {
				long time = System.currentTimeMillis();
				DBCursor  cursor = dbCollection.find( new BasicDBObject( "" , id) ) ;
				int count  =  0 ;
				while ( cursor.hasNext() ) {
					cursor.next(); 
					count++ ;
					if ( abortFlag != 0 ) { break ; }
				}
				time = System.currentTimeMillis() - time ;
				System.out.println(  strings[9]  + time + strings[10] + count );
				if ( abortFlag != 0 ) { break ; }
			}
			
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}
	}
	
	protected void runInsertBenchmark() {
		try {
			long time =  System.currentTimeMillis() ;
			int batchSize = 10000 ;
			AppContext appContext = AppContext.getInstance();		
			long traceCount =  appContext.dataset().traceTable().rowCount() ;  
			long record = 0 ;
			// Database name
            MongoClient mongoClient = new MongoClient( strings[12], 27017 );
			String databaseName = strings[21] ;
			dropDatabase( mongoClient, databaseName  );
            DB db =  mongoClient.getDB( databaseName );
            // Collection name
            DBCollection dbCollection =  db.getCollection( strings[16] );
		    Ensemble dataSet = new Ensemble() ;
		    ByteBuffer byteBuffer = null;
		    float[] floatArray = new float[3] ;
    		while( record < traceCount ) {
    			// Process data in chunks
    			dataSet.clearTraces(false);
    			System.gc();
    			System.gc();
    			// Load the next chunk
    			appContext.loadEnsemble( dataSet, record, batchSize, true );
    			int columnID =   dataSet.dictionary().getEntryIndex(strings[18] ,strings[7] );
    			int columnData =   dataSet.dictionary().getEntryIndex( strings[22], strings[5] );
    			BulkWriteOperation bulkWrite = dbCollection.initializeUnorderedBulkOperation();
    			if ( abortFlag != 0 ) { return ;  } 
         		// Add a record and insert it
             	for ( int tr = 0 ; tr < dataSet.traceCount()  ; tr ++ ) {
            	   EnsembleTrace ensembleTrace = dataSet.trace(tr);
            	   // Insert a record
            	   BasicDBObject basicDBObject  = new BasicDBObject( strings[1] ,  record + tr  )
            	    .append( strings[7], ensembleTrace.header().getInt(columnID ) ) 
            	      .append( strings[5], ensembleTrace.header().getInt(columnData ) ) 
            	   ;
           	       
            	   // Sample data, stored as bytes
            	   if (  floatArray.length != ensembleTrace.data().length() ) {
            		   floatArray = new float[ensembleTrace.data().length()] ;
            		   byteBuffer = ByteBuffer.allocate( 4 * floatArray.length ); 
            	   }
            	   ensembleTrace.data().copyToArray( floatArray ); 
            	   for ( int idx = 0 ; idx < floatArray.length ; idx++ ) {
            		   byteBuffer.putFloat( 4 * idx, floatArray[idx]) ;
            		   if ( abortFlag != 0 ) { break ;  }
            	   }
            	   basicDBObject.append( strings[17] , byteBuffer.array().clone() );
            	   
            	   bulkWrite.insert(basicDBObject  )  ;     
            	   if ( abortFlag != 0 ) { break ;  } 
            	}
             	bulkWrite.execute();
	            // Advance to the end of the block
	            System.out.println( strings[15]  + record );
	            record += batchSize ;
    		}
    		
    		time =  System.currentTimeMillis() - time ;
    		System.out.println(  strings[19] +  time ) ;
    		time =  System.currentTimeMillis() ;
    		
    		time = System.currentTimeMillis() - time; 
    		System.out.println(  strings[20]  + time );
    		

		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}
	}
	
	/**
	 * Populates the database by inserting rows.
	 */
	protected void populateDatabases() {
		try { 
			AppContext appContext = AppContext.getInstance();
			MongoClient mongoClient = new MongoClient( strings[12], 27017 );
			String databaseName   = Tools_Strings.removeCrap( appContext.getDatabaseName(), false );
			dropDatabase( mongoClient, databaseName );
			MongoDatabase mdb = mongoClient.getDatabase( databaseName  );
			System.out.println( strings[23]  + databaseName );
			// Insert the data
			insertRows( mdb,  appContext.shotTable() ) ;
			insertRows( mdb,  appContext.receiverTable() ) ;
			insertMatrix( mdb,  appContext.dataset().traceTable() ) ;	
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}
		
	}		
	
	/**
	 * Lists all collections in every database.<br><br>
	 * Prints the results to the console.
	 */
	protected void listCollections() {
		try {
			MongoClient mongoClient = new MongoClient( strings[12], 27017 );		
			DB db ;
			for ( String databaseName : mongoClient.getDatabaseNames() ) {
				System.out.println(   " "  );
				db = mongoClient.getDB( databaseName  );
				if ( abortFlag != 0 ) { return ; }
				for ( String collectionName :  db.getCollectionNames()  ) {
					DBCollection collection = db.getCollection(collectionName);
					String s = String.format( strings[24], databaseName, collectionName, (int)collection.count()  ) ; 
				    System.out.println(  s ) ;
				    if ( abortFlag != 0 ) { break ; }
				}
				if ( abortFlag != 0 ) { return ; }
			}
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}	
	}		
	
	/**
	 * Passes a new exporter to the application context.
	 */
	protected void runHandler() {
		try {
 			SegyExporter exporter = new SegyExporter();
 			AppContext.getInstance().export(exporter);
			
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}
	}		
	
	/**
	 * Writes the matrix values to a text file.
	 */
	protected void exportTextReport() {
		try {
			long rpt  = 0 ;
			long timeStart = System.currentTimeMillis() ; 
			String path  =  strings[26];
			String fileName  = path  +  strings[30];
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileName)) ; 
			Runtime runtime = Runtime.getRuntime();
			long bytesOfMemory = 0 ;
		    bufferedWriter.write( strings[32] );
			bufferedWriter.newLine();
			ITraceTable data = AppContext.getInstance().dataset().traceTable() ; 
			int idX = data.column_indexOfColumn( strings[7] ) ;
			int idY = data.column_indexOfColumn( strings[5] ) ;
			int idxX = data.column_indexOfColumn(  strings[4]  ) ;
			int idxY = data.column_indexOfColumn(  strings[8]  ) ;
			String s = strings[28] ;
			for ( int rec = 0 ; rec < data.rowCount() ;  rec++ ) {
				// TODO: Parameterize this string
				String tr  = String.format( s, rec, data.getInt(rec, idX), data.getInt(rec, idY), data.getInt(rec, idxX), data.getInt(rec, idxY) ); 
				bufferedWriter.write(tr ); 
				if ( rec % 50000 == 0 ) {
					bytesOfMemory = runtime.totalMemory() - runtime.freeMemory() ;
					bytesOfMemory  = bytesOfMemory /  1000000 ;
					double dPer = ( 100.0 * rec )   / data.rowCount() ;
					long rptTime =  System.currentTimeMillis() - timeStart ; 
					System.out.println( strings[27] +  rptTime + strings[31]   +  dPer + strings[25] + bytesOfMemory ); 
				}
				bufferedWriter.newLine();
				if ( abortFlag != 0 ) { break ; }
			}
			rpt =  System.currentTimeMillis() - timeStart ;
			System.out.println( strings[29] +  rpt  );
			bufferedWriter.close();
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}
	}

	/**
	 * Writes the matrix values to a text file.
	 */
	protected void exportCsvReport() {
		try {
			long rpt  = 0 ;
			long timeStart = System.currentTimeMillis() ; 
			String path  = strings[34];
			String fileName  = path  +  strings[30];
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileName)) ; 
			Runtime runtime = Runtime.getRuntime();
			long bytesOfMemory = 0 ;
		    bufferedWriter.write( strings[33] );
			bufferedWriter.newLine();
			           
			ITraceTable traces = AppContext.getInstance().dataset().traceTable() ; 
			int idX = traces.column_indexOfColumn( strings[7] ) ;
			int idY = traces.column_indexOfColumn( strings[5] ) ;
			int idxX = traces.column_indexOfColumn(  strings[4]  ) ;
			int idxY = traces.column_indexOfColumn(  strings[8]  ) ;
			String s = strings[28] ;
			for ( int rec = 0 ; rec < traces.rowCount() ;  rec++ ) {
				// TODO: Parameterize this string
				String tr  = String.format( s, rec, traces.getInt(rec, idX), traces.getInt(rec, idY), traces.getInt(rec, idxX), traces.getInt(rec, idxY) ); 
				bufferedWriter.write(tr ); 
				if ( rec % 50000 == 0 ) {
					bytesOfMemory = runtime.totalMemory() - runtime.freeMemory() ;
					bytesOfMemory  = bytesOfMemory /  1000000 ;
					double dPer = ( 100.0 * rec )   / traces.rowCount() ;
					long rptTime =  System.currentTimeMillis() - timeStart ; 
					System.out.println( strings[27] +  rptTime + strings[31]   +  dPer + strings[25] + bytesOfMemory ); 
				}
				bufferedWriter.newLine();
				if ( abortFlag != 0 ) { break ; }
			}
			rpt =  System.currentTimeMillis() - timeStart ;
			System.out.println( strings[29] +  rpt  );
			bufferedWriter.close();
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}		
		
	}
	
	/**
	 * Writes the matrix values into a new database table, in batches.<br><br>
	 * The connection is reopened after each committed batch.
	 */
	protected void exportDatabase() {
		try {
			long rpt  = 0 ;
			long timeStart = System.currentTimeMillis() ; 
			AppContext  appContext = AppContext.getInstance() ;
			String path = strings[34]; 
			String fileName = path + strings[38];
			int batchSize = 0 ;
			boolean reopen = false ;
			DataSource2 da = RuntimeConfig.open(false, fileName);   
			ITraceTable data = appContext.dataset().traceTable() ; 
			Table_Memory tableDefinition  = new Table_Memory() ;
			tableDefinition.setName( strings[3] );
			tableDefinition.column_append( strings[36] , DataType.Int  );
			tableDefinition.column_append(  strings[7] , DataType.Int  );
			tableDefinition.column_append( strings[37] , DataType.Int  );
			tableDefinition.column_append(   strings[4] , DataType.Int  );
			tableDefinition.column_append( strings[8]  , DataType.Int  );
			tableDefinition.column_append( strings[39] , DataType.Float  );
			da.createTable( tableDefinition) ;
			da.createIndex( strings[3] , strings[7] );
			da.createIndex( strings[3] , strings[37] );
			da.connection().setAutoCommit(false);
			String sql = strings[40] ;
			PreparedStatement psInsert = da.connection().prepareStatement(sql);
			
			int idXpos = data.column_indexOfColumn( strings[7] ) ;
			int idYpos = data.column_indexOfColumn( strings[5] ) ;
			
			int idX = data.column_indexOfColumn(  strings[4]  ) ;
			int idY = data.column_indexOfColumn(  strings[8]  ) ;
			int idVel= data.column_indexOfColumn( strings[35] ) ;
			
			for ( int rec = 0 ; rec < data.rowCount() ;  rec++ ) {
				if ( reopen ) {
					reopen = false ;
					da = RuntimeConfig.open(false, fileName);    					
					psInsert =da.connection().prepareStatement(sql);
				}
				
				psInsert.setInt( 1, rec);
				psInsert.setInt( 2,  data.getInt(rec, idXpos) );
				psInsert.setInt( 3,  data.getInt(rec, idYpos) );
				psInsert.setInt( 4,  data.getInt(rec, idX) );
				psInsert.setInt( 5,  data.getInt(rec, idY ) );
				psInsert.setFloat( 6,  data.getFloat( rec, idVel )) ;
				psInsert.addBatch();
				batchSize++ ;				
				if ( rec % 50001 == 0 ) {
					double dPer = ( 100.0 * rec )   / data.rowCount() ;
					psInsert.executeBatch();
					psInsert.close();
					reopen = true ;
					batchSize = 0 ;
					long rptTime =  System.currentTimeMillis() - timeStart ; 
					System.out.println( strings[27] +  rptTime + strings[31]   +  dPer  ); 
					da.connection().commit();        
					da.connection().close();
					System.gc();
				}
				if ( abortFlag != 0 ) { break ; }
			}			

	        if ( batchSize > 0 ) {
	        	psInsert.executeBatch();
				da.connection().commit();        
				da.connection().close();
	        }				
			
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}		
	}
	
	/**
	 * Callback for when a menu item is selected:<br><br>
	 * <li> Export data to a text file
	 * <li> Export data to a second text file
	 * <li> Export data to database
	 * <li> Run benchmark query
	 * <li> Run insert data benchmark
	 * <li> Open the data viewer
	 * <li> Run handler
	 * <li> List collections
	 * <li> Populate databases
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		try {
			AppContext appContext = AppContext.getInstance() ;
			SharedApplicationData.singleton().getComponentManager();
			if ( actionEvent.getSource() == exportTextItem  ) {
			  exportTextReport() ; 
			} else if ( actionEvent.getSource() == exportCsvItem  ) {
				exportCsvReport() ; 
			} else if ( actionEvent.getSource() == exportDatabaseItem  ) {
				exportDatabase() ;
			} else if ( actionEvent.getSource() == queryItem  ) {
				runQueryBenchmark() ;
			} else if ( actionEvent.getSource() == insertItem  ) {
				runInsertBenchmark() ;
			} else if ( actionEvent.getSource() == viewItem  ) {
				new TraceViewer( appContext.dataset().traceTable()  );
			} else if ( actionEvent.getSource() == segyExportItem  ) {
				runHandler() ;
			} else if  ( actionEvent.getSource() == listItem ) {
				listCollections(); 
			} else if  ( actionEvent.getSource() == populateItem ) {
				populateDatabases();
			}
		} catch ( Exception e) {
			ExceptionMonitor.add( e );
		}			
	}
	

}
