/*
 * Reads a binary index of chunk headers keyed by column and row, then loads one chunk's fixed-size
 * records from a companion data file into traces of an Ensemble. The constructor fills the cache
 * only when both files exist and the index version is 1000. Otherwise the cache stays empty and
 * contains is false for every cell. render looks a chunk up by cell and reads its bytes in one
 * call. It checks each record against the cell, scales its 16-bit samples into the shared values
 * buffer, and adds one trace per record.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

public class RecordStore
{

   /**
    * Keyed by each header's xCount and yCount, which render and contains query as column and row.
    */
   protected HashMap_Integers<FileHeader2>   cache;
   protected ArrayList<FileHeader2>  chunks;
   protected String  basePath;
   /**
    * Scratch buffer reused across records and calls; it only ever grows.
    */
   protected float []values;
   protected int      recordSize;
   protected int      recordCount;
   protected String   dataPath;
   protected String   indexPath;
   protected boolean  loaded;

   public boolean isLoaded() {  return loaded;  }

   public RecordStore(String basePath)
   {
      cache = new HashMap_Integers();
      chunks = new ArrayList<FileHeader2>();
      this.basePath = "";
      dataPath = "";
      indexPath = "";
      loaded = false;
      // Initial capacity; render swaps in a buffer of gateValue+100 entries when a record needs
      // more room.
      values = new float[1000];

      try
      {
         this.basePath = basePath;
         dataPath  = this.basePath + "" + STRINGS[1];
         indexPath = this.basePath + "" + STRINGS[2];

         boolean b = Tools_FileSystem.exists_file(dataPath);
         if(ExceptionMonitor.a == 0)
         {
            if(!b) return;
            b = Tools_FileSystem.exists_file(indexPath);
         }

         if(!b) return;

         RandomAccessFile file = new RandomAccessFile(indexPath,STRINGS[0]);
         ThrowAgain:
         do
         {
            // Index layout: a version int, then record count, record size in bytes, chunk count,
            // and that many FileHeader2 entries read in turn from the same file position.
            int version = file.readInt();
            if(ExceptionMonitor.a != 0) return;
            if(version != 1000)
            {
               file.close();
               return;
            }
            recordCount = file.readInt();
            recordSize = file.readInt();
            int count = file.readInt();
            for(int index=0;;)
            {
               if(index < count)
               {
                  chunks.add(new FileHeader2(file));
                  ++index;
                  if(ExceptionMonitor.a == 0) continue;
               }
               else
               {
                  file.close();
                  if(ExceptionMonitor.a != 0) return;
               }

               // Headers are registered only after the file is closed, each under its own
               // xCount/yCount key.
               Iterator<FileHeader2> itn = chunks.iterator();
               while(true)
               {
                  if(!itn.hasNext()) break ThrowAgain;
                  FileHeader2 c = itn.next();
                  cache.put(c,c.xCount,c.yCount);
                  if(ExceptionMonitor.a != 0) return;
               }
            }
         }while(false);

         // Set only after every header is cached; an exception skips it, is passed to
         // ExceptionMonitor, and leaves loaded false.
         loaded = true;

      }catch(Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
   }

   /**
    * Exceptions from the map are reported and the cell is treated as absent.
    */
   public boolean contains(final int col, final int row)
   {
      try
      {
         return cache.containsKey(col,row);

      }
      catch(Exception ex)
      {
         ExceptionMonitor.add(ex);
      }
      return false;
   }

   public void render(Ensemble dataSet, final int col, final int row)
   {
      try
      {
         FileHeader2 chunk;
         if(ExceptionMonitor.a == 0)
         {
            if(!contains(col,row)) return;
            chunk = cache.get(col,row);
         }

         else chunk = null;

         // Guards the int multiply and the 10000 bytes of headroom added below. For example,
         // zCount 500 and recordSize 240 need 120000 bytes, so a 130000-byte buffer is requested.
         if(chunk.zCount < 0 || recordSize < 0
            || (long)chunk.zCount * recordSize > Integer.MAX_VALUE - 10000)
         {
            throw new Exception("FileHeader2 size out of range");
         }
         final int requiredSize = chunk.zCount * recordSize;
         ByteBuffer buffer = ByteBuffer_Shared.buffer(0, requiredSize + 10000);

         RandomAccessFile file = new RandomAccessFile(dataPath,STRINGS[0]);
         // lastModified is used as the chunk's first record index; times recordSize it gives the
         // byte offset, e.g. 20 × 240 = 4800.
         file.seek(chunk.lastModified * recordSize);
         file.read(buffer.array(),0, requiredSize);
         file.close();

         // The id of this integer header entry is used to store each record's quality on its
         // trace.
         int qualityNameId = dataSet.dictionary().addEntry(STRINGS[3],STRINGS[4],DataType.Int);

         for(int index=0;;index++)
         {
            if(index < chunk.zCount)
            {
               // Record layout from its start: column at 0, row at 4, quality at 8, value count at
               // 12, sample interval at 16, first sample coordinate at 20, scale divisor at 24,
               // and 16-bit values from byte 40.
               final int offset = index * recordSize;

               final int quality     = buffer.getInt(offset + 8);
               final int columnIndex = buffer.getInt(offset + 0);
               final int rowIndex    = buffer.getInt(offset + 4);
               if(ExceptionMonitor.a != 0) return;
               // Every record must belong to the requested cell.
               if(columnIndex != col || rowIndex != row)
               {
                  throw new Exception(STRINGS[5]);
               }
               final int gateValue = buffer.getInt(offset + 12);

               // The stored float is a divisor: a stored 0.5 gives scale 2, so a raw short of 100
               // becomes 200.0.
               float scale = 1F / buffer.getFloat(offset + 24);
               final float base   = buffer.getFloat(offset + 16);
               final float offs   = buffer.getFloat(offset + 20);
               final int valueOffset = offset + 40;
               // Each value takes two bytes, so at most (limit − valueOffset)/2 values fit. For
               // example, limit 130000 and valueOffset 4840 allow 62580 values.
               if(gateValue < 0 || gateValue > (buffer.limit() - valueOffset) / 2)
               {
                  throw new Exception("Record value count out of range");
               }

               int k = values.length;
               if(ExceptionMonitor.a == 0)
               {
                  // Grow the value buffer when a record holds more values than it can take.
                  if(k < gateValue) values = new float[gateValue + 100];
                  // Restarts the fill loop at the first value once the buffer is known to be large
                  // enough.
                  k = 0;
               }
               for(;;k++)
               {
                  if(k < gateValue)
                  {
                     values[k] = scale * buffer.getShort(valueOffset + 2 * k);
                     if(ExceptionMonitor.a == 0) continue;
                     break;
                  }

                  // Each trace is given gateValue as its count, so entries left in the shared
                  // buffer from longer earlier records lie past that count.
                  EnsembleTrace beam = dataSet.addTrace();
                  beam.data().insertArray(values,gateValue);
                  beam.data().setSampleInterval(base);
                  beam.data().setFirstSampleCoord(offs);
                  beam.header().putInt(qualityNameId,quality);
                  if(ExceptionMonitor.a != 0) return;
                  break;
               }
               if(ExceptionMonitor.a != 0) break;
            }
            else
            {
               break;
            }
         }

      }catch(Exception ex)
      {
         // Any failure, including a record from another cell, stops the remaining records, and
         // traces already added stay in the Ensemble.
         ExceptionMonitor.add(ex);
      }
   }
   // Decodes the string table.
   private static final String[]STRINGS;static{String[]decoded=new String[6];int slot=0;String encoded="";int next=-1;while(true){int current=next;char chars[]=encoded.toCharArray();int length=chars.length;for(int i=0;length>i;i++)chars[i]^=key(i%5);String text=new String(chars).intern();switch(current){case 0:decoded[slot]=text;slot=2;encoded="";next=1;continue;case 1:decoded[slot]=text;slot=3;encoded+="";next++;continue;case 2:decoded[slot]=text;slot=4;encoded="";next=3;continue;case 3:decoded[slot]=text;slot=5;encoded="";next=4;continue;case 4:decoded[slot]=text;break;default:decoded[slot]=text;slot=1;encoded="";next=0;continue;}break;}STRINGS=decoded;}private static int key(int i){switch(i){case 0:return 0x73;case 1:return 0x3a;case 2:return 0x0a;case 3:return 0x51;case 4:return 0x57;default:break;}return 0;}
}
