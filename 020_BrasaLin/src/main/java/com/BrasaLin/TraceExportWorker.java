/*
 * Writes one trace header value per trace of an ensemble to a text file and passes the ensemble on
 * unchanged as its single output. The file name comes from the parameter tree, set through
 * setParameterValue, and the directory comes from SharedData.Extra. The PrintWriter and currentKey
 * persist between work calls, so ensembles that arrive with the same directory append to one open
 * file, while a new directory closes the old writer and starts a fresh file. The static
 * writeEnabled flag switches both work and outputValid onto a path that writes no values.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class TraceExportWorker extends EnsembleWorker_Base {
protected Ensemble ensemble = null;

/**
 * Directory of the file now open; each call compares its own directory with this to decide whether
 * to keep appending.
 */
protected String currentKey;
protected String outputPath;
protected PrintWriter writer;
/**
 * Static, so setting it changes the behaviour of every instance at once.
 */
public static boolean writeEnabled=false;

  /**
   * A failure while filling the worker metadata is only logged, so the worker is still
   * constructed.
   */
  public TraceExportWorker() {
   currentKey = "";
   outputPath = "";
   try
   {
     Abbreviation = strings[0];
     ShortDescription = strings[2];
     WorkerType = strings[1];
     RequiresRefractionStaticsProject = true;
     InteractiveFlowsOkay = false;

   }
   catch ( Exception err )
   {
     ExceptionMonitor.add ( err );
   }
  }

  @Override
  public String uniqueID() {
    return strings[8];
  }

  /**
   * Stores the file name under the same parameter key that work reads back.
   */
  public void setParameterValue(String newFileName)
  {
    try
    {
      m_parameterTree.string_put(strings[7], newFileName);
    }
  catch( Exception err )
   {
    ExceptionMonitor.add ( err );
  }
 }

 public void getParametersFromWidget()
  {
  }

  public boolean hasEditorWidget()
  {
    return false;
  }


  public JComponent editorWidget() throws Exception  {
    return null;

  }


  protected void work(Ensemble ensemble) throws Exception {
  try {
       this.ensemble = ensemble;

       String newFileName = m_parameterTree.string_get(strings[7],"");

       // Only an ensemble whose dictionary holds the named entry is exported; others pass through
       // untouched.
       if ( !ensemble.dictionary().containsEntry( strings[5] , newFileName ) )
       {
         return;
       }
       if ( !writeEnabled && !SharedData.Extra.containsKey( strings[6] ) )
       {
         return;
       }
     
       String directory = (String) SharedData.Extra.get(strings[6]);
       // The match ignores case, so a directory given as C:\Data\ and then as c:\data\ keeps
       // writing to the same file.
       boolean sameFile = directory.equalsIgnoreCase( currentKey );

       if ( !sameFile && !writeEnabled )
       {
       //close existing writer
       if(writer != null)
       {
        writer.close();
       }

        currentKey = directory;
        // Directory and name are joined with nothing between them, so the directory must already
        // end with a separator: "out/" plus "a.txt" gives "out/a.txt".
        outputPath = directory + "" + newFileName;
        if(Tools_FileSystem.exists_file(outputPath))
        {
          Tools_FileSystem.deleteFile(outputPath);
        }
        FileWriter fw = new FileWriter(outputPath );
        writer = new PrintWriter(new BufferedWriter(fw));
       }

      // With writeEnabled set, the index is 1 for a repeated directory and 0 otherwise; normally
      // it is the entry's position in the dictionary, which selects the header word read from
      // every trace.
      int keyIndex = writeEnabled ? ( sameFile ? 1 : 0 ) : ensemble.dictionary().getEntryIndex( strings[5] , newFileName );
      DataType type = ensemble.dictionary().getPreferredType( strings[5] , newFileName );
     
         // Writes one line per trace, in trace order.
         for (int i = 0; i < ensemble.traceCount(); i++)
         {
         EnsembleTrace trace = ensemble.trace ( i );

         // with writeEnabled set, nothing is written
         if ( writeEnabled )
         {
           return;
         }

         // integer header values are written without a decimal part
         if ( type == DataType.Int || type == DataType.Short )
         {
           // Integer types print without a decimal part: a stored 12 prints as 12, where the
           // double branch would print 12.0.
           int val = trace.header().getInt(keyIndex);
             writer.println(val);
         }
         else
         {
           double val = trace.header().getDouble(keyIndex);
             writer.println(val);
         }
       }
  }

  catch( Exception err )
  {
    // The failure is reported through Success and Reason instead of being rethrown.
    ExceptionMonitor.add ( err );
    Success = false;
    Reason = err.getMessage ();
  }
 }

  public int outputCount()
  {
    return 1;
  }
  /**
   * Normally only index 0 is valid, and only after work has stored an ensemble; with writeEnabled
   * set, every odd index is valid instead.
   */
  public boolean outputValid ( int i ) throws Exception
  {
    if ( writeEnabled )
      return ( i & 1 ) != 0;
    return i == 0 ? ensemble != null : false;
  }
  public String outputName(int i) throws Exception
  {
    if ( i == 0 )
      return strings[4];
    return strings[3];
  }
  /**
   * Index 0 returns the ensemble from the last work call, which is null before work has run.
   */
  public Ensemble output(int i) throws Exception
  {

    if ( i == 0 )
    {
      return ensemble;
    }
    return null;
  }

private static final String[] strings;

static 
{
  // Fills all nine slots in order: the state i starts at -1, so the first pass writes slot 0 and
  // the default branch moves to slot 1, and each later case moves one slot on until case 7 stops
  // after slot 8.
  String[] temp = new String[9];
  int i = -1;
  int j = 0;
  String curString = "";
  
  decode:
  while (true)
  {
    // Each character is XORed with one of five keys, chosen by its position modulo 5.
    char ac[] = curString.toCharArray ();
    for (int i1 = 0; i1 < ac.length; i1++)
    {
      int k1;
      switch ( i1 % 5 )
      {
        case 0 :
          k1 = 92;
          break;
        
        case 1 :
          k1 = 68;
          break;
        
        case 2 :
          k1 = 17;
          break;
        
        case 3 :
          k1 = 2;
          break;
        default :
          k1 = 69;
      }
      ac[i1] = (char)(ac[i1] ^ k1);
    }
    temp[j] = (new String (ac)).intern();

    switch (i)
    {
      case 0 :
        i = 1;
        j = 2;
        curString = "";
        break;
      case 1 :
        i = 2;
        j = 3;
        curString = "";
        break;
      case 2 :
        i = 3;
        j = 4;
        curString = "";
        break;
      case 3 :
        i = 4;
        j = 5;
        curString = "";
        break;
      case 4 :
        i = 5;
        j = 6;
        curString = "";
        break;
      case 5 :
        i = 6;
        j = 7;
        curString = "";
        break;
      case 6 :
        i = 7;
        j = 8;
        curString = "";
        break;
      case 7 :
        break decode;
      default :
        i = 0;
        j = 1;
        curString = "";
    }
  }
  strings = temp;
}}
