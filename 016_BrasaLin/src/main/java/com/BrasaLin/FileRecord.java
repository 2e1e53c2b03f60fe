/*
 * Reads and writes a fixed binary header through a RandomAccessFile: a grid of rows, columns and
 * channels, plus a timestamp. The reading constructor expects a magic int, then a version int of
 * 1000, then three ints and a long, in that order. writeTo emits the same sequence, so a file it
 * writes can be read back. Both paths pass any exception to ExceptionMonitor and rethrow it. The
 * static truthValue is shared by all instances and steers both reading and writing.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;

import com.SoldeBex.Shared.ExceptionMonitor;

public class FileRecord
   {
   /**
    * Written first and checked first on read; a mismatch makes the reading constructor throw.
    */
   protected int    magic = 9101444;
   /**
    * Only channels has an initializer here; rows and columns start at 0 as default int fields.
    */
   public int rows, columns, channels = 0;
   /**
    * Sentinel that stays until a header is read or a caller sets it.
    */
   public long   timestamp = -9999L;
   public static int     truthValue;
   private static final String strings[] = {
      decode(""), decode("")
      };

/*-------------------------------------------------------------------*/

   private static String decode(String s)
      {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++)
         {
         int key;
         switch (i % 5)
            {
            case 0:  key = 94;  break;
            case 1:  key = 32;  break;
            case 2:  key = 96;  break;
            case 3:  key = 92;  break;
            default: key = 118; break;
            }
         chars[i] = (char) (chars[i] ^ key);
         }
      return new String(chars).intern();
      }

/*-------------------------------------------------------------------*/

   public FileRecord(int rows, int columns)
      {
      this.columns = columns;
      this.rows = rows;
      }
                  
/*----------------------------------t--------------------------------*/

   public FileRecord(RandomAccessFile f) throws Exception
      {
      // The static flag is copied once so both checks below see one value. When it is nonzero,
      // neither branch accepts the header and the constructor throws.
      int state = truthValue;
      try
         {
         int fileMagic = f.readInt();
         int fileVersion = fileMagic;
         if (state == 0)
            {
            if (fileMagic != magic)
               throw new Exception(strings[0]);
            fileVersion = f.readInt();
            }
         if (state == 0 && fileVersion == 1000)
            {
            rows     = f.readInt();
            columns  = f.readInt();
            channels = f.readInt();
            timestamp = f.readLong();
            }
         else
            throw new Exception(strings[1]);
         }
      catch (Exception e)
         {
         ExceptionMonitor.add(e);
         // Rethrowing keeps a bad header from producing a half-filled record.
         throw e;
         }
      // After a successful read with StateFlags.enabled set, truthValue goes from 0 to 1, so later
      // reads and writes see a nonzero flag.
      if (StateFlags.enabled)
         {
         state++;
         truthValue = state;
         }
      }
      
/*-------------------------------------------------------------------*/

   public void writeTo(RandomAccessFile f) throws Exception
      {
      try
         {
         f.writeInt(magic);
         int version = 1000;
         f.writeInt(version); 
         // When truthValue is nonzero, the three dimension ints are skipped but the timestamp is
         // still written.
         if (truthValue == 0 && version == 1000)
            {
            f.writeInt(rows);
            f.writeInt(columns);
            f.writeInt(channels);
            }
         f.writeLong(timestamp);
         }   
      catch (Exception e)
         {
         ExceptionMonitor.add(e);
         throw e;
         }
      }

  }
