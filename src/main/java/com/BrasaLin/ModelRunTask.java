/*
 * Iteratively fits two per-bin velocity models, inline and crossline, against the rows of a trace
 * table, then smooths them and logs the result. validate clamps its options, then runs each pass
 * in the same order. It refreshes both models' settings, walks every row to add weighted rate
 * updates into the models' sum arrays, regularizes, smooths each group through the shared bin
 * geometry, and calls finishPass. The tolerance that weights each row follows the previous pass's
 * mean error unless useFallback pins it to threshold. After the last pass it sets the models'
 * completion flags and writes a summary to the project history.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.History;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.TraceTable.TraceTable;

public class ModelRunTask extends AbstractTask {
   /**
    * When true, smoothing uses type 5 with a fixed bin count of 4; otherwise type 1 with batchSize
    * bins.
    */
   public boolean presetMode;
   /**
    * Overwritten at the start of validate from budget and the crossline bin size, so the
    * constructor value only lasts until then.
    */
   public int batchSize;
   /**
    * Divided by the crossline bin size to get batchSize, and written to the history log.
    */
   public double budget;
   /**
    * Passed as the smoothing ratio in both smoothing modes.
    */
   public float lineWidth;
   /**
    * When set, every pass starts its row loop with tolerance equal to threshold instead of the
    * adaptive value.
    */
   public boolean useFallback;
   public double threshold;
   private static final String[] stringTable;

   /**
    * Sets this task's defaults and the inherited display and editing fields, taking the display
    * name from the string table.
    */
   public ModelRunTask() {
      this.presetMode = true;
      this.batchSize = 1;
      this.budget = 1000.0D;
      this.lineWidth = 15.0F;
      this.useFallback = false;
      this.threshold = 200.0D;
      this.visible = true;
      this.displayName = stringTable[0];
      this.readOnly = true;
      this.maxLength = 512;
      this.editable = false;
      this.selected = true;
   }

   @Override
   public boolean validate(ItemContext listener) {
      // Control flag; when set the run stops after the first setup pass.
      int controlFlag = ExceptionMonitor.a;

      try {
         AppContext context = AppContext.getInstance();
         TraceTable table = this.validator.traceTable;
         boolean firstOption = context.getParameters().bool_get(stringTable[3], false);
         boolean secondOption = context.getParameters().bool_get(stringTable[1], false);
         // Defaults to 6 and is clamped to 3..10, so a stored 1 runs 3 passes and a stored 25 runs
         // 10.
         int iterations = context.getParameters().int_get(stringTable[2], 6);
         iterations = Math.max(iterations, 3);
         iterations = Math.min(iterations, 10);
         float meanError = 0.0F;
         float tolerance = 100.0F;
         // Counts every row of every pass; used as the denominator of the progress percentage.
         double totalSteps = 1.0D * (double)iterations * (double)table.rowCount();
         double steps = 0.0D;
         // Example: budget 1000 with a bin size of 49.9 gives 1000 / 50 = 20, and a bin size of
         // 99.9 gives 10; the result is clamped to 1..20, and the added 0.1 keeps a zero bin size
         // from dividing by zero.
         this.batchSize = (int)(this.budget / (0.1D + this.validator.binGeometry.crosslineBinSize()));
         this.batchSize = Math.max(this.batchSize, 1);
         this.batchSize = Math.min(this.batchSize, 20);
         this.validator.crosslineModel.setEnabled(false);
         this.validator.inlineModel.setEnabled(false);
         int iteration = 1;

         while(true) {
            if (iteration <= iterations) {
               // The inline model receives the validator's settings and then the application
               // parameters, in that order; the crossline model receives only the parameters.
               ParameterTree config = this.validator.getSettings();
               this.validator.inlineModel.applySettings(config);
               this.validator.inlineModel.applySettings(context.getParameters());
               this.validator.crosslineModel.applySettings(context.getParameters());
               listener.setMessage(String.format(stringTable[5], iteration, iterations));
               // Starting at 1e-10 keeps errorTotal / weightCount finite when no row passes the
               // filter, giving a mean error of zero.
               double weightCount = 1.0E-10D;
               double errorTotal = 0.0D;
               this.validator.crosslineModel.setEnabled(false);
               this.validator.inlineModel.setEnabled(false);
               // Breaking here skips the fit flags below; only the crossline needsRefresh and the
               // history entries still follow, with meanError left from the last finished pass.
               if (controlFlag != 0) {
                  break;
               }

               if (this.useFallback) {
                  tolerance = (float)this.threshold;
               }

               for(int row = 0; row < table.rowCount(); ++row) {
                  ++steps;
                  float amount = table.getFloat((long)row, this.validator.timeColumn);
                  float factor = table.getFloat((long)row, this.validator.velocityColumn);
                  float total = table.getFloat((long)row, this.validator.rowVelocityColumn);
                  int group = table.getInt(row, this.validator.inlineColumn);
                  int flag = table.getInt(row, this.validator.crosslineColumn);
                  // A row counts only when the crossline column value is 0, the inline column
                  // value lies in 1..a_reserved, and the row velocity is at least 0.1 and below
                  // 4000.
                  if (flag == 0 && group >= 1 && group <= this.validator.a_reserved && total < 4000.0F && total >= 0.1F) {
                     int firstClass = table.getInt(row, this.validator.inlineBinColumn);
                     int secondClass = table.getInt(row, this.validator.crosslineBinColumn);
                     float firstRate = this.validator.inlineModel.getVelocity(group, firstClass);
                     float secondRate = this.validator.crosslineModel.getVelocity(group, secondClass);
                     // 1000 * amount over the mean of the two model rates; amount 2 with rates
                     // 2000 and 3000 gives 1000 * 2 / 2500 = 0.8.
                     float observed = 1000.0F * amount / (0.5F * (firstRate + secondRate));
                     // Negative shifts are clamped to zero, so they can only lower the residual.
                     float firstLoss = Math.max(this.validator.inlineModel.getShift(group, firstClass, factor, firstOption, secondOption), 0.0F);
                     float secondLoss = Math.max(this.validator.crosslineModel.getShift(group, secondClass, factor, firstOption, secondOption), 0.0F);
                     float load = total + this.validator.inlineModel.staticCorrection[firstClass][group] + this.validator.inlineModel.offsetCorrection[firstClass][group] + this.validator.crosslineModel.offsetCorrection[secondClass][group];
                     float error = Math.abs(load - secondLoss - firstLoss - observed);
                     errorTotal += (double)error;
                     weightCount += 1.0D;
                     // Squared robust weight: error 0 gives 1, and error equal to tolerance gives
                     // 0.5 squared = 0.25, so large misfits add little to the sums.
                     float weight = tolerance / (tolerance + error);
                     weight *= weight;
                     float residual = load - firstLoss - secondLoss;
                     // Residuals of 20 or less are skipped, which also keeps the division below
                     // away from zero and tiny values.
                     if (residual > 20.0F) {
                        float corrected = 2000.0F * amount / residual;
                        // Each rate moves by a fifth of the gap between corrected and the sum of
                        // both rates: rates 2000 and 3000 with corrected 5500 add weight * 2100
                        // here and weight * 3100 to the crossline sum.
                        this.validator.inlineModel.weightedSum[firstClass][group] += weight * (firstRate + 0.2F * (corrected - secondRate - firstRate));
                        this.validator.inlineModel.weightSum[firstClass][group] += weight;
                        this.validator.inlineModel.errorSum[firstClass][group] += error;
                        this.validator.inlineModel.sampleCount[firstClass][group] += 1.0F;
                        this.validator.crosslineModel.weightedSum[secondClass][group] += weight * (secondRate + 0.2F * (corrected - firstRate - secondRate));
                        this.validator.crosslineModel.weightSum[secondClass][group] += weight;
                        this.validator.crosslineModel.errorSum[secondClass][group] += error;
                        this.validator.crosslineModel.sampleCount[secondClass][group] += 1.0F;
                     }
                  }

                  // Progress is reported on row 0 and every 50000th row after it, with the running
                  // mean error.
                  if (row % 50000 == 0) {
                     listener.setDetail(String.format(stringTable[4], row, table.rowCount(), (float)(errorTotal / weightCount)));
                     listener.setProgress(100.0D * steps / totalSteps);
                  }
               }

               // Regularization runs once per pass, after all rows are accumulated and before
               // smoothing.
               this.validator.inlineModel.regularize(iteration);
               this.validator.crosslineModel.regularize(iteration);

               // The same bin geometry object serves every group; it is reset and cleared before
               // both models load that group's bins, and both read the smoothed values back
               // afterwards.
               for(int groupIndex = 1; groupIndex <= this.validator.a_reserved; ++groupIndex) {
                  LineSmoother grid = this.validator.binGeometry;
                  grid.reset();
                  grid.clear();
                  this.validator.inlineModel.loadBins(grid, groupIndex);
                  this.validator.crosslineModel.loadBins(grid, groupIndex);
                  if (this.presetMode) {
                     grid.setType(5);
                     grid.setRatio(this.lineWidth);
                     grid.setBinCount(4);
                  } else {
                     grid.setType(1);
                     grid.setRatio(this.lineWidth);
                     grid.setBinCount(this.batchSize);
                  }

                  this.validator.inlineModel.storeBins(grid, groupIndex);
                  this.validator.crosslineModel.storeBins(grid, groupIndex);
               }

               this.validator.inlineModel.finishPass();
               this.validator.crosslineModel.finishPass();
               // Next pass's tolerance is three times the mean error clamped to 10..150: mean
               // error 2 gives 10, 20 gives 60, and 80 gives 150.
               meanError = (float)(errorTotal / weightCount);
               tolerance = Math.min(Math.max(3.0F * meanError, 10.0F), 150.0F);
               ++iteration;
               continue;
            }

            // Reached only after every pass has run; the crossline model's needsRefresh is set
            // after the loop, on both exit paths.
            this.validator.inlineModel.fitDone = true;
            this.validator.crosslineModel.fitDone = true;
            this.validator.inlineModel.offsetsValid = true;
            this.validator.crosslineModel.offsetsValid = true;
            this.validator.inlineModel.needsRefresh = true;
            break;
         }

         this.validator.crosslineModel.needsRefresh = true;
         // The history gets a timestamped entry, the budget and the final mean error, and is saved
         // before returning true.
         History console = ProjectHistory.get();
         console.addWithTime(stringTable[7]);
         console.add(stringTable[8] + Double.toString(this.budget));
         console.add(String.format(stringTable[6], meanError));
         console.save();
         return true;
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
         this.notes = e.getMessage();
         this.enabled = true;
         return false;
      }
   }

   // Decodes the string table.
   static {
      // Fills nine slots in order: the first pass runs with step -1 and lands in the default case,
      // storing slot 0, then steps 0 to 6 store slots 1 to 7, and step 7 stores slot 8 and ends
      // the loop.
      String[] table = new String[9];
      String[] target = table;
      int index = 0;
      String encoded = "";
      int step = -1;

      while(true) {
         int current = step;
         char[] chars = encoded.toCharArray();

         // Each character is XORed with one of five keys chosen by its position modulo 5, so the
         // key pattern repeats every five characters.
         for(int pos = 0; chars.length > pos; ++pos) {
            int key;
            switch(pos % 5) {
            case 0:
               key = 53;
               break;
            case 1:
               key = 29;
               break;
            case 2:
               key = 1;
               break;
            case 3:
               key = 104;
               break;
            default:
               key = 37;
            }

            chars[pos] = (char)(chars[pos] ^ key);
         }

         String decoded = new String(chars).intern();
         switch(current) {
         case 0:
            target[index] = decoded;
            target = table;
            index = 2;
            encoded = "";
            step = 1;
            continue;
         case 1:
            target[index] = decoded;
            target = table;
            index = 3;
            encoded = "";
            step = 2;
            continue;
         case 2:
            target[index] = decoded;
            target = table;
            index = 4;
            encoded = "";
            step = 3;
            continue;
         case 3:
            target[index] = decoded;
            target = table;
            index = 5;
            encoded = "";
            step = 4;
            continue;
         case 4:
            target[index] = decoded;
            target = table;
            index = 6;
            encoded = "";
            step = 5;
            continue;
         case 5:
            target[index] = decoded;
            target = table;
            index = 7;
            encoded = "";
            step = 6;
            continue;
         case 6:
            target[index] = decoded;
            target = table;
            index = 8;
            encoded = "";
            step = 7;
            continue;
         case 7:
            target[index] = decoded;
            break;
         default:
            target[index] = decoded;
            target = table;
            index = 1;
            encoded = "";
            step = 0;
            continue;
         }

         break;
      }

      stringTable = table;
   }
}
