/*
 * Copies one header value per trace into the shot table or the receiver table. The row is found
 * through the session's index map, keyed by the trace's StackTraceID. Each stored value is
 * reported through cellListener, and after the loop TraceBuffers is told that shots or receivers
 * changed. Both writers return early when the ensemble has no traces or, while ExceptionMonitor.a
 * is zero, when the session has no TraceBuffers. Exceptions are handed to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceWriterTask extends DebugFlags2 implements Describable {
	
  @Override
  public String getLabel() {
    return strings[7];
  }
  
  @Override
  public String getUnits() {
    return strings[5];
  }
  
  @Override
  public String getValueText() {
    return strings[6];
  }
  
  @Override
  public boolean isVisible() { return true; }
  
  public TraceWriterTask() {
    super(2000);
  }
  
  @Override
  public void writeShotValues() {
	  boolean bln = (ExceptionMonitor.a != 0);
    try {
      if (ensemble.traceCount() < 1) {
        return;
      }
      AppContext session = AppContext.getInstance();
      TraceBuffers sortChart = session.getTraceBuffers();
      if ((!bln) && (sortChart == null)) {
        return;
      }
      HashMap_Integers xmapper = sortChart.shotIds;
      
      // The header column is looked up once by its two dictionary keys, then read at that index
      // from every trace.
      int xMappedColumnIndex = ensemble.dictionary().getEntryIndex(strings[3], strings[1]);
      HashMap_Integer shotTableMap = session.shotIndexMap();
      Table_Abstract shotTable = session.shotTable();
      int shotTableColumnIndex = shotTable.column_indexOfColumn(strings[0]);
      
      for (int i=0; i<ensemble.traceCount(); i++) {
        EnsembleTrace trace = ensemble.trace(i);
        int shotIndex = shotTableMap.get(trace.StackTraceID);
        double slope = trace.header().getDouble(xMappedColumnIndex);
        // When ExceptionMonitor.a is nonzero the method returns at the first trace, so nothing is
        // written and shotsUpdated is not called.
        if (bln) {
          return;
        }
        // With bln false the condition reduces to the open range check, so 2999.5 is written while
        // 3000.0 and -3000.0 are skipped.
        if (((!bln)) && ((bln) || ((slope > -3000.0) && (slope < 3000.0)))) {
        
        shotTable.putDouble(shotIndex, shotTableColumnIndex, slope);
        
        // The listener receives the table label, the column name, the trace's StackTraceID and the
        // stored value.
        cellListener().cellChanged(strings[2], strings[0], trace.StackTraceID, slope);
        }
      }
    
      // Called once after the loop, even when every value fell outside the range.
      sortChart.shotsUpdated();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void writeReceiverValues() {
	boolean bln = (ExceptionMonitor.a != 0);
    try {
      if (ensemble.traceCount() < 1) {
        return;
      }
      AppContext session = AppContext.getInstance();
      TraceBuffers sortChart = session.getTraceBuffers();
      if ((!bln) && (sortChart == null)) {
        return;
      }
      HashMap_Integers xmapper = sortChart.receiverIds;
      
      int xMappedColumnIndex = ensemble.dictionary().getEntryIndex(strings[3], strings[1]);
      
      HashMap_Integer receiverTableMap = session.receiverIndexMap();
      Table_Abstract receiverTable = session.receiverTable();
      int receiverTableColumnIndex = receiverTable.column_indexOfColumn(strings[0]);
      
      for (int i=0; i<ensemble.traceCount(); i++) {
        EnsembleTrace trace = ensemble.trace(i);
        int receiverIndex = receiverTableMap.get(trace.StackTraceID);
        double slope = trace.header().getDouble(xMappedColumnIndex);
        if (bln) {
          return;
        }
        // Receiver values use the same open range of -3000 to 3000 as shot values.
        if (((!bln)) && ((bln) || ((slope > -3000.0) && (slope < 3000.0)))) {

	        receiverTable.putDouble(receiverIndex, receiverTableColumnIndex, slope);

	        cellListener().cellChanged(strings[4], strings[0], 
	          trace.StackTraceID, slope);
       
        }
      }
      // Called once after all receiver rows have been processed.
      sortChart.receiversUpdated();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  private static final String[] strings = { decode(""), decode(""), 
    decode(""), decode(""), decode(""), 
    decode(""), 
    decode(""), 
    decode("") };

  // Restores the obfuscated string constants.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 65;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 56;
          break;
        default:
          key = 61;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
