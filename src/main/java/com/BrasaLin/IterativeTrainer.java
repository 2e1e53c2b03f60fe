/*
 * Fits the velocity and intercept models of the shared log over a number of passes, read from the
 * parameters and clamped to 1..10. Each pass rebinds the models to grids and walks every
 * trace-table row. It keeps rows with status zero, inline id in 1..inlineCount and measured time
 * in [1, 6000), adding robust-weighted sums into both models. It then solves the models, smooths
 * each inline through the shared LineSmoother and applies the result. A pass's mean absolute error
 * sets the weighting scale of the next, and the last is written to the project history before both
 * models are flagged solved and changed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/**
 * Training step that refits the two models over several passes of the input
 * grid, weighting each sample by its error, and then refits every index.
 *
 * @see BaseCollector
 * @see PecosModel
 */
public class IterativeTrainer extends ProgressTask {

    /**
     * When true, each index is refit with a count derived from its range;
     * otherwise with a count of one.
     */
    public boolean adaptive = true;

    /**
     * Derived from {@link #budget}, clamped to 1..20.
     */
    public int batchSize = 1;

    /**
     * Base value from which {@link #batchSize} is derived.
     */
    public double budget = 1000.0;

    /**
     * Value passed to the fitter of each index.
     */
    public float temperature = 30.0F;

    /**
     * When true, the error scale of each pass starts from {@link #maxCost}.
     */
    public boolean verbose = false;

    /** Starting error scale used when {@link #verbose} is set. */
    public double maxCost = 200.0;

    /**
     * Sets inherited task flags and the task name; the tuning fields keep their declared defaults.
     */
    public IterativeTrainer() {
        super();
        cancelled = true;
        paused = true;
        logLimit = 512;
        enabled = false;
        modified = true;
        taskName = strings[8];
    }

