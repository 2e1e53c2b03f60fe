/*
 * Holds a labelled int array and writes or reads it as one binary record at a RandomAccessFile's
 * current position: the marker 1000, offset, value count, flagged, the label in modified UTF-8,
 * then every value. The reading constructor expects exactly this order, so both sides must change
 * together.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;

public class FileRecord
{
   public int tag;

   public boolean loaded;
   public boolean flagged;
   public boolean dirty;
   public String label;
   public int[] values;
   public int offset;

   public void save(RandomAccessFile raf)
   {
      try
      {
         // 1000 marks the record format
         int startIndex = 1000;
         {
            raf.writeInt(startIndex);
            if (startIndex == 1000)
            {
               raf.writeInt(offset);
               raf.writeInt(values.length);
               raf.writeBoolean(flagged);
               raf.writeUTF(label);
               startIndex = 0;

            } else return;
            for (int i = startIndex; i < values.length; ++i)
            {
               raf.writeInt(values[i]);
            }
         }
      } catch (Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Starts at 1, so the result is never below 1: {0, -3} gives 1 and {4, 7} gives 7.
    */
   public int maxValue()
   {
      int max = 1;
      for (int i = 0; i < values.length; ++i)
      {
         max = Math.max(max, values[i]);
      }
      return max;
   }

   public FileRecord()
   {
      dirty = false;
      offset = -9999;
      values = new int[100];
      loaded = true;
   }

   /**
    * loaded ends true only when the marker is 1000 and every field reads without error; a stored
    * count of 3 replaces the default 100 slots with 3.
    */
   public FileRecord(RandomAccessFile raf)
   {
      loaded = true;
      dirty = false;
      offset = -9999;
      values = new int[100];
      try
      {
         loaded = false;
         int startIndex = 0;
         int size = 0;
         {
            startIndex = raf.readInt();
            if (startIndex != 1000)
            {
               return;
            }
            offset = raf.readInt();
            size = raf.readInt();
            startIndex = 0;
            if (size != values.length)
               values = new int[size];
            flagged = raf.readBoolean();
            label = raf.readUTF();
            for (int i = startIndex; i < values.length; ++i)
            {
               values[i] = raf.readInt();
            }
         }
         loaded = true;
      } catch (Exception ex)
      {
         loaded = false;
      }
   }
}
