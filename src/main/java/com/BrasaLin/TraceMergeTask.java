/*
 * Prepares the project for merging the SEG-Y files in segyList into the one loaded compressed
 * seismic file. execute checks that exactly one file is loaded and that it is compressed, and
 * shows an error dialog otherwise. It then adds up the incoming trace counts and grows the
 * dataset's trace table by that amount, but only if the total stays within two billion. Finally it
 * creates parsers over the shot and receiver tables and records the new row count for later steps.
 */
package com.BrasaLin;

import com.SoldeBex.Geometry.TableParser;
import com.SoldeBex.Seismic.CompressedSeismicFile;
import com.SoldeBex.Seismic.ISeismicFile;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TraceMergeTask extends ProgressTask
{
  /**
   * The task is set up to show progress, with a batch size of 512. It can't be cancelled or
   * repeated, and it modifies the project.
   */
  public TraceMergeTask()
  {
    showProgress = true;
    taskName = stringTable[0];
    cancelable = false;
    batchSize = 512;
    modifiesProject = true;
    repeatable = false;
  }//constructor

  @Override
  public boolean execute(IProgressMonitor progressMonitor)
  {
    try {
      AppContext context = AppContext.getInstance();
      ArrayList<SeismicFileInfo> loadedFiles = context.getLoadedFiles();
      SeismicFileInfo loadedFile;
      // Exactly one loaded file is required. Zero files and several files both show the same error
      // and abort.
      if(loadedFiles.size() == 1)
      {
        loadedFile = loadedFiles.get(0);
      }
      else
      {
        JOptionPane.showMessageDialog(null,stringTable[1],stringTable[1],JOptionPane.ERROR_MESSAGE);
        return false;
      }
      ISeismicFile seismicFile;
      // Only a compressed seismic file is accepted as the merge target.
      if(loadedFile.seismicFile instanceof CompressedSeismicFile)
      {
        seismicFile = loadedFile.seismicFile;
      }
      else
      {
        JOptionPane.showMessageDialog(null,stringTable[1],stringTable[1],JOptionPane.ERROR_MESSAGE);
        return false;
      }
      CompressedSeismicFile seismicFileCompressed = (CompressedSeismicFile)seismicFile;
      int extension = loadedFile.fileFormat;
      long startIndex, newTraceCount;
      // New traces go after the current rows, so the existing row count is the index where the
      // merged traces start.
      startIndex = context.dataset().traceTable().rowCount();
      //Determine the number of traces we are merging.
      newTraceCount = 0;
      // The caller must fill segyList before execute. An empty list gives zero new traces and
      // still succeeds, adding no rows.
      for(Segy segy : segyList)
      {
        newTraceCount += segy.traceCount();
      }
      long totalTraceCount = newTraceCount + startIndex;
      // Example: 1,500,000,000 existing rows plus two files of 300,000,000 traces gives
      // 2,100,000,000, which is over the limit, so the task returns false. A total of exactly
      // 2,000,000,000 passes.
      if(totalTraceCount <= 2000000000L)
      {
        // Rows are added only after the limit check passes, so a rejected merge leaves the trace
        // table unchanged.
        context.dataset().traceTable().addRows(newTraceCount);
        //Set up the parsers for the shot and receiver tables.
        shotParser = new TableParser(context.shotTable(),false);
        receiverParser = new TableParser(context.receiverTable(),false);
        // The count is read back after growing the table, so it equals startIndex plus
        // newTraceCount.
        this.totalTraceCount = context.dataset().traceTable().rowCount();
        return true;
      }//if
      else//Too many traces, we have a max of two billion per file.
      {
        return false;
      }
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
    return false;
  }

  //Public attributes.
  public Segy_Dictionary segyDictionary = new Segy_Dictionary();
  public ArrayList<Segy> segyList = new ArrayList<Segy>();
  public int defaultCount = 1;
  //Protected attributes.
  protected long totalTraceCount;
  protected TableParser shotParser;
  protected TableParser receiverParser;
  private final static String[] stringTable;
  static
  {
    String[] table = new String[2];
    String[] encoded = {"", ""};

    //Decode each entry with the repeating XOR key.
    for(int j=0; j<encoded.length; j++)
    {
      char[] chars = encoded[j].toCharArray();
      for(int i=0; i<chars.length; i++)
      {
        int key;
        switch(i%5)
        {
          case 0: 
            key = 83;
            break;
          case 1: 
            key = 43;
            break;
          case 2: 
            key = 37;
            break;
          case 3: 
            key = 107;
            break;
          default: 
            key = 8;
        }
        chars[i] = (char)(chars[i]^key);
      }
      table[j] = new String(chars).intern();
    }
    stringTable = table;
  }//static
}//TraceMergeTask
