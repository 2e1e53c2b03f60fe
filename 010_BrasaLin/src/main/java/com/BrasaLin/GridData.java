/*
 * Holds a grid of float values plus its geometry (column and row counts, cell size, scale,
 * rotation) and moves it to and from a RandomAccessFile. Both directions start with the owning
 * AppFlags' fileHeader int and then a format version int. read accepts versions 1000 to 1003,
 * where each version adds fields to the one before, while write emits the 1003 layout. Under
 * versions 1000 to 1002 the number of values read comes from owner.valueCount, not from the file,
 * so the owner must be set up before read is called.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Grid of float values with versioned binary file I/O, checked against
 * the owner's file header.
 */
public class GridData
{
   /**
    * Supplies the header tag and value count used by reset and read; fixed at construction.
    */
   final AppFlags owner;
   
   public int    cols; 
   public int    rows; 
   public float  values[]; 
   public float  noDataValue; 
   public double cellSize; 
   public double rotation; 
   public double scale; 
   public long   timestamp; 

   /**
    * Starts with scale 1.0 and rotation 0.0, which stay in force when an older file version
    * without those fields is read; cols, rows and values keep Java defaults (zero and null) until
    * read assigns them.
    */
   public GridData(AppFlags parent)
   {
      owner = parent;
      rotation = 0.0D;
      this.scale = 1.0D;
      this.noDataValue = -9999.0F;
      this.timestamp = -9999L;
   }

   /**
    * Clears rows and zeroes the first owner.valueCount entries; cols and the geometry fields are
    * kept. Any exception from the loop is logged and swallowed, so the caller cannot tell whether
    * the values were cleared.
    */
   public void reset()
   {
      try
      {
         this.rows = 0;

         for (int i = 0; i < this.owner.valueCount; ++i)
         {
            this.values[i] = 0.0F;
         }
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }

   public void read(RandomAccessFile istream) throws Exception
   {
      try
      {
         // The first int must equal owner.fileHeader; otherwise the stream is rejected before any
         // field is assigned.
         int version = istream.readInt();

         if (version == this.owner.fileHeader)
         {
            version = istream.readInt();

            // Version 1000 carries cols, rows and cellSize only, so scale and rotation keep
            // whatever values this object already had.
            if (version == 1000)
            {
               this.cols = istream.readInt();
               this.rows = istream.readInt();
               this.cellSize = istream.readDouble();

               this.values = new float[this.owner.valueCount];

               for (int n = 0; n < this.owner.valueCount; ++n)
               {
                  this.values[n] = istream.readFloat();
               }
            }
            else if (version == 1001)
            {
               // Version 1001 adds scale after cellSize; rotation is left as it was.
               this.cols = istream.readInt();
               this.rows = istream.readInt();
               this.cellSize = istream.readDouble();
               this.scale = istream.readDouble();

               this.values = new float[this.owner.valueCount];

               for (int n = 0; n < this.owner.valueCount; ++n)
               {
                  this.values[n] = istream.readFloat();
               }
            }
            else if (version == 1002)
            {
               // Version 1002 adds rotation. After the two leading ints the header is 4+4+8+8+8 =
               // 32 bytes, so with valueCount 6 the whole record is 8 + 32 + 6×4 = 64 bytes.
               this.cols = istream.readInt();
               this.rows = istream.readInt();
               this.cellSize = istream.readDouble();
               this.scale = istream.readDouble();
               this.rotation = istream.readDouble();

               this.values = new float[this.owner.valueCount];

               for (int n = 0; n < this.owner.valueCount; ++n)
               {
                  this.values[n] = istream.readFloat();
               }
            }
            else if (version == 1003)
            {
               // Version 1003 keeps the 1002 header but takes the array returned by
               // PathUtil2.readFloatArray, so its length comes from that helper rather than from
               // owner.valueCount.
               this.cols = istream.readInt();
               this.rows = istream.readInt();
               this.cellSize = istream.readDouble();
               this.scale = istream.readDouble();
               this.rotation = istream.readDouble();

               this.values = com.PathUtil2.readFloatArray(istream);
            }
            else throw new Exception(strings[0]);
         }
         else throw new Exception(strings[1]);
      }
      catch (Exception e)
      {
         // The failure is logged and then rethrown, so fields assigned before the error keep their
         // new values while the caller still sees the exception.
         ExceptionMonitor.add(e);
         throw e;
      }
   }

   public void write(RandomAccessFile ostream)
   {
      try
      {
         // Writes the same two leading ints that read checks: the owner's header tag, then the
         // version.
         ostream.writeInt(this.owner.fileHeader);
         // Fixed at 1003, so the output follows read's 1003 case: cols, rows, cellSize, scale,
         // rotation, then the array through PathUtil2.writeFloatArray.
         int version = 1003;
         ostream.writeInt(version);

         if (version == 1000)
         {
            ostream.writeInt(this.cols);
            ostream.writeInt(this.rows);
            ostream.writeDouble(this.cellSize);

            for (int i = 0; i < this.values.length; ++i)
            {
               ostream.writeFloat(this.values[i]);
            }
         }
         else if (version == 1001)
         {
            ostream.writeInt(this.cols);
            ostream.writeInt(this.rows);
            ostream.writeDouble(this.cellSize);
            ostream.writeDouble(this.scale);

            for (int idx = 0; idx < this.values.length; ++idx)
            {
               ostream.writeFloat(this.values[idx]);
            }
         }
         else if (version == 1002)
         {
            ostream.writeInt(this.cols);
            ostream.writeInt(this.rows);
            ostream.writeDouble(this.cellSize);
            ostream.writeDouble(this.scale);
            ostream.writeDouble(this.rotation);

            for (int idx = 0; idx < this.values.length; ++idx)
            {
               ostream.writeFloat(this.values[idx]);
            }
         }
         else if (version == 1003)
         {
            ostream.writeInt(this.cols);
            ostream.writeInt(this.rows);
            ostream.writeDouble(this.cellSize);
            ostream.writeDouble(this.scale);
            ostream.writeDouble(this.rotation);

            com.PathUtil2.writeFloatArray(ostream, this.values, this.values.length);
         }
      }
      catch (Exception e)
      {
         // Write errors are logged here and not rethrown, unlike in read, so callers get no signal
         // that the output is incomplete.
         ExceptionMonitor.add(e);
      }
   }

   /**
    * Message table for read's two exceptions: strings[0] for an unknown version, strings[1] for a
    * header mismatch.
    */
   private static final String[] strings;
   /**
    * Builds each entry once at class load by XOR-ing every character with a key that cycles over
    * five values by index, then interning the result.
    */
   static
   {
      String[] strs = new String[2];
      String enc;
      char[] ca;

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 115 : i % 5 == 1 ? 100 : i % 5 == 2 ? 12 : i % 5 == 3 ? 16 : 112));
      strs[0] = new String(ca).intern();

      enc = "";
      ca = enc.toCharArray();
      for (int i = 0; i < ca.length; i++)
         ca[i] = (char)(ca[i] ^ (i % 5 == 0 ? 115 : i % 5 == 1 ? 100 : i % 5 == 2 ? 12 : i % 5 == 3 ? 16 : 112));
      strs[1] = new String(ca).intern();

      strings = strs;
   }

}
