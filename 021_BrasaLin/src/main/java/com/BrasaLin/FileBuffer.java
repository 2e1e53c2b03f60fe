/*
 * Holds the state of one file for its TraceSorter owner: the random-access handle, its path, a
 * byte buffer, and length and position counters.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileBuffer {
   final TraceSorter owner;
   public RandomAccessFile file;
   public String path;
   public ByteBuffer buffer;
   public int length;
   public int position;

   protected FileBuffer(TraceSorter owner) {
      super();
      this.owner = owner;
   }
}
