/*
 * Collects text triples: addRecord wraps three strings in a LabelSet and appends it to the public
 * records list.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;


public class RecordStore
{
  /**
   * Parameter order is tertiary first and primary last.
   */
  public void addRecord(String tertiaryText, String secondaryText, String primaryText)
  {
    try
    {
      LabelSet record = new LabelSet();
      record.primaryText = primaryText;
      record.secondaryText = secondaryText;
      record.tertiaryText = tertiaryText;
      records.add(record);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  public ArrayList<LabelSet> records = new ArrayList<LabelSet>();
}
