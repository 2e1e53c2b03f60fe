/*
 * Writes seismic ensembles to a SEG-Y style file. create() replaces the file at path with a
 * 3200-byte text header built from headerSet and a 400-byte binary header holding the clamped
 * sample count, sample interval and format code, then marks the writer opened. Each later write()
 * or save() reopens the file, seeks to its end and appends one 240-byte trace header plus encoded
 * samples for each kept trace of the ensemble. traceSequence and the three flag counters persist
 * across calls, so one writer numbers traces continuously through a file. File modes, dictionary
 * names and the text charset come from the STRINGS table built at class load.
 */
package com;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Data.Seismic.ITraceInterpolator;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_FileHeader;
import com.SoldeBex.Tools.Tools_ByteArray;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SegyWriter {
   public String path;
   public int sampleCount;
   public float sampleInterval;
   /**
    * Multiplied by sampleInterval to get the microsecond interval stored in the binary header;
    * with the default, an interval of 4 becomes 4000.
    */
   public float unitsToMicros = 1000.0F;
   /**
    * When set, traces whose matching ensemble-header flag is true are skipped entirely by write().
    */
   public boolean ensembleFlag = false;
   public boolean headerFlag = false;
   public boolean altFlag = false;
   /**
    * Enables writing an end-of-line marker short at flagOffset in each trace header.
    */
   public boolean extraHeaderFlag = false;
   public int flagOffset = 35;//1-based offset in the trace header of the end-of-line marker
   /**
    * Chooses 16-bit scaled integers (format code 3) over IBM floats (format code 1); create() and
    * write() both read it, so it must not change between them.
    */
   public boolean useShortSamples = false;
   public Segy_Dictionary headerSet;
   /**
    * Set only after create() finishes without an exception; until then write() returns without
    * touching the file.
    */
   protected boolean opened = false;
   protected ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
   protected ITraceInterpolator filter = new CubicTraceInterpolator();
   protected boolean busy = false;
   /**
    * Reused for every trace header; fields not set explicitly keep whatever copyHeaderToBuffer put
    * there.
    */
   protected ByteBuffer headerBuffer = ByteBuffer.allocate(240);
   /**
    * Grown to fit the longest trace seen and never shrunk.
    */
   protected float[] traceData = new float[100];
   /**
    * Both arrays are allocated once, on the first write() with a positive sampleCount, so they
    * stay sized by that first sampleCount.
    */
   protected float[] samples;
   protected byte[] encodedSamples;
   /**
    * Counts only traces actually written and carries across write() calls, so numbering continues
    * through the whole file.
    */
   protected int traceSequence = 1;
   protected int headerCount1 = 0;//# of traces with the aux flag set
   protected int headerCount2 = 0;//# of traces with the primary flag set
   protected int headerCount3 = 0;//# of traces with the secondary flag set
   /**
    * Convenience entry that always resamples traces onto the file's sample grid.
    */
   public void save(Ensemble seismic){
      try {
         write(seismic,true);
     } catch (Exception e) {
        e.printStackTrace();
     }
   }
   public void write(Ensemble seismic, boolean scaleSamples) {
      try {
         if(!opened){
            return;
         }
         // The file is opened in the mode held in STRINGS[0] and closed at the end of every call;
         // seeking to its length makes each call append after the headers and earlier traces.
         RandomAccessFile file = new RandomAccessFile(path, STRINGS[0]);
         file.seek(file.length());
       
         headerBuffer.order(byteOrder);
         
         if(this.sampleCount > 0) {
            if(samples == null) {
               this.samples = new float[this.sampleCount];
            
               if(useShortSamples) {
                  // Two bytes per sample for shorts, four for IBM floats; for example, 1000
                  // samples need 2000 or 4000 bytes.
                  this.encodedSamples = new byte[this.sampleCount << 1];
               } else {
                  this.encodedSamples = new byte[this.sampleCount << 2];
               }
            }
         }
            
         headerSet.prepareEnsembleHeaderDictionary(seismic.dictionary());
     
          // -9999 marks an entry the ensemble dictionary lacks; each index is used below only when
          // it is >= 0. The first three lookups (second key STRINGS[4]) are integer fields tested
          // for the end-of-line marker, the last three (STRINGS[3]) are boolean flags.
          int primaryId = -9999;

          if(seismic.dictionary().containsEntry(STRINGS[7], STRINGS[4])) {
             primaryId = seismic.dictionary().getEntryIndex(STRINGS[7], STRINGS[4]);
          }
          
     
          int secondaryId = -9999;
          
          if(seismic.dictionary().containsEntry(STRINGS[5], STRINGS[4])) {
             secondaryId = seismic.dictionary().getEntryIndex(STRINGS[5], STRINGS[4]);
          }
          
     
          int auxId = -9999;
          
          if(seismic.dictionary().containsEntry(STRINGS[6], STRINGS[4])) {
             auxId = seismic.dictionary().getEntryIndex(STRINGS[6], STRINGS[4]);
          }
          
     
          int ensembleHeaderId = -9999;
          
          if(seismic.dictionary().containsEntry(STRINGS[7], STRINGS[3])) {
             ensembleHeaderId = seismic.dictionary().getEntryIndex(STRINGS[7], STRINGS[3]);
          }
          
     
          int ensembleSecondaryId = -9999;
          
          if(seismic.dictionary().containsEntry(STRINGS[5], STRINGS[3])) {
             ensembleSecondaryId = seismic.dictionary().getEntryIndex(STRINGS[5], STRINGS[3]);
          }
          
     
          int ensembleAuxId = -9999;
          
          if(seismic.dictionary().containsEntry(STRINGS[6], STRINGS[3])) {
             ensembleAuxId = seismic.dictionary().getEntryIndex(STRINGS[6], STRINGS[3]);
          }
          
          
          // Byte view of encodedSamples.length bytes, used only for the short-sample path, with
          // the same byte order as the headers.
          ByteBuffer encoded = ByteBuffer_Shared.buffer(
             0,
             encodedSamples.length
          );
          encoded.order(byteOrder);

         for(int traceIndex = 0; traceIndex < seismic.traceCount(); traceIndex++) {
            EnsembleTrace state = seismic.trace(traceIndex);
            boolean primary = false;
            boolean secondary = false;
            boolean aux = false;
          
            // Each flag stays false when its dictionary entry is absent.
            if(ensembleHeaderId >= 0) {
               aux = state.header().getBool(ensembleHeaderId);
            }
          
     
            if(ensembleSecondaryId >= 0) {
               secondary = state.header().getBool(ensembleSecondaryId);
            }
          
     
            if(ensembleAuxId >= 0) {
               primary = state.header().getBool(ensembleAuxId);
            }
          
    
            // A trace is skipped when any of its set flags has its matching writer flag on, or
            // when it is marked Removed, whatever the flags.
            boolean skipTrace = primary? ensembleFlag : false;
            skipTrace = skipTrace || (secondary? headerFlag : false);
            skipTrace = skipTrace || (aux? altFlag : false);
            skipTrace = state.Removed? true : skipTrace;
                
            // Counters include traces that are skipped, since they are updated before the skip
            // test.
            if(aux) {
               this.headerCount1++;
            }

            if(primary) {
               this.headerCount2++;
            }
          
            if(secondary) {
               this.headerCount3++;
            }
        
            boolean flagged = aux || primary || secondary;

            // skipped traces are not written at all
            if(!skipTrace) {
               this.headerSet.copyHeaderToBuffer(state.header(), this.headerBuffer);
               // flagged traces get identification code 2, the others 1
               if(flagged){
                  headerBuffer.putShort(28,(short)2);
               } else {
                  this.headerBuffer.putShort(28, (short)1);
               }

               // Offset 24 gets the 1-based position within the ensemble, counting skipped traces,
               // while offsets 0 and 4 get the running written-trace count; if the ensemble's
               // third trace is the fifth written in the file, they hold 3 and 5.
               headerBuffer.putInt(24, traceIndex + 1);
               headerBuffer.putInt(0, traceSequence);
               headerBuffer.putInt(4, traceSequence);
               // Bytes 69-72 are the SEG-Y elevation and coordinate scalars; 1 leaves copied
               // values unscaled.
               headerBuffer.putShort(68, (short)1);
               headerBuffer.putShort(70, (short)1);
               
               if(this.extraHeaderFlag){
                  boolean endOfLine = false;
                  
                  // The marker is -1 when any present integer field is negative, else 1; with the
                  // default flagOffset of 35 it lands at byte index 34.
                  if(primaryId >= 0){
                     endOfLine = state.header().getInt(primaryId) < 0;
                  }
                  
                  if(auxId >= 0){
                     endOfLine = state.header().getInt(auxId) < 0 || endOfLine;
                  }
                  
                  if(secondaryId >= 0){
                     endOfLine = state.header().getInt(secondaryId) < 0 || endOfLine;
                  }
                  
                  if(endOfLine){
                     headerBuffer.putShort(flagOffset-1, (short)-1);
                  } else {
                     headerBuffer.putShort(flagOffset-1, (short)1);
                  }
               }
               
               traceSequence++;
               file.write(headerBuffer.array(), 0, 240);
               
               if(this.sampleCount > 0) {
                  int a = 0;
                  
                  // Cleared before every trace so no bytes from the previous trace survive in the
                  // buffer.
                  while(a < encodedSamples.length){
                     encodedSamples[a++] = 0;
                  }
                  
                  if (traceData.length < state.data().length()) {
                     this.traceData = new float[state.data().length()];
                  }
                  
                  // traceData may be longer than this trace because earlier traces grew it.
                  state.data().copyToArray(traceData);
                  boolean doScale = scaleSamples;

                  if(doScale) {
                     // Resamples the trace from its own first-sample coordinate and interval onto
                     // sampleCount points starting at 0.0 and spaced by sampleInterval.
                     this.filter.prepareInput(traceData, state.data().getFirstSampleCoord_WithShifts(), state.data().getSampleInterval());
                     this.filter.interpolate(samples, 0.0F, sampleInterval);
                     if(useShortSamples){
                        // The 1e-10 floor keeps the division finite for an all-zero trace, whose
                        // samples then still encode as 0.
                        float maxValue = 1e-10f;
                        
                        for (int i=0; i < sampleCount; i++){
                           maxValue = Math.max(maxValue, Math.abs(samples[i]));
                        }
                        
                        // Scales the peak magnitude to 30000, inside the short range; a peak of
                        // 1.5 gives factor 20000, so -0.75 encodes as -15000 after truncation
                        // toward zero.
                        float factor = 30000f/maxValue;
                        
                        for(int i=0; i < sampleCount; i++){
                           short val = (short)(factor * samples[i]);
                           encoded.putShort(i << 1, val);
                        }                  
                        
                        file.write(encoded.array(),0,sampleCount << 1);
                     } else {
                        // Converts sampleCount floats to four-byte IBM values and writes the whole
                        // encodedSamples array.
                        Tools_ByteArray.convertFloatToIBM(encodedSamples, samples, sampleCount);
                        file.write(encodedSamples);
                     }
                  } else {
                     // Without scaling, the first sampleCount values of traceData are written as
                     // they are, with no resampling to the file's interval.
                     if(useShortSamples){
                        float maxValue = 1e-10f;
                        
                        for (int i=0; i < sampleCount; i++){
                           maxValue = Math.max(maxValue, Math.abs(traceData[i]));
                        }
                        
                        float factor = 30000f/maxValue;
                        
                        for(int i=0; i < sampleCount; i++){
                           short val = (short)(factor * traceData[i]);
                           encoded.putShort(i << 1, val);
                        }                  
                        
                        file.write(encoded.array(),0,sampleCount << 1);
                     } else {
                        Tools_ByteArray.convertFloatToIBM(encodedSamples, traceData, sampleCount);
                        file.write(encodedSamples);
                     }
                  }
               }
            }
         }

         file.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   public boolean getOpened(){
      return opened;
   }
   /**
    * Must run before write(): it rebuilds the file from scratch and fixes the sample count,
    * interval and format every later trace must match.
    */
   public void create() {
      try {
         // Cleared first so a failure partway leaves the writer unopened and write() inert.
         this.opened = false;
         Tools_FileSystem.deleteFile(this.path);
         RandomAccessFile file = new RandomAccessFile(this.path, STRINGS[0]);
         byte[] textHeader = new byte[3200];

         int fields;
         // Unused text positions are filled with byte 32, the ASCII space.
         for(fields = 0; fields < textHeader.length; ++fields) {
            textHeader[fields] = 32;
         }

         String asciiHeader = STRINGS[1];

         int fieldIndex;
         for(fieldIndex = 0; fieldIndex < asciiHeader.getBytes().length; ++fieldIndex) {
            textHeader[fieldIndex] = asciiHeader.getBytes()[fieldIndex];
         }

         // Entries fill two per 80-byte line starting at the second line: entry 0 at offset 80,
         // entry 1 at 120, entry 2 at 160, entry 3 at 200.
         for(fieldIndex = 0; fieldIndex < this.headerSet.entryCount(); ++fieldIndex) {
            Segy_Dictionary.Entry field = this.headerSet.getEntry(fieldIndex);
            int offset = (fieldIndex / 2 + 1) * 80;
            if(fieldIndex % 2 == 1) {
               offset += 40;
            }

            field.populateByteArray(textHeader, offset);
         }

         // The space-padded text is re-encoded with the charset named by STRINGS[2] before
         // writing.
         byte[] binaryHeaderString = new String(textHeader).getBytes(STRINGS[2]);
         file.write(binaryHeaderString, 0, binaryHeaderString.length);
     
         // The clamped values are stored back into the fields, so later write() calls use them;
         // 6000 samples become 5000, and an interval of 0.5 becomes 1.0.
         this.sampleCount = Math.max(this.sampleCount, 1);
         this.sampleCount = Math.min(this.sampleCount, 5000);
         this.sampleInterval = Math.max(this.sampleInterval, 1.0F);
         this.sampleInterval = Math.min(this.sampleInterval, 50.0F);
 
         ByteBuffer ib = ByteBuffer.allocate(400);
         ib.order(this.byteOrder);
         ib.putInt(Segy_FileHeader.Entry.JobID.ByteOffset, 1000);
         ib.putInt(Segy_FileHeader.Entry.LineNumber.ByteOffset, 1000);
         ib.putInt(Segy_FileHeader.Entry.ReelNumber.ByteOffset, 1000);
         ib.putShort(Segy_FileHeader.Entry.EnsembleTraceCount.ByteOffset, (short)0);
         ib.putShort(Segy_FileHeader.Entry.TracesPerEnsembleExpected.ByteOffset, (short)0);
         ib.putShort(Segy_FileHeader.Entry.EnsembleTraceCountAuxiliary.ByteOffset, (short)0);
         // Adding 0.5 before the int cast rounds to the nearest microsecond; 4.0 units times 1000
         // gives 4000.5, stored as 4000.
         ib.putShort(Segy_FileHeader.Entry.SampleIntervalMicro.ByteOffset, (short)((int)(0.5F + this.unitsToMicros * this.sampleInterval)));
         ib.putShort(Segy_FileHeader.Entry.SampleIntervalMicroOriginal.ByteOffset, (short)((int)(0.5F + this.unitsToMicros * this.sampleInterval)));
         ib.putShort(Segy_FileHeader.Entry.SamplesPerTrace.ByteOffset, (short)this.sampleCount);
         ib.putShort(Segy_FileHeader.Entry.SamplesPerTraceOriginal.ByteOffset, (short)this.sampleCount);
         
         // The format code must match how write() encodes samples, so it follows useShortSamples.
         if(useShortSamples){
            ib.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short)3);
         } else {
            ib.putShort(Segy_FileHeader.Entry.FormatCode.ByteOffset, (short)1);
         }
         
         ib.putShort(Segy_FileHeader.Entry.Units.ByteOffset, (short)1);
         file.write(ib.array(), 0, 400);
         file.close();
         opened = true;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
    /**
     * Eight strings filled once at class load and indexed directly by the methods above.
     */
    static private final String[] STRINGS;
    static {
        String[] table = new String[8];
        String[] result = table;
        String[] target = result;
        int index = 0;
        String encodedText = "";
        // state starts at -1, so the default branch stores entry 0; cases 0 through 5 then store
        // entries 1 to 6 in turn, and case 6 stores entry 7 and leaves the loop.
        int state = -1;
        decoding:
        while (true) {
            int currentState = state;
            char[] chars = encodedText.toCharArray();
            int length = chars.length;
            char[] buffer = chars;
            int position = 0;
            while (true) {
                int current = position;
                int limit = length;
                if (limit <= current) {
                    break;
                }
                int at = current;
                char c = buffer[at];
                int key;
                // Each character is XORed with a key that repeats every five positions, applied in
                // place on the char array.
                switch (current % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 71;
                    break;
                }
                buffer[at] = (char) (c ^ key);
                position = current + 1;
            }
            // Interned so every use of an entry shares one String instance.
            String decoded = new String(buffer).intern();
            int decodedLength = length;
            switch (currentState) {
            case 0:
                target[index] = decoded;
                index = 2;
                encodedText = "";
                state = 1;
                target = result;
                break;
            case 1:
                target[index] = decoded;
                index = 3;
                encodedText = "";
                state = 2;
                target = result;
                break;
            case 2:
                target[index] = decoded;
                index = 4;
                encodedText = "";
                state = 3;
                target = result;
                break;
            case 3:
                target[index] = decoded;
                index = 5;
                encodedText = "";
                state = 4;
                target = result;
                break;
            case 4:
                target[index] = decoded;
                index = 6;
                encodedText = "";
                state = 5;
                target = result;
                break;
            case 5:
                target[index] = decoded;
                index = 7;
                encodedText = "";
                state = 6;
                target = result;
                break;
            case 6:
                target[index] = decoded;
                break decoding;
            default:
                target[index] = decoded;
                index = 1;
                encodedText = "";
                state = 0;
                target = result;
                break;
            }
        }
        STRINGS = result;
    }
}
