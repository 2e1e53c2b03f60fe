package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TraceTableImportTask extends ProgressTask
{

  public TraceTableImportTask()
  {
    super();
    taskName = strings[0];
    cancelled = true;
    paused = false;
    logLimit = 512;
  }
  @Override
  protected void onReadComplete() { }
  @Override
  public boolean execute(IProgressMonitor monitor)
  {
    try
    {
      final String tableName = settings.string_get(strings[10], strings[8]);
      final AppContext ac = AppContext.getInstance();
      String inputFilePath = Tools_FileSystem.confirmSubDirectoryExists(ac.projectPath(), strings[11]);
      inputFilePath += tableName + strings[14];
      if (!Tools_FileSystem.exists_file(inputFilePath))
      {
        failureReason = strings[12];
        return false;
      }

      monitor.setMessage_Level1(strings[6]);
      //------------------------------------------------------------------------------------------------------------------------------------------------
      //  Open file for reading
      //------------------------------------------------------------------------------------------------------------------------------------------------
      BufferedReader reader = new BufferedReader(new FileReader(inputFilePath));
      //------------------------------------------------------------------------------------------------------------------------------------------------
      //  Read first line - column definitions
      //------------------------------------------------------------------------------------------------------------------------------------------------
      String firstLine = reader.readLine();
      if (firstLine == null)
      {
        reader.close();
        JOptionPane.showMessageDialog(null, strings[4], strings[9], JOptionPane.ERROR_MESSAGE);
        return false;
      }
      String tableFilePath = ac.projectPath() + strings[3];
      String directoryPath = tableFilePath;
      //------------------------------------------------------------------------------------------------------------------------------------------------
      //  Reset trace table
      //------------------------------------------------------------------------------------------------------------------------------------------------
      ac.closeTraceTable();
        Tools_FileSystem.deletePathIfExists(directoryPath);
        directoryPath = Tools_FileSystem.confirmSubDirectoryExists(ac.projectPath(), strings[3]);
        Table_Abstract staging = new Table_Memory();
        staging.setName(strings[8]);
        //----------------------------------------------------------------------------------------------------------------------------------------------
        //  parse column definitions
        //----------------------------------------------------------------------------------------------------------------------------------------------
        ArrayList<String> tokens = Tools_Strings.tokenizer_comma(firstLine, true);
        DataType[] types = new DataType[tokens.size()];
        int count = 0;
        for (String token : tokens)
        {
          String columnName = token;
          DataType type = DataType.Float;
          if (token.endsWith(strings[1]))
          {
            type = DataType.Double;
            columnName = token.substring(0, token.length() - 2);
          }
          if (token.endsWith(strings[5]))
          {
            type = DataType.Float;
            columnName = token.substring(0, token.length() - 2);
          }
          if (token.endsWith(strings[13]))
          {
            type = DataType.Int;
            columnName = token.substring(0, token.length() - 2);
          }
          staging.column_append(columnName, type);
          types[count++] = type;
        }
        //----------------------------------------------------------------------------------------------------------------------------------------------
        //  open table for appending
        //----------------------------------------------------------------------------------------------------------------------------------------------------
        TraceTable table = new TraceTable(directoryPath, strings[8], staging, 8);
        //----------------------------------------------------------------------------------------------------------------------------------------------------
        //  read file
        //----------------------------------------------------------------------------------------------------------------------------------------------------
        String line = reader.readLine();
        int lineCount = 0;
        while (line != null)
        {
          ArrayList<String> values = Tools_Strings.tokenizer_improved(line, ',');
          int rowIndex = staging.row_increment();
          for (count = 0; count < values.size(); count++)
          {
            String value = values.get(count);
            if ((value != null) && (!value.isEmpty()))
            {
              staging.putString(rowIndex, count, values.get(count));
            }
            else {staging.putString(rowIndex, count, strings[7]);}
          }
          line = reader.readLine();
          //------------------------------------------------------------------------------------------------------------------------------------------------
          //  Flush rows
          //------------------------------------------------------------------------------------------------------------------------------------------------
          if (staging.row_count() >= 1000)
          {
            table.appendTable(staging);
            staging.row_clear(false);
          }
          lineCount++;
          if (lineCount % 10000 == 0){monitor.setMessage_Level1(strings[2] + Integer.toString(lineCount));}
        }
      if (staging.row_count() >= 1)
      {
        table.appendTable(staging);
        staging.row_clear(false);
      }
      table.finishedAppending(null);
      reader.close();
      ac.openTraceTable();
      Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
      return true;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      failureReason = e.getMessage();
      failed = true;
      return false;
    }
  }
  private static final String[] strings;
  //  decodes the string table
  static
  {
    String[] decoded = new String[15];
    String obfuscatedString = "";
    int whichString = -1;
    decode:
    while (true)
    {
      char[] charArray = obfuscatedString.toCharArray();
      int length = charArray.length;
      for (int i = 0; i < length; ++i)
      {
        char encryptedChar = charArray[i];
        char decryptedChar;
        switch (i % 5)
        {
          case 0:
          {
            decryptedChar = '_';
            break;
          }
          case 1:
          {
            decryptedChar = '\u0003';
            break;
          }
          case 2:
          {
            decryptedChar = '\u0014';
            break;
          }
          case 3:
          {
            decryptedChar = 'u';
            break;
          }
          default:
          {
            decryptedChar = 'G';
            break;
          }
        }
        charArray[i] = (char)(encryptedChar ^ decryptedChar);
      }
      String deobfuscatedString = new String(charArray).intern();
      switch (whichString)
      {
        case 0:
        {
          decoded[1] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 1;
          continue;
        }
        case 1:
        {
          decoded[2] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 2;
          continue;
        }
        case 2:
        {
          decoded[3] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 3;
          continue;
        }
        case 3:
        {
          decoded[4] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 4;
          continue;
        }
        case 4:
        {
          decoded[5] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 5;
          continue;
        }
        case 5:
        {
          decoded[6] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 6;
          continue;
        }
        case 6:
        {
          decoded[7] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 7;
          continue;
        }
        case 7:
        {
          decoded[8] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 8;
          continue;
        }
        case 8:
        {
          decoded[9] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 9;
          continue;
        }
        case 9:
        {
          decoded[10] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 10;
          continue;
        }
        case 10:
        {
          decoded[11] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 11;
          continue;
        }
        case 11:
        {
          decoded[12] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 12;
          continue;
        }
        case 12:
        {
          decoded[13] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 13;
          continue;
        }
        case 13:
        {
          decoded[14] = deobfuscatedString;
          break decode;
        }
        default:
        {
          decoded[0] = deobfuscatedString;
          obfuscatedString = "";
          whichString = 0;
        }
      }
    }
    strings = decoded;
  }
}
