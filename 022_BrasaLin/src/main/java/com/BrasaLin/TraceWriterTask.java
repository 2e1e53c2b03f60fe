package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceWriterTask extends DebugFlags2 implements Configurable {
	
  @Override
  public String getTitle() {
    return strings[7];
  }
  
  @Override
  public String getUnit() {
    return strings[5];
  }
  
  @Override
  public String getDescription() {
    return strings[6];
  }
  
  @Override
  public boolean isEnabled() { return true; }
  
  public TraceWriterTask() {
    super(2000);
  }
  
  @Override
  public void writeShotValues() {
	  boolean bln = GlobalFlags2.halted;
    try {
      if (traceRepository.traceCount() < 1) {
        return;
      }
      Session session = Session.getInstance();
      Chart sortChart = session.getSortChart();
      if ((!bln) && (sortChart == null)) {
        return;
      }
      HashMap_Integers xmapper = sortChart.shotMapper;
      
      int xMappedColumnIndex = traceRepository.dictionary().getEntryIndex(strings[3], strings[1]);
      HashMap_Integer shotTableMap = session.shotIndexMap();
      Table_Abstract shotTable = session.shotTable();
      int shotTableColumnIndex = shotTable.column_indexOfColumn(strings[0]);
      
      for (int i=0; i<traceRepository.traceCount(); i++) {
        EnsembleTrace trace = traceRepository.trace(i);
        int shotIndex = shotTableMap.get(trace.StackTraceID);
        double slope = trace.header().getDouble(xMappedColumnIndex);
        if (bln) {
          return;
        }
        if (((!bln)) && ((bln) || ((slope > -3000.0) && (slope < 3000.0)))) {
        
        shotTable.putDouble(shotIndex, shotTableColumnIndex, slope);
        
        importRecorder().record(strings[2], strings[0], trace.StackTraceID, slope);
        }
      }
    
      sortChart.shotsChanged();
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  
  @Override
  public void writeReceiverValues() {
	boolean bln = GlobalFlags2.halted;
    try {
      if (traceRepository.traceCount() < 1) {
        return;
      }
      Session session = Session.getInstance();
      Chart sortChart = session.getSortChart();
      if ((!bln) && (sortChart == null)) {
        return;
      }
      HashMap_Integers xmapper = sortChart.receiverMapper;
      
      int xMappedColumnIndex = traceRepository.dictionary().getEntryIndex(strings[3], strings[1]);
      
      HashMap_Integer receiverTableMap = session.receiverIndexMap();
      Table_Abstract receiverTable = session.receiverTable();
      int receiverTableColumnIndex = receiverTable.column_indexOfColumn(strings[0]);
      
      for (int i=0; i<traceRepository.traceCount(); i++) {
        EnsembleTrace trace = traceRepository.trace(i);
        int receiverIndex = receiverTableMap.get(trace.StackTraceID);
        double slope = trace.header().getDouble(xMappedColumnIndex);
        if (bln) {
          return;
        }
        if (((!bln)) && ((bln) || ((slope > -3000.0) && (slope < 3000.0)))) {

	        receiverTable.putDouble(receiverIndex, receiverTableColumnIndex, slope);

	        importRecorder().record(strings[4], strings[0], 
	          trace.StackTraceID, slope);
       
        }
      }
      sortChart.receiversChanged();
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
