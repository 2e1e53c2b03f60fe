package com.BrasaLin;

import com.Console;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.BrasaLin.Sample;

// ─── ProteinTrainer ────────────────────────────────────────────────────────────
// Trains the primary and secondary models from the loaded samples over a
// configurable number of passes.  Each pass accumulates weighted corrections
// per (sub-column, state) cell, then re-fits every state with the solver.

public class ProteinTrainer extends ConfigNode {

    // Training configuration
    public boolean adaptive     = true;   // per-state solver iterations and solver method 2 instead of 1
    public int     batchSize    = 1;      // derived from budget at the start of training
    public double  budget       = 1_000.0;// divided by the solver's unit cost to derive batchSize
    public float   threshold    = 30.0f;  // tolerance passed to the solver
    public boolean skipFirst    = false;  // reset the residual scale to maxStep at each pass
    public double  maxStep      = 200.0;  // residual scale used when skipFirst is set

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
    public boolean validate(ValueListener vl) {
        try {
            AppContext    ctx     = AppContext.instance();
            Sample        s       = model.data;
            int           maxPasses = Math.min(Math.max(settings.get(s(5), 1), 1), 10);
            boolean       visCC   = settings.get(s(1), false);
            boolean       logAcc = settings.get(s(2), false);
            settings.get(s(8), false);
            // Derive batchSize from the budget, clamped to 1..20
            batchSize = (int) (budget / (0.1 + model.optimizer.unitCost()));
            batchSize = Math.max(batchSize, 1);
            batchSize = Math.min(batchSize, 20);
            double        total  = 1.0 * maxPasses * s.size();

            double done = 0;
            float meanResidual = 0;

            model.secondary.setActive(false);
            model.primary.setActive(false);

            // ── Train ─────────────────────────────────────────────────────────
            float new_s_tot =100;
            for (int pass = 1; pass <= maxPasses; pass++) {
                model.primary.setSource(ctx.getSource());
                model.primary.setOptions(ctx.getOptions());
                model.secondary.setOptions(ctx.getOptions());
                vl.showWarning(String.format(s(7), pass, maxPasses));
                double count = 1e-10;
                double tot_SSquare = 0;

                model.secondary.setActive(false);
                model.primary.setActive(false);
                if (skipFirst) new_s_tot = (float) maxStep;
                for (int si = 0; si < s.size(); si++) {
                    done++;
                    float kin = s.getFloat((long) si, model.kinColumn);
                    float ts = s.getFloat((long) si, model.tsColumn);
                    float kout = s.getFloat((long) si, model.koutColumn);

                    int state1 = s.getInt(si, model.state1Column);
                    int state2 = s.getInt(si, model.state2Column);
                    float K1,K2;
                    // Only samples with state2 == 0, a known state1 and kout in [1, 6000) are fitted
                    if (state2 == 0 && state1 >= 1 && state1 <= model.stateCount
                            && kout < 6000.0f && kout >= 1.0f) {
                        int subL1 = s.getInt(si, model.sub1Column);
                        int subL2 = s.getInt(si, model.sub2Column);
                        float tsvalue=0.5f*(model.primary.baseline(state1,subL1) + model.secondary.baseline(state1,subL2));
                        float txtvalue=1000.0f*kin/tsvalue;
                        K1=Math.max(model.primary.correction(state1,subL1,ts,visCC,logAcc),0);
                        K2=Math.max(model.secondary.correction(state1,subL2,ts,visCC,logAcc),0);
                        float pred = (kout + model.primary.baseShift[subL1][state1]+ model.primary.extraShift[subL1][state1] + model.secondary.extraShift[subL2][state1]);
                        float diff = Math.abs(pred - K2 - K1 - txtvalue);
                        float s_tot = (new_s_tot) / (new_s_tot + diff);
                        float pss = s_tot * s_tot;
                        pred = pred - K1 - K2;

                        if (pred >20) {
                            float err = txtvalue - pred;
                            float corr = 1e-3f * err;
                            model.primary.sumCorrection[subL1][state1]+=pss*corr;
                            model.primary.sumKinCorrection[subL1][state1] += pss* kin*corr;
                            model.primary.sumKinSquared[subL1][state1] += pss* kin * kin;
                            model.primary.sumKin[subL1][state1] += pss* kin;
                            model.primary.sumWeight[subL1][state1] +=pss;
                            model.primary.sumResidual[subL1][state1] += diff;
                            model.primary.sampleCount[subL1][state1] ++;
                            model.secondary.sumCorrection[subL2][state1]+=pss*corr;
                            model.secondary.sumKinCorrection[subL2][state1] +=pss* kin*corr;
                            model.secondary.sumKinSquared[subL2][state1] +=pss* kin * kin;
                            model.secondary.sumKin[subL2][state1] +=pss* kin;
                            model.secondary.sumWeight[subL2][state1] +=pss;
                            model.secondary.sumResidual[subL2][state1] += diff;
                            model.secondary.sampleCount[subL2][state1] ++;
                        }
                        count++;
                        tot_SSquare+=diff;
                    }

                    if (si % 50000 == 0) {
                        vl.showError(String.format(s(6), si, s.size(), (float) (tot_SSquare / count)));
                        vl.showValue(100.0 * done / total);

                    }
                }
                model.primary.finishPass();
                model.secondary.finishPass();

                int MC = 1;
                for (; MC <=model.stateCount; MC++) {
                    Debug descend = model.optimizer;
                    descend.reset();
                    descend.init();
                    model.primary.prepare(descend, MC);
                    model.secondary.prepare(descend, MC);

                    int  npop       = batchSize;
                    int    ngen      = adaptive ? Math.min(40, Math.max(4,2 + 2 * (int) (model.stateScale[MC] / descend.stepSize())))
                            : 1;
                    int   method    = adaptive ? 2 : 1;
                    descend.setMethod(method);
                    descend.setTolerance(threshold);
                    descend.setIterations(ngen);


                    model.primary.fit(descend, MC);
                    model.secondary.fit(descend, MC);
                }
                meanResidual = (float) (tot_SSquare / count);
                new_s_tot=Math.min(Math.max(3.0f*meanResidual,10.0f),150.0f);
                model.primary.update();
                model.secondary.update();


            }
            model.primary.trained=true;
            model.secondary.trained=true;
            model.primary.fitted=true;
            model.secondary.fitted=true;
            model.primary.ready=true;
            model.secondary.ready=true;
            // ── Report ────────────────────────────────────────────────
            Console con = ctx.getConsoles().open();
            con.setTitle(s(4));
            con.append(String.format(s(3), meanResidual));
            con.show();

            return true;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            notes   = e.getMessage();
            hasError = true;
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

    private static String s(int i) { return strings[i]; }

    private static String[] decodeStrings(String[] enc) {
        String[] d = new String[enc.length]; char[] k = { 's', 0x1E, 0x35, 'Y', 9 };
        for (int n = 0; n < enc.length; n++) {
            char[] c = enc[n].toCharArray();
            for (int i = 0, l = c.length; i < l; i++) c[i] ^= k[i % k.length];
            d[n] = new String(c).intern();
        }
        return d;
    }
}
