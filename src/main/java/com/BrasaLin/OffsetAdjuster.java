package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: OffsetAdjuster is a descendant of AbstractTraceTask that copies a value of each
 * selected item into a column of the primary or secondary table, skipping values outside
 * the range -3000 to 3000.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public class OffsetAdjuster extends AbstractTraceTask
{
  /** Decoded string table */
  private static final String[] text = new String[8];

  static
  {
    String[] encoded = {"", "", "", "", "", "", "", ""};
    for (int n = 0 ; n < encoded.length ; ++n)
    {
      char[] chars = encoded[n].toCharArray();
      for (int p = 0 ; p < chars.length ; ++p) chars[p] = (char) (chars[p] ^ keyAt(p));
      text[n] = new String(chars).intern();
    }
  }

  /**
   * Returns the XOR key for a character position of an encoded string.
   *
   * @param position int
   * @return int
   */
  private static int keyAt(int position)
  {
    switch (position % 5)
    {
      case 0: return 5;
      case 1: return 54;
      case 2: return 127;
      case 3: return 117;
      default: return 13;
    }
  }

  /**
   * Returns the title.
   *
   * @return String
   */
  @Override
  public String getTableName()
  {
    return text[6];
  }

  /**
   * Returns the unit name.
   *
   * @return String
   */
  @Override
  public String getUnitName()
  {
    return text[4];
  }

  /**
   * Returns a short description.
   *
   * @return String
   */
  @Override
  public String getColumnName()
  {
   return text[5];
  }

  /**
   * Returns true if the LabelSource is currently applicable.
   *
   * @return boolean
   */
  @Override
  public boolean isEnabled()
  {
    return true;
  }

  /**
   * OffsetAdjuster constructor.
   */
  public OffsetAdjuster()
  {
    super(2000);
  }


  ///////////////////////////////////////////////////////////////////////////////////////////////
  // Adjust methods for OffsetAdjuster.
  ///////////////////////////////////////////////////////////////////////////////////////////////

 @Override
 public void recordShotValues()
 {
  try
  {
   if (ensemble.traceCount() < 1) return;
   AppContext ctx = AppContext.getInstance();
   TraceBuffers frame = ctx.getTraceBuffers();
   if (frame == null) return;
   HashMap_Integers cache = frame.shotIds;
   int sourceCol = ensemble.dictionary().getEntryIndex(text[0],text[2]);
   HashMap_Integer imap = ctx.shotIndexMap();
   Table_Abstract table = ctx.shotTable();
   int targetCol = table.column_indexOfColumn(text[3]);
   for (int i = 0 ; i < ensemble.traceCount() ; ++i)
   {
    EnsembleTrace nf = ensemble.trace(i);
    int index = imap.get(nf.StackTraceID);
    double value = nf.header().getDouble(sourceCol);
    if (value > -3000 && value < 3000) // only values inside (-3000, 3000) are copied
    {
     table.putDouble(index,targetCol,value);
     changeLog().logValue(text[1],text[3],nf.StackTraceID,value);
    }
   }
   frame.shotsUpdated();
  }
  catch(Exception e) { ExceptionMonitor.add(e); }
 }


 @Override
 public void recordReceiverValues()
 {
  try
  {
   if (ensemble.traceCount() < 1) return;
   AppContext ctx = AppContext.getInstance();
   TraceBuffers frame = ctx.getTraceBuffers();
   if (frame == null) return;
   HashMap_Integers cache = frame.receiverIds;
   int sourceCol = ensemble.dictionary().getEntryIndex(text[0],text[2]);
   HashMap_Integer imap = ctx.receiverIndexMap();
   Table_Abstract table = ctx.receiverTable();
   int targetCol = table.column_indexOfColumn(text[3]);
   for (int i = 0 ; i < ensemble.traceCount() ; ++i)
   {
    EnsembleTrace nf = ensemble.trace(i);
    int index = imap.get(nf.StackTraceID);
    double value = nf.header().getDouble(sourceCol);
    if (value > -3000 && value < 3000) // only values inside (-3000, 3000) are copied
    {
     table.putDouble(index,targetCol,value);
     changeLog().logValue(text[7],text[3],nf.StackTraceID,value);
    }
   }
   frame.receiversUpdated();
  }
  catch(Exception e) { ExceptionMonitor.add(e); }
 }


}
