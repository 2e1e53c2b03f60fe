/*
 * Runs an iterative calibration of source and receiver curves over the project's trace table, as a
 * batchable task that saves the project. Each of one to ten passes loads parameters and model from
 * AppContext and filters the rows. For each kept row it computes a misfit and adds misfit-weighted
 * sums into per-row, per-layer accumulators of project.sources and project.receivers. Curves are
 * then rebuilt layer by layer through the shared project.interpolator and applied, and the pass's
 * mean misfit sets the weighting scale for the next pass. Finally both collections are flagged and
 * the run is written to the project history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class CalibrationTask extends AbstractTask {
  public boolean enabled = true;
  public int binCount = 1;

  public double maxOffset = 1000;
  public float windowSize = 30;
  public boolean flag = false;
  public double threshold = 200;

  /**
   * The static block below builds this table once; the name, progress texts, history texts and
   * setting keys are read from it by index.
   */
  private static final String[] strings;
  static {
    // Decodes the XOR-masked string table
    String[] encryptedStrings = { "", "", "", "", "", "", "", "", "", "" };
    String[] decryptedStrings = new String[encryptedStrings.length];
    for (int index = 0; index < encryptedStrings.length; index++) {
      char[] encryptedChars = encryptedStrings[index].toCharArray();
      int encryptedLength = encryptedChars.length;
      // Each character is XORed with one of five keys picked by its index modulo 5, and the result
      // is interned.
      for (int i = 0; encryptedLength > i; i++) {
        switch (i % 5) {
          case 0: encryptedChars[i] ^= 43; break;
          case 1: encryptedChars[i] ^= 108; break;
          case 2: encryptedChars[i] ^= 106; break;
          case 3: encryptedChars[i] ^= 96; break;
          default: encryptedChars[i] ^= 122; break;
        }
      }
      decryptedStrings[index] = new String(encryptedChars).intern();
    }
    strings = decryptedStrings;
  }

  public CalibrationTask() {
    isBatchable = true;
    name = strings[0];
    showProgress = true;
    requiredMemory = 8 * 64;
    readOnly = false;
    savesProject = true;
  }

  @Override
  public boolean execute(ProgressListener progressListener) {
    boolean result = false;
    try {
      AppContext context = AppContext.getInstance();
      TraceTable tt = project.traceTable;

      // The pass count comes from settings and is clamped to 1..10, so a stored 0 becomes 1 and 25
      // becomes 10.
      int maxShots = Math.min(Math.max(SettingsStore.int_get(strings[4], 1), 1), 10);
      boolean ignoreMute = SettingsStore.bool_get(strings[2], false);
      boolean ignoreStatics = SettingsStore.bool_get(strings[6], false);
      SettingsStore.bool_get(strings[8], false);
      // The bin count is maxOffset divided by (crossline bin size + 0.1), clamped to 1..300. With
      // maxOffset 1000 and a bin size of 24.9 it is 1000 / 25 = 40. When enabled is false, this
      // value is the curve drop-off.
      binCount = (int)((maxOffset) / (project.interpolator.crosslineBinSize() + 0.1D));
      binCount = Math.max(binCount, 1);
      binCount = Math.min(binCount, 300);

      // Iterative curve fitting
      float nextDropOff = 20.0f - (20.0f - 5.0f) / (1 - maxShots);
      // tracesProcessed is never reset between passes, so the progress percentage runs from 0 to
      // 100 once over the whole run.
      double traceCount = (double) maxShots * tt.rowCount();
      double tracesProcessed = 0;
      float averageMisfit = 100;
      float meanMisfit = 0;
      project.receivers.setValid(false);
      project.sources.setValid(false);
      for (int shot = 1; shot <= maxShots; shot++) {
        Matrix currentParameters = context.getParameters();
        project.sources.setParameters(currentParameters);
        project.sources.setModel(context.getModel());
        project.receivers.setModel(context.getModel());
        progressListener.setTitle(String.format(strings[1], shot, maxShots));
        // This starts at a tiny positive value so that totalMisfit / totalTraces stays finite when
        // no row passes the filter.
        double totalTraces = 0.0000000001;
        double totalMisfit = 0;

        // Put the data into the binmaps at the current (start of shot) calibration factors
        project.receivers.setValid(false);
        project.sources.setValid(false);
        // When flag is set, every pass uses threshold as the weight scale instead of the value
        // derived from the previous pass.
        if (flag) {
          averageMisfit = (float) threshold;
        }
        for (int rowNumber = 0; rowNumber < tt.rowCount(); rowNumber++) {
          ++tracesProcessed;
          float traceNumber = tt.getFloat(rowNumber, project.traceNumberColumn);
          float offset = tt.getFloat(rowNumber, project.offsetColumn);
          float azimuth = tt.getFloat(rowNumber, project.azimuthColumn);
          int midNumber = tt.getInt(rowNumber, project.midNumberColumn);
          int traceFlag = tt.getInt(rowNumber, project.traceFlagColumn);
          // Only rows with traceFlag 0, a layer number in 1..layerCount and an azimuth in [1,
          // 6000) contribute.
          if (traceFlag == 0 && midNumber >= 1 && midNumber <= project.layerCount
              && azimuth >= 1 && azimuth < 6000) {
            // Get the data recorded from source/receiver move tables
            int sRow = tt.getInt(rowNumber, project.sourceRowColumn);
            int rRow = tt.getInt(rowNumber, project.receiverRowColumn);
            // With traceNumber 2 and gains 4 and 6, this gives 1000 * 2 / 5 = 400.
            float sweepEnergy = 1000 * traceNumber / (0.5f * (project.sources.getGain(midNumber, sRow) + project.receivers.getGain(midNumber, rRow)));
            float undrivenS = Math.max(project.sources.predictLevel(midNumber, sRow, offset, ignoreMute, ignoreStatics), 0);
            float undrivenR = Math.max(project.receivers.predictLevel(midNumber, rRow, offset, ignoreMute, ignoreStatics), 0);
            float totalStaticsAndMove = azimuth + project.sources.statics[sRow][midNumber] + project.sources.moveOffsets[sRow][midNumber] + project.receivers.moveOffsets[rRow][midNumber];
            // Compute misfit
            float misfit = Math.abs(totalStaticsAndMove - undrivenR - undrivenS - sweepEnergy);
            // The weight is (a / (a + misfit)) squared, with a = averageMisfit. A misfit of 0
            // gives 1; with a = 100, a misfit of 100 gives 0.25, so outliers are damped.
            float weight = averageMisfit / (averageMisfit + misfit);
            weight = weight * weight;
            float realSweep = totalStaticsAndMove - undrivenS - undrivenR;
            // Only rows whose remainder exceeds 20 feed the accumulators, but every kept row still
            // counts toward the misfit totals.
            if (realSweep > 20) {
              // For "real" sweep
              float measuredPower = 0.001f * (sweepEnergy - realSweep);
              // Store the data for s and g
              project.sources.sumWeightedPower[sRow][midNumber] += weight * measuredPower;
              project.sources.sumWeightedTracePower[sRow][midNumber] += weight * traceNumber * measuredPower;
              project.sources.sumWeightedTraceSquared[sRow][midNumber] += weight * traceNumber * traceNumber;
              project.sources.sumWeightedTrace[sRow][midNumber] += weight * traceNumber;
              project.sources.sumWeights[sRow][midNumber] += weight;
              project.sources.sumMisfit[sRow][midNumber] += misfit;
              project.sources.traceCounts[sRow][midNumber] += 1;

              project.receivers.sumWeightedPower[rRow][midNumber] += weight * measuredPower;
              project.receivers.sumWeightedTracePower[rRow][midNumber] += weight * traceNumber * measuredPower;
              project.receivers.sumWeightedTraceSquared[rRow][midNumber] += weight * traceNumber * traceNumber;
              project.receivers.sumWeightedTrace[rRow][midNumber] += weight * traceNumber;
              project.receivers.sumWeights[rRow][midNumber] += weight;
              project.receivers.sumMisfit[rRow][midNumber] += misfit;
              project.receivers.traceCounts[rRow][midNumber] += 1;
            }
            totalTraces += 1;
            totalMisfit += misfit;
          }
          // Progress is updated every 50000 rows, including row 0.
          if (rowNumber % 50000 == 0) {
            progressListener.setMessage(String.format(strings[9], rowNumber, tt.rowCount(), (float) (totalMisfit / totalTraces)));
            progressListener.setProgress((double) 100 * tracesProcessed / traceCount);
          }
        } // For each trace

        // Rebuild the curves in each sublayer
        project.sources.clearCurves();
        project.receivers.clearCurves();
        for (int midNumber = 1; midNumber <= project.layerCount; midNumber++) {
          Interpolator curveMaker = project.interpolator;
          // One interpolator serves every layer, so it is reset and cleared before each layer's
          // source and receiver points are added.
          curveMaker.reset();
          curveMaker.clearPoints();
          project.sources.addCurvePoints(curveMaker, midNumber);
          project.receivers.addCurvePoints(curveMaker, midNumber);
          int dropOff = binCount;
          if (enabled) {
            // The value is 2 + 2 * (layer size / inline bin size), truncated and clamped to 4..40.
            // A layer size of 100 with bin size 25 gives 2 + 8 = 10.
            dropOff = Math.min(40, Math.max(4, 2 + 2 * ((int) (project.layerSizes[midNumber] / curveMaker.inlineBinSize()))));
            curveMaker.setOrder(2);
          } else {
            curveMaker.setOrder(1);
          }
          curveMaker.setWindow(windowSize);
          System.out.println(strings[5] + Integer.toString(dropOff));
          curveMaker.setDropOff(dropOff);
          project.sources.buildCurve(curveMaker, midNumber);
          project.receivers.buildCurve(curveMaker, midNumber);
        } // for each layer

        meanMisfit = (float) (totalMisfit / totalTraces);
        // The next scale is three times the mean misfit, clamped to 10..150: a mean of 20 gives
        // 60, and a mean of 80 gives 150.
        averageMisfit = Math.min(Math.max(3 * meanMisfit, 10), 150);
        project.sources.applyCurves();
        project.receivers.applyCurves();
      } // For each shot
      project.sources.calibrated = true;
      project.receivers.calibrated = true;
      project.sources.modified = true;
      project.receivers.modified = true;
      project.sources.needsUpdate = true;
      project.receivers.needsUpdate = true;
      History log = context.getProject().getHistory();
      log.addWithTime(strings[3]);
      log.add(String.format(strings[7], meanMisfit));
      log.save();
      result = true;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      this.errorMessage = e.getMessage();
      this.failed = true;
    }
    return result;
  }
}
