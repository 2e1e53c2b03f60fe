/*
 * Ensemble worker that runs the samples of each trace through ArrayRenormalization.rms in place.
 * work walks the traces of the given Ensemble, copies each data-bearing trace into a reusable
 * float buffer, passes the buffer to the cache, and writes it back into the trace. The processed
 * Ensemble is kept in page and exposed as the single output 0. The worker type, description,
 * abbreviation, unique id and output names come from a string table built once in the static
 * initializer. There is no editor widget, and the parameter callbacks do nothing.
 */
package com.BrasaLin;

import javax.swing.JComponent;

import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Base;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.ArrayRenormalization;
import com.SoldeBex.Windows.Parameter.IParameterWidgetListener;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Data.FloatArrayWrapper;

// ==========================================================================
//
//                           ProcessorBase (base class)
//
// Provides a generic implementation of data processing over a record set.
public class ProcessorBase extends EnsembleWorker_Base implements IParameterWidgetListener
{
    protected ArrayRenormalization cache = new ArrayRenormalization();
    protected Ensemble page = null;
    /**
     * Reused across traces and calls, and reallocated only when a trace length differs from the
     * current buffer length.
     */
    protected float[] buffer = null;
    /**
     * Static, so setting it affects every instance; work samples it once on entry.
     */
    public static boolean stopped;
    
    /**
     * Six entries: 0 and 1 are output names, 2 the unique id, 3 the short description, 4 the
     * worker type, 5 the abbreviation.
     */
    private static final String[] strings;

   // Decodes the string table.
   static {
         // Each pass of the loop XORs the characters of the current input with a key that repeats
         // every five positions, interns the result and stores it in the next slot. Starting from
         // state -1, the slots fill in order 0 through 5, and state 4 publishes the array and
         // leaves the loop.
         String[] result = new String[6];
         String[] target = result;
         int index = 0;
         String input = "";
         int nextState = -1;
         while (true) {
            int state = nextState;
             char[] chars = input.toCharArray();
             int count = chars.length;
             char[] chars1 = chars;
             for (int pos = 0; (count = count) > pos; pos++) {
                 char[] chars2 = chars1;
                 int pos2 = pos;
                 char ch = chars2[pos2];
                 int key;
                 // The key depends only on pos % 5, so positions 0, 5 and 10 share one key.
                 switch (pos % 5) {
                     case 0 ->
                         key = 81;
                     case 1 ->
                         key = 101;
                     case 2 ->
                         key = 1;
                     case 3 ->
                         key = 114;
                     default ->
                         key = 86;
                 };
                 chars2[pos2] = (char) (ch ^ key);
             }
             String decoded = new String(chars1).intern();
             int pos = count;
            switch (state) {
               case 0:
                  target[index] = decoded;
                  target = result;
                  index = 2;
                  input = "";
                  nextState = 1;
                  continue;
               case 1:
                  target[index] = decoded;
                  target = result;
                  index = 3;
                  input = "";
                  nextState = 2;
                  continue;
               case 2:
                  target[index] = decoded;
                  target = result;
                  index = 4;
                  input = "";
                  nextState = 3;
                  continue;
               case 3:
                  target[index] = decoded;
                  target = result;
                  index = 5;
                  input = "";
                  nextState = 4;
                  continue;
               case 4:
                  target[index] = decoded;
                  strings = result;
                  break;
               default:
                  target[index] = decoded;
                  target = result;
                  index = 1;
                  input = "";
                  nextState = 0;
                  continue;
            }
            break;
         }
    }

   // ========================================================================
   //
   //                               Instance Setup
   //
   // ========================================================================
   public ProcessorBase()
   {
   super();
   try { 
   // The three descriptive fields are looked up by fixed index, so they depend on the table order
   // above.
   WorkerType = strings[4];
   ShortDescription = strings[3];  
   Abbreviation = strings[5];
   
   InteractiveFlowsOkay = true; } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
}
   
   
   // =====================================================================
   //
   //                            Public Specifications
   //
   // =======================================================================
   
   @Override
   public String uniqueID()
   {
      return strings[2]; 
   }
   
   public void handleParameterWidgetChanged(Object o)
   {
   }
   
   @Override
   public void getParametersFromWidget()
   {
   }
   
   @Override
   public boolean hasEditorWidget()
   {
      return false;
   }
   
   @Override
   public JComponent editorWidget()
      throws Exception
   {
      return null;
   }
   
   // Runs every enabled record's values through the cache.
   protected void work(Ensemble records)
      throws Exception
   {
      // When stopped is true, the method returns after fetching the first trace without changing
      // anything. Otherwise the do-while condition stays true and the loop ends only through the
      // return when the traces run out.
      boolean flag = stopped;
      try 
      {
         // page is set before any trace is touched, so outputValid(0) turns true even if a later
         // trace fails.
         page = records;
         int i = 0;
         do
         {
            if (i >= records.traceCount())
            {
               return;
            }
            EnsembleTrace record = records.trace(i);
            if (flag)
            {
               return;
            }
            if (record.hasData())
            {
               FloatArrayWrapper scanBuffer = record.data();
               // A null buffer or a length mismatch both allocate an array sized to the trace; for
               // example, traces of 1000, 1000 and 1500 samples allocate twice.
               if (buffer == null)
               {
                  buffer = new float[scanBuffer.length()];
               }
               if (buffer.length != scanBuffer.length())
               {
                  buffer = new float[scanBuffer.length()];
               }
               scanBuffer.copyToArray(buffer);
               cache.rms(buffer);
               // Writes back buffer.length values, the same count just copied out.
               scanBuffer.insertArray(buffer, buffer.length);
            }
            i++;
         } while (!flag);
      }
      catch (java.lang.Exception e)
      {
         // On failure the worker reports Success false with the message as Reason, and traces
         // already processed keep their new values.
         ExceptionMonitor.add(e);
         Success = false;
         Reason = e.getMessage();
      }
   }
   
   public int outputCount()
   {
      return 1;
   }
   
   // Only page 0 exists, and only after a page was processed.
   public boolean outputValid(int i)
      throws Exception
   {
      // When stopped is not set, only index 0 is valid, and only once work has assigned page.
      if (stopped)
         return(i & 1) != 0; 
      if (i != 0)
         return(0 & 1) != 0; 
      else
         return(page != null?1:0 & 1) != 0; 
   }
   
   /**
    * Index 0 gets the first name and every other index the second, though output returns data only
    * for index 0.
    */
   public String outputName(int i)
      throws Exception
   {
      if (i == 0)
         return strings[0]; 
      else
         return strings[1]; 
   }
   
   @Override
   public Ensemble output(int i)
      throws Exception
   {
      if (i == 0)
         return page; 
      else
         return null; 
   }
   
}
