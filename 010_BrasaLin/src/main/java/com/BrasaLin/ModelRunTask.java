package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.Table_Abstract;

public class ModelRunTask extends AbstractTask {
   public boolean presetMode;
   public int batchSize;
   public double budget;
   public float lineWidth;
   public boolean useFallback;
   public double threshold;
   private static final String[] stringTable;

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
   public boolean validate(ProgressListener listener) {
      // Control flag; when set the run stops after the first setup pass.
      int controlFlag = ExceptionMonitor.a;

      try {
         AppContext context = AppContext.getInstance();
         Table_Abstract table = this.validator.table;
         boolean firstOption = ConfigReader.getBoolean(stringTable[3], false);
         boolean secondOption = ConfigReader.getBoolean(stringTable[1], false);
         int iterations = ConfigReader.getInt(stringTable[2], 6);
         iterations = Math.max(iterations, 3);
         iterations = Math.min(iterations, 10);
         float meanError = 0.0F;
         float tolerance = 100.0F;
         double totalSteps = 1.0D * (double)iterations * (double)table.row_count();
         double steps = 0.0D;
         this.batchSize = (int)(this.budget / (0.1D + this.validator.grid.getScale()));
         this.batchSize = Math.max(this.batchSize, 1);
         this.batchSize = Math.min(this.batchSize, 20);
         this.validator.secondModel.setEnabled(false);
         this.validator.firstModel.setEnabled(false);
         int iteration = 1;

         while(true) {
            if (iteration <= iterations) {
               Config config = context.getConfig();
               this.validator.firstModel.setConfig(config);
               this.validator.firstModel.setParameters(context.getParameters());
               this.validator.secondModel.setParameters(context.getParameters());
               listener.showWarning(String.format(stringTable[5], iteration, iterations));
               double weightCount = 1.0E-10D;
               double errorTotal = 0.0D;
               this.validator.secondModel.setEnabled(false);
               this.validator.firstModel.setEnabled(false);
               if (controlFlag != 0) {
                  break;
               }

               if (this.useFallback) {
                  tolerance = (float)this.threshold;
               }

               for(int row = 0; row < table.row_count(); ++row) {
                  ++steps;
                  float amount = table.getFloat((long)row, this.validator.amountColumn);
                  float factor = table.getFloat((long)row, this.validator.factorColumn);
                  float total = table.getFloat((long)row, this.validator.totalColumn);
                  int group = table.getInt(row, this.validator.groupColumn);
                  int flag = table.getInt(row, this.validator.flagColumn);
                  if (flag == 0 && group >= 1 && group <= this.validator.groupCount && total < 4000.0F && total >= 0.1F) {
                     int firstClass = table.getInt(row, this.validator.firstClassColumn);
                     int secondClass = table.getInt(row, this.validator.secondClassColumn);
                     float firstRate = this.validator.firstModel.getRate(group, firstClass);
                     float secondRate = this.validator.secondModel.getRate(group, secondClass);
                     float observed = 1000.0F * amount / (0.5F * (firstRate + secondRate));
                     float firstLoss = Math.max(this.validator.firstModel.estimate(group, firstClass, factor, firstOption, secondOption), 0.0F);
                     float secondLoss = Math.max(this.validator.secondModel.estimate(group, secondClass, factor, firstOption, secondOption), 0.0F);
                     float load = total + this.validator.firstModel.baseLoad[firstClass][group] + this.validator.firstModel.extraLoad[firstClass][group] + this.validator.secondModel.extraLoad[secondClass][group];
                     float error = Math.abs(load - secondLoss - firstLoss - observed);
                     errorTotal += (double)error;
                     weightCount += 1.0D;
                     float weight = tolerance / (tolerance + error);
                     weight *= weight;
                     float residual = load - firstLoss - secondLoss;
                     if (residual > 20.0F) {
                        float corrected = 2000.0F * amount / residual;
                        this.validator.firstModel.weightedRate[firstClass][group] += weight * (firstRate + 0.2F * (corrected - secondRate - firstRate));
                        this.validator.firstModel.weightSum[firstClass][group] += weight;
                        this.validator.firstModel.errorSum[firstClass][group] += error;
                        this.validator.firstModel.sampleCount[firstClass][group] += 1.0F;
                        this.validator.secondModel.weightedRate[secondClass][group] += weight * (secondRate + 0.2F * (corrected - firstRate - secondRate));
                        this.validator.secondModel.weightSum[secondClass][group] += weight;
                        this.validator.secondModel.errorSum[secondClass][group] += error;
                        this.validator.secondModel.sampleCount[secondClass][group] += 1.0F;
                     }
                  }

                  if (row % 50000 == 0) {
                     listener.showError(String.format(stringTable[4], row, table.row_count(), (float)(errorTotal / weightCount)));
                     listener.showValue(100.0D * steps / totalSteps);
                  }
               }

               this.validator.firstModel.endIteration(iteration);
               this.validator.secondModel.endIteration(iteration);

               for(int groupIndex = 1; groupIndex <= this.validator.groupCount; ++groupIndex) {
                  Grid grid = this.validator.grid;
                  grid.reset();
                  grid.clear();
                  this.validator.firstModel.loadGroup(grid, groupIndex);
                  this.validator.secondModel.loadGroup(grid, groupIndex);
                  if (this.presetMode) {
                     grid.setMode(5);
                     grid.setLineWidth(this.lineWidth);
                     grid.setIterations(4);
                  } else {
                     grid.setMode(1);
                     grid.setLineWidth(this.lineWidth);
                     grid.setIterations(this.batchSize);
                  }

                  this.validator.firstModel.storeGroup(grid, groupIndex);
                  this.validator.secondModel.storeGroup(grid, groupIndex);
               }

               this.validator.firstModel.applyCorrections();
               this.validator.secondModel.applyCorrections();
               meanError = (float)(errorTotal / weightCount);
               tolerance = Math.min(Math.max(3.0F * meanError, 10.0F), 150.0F);
               ++iteration;
               continue;
            }

            this.validator.firstModel.changed = true;
            this.validator.secondModel.changed = true;
            this.validator.firstModel.needsRedraw = true;
            this.validator.secondModel.needsRedraw = true;
            this.validator.firstModel.needsSave = true;
            break;
         }

         this.validator.secondModel.needsSave = true;
         com.Console console = context.getReports().createConsole();
         console.setTitle(stringTable[7]);
         console.addLine(stringTable[8] + Double.toString(this.budget));
         console.addLine(String.format(stringTable[6], meanError));
         console.publish();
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
      String[] table = new String[9];
      String[] target = table;
      int index = 0;
      String encoded = "";
      int step = -1;

      while(true) {
         int current = step;
         char[] chars = encoded.toCharArray();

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
