package com.BrasaLin;

import javax.swing.JComponent;

import com.BasePage;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FloatCache;
import com.Processable;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Ensemble;
import com.ScanBuffer;

// ==========================================================================
//
//                           ProcessorBase (base class)
//
// Provides a generic implementation of data processing over a record set.
public class ProcessorBase extends BasePage implements Processable
{
    protected FloatCache cache = new FloatCache();
    protected Ensemble page = null;
    protected float[] buffer = null;
    public static boolean stopped;
    
    private static final String[] strings;

   // Decodes the string table.
   static {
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
   name = strings[4];
   description = strings[3];  
   label = strings[5];
   
   ready = true; } catch (java.lang.Exception e) {ExceptionMonitor.add(e);}
}
   
   
   // =====================================================================
   //
   //                            Public Specifications
   //
   // =======================================================================
   
   @Override
   public String getName()
   {
      return strings[2]; 
   }
   
   public void setData(Object o)
   {
   }
   
   @Override
   public void reset()
   {
   }
   
   @Override
   public boolean isReady()
   {
      return false;
   }
   
   @Override
   public JComponent createPanel()
      throws Exception
   {
      return null;
   }
   
   // Runs every enabled record's values through the cache.
   protected void processPage(Ensemble records)
      throws Exception
   {
      boolean flag = stopped;
      try 
      {
         page = records;
         int i = 0;
         do
         {
            if (i >= records.count())
            {
               return;
            }
            EnsembleTrace record = records.get(i);
            if (flag)
            {
               return;
            }
            if (record.isEnabled())
            {
               ScanBuffer scanBuffer = record.getScanBuffer();
               if (buffer == null)
               {
                  buffer = new float[scanBuffer.size()];
               }
               if (buffer.length != scanBuffer.size())
               {
                  buffer = new float[scanBuffer.size()];
               }
               scanBuffer.copyTo(buffer);
               cache.store(buffer);
               scanBuffer.copyFrom(buffer, buffer.length);
            }
            i++;
         } while (!flag);
      }
      catch (java.lang.Exception e)
      {
         ExceptionMonitor.add(e);
         valid = false;
         errorMessage = e.getMessage();
      }
   }
   
   public int getCount()
   {
      return 1;
   }
   
   // Only page 0 exists, and only after a page was processed.
   public boolean hasPage(int i)
      throws Exception
   {
      if (stopped)
         return(i & 1) != 0; 
      if (i != 0)
         return(0 & 1) != 0; 
      else
         return(page != null?1:0 & 1) != 0; 
   }
   
   public String getTypeName(int i)
      throws Exception
   {
      if (i == 0)
         return strings[0]; 
      else
         return strings[1]; 
   }
   
   @Override
   public Ensemble getPage(int i)
      throws Exception
   {
      if (i == 0)
         return page; 
      else
         return null; 
   }
   
}
