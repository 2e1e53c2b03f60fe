/*
 * Fits two per-state, per-sub-column correction models held by the validator against rows of its
 * trace table, driven by validate. Each row's target comes from one column and the average of both
 * models, and its misfit is weighted by a residual scale that each pass derives for the next from
 * its own mean misfit. Both models share the validator's geometry smoother, which is reconfigured
 * for every state before the row solves. Success is written to the project history; failures are
 * recorded and turned into a false return.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

// ─── ProteinTrainer ────────────────────────────────────────────────────────────
// Trains the primary and secondary models from the loaded samples over a
// configurable number of passes.  Each pass accumulates weighted corrections
// per (sub-column, state) cell, then re-fits every state with the solver.

public class ProteinTrainer extends AbstractTask {

    // Training configuration
    public boolean adaptive     = true;   // per-state solver iterations and solver method 2 instead of 1
    public int     batchSize    = 1;      // derived from budget at the start of training
    public double  budget       = 1_000.0;// divided by the solver's unit cost to derive batchSize
    public float   threshold    = 30.0f;  // tolerance passed to the solver
    public boolean skipFirst    = false;  // reset the residual scale to maxStep at each pass
    public double  maxStep      = 200.0;  // residual scale used when skipFirst is set

    /**
     * Display text comes from the decoded string table; the task starts enabled and selected.
     */
    public ProteinTrainer() {
        super();
        displayName = s(0);
        readOnly    = true;
        maxLength   = 512;
        editable    = false;
        enabled     = selected = true;
    }

    /**
     * Runs the configured number of training passes over the samples.
     * Each pass weights every sample's residual by the current residual
     * scale, accumulates corrections into both models and then re-fits each
     * state with the solver.  The mean residual of the last pass is reported.
     */
    @Override
    public boolean validate(ItemContext vl) {
        try {
            AppContext    ctx     = AppContext.instance();
            TraceTable    s       = validator.traceTable;
            // Pass count comes from attributes with a default of 1 and is clamped to 1..10, so a
            // stored 0 still runs one pass and 25 runs ten.
            int           maxPasses = Math.min(Math.max(attributes.int_get(s(5), 1), 1), 10);
            boolean       visCC   = attributes.bool_get(s(1), false);
            boolean       logAcc = attributes.bool_get(s(2), false);
            attributes.bool_get(s(8), false);
            // Derive batchSize from the budget, clamped to 1..20
            batchSize = (int) (budget / (0.1 + validator.geometry.crosslineBinSize()));
            batchSize = Math.max(batchSize, 1);
            batchSize = Math.min(batchSize, 20);
            // total counts every row of every pass, matching how done grows, so progress reaches
            // 100 only after the last row of the last pass.
            double        total  = 1.0 * maxPasses * s.rowCount();

            double done = 0;
            float meanResidual = 0;

            validator.interceptModel.setActive(false);
            validator.velocityModel.setActive(false);

            // ── Train ─────────────────────────────────────────────────────────
            float new_s_tot =100;
            for (int pass = 1; pass <= maxPasses; pass++) {
                // Grids and settings are reapplied at the start of every pass, before any row
                // reads values from the models.
                validator.velocityModel.setGrid(validator.velocityGrid());
                validator.velocityModel.applySettings(validator.getSettings());
                validator.interceptModel.setGrid(validator.baseGrid());
                vl.setMessage(String.format(s(7), pass, maxPasses));
                // count starts at 1e-10 so the mean misfit divides safely when no row passes the
                // filter, giving 0 rather than NaN.
                double count = 1e-10;
                double tot_SSquare = 0;

                validator.interceptModel.setActive(false);
                validator.velocityModel.setActive(false);
                if (skipFirst) new_s_tot = (float) maxStep;
                for (int si = 0; si < s.rowCount(); si++) {
                    // done grows for every row, including rows the filter rejects, so progress
                    // tracks rows read rather than rows fitted.
                    done++;
                    float kin = s.getFloat((long) si, validator.stakedTimeColumn);
                    float ts = s.getFloat((long) si, validator.crosslineColumn);
                    float kout = s.getFloat((long) si, validator.traceTimeColumn);

                    int state1 = s.getInt(si, validator.inlineIdColumn);
                    int state2 = s.getInt(si, validator.statusColumn);
                    float K1,K2;
                    // Only samples with state2 == 0, a known state1 and kout in [1, 6000) are fitted
                    if (state2 == 0 && state1 >= 1 && state1 <= validator.inlineCount
                            && kout < 6000.0f && kout >= 1.0f) {
                        int subL1 = s.getInt(si, validator.velocityIndexColumn);
                        int subL2 = s.getInt(si, validator.interceptIndexColumn);
                        // tsvalue is the mean of both models' values for this state; txtvalue then
                        // scales kin by it, e.g. kin 2 and tsvalue 2000 give 1000 * 2 / 2000 = 1.
                        float tsvalue=0.5f*(validator.velocityModel.valueAt(state1,subL1) + validator.interceptModel.valueAt(state1,subL2));
                        float txtvalue=1000.0f*kin/tsvalue;
                        // Negative corrections are clamped to 0, so K1 and K2 can only lower the
                        // prediction.
                        K1=Math.max(validator.velocityModel.correction(state1,subL1,ts,visCC,logAcc),0);
                        K2=Math.max(validator.interceptModel.correction(state1,subL2,ts,visCC,logAcc),0);
                        // pred starts from kout plus the velocity model's base and residual
                        // corrections and the intercept model's residual correction for the same
                        // state.
                        float pred = (kout + validator.velocityModel.baseCorrection[subL1][state1]+ validator.velocityModel.residualCorrection[subL1][state1] + validator.interceptModel.residualCorrection[subL2][state1]);
                        float diff = Math.abs(pred - K2 - K1 - txtvalue);
                        // Weight falls with misfit: with scale 100, diff 0 gives s_tot 1 and pss
                        // 1, while diff 100 gives 0.5 and pss 0.25.
                        float s_tot = (new_s_tot) / (new_s_tot + diff);
                        float pss = s_tot * s_tot;
                        pred = pred - K1 - K2;

                        // Only rows whose corrected prediction exceeds 20 feed the model sums,
                        // while every filtered row still adds to count and the misfit total below.
                        if (pred >20) {
                            float err = txtvalue - pred;
                            // The error is scaled by 1e-3; the same weighted increments then go to
                            // both models, each at its own sub-column for the same state.
                            float corr = 1e-3f * err;
                            validator.velocityModel.weightedYSum[subL1][state1]+=pss*corr;
                            validator.velocityModel.weightedXYSum[subL1][state1] += pss* kin*corr;
                            // The XX and X sums use kin without corr, so they hold weighted
                            // moments of kin while the Y and XY sums hold the scaled error.
                            validator.velocityModel.weightedXXSum[subL1][state1] += pss* kin * kin;
                            validator.velocityModel.weightedXSum[subL1][state1] += pss* kin;
                            validator.velocityModel.weightSum[subL1][state1] +=pss;
                            // errorSum adds unweighted misfit and hitCount counts contributing
                            // rows per cell.
                            validator.velocityModel.errorSum[subL1][state1] += diff;
                            validator.velocityModel.hitCount[subL1][state1] ++;
                            validator.interceptModel.weightedYSum[subL2][state1]+=pss*corr;
                            validator.interceptModel.weightedXYSum[subL2][state1] +=pss* kin*corr;
                            validator.interceptModel.weightedXXSum[subL2][state1] +=pss* kin * kin;
                            validator.interceptModel.weightedXSum[subL2][state1] +=pss* kin;
                            validator.interceptModel.weightSum[subL2][state1] +=pss;
                            validator.interceptModel.errorSum[subL2][state1] += diff;
                            validator.interceptModel.hitCount[subL2][state1] ++;
                        }
                        count++;
                        tot_SSquare+=diff;
                    }

                    // Detail and progress refresh on row 0 and every 50,000th row, showing the
                    // running mean misfit of the current pass.
                    if (si % 50000 == 0) {
                        vl.setDetail(String.format(s(6), si, s.rowCount(), (float) (tot_SSquare / count)));
                        vl.setProgress(100.0 * done / total);

                    }
                }
                // Both models are solved from this pass's accumulated sums before the per-state
                // row solves.
                validator.velocityModel.solve();
                validator.interceptModel.solve();

                int MC = 1;
                // States run from 1 to inlineCount inclusive, so inlineLengths needs an entry at
                // index inlineCount.
                for (; MC <=validator.inlineCount; MC++) {
                    LineSmoother descend = validator.geometry;
                    // The smoother is one object shared across states, so it is reset and its
                    // weights cleared before each state's rows are prepared.
                    descend.reset();
                    descend.clearWeights();
                    validator.velocityModel.prepareRow(descend, MC);
                    validator.interceptModel.prepareRow(descend, MC);

                    int  npop       = batchSize;
                    // Window grows with the state's length in inline bins, clamped to 4..40:
                    // length 1000 with bin size 50 gives 2 + 2 * 20 = 42, capped to 40; length 0
                    // gives 2, raised to 4. Without adaptive it is 1.
                    int    ngen      = adaptive ? Math.min(40, Math.max(4,2 + 2 * (int) (validator.inlineLengths[MC] / descend.inlineBinSize())))
                            : 1;
                    int   method    = adaptive ? 2 : 1;
                    // Mode, damping and window are set after prepareRow and before solveRow, so
                    // they govern both models' row solves for this state.
                    descend.setSmoothingMode(method);
                    descend.setDamping(threshold);
                    descend.setWindow(ngen);


                    validator.velocityModel.solveRow(descend, MC);
                    validator.interceptModel.solveRow(descend, MC);
                }
                meanResidual = (float) (tot_SSquare / count);
                // Next pass's scale is three times the mean misfit clamped to 10..150: a mean of
                // 20 gives 60, 2 gives 10 and 80 gives 150.
                new_s_tot=Math.min(Math.max(3.0f*meanResidual,10.0f),150.0f);
                // apply runs only after every state has been row-solved for this pass.
                validator.velocityModel.apply();
                validator.interceptModel.apply();


            }
            // These flags are set once after all passes; an exception skips them.
            validator.velocityModel.solved=true;
            validator.interceptModel.solved=true;
            validator.velocityModel.modified=true;
            validator.interceptModel.modified=true;
            validator.velocityModel.changed=true;
            validator.interceptModel.changed=true;
            // ── Report ────────────────────────────────────────────────
            History con = ProjectHistory.get();
            // History gets a timestamped entry, then the last pass's mean misfit, and is saved.
            con.addWithTime(s(4));
            con.add(String.format(s(3), meanResidual));
            con.save();

            return true;

        } catch (Exception e) {
            // On failure the exception is recorded, its message kept in notes and the task
            // re-enabled before returning false.
            ExceptionMonitor.add(e);
            notes   = e.getMessage();
            enabled = true;
            return false;
        }
    }

    private static final String[] strings = decodeStrings(new String[]{
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        ""
    });

    /**
     * Indexes the decoded table, whose nine entries are all used by this class.
     */
    private static String s(int i) { return strings[i]; }

    private static String[] decodeStrings(String[] enc) {
        // Each char is XORed with a five-char key cycled by position, then interned.
        String[] d = new String[enc.length]; char[] k = { 's', 0x1E, 0x35, 'Y', 9 };
        for (int n = 0; n < enc.length; n++) {
            char[] c = enc[n].toCharArray();
            for (int i = 0, l = c.length; i < l; i++) c[i] ^= k[i % k.length];
            d[n] = new String(c).intern();
        }
        return d;
    }
}
