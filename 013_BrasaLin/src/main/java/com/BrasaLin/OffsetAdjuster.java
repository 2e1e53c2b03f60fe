package com.BrasaLin;

import com.Cache;
import com.ErrorHandler;
import com.IndexMap;
import com.RecordSet;
import com.SelectionListener;

////////////////////////////////////////////////////////////////////////////////////////////////////
/**
 * <p>Description: OffsetAdjuster is a descendant of BaseSolver that copies a value of each
 * selected item into a column of the primary or secondary table, skipping values outside
 * the range -3000 to 3000.</p>
 *
 */
////////////////////////////////////////////////////////////////////////////////////////////////////

public class OffsetAdjuster extends BaseSolver implements LabelSource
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
  public String getTitle()
  {
    return text[6];
  }

  /**
   * Returns the unit name.
   *
   * @return String
   */
  @Override
  public String getUnit()
  {
    return text[4];
  }

  /**
   * Returns a short description.
   *
   * @return String
   */
  @Override
  public String getDescription()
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
 public void adjustPrimary()
 {
  try
  {
   if (selections.getCount() < 1) return;
   AppContext ctx = AppContext.getInstance();
   DisplayFrame frame = ctx.getFrame();
   if (frame == null) return;
   Cache cache = frame.primaryCache;
   int sourceCol = selections.getSchema().findColumn(text[0],text[2]);
   IndexMap imap = ctx.getPrimaryIndexMap();
   RecordSet table = ctx.getPrimaryTable();
   int targetCol = table.getColumn(text[3]);
   for (int i = 0 ; i < selections.getCount() ; ++i)
   {
    SelectionListener nf = selections.getItem(i);
    int index = imap.indexOf(nf.id);
    double value = nf.getRecord().getDouble(sourceCol);
    if (value > -3000 && value < 3000) // only values inside (-3000, 3000) are copied
    {
     table.setValue(index,targetCol,value);
     getRecorder().record(text[1],text[3],nf.id,value);
    }
   }
   frame.refreshPrimary();
  }
  catch(Exception e) { ErrorHandler.report(e); }
 }


 @Override
 public void adjustSecondary()
 {
  try
  {
   if (selections.getCount() < 1) return;
   AppContext ctx = AppContext.getInstance();
   DisplayFrame frame = ctx.getFrame();
   if (frame == null) return;
   Cache cache = frame.secondaryCache;
   int sourceCol = selections.getSchema().findColumn(text[0],text[2]);
   IndexMap imap = ctx.getSecondaryIndexMap();
   RecordSet table = ctx.getSecondaryTable();
   int targetCol = table.getColumn(text[3]);
   for (int i = 0 ; i < selections.getCount() ; ++i)
   {
    SelectionListener nf = selections.getItem(i);
    int index = imap.indexOf(nf.id);
    double value = nf.getRecord().getDouble(sourceCol);
    if (value > -3000 && value < 3000) // only values inside (-3000, 3000) are copied
    {
     table.setValue(index,targetCol,value);
     getRecorder().record(text[7],text[3],nf.id,value);
    }
   }
   frame.refreshSecondary();
  }
  catch(Exception e) { ErrorHandler.report(e); }
 }


}
