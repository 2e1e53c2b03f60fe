package com.BrasaLin;

public class ChunkBuffer {
   public double maximum;
   public double minimum;
   public long[] samples;
   public int count;
   public int offset;
   final ReaderContext owner;

   protected ChunkBuffer(ReaderContext context) {
      this.owner = context;
      this.count = 1;
      this.offset = 0;
   }
}
