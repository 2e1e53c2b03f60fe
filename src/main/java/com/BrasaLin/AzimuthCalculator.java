/*
 * Runs an iterative, multithreaded estimation over the trace table. Each trace that passes the
 * flag, value, azimuth and distance checks is paired with its shot and receiver rows and handed to
 * one of threadCount ChunkWorker jobs. execute may first load prior corrections from a database,
 * then makes two passes over the traces, one to size the jobs and one to fill them, and then runs
 * iterationCount + 1 rounds in which every job runs on its own WorkerThread while the calling
 * thread polls progress. Between rounds the shared AnalysisProject output is smoothed, scaled and
 * refreshed. After the last round the per-job shot and receiver accumulators are merged, averaged
 * by normalizeEntries and stored on output.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class AzimuthCalculator
  extends WorkTask
{
  /**
   * Indexed by position throughout the class; the static block fills it before any instance
   * initializer such as columnName reads it.
   */
  private static final String[] STRINGS;

  // The string table is stored XOR-masked and unmasked once at class load.
  static
  {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    STRINGS = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int mask;
        // The mask cycles with period five over the character position, so applying the same XOR a
        // second time restores the input.
        switch (pos % 5)
        {
        case 0:
          mask = 23;
          break;
        case 1:
          mask = 81;
          break;
        case 2:
          mask = 21;
          break;
        case 3:
          mask = 60;
          break;
        default:
          mask = 29;
          break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      // Interning lets equal entries share one String instance.
      STRINGS[index] = new String(chars).intern();
    }
  }

  /**
   * Number of ChunkWorker jobs, and of WorkerThreads started per round; it is also the divisor
   * when job capacity is computed.
   */
  public int threadCount = 2;
  
  /**
   * execute runs one more round than this; the extra last round skips startIteration, smoothing
   * and scaling.
   */
  public int iterationCount = 10;
  
  /**
   * minDistance and maxDistance are exclusive bounds on the horizontal shot–receiver offset; a
   * quarter of maxDistance is the near range where interval thinning does not apply.
   */
  public double maxDistance = 12000.0D;
  public double minDistance = 0.0D;
  public double heightLimit = 1000.0D;
  
  /**
   * Smoothing pass count used from round 6 onward.
   */
  public int finalCount = 3;
  
  /**
   * When true, output.applyReference runs after each intermediate smoothing step, not only at the
   * end.
   */
  public boolean enableCorrection = false;
  public String columnName = STRINGS[1];
  /**
   * Added to every value read from columnName before the minimum-value test.
   */
  public double distanceOffset = 0.0D;
  public AnalysisProject output;
  public boolean filterEnabled = false;
  public double minAngle = 0.0D;
  /**
   * Upper azimuth limit in radians, π/4 by default; these limits are used only when filterEnabled
   * is set.
   */
  public double maxAngle = 0.7853981633974483D;
  
  /**
   * Forced to false in execute when the trace table lacks the secondary column.
   */
  public boolean useSecondaryColumn = false;
  
  public double maxSize = 20000.0D;
  public double minSize = 200.0D;
  public boolean useInterval = false;
  public int stepInterval = 1;
  public boolean useDatabase = false;
  public String tableName = "";
  public String ownerKey = "";
  public String sourceKey = "";
  public String targetKey = "";
  public String dataName = "";
  
  public AzimuthCalculator()
  {
    this.autoStart = true;
    
    this.name = STRINGS[0];
    this.writable = false;
    
    this.chunkSize = 512;
    this.enabled = true;
    this.skipped = false;
  }
  
  /**
   * Turns summed accumulators into means keyed by a table column: each entry's key is taken as a
   * row index, replaced by the int in columnName at that row, and sum and sumSecondary are divided
   * by count. On any exception it is reported and null is returned, so callers may store null.
   */
  protected HashMap_Integers<CellAccumulator> normalizeEntries(Table_Abstract table, String columnName, HashMap_Integers<CellAccumulator> entries)
  {
    try
    {
      HashMap_Integers<CellAccumulator> result = new HashMap_Integers();
      int column = table.column_indexOfColumn(columnName);
      for (CellAccumulator entry : (ArrayList<CellAccumulator>) (ArrayList) entries.getValues())
      {
        entry.key = table.getInt(entry.key, column);
        entry.sum /= entry.count;
        entry.sumSecondary /= entry.count;
        // result starts as the mean of sum.
        entry.result = entry.sum;
        result.put(entry, entry.key);
      }
      return result;
    }
    catch (Exception exception)
    {
      ExceptionMonitor.add(exception);
    }
    return null;
  }
  
  @Override
  public boolean execute(IProgressMonitor monitor)
  {
    try
    {
      AppContext context = AppContext.getInstance();
      long startTime = System.currentTimeMillis();
      // If any database step fails, useDatabase is switched off, so later saveCorrections calls
      // are skipped rather than failing every round.
      if (this.useDatabase)
      {
        try
        {
          DataSource2 store = context.getDataStore();
          String query = String.format(STRINGS[12], new Object[] { this.tableName });
          Table_Abstract data = store.queryTable(this.tableName, query, 1000000);
          this.output.loadCorrections(STRINGS[23], data, this.ownerKey, this.sourceKey, this.dataName);
          this.output.loadCorrections(STRINGS[15], data, this.ownerKey, this.sourceKey, this.targetKey);
        } catch (Exception exception) {
          exception.printStackTrace();
          this.useDatabase = false;
        }
      }
      // With the default of 10 this yields 11 rounds, numbered 1 to 11.
      int iterationCount = this.iterationCount + 1;
      ITraceTable traceTable = context.getTraceData().traceTable();
      int shotColumn = traceTable.column_indexOfColumn(STRINGS[28]);
      int receiverColumn = traceTable.column_indexOfColumn(STRINGS[11]);
      int valueColumn = traceTable.column_indexOfColumn(this.columnName);
      int flagColumn = traceTable.column_indexOfColumn(STRINGS[21]);
      double rowWork = iterationCount * traceTable.rowCount();
      double doneWork = 0.0D;
      Table_Abstract shots = context.shotTable();
      HashMap_Integer shotIndex = context.shotIndexMap();
      int shotXColumn = shots.column_indexOfColumn(STRINGS[14]);
      int shotYColumn = shots.column_indexOfColumn(STRINGS[10]);
      int shotZColumn = shots.column_indexOfColumn(STRINGS[19]);
      int shotFlagColumn = shots.column_indexOfColumn(STRINGS[21]);
      // -9999 marks an absent column; the later index tests check for >= 0.
      int shotElevationColumn = -9999;
      if (shots.column_exists(STRINGS[27])) {
        shotElevationColumn = shots.column_indexOfColumn(STRINGS[27]);
      }
      Table_Abstract receivers = context.receiverTable();
      HashMap_Integer receiverIndex = context.receiverIndexMap();
      int receiverXColumn = receivers.column_indexOfColumn(STRINGS[14]);
      int receiverYColumn = receivers.column_indexOfColumn(STRINGS[10]);
      int receiverZColumn = receivers.column_indexOfColumn(STRINGS[19]);
      int receiverFlagColumn = receivers.column_indexOfColumn(STRINGS[21]);
      
      AzimuthSelector selector = new AzimuthSelector();
      selector.setLimits(this.minAngle, this.maxAngle, true);
      

      this.useSecondaryColumn = ((this.useSecondaryColumn) && (traceTable.column_exists(STRINGS[20])));
      


      // Both size limits are clamped to at least 100 before any use.
      this.maxSize = Math.max(this.maxSize, 100.0D);
      this.minSize = Math.max(this.minSize, 100.0D);
      
      int secondaryColumn = -9999;
      if (this.useSecondaryColumn)
      {
        secondaryColumn = traceTable.column_indexOfColumn(STRINGS[20]);
      }
      monitor.setMessage_Level1(String.format(STRINGS[29], new Object[0]));
      int candidateCount = 0;
      int intervalCounter = 0;
      
      // An interval below 2 would keep every trace, so interval thinning is turned off in that
      // case.
      this.useInterval = ((this.useInterval) && (this.stepInterval >= 2));
      

      long limit = 2000000000L;
      ArrayList<ChunkWorker> jobs = new ArrayList<ChunkWorker>();
      ChunkWorker currentJob = null;
      int jobFill = 0;
      int jobCapacity = 0;
      int jobIndex = 0;
      // With the default maxDistance of 12000, traces under 3000 are never thinned.
      double nearDistance = this.maxDistance / 4.0D;
      // Pass 0 counts the usable traces to size the jobs, pass 1 distributes them.
      for (int pass = 0; pass <= 1; pass++)
      {
        // The count restarts each pass. In pass 0 only the branches below increment it; in pass 1
        // only the increment after a trace is added does, so afterwards it equals the number of
        // traces distributed.
        candidateCount = 0;
        for (long row = 0L; row < traceTable.rowCount(); row += 1L)
        {
          if (this.cancelled) {
            break;
          }
          // Every row gets -9999 in the secondary column, so rows never selected keep that value
          // after the write-back.
          if (secondaryColumn >= 0) {
            traceTable.putFloat(row, secondaryColumn, -9999.0F);
          }
          int shot = traceTable.getInt(row, shotColumn);
          int receiver = traceTable.getInt(row, receiverColumn);
          int flag = traceTable.getInt(row, flagColumn);
          if ((!shotIndex.containsKey(shot)) || (!receiverIndex.containsKey(receiver))) {
            continue;
          }
          int shotRow = shotIndex.get(shot);
          int receiverRow = receiverIndex.get(receiver);
          float value = traceTable.getFloat(row, valueColumn) + (float)this.distanceOffset;
          // The negated comparison also rejects NaN values, not only values below 20; any nonzero
          // flag rejects the trace.
          if ((!(value >= 20.0F)) || (flag != 0)) {
            continue;
          }
          // A set flag on either the shot or the receiver row excludes the trace.
          if ((shots.getBool(shotRow, shotFlagColumn)) || (receivers.getBool(receiverRow, receiverFlagColumn))) {
            continue;
          }
          double shotX = shots.getDouble(shotRow, shotXColumn);
          double shotY = shots.getDouble(shotRow, shotYColumn);
          shots.getDouble(shotRow, shotZColumn);
          double elevation = 0.0D;
          if (shotElevationColumn >= 0) {
            shots.getDouble(shotRow, shotElevationColumn);
          }
          double receiverX = receivers.getDouble(receiverRow, receiverXColumn);
          double receiverY = receivers.getDouble(receiverRow, receiverYColumn);
          receivers.getDouble(receiverRow, receiverZColumn);
          double dx = shotX - receiverX;
          double dy = shotY - receiverY;
          // The 0.01 term keeps offset at least 0.1 even when shot and receiver coincide, so atan2
          // and the bounds below never see zero.
          double offset = Math.sqrt(dx * dx + dy * dy + 0.01D);
          
          boolean accepted = true;
          if ((this.filterEnabled) && (offset > 0.0D)) {
            accepted = selector.accept(Math.atan2(dy, dx));
          }
          if (!accepted) {
            continue;
          }
          // Both bounds are exclusive: an offset equal to minDistance or maxDistance is dropped.
          if ((!(offset > this.minDistance)) || (!(offset < this.maxDistance))) {
            continue;
          }
          
          // Beyond a quarter of the maximum distance only every stepInterval-th trace is kept.
          boolean selected = false;
          if ((!this.useInterval) || (offset < nearDistance))
          {
            // Pass 0 never selects, so distribution below happens only in pass 1, after the jobs
            // exist.
            selected = pass == 1;
            if (pass == 0) {
              candidateCount++;
            }
          }
          else
          {
            if (intervalCounter % this.stepInterval == 0)
            {
              selected = pass == 1;
              if (pass == 0) {
                candidateCount++;
              }
            }
            intervalCounter++;
          }
          if (!selected) {
            continue;
          }
          currentJob.addTrace(value, shotRow, receiverRow, row);
          jobFill++;
          // Jobs fill one after another; when one reaches capacity it is flushed and the next
          // becomes current.
          if (jobFill >= jobCapacity)
          {
            currentJob.flush();
            jobIndex++;
            if (jobIndex < this.threadCount) {
              currentJob = jobs.get(jobIndex);
            }
            jobFill = 0;
          }
          candidateCount++;
        }
        
        // Flushes the partly filled last job, which the capacity check above does not reach.
        if ((pass == 1) && (jobFill >= 1)) {
          currentJob.flush();
        }
        if (pass == 0)
        {
          // The extra 20 leaves headroom per job. For example, 1000 candidates with 2 threads
          // gives a capacity of 520, so the first job takes 520 traces and the second 480.
          jobCapacity = 20 + candidateCount / this.threadCount;
          for (int index = 0; index < this.threadCount; index++) {
            jobs.add(new ChunkWorker(this, index, this.output, jobCapacity));
          }
          jobIndex = 0;
          currentJob = jobs.get(jobIndex);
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
      

      // The leading 1 keeps the progress divisor nonzero when no trace was distributed.
      long totalWork = 1L + (long)candidateCount * iterationCount;
      if (this.output.history() != null)
      {
        this.output.history().addWithTime(STRINGS[6]);
        this.output.history().add(STRINGS[31] + Double.toString(this.minDistance));
        this.output.history().add(STRINGS[13] + Double.toString(this.maxDistance));
        this.output.history().add(STRINGS[24] + Double.toString(this.heightLimit));
        this.output.history().add(STRINGS[30] + Integer.toString(this.threadCount));
        this.output.history().add(STRINGS[7] + Integer.toString(this.finalCount));
        this.output.history().add(STRINGS[16] + this.columnName);
        if ((this.useInterval) && (this.stepInterval > 1)) {
          this.output.history().add(STRINGS[8] + Integer.toString(this.stepInterval));
        } else {
          this.output.history().add(STRINGS[3]);
        }
      }
      HashMap_Integers<CellAccumulator> shotTotals = new HashMap_Integers();
      HashMap_Integers<CellAccumulator> receiverTotals = new HashMap_Integers();
      // Each round runs all jobs in parallel and waits for them, then adjusts output before the
      // next round can start.
      for (int iteration = 1; iteration <= iterationCount; iteration++)
      {
        if (this.cancelled) {
          break;
        }
        monitor.setMessage_Level1(String.format(STRINGS[17], new Object[] { Integer.valueOf(iteration), Integer.valueOf(iterationCount) }));
        if (iteration == iterationCount) {
          monitor.setMessage_Level1(String.format(STRINGS[9], new Object[] { Integer.valueOf(iteration), Integer.valueOf(iterationCount) }));
        }
        long lastUpdate = System.currentTimeMillis();
        for (ChunkWorker job : jobs)
        {
          // Jobs read the round number and total from these fields, so they must be set before the
          // threads start.
          job.iteration = iteration;
          job.iterationCount = iterationCount;
        }
        if (iteration < iterationCount)
        {
          this.output.startIteration();
          this.output.prepareUpdate();
          // The limit drops by 10 per round and is floored at 10: round 1 gives 90, rounds 9 and
          // later give 10.
          this.output.percentLimit = 100.0F - 10.0F * iteration;
          this.output.percentLimit = Math.max(this.output.percentLimit, 10.0F);
          if (this.useDatabase) {
            this.output.saveCorrections(STRINGS[15], STRINGS[23]);
          }
        }
        
        // New WorkerThreads are made every round because a Java Thread cannot be started twice.
        ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
        for (ChunkWorker job : jobs) {
          threads.add(new WorkerThread(this, job));
        }
        for (WorkerThread thread : threads) {
          thread.start();
        }
        System.out.println(STRINGS[18]);
        for (WorkerThread thread : threads) {
          if (!thread.isAlive())
            System.out.println(STRINGS[2]);
        }
        boolean running = true;
        // Polls every 100 ms until every thread has finished; progress is reported at most about
        // once a second as the sum of job.progress over totalWork.
        while (running)
        {
          running = false;
          for (WorkerThread thread : threads) {
            if (!running) {
              running = thread.isAlive();
            }
          }
          if (running) {
            Thread.sleep(100L);
          }
          long now = System.currentTimeMillis();
          if (now - lastUpdate > 1000L)
          {
            long progress = 0L;
            for (ChunkWorker job : jobs) {
              progress += job.progress;
            }
            monitor.setPercentDone(100.0D * progress / totalWork);
            lastUpdate = now;
          }
        }
        System.out.println(STRINGS[26]);
        if (iteration < iterationCount)
        {
          if (!this.cancelled) {
            float upperFactor = 1.04F;
            float lowerFactor = 0.96F;
            float weight = 0.5F;
            int passes = 10;
            int mode = 1;
            float threshold = 20.0F;
            // The smoothing schedule tightens with the round number: round 1 uses factors 1.04 and
            // 0.96 with 10 passes and threshold 20, rounds 2 to 5 use 1.015 and 0.985 with 8
            // passes and threshold 15, and round 6 on uses 1.005 and 0.995 with finalCount passes,
            // mode 0 and threshold 10.
            if (iteration >= 2)
            {
              upperFactor = 1.015F;
              lowerFactor = 0.985F;
              passes = 8;
              threshold = 15.0F;
            }
            if (iteration >= 6)
            {
              weight = 0.5F;
              upperFactor = 1.005F;
              lowerFactor = 0.995F;
              passes = this.finalCount;
              mode = 0;
              threshold = 10.0F;
            }
            if (iteration < iterationCount) {
              this.output.smooth(passes, mode, upperFactor, lowerFactor, weight, iterationCount, iteration, threshold);
            }
            if (this.enableCorrection) {
              this.output.applyReference(this.output.reference());
            }
          }
          // The scale factor shrinks linearly toward 1.001. With 11 rounds, round 1 gives about
          // 1.0137 and round 10 about 1.0023.
          float relaxation = 1.015F - iteration * 0.013999939F / iterationCount;
          this.output.scaleBy(relaxation);
          if (this.useDatabase) {
            this.output.saveCorrections(STRINGS[15], STRINGS[23]);
          }
          this.output.refresh();
        }
        // The logged residual is the mean of job.score across all jobs.
        double residualSum = 0.0D;
        for (ChunkWorker job : jobs) {
          residualSum += job.score;
        }
        if (this.output.history() != null)
        {
          String line = String.format(STRINGS[25], new Object[] { Integer.valueOf(iteration), Double.valueOf(residualSum / jobs.size()) });
          this.output.history().addWithTimeNoSpace(line);
        }
        this.output.refresh();
      }
      this.output.finish();
      if (!this.cancelled)
      {
        // Per-job accumulators are merged into shared totals before normalizeEntries averages them
        // by count.
        for (ChunkWorker job : jobs)
        {
          job.collect(receiverTotals, job.receiverAccumulators);
          job.collect(shotTotals, job.shotAccumulators);
        }
        this.output.shotCorrections = normalizeEntries(shots, STRINGS[28], shotTotals);
        this.output.receiverCorrections = normalizeEntries(receivers, STRINGS[11], receiverTotals);
        this.output.applyReference(this.output.reference());
        this.output.commit();
      }
      if ((!this.cancelled) && (this.useSecondaryColumn))
      {
        try
        {
          for (ChunkWorker job : jobs)
          {
            TraceTable results = job.results;
            for (long row = 0L; row < results.rowCount(); row += 1L)
            {
              // The int result is widened to float when stored in the secondary column.
              int value = results.getInt(row, job.valueColumn);
              long section = results.getInt(row, job.sectionColumn);
              // Trace rows are addressed as section * 1000000 + row within the section.
              traceTable.putFloat(results.getInt(row, job.rowColumn) + section * 1000000L, secondaryColumn, value);
            }
          }
          // Write-back is attempted only when the run was not cancelled; any failure during it is
          // printed and does not change the return value.
          traceTable.saveCurrentSection();
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
        }
      }
      // Without a history the method returns success without logging the run time.
      if (this.output.history() == null) {
        return true;
      }
      if (!this.cancelled)
      {
        this.output.history().add(STRINGS[5]);
        long elapsed = System.currentTimeMillis() - startTime;
        // The cast applies to elapsed before division, so this passes whole seconds.
        String runTime = Tools_Strings.runTimeMessage((int)elapsed / 1000);
        this.output.history().add(STRINGS[4] + runTime);
      }
      else
      {
        this.output.history().add(STRINGS[22]);
      }
      this.output.history().save();
      return true;
    }
    catch (Exception exception) {
      // Any failure in the run is reported and execute returns false.
      ExceptionMonitor.add(exception);
    }
    return false;
  }
}