    /**
     * Runs the configured number of passes over the input grid. Each pass
     * accumulates weighted sums for both models from the valid samples,
     * solves them, refits every index and narrows the error scale from the
     * mean absolute error of the pass. The last mean error is written to the
     * report.
     *
     * @param listener Status listener
     * @return {@code true} if all passes completed
     */
    @Override
    public boolean execute(IProgressMonitor listener) {
        try {
            AppContext app = AppContext.getInstance();
            TraceTable inputGrid = log.traceTable;
            // The parameter is clamped to 1..10, so 0 becomes 1 and 25 becomes 10.
            final int steps = Math.min(Math.max(parameters.int_get(strings[0], 1), 1), 10);
            // Both flags are passed unchanged to every correction call below.
            final boolean wantCs = parameters.bool_get(strings[6], false);
            final boolean wantCw = parameters.bool_get(strings[7], false);
            parameters.bool_get(strings[1], false);
            long rows = inputGrid.rowCount();
            // Example: budget 1000 with crossline bin size 25 gives 1000 / 25.1 ≈ 39.8, which is
            // cast to 39 and then clamped to 20. The added 0.1 keeps the divisor above zero when
            // the bin size is zero.
            int batch_size = (int)(this.budget / (0.1D + log.geometry.crosslineBinSize()));
            batch_size = Math.max(batch_size, 1);
            batch_size = Math.min(batch_size, 20);
            this.batchSize = batch_size;
            float temp_hi = 20.0F;
            float temp_lo = 5.0F;
            float tempStep = temp_hi - (temp_hi - temp_lo) / (1 - steps);
            double processed = 0.0D;
            // Counts rows over all passes, so the percentage runs from 0 to 100 across the whole
            // run rather than within each pass.
            double totalWork = 1.0D * (double)steps * (double)rows;
            // The first pass uses 100 as the error scale for the robust weight unless verbose
            // replaces it with maxCost.
            float mape = 100.0F;
            float influence_threshold = 0.0F;
            log.interceptModel.setActive(false);
            log.velocityModel.setActive(false);

            for(int step = 1; step <= steps; ++step) {
               // Both models are rebound to grids from the log and get fresh settings at the start
               // of every pass, before any sums are added.
               GridData model = log.velocityGrid();
               {
                  log.velocityModel.setGrid(model);
                  log.velocityModel.applySettings(log.getSettings());
                  log.interceptModel.setGrid(log.baseGrid());
               }

               listener.setMessage_Level1(String.format(strings[4], step, steps));
               // starts above zero so the mean error never divides by zero
               double validCount = 1e-10;
               double wa = 0.0D;
               {
                  log.interceptModel.setActive(false);
                  log.velocityModel.setActive(false);
               }

               if(this.verbose) {
                  mape = (float)this.maxCost;
               }
               int i2 = 0;

               while(i2 < inputGrid.rowCount()) {
                  ++processed;
                  float parameter;
                  float scale;
                  float measured_impedance;
                  int ic;
                  int iw;
                  {
                     parameter = inputGrid.getFloat((long)i2, log.stakedTimeColumn);
                     scale = inputGrid.getFloat((long)i2, log.crosslineColumn);
                     measured_impedance = inputGrid.getFloat((long)i2, log.traceTimeColumn);
                     ic = inputGrid.getInt(i2, log.inlineIdColumn);
                     iw = inputGrid.getInt(i2, log.statusColumn);
                  }

                  // Rows with nonzero status, an inline id outside 1..inlineCount, or a measured
                  // time outside [1, 6000) are skipped. They add nothing to the sums or to the
                  // mean error.
                  if(iw == 0 && ic >= 1 && ic <= log.inlineCount && measured_impedance < 6000.0F && measured_impedance >= 1.0F) {
                     int fic = inputGrid.getInt(i2, log.velocityIndexColumn);
                     int fiw = inputGrid.getInt(i2, log.interceptIndexColumn);
                     // Example: parameter 0.5 with model values 2000 and 3000 gives 1000 · 0.5 /
                     // 2500 = 0.2.
                     float Ro = 1000.0F * parameter / (0.5F * (log.velocityModel.valueAt(ic, fic) + log.interceptModel.valueAt(ic, fiw)));
                     // Negative corrections are clamped to zero for both models.
                     float Rc = Math.max(log.velocityModel.correction(ic, fic, scale, wantCs, wantCw), 0.0F);
                     float Rw = Math.max(log.interceptModel.correction(ic, fiw, scale, wantCs, wantCw), 0.0F);
                     float Z_model = measured_impedance + log.velocityModel.baseCorrection[fic][ic] + log.velocityModel.residualCorrection[fic][ic] + log.interceptModel.residualCorrection[fiw][ic];
                     float true_error = Math.abs(Z_model - Rw - Rc - Ro);
                     // The weight falls as the error grows relative to mape and is squared below.
                     // Example: mape 30 and error 30 give 0.5, which becomes 0.25.
                     float rho = mape / (mape + true_error);
                     {
                        rho *= rho;
                        float residual = Z_model - Rc - Rw;
                        // Only rows whose residual exceeds 20 feed the model sums. Rows at or
                        // below 20 still count toward the mean error.
                        if(residual > 20.0F) {
                           {
                              // The residual is rescaled to 0.001 · (Ro − residual). The same
                              // weighted terms then go into both models, each at its own index
                              // column.
                              residual = 0.001F * (Ro - residual);
                              log.velocityModel.weightedYSum[fic][ic] += rho * residual;
                              log.velocityModel.weightedXYSum[fic][ic] += rho * parameter * residual;
                              log.velocityModel.weightedXXSum[fic][ic] += rho * parameter * parameter;
                              log.velocityModel.weightedXSum[fic][ic] += rho * parameter;
                              log.velocityModel.weightSum[fic][ic] += rho;
                              log.velocityModel.errorSum[fic][ic] += true_error;
                              log.velocityModel.hitCount[fic][ic] += 1.0F;
                              log.interceptModel.weightedYSum[fiw][ic] += rho * residual;
                              log.interceptModel.weightedXYSum[fiw][ic] += rho * parameter * residual;
                              log.interceptModel.weightedXXSum[fiw][ic] += rho * parameter * parameter;
                              log.interceptModel.weightedXSum[fiw][ic] += rho * parameter;
                              log.interceptModel.weightSum[fiw][ic] += rho;
                              log.interceptModel.errorSum[fiw][ic] += true_error;
                              log.interceptModel.hitCount[fiw][ic] += 1.0F;
                           }
                        }

                        ++validCount;

                        {
                           wa += (double)true_error;
                        }
                     }
                  }

                  // Progress is reported on row 0 and on every 50,000th row after it.
                  if(i2 % 50000 == 0) {
                     listener.setMessage_Level2(String.format(strings[5], i2, inputGrid.rowCount(), (float)(wa / validCount)));
                     listener.setPercentDone(100.0D * processed / totalWork);
                  }

                  ++i2;
               }

               // Solving happens only after every row of the pass has been summed.
               log.velocityModel.solve();
               log.interceptModel.solve();

               // Inline numbers run from 1 to inlineCount, matching the range of ic accepted
               // above.
               for(int index = 1; index <= log.inlineCount; ++index) {
                  LineSmoother fitter = log.geometry;
                  // The smoother is shared across inlines, so resetting it and clearing its
                  // weights stops state from carrying over from the previous inline.
                  fitter.reset();
                  fitter.clearWeights();
                  log.velocityModel.prepareRow(fitter, index);
                  log.interceptModel.prepareRow(fitter, index);
                  int count;
                  if(this.adaptive) {
                     // Example: inline length 1000 with bin size 25 gives 2 + 2 · 40 = 82, capped
                     // to 40. Length 30 gives 2 + 2 · 1 = 4.
                     count = Math.min(40, Math.max(4, 2 + 2 * (int)(log.inlineLengths[index] / fitter.inlineBinSize())));
                     fitter.setSmoothingMode(2);
                  } else {
                     count = 1;
                     fitter.setSmoothingMode(1);
                  }
                  fitter.setDamping(this.temperature);
                  fitter.setWindow(count);
                  log.velocityModel.solveRow(fitter, index);
                  log.interceptModel.solveRow(fitter, index);
               }

               // Mean absolute error of this pass; the value from the final pass is the one
               // written to the history.
               influence_threshold = (float)(wa / validCount);
               // Example: a mean error of 20 gives 60, a mean of 2 gives the floor of 10, and a
               // mean of 80 gives the cap of 150.
               mape = Math.min(Math.max(3.0F * influence_threshold, 10.0F), 150.0F);

               {
                  // The models are applied at the end of each pass, so the next pass reads updated
                  // values.
                  log.velocityModel.apply();
                  log.interceptModel.apply();
               }
            }

            // Flags are set only after all passes finish; an exception part-way leaves them as
            // they were.
            log.velocityModel.solved = true;
            log.interceptModel.solved = true;
            log.velocityModel.modified = true;
            log.interceptModel.modified = true;
            log.velocityModel.changed = true;
            log.interceptModel.changed = true;
            // Logs a timestamped entry and the final mean error, then saves the history.
            History writer = ProjectHistory.get();
            writer.addWithTime(strings[2]);
            writer.add(String.format(strings[3], influence_threshold));
            writer.save();
            return true;
         } catch (Exception e) {
            // On failure the exception is recorded, its message is kept as failureReason, and
            // failed is set before false is returned.
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            this.failureReason = e.getMessage();
            this.failed = true;
            return false;
         }
    }

  private static final String[] strings;

  // Strings are stored XOR-masked and unmasked once when the class loads.
  static {
      String[] encoded = { "", "", "", "", "", "", "", "", "" };
      strings = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
          char[] chars = encoded[i].toCharArray();
          for (int j = 0; j < chars.length; j++) {
              int key;
              switch (j % 5) {
                  case 0:
                      key = 121;
                      break;
                  case 1:
                      key = 42;
                      break;
                  case 2:
                      key = 4;
                      break;
                  case 3:
                      key = 31;
                      break;
                  default:
                      key = 54;
                      break;
              }
              chars[j] = (char) (chars[j] ^ key);
          }
          strings[i] = new String(chars).intern();
      }
  }
    
}
