/*
 * Reads and writes a binary header on a RandomAccessFile as a magic int, a version int, then x, y
 * and count ints and a timestamp long, in that order. The stream constructor checks the magic
 * against 9101444 and the version against 1000 before reading the rest, and throws with one of two
 * decoded messages on a mismatch. The (x, y) constructor builds a fresh header with count 0 and
 * timestamp -9999 for write to store. The static nesting field is shared by every instance and
 * steers both the read and the write path.
 */
package com.BrasaLin;

import com.ErrorLog;

import java.io.RandomAccessFile;

public class FileHeader {
   protected int magic;
   public int x;
   public int y;
   public int count;
   public long timestamp;
   public static int nesting;
   private static final String[] MESSAGES;

   // The messages are stored XOR-encoded and decoded once when the class loads.
   static {
      String[] encoded = { "", "" };
      MESSAGES = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
               case 0:
                  key = 49;
                  break;
               case 1:
                  key = 14;
                  break;
               case 2:
                  key = 97;
                  break;
               case 3:
                  key = 108;
                  break;
               default:
                  key = 67;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         MESSAGES[index] = new String(chars).intern();
      }
   }

   public FileHeader(int x, int y) {
      this.magic = 9101444;
      this.count = 0;
      // The timestamp keeps -9999 until a read fills it or a caller assigns it.
      this.timestamp = -9999L;
      this.x = x;
      this.y = y;
   }

   public FileHeader(RandomAccessFile file) throws Exception {
      // nesting is copied into a local on entry, and the read below goes ahead only while that
      // copy is zero.
      int counter = nesting;
      this.magic = 9101444;
      this.count = 0;
      this.timestamp = -9999L;

      try {
         int version = file.readInt();
         if (counter == 0) {
            if (version != this.magic) {
               throw new Exception(MESSAGES[0]);
            }

            // Once the magic has matched, the next int in the file is the version.
            version = file.readInt();
         }

         // Only format version 1000 is understood.
         if (counter != 0 || version != 1000) {
            throw new Exception(MESSAGES[1]);
         }

         this.x = file.readInt();
         this.y = file.readInt();
         this.count = file.readInt();
         this.timestamp = file.readLong();
      } catch (Exception e) {
         ErrorLog.report(e);
         throw e;
      }

      // A successful read raises the shared nesting count by one only when RuntimeFlags.tracking
      // is set.
      if (RuntimeFlags.tracking) {
         counter++;
         nesting = counter;
      }
   }

   /**
    * Fields go out in the order the stream constructor reads them, so a header written while
    * nesting is zero reads back with equal x, y, count and timestamp.
    */
   public void write(RandomAccessFile file) throws Exception {
      try {
         file.writeInt(this.magic);
         int version = 1000;
         file.writeInt(version);
         if (nesting == 0) {
            if (version != 1000) {
               return;
            }

            file.writeInt(this.x);
            file.writeInt(this.y);
            file.writeInt(this.count);
         }

         file.writeLong(this.timestamp);
      } catch (Exception e) {
         ErrorLog.report(e);
         throw e;
      }
   }
}
