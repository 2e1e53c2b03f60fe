package com.BrasaLin;

/**
 * Training step that refits the two models over several passes of the input
 * grid, weighting each sample by its error, and then refits every index.
 *
 * @see BaseCollector
 * @see PecosModel
 */
public class IterativeTrainer extends BaseCollector {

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

    public IterativeTrainer() {
        super();
        autoSave = true;
        hiddenFlag = true;
        maxLength = 512;
        locked = false;
        modified = true;
        name = strings[8];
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
    public boolean isApplicable(StatusListener listener) {
        try {
            AppContext app = AppContext.getInstance();
            com.Grid2 inputGrid = context.grid;
            final int steps = Math.min(Math.max(Settings.getInt(strings[0], 1), 1), 10);
            final boolean wantCs = Settings.getBoolean(strings[6], false);
            final boolean wantCw = Settings.getBoolean(strings[7], false);
            Settings.getBoolean(strings[1], false);
            long rows = inputGrid.getRowCount();
            int batch_size = (int)(this.budget / (0.1D + context.fitter.getCost()));
            batch_size = Math.max(batch_size, 1);
            batch_size = Math.min(batch_size, 20);
            this.batchSize = batch_size;
            float temp_hi = 20.0F;
            float temp_lo = 5.0F;
            float tempStep = temp_hi - (temp_hi - temp_lo) / (1 - steps);
            double processed = 0.0D;
            double totalWork = 1.0D * (double)steps * (double)rows;
            float mape = 100.0F;
            float influence_threshold = 0.0F;
            context.wModel.setValid(false);
            context.cModel.setValid(false);

            for(int step = 1; step <= steps; ++step) {
               PecosModel model = app.getModel();
               {
                  context.cModel.setModel(model);
                  context.cModel.setOptions(app.getOptions());
                  context.wModel.setOptions(app.getOptions());
               }

               listener.onWarning(String.format(strings[4], step, steps));
               // starts above zero so the mean error never divides by zero
               double validCount = 1e-10;
               double wa = 0.0D;
               {
                  context.wModel.setValid(false);
                  context.cModel.setValid(false);
               }

               if(this.verbose) {
                  mape = (float)this.maxCost;
               }
               int i2 = 0;

               while(i2 < inputGrid.getRowCount()) {
                  ++processed;
                  float parameter;
                  float scale;
                  float measured_impedance;
                  int ic;
                  int iw;
                  {
                     parameter = inputGrid.getFloat((long)i2, context.parameterColumn);
                     scale = inputGrid.getFloat((long)i2, context.scaleColumn);
                     measured_impedance = inputGrid.getFloat((long)i2, context.impedanceColumn);
                     ic = inputGrid.getInt(i2, context.cIndexColumn);
                     iw = inputGrid.getInt(i2, context.wIndexColumn);
                  }

                  if(iw == 0 && ic >= 1 && ic <= context.indexCount && measured_impedance < 6000.0F && measured_impedance >= 1.0F) {
                     int fic = inputGrid.getInt(i2, context.cGroupColumn);
                     int fiw = inputGrid.getInt(i2, context.wGroupColumn);
                     float Ro = 1000.0F * parameter / (0.5F * (context.cModel.getFactor(ic, fic) + context.wModel.getFactor(ic, fiw)));
                     float Rc = Math.max(context.cModel.estimate(ic, fic, scale, wantCs, wantCw), 0.0F);
                     float Rw = Math.max(context.wModel.estimate(ic, fiw, scale, wantCs, wantCw), 0.0F);
                     float Z_model = measured_impedance + context.cModel.baseOffset[fic][ic] + context.cModel.extraOffset[fic][ic] + context.wModel.extraOffset[fiw][ic];
                     float true_error = Math.abs(Z_model - Rw - Rc - Ro);
                     float rho = mape / (mape + true_error);
                     {
                        rho *= rho;
                        float residual = Z_model - Rc - Rw;
                        if(residual > 20.0F) {
                           {
                              residual = 0.001F * (Ro - residual);
                              context.cModel.sumWeightedDelta[fic][ic] += rho * residual;
                              context.cModel.sumWeightedXDelta[fic][ic] += rho * parameter * residual;
                              context.cModel.sumWeightedXX[fic][ic] += rho * parameter * parameter;
                              context.cModel.sumWeightedX[fic][ic] += rho * parameter;
                              context.cModel.sumWeight[fic][ic] += rho;
                              context.cModel.sumAbsError[fic][ic] += true_error;
                              context.cModel.sampleCount[fic][ic] += 1.0F;
                              context.wModel.sumWeightedDelta[fiw][ic] += rho * residual;
                              context.wModel.sumWeightedXDelta[fiw][ic] += rho * parameter * residual;
                              context.wModel.sumWeightedXX[fiw][ic] += rho * parameter * parameter;
                              context.wModel.sumWeightedX[fiw][ic] += rho * parameter;
                              context.wModel.sumWeight[fiw][ic] += rho;
                              context.wModel.sumAbsError[fiw][ic] += true_error;
                              context.wModel.sampleCount[fiw][ic] += 1.0F;
                           }
                        }

                        ++validCount;

                        {
                           wa += (double)true_error;
                        }
                     }
                  }

                  if(i2 % 50000 == 0) {
                     listener.onError(String.format(strings[5], i2, inputGrid.getRowCount(), (float)(wa / validCount)));
                     listener.onProgress(100.0D * processed / totalWork);
                  }

                  ++i2;
               }

               context.cModel.solve();
               context.wModel.solve();

               for(int index = 1; index <= context.indexCount; ++index) {
                  Fitter fitter = context.fitter;
                  fitter.reset();
                  fitter.clear();
                  context.cModel.prepare(fitter, index);
                  context.wModel.prepare(fitter, index);
                  int count;
                  if(this.adaptive) {
                     count = Math.min(40, Math.max(4, 2 + 2 * (int)(context.ranges[index] / fitter.getStep())));
                     fitter.setOrder(2);
                  } else {
                     count = 1;
                     fitter.setOrder(1);
                  }
                  fitter.setWeight(this.temperature);
                  fitter.setCount(count);
                  context.cModel.update(fitter, index);
                  context.wModel.update(fitter, index);
               }

               influence_threshold = (float)(wa / validCount);
               mape = Math.min(Math.max(3.0F * influence_threshold, 10.0F), 150.0F);

               {
                  context.cModel.commit();
                  context.wModel.commit();
               }
            }

            context.cModel.fitted = true;
            context.wModel.fitted = true;
            context.cModel.checked = true;
            context.wModel.checked = true;
            context.cModel.ready = true;
            context.wModel.ready = true;
            com.Logger2 writer = app.getReports().create();
            writer.header(strings[2]);
            writer.add(String.format(strings[3], influence_threshold));
            writer.show();
            return true;
         } catch (Exception e) {
            com.SoldeBex.Shared.ExceptionMonitor.add(e);
            this.description = e.getMessage();
            this.visible = true;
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
