/*
 * Reserves rows in the dataset's trace table for the traces of the listed samples. It does this
 * only when exactly one file is loaded and that file is a CompressedSeismicFile. execute sums
 * traceCount over the samples and refuses if that sum plus the current row count would exceed two
 * billion. Otherwise it adds the rows, takes TableParser snapshots of the shot and receiver
 * tables, and stores the new row count in baselineTime. Any exception goes to ExceptionMonitor and
 * makes execute return false.
 */
package com.BrasaLin;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import com.SoldeBex.Geometry.TableParser;
import com.SoldeBex.Seismic.CompressedSeismicFile;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * A step that checks the summed cost of its samples against a fixed limit
 * before reserving it.
 */
public class CostLimitedStep extends ProgressTask{
	
	public Segy_Dictionary	clock;
	/** Source sample list. */
	public ArrayList<Segy>		samples;
	
	public int repeatCount;

	/**
	 * Starts with an empty sample list and repeatCount 1, and sets the inherited task flags, batch
	 * size and task name.
	 */
	public CostLimitedStep(){
		super();
		clock = new Segy_Dictionary();
		samples = new ArrayList<Segy>();

		repeatCount = 1;
		
		showProgress = true;
		
		cancelable = false;
	
		modifiesProject = true;
		
		batchSize = 512;
		
		taskName = strings[1];
		
		repeatable = false;
	
	}
	
    protected TableParser	snapshotA;
    protected TableParser	snapshotB;

	@Override
	public boolean execute(IProgressMonitor listener){
	  	 try{
			 AppContext app = AppContext.getInstance();

		     ArrayList<SeismicFileInfo> fields = app.getLoadedFiles();
		     
		     // Zero loaded files and several loaded files both lead to the error dialog and a
		     // false result.
		     if(fields.size() == 1){/* ok */}
		     else{
		     	JOptionPane.showMessageDialog(
		     	      null,
		     	      strings[0],
		     	      strings[0],
		     	      JOptionPane.ERROR_MESSAGE
		     			);

		     	return false;
		     	}
			 
		     SeismicFileInfo field = fields.get(0);

		     // A file of any other class shows the same dialog, and the cast below depends on this
		     // check.
		     if(field.seismicFile instanceof CompressedSeismicFile){/* ok */}
		     else {
		     	JOptionPane.showMessageDialog(
		     	      null,
		     	      strings[0],
		     	      strings[0],
		     	      JOptionPane.ERROR_MESSAGE
		     			);

		     	return false;
		     	}

		     CompressedSeismicFile sample = (CompressedSeismicFile) field.seismicFile;
		  		     
		     int index = field.fileFormat;
		     
		     // Row count of the trace table before anything is added.
		     long budget = app.dataset().traceTable().rowCount();
		     
		     long cost = 0;
		     
		     for(Segy sm : samples){
		    	 {
		    	     // cost is a long, so adding each count into it cannot wrap around at the int
		    	     // range.
		    	     cost += sm.traceCount();
		    	 }
		    	}
		  	 
		     // Example: 1,500,000,000 existing rows plus 600,000,000 sample traces gives
		     // 2,100,000,000, which is above the limit, so nothing is added and false is returned
		     // without a dialog.
		     if(cost + budget > 2000000000l){
			    	return false;      
		     	}
		     
		     // Rows are added only after the limit test has passed.
		     app.dataset().traceTable().addRows(cost);
		     
		     // The snapshots are taken after the reservation, so they belong to the same state as
		     // baselineTime.
		     snapshotA = new TableParser(app.shotTable(), false);
			 snapshotB = new TableParser(app.receiverTable(), false);	     

		     // Read back after addRows, so it reflects the table size after the reservation.
		     baselineTime = app.dataset().traceTable().rowCount();
		     
		     return true;
		    
		     }
		  catch(Exception e){
			 com.SoldeBex.Shared.ExceptionMonitor.add(e);
		     }
		  
		  return false;
	  	}
	/**
	 * Counter value read after the cost has been reserved.
	 */
	protected long			baselineTime;
	
  private static final String[] strings;

  // Strings are stored XOR-masked and unmasked once when the class loads.
  static {
      String[] encoded = { "", "" };
      strings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
          char[] chars = encoded[i].toCharArray();
          for (int j = 0; j < chars.length; j++) {
              int key;
              switch (j % 5) {
                  case 0:
                      key = 74;
                      break;
                  case 1:
                      key = 47;
                      break;
                  case 2:
                      key = 34;
                      break;
                  case 3:
                      key = 35;
                      break;
                  default:
                      key = 16;
                      break;
              }
              // The key cycles with period five over character positions.
              chars[j] = (char) (chars[j] ^ key);
          }
          strings[i] = new String(chars).intern();
      }
  }

}
