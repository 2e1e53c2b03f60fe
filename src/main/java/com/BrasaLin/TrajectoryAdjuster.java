/*
 * Shifts start and end point positions along the line between each traced pair by amounts
 * proportional to the gap between measured and computed travel time. initNodes builds one
 * TrajectoryNode per start point row and per end point row. execute then runs five passes over the
 * trace table, accumulating per-node error sums, hit counts and position adjustments. After the
 * passes, every node writes back into its point set and both point tables are refreshed. Any
 * exception is recorded with ExceptionMonitor and reported through failed and failureReason.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class TrajectoryAdjuster extends WorkerTask {

    protected ArrayList<com.BrasaLin.TrajectoryNode> startNodes = new ArrayList<>();
    protected ArrayList<com.BrasaLin.TrajectoryNode> endNodes = new ArrayList<>();


    /**
     * The task starts disabled, and its name is the first entry of the text table.
     */
    public TrajectoryAdjuster() {
        ownsResources = true;
        this.name = TEXTS[0];
        ignoreErrors = true;
        priority = 512;
        enabled = false;
    }

    /**
     * Node index equals point row, and both origin and current position start at that row's
     * coordinates; per-pair arrays have length maxPair + 1 so pair numbers index them directly.
     */
    protected boolean initNodes() {

        try {

            for (int i = 0; i < CalibrationContext.startPoints.table.row_count(); i++) {

                com.BrasaLin.TrajectoryNode tn = new com.BrasaLin.TrajectoryNode(this);
                tn.index = i;
                tn.sumErrors = new double[CalibrationContext.maxPair + 1];
                tn.counts = new double[CalibrationContext.maxPair + 1];
                tn.originX = CalibrationContext.startPoints.coordX[i];
                tn.originY = CalibrationContext.startPoints.coordY[i];
                tn.x = tn.originX;
                tn.y = tn.originY;
                startNodes.add(tn);
            }

            for (int i = 0; i < CalibrationContext.endPoints.table.row_count(); i++) {

                com.BrasaLin.TrajectoryNode tn = new com.BrasaLin.TrajectoryNode(this);
                tn.index = i;
                tn.sumErrors = new double[CalibrationContext.maxPair + 1];
                tn.counts = new double[CalibrationContext.maxPair + 1];
                tn.originX = CalibrationContext.endPoints.coordX[i];
                tn.originY = CalibrationContext.endPoints.coordY[i];
                tn.x = tn.originX;
                tn.y = tn.originY;
                endNodes.add(tn);
            }
        }
        catch (Exception ex1) {
            ExceptionMonitor.add(ex1);
            failureReason = ex1.getMessage();
            failed = true;
            return false;
        }

        return true;
    }

    @Override
    public boolean execute(IProgressMonitor monitor) {

        try {

            ProjectSession session = ProjectSession.current();
            TraceTable_Huge traceTable = CalibrationContext.traces;

            // Two boolean parameters, default false, are read once and passed unchanged to every
            // delay lookup.
            boolean firstSetting = AppContext.getInstance().getParameters().bool_get(TEXTS[1], false);
            boolean secondSetting = AppContext.getInstance().getParameters().bool_get(TEXTS[2], false);

            // Fills startNodes and endNodes, which the row loop looks up by the start and end
            // column values.
            initNodes();

            int x2 = 0;
            long idxTraceTable = 0;
            long processedRows = 0;
            // The denominator spans all five passes because processedRows is never reset; e.g.
            // 200000 rows gives 1000000, so the first update at 50000 rows shows 5%.
            double totalItems = 5.0 * traceTable.rowCount();

            for (int t = 0; t < 5; t++) {

                // End nodes and then start nodes are applied before any row of this pass reads x
                // and y.
                for (TrajectoryNode tnx : endNodes) tnx.apply();
                for (TrajectoryNode tn : startNodes) tn.apply();

                // x2 and the row index restart each pass, but processedRows does not.
                x2 = 0;
                idxTraceTable = 0;

                while (idxTraceTable < traceTable.rowCount()) {

                    // break processRow skips only the rest of this block, so filtered rows still
                    // reach the index and progress increments below.
                    processRow:
                    {

                        float measuredTime = traceTable.getFloat(idxTraceTable, CalibrationContext.timeColumn);
                        int pair = traceTable.getInt(idxTraceTable, CalibrationContext.pairColumn);

                        // Only pairs 1 to maxPair pass, so slot 0 of the per-pair arrays is never
                        // filled here.
                        if (pair < 1) break processRow;
                        if (pair > CalibrationContext.maxPair) break processRow;
                        // negated comparisons so that NaN times are skipped as well
                        if (!(measuredTime >= 5.1f)) break processRow;
                        if (!(measuredTime < 6000f)) break processRow;

                        // Row values index straight into the node lists; an index outside them
                        // throws, and the outer catch turns that into a failed task.
                        int idxRP = traceTable.getInt(idxTraceTable, CalibrationContext.startColumn);
                        int idxSP = traceTable.getInt(idxTraceTable, CalibrationContext.endColumn);

                        TrajectoryNode rpNode = startNodes.get(idxRP);
                        TrajectoryNode spNode = endNodes.get(idxSP);

                        double rpx = rpNode.x;
                        double rpy = rpNode.y;

                        double spx = spNode.x;
                        double spy = spNode.y;

                        // This vector runs from the start node to the end node, and theta is its
                        // direction, later used to split each adjustment into x and y parts.
                        double tdx = spx - rpx;
                        double tdy = spy - rpy;

                        // The 1e-10 term keeps td at least 1e-5 even when both nodes coincide.
                        double td = Math.sqrt(1e-10 + (tdx * tdx) + (tdy * tdy));
                        double theta = Math.atan2(tdy, tdx);

                        float rpSlowness = CalibrationContext.startPoints.velocity(pair, idxRP);
                        float spSlowness = CalibrationContext.endPoints.velocity(pair, idxSP);

                        // Distance times 1000 over the mean of the two velocity values; e.g. td 10
                        // with velocities 2000 and 3000 gives 10000 / 2500 = 4.
                        float calculatedTime = (1000f * (float) td) / (0.5f * (rpSlowness + spSlowness));
                        // Negative delays are clamped to zero before they are subtracted.
                        float rpInitial = Math.max(CalibrationContext.startPoints.delay(pair, idxRP, theta, firstSetting, secondSetting), 0f);
                        float spInitial = Math.max(CalibrationContext.endPoints.delay(pair, idxSP, theta, firstSetting, secondSetting), 0f);

                        // Residual is measured time plus the start point's per-pair correction,
                        // less both delays and the computed time; e.g. 10 + 0 - 2 - 1 - 4 = 3.
                        float eTIme = measuredTime + CalibrationContext.startPoints.timeCorrections[idxRP][pair] - spInitial - rpInitial - calculatedTime;


                        // Rows with a residual above 20 count as hits whether or not they pass the
                        // 3000 cut below.
                        if (eTIme > 20f) {
                            rpNode.hits++;
                            spNode.hits++;
                        }

                        // Only residuals under 3000 in size feed the sums and adjustments; the
                        // rest are counted in x2.
                        if (Math.abs(eTIme) < 3000) {

                            rpNode.sumErrors[pair] += Math.abs(eTIme);
                            rpNode.counts[pair] += 1;

                            spNode.sumErrors[pair] += Math.abs(eTIme);
                            spNode.counts[pair] += 1;

                            // With residual 3, start velocity 2000 and theta 0, xAdjust is 0.001 *
                            // 3 * 2000 = 6 and yAdjust is 0, so the start node's adjustX drops by
                            // 6.
                            double xAdjust = 0.001 * eTIme * rpSlowness;
                            xAdjust = xAdjust * Math.cos(theta);

                            double yAdjust = 0.001 * eTIme * rpSlowness;
                            yAdjust = yAdjust * Math.sin(theta);

                            rpNode.adjustX -= xAdjust;
                            rpNode.adjustY -= yAdjust;
                            rpNode.weight += 1;

                            // The end node moves the opposite way, scaled by its own velocity:
                            // 3000 gives +9 in x, so a positive residual moves the two nodes apart
                            // and a negative one draws them together.
                            xAdjust = 0.001 * eTIme * spSlowness;
                            xAdjust = xAdjust * Math.cos(theta);

                            yAdjust = 0.001 * eTIme * spSlowness;
                            yAdjust = yAdjust * Math.sin(theta);

                            spNode.adjustX += xAdjust;
                            spNode.adjustY += yAdjust;
                            spNode.weight += 1;

                        } else
                            x2++;

                    }

                    // update progress bar every 50000 rows over all passes
                    idxTraceTable++;
                    processedRows++;
                    if (processedRows % 50000 == 0) {
                        monitor.setPercentDone(100.0 * processedRows / totalItems);
                    }
                }

                // reset runs only after every row of the pass has added to the nodes.
                for (TrajectoryNode tnx : startNodes) tnx.reset();
                for (TrajectoryNode tny : endNodes) tny.reset();

                // Prints the number of rows this pass rejected at the 3000 cut.
                System.out.println(TEXTS[6] +x2);
            }

            // Progress returns to zero before the write-back phase.
            monitor.setPercentDone(0.0);
            int counter = 0;

            for (TrajectoryNode tnx : startNodes) {
                // applyTo writes each node into the start point set, and its int results are
                // summed into counter.
                counter += tnx.applyTo(CalibrationContext.startPoints);
            }

            // The start table is refreshed under three text-table keys once every start node is
            // written.
            session.tableTools().refresh(CalibrationContext.startPoints.table, TEXTS[4]);
            session.tableTools().refresh(CalibrationContext.startPoints.table, TEXTS[3]);
            session.tableTools().refresh(CalibrationContext.startPoints.table, TEXTS[5]);

            // End nodes write back only after the start table refresh, then get the same three
            // refreshes.
            for (TrajectoryNode tny : endNodes) {
                counter += tny.applyTo(CalibrationContext.endPoints);
            }

            session.tableTools().refresh(CalibrationContext.endPoints.table, TEXTS[4]);
            session.tableTools().refresh(CalibrationContext.endPoints.table, TEXTS[3]);
            session.tableTools().refresh(CalibrationContext.endPoints.table, TEXTS[5]);
            return true;
        }

        catch (Exception ex1) {
            ExceptionMonitor.add(ex1);
            failureReason = ex1.getMessage();
            failed = true;
            return false;
        }
    }


    /**
     * Seven entries, filled before any instance exists, serve as task name, parameter keys,
     * refresh keys and print prefix.
     */
    static final String[] TEXTS = new String[7];

    // string table, XOR-decoded once at class load
    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        for (int k = 0; k < encoded.length; k++) {
            char[] chars = encoded[k].toCharArray();
            for (int p = 0; p < chars.length; p++) {
                int mask;
                // The mask repeats every five characters, so character 5 uses the same mask as
                // character 0.
                switch (p % 5) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[p] = (char) (chars[p] ^ mask);
            }
            // Interning lets equal entries share one String instance.
            TEXTS[k] = new String(chars).intern();
        }
    }
}
