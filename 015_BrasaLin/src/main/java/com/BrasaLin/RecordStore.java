package com.BrasaLin;

import java.util.ArrayList;

import com.ErrorLog;

public class RecordStore
{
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
      ErrorLog.log(ex);
    }
  }

  public ArrayList<LabelSet> records = new ArrayList<LabelSet>();
}
