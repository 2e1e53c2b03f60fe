/*
 * Copies one per-trace header value from the current ensemble into the correction column of either
 * the shot table or the receiver table. Each trace's StackTraceID is mapped to a table row through
 * the matching AppContext index map. Every stored value is reported to cellListener. After the
 * whole ensemble is processed, TraceBuffers is told that shots or receivers were updated.
 * Out-of-range values are skipped. The title, unit and description come from the decoded string
 * table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class CorrectionStage
  extends DebugFlags2
  implements NamedItem
{
	/**
	 * Eight entries. Index 6 is the title, 1 the unit and 0 the description. Indices 5 and 2 name
	 * the header entry, 4 the correction column, and 7 and 3 the cell labels for shots and
	 * receivers.
	 */
	private static final String[] strings;

	// builds the string table; each entry is XOR-decoded with a five-key cycle
	static
	{
	  String[] array = new String[8];
	  String[] array2 = array;
	  int index = 0;
	  String value = "";
	  int baseIndex = -1;
	  
	while (true)
	{
		char[] chars = value.toCharArray();
		int length = chars.length;
		char[] array3 = chars;
		for (int i = 0; length > i; i++)
		{
			char[] array4 = array3;
			int index2 = i;
			char c = array4[index2];
			char c2;
			switch (i % 5)
			{
			case 0:
				c2 = 63;
				break;
			case 1:
				c2 = 1;
				break;
			case 2:
				c2 = 36;
				break;
			case 3:
				c2 = 80;
				break;
			default:
				c2 = 97;
				break;
			}
			
			array4[index2] = (char)(c ^ c2);
		}
	  
		String result = new String(array3).intern();
		switch (baseIndex)
		{
		case 0: 
			array2[index] = result;
			array2 = array;
			index = 2;
			value = "";
			baseIndex = 1;
			continue;
		case 1: 
			array2[index] = result;
			array2 = array;
			index = 3;
			value = "";
			baseIndex = 2;
			continue;
		case 2: 
			array2[index] = result;
			array2 = array;
			index = 4;
			value = "";
			baseIndex = 3;
			continue;
		case 3: 
			array2[index] = result;
			array2 = array;
			index = 5;
			value = "";
			baseIndex = 4;
			continue;
		case 4: 
			array2[index] = result;
			array2 = array;
			index = 6;
			value = "";
			baseIndex = 5;
			continue;
		case 5: 
			array2[index] = result;
			array2 = array;
			index = 7;
			value = "";
			baseIndex = 6;
			continue;
		case 6: 
			array2[index] = result;
			strings = array;
			break;
		default: 
			array2[index] = result;
			array2 = array;
			index = 1;
			value = "";
			baseIndex = 0;
			continue;
		}
		break;
	}
	}

  @Override
  public String getTitle()
  {
    return strings[6];
  }
  
  @Override
  public String getUnit()
  {
	    
    return strings[1];
  }
  
  @Override
  public String getDescription()
  {
	    
    return strings[0];
  }
  
  @Override
  public boolean isVisible()
  {
	    
    return true;
  }
  
  public CorrectionStage()
  {
    super(2000);
  }
  
  @Override
  public void applyFirstValues()
  {
    // When ExceptionMonitor.a is nonzero, the null check on TraceBuffers is skipped. The loop then
    // returns at its first trace without writing anything or sending the update notification.
    boolean dummy = ExceptionMonitor.a != 0;
    try
    {
      // An empty ensemble returns here, before any table is touched, so no update notification is
      // sent.
      if (ensemble.traceCount() < 1) {
        return;
      }
      AppContext AC = AppContext.getInstance();
      TraceBuffers correctionTables = AC.getTraceBuffers();
      try
      {
        if ((!dummy) && 
          (correctionTables == null)) {
          return;
        }
      }
      catch (Exception localException3)
      {
        throw localException3;
      }
      HashMap_Integers correctionMap = correctionTables.shotIds;
      // Resolves the header entry index once per call from the ensemble's dictionary. The same
      // index is used for every trace.
      int column = ensemble.dictionary().getEntryIndex(strings[5], strings[2]);
      
      HashMap_Integer indexMap = AC.shotIndexMap();
      Table_Abstract shotTable = AC.shotTable();
      int correctionCol = shotTable.column_indexOfColumn(strings[4]);
      for (int i = 0; i < ensemble.traceCount(); i++)
      {
        EnsembleTrace trace = ensemble.trace(i);
        // Maps the trace's StackTraceID to its row in the shot table.
        int item = indexMap.get(trace.StackTraceID);
        double correction = trace.header().getDouble(column);
        try
        {
          if (dummy) {
            return;
          }
          if (!dummy) {
            try
            {
              // only values strictly inside (-3000, 3000) are stored
              if (!((correction > -3000.0) && (correction < 3000.0))) {
                continue;
              }
            }
            catch (Exception localException1)
            {
              throw localException1;
            }
          }
        }
        catch (Exception localException2)
        {
          throw localException2;
        }
        shotTable.putDouble(item, correctionCol, correction);
        // Each stored cell is announced immediately, so listeners see the values one trace at a
        // time.
        cellListener().cellChanged(strings[7], strings[4], trace.StackTraceID, correction);
      }
      // Reached only when the loop runs to completion.
      correctionTables.shotsUpdated();
    }
    catch (Exception localException4)
    {
      ExceptionMonitor.add(localException4);
    }
  }
  
  @Override
  public void applySecondValues()
  {
    boolean dummy = ExceptionMonitor.a != 0;
    try
    {
      if (ensemble.traceCount() < 1) {
        return;
      }
      AppContext AC = AppContext.getInstance();
      TraceBuffers correctionTables = AC.getTraceBuffers();
      try
      {
        if ((!dummy) && 
          (correctionTables == null)) {
          return;
        }
      }
      catch (Exception localException3)
      {
        throw localException3;
      }
      HashMap_Integers correctionMap = correctionTables.receiverIds;
      int column = ensemble.dictionary().getEntryIndex(strings[5], strings[2]);
      
      // Same flow as applyFirstValues, but it uses the receiver index map, the receiver table and
      // receiver notifications.
      HashMap_Integer indexMap = AC.receiverIndexMap();
      Table_Abstract receiverTable = AC.receiverTable();
      int correctionCol = receiverTable.column_indexOfColumn(strings[4]);
      for (int i = 0; i < ensemble.traceCount(); i++)
      {
        EnsembleTrace trace = ensemble.trace(i);
        int item = indexMap.get(trace.StackTraceID);
        double correction = trace.header().getDouble(column);
        try
        {
          if (dummy) {
            return;
          }
          if (!dummy) {
            try
            {
              // only values strictly inside (-3000, 3000) are stored
              if (!((correction > -3000.0) && (correction < 3000.0))) {
                continue;
              }
            }
            catch (Exception localException1)
            {
              throw localException1;
            }
          }
        }
        catch (Exception localException2)
        {
          throw localException2;
        }
        receiverTable.putDouble(item, correctionCol, correction);
        // Receivers are announced under strings[3], where shots use strings[7]. The column label
        // strings[4] is shared.
        cellListener().cellChanged(strings[3], strings[4], trace.StackTraceID, correction);
      }
      correctionTables.receiversUpdated();
    }
    catch (Exception localException4)
    {
      // Exceptions, including those rethrown from the inner blocks, are only reported. Rows
      // already written before the failure keep their new values.
      ExceptionMonitor.add(localException4);
    }
  }
}
