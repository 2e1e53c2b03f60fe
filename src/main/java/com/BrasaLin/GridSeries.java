/*
 * Holds one grid of float values with its origin, start time, scale and offset, and reads or
 * writes it as a versioned binary record through a RandomAccessFile. The owning EnsembleState
 * supplies the seed at the front of every record and the element count used by reset and by the
 * older read layouts. load accepts layouts 1000 to 1003: 1001 and 1002 each add one header field,
 * and 1003 keeps the 1002 header but stores the array through Tools_FileSystem. save always writes
 * 1003, so load can read a saved record back while the owner's seed is unchanged.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

public class GridSeries {
   /**
    * Provides seed and countA; reset, load and save all dereference it.
    */
   final EnsembleState owner;
   public int originY;
   public int originX;
   public float[] values;
   public float noDataValue;
   public double startTime;
   public double offset;
   public double scale;
   public long timeStamp;
   private static final String[] STRINGS;

   // String table, decoded once when the class is loaded.
   static {
      String[] encoded = new String[]{"", ""};
      STRINGS = new String[encoded.length];

      for(int n = 0; n < encoded.length; ++n) {
         STRINGS[n] = decode(encoded[n]);
      }
   }

   private static String decode(String text) {
      char[] chars = text.toCharArray();

      for(int i = 0; i < chars.length; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 73;
               break;
            case 1:
               key = 95;
               break;
            case 2:
               key = 8;
               break;
            case 3:
               key = 10;
               break;
            default:
               key = 70;
               break;
         }

         chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars).intern();
   }

   /**
    * The values array stays null until load assigns it.
    */
   public GridSeries(EnsembleState calculator) {
      this.owner = calculator;
      this.noDataValue = -9999.0F;
      this.offset = 0.0D;
      this.scale = 1.0D;
      this.timeStamp = -9999L;
   }

   /**
    * Zeroes originY and the first countA elements. values must already hold at least countA
    * entries; otherwise the exception goes to ExceptionMonitor and the remaining elements keep
    * their old values.
    */
   public void reset() {
      int guard = ExceptionMonitor.a;

      try {
         this.originY = 0;

         for(int i = 0; i < this.owner.countA; ++i) {
            this.values[i] = 0.0F;
            // When ExceptionMonitor.a was nonzero at entry, only element 0 is cleared.
            if (guard != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * The header is a seed int, a version int, originX, originY and startTime, then a scale double
    * from 1001 and an offset double from 1002. With countA 10, a 1002 record takes 40 header bytes
    * plus 40 float bytes, 80 in all. Layouts that omit scale or offset leave those fields as they
    * were before the call.
    */
   public void load(RandomAccessFile input) throws Exception {
      try {
         // A seed mismatch rejects the record before any field is changed.
         if (input.readInt() != this.owner.seed) {
            throw new Exception(STRINGS[0]);
         }

         int version = input.readInt();
         if (version == 1000) {
            this.originX = input.readInt();
            this.originY = input.readInt();
            this.startTime = input.readDouble();
            // Older layouts store no length, so the owner's current countA decides how many floats
            // are read; it must equal the count used when the record was written.
            this.values = new float[this.owner.countA];

            for(int i = 0; i < this.owner.countA; ++i) {
               this.values[i] = input.readFloat();
            }
         } else if (version == 1001) {
            this.originX = input.readInt();
            this.originY = input.readInt();
            this.startTime = input.readDouble();
            this.scale = input.readDouble();
            this.values = new float[this.owner.countA];

            for(int i = 0; i < this.owner.countA; ++i) {
               this.values[i] = input.readFloat();
            }
         } else if (version == 1002) {
            this.originX = input.readInt();
            this.originY = input.readInt();
            this.startTime = input.readDouble();
            this.scale = input.readDouble();
            this.offset = input.readDouble();
            this.values = new float[this.owner.countA];

            for(int i = 0; i < this.owner.countA; ++i) {
               this.values[i] = input.readFloat();
            }
         } else if (version == 1003) {
            this.originX = input.readInt();
            this.originY = input.readInt();
            this.startTime = input.readDouble();
            this.scale = input.readDouble();
            this.offset = input.readDouble();
            // In the 1003 layout the array length comes from Tools_FileSystem's own encoding
            // rather than from countA.
            this.values = Tools_FileSystem.readArray_Float(input);
         } else {
            throw new Exception(STRINGS[1]);
         }
      } catch (Exception e) {
         // The exception is reported and then rethrown so callers still see the failure; fields
         // read before the error keep their new values.
         ExceptionMonitor.add(e);
         throw e;
      }
   }

   /**
    * Errors are reported to ExceptionMonitor and not rethrown; values must be non-null here.
    */
   public void save(RandomAccessFile output) {
      try {
         output.writeInt(this.owner.seed);
         int version = 1003;
         output.writeInt(version);

         // Only the 1003 layout is written; the older layouts remain for reference.
         if (version == 1000) {
            output.writeInt(this.originX);
            output.writeInt(this.originY);
            output.writeDouble(this.startTime);

            for(int i = 0; i < this.values.length; ++i) {
               output.writeFloat(this.values[i]);
            }
         } else if (version == 1001) {
            output.writeInt(this.originX);
            output.writeInt(this.originY);
            output.writeDouble(this.startTime);
            output.writeDouble(this.scale);

            for(int i = 0; i < this.values.length; ++i) {
               output.writeFloat(this.values[i]);
            }
         } else if (version == 1002) {
            output.writeInt(this.originX);
            output.writeInt(this.originY);
            output.writeDouble(this.startTime);
            output.writeDouble(this.scale);
            output.writeDouble(this.offset);

            for(int i = 0; i < this.values.length; ++i) {
               output.writeFloat(this.values[i]);
            }
         } else if (version == 1003) {
            output.writeInt(this.originX);
            output.writeInt(this.originY);
            output.writeDouble(this.startTime);
            output.writeDouble(this.scale);
            output.writeDouble(this.offset);
            // Writes the whole values array, whose length may differ from countA.
            Tools_FileSystem.saveArray_Float(output, this.values, this.values.length);
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }
}
