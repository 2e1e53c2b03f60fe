/*
 * Runs a multi-threaded, multi-round optimization over the rows of a survey trace table and writes
 * averaged per-row corrections back into the model. `execute` first optionally exports
 * corrections, then scans every trace row and keeps those whose shifted value, flags, planar
 * distance and optional direction pass the filters, thinning them by a stride when clamping. The
 * kept rows are dealt out in order to a fixed set of `ChunkWorker` objects, and each round runs
 * one `WorkerThread` per worker while the calling thread polls and reports progress. Between
 * rounds the shared `model` is prepared, smoothed and refreshed. After the last round the workers'
 * accumulators are merged and averaged by `scaleResults`, then committed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import java.util.ArrayList;

/**
 * Settings are public fields read when `execute` runs; `execute` itself overwrites `autoDetect`,
 * `clampEnabled`, `batchSize`, `maxSize`, `minSize` and `exportEnabled`, so a second run starts
 * from the values the first one left.
 */
public class RouteOptimizer extends ProgressTask
{
   public int workerCount = 2;
   /**
    * Number of optimization rounds requested; `execute` runs one more than this, and the extra
    * final round skips model preparation and smoothing.
    */
   public int iterations = 10;
   /**
    * Exclusive upper bound on the planar distance between the two matched rows; `minDistance` is
    * the exclusive lower bound.
    */
   public double maxDistance = 12000.0;
   public double minDistance = 0.0;
   /**
    * Only written to the run history in the shown code.
    */
   public double sizeLimit = 1000.0;
   /**
    * Smoothing depth used from round 4 onward.
    */
   public int passes = 3;
   /**
    * When set, the model's reference is reapplied after each smoothing step.
    */
   public boolean repairEnabled = false;
   public String sourceColumn = strings[32];
   /**
    * Added to each value read from `sourceColumn` before the threshold test and before the value
    * is handed to a worker.
    */
   public double offset = 0.0;
   public AnalysisProject model;
   public boolean useAngle = false;
   public double startAngle = 0.0;
   /**
    * Width of the accepted direction window in radians, here pi/4 (45 degrees), starting at
    * `startAngle`.
    */
   public double angleSpan = 0.7853981633974483;
   public boolean autoDetect = false;
   public double maxSize = 20000.0;
   public double minSize = 200.0;
   public boolean clampEnabled = false;
   /**
    * Stride used when clamping: only every `batchSize`-th accepted row is kept.
    */
   public int batchSize = 1;
   public boolean exportEnabled = false;
   public String baseName = "";
   public String inputPath = "";
   public String configPath = "";
   public String outputPath = "";
   public String resultPath = "";

      public RouteOptimizer()
      {
         super();

         cancelled = true;
         taskName = strings[31];
         paused = false;
         logLimit = 512;
         enabled = true;
         modified = false;
      }

   /**
    * Averages each accumulated sample in place and re-keys it by the integer found in `sourceMeta`
    * at the sample's current key row. For example, a sample at row 7 with sum 30, secondary sum 12
    * and count 3 becomes sum 10, secondary 4 and result 10, keyed by that row's value. The passed
    * samples themselves are modified, not copies. Any exception is handed to `ExceptionMonitor`
    * and null is returned.
    */
   protected HashMap_Integers<CellAccumulator> scaleResults(Table_Abstract source, String sourceMeta, HashMap_Integers<CellAccumulator> items)
   {
      try
      {
         HashMap_Integers<CellAccumulator> converted = new HashMap_Integers<CellAccumulator>();
         int index = source.column_indexOfColumn(sourceMeta);

         //map each sample's value through the given column and scale its coordinates
         for (CellAccumulator sample : items.getValues())
         {
            // The key is replaced before `put`, so the returned map is keyed by the column value
            // rather than the row index.
            sample.key = source.getInt(sample.key, index);
            sample.sum /= sample.count;
            sample.sumSecondary /= sample.count;
            sample.result = sample.sum;
            converted.put(sample, sample.key);
         }
         
         return converted;
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }

      return null;
   }

