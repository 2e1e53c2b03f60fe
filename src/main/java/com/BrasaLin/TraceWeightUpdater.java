/*
 * Adds a scaled header value from each trace of the current ensemble to a column in the shot or
 * receiver table, and reports each changed cell to the cell listener. Both apply methods ensure
 * the target column exists in both tables, look up two header entries in the ensemble's
 * dictionary, map each trace's StackTraceID to a table row and write hitCnt plus magField times a
 * percentage read from percentField. The two methods differ only in the hit-count header entry,
 * the index map and the table they use. The Describable methods return fixed entries of the names
 * table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceWeightUpdater extends DebugFlags2 implements Describable
{

//region ================================  Configurable info ===============================================

  @Override
  public String getLabel()
  {
    return names[7];
  }
  @Override
  public String getValueText()
  {
    return names[6];
  }
  @Override
  public String getUnits()
  {
    return names[5];
  }
  @Override
  public boolean isVisible()
  {
    return true;
  }

//endregion

//region ================================  Constructor(s) ==================================================

  public TraceWeightUpdater()
  {
    super(3000);
	try
	{
		AppContext appContext=AppContext.getInstance();

		// The same column is ensured in both the shot and the receiver table, with 0.0 passed for
		// it, so either apply method can later look it up by name.
		appContext.ensureShotColumn(names[1],0.0);
		appContext.ensureReceiverColumn(names[1],0.0);

	}catch(Exception ex){ ExceptionMonitor.add(ex); }

  }

//endregion

//region ================================  Public Methods ==================================================

  @Override
  public void applyShotStatics()
  {
    int b= BuildFlags.flag;
	try
	{
		// An empty ensemble returns before any table or dictionary lookup.
		if (this.ensemble.traceCount() < 1)  return;

		AppContext appContext=AppContext.getInstance();

		// Ensuring the columns again right before column_indexOfColumn means the lookup runs
		// against tables that have the column.
		appContext.ensureShotColumn(names[1],0.0);
		appContext.ensureReceiverColumn(names[1],0.0);
		int magFieldColumnIndex=this.ensemble.dictionary().getEntryIndex(names[3],names[2]);
		int hitCntColumnIndex=this.ensemble.dictionary().getEntryIndex(names[4],names[1]);
		HashMap_Integer map=appContext.shotIndexMap();
		Table_Abstract table=appContext.shotTable();
		int columnIndex =table.column_indexOfColumn(names[1]);
		EnsembleTrace trace;
		int rowIndex;
		double magField;
		double hitCnt;
		// The value read from percentField is multiplied by 0.01, so a reading of 50 gives param
		// 0.5.
		double param = 0.01*Tools_Widget.extractDouble(percentField,50.0,5.,100.);
	
		for (int i = 0; i < ensemble.traceCount(); i++)
		{
			trace=ensemble.trace(i);
			// The StackTraceID selects the row through the shot index map, so traces sharing an ID
			// write to the same row and the last one written stays.
			rowIndex=map.get(trace.StackTraceID);
			magField= trace.header().getDouble(magFieldColumnIndex);
			hitCnt= trace.header().getDouble(hitCntColumnIndex);
			if (b != 0) return;
			// only values inside -3000 .. 3000 are applied
			if ((magField>-3000.0) && (magField<3000.0))
			{
				// With param 0.5, magField 200 and a header hitCnt of 10, the stored value is 10 +
				// 200*0.5 = 110.
				hitCnt=hitCnt + magField*param;
				table.putDouble(rowIndex,columnIndex ,hitCnt);
				// The listener is told about each written cell, using the same entry names and
				// trace ID that picked the value.
				cellListener().cellChanged(names[4],names[1],trace.StackTraceID ,hitCnt);
			}
		}
	}catch(Exception ex){ ExceptionMonitor.add(ex); }

  }


  @Override
  public void applyReceiverStatics()
  {
	  int b= BuildFlags.flag;
	  try
	  {
	  if (this.ensemble.traceCount() < 1)  return;
	  AppContext appContext=AppContext.getInstance();
	  appContext.ensureShotColumn(names[1],0.0);
	  appContext.ensureReceiverColumn(names[1],0.0);
	  int magFieldColumnIndex=this.ensemble.dictionary().getEntryIndex(names[3],names[2]);
	  // The magnitude entry is the same as on the shot path; only the hit-count entry uses
	  // names[0] instead of names[4].
	  int hitCntColumnIndex=this.ensemble.dictionary().getEntryIndex(names[0],names[1]);
	  // Rows come from the receiver index map and table here, so a trace's StackTraceID is
	  // resolved against receivers rather than shots.
	  HashMap_Integer map=appContext.receiverIndexMap();
	  Table_Abstract table=appContext.receiverTable();
	  int columnIndex =table.column_indexOfColumn(names[1]);
	  EnsembleTrace trace;
	  int rowIndex;
	  double magField;
	  double hitCnt;
	  double param = 0.01*Tools_Widget.extractDouble(percentField,50.0,5.,100.);
	  for (int i = 0; i < ensemble.traceCount(); i++)
	  {
		  trace=ensemble.trace(i);
		  rowIndex=map.get(trace.StackTraceID);
		  magField= trace.header().getDouble(magFieldColumnIndex);
		  hitCnt= trace.header().getDouble(hitCntColumnIndex);
		  if (b != 0) return;
		  // The same exclusive -3000 to 3000 window applies, and values outside it leave the
		  // receiver row untouched.
		  if ((magField>-3000.0) && (magField<3000.0))
		  {
			  hitCnt=hitCnt + magField*param;
			  table.putDouble(rowIndex,columnIndex ,hitCnt);
			  cellListener().cellChanged(names[0],names[1],trace.StackTraceID ,hitCnt);
		  }
	  }
	  } catch(Exception ex){ ExceptionMonitor.add(ex); }

  }

//endregion


  private static final String[] names;

  static
  {
	// decode the obfuscated string table
	String[] encoded = {"", "", "", "", "", "", "", ""};
	// Builds the names table at class initialization by XORing each character with a key that
	// cycles through five values by position, then interning each result.
	names = new String[encoded.length];
	for (int n = 0; n < encoded.length; n++)
	{
		char[] chars = encoded[n].toCharArray();
		for (int pos = 0; pos < chars.length; pos++)
		{
			int key;
			switch (pos % 5)
			{
				case 0: key = 13; break;
				case 1: key = 55; break;
				case 2: key = 123; break;
				case 3: key = 84; break;
				default: key = 106; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		names[n] = new String(chars).intern();
	}
  }
}
