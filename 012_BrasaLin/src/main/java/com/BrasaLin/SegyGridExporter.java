/*
 * Builds five grids with a shared inline and crossline spacing, scans two of them for the vertical
 * span, then writes a SEG-Y file with one ensemble per inline and one trace per grid node. Each
 * trace is a step profile down from the node's timeValues entry. Samples get fillValue at or above
 * the top elevation, the top velocity between the surfaces, and the bottom velocity below the
 * bottom elevation. The spacings, sample interval, fill value and depth range set before execute
 * decide the trace length and layout.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class SegyGridExporter extends ProcessTask {
   /**
    * Both spacings are passed to every CurveFactory.create call. The loops walk the bottom
    * elevation grid's bounds and index all five grids with the same indices, so they rely on the
    * grids sharing dimensions.
    */
   protected double crosslineSpacing = 100.0;
   protected double inlineSpacing = 100.0;
   protected int sampleCount = 100;
   protected float sampleInterval = 10.0F;
   protected double fillValue = 10000.0;
   /**
    * Starting at the largest double lets the first node's value replace it. maxZ starts at the
    * most negative double for the same reason.
    */
   protected double minZ = Double.MAX_VALUE;
   protected double maxZ = -Double.MAX_VALUE;
   protected double depthRange = 200.0;
   protected boolean hasData = true;
   protected int windowSize = 1;
   protected float[] traceValues;
   protected float[] outputTrace;
   protected BinGeometry timeGrid;
   protected float[][] timeValues;
   protected BinGeometry topElevGrid;
   protected float[][] topElevValues;
   protected BinGeometry bottomElevGrid;
   protected float[][] bottomElevValues;
   protected BinGeometry topVelGrid;
   protected float[][] topVelValues;
   protected BinGeometry bottomVelGrid;
   protected float[][] bottomVelValues;
   private static final String[] strings;

   // Decodes the XOR-obfuscated string table.
   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int position = 0; position < chars.length; ++position) {
            int key;
            switch(position % 5) {
               case 0:
                  key = 65;
                  break;
               case 1:
                  key = 102;
                  break;
               case 2:
                  key = 116;
                  break;
               case 3:
                  key = 85;
                  break;
               default:
                  key = 125;
            }

            chars[position] = (char)(chars[position] ^ key);
         }

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;
   }

   public SegyGridExporter() {
      this.requiresInput = true;
      this.name = strings[0];
      this.ignoreErrors = false;
      this.bufferSize = 512;
   }

   @Override
   protected void reset() {
   }

   @Override
   public boolean execute(IProgressMonitor iProgressMonitor) {
      int flag = ControlFlags.abortFlag;

      try {
         AppContext appContext = AppContext.instance();
         appContext.surfaces().activeSet().reload();
         this.timeGrid = CurveFactory.create(this.inlineSpacing, this.crosslineSpacing, strings[11], false);
         this.timeValues = this.timeGrid.getGrid();
         this.topElevGrid = CurveFactory.create(this.inlineSpacing, this.crosslineSpacing, Pecos.getColNameElev(0), false);
         this.topElevValues = this.topElevGrid.getGrid();
         this.bottomElevGrid = CurveFactory.create(this.inlineSpacing, this.crosslineSpacing, Pecos.getColNameElev(1), false);
         this.bottomElevValues = this.bottomElevGrid.getGrid();
         this.topVelGrid = CurveFactory.create(this.inlineSpacing, this.crosslineSpacing, Pecos.getColNameVel(0), false);
         this.topVelValues = this.topVelGrid.getGrid();
         this.bottomVelGrid = CurveFactory.create(this.inlineSpacing, this.crosslineSpacing, Pecos.getColNameVel(1), false);
         this.bottomVelValues = this.bottomVelGrid.getGrid();

         int inline;
         // The lowest bottom elevation becomes minZ and the highest timeValues entry becomes maxZ.
         // Together they give the vertical span that each trace must cover.
         for(inline = 0; inline < this.bottomElevGrid.numInline() && flag == 0; ++inline) {
            for(int crossline = 0; crossline < this.bottomElevGrid.numCrossline(); ++crossline) {
               float bottomElev = this.bottomElevValues[inline][crossline];
               float time = this.timeValues[inline][crossline];
               this.minZ = Math.min(this.minZ, (double)bottomElev);
               this.maxZ = Math.max(this.maxZ, (double)time);
               if (flag != 0) {
                  break;
               }
            }
         }

         if (flag == 0) {
            // Five samples are added beyond the span. For example, maxZ 500, minZ 100 and interval
            // 10 give 5 + 40 = 45 samples.
            this.sampleCount = 5 + (int)((this.maxZ - this.minZ) / (double)this.sampleInterval);
            // For example, a depth range of 200 with interval 10 gives a window of 20. A depth
            // range of 5 truncates to 0 and is then raised to 1 on the next line.
            this.windowSize = (int)(this.depthRange / (double)this.sampleInterval);
            this.windowSize = Math.max(1, this.windowSize);
            if (this.depthRange < 1.0) {
               this.hasData = false;
            }
         }

         // Both buffers are sized once and reused for every trace. Each trace is fully overwritten
         // before it is inserted.
         this.traceValues = new float[this.sampleCount];
         this.outputTrace = new float[this.sampleCount];
         Segy_Exporter exporter = new Segy_Exporter();
         exporter.FileName = appContext.projectPath() + "" + strings[6];
         exporter.OutputDigi = this.sampleInterval;
         exporter.OutputSampleCount = this.sampleCount;
         exporter.Dictionary = new Segy_Dictionary();
         // Declares eight integer header fields, each at its own position value. The same name
         // pairs are added to every ensemble's dictionary below, so the header values written per
         // trace line up with these exporter entries.
         exporter.Dictionary.addEntry(strings[4], strings[8], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
         exporter.Dictionary.addEntry(strings[4], strings[3], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
         exporter.Dictionary.addEntry(strings[4], strings[10], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
         exporter.Dictionary.addEntry(strings[4], strings[9], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
         exporter.Dictionary.addEntry(strings[4], strings[2], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
         exporter.Dictionary.addEntry(strings[4], strings[1], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
         exporter.Dictionary.addEntry(strings[4], strings[7], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
         exporter.Dictionary.addEntry(strings[4], strings[5], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
         // The file is prepared only after the sample count, interval and dictionary are set, so
         // it is built with the final trace layout.
         exporter.prepareFile();

         for(inline = 0; inline < this.bottomElevGrid.numInline(); ++inline) {
            Ensemble ensemble = new Ensemble();
            // The entry indices returned here are the handles used later to write each trace's
            // header values.
            int xEntry = ensemble.dictionary().addEntry(strings[4], strings[8], DataType.Int);
            int yEntry = ensemble.dictionary().addEntry(strings[4], strings[3], DataType.Int);
            int inlineEntry = ensemble.dictionary().addEntry(strings[4], strings[10], DataType.Int);
            int crosslineEntry = ensemble.dictionary().addEntry(strings[4], strings[9], DataType.Int);
            int topElevEntry = ensemble.dictionary().addEntry(strings[4], strings[1], DataType.Int);
            int bottomElevEntry = ensemble.dictionary().addEntry(strings[4], strings[7], DataType.Int);
            int topVelEntry = ensemble.dictionary().addEntry(strings[4], strings[5], DataType.Int);
            int timeEntry = ensemble.dictionary().addEntry(strings[4], strings[2], DataType.Int);
            if (flag != 0) {
               return false;
            }

            for(int crossline = 0; crossline < this.bottomElevGrid.numCrossline(); ++crossline) {
               double pointX = this.bottomElevGrid.getX(inline, crossline);
               double pointY = this.bottomElevGrid.getY(inline, crossline);
               double bottomElev = (double)this.bottomElevValues[inline][crossline];
               double topVel = (double)this.topVelValues[inline][crossline];
               double bottomVel = (double)this.bottomVelValues[inline][crossline];
               double topElev = (double)this.topElevValues[inline][crossline];
               double time = (double)this.timeValues[inline][crossline];

               for(int sample = 0; sample < this.sampleCount; ++sample) {
                  // Depth falls by one sample interval per sample. For example, with time 500, top
                  // elevation 480 and interval 10, samples 0 to 2 (depths 500, 490, 480) get
                  // fillValue and sample 3 (depth 470) gets the top velocity.
                  double depth = time - sample * this.sampleInterval;
                  if (depth >= topElev) {
                     this.traceValues[sample] = (float)this.fillValue;
                  } else {
                     this.traceValues[sample] = (float)topVel;
                  }

                  // This test runs after the first one, so it overrides it. With bottom elevation
                  // 300, sample 21 (depth 290) gets the bottom velocity even though the earlier
                  // test gave it the top velocity.
                  if (depth < bottomElev) {
                     this.traceValues[sample] = (float)bottomVel;
                  }
               }

               for(int sample = 0; sample < this.sampleCount; ++sample) {
                  this.outputTrace[sample] = this.traceValues[sample];
               }

               EnsembleTrace ensembleTrace = ensemble.addTrace();
               ensembleTrace.header().putDouble(topElevEntry, topElev);
               ensembleTrace.header().putDouble(bottomElevEntry, bottomElev);
               ensembleTrace.header().putDouble(topVelEntry, topVel);
               ensembleTrace.header().putInt(inlineEntry, inline);
               ensembleTrace.header().putInt(crosslineEntry, crossline);
               ensembleTrace.header().putDouble(xEntry, pointX);
               ensembleTrace.header().putDouble(yEntry, pointY);
               ensembleTrace.header().putDouble(timeEntry, time);
               // Only sampleCount values are inserted, matching OutputSampleCount on the exporter.
               ensembleTrace.data().insertArray(this.outputTrace, this.sampleCount);
            }

            // Each ensemble is appended as soon as its inline is complete, so the file grows one
            // inline at a time.
            exporter.appendEnsemble(ensemble, false);
         }

         return true;
      } catch (Exception e) {
         // On any exception the error is recorded, errorMessage and failed are set, and false is
         // returned instead of propagating the exception.
         ExceptionMonitor.add(e);
         this.errorMessage = e.getMessage();
         this.failed = true;
         return false;
      }
   }

}
