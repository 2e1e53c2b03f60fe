/*
 * Collects ControlBinding records, each holding a source file, target folder and label, in
 * insertion order.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class EntryList
   {
   public ArrayList<ControlBinding> entries;

   public EntryList()
      {entries = new ArrayList<>();}

   public void addEntry(final String sourceFile,final String targetFolder,final String label)
      {
      // If building or adding the record throws, the error goes to ExceptionMonitor and no entry
      // is added.
      try
         {
         ControlBinding e = new ControlBinding();
         e.sourceFile = sourceFile;
         e.label = label;
         e.targetFolder = targetFolder;

         entries.add(e);
         }
      catch(final Exception ex)
         {ExceptionMonitor.add(ex);}
      }
   }