   /**
    * Returns false when the stop flag `started` is seen after row selection or after grouping, or
    * when an exception escapes. If a stop happens during the rounds, the loop ends early, the
    * write-back is skipped, a stop entry is logged and true is still returned.
    */
   @Override
   public boolean execute(IProgressMonitor listener)
   {
      try
      {
         AppContext context = AppContext.getInstance();
         long start = System.currentTimeMillis();

         //export action runs synchronously before optimization
         if (exportEnabled)
         {
            try
            {
               //create the export table and write both exports
               DataSource2 session = context.database();
               String title = String.format(strings[27], baseName);
               Table_Abstract table = session.queryTable(baseName, title, 1000000);

               // Both exports share the same freshly queried table and input and config paths, and
               // differ only in their first string and the output path.
               model.loadCorrections(strings[20], table, inputPath, configPath, resultPath);
               model.loadCorrections(strings[2], table, inputPath, configPath, outputPath);
            }
            catch (Exception e)
            {
               e.printStackTrace();
               // A failed export disables exporting for the rest of this run, so the per-round
               // `saveCorrections` calls are also skipped.
               exportEnabled = false;
            }
         }

         //reserve extra iteration slot
         int iterations = this.iterations + 1;

         //shared source data
         ITraceTable results = context.getSurvey().traceTable();

         int resultView = results.column_indexOfColumn(strings[6]);
         int resultController = results.column_indexOfColumn(strings[18]);
         int polarIndex = results.column_indexOfColumn(sourceColumn);
         // Only computed here; the percentage shown later is based on `round`.
         double totalTicks = iterations * results.rowCount();
         double iterationHighDiff = 0.0;

         //view table metadata
         Table_Abstract table1 = context.getPrimaryTable();
         HashMap_Integer index1 = context.shotIndexMap();
         int table1Id = table1.column_indexOfColumn(strings[28]);
         int table1X = table1.column_indexOfColumn(strings[4]);
         int table1Y = table1.column_indexOfColumn(strings[21]);
         int table1Index = table1.column_indexOfColumn(strings[16]);
         // -9999 marks the optional column as absent, so `d1` stays 0 when the column does not
         // exist.
         int table1Divisor = -9999;

         if (table1.column_exists(strings[29]))
            table1Divisor = table1.column_indexOfColumn(strings[29]);

         //controller table metadata
         Table_Abstract table2 = context.getSecondaryTable();
         HashMap_Integer index2 = context.receiverIndexMap();
         int table2Id = table2.column_indexOfColumn(strings[28]);
         int table2X = table2.column_indexOfColumn(strings[4]);
         int table2Y = table2.column_indexOfColumn(strings[21]);
         int table2Index = table2.column_indexOfColumn(strings[16]);

         //prepare the angle filter
         AzimuthSelector angleA = new AzimuthSelector();

         // The window is fixed once; it is consulted only when `useAngle` is set.
         angleA.setLimits(startAngle, angleSpan, true);

         //use auto-detection when available
         if (autoDetect)
            autoDetect = results.column_exists(strings[19]);

         //keep size limits at least 100
         maxSize = Math.max(maxSize, 100.0);
         // Both limits are raised to at least 100, for example a `minSize` of 50 becomes 100;
         // larger values are kept.
         minSize = Math.max(minSize, 100.0);

         int autoColumn = -9999;

         if (autoDetect)
            autoColumn = results.column_indexOfColumn(strings[19]);

         listener.setMessage_Level1(String.format(strings[30]));

         //number of selected rows
         int limitA = 0;

         //clamping not useful for batch sizes below 2
         if (clampEnabled == true)
         {
            // A stride of 1 would keep every row anyway, so clamping is only left on for strides
            // of 2 or more.
            if (batchSize >= 2)
               clampEnabled = true;
            else
               clampEnabled = false;
         }

         int step = 0;
         int selected = 0;
         
         // Upper bound on how many row indices one `long[]` selection array is allowed to hold.
         long maxInt = 2000000000L;
         
         //split into batches when there are too many rows
         if (results.rowCount() > maxInt)
         {
            // For example, 5,000,000,000 rows give 5e9 / 2e9 + 1 = 3, so the stride becomes at
            // least 3 and the array holds 5e9 / 3 = 1,666,666,666 entries. The stride is then
            // enforced by forcing clamping on.
            int setSize = (int) (results.rowCount() / maxInt) + 1;
            //increase batch-size
            batchSize = Math.max(batchSize, setSize);
            //force using clamping
            clampEnabled = true;
            //now calculate new size
            selected = (int) (results.rowCount() / batchSize);
         }
         else
            selected = (int) results.rowCount();
         
         //allocate every nth data row
         long[] data = new long[selected];

         //select the rows to optimize
         for (long c = 0; c < results.rowCount() && !started; c++)
         {
            // The loop condition already tests `started`; this check ends the current pass as soon
            // as it is set.
            if (started)
               break;

            //erase already used auto values
            if (autoColumn >= 0)
               results.putFloat(c, autoColumn, -9999.0f);

            //read the polar point
            int staid = results.getInt(c, resultView);
            int viewRow = index1.get(staid);

            staid = results.getInt(c, resultController);
            int controllerRow = index2.get(staid);

            //read the polar point
            float position = results.getFloat(c, polarIndex);

            position += (float) offset;

            //skip values below the threshold
            if (!(position >= 20.0f))
               continue;

            // A row is dropped when either its view-side or controller-side flag column is true.
            if (table1.getBool(viewRow, table1Index) || table2.getBool(controllerRow, table2Index))
               continue;

            double x1 = table1.getDouble(viewRow, table1Id);
            double y1 = table1.getDouble(viewRow, table1X);
            double v1 = table1.getDouble(viewRow, table1Y);
            double d1 = 0;

            if (table1Divisor >= 0)
               d1 = table1.getDouble(viewRow, table1Divisor);
            
            double x2 = table2.getDouble(controllerRow, table2Id);
            double y2 = table2.getDouble(controllerRow, table2X);
            double v2 = table2.getDouble(controllerRow, table2Y);
            
            double dx = x1 - x2;
            double dy = y1 - y2;
            // The planar distance uses the first two coordinate columns read from each table. The
            // added 0.01 keeps it above zero, for example dx 3 and dy 4 give sqrt(25.01), about
            // 5.001.
            double dist = Math.sqrt(dx * dx + dy * dy + 0.01);
            boolean done = true;
            
            if (useAngle && dist > 0)
               done = angleA.accept(Math.atan2(dy, dx));
            
            // `limitA < selected` stops filling once the array is full. All other conditions must
            // hold for the row to count as accepted.
            if (limitA < selected && done && dist > minDistance && dist < maxDistance)
            {
               if (clampEnabled == true)
               {
                  //keep only every nth row
                  if (step % batchSize == 0)
                     data[limitA++] = c;

                  step++;
               }
               else
                  data[limitA++] = c;
            }
         }
         
         if (started)
            return false;

         //initialize working threads
         int current = 0;
         ArrayList<ChunkWorker> workers = new ArrayList<ChunkWorker>();
         ChunkWorker worker;

         // Each worker's capacity is an equal share plus 20. For example, 1000 selected rows and 2
         // workers give 520 each.
         for (int jobSize = 20 + limitA / workerCount, num = 0; num < workerCount; num++)
            workers.add(new ChunkWorker(this, num, model, jobSize));

         worker = workers.get(current);

         listener.setMessage_Level1(String.format(strings[23]));

         //group the points by worker
         for (int c = 0; c < limitA && ! started; c++)
         {
            //load another polar point
            long point = data[c];

            int sampleId = results.getInt(point, resultView);
            int viewRow = index1.get(sampleId);

            sampleId = results.getInt(point, resultController);
            int controllerRow = index2.get(sampleId);

            //read the polar point
            float position = results.getFloat(point, polarIndex);

            position += (float) offset;
            // The value is re-read and re-shifted here because `data` stores only row indices.
            worker.addTrace(position, viewRow, controllerRow, point);
            
            //use next worker if current is full
            if (worker.count >= worker.picks.length)
            {
               current++;
               
               if (current < workerCount)
                  worker = workers.get(current);
            }
         }
         
         //clean memory
         worker = null;
         // The worker reference is dropped and a collection requested before the long rounds
         // start.
         System.gc();
         System.gc();

         if (started)
            return false;

         //track percentages
         long ticks = 1;
         // Progress denominator: one tick plus one per selected point per round. For example, 1000
         // points and 11 rounds give 11001, and the percentage is 100 times the sum of the
         // workers' `progress` divided by this.
         long round = ticks + (long) limitA * iterations;     //main iterations
         
         //log the settings
         if (model.history() != null)
         {
            model.history().addWithTime(strings[12]);
            model.history().add(strings[9] + Double.toString(minDistance));
            model.history().add(strings[5] + Double.toString(maxDistance));
            model.history().add(strings[1] + Double.toString(sizeLimit));
            model.history().add(strings[11] + Integer.toString(workerCount));
            model.history().add(strings[22] + Integer.toString(passes));
            model.history().add(strings[3] + sourceColumn);
            
            // Whether thinning is logged depends on both clamping and the stride.
            if(clampEnabled == true && batchSize > 1)
               model.history().add(strings[7] + Integer.toString(batchSize));
            else
               model.history().add(strings[10]);
         }
         
         //collected results of both tables
         HashMap_Integers<CellAccumulator> table2_results = new HashMap_Integers<CellAccumulator>();
         HashMap_Integers<CellAccumulator> table1_results = new HashMap_Integers<CellAccumulator>();

         //sample index for the final write-back
         int deltaTime = 0;
         
         //run through multiple rounds
         for (int roundId = 1; roundId <= iterations; roundId++)
         {
            //break if necessary
            if (started)
               break;
            
            String message = String.format(strings[25], (roundId), iterations);
            listener.setMessage_Level1(message);
            
            // The final round replaces the round message with its own message.
            if (roundId == iterations)
            {
               message = String.format(strings[14], (roundId), iterations);
               listener.setMessage_Level1(message);
            } 
            
            //current timestamp for progress
            long millis = System.currentTimeMillis();
            
            //all workers prepare their current state
            for (ChunkWorker task : workers)
            {
               task.iteration = roundId;
               task.iterationCount = iterations;
            }
            
            //prepare the model for all but the last round (the workers share it)
            model.startIteration();
            // `model.startIteration` runs every round, but only the non-final rounds prepare an
            // update and narrow the limit.
            if (roundId < iterations)
            {
               model.prepareUpdate();
               //zoom level shrinks each round, down to 10
               model.percentLimit = 100.0f - 10.0f * roundId;
               // The limit falls by 10 per round with a floor of 10. Round 1 gives 90, round 9
               // gives 10, and round 10 also stays at 10.
               model.percentLimit = Math.max(model.percentLimit, 10.0f);
               
               //export the current state
               if (exportEnabled)
                  model.saveCorrections(strings[2], strings[20]);
            
            }
            
            //setup workers
            ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();

            // New threads are created each round because a Java thread can only be started once;
            // the `ChunkWorker` objects and their accumulators persist across rounds.
            for (ChunkWorker task : workers)
               threads.add(new WorkerThread(this, task));

            //start workers now
            for (WorkerThread thread : threads)
               thread.start();

            //show that we are running
            System.out.println(strings[0]);

            //report threads that are not alive right after start
            for (WorkerThread thread : threads)
            {
               if (!thread.isAlive())
                  System.out.println(strings[13]);
            }

            //actual worker loop
            boolean running = true;

            //wait for workers
            while (running)
            {
               // Each pass looks for any alive thread, sleeps 100 ms if one is found, and loops
               // until none are alive.
               running = false;

               //find alive threads
               for (WorkerThread thread : threads)
               {
                  if (running == true)
                     break;

                  if (thread.isAlive())
                     running = true;
               }

               //wait a moment before polling again
               if (running)
                  Thread.sleep(100);

               //find time delta
               long now = System.currentTimeMillis();

               //report progress at most once per second
               if (now - millis <= 1000)
                  continue;

               long executed = 0;

               //get all elapsed time
               for (ChunkWorker task : workers)
                  executed += task.progress;

               //notify listeners
               listener.setPercentDone(100.0 * executed / round);
               //store current timestamp
               millis = now;
            }
            
            System.out.println(strings[26]);

            //execute only when required
            if (roundId < iterations)
            {
               if (!started)
               {
                  // Round 1 uses the strongest factors (1.04 / 0.96, depth 10). Rounds 2 and 3 use
                  // 1.015 / 0.985 with depth 8. From round 4 on, 1.005 / 0.995 are used with depth
                  // `passes` and start mode 0. `scalar` stays 0.5 throughout.
                  float force = 1.04f;
                  float bias = 0.96f;
                  float scalar = 0.5f;
                  int depth = 10;
                  int startMode = 1;

                  if (roundId >= 2)
                  {
                     force = 1.015f;
                     bias = 0.985f;
                     depth = 8;
                  }

                  if (roundId >= 4)
                  {
                     scalar = 0.5f;
                     force = 1.005f;
                     bias = 0.995f;

                     depth = passes;

                     startMode = 0;
                  }
            
                  if (roundId < iterations)
                     model.smooth(depth, startMode, force, bias, scalar, iterations, roundId, 10.0f);

                  //reapply the model state
                  if (repairEnabled)
                     model.applyReference(model.reference());
               }

               //enlarge slightly in the first two rounds
               if (roundId <= 2)
                  model.scaleBy(1.01f);

               //export the current state
               if (exportEnabled)
                  model.saveCorrections(strings[2], strings[20]);

               //show new area
               model.refresh();
            }

            // The logged score is the mean of the workers' `score` values after this round.
            double total = 0.0;
            
            //average score over workers
            for (ChunkWorker task : workers)
               total += task.score;
            
            //log the round score
            if (model.history() != null)
            {
               String formatted = String.format(strings[17], (roundId), total/workers.size());
               model.history().addWithTimeNoSpace(formatted);
            }
            
            //update frame
            model.refresh();
         }

         model.finish();
         
         if (!started)
         {
            //write back the new coordinates
            for (ChunkWorker task : workers)
            {
               // Each worker's receiver and shot accumulators are merged into the two shared maps,
               // which `scaleResults` then averages.
               task.collect(table2_results, task.receiverAccumulators);
               task.collect(table1_results, task.shotAccumulators);
            }
         
            //store final result
            model.shotCorrections = scaleResults(table1, strings[6], table1_results);
            model.receiverCorrections = scaleResults(table2, strings[18], table2_results);
         
            // The reference is reapplied to the newly stored corrections before they are
            // committed.
            model.applyReference(model.reference());
            model.commit();
         }
         
         //store computed result
         if (!started && autoDetect)
         {
            try
            {
               //store all auto-progress results
               for (ChunkWorker task : workers)
               {
                  for (deltaTime = 0; deltaTime < task.results.rowCount(); deltaTime++)
                     results.putFloat(task.results.getInt(deltaTime, task.sectionColumn) * 1000000L + task.results.getInt(deltaTime, task.rowColumn), autoColumn, task.results.getInt(deltaTime, task.valueColumn));
               }
         
               // Saved once after all workers have written, inside its own handler so a failure
               // here only prints a trace and does not fail the run.
               results.saveCurrentSection();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
         
         if (model.history() != null)
         {
            if (!started)
            {
               model.history().add(strings[15]);
            
               long deltaT = System.currentTimeMillis() - start;
               // The elapsed milliseconds are cast to int and then divided by 1000. For example,
               // 125400 ms gives 125 seconds.
               String timeString = Tools_Strings.runTimeMessage((int) deltaT / 1000);
               model.history().add(strings[24] + timeString);
            }
            else
               model.history().add(strings[8]);
         
            model.history().save();
         }

         //success
         return true;
      }
      catch (Exception e)
      {
         ExceptionMonitor.add(e);
      }

      //failure
      return false;
   }
   
   /**
    * Holds the 33 message and column names used throughout the class, indexed by position and
    * filled once by the static block below.
    */
   private static final String[] strings;
   
   static
   {
      String[] obf    = new String[33];
      String[] deobf = obf;
      String key = "";
      String decoded;
      int slot = 0;
      int i = -1;
      decode:
      for(;;)
      {
         // `j` is the step whose string was just built. The switch stores it into `slot` and picks
         // the next slot and step.
         int j = i;
         char[] c = key.toCharArray();
         int l = c.length;
         char[] buffer = c;
         for(int n = 0; l > n; n++)
            c[n] = (char)(c[n] ^ new int[]{44, 48, 106, 1, 23}[n%5]);
         decoded = (new String(buffer)).intern();
         
         switch(j)
         {
            case 0: deobf[slot] = decoded; deobf = obf; slot = 2; key = ""; i = 1; break;
            case 1: deobf[slot] = decoded; deobf = obf; slot = 3; key = ""; i = 2; break;
            case 2: deobf[slot] = decoded; deobf = obf; slot = 4; key = ""; i = 3; break;
            case 3: deobf[slot] = decoded; deobf = obf; slot = 5; key = ""; i = 4; break;
            case 4: deobf[slot] = decoded; deobf = obf; slot = 6; key = ""; i = 5; break;
            case 5: deobf[slot] = decoded; deobf = obf; slot = 7; key = ""; i = 6; break;
            case 6: deobf[slot] = decoded; deobf = obf; slot = 8; key = ""; i = 7; break;
            case 7: deobf[slot] = decoded; deobf = obf; slot = 9; key = ""; i = 8; break;
            case 8: deobf[slot] = decoded; deobf = obf; slot = 10; key = ""; i = 9; break;
            case 9: deobf[slot] = decoded; deobf = obf; slot = 11; key = ""; i = 10; break;
            case 10: deobf[slot] = decoded; deobf = obf; slot = 12; key = ""; i = 11; break;
            case 11: deobf[slot] = decoded; deobf = obf; slot = 13; key = ""; i = 12; break;
            case 12: deobf[slot] = decoded; deobf = obf; slot = 14; key = ""; i = 13; break;
            case 13: deobf[slot] = decoded; deobf = obf; slot = 15; key = ""; i = 14; break;
            case 14: deobf[slot] = decoded; deobf = obf; slot = 16; key = ""; i = 15; break;
            case 15: deobf[slot] = decoded; deobf = obf; slot = 17; key = ""; i = 16; break;
            case 16: deobf[slot] = decoded; deobf = obf; slot = 18; key = ""; i = 17; break;
            case 17: deobf[slot] = decoded; deobf = obf; slot = 19; key = ""; i = 18; break;
            case 18: deobf[slot] = decoded; deobf = obf; slot = 20; key = ""; i = 19; break;
            case 19: deobf[slot] = decoded; deobf = obf; slot = 21; key = ""; i = 20; break;
            case 20: deobf[slot] = decoded; deobf = obf; slot = 22; key = ""; i = 21; break;
            case 21: deobf[slot] = decoded; deobf = obf; slot = 23; key = ""; i = 22; break;
            case 22: deobf[slot] = decoded; deobf = obf; slot = 24; key = ""; i = 23; break;
            case 23: deobf[slot] = decoded; deobf = obf; slot = 25; key = ""; i = 24; break;
            case 24: deobf[slot] = decoded; deobf = obf; slot = 26; key = ""; i = 25; break;
            case 25: deobf[slot] = decoded; deobf = obf; slot = 27; key = ""; i = 26; break;
            case 26: deobf[slot] = decoded; deobf = obf; slot = 28; key = ""; i = 27; break;
            case 27: deobf[slot] = decoded; deobf = obf; slot = 29; key = ""; i = 28; break;
            case 28: deobf[slot] = decoded; deobf = obf; slot = 30; key = ""; i = 29; break;
            case 29: deobf[slot] = decoded; deobf = obf; slot = 31; key = ""; i = 30; break;
            case 30: deobf[slot] = decoded; deobf = obf; slot = 32; key = ""; i = 31; break;
            case 31: deobf[slot] = decoded; break decode;
            // The first pass starts with step -1, which lands here and fills slot 0. Cases 0 to 30
            // then fill slots 1 to 31 in turn, and case 31 fills slot 32 and leaves the loop, so
            // every one of the 33 slots is written exactly once.
            default: deobf[slot] = decoded; deobf = obf; slot = 1; key = ""; i = 0;  break;
         }
      }
      strings = obf;
   }
}
