/*
 * Holds one chunk of long samples for a Sampler with its minimum and maximum; count starts at 1
 * and offset at 0.
 */
package com.BrasaLin;

public class ChunkBuffer {
   public double maximum;
   public double minimum;
   public long[] samples;
   public int count;
   public int offset;
   final Sampler owner;

   protected ChunkBuffer(Sampler context) {
      this.owner = context;
      this.count = 1;
      this.offset = 0;
   }
}
