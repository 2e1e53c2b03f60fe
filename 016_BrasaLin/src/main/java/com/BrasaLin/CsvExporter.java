package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.IndexResolver;

/**General info
Exports the current table data to a text file.
*/
public class CsvExporter extends BaseTask
  {
  private static final String[] labels = {
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")};
  
  public static int guard;
  
  public CsvExporter()
    {
    showProgress = true;
    name = labels[8];
    cancellable = false;
    priority = 512;
    }
  
  @Override
  protected void prepare(){}
  
  @Override
  public boolean export(ProgressListener listener)
    {
    try
      {
      String timestamp = Settings3.getString(labels[4], labels[7]);
      
      //Create an instance of the table data we want to dump to file
      AppContext session = AppContext.getInstance();
      IndexResolver table = session.getDataSource().getTable();
      
      String folder = FileUtil.combine(session.getFolder(), labels[3]);
      String filename = folder + "" + timestamp + labels[1];
      listener.setStatus(labels[0]);
      
      //Create a text file and a delimiter
      BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
      String tab = "";
      
      //Create header line
      for(int i = 0; i < table.getColumnCount(); i++)
        {
        
        if(i >= 1) writer.write(tab);//add delimiter before column name, if not first
        String name = table.getColumnName(i);
        
        //We can note field type in the column header
        if(table.getColumnType(i) == DataType.Int)
          name += labels[6];
        if(table.getColumnType(i) == DataType.Float)
          name += labels[2];
        if(table.getColumnType(i) == DataType.Double)
          name += labels[5];
          
        //Add column header
        writer.write(name);
        }
      writer.newLine();
        
      //Add each row of data
      for(int i = 0; i < table.getRowCount(); i++)
        {
        for(int j = 0; j < table.getColumnCount(); j++)
          {
          if(j >= 1) writer.write(tab);//add delimiter before value, if not first
          writer.write(table.getValue(i, j));
          }
        writer.newLine();
        if(i % 1000 == 0) listener.setProgress(100.0 * i / (table.getRowCount() + 1L));
        }        
      writer.close();
      return true;
      }
    catch(Exception e) 
      {
      ExceptionMonitor.add(e);
      this.errorMessage = e.getMessage();
      failed = true;
      return false;
      }
    }
  
  //Reverses the XOR mask applied to stored strings
  private static String decode(String s)
    {
    char[] chars = s.toCharArray();
    for(int i = 0; i < chars.length; i++)
      {
      int key;
      switch(i % 5)
        {
        case 0: key = 92; break;
        case 1: key = 88; break;
        case 2: key = 79; break;
        case 3: key = 19; break;
        default: key = 71; break;
        }
      chars[i] = (char)(chars[i] ^ key);
      }
    return new String(chars).intern();
    }
  }
