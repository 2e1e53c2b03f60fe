/*
 * Declares one callback that receives a trace table wrapper, an index and a flag.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;

public abstract interface TraceListener
{
  public abstract void onTraceChanged(ITraceTable_Wrapper source, int index, boolean value);
}
