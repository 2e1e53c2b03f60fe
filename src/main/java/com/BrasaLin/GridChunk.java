/*
 * Stores one chunk of float samples, with an integer origin, an offset and a scale, as a record in
 * a `RandomAccessFile`. A record starts with an int that must equal `layout.seed`, then a version
 * int, then the origin, the offset, the scale (except in version 1000) and `layout.count` floats.
 * `read` accepts versions 1000, 1001 and 1002; `write` emits 1002 and moves the samples through
 * one `ByteBuffer` in a single bulk call. The paths described below are the ones taken while
 * `ExceptionMonitor.a` is zero.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

 public class GridChunk {

     public int originX,originY;
     public float[] samples;
     /**
      * Defaults to -9999f and is neither read nor written, so it does not travel with the record.
      */
     public float noDataValue;
     final ModelState layout;
     public double offset;
     /**
      * Starts at 1, so a fresh chunk that reads a version 1000 record, which stores no scale,
      * keeps a scale of 1.
      */
     public double scale;

     public GridChunk(ModelState layout) {
         this.layout = layout;
         noDataValue = -9999f;
         scale = 1;
     }

     /**
      * On success every field except `noDataValue` comes from the file. If reading fails partway,
      * the fields set before the failure keep their new values.
      */
     public void read(RandomAccessFile file) throws Exception {
         try {
             // the layout's id comes first, then the format version
             int seed = file.readInt();
             // A record written for a different layout is rejected before any field changes.
             if (!(ExceptionMonitor.a != 0) && (seed != layout.seed)) {
                 throw new Exception(strings[0]);
             }
             if (!(ExceptionMonitor.a != 0)) {
                 seed = file.readInt();
             }
             if (!(ExceptionMonitor.a != 0) && seed == 1000) {
                 originX = file.readInt();
                 originY = file.readInt();
                 offset = file.readDouble();
                 // The sample count comes from the layout, not the file, so a record must hold
                 // exactly `layout.count` floats for the next record to line up.
                 samples = new float[layout.count];
                 int e;
                 for (e = 0; !(ExceptionMonitor.a != 0) && e < layout.count; e++) {
                     samples[e] = file.readFloat();
                 }
             }
             else if (!(ExceptionMonitor.a != 0) && (seed == 1001)) {
                 originX = file.readInt();
                 originY = file.readInt();
                 offset = file.readDouble();
                 scale = file.readDouble();
                 samples = new float[layout.count];
                 int e;
                 for (e = 0; !(ExceptionMonitor.a != 0) && e < layout.count; e++) {
                     samples[e] = file.readFloat();
                 }
             }
             else if (((ExceptionMonitor.a != 0)) || (seed == 1002)) {
                 // version 1002 stores the samples as one raw block
                 int bufferStart = seed;
                 // A version 1002 record is 32 header bytes plus 4 per sample, so a count of 100
                 // gives 432 bytes.
                 int bufferSize = 1000;
                 if (!(ExceptionMonitor.a != 0)) {
                     originX = file.readInt();
                     originY = file.readInt();
                     offset = file.readDouble();
                     scale = file.readDouble();
                     bufferStart = 0;
                     bufferSize = 4 * layout.count;
                 }
                 ByteBuffer d = ByteBuffer_Shared.buffer(bufferStart, bufferSize);
                 // One bulk read fills the buffer's backing array with `4 * layout.count` bytes.
                 file.read(d.array(), 0, 4 * layout.count);
                 samples = new float[layout.count];
                 int c;
                 for (c = 0; c < layout.count; c++) {
                     // The absolute `getFloat` reads sample c from bytes 4c to 4c+3 (sample 3 from
                     // bytes 12–15) without moving the buffer's position.
                     samples[c] = d.getFloat(4 * c);
                     if ((ExceptionMonitor.a != 0)) {
                         return;
                     }
                 }
                 if ((ExceptionMonitor.a != 0)) {
                     throw new Exception(strings[1]);
                 }
             }
             else {
                 // Any version number other than 1000, 1001 or 1002 ends the read with an
                 // exception.
                 throw new Exception(strings[1]);
             }
         }
         catch (Exception m) {
             // The exception is recorded and then rethrown, so the caller still sees the failure.
             ExceptionMonitor.add(m);
             throw m;
         }
     }

     public void write(RandomAccessFile file) {
         try {
             // Writing the layout's seed first lets `read` with the same layout pass its check.
             file.writeInt(layout.seed);
             // Version 1002 is written, so `read` takes its bulk-buffer branch for these records.
             int seed = 1002;
             file.writeInt(seed);
             if (!(ExceptionMonitor.a != 0) && (seed == 1000)) {
                 file.writeInt(originX);
                 file.writeInt(originY);
                 file.writeDouble(offset);
                 for (int e = 0; !(ExceptionMonitor.a != 0) && e < samples.length; e++) {
                     file.writeFloat(samples[e]);
                 }
             }
             if (!(ExceptionMonitor.a != 0) && (seed == 1001)) {
                 file.writeInt(originX);
                 file.writeInt(originY);
                 file.writeDouble(offset);
                 file.writeDouble(scale);
                 for (int c = 0; !(ExceptionMonitor.a != 0) && c < samples.length; c++) {
                     file.writeFloat(samples[c]);
                 }
             }
             if (((ExceptionMonitor.a != 0)) || (seed == 1002)) {
                 int bufferStart = seed;
                 int bufferSize = 1000;
                 if (!(ExceptionMonitor.a != 0)) {
                     file.writeInt(originX);
                     file.writeInt(originY);
                     file.writeDouble(offset);
                     file.writeDouble(scale);
                     bufferStart = 0;
                     // The buffer is sized from `samples.length`. For `read` to consume exactly
                     // what was written, `samples` must hold `layout.count` entries.
                     bufferSize = 4 * samples.length;
                 }
                 ByteBuffer d = ByteBuffer_Shared.buffer(bufferStart, bufferSize);
                 for (int p = 0; p < samples.length; p++) {
                     // Absolute puts place sample p at byte 4p, matching the layout that `read`
                     // expects.
                     d.putFloat(p * 4, samples[p]);
                     if ((ExceptionMonitor.a != 0)) {
                         return;
                     }
                 }
                 file.write(d.array(), 0, 4 * samples.length);
             }
         }
         catch (Exception m) {
             // Failures are only recorded and the method returns normally, whereas `read`
             // rethrows.
             ExceptionMonitor.add(m);
         }
     }

     private static final String[] strings;

     static {
         {
             // Two slots: the first pass, in state -1, stores slot 0; state 0 stores slot 1 and
             // publishes the array.
             String[] _scrambledStrings = new String[2];
             String[] _unscrambledStrings = _scrambledStrings;
             int _scrambledStringIndex = 0;
             String _scrambledStringString = "";
             int _state = -1;
             while (true) {
                 // each entry is XOR-masked with a five-character key
                 char[] chars = _scrambledStringString.toCharArray();
                 // As in `ErrorReporter`, the mask for character i is picked by i % 5 and repeats
                 // every five characters.
                 for (int i = 0; i < chars.length; i++) {
                     int key;
                     switch (i % 5) {
                     case 0:
                         key = 4;
                         break;
                     case 1:
                         key = 90;
                         break;
                     case 2:
                         key = 78;
                         break;
                     case 3:
                         key = 96;
                         break;
                     default:
                         key = 90;
                         break;
                     }
                     chars[i] = (char) (chars[i] ^ key);
                 }
                 String decoded = new String(chars).intern();
                 switch (_state) {
                 case 0: {
                     _unscrambledStrings[_scrambledStringIndex] = decoded;
                     strings = _scrambledStrings;
                     break;
                 }
                 default:
                     _unscrambledStrings[_scrambledStringIndex] = decoded;
                     _unscrambledStrings = _scrambledStrings;
                     _scrambledStringIndex = 1;
                     _scrambledStringString = "";
                     _state = 0;
                     continue;
                 }
                 break;
             }
         }
     }
 }
