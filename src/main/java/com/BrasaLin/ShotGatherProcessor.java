/*
 * Runs an iterative, multithreaded estimation over the trace table. It splits the usable
 * shot–receiver traces among ChunkWorker tasks and refines the shared AnalysisProject held in
 * resultView over several iterations. run first does optional curve and correction-table setup. It
 * then scans the traces twice, once to count them and once to hand them out, and alternates
 * parallel worker runs with smoothing and scaling of resultView. At the end it averages the
 * per-shot and per-receiver accumulators into corrections, optionally writes per-trace values back
 * to the trace table, and logs to the history. The public fields are the settings; run changes
 * several of them, and it dereferences resultView throughout, so resultView must be set before
 * calling it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class ShotGatherProcessor extends WorkerTask {
   /**
    * Number of ChunkWorker tasks, and so of threads started in each iteration; the trace count is
    * divided by it to size each worker.
    */
   public int workerCount = 2;
   /**
    * run performs one more iteration than this, so the default of 10 gives 11 iterations, the last
    * one without smoothing.
    */
   public int passCount = 10;
   public boolean applyCorrection = false;
   public double correctionRange = 19000.0D;
   public double correctionStep = 2500.0D;
   public double maxDistance = 12000.0D;
   public double minDistance = 0.0D;
   public double distanceStep = 1000.0D;
   public int gapSize = 0;
   public int stepLimit = 3;
   public double smoothingFactor = 0.2D;
   public boolean forceRefresh = false;
   public String timeColumnName = STRINGS[38];
   public double timeOffset = 0.0D;
   public boolean reverseOrder = false;
   public AnalysisProject resultView;
   public boolean verboseLog = false;
   public boolean debugOutput = false;
   public boolean useDistanceLimit = false;
   public double azimuthMin = 0.0D;
   /**
    * Upper limit, in radians (π/4), passed to the AzimuthSelector that tests atan2 angles of the
    * shot-to-receiver direction.
    */
   public double azimuthMax = 0.7853981633974483D;
   public boolean useAzimuthColumn = false;
   public double maxRange = 20000.0D;
   public double minRange = 200.0D;
   public boolean useSpacingFilter = false;
   /**
    * Thinning interval for far traces; run turns useSpacingFilter off unless this is at least 2.
    */
   public int spacingValue = 1;
   public boolean updateTables = false;
   public boolean exportShots = false;
   public String tableName = "";
   public String curveName = "";
   public String sourceColumn = "";
   public String receiverColumn = "";
   public String outputTableName = "";
   public String outputColumn = "";
   public boolean hasChanges = false;
   public double plotX = 100.0D;
   public double plotY = 100.0D;
   /**
    * Initial group size handed to each ChunkWorker; run raises it to 3 at two thirds of the
    * iterations.
    */
   public int groupSize = 2;
   public static boolean traceEnabled;
   private static final String[] STRINGS;

   static {
      STRINGS = new String[]{
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode(""),
         decode("")
      };
   }

   /**
    * Each character is XORed with one of five keys chosen by its position modulo 5, and the result
    * is interned.
    */
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 69;
            break;
         case 1:
            key = 38;
            break;
         case 2:
            key = 84;
            break;
         case 3:
            key = 7;
            break;
         default:
            key = 98;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * Marks the task as cancelable, enabled and unpaused with priority 512; instances are counted
    * in AppContext only while traceEnabled is set.
    */
   public ShotGatherProcessor() {
      super();
      this.cancelable = true;
      this.name = STRINGS[37];
      this.paused = false;
      this.priority = 512;
      this.enabled = true;
      this.removed = false;
      if (traceEnabled) {
         AppContext.instanceCount++;
      }
   }

   /**
    * Turns the summed accumulators into per-id means keyed by an id taken from the table. Each
    * entry's key is first a row of the table; it is replaced by the int in columnName at that row.
    * sum and sumSecondary are divided by count, so sum 12 with count 4 becomes 3, and that mean is
    * copied into result. Entries are re-keyed into a new map, and the same entry objects are
    * mutated in place. On any exception the error goes to ExceptionMonitor and null is returned.
    */
   protected HashMap_Integers<CellAccumulator> rescaleEntries(Table_Abstract table, String columnName, HashMap_Integers<CellAccumulator> entries) {
      try {
         HashMap_Integers result = new HashMap_Integers();
         int column = table.column_indexOfColumn(columnName);
         for (CellAccumulator entry : (ArrayList<CellAccumulator>) (ArrayList) entries.getValues()) {
            entry.key = table.getInt(entry.key, column);
            entry.sum /= entry.count;
            entry.sumSecondary /= entry.count;
            entry.result = entry.sum;
            result.put(entry, entry.key);
         }
         return result;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         return null;
      }
   }

   @Override
   public boolean run(IProgressMonitor monitor) {
      try {
         AppContext context = AppContext.getInstance();
         long startTime = System.currentTimeMillis();
         // Curve setup failure only disables curve export for this run; it does not abort.
         if (this.exportShots) {
            try {
               UpholeInterpolator curve = context.getSurfaceDataProvider();
               float[] depths = this.resultView.getTimeAxis();
               curve.setSampling(0.5D, depths[depths.length - 1]);
               this.resultView.addCurve(curve);
            } catch (Exception e) {
               e.printStackTrace();
               this.exportShots = false;
            }
         }

         // Curve export takes precedence and switches off table updates and plot updates for this
         // run.
         if (this.exportShots) {
            this.updateTables = false;
            this.hasChanges = false;
         }

         if (this.updateTables) {
            try {
               DataSource2 source = context.getDataStore();
               String query = String.format(STRINGS[30], this.tableName);
               // At most 1,000,000 rows are loaded; the same table seeds two correction sets that
               // are saved back in each iteration.
               Table_Abstract sourceTable = source.loadTable(this.tableName, query, 1000000);
               this.resultView.loadCorrections(STRINGS[35], sourceTable, this.sourceColumn, this.receiverColumn, this.outputColumn);
               this.resultView.loadCorrections(STRINGS[33], sourceTable, this.sourceColumn, this.receiverColumn, this.outputTableName);
            } catch (Exception e) {
               e.printStackTrace();
               this.updateTables = false;
            }
         }

         if (this.updateTables) {
            this.hasChanges = false;
         }

         int passCount = this.passCount + 1;
         ITraceTable traces = context.dataSet().traceTable();
         int traceShotCol = traces.column_indexOfColumn(STRINGS[15]);
         int traceReceiverCol = traces.column_indexOfColumn(STRINGS[18]);
         int traceTimeCol = traces.column_indexOfColumn(this.timeColumnName);
         int traceFlagCol = traces.column_indexOfColumn(STRINGS[23]);
         Table_Abstract shots = context.shotTable();
         HashMap_Integer shotIndex = context.shotIndexMap();
         int shotXCol = shots.column_indexOfColumn(STRINGS[12]);
         int shotYCol = shots.column_indexOfColumn(STRINGS[4]);
         int shotZCol = shots.column_indexOfColumn(STRINGS[13]);
         int shotFlagCol = shots.column_indexOfColumn(STRINGS[23]);
         int shotExtraCol = -9999;
         if (shots.column_exists(STRINGS[21])) {
            shotExtraCol = shots.column_indexOfColumn(STRINGS[21]);
         }

         Table_Abstract receivers = context.receiverTable();
         HashMap_Integer receiverIndex = context.receiverIndexMap();
         int receiverXCol = receivers.column_indexOfColumn(STRINGS[12]);
         int receiverYCol = receivers.column_indexOfColumn(STRINGS[4]);
         int receiverZCol = receivers.column_indexOfColumn(STRINGS[13]);
         int receiverFlagCol = receivers.column_indexOfColumn(STRINGS[23]);
         AzimuthSelector selector = new AzimuthSelector();
         selector.setLimits(this.azimuthMin, this.azimuthMax, true);
         // Write-back into the azimuth column is only attempted if the trace table actually has
         // that column.
         this.useAzimuthColumn = this.useAzimuthColumn && traces.column_exists(STRINGS[29]);
         this.maxRange = Math.max(this.maxRange, 100.0D);
         // Both range limits are clamped to at least 100.
         this.minRange = Math.max(this.minRange, 100.0D);
         int azimuthCol = -9999;
         if (this.useAzimuthColumn) {
            azimuthCol = traces.column_indexOfColumn(STRINGS[29]);
         }

         ArrayList<ChunkWorker> workers = new ArrayList<>();
         this.useSpacingFilter = this.useSpacingFilter && this.spacingValue >= 2;
         long rowLimit = 2000000000L;
         // Row counts above two billion only produce a warning; processing continues.
         if (traces.rowCount() > rowLimit) {
            System.err.println(STRINGS[5]);
         }

         long traceCount = 0L;
         int workerIndex = 0;
         ChunkWorker worker = null;
         long samplesInWorker = 0L;
         long samplesPerWorker = 0L;
         // Traces at or beyond a quarter of maxDistance (3000 with the default 12000) are the ones
         // subject to thinning.
         double spacingThreshold = this.maxDistance / 4.0D;

         // pass 0 counts the usable traces, pass 1 hands them out to the workers
         for (int pass = 0; pass <= 1; pass++) {
            // Counters restart each pass so that pass 1 reaches exactly the same accept or skip
            // decisions as pass 0, keeping the worker sizes consistent with the counted traces.
            traceCount = 0L;
            long spacingCounter = 0L;
            if (pass == 0) {
               monitor.setMessage_Level1(String.format(STRINGS[1]));
            }

            if (pass == 1) {
               monitor.setMessage_Level1(String.format(STRINGS[31]));
            }

            for (long row = 0L; row < traces.rowCount(); row++) {
               if (this.cancelled) {
                  break;
               }

               // In pass 0 every row's azimuth value is reset to -9999, so rows no worker reports
               // back keep that marker.
               if (azimuthCol >= 0 && pass == 0) {
                  traces.putFloat(row, azimuthCol, -9999.0F);
               }

               int shotId = traces.getInt(row, traceShotCol);
               int receiverId = traces.getInt(row, traceReceiverCol);
               int traceFlag = traces.getInt(row, traceFlagCol);
               // Traces whose shot or receiver id is not in the index maps are skipped.
               if (!shotIndex.containsKey(shotId) || !receiverIndex.containsKey(receiverId)) {
                  continue;
               }

               int shotRow = shotIndex.get(shotId);
               int receiverRow = receiverIndex.get(receiverId);
               float time = traces.getFloat(row, traceTimeCol) + (float) this.timeOffset;
               // The offset-corrected time must be at least 10 and the trace flag zero; a NaN time
               // fails the comparison and is skipped too.
               if (!(time >= 10.0F) || traceFlag != 0) {
                  continue;
               }

               // A set flag on the shot or the receiver excludes the trace.
               if (shots.getBool(shotRow, shotFlagCol) || receivers.getBool(receiverRow, receiverFlagCol)) {
                  continue;
               }

               double shotX = shots.getDouble(shotRow, shotXCol);
               double shotY = shots.getDouble(shotRow, shotYCol);
               shots.getDouble(shotRow, shotZCol);
               if (shotExtraCol >= 0) {
                  shots.getDouble(shotRow, shotExtraCol);
               }

               double receiverX = receivers.getDouble(receiverRow, receiverXCol);
               double receiverY = receivers.getDouble(receiverRow, receiverYCol);
               receivers.getDouble(receiverRow, receiverZCol);
               double dx = shotX - receiverX;
               double dy = shotY - receiverY;
               // The added 0.01 keeps the offset above zero for coincident positions.
               double offset = Math.sqrt(dx * dx + dy * dy + 0.01D);
               boolean accepted = true;
               // The azimuth test is controlled by useDistanceLimit, not by useAzimuthColumn.
               if (this.useDistanceLimit && offset > 0.0D) {
                  accepted = selector.accept(Math.atan2(dy, dx));
               }

               if (!accepted || !(offset > this.minDistance) || !(offset < this.maxDistance)) {
                  continue;
               }

               boolean use = false;
               if (this.useSpacingFilter && !(offset < spacingThreshold)) {
                  // far traces are thinned out to every spacingValue-th one
                  if (spacingCounter % this.spacingValue == 0L) {
                     use = pass == 1;
                     if (pass == 0) {
                        ++traceCount;
                     }
                  }

                  ++spacingCounter;
               } else {
                  use = pass == 1;
                  if (pass == 0) {
                     ++traceCount;
                  }
               }

               if (!use) {
                  continue;
               }

               // worker is assigned only after pass 0, and use is false in pass 0, so this line
               // runs only in pass 1.
               worker.addTrace(time, shotRow, receiverRow, row);
               ++samplesInWorker;
               // A worker is flushed once it holds samplesPerWorker traces, and filling moves on
               // to the next worker.
               if (samplesInWorker >= samplesPerWorker) {
                  worker.flush();
                  ++workerIndex;
                  if (workerIndex < this.workerCount) {
                     worker = workers.get(workerIndex);
                  }

                  samplesInWorker = 0L;
               }

               ++traceCount;
            }

            // Flushes the partly filled last worker.
            if (pass == 1 && samplesInWorker >= 1L) {
               worker.flush();
            }

            if (pass == 0) {
               // With 1000 counted traces and 2 workers, each worker is sized for 520; the first
               // fills and flushes at 520, and the second receives the remaining 480 and is
               // flushed after the loop.
               samplesPerWorker = 20L + traceCount / this.workerCount;
               for (int i = 0; i < this.workerCount; i++) {
                  workers.add(new ChunkWorker(this, i, this.resultView, (int) samplesPerWorker, this.groupSize));
               }

               workerIndex = 0;
               worker = workers.get(workerIndex);
            }
         }

         if (this.cancelled) {
            return false;
         }

         System.gc();
         System.gc();
         if (this.cancelled) {
            return false;
         }

         // In pass 1 traceCount counts the traces handed out, so this is the expected work over
         // all iterations, used as the progress denominator.
         long totalWork = 1L + traceCount * passCount;
         if (this.resultView.history() != null) {
            this.resultView.history().addWithTime(STRINGS[19]);
            this.resultView.history().add(STRINGS[22] + Boolean.toString(this.verboseLog));
            this.resultView.history().add(STRINGS[20] + Boolean.toString(this.debugOutput));
            this.resultView.history().add(STRINGS[34] + Double.toString(this.minDistance));
            this.resultView.history().add(STRINGS[24] + Double.toString(this.maxDistance));
            this.resultView.history().add(STRINGS[11] + Double.toString(this.distanceStep));
            this.resultView.history().add(STRINGS[10] + Integer.toString(this.workerCount));
            this.resultView.history().add(STRINGS[7] + Integer.toString(this.stepLimit));
            this.resultView.history().add(STRINGS[9] + Double.toString(this.smoothingFactor));
            this.resultView.history().add(STRINGS[17] + Integer.toString(this.gapSize));
            this.resultView.history().add(STRINGS[9] + Double.toString(this.smoothingFactor));
            this.resultView.history().add(STRINGS[0] + Double.toString(this.smoothingFactor));
            this.resultView.history().add(STRINGS[36] + Integer.toString(this.groupSize));
            this.resultView.history().add(STRINGS[7] + Integer.toString(this.stepLimit));
            this.resultView.history().add(STRINGS[6] + Boolean.toString(this.reverseOrder));
            this.resultView.history().add(STRINGS[9] + Double.toString(this.smoothingFactor));
            this.resultView.history().add(STRINGS[14] + this.timeColumnName);
            if (this.useSpacingFilter && this.spacingValue > 1) {
               this.resultView.history().add(STRINGS[28] + Integer.toString(this.spacingValue));
            } else {
               this.resultView.history().add(STRINGS[8]);
            }
         }

         HashMap_Integers shotResults = new HashMap_Integers();
         HashMap_Integers receiverResults = new HashMap_Integers();
         // Each iteration runs every worker on its own thread, waits for all of them, and then,
         // except in the last iteration, reshapes resultView before the next one.
         for (int iteration = 1; iteration <= passCount; iteration++) {
            if (this.cancelled) {
               break;
            }

            monitor.setMessage_Level1(String.format(STRINGS[25], iteration, passCount));
            if (iteration == passCount) {
               monitor.setMessage_Level1(String.format(STRINGS[16], iteration, passCount));
            }

            this.resultView.startIteration();
            long lastUpdate = System.currentTimeMillis();
            for (ChunkWorker task : workers) {
               task.iteration = iteration;
               task.iterationCount = passCount;
            }

            if (iteration < passCount) {
               this.resultView.prepareUpdate();
               // The limit falls by 10 per iteration with a floor of 10; for example, iteration 3
               // gives 70 and iteration 10 gives 10.
               this.resultView.percentLimit = 100.0F - 10.0F * iteration;
               this.resultView.percentLimit = Math.max(this.resultView.percentLimit, 10.0F);
               if (this.updateTables) {
                  this.resultView.saveCorrections(STRINGS[33], STRINGS[35]);
               }

               if (this.exportShots) {
                  this.resultView.updateCurve();
               }
            }

            // With 11 iterations this is 22/3 = 7; from then on the workers keep group size 3.
            int levelPass = 2 * passCount / 3;
            if (iteration == levelPass && this.groupSize < 3) {
               for (ChunkWorker task : workers) {
                  task.groupSize = 3;
               }
            }

            // New threads are created each iteration because a Java Thread cannot be restarted.
            ArrayList<WorkerThread> threads = new ArrayList<>();
            for (ChunkWorker task : workers) {
               threads.add(new WorkerThread(this, task));
            }

            for (WorkerThread thread : threads) {
               thread.start();
            }

            for (WorkerThread thread : threads) {
               if (!thread.isAlive()) {
                  System.out.println(STRINGS[32]);
               }
            }

            boolean running = true;
            // Polls every 100 ms until no thread is alive, and reports summed worker progress at
            // most once per second.
            while (running) {
               running = false;
               for (WorkerThread thread : threads) {
                  running = running || thread.isAlive();
               }

               if (running) {
                  Thread.sleep(100L);
               }

               long now = System.currentTimeMillis();
               if (now - lastUpdate > 1000L) {
                  long done = 0L;
                  for (ChunkWorker task : workers) {
                     done += task.progress;
                  }

                  monitor.setPercentDone(100.0D * done / totalWork);
                  lastUpdate = now;
               }
            }

            // The final iteration skips all reshaping, so its results are computed on the model as
            // left by the previous iteration.
            if (iteration < passCount) {
               if (!this.cancelled) {
                  float upperFactor = 1.04F;
                  float lowerFactor = 0.96F;
                  float blend = 0.5F;
                  int steps = 6;
                  int gap = this.gapSize;
                  // For the first third of the iterations (1 to 3 when there are 11) the gap is at
                  // least 1.
                  if (iteration <= passCount / 3) {
                     gap = Math.max(this.gapSize, 1);
                  }

                  float tolerance = 30.0F;
                  // The schedule tightens over time: iteration 1 uses ±4% with tolerance 30,
                  // iterations 2 to 5 use ±1.5% with tolerance 25, and from iteration 6 on the
                  // bounds are ±0.5%, blend 0.05, tolerance 15 and steps taken from stepLimit.
                  if (iteration >= 2) {
                     upperFactor = 1.015F;
                     lowerFactor = 0.985F;
                     steps = 6;
                     tolerance = 25.0F;
                  }

                  if (iteration >= 6) {
                     blend = 0.05F;
                     upperFactor = 1.005F;
                     lowerFactor = 0.995F;
                     steps = this.stepLimit;
                     tolerance = 15.0F;
                  }

                  boolean forward = true;
                  if (this.reverseOrder) {
                     forward = false;
                  }

                  if (iteration < passCount) {
                     this.resultView.smooth(steps, gap, upperFactor, lowerFactor, blend, passCount, iteration, (float) this.smoothingFactor);
                     if (forward) {
                        this.resultView.smooth(tolerance, tolerance);
                     }
                     if (this.applyCorrection) {
                        this.resultView.smooth((float) this.correctionStep, (float) this.correctionRange);
                     }
                  }

                  if (this.forceRefresh) {
                     this.resultView.applyReference(this.resultView.reference());
                  }
               }

               // The 1% scaling in the first four iterations is applied even when the run was
               // cancelled.
               if (iteration <= 4) {
                  this.resultView.scaleBy(1.01F);
               }

               if (this.updateTables) {
                  this.resultView.saveCorrections(STRINGS[33], STRINGS[35]);
               }

               if (this.exportShots) {
                  this.resultView.updateCurve();
               }

               this.resultView.refresh();
               if (this.hasChanges) {
                  this.resultView.smooth((float) this.plotX, (float) this.plotY);
               }
            }

            double total = 0.0D;
            for (ChunkWorker task : workers) {
               total += task.score;
            }

            // The logged score is the mean of the workers' scores for this iteration.
            String summary = String.format(STRINGS[27], iteration, total / workers.size());
            monitor.setMessage_Level2(summary);
            if (this.resultView.history() != null) {
               this.resultView.history().addWithTimeNoSpace(summary);
            }

            this.resultView.refresh();
            this.resultView.applyReference(this.resultView.reference());
            History history = this.resultView.history();
            if (history != null) {
               history.save();
            }
         }

         // Per-shot and per-receiver corrections are built only when the run was not cancelled;
         // each worker's accumulators are merged into the shared maps and then averaged.
         this.resultView.finish();
         if (!this.cancelled) {
            for (ChunkWorker task : workers) {
               task.collect(receiverResults, task.receiverAccumulators);
               task.collect(shotResults, task.shotAccumulators);
            }

            this.resultView.shotCorrections = this.rescaleEntries(shots, STRINGS[15], shotResults);
            this.resultView.receiverCorrections = this.rescaleEntries(receivers, STRINGS[18], receiverResults);
            this.resultView.applyReference(this.resultView.reference());
            this.resultView.commit();
         }

         if (!this.cancelled && this.useAzimuthColumn) {
            try {
               // write the workers' results back into the trace table column
               for (ChunkWorker task : workers) {
                  for (long row = 0L; row < task.results.rowCount(); row++) {
                     int value = task.results.getInt(row, task.valueColumn);
                     long section = task.results.getInt(row, task.sectionColumn);
                     // Result rows are stored as a section number plus a row within that section,
                     // and rebuilt as section × 1,000,000 + row; for example, section 2 and row 35
                     // give trace row 2,000,035.
                     traces.putFloat(task.results.getInt(row, task.rowColumn) + section * 1000000L, azimuthCol, value);
                  }
               }

               traces.saveCurrentSection();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // Without a history, run reports success without recording the end state.
         if (this.resultView.history() == null) {
            return true;
         }

         if (!this.cancelled) {
            this.resultView.history().add(STRINGS[3]);
            long elapsed = System.currentTimeMillis() - startTime;
            // Elapsed milliseconds are divided by 1000 to get seconds before formatting.
            String runTime = Tools_Strings.runTimeMessage((int) elapsed / 1000);
            this.resultView.history().add(STRINGS[26] + runTime);
         } else {
            this.resultView.history().add(STRINGS[2]);
         }

         this.resultView.history().save();
         return true;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         return false;
      }
   }
}
