/*
 * Builds a velocity grid from one fb's rows of a trace table. Qualifying rows become interpolator
 * samples, and the interpolator is then filtered and resampled. Each output cell is set to 1000
 * over the matching input cell, both views are reloaded and marked modified, and the run is logged
 * in the project history. Any failure, including an fb outside 1 to maxFb, sets errorMessage and
 * failed and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceTableProcessor extends AbstractTask {
   /**
    * Filled once by the static block below, in the order of the encoded array; indexes 0 to 6
    * serve as messages, the label and settings keys.
    */
   private static final String[] STRINGS;

   static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = new String[]{"", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];

      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();

         for(int pos = 0; pos < chars.length; ++pos) {
            int key;
            // The key cycles with position, so position 7 uses 7 % 5 = 2 and key 101.
            switch(pos % 5) {
            case 0:
               key = 26;
               break;
            case 1:
               key = 22;
               break;
            case 2:
               key = 101;
               break;
            case 3:
               key = 28;
               break;
            default:
               key = 59;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         // Interning lets equal decoded strings share one instance.
         decoded[index] = (new String(chars)).intern();
      }

      STRINGS = decoded;
   }

   /**
    * When true, processing uses filter strength 7.0 and a resample step of 5; when false it uses
    * 2.0 and sampleStep.
    */
   public boolean showWarning = true;
   public int sampleStep = 1;

   public TraceTableProcessor() {
      this.enabled = true;
      this.label = STRINGS[6];
      this.autoSave = true;
      this.capacity = 512;
      this.dirty = false;
      this.active = true;
   }

   @Override
   public boolean processTraceTable(ProgressListener p) {
      try {
         AppContext c = AppContext.getInstance();
         // The bounds are in feet; otherwise both are divided by 3.1, so 29000 becomes about
         // 9354.8 and 400 about 129.0.
         double threshold_velocity = 29000.0D;
         double threshold_timing_duration = 400.0D;
         if(!c.usesFeet()) {
            threshold_velocity /= 3.1D;
            threshold_timing_duration /= 3.1D;
         }

         TraceTable tt = p.traceTable;
         SettingsStore.string_get(STRINGS[5], STRINGS[3]);
         // The fb setting defaults to 1 and must lie in 1 to p.maxFb before any row is read.
         int fb = SettingsStore.int_get(STRINGS[1], 1);
         if(fb < 1 || fb > p.maxFb) {
            this.errorMessage = STRINGS[0];
            this.failed = true;
            return false;
         }

         Interpolator ipr = p.interpolator;
         // Clearing first keeps samples from a previous run out of this grid.
         ipr.clear();
         int threshold_error_count = 0;

         for(int i = 0; i < tt.rowCount(); ++i) {
            int tt_fb = tt.getInt(i, p.fbColumn);
            float tt_duration = tt.getFloat(i, p.durationColumn);
            float tt_length = tt.getFloat(i, p.lengthColumn);
            int tt_status = tt.getInt(i, p.statusColumn);
            // Only status 0 rows of the chosen fb with duration in [0.1, 6000) and length at least
            // 10 qualify, so the division below never divides by a duration under 0.1.
            if(tt_status == 0 && tt_fb == fb && tt_duration >= 0.1F && tt_duration < 6000.0F && tt_length >= 10.0F) {
               // Length over duration, scaled by 1000: length 200 and duration 100 give 2000,
               // inside both feet bounds.
               double velocity = 1000.0D * (double)tt_length / (double)tt_duration;
               // rows outside the velocity thresholds are only counted
               if(velocity >= threshold_timing_duration && velocity <= threshold_velocity) {
                  int tt_msn = tt.getInt(i, p.msnColumn);
                  int tt_msx = tt.getInt(i, p.msxColumn);
                  ipr.addSample(tt_msn, tt_msx, tt_length, tt_duration, 1.0F);
               } else {
                  ++threshold_error_count;
               }
            }
         }

         System.out.println(STRINGS[4] + threshold_error_count);
         if(this.showWarning) {
            ipr.filter(7.0D, true);
            ipr.resample(5);
         } else {
            ipr.filter(2.0D, true);
            ipr.resample(this.sampleStep);
         }

         float[][] output = ipr.getOutputGrid();
         float[][] its = ipr.inputGrid;
         int nil = ipr.numInline();
         int ncl = ipr.numCrossline();

         for(int il = 0; il < nil; ++il) {
            for(int cl = 0; cl < ncl; ++cl) {
               // Each output cell becomes 1000 over the matching input cell, so an input of 2.0
               // gives 500.0.
               output[il][cl] = 1000.0F / its[il][cl];
            }
         }

         // Both views load the same interpolator and fb before being refreshed and flagged
         // modified.
         p.primaryView.load(ipr, fb);
         p.secondaryView.load(ipr, fb);
         p.primaryView.refresh();
         p.secondaryView.refresh();
         p.primaryView.modified = true;
         p.secondaryView.modified = true;
         History h = c.getProject().getHistory();
         // The history entry ends with the fb number and is saved at once.
         h.addWithTime(STRINGS[2] + Integer.toString(fb));
         h.save();
         return true;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         this.errorMessage = e.getMessage();
         this.failed = true;
         return false;
      }
   }
}
