/*
 * Runs an iterative, multithreaded optimization over the trace table, using the shot and receiver
 * tables from AppContext and an AnalysisSession that holds the evolving result. A first scan
 * counts the traces that pass the flag, distance and optional azimuth filters, and sizes the trace
 * groups from that count; a second scan hands the same traces to one Task per thread in groups.
 * Each iteration then starts fresh threads for all tasks, polls until they finish, and has the
 * session smooth, scale, update statistics and apply its result. After the last iteration, the
 * per-task shot and receiver cells are merged and re-keyed by table ids, per-trace values can be
 * written back into the trace table, and the history is saved.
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

public class OptimizationTask
  extends WorkerTask {

  /**
   * Number of Task objects and worker threads, and the divisor for the group size; zero makes that
   * integer division throw, so run reports the exception and returns false.
   */
  public int threadCount = 1;
  /**
   * run makes one pass more than this; the extra final pass skips damping and smoothing.
   */
  public int iterations = 10;
  /**
   * Exclusive upper bound on the computed shot-receiver distance; a quarter of it is where cyclic
   * thinning starts.
   */
  public double maxDistance = 12000;
  public double minDistance = 0;
  public double range = 1000;
  /**
   * Smoothing window used from iteration 6 on, and written to the history.
   */
  public int groupSize = 3;
  /**
   * When true, the session result is applied after every smoothing step as well as at the end of
   * each pass.
   */
  public boolean saveEveryStep = false;
  public String columnName = STRINGS[0];
  /**
   * Added to the distance column value before the distance is tested against 10 and passed to a
   * task.
   */
  public double offset = 0;
  public AnalysisSession session;
  /**
   * When true, traces are also filtered by the azimuth of the shot-receiver vector, checked
   * against minAzimuth and maxAzimuth.
   */
  public boolean clampDistance = false;
  public double minAzimuth = 0;
  public double maxAzimuth = (Math.PI / 4);
  /**
   * Cleared by run if the azimuth output column is absent; when set, that column is reset to -9999
   * and then filled from task results.
   */
  public boolean useAzimuthColumn = false;
  /**
   * run raises this and bufferHeight to at least 100 before use.
   */
  public double bufferWidth = 20000.0D;
  public double bufferHeight = 200.0D;
  /**
   * run forces this to false unless period is at least 2.
   */
  public boolean cyclic = false;
  public int period = 1;
  /**
   * When set, run loads a table into two session grids and updates them each pass; run clears it
   * if loading fails.
   */
  public boolean exportEnabled = false;
  public String tableName = "";
  public String xColumn = "";
  public String yColumn = "";
  public String zColumn = "";
  public String sourceName = "";
  private static final String[] STRINGS;

  static {
    String[] encoded = new String[] {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      ""
    };
    // Each entry is decoded once at class load into a same-length array read by index throughout.
    STRINGS = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      STRINGS[i] = decode(encoded[i]);
    }
  }

  // XOR with a repeating five-value key
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends on the position modulo 5, so index 7 gives 7 % 5 = 2 and uses the third
      // key.
      switch (i % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 102;
          break;
        case 3:
          key = 75;
          break;
        default:
          key = 11;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

  /**
   * Sets the inherited WorkerTask state so the task starts enabled, visible, unpaused and not
   * loaded.
   */
  public OptimizationTask() {
    this.enabled = true;
    this.name = STRINGS[1];
    this.paused = false;
    this.priority = 512;
    this.visible = true;
    this.loaded = false;
  }

  /**
   * Re-keys merged cells by table id: each cell's id is read as a row of paramTable and replaced
   * by the int in column paramString, primary and secondary are divided by count, value copies the
   * averaged primary, and the cell is stored under its new id. Any exception is reported and null
   * is returned.
   */
  protected HashMap_Integers<GridCell> resolveEntries(Table_Abstract paramTable, String paramString, HashMap_Integers<GridCell> paramHashMap_Integers) {
    try {
      HashMap_Integers<GridCell> localHashMap_Integers = new HashMap_Integers<>();

      int i = paramTable.column_indexOfColumn(paramString);


      for (GridCell localGridCell : (ArrayList<GridCell>) (ArrayList) paramHashMap_Integers.getValues()) {
        localGridCell.id = paramTable.getInt(localGridCell.id, i);
        // For example, primary 30 with count 3 becomes 10.
        localGridCell.primary /= localGridCell.count;
        localGridCell.secondary /= localGridCell.count;
        localGridCell.value = localGridCell.primary;

        localHashMap_Integers.put(localGridCell, localGridCell.id);
      }

      return localHashMap_Integers;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
    return null;
  }

  /**
   * Returns false on abort or on an exception caught at the outer level, otherwise true.
   */
  @Override
  public boolean run(IProgressMonitor monitor) {
    try {
      AppContext appContext = AppContext.getInstance();
      long startMillis = System.currentTimeMillis();

      if (exportEnabled)
      {
        // On any failure here the stack trace is printed and export is switched off, so later
        // updateGrid calls are skipped.
        try {
          DataSource2 dataSource = appContext.getDataSource();
          String queryText = String.format(STRINGS[21], new Object[] { tableName });
          Table_Abstract table = dataSource.loadTable(tableName, queryText, 1000000);

          session.loadGrid(STRINGS[20], table, xColumn, yColumn, sourceName);
          session.loadGrid(STRINGS[9], table, xColumn, yColumn, zColumn);
        } catch (Exception ex) {
          ex.printStackTrace();
          exportEnabled = false;
        }
      }
      // Shadows the field; pass number iterations is the final pass, without prepareUpdate or
      // smoothing.
      int iterations = this.iterations + 1;
      ITraceTable tt = appContext.getTraceData().traceTable();
      int index_id = tt.column_indexOfColumn(STRINGS[11]);
      int index_receiver = tt.column_indexOfColumn(STRINGS[26]);
      int index_distance = tt.column_indexOfColumn(columnName);
      int index_flag = tt.column_indexOfColumn(STRINGS[22]);

      double totalSteps = iterations * tt.rowCount();
      double runTimeResult = 0;

      Table_Abstract torn = appContext.shotTable();
      // Maps a trace's id to its row in the shot table; hashMap_Integer2 does the same for
      // receivers.
      HashMap_Integer hashMap_Integer1 = appContext.getShotIndex();
      int index_torn_locusX = torn.column_indexOfColumn(STRINGS[24]);
      int index_torn_locusY = torn.column_indexOfColumn(STRINGS[10]);
      int index_torn_locusElevation = torn.column_indexOfColumn(STRINGS[13]);
      int index_torn_flag = torn.column_indexOfColumn(STRINGS[22]);

      // -9999 marks an absent line-height column, in which case shotLineHeight stays 0.
      int index_torn_lineHeight = -9999;
      if (torn.column_exists(STRINGS[29])) {
        index_torn_lineHeight = torn.column_indexOfColumn(STRINGS[29]);
      }
      Table_Abstract receiverTable = appContext.receiverTable();
      HashMap_Integer hashMap_Integer2 = appContext.getReceiverIndex();
      int index_receiver_locusX = receiverTable.column_indexOfColumn(STRINGS[24]);
      int index_receiver_locusY = receiverTable.column_indexOfColumn(STRINGS[10]);
      int index_receiver_locusElevation = receiverTable.column_indexOfColumn(STRINGS[13]);
      int index_receiver_flag = receiverTable.column_indexOfColumn(STRINGS[22]);

      AzimuthSelector linearSelector = new AzimuthSelector();
      linearSelector.setLimits(minAzimuth, maxAzimuth, true);

      // The azimuth output is used only if the column really exists in the trace table.
      useAzimuthColumn = (useAzimuthColumn) && (tt.column_exists(STRINGS[25]));

      bufferWidth = Math.max(bufferWidth, 100.0D);
      bufferHeight = Math.max(bufferHeight, 100.0D);

      int outputColumn = -9999;
      if (useAzimuthColumn) {
        outputColumn = tt.column_indexOfColumn(STRINGS[25]);
      }
      ArrayList task_list = new ArrayList();
      cyclic = ((cyclic) && (period >= 2));
      int counter_shotColumn = 0;
      int counter_threadCount = 0;
      Task task = null;
      int counter_groupSize = 0;
      // Stays 0 during pass 0 and is set from the counted traces before pass 1.
      int counter_shotGroupSize = 0;

      // For example, maxDistance 12000 gives 3000.
      double qrt = maxDistance / 4;
      // pass 0 counts the usable traces, pass 1 hands them to the tasks
      for (int pass = 0; pass <= 1; pass++)
      {
        // Pass 0 counts usable traces in this counter; pass 1 counts again at each selected trace,
        // so it ends as the number handed to tasks.
        counter_shotColumn = 0;
        int counter_cyclic = 0;
        if (pass == 0) {
          monitor.setMessage_Level1(String.format(STRINGS[14], new Object[0]));
        }
        if (pass == 1) {
          monitor.setMessage_Level1(String.format(STRINGS[19], new Object[0]));
        }
        for (long index_trace = 0L; 
          index_trace < tt.rowCount(); 
          index_trace += 1L) 
        {
          // The started flag aborts the scan; it is checked again after both passes.
          if (this.started) {
            break;
          }
          // Pass 0 resets the output column so traces with no result keep -9999.
          if (outputColumn >= 0) {
            if (pass == 0) {
              tt.putFloat(index_trace, outputColumn, -9999.0F);
            }
          }

          int id = tt.getInt(index_trace, index_id);
          int id_receiver = tt.getInt(index_trace, index_receiver);
          int traceFlag = tt.getInt(index_trace, index_flag);

          // Traces whose shot or receiver id is not indexed are skipped.
          if ((hashMap_Integer1.containsKey(id)) && (hashMap_Integer2.containsKey(id_receiver)))
          {
            int torn_row = hashMap_Integer1.get(id);
            int receiver_row = hashMap_Integer2.get(id_receiver);
            float distance = tt.getFloat(index_trace, index_distance) + (float)offset;

            // Needs a distance of at least 10 after the offset, a zero trace flag, and neither the
            // shot nor the receiver row flagged.
            if ((distance >= 10.0F) && (traceFlag == 0) && (!torn.getBool(torn_row, index_torn_flag))
                && (!receiverTable.getBool(receiver_row, index_receiver_flag)))
            {

              double torn_x = torn.getDouble(torn_row, index_torn_locusX);
              double torn_y = torn.getDouble(torn_row, index_torn_locusY);
              double torn_z = torn.getDouble(torn_row, index_torn_locusElevation);

              double shotLineHeight = 0;
              if (index_torn_lineHeight >= 0) {
                shotLineHeight = torn.getDouble(torn_row, index_torn_lineHeight);
              }

              double receiver_x = receiverTable.getDouble(receiver_row, index_receiver_locusX);
              double receiver_y = receiverTable.getDouble(receiver_row, index_receiver_locusY);
              double receiver_z = receiverTable.getDouble(receiver_row, index_receiver_locusElevation);

              double delta_x = torn_x - receiver_x;
              double delta_y = torn_y - receiver_y;

              // The 0.01 keeps the root positive when shot and receiver coincide: dx = dy = 0
              // gives 0.1.
              double offsetDistance = Math.sqrt(delta_x * delta_x + delta_y * delta_y + 0.01D);

              boolean isWithinBounds = true;

              if ((clampDistance) && (offsetDistance > 0))
              {
                // atan2 gives the angle of the receiver-to-shot vector in radians, in the range -π
                // to π.
                isWithinBounds = linearSelector.accept(Math.atan2(delta_y, delta_x));
              }
              if ((isWithinBounds) && (offsetDistance > minDistance) && (offsetDistance < maxDistance))
              {
                boolean selected;
                if ((cyclic) && (offsetDistance >= qrt)) {
                  // beyond a quarter of the maximum distance only every period-th trace is used
                  selected = false;
                  // counter_cyclic counts only far traces and restarts each pass, so both passes
                  // pick the same ones; with period 3, far traces 0, 3, 6 and so on are kept.
                  if (counter_cyclic % period == 0) {
                    selected = (pass == 1);
                    if (pass == 0) {
                      ++counter_shotColumn;
                    }
                  }
                  counter_cyclic++;
                } else {
                  selected = (pass == 1);
                  if (pass == 0) {
                    ++counter_shotColumn;
                  }
                }
                // When a group is full the task is flushed and the next task takes over; after the
                // last task is reached it keeps receiving traces. For example, 1000 counted traces
                // on 4 threads give groups of 270, so tasks 0 to 2 take 270 each and the last 190
                // are flushed after the scan.
                if (selected) {
                  task.addTrace(distance, torn_row, receiver_row, index_trace);
                  counter_groupSize++;
                  if (counter_groupSize >= counter_shotGroupSize) {
                    task.flush();

                    counter_threadCount++;
                    if (counter_threadCount < threadCount) {
                      task = (Task)task_list.get(counter_threadCount);
                    }
                    counter_groupSize = 0;
                  }
                  counter_shotColumn++;
                }
              }
            }
          }
        }
        // Flushes the partly filled last group.
        if ((pass == 1) && (counter_groupSize >= 1)) {
          task.flush();
        }

        if (pass == 0) {
          // Group size is 20 plus an even share, so threadCount groups cover all counted traces.
          counter_shotGroupSize = 20 + counter_shotColumn / threadCount;
          for (int i = 0; i < threadCount; i++) {
            task_list.add(new Task(this, i, session, counter_shotGroupSize));
          }
          counter_threadCount = 0;
          task = (Task)task_list.get(counter_threadCount);
        }
      }
      if (this.started) {
        return false;
      }
      System.gc();
      System.gc();

      if (this.started) {
        return false;
      }
      // Sums over all passes against which task progress is measured; for example, 500 traces and
      // 11 passes give 5501, and the 1 keeps it nonzero with no traces.
      long progressMax = 1L + (long)counter_shotColumn * iterations;

      if (session.getHistory() != null)
      {
        session.getHistory().addWithTime(STRINGS[23]);
        session.getHistory().add(STRINGS[8] + Double.toString(minDistance));
        session.getHistory().add(STRINGS[30] + Double.toString(maxDistance));
        session.getHistory().add(STRINGS[17] + Double.toString(range));
        session.getHistory().add(STRINGS[4] + Integer.toString(threadCount));
        session.getHistory().add(STRINGS[28] + Integer.toString(groupSize));
        session.getHistory().add(STRINGS[12] + columnName);
        // The period is logged only for cyclic thinning; otherwise a fixed entry is added.
        if ((cyclic) && (period > 1))
          session.getHistory().add(STRINGS[3] + Integer.toString(period));
        else {
          session.getHistory().add(STRINGS[27]);
        }
      }
      // Filled only after all iterations, from the tasks' cells.
      HashMap_Integers<GridCell> hashMap_GridCell_shot = new HashMap_Integers<>();
      HashMap_Integers<GridCell> hashMap_GridCell_receiver = new HashMap_Integers<>();

      for (int pass = 1; pass <= iterations; pass++)
      {
        if (this.started) {
          break;
        }
        monitor.setMessage_Level1(String.format(STRINGS[6], new Object[] { Integer.valueOf(pass), Integer.valueOf(iterations) }));
        if (pass == iterations) {
          monitor.setMessage_Level1(String.format(STRINGS[5], new Object[] { Integer.valueOf(pass), Integer.valueOf(iterations) }));
        }

        session.startIteration();

        long startMillis2 = System.currentTimeMillis();
        // Every task learns the current pass and the pass count before its thread starts.
        for (Object element : task_list) {
          task = (Task)element;
          task.iteration = pass;
          task.iterationCount = iterations;
        }

        if (pass < iterations)
        {
          session.prepareUpdate();
          // Damping falls by 10 per pass with a floor of 10: pass 3 gives 70, pass 9 and later
          // give 10.
          session.dampingPercent = (100.0F - 10.0F * pass);
          session.dampingPercent = Math.max(session.dampingPercent, 10.0F);
          if (exportEnabled) {
            session.updateGrid(STRINGS[9], STRINGS[20]);
          }
        }

        // New threads are built each pass because a Java thread can be started only once.
        ArrayList threadList = new ArrayList();
        for (Object element : task_list) {
          task = (Task)element;

          TaskThread2 thread = new TaskThread2(this, task);
          threadList.add(thread);
        }

        for (Object element : threadList) {
          TaskThread2 thread = (TaskThread2)element;
          thread.start();
        }

        for (Object element : threadList) {
          TaskThread2 thread = (TaskThread2)element;
          if (!thread.isAlive()) {
            System.out.println(STRINGS[7]);
          }
        }

        boolean running = true;

        // Polls every 100 ms until no thread is alive, updating the percentage at most once a
        // second from the summed task progress.
        while (running) {
          running = false;
          for (Object element : threadList) {
            TaskThread2 thread = (TaskThread2)element;
            running = (running) || (thread.isAlive());
          }

          if (running) {
            Thread.sleep(100L);
          }

          long startMillis3 = System.currentTimeMillis();
          if (startMillis3 - startMillis2 > 1000L) {
            long countMax = 0L;
            for (Object element : task_list) {
              countMax += ((Task)element).progress;
            }
            monitor.setPercentDone(100.0D * countMax / progressMax);
            startMillis2 = startMillis3;
          }
        }
        if (pass < iterations)
        {
          if (!this.started)
          {
            // Smoothing tightens by pass: pass 1 uses factors 1.04/0.96, window 10 and limit 20;
            // passes 2 to 5 use 1.015/0.985, window 8 and limit 15; pass 6 on uses 1.005/0.995,
            // window groupSize, mode 0 and limit 10.
            float upperFactor = 1.04F;
            float lowerFactor = 0.96F;
            float weight = 0.5F;
            int windowSize = 10;
            int mode = 1;
            float limit = 20.0F;
            if (pass >= 2) {
              upperFactor = 1.015F;
              lowerFactor = 0.985F;
              windowSize = 8;
              limit = 15.0F;
            }
            if (pass >= 6) {
              weight = 0.5F;
              upperFactor = 1.005F;
              lowerFactor = 0.995F;
              windowSize = groupSize;
              mode = 0;
              limit = 10.0F;
            }
            if (pass < iterations) {
              session.smooth(windowSize, mode, upperFactor, lowerFactor, weight, iterations, pass, limit);
            }
            if (saveEveryStep) {
              session.applyResult(session.getResult());
            }
          }
          // Scaling and statistics still run on passes 1 and 2 even after an abort, though
          // smoothing is skipped.
          if (pass <= 2) {
            session.scale(1.01F);
          }
          if (exportEnabled) {
            session.updateGrid(STRINGS[9], STRINGS[20]);
          }
          session.updateStatistics();
        }

        // The logged figure is the mean of the tasks' averageValue.
        double sum_value = 0;
        for (Object element : task_list) {
          sum_value += ((Task)element).averageValue;
        }

        if (session.getHistory() != null) {
          String message = String.format(STRINGS[15], new Object[] { Integer.valueOf(pass), Double.valueOf(sum_value / task_list.size()) });
          session.getHistory().addWithTimeNoSpace(message);
        }

        session.updateStatistics();

        // The result is applied and the history saved after every pass, the final one included.
        session.applyResult(session.getResult());
        History history = session.getHistory();
        if (history != null) {
          history.save();
        }
      }
      // Called even when the run was aborted.
      session.finish();

      if (!this.started)
      {
        // Each task's cells are merged into shared maps, then re-keyed through the same id column
        // names used for the trace table lookups; a failed lookup leaves the session map null.
        for (Object element : task_list) {
          Task finishedTask = (Task)element;
          finishedTask.mergeCells(hashMap_GridCell_receiver, finishedTask.receiverCells);
          finishedTask.mergeCells(hashMap_GridCell_shot, finishedTask.shotCells);
        }
        session.shotCells = resolveEntries(torn, STRINGS[11], hashMap_GridCell_shot);
        session.receiverCells = resolveEntries(receiverTable, STRINGS[26], hashMap_GridCell_receiver);
        session.applyResult(session.getResult());
        session.storeResults();
      }

      if ((!this.started) && (useAzimuthColumn))
      {
        try {
          for (Object element : task_list) {
            Task finishedTask = (Task)element;
            // For example, section 2 and row 15 address trace 2000015; the int value is stored as
            // a float.
            for (long row = 0L; row < finishedTask.resultTable.rowCount(); row += 1L) {
              int value = finishedTask.resultTable.getInt(row, finishedTask.valueColumn);
              long section = finishedTask.resultTable.getInt(row, finishedTask.sectionColumn);
              // trace index is section * 1000000 + row within the section
              tt.putFloat(finishedTask.resultTable.getInt(row, finishedTask.rowColumn) + section * 1000000L,
                  outputColumn, value);
            }
          }
          tt.saveCurrentSection();
        } catch (Exception ex) {
          // A failure while writing back is only printed, and the run still finishes normally.
          ex.printStackTrace();
        }
      }

      // Without a history the run ends here as successful, with no timing or abort entry.
      if (session.getHistory() == null) {
        return true;
      }
      if (!this.started)
      {
        session.getHistory().add(STRINGS[18]);

        long stopMillis = System.currentTimeMillis();
        long elapsedMillis = stopMillis - startMillis;
        // Elapsed milliseconds become whole seconds, so 125400 ms gives 125.
        String runTimeStr = Tools_Strings.runTimeMessage((int)elapsedMillis / 1000);
        session.getHistory().add(STRINGS[16] + runTimeStr);
      }
      else {
        // An aborted run logs a separate entry yet still saves the history and returns true.
        session.getHistory().add(STRINGS[2]);
      }
      session.getHistory().save();
      return true;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      return false;
    }
  }
}
