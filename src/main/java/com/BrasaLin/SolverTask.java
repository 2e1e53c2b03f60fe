/*
 * Runs five passes that nudge start and end point positions so that trace times held in
 * CalibrationContext fit straight-line travel times. initNodes creates one TrajectoryNode per
 * start row and per end row. Each pass calls apply on every node, walks all traces to accumulate
 * error sums, counts and position nudges on the two nodes a trace joins, then calls reset on every
 * node. After the passes, each node writes back to its point table through applyTo and three table
 * refreshes follow. Errors go to ExceptionMonitor and set failureReason and failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;
import java.util.Iterator;

public class SolverTask extends WorkerTask
{
    private static final String[] strings;
    public SolverTask() {
        this.fromNodes = new ArrayList<TrajectoryNode>();
        this.toNodes = new ArrayList<TrajectoryNode>();
        this.ownsResources = true;
        this.name = SolverTask.strings[6];
        this.ignoreErrors = true;
        // Fixed settings: priority 512 and disabled. The display name is string-table entry 6.
        super.priority = 512;
        this.enabled = false;
    }
    
    /**
     * Node i in each list corresponds to row i of its point table, which lets execute look nodes
     * up directly by a trace's start and end indices.
     */
    protected boolean initNodes() {
        try {
            final boolean result = true;
            for (int i = 0; i < CalibrationContext.startPoints.table.row_count(); ++i) {
                final TrajectoryNode fromNode = new TrajectoryNode(this);
                fromNode.index = i;
                // Arrays are sized maxPair + 1 so a layer number from 1 to maxPair indexes them
                // directly; execute never touches slot 0.
                fromNode.sumErrors = new double[CalibrationContext.maxPair + 1];
                fromNode.counts = new double[CalibrationContext.maxPair + 1];
                fromNode.originX = CalibrationContext.startPoints.coordX[i];
                fromNode.originY = CalibrationContext.startPoints.coordY[i];
                // The working position starts at the table coordinates; originX and originY keep
                // that starting point.
                fromNode.x = fromNode.originX;
                fromNode.y = fromNode.originY;
                this.fromNodes.add(fromNode);
            }
            for (int j = 0; j < CalibrationContext.endPoints.table.row_count(); ++j) {
                final TrajectoryNode toNode = new TrajectoryNode(this);
                toNode.index = j;
                toNode.sumErrors = new double[CalibrationContext.maxPair + 1];
                toNode.counts = new double[CalibrationContext.maxPair + 1];
                toNode.originX = CalibrationContext.endPoints.coordX[j];
                toNode.originY = CalibrationContext.endPoints.coordY[j];
                toNode.x = toNode.originX;
                toNode.y = toNode.originY;
                this.toNodes.add(toNode);
            }
            return result;
        }
        catch (Exception exception) {
            // On failure the task is marked failed, but any nodes already added stay in the lists.
            ExceptionMonitor.add(exception);
            this.failureReason = exception.getMessage();
            this.failed = true;
            return false;
        }
    }
    
    @Override
    public boolean execute(final IProgressMonitor progressListener) {
        try {
            final ProjectSession current = ProjectSession.current();
            final TraceTable_Huge traces = CalibrationContext.traces;
            // Two boolean parameters, both defaulting to false, are passed through unchanged to
            // every delay lookup.
            final boolean firstSetting = AppContext.getInstance().getParameters().bool_get(SolverTask.strings[1], false);
            final boolean secondSetting = AppContext.getInstance().getParameters().bool_get(SolverTask.strings[0], false);
            // The node lists are built once before the passes, and the return value is not checked
            // here.
            this.initNodes();
            final int passes = 5;
            long processed = 0L;
            // total counts every row once per pass, so progress nears 100 only in pass five. For
            // example, 200000 rows give a total of 1000000, and an update every 50000 rows adds 5
            // percent.
            final double total = traces.rowCount() * (double)passes;
            for (int pass = 0; pass < passes; ++pass) {
                for (final TrajectoryNode toNode : this.toNodes) {
                    toNode.apply();
                }
                for (final TrajectoryNode fromNode : this.fromNodes) {
                    fromNode.apply();
                }
                int outliers = 0;
                for (int row = 0; row < traces.rowCount(); ++row) {
                    final float value = traces.getFloat(row, CalibrationContext.timeColumn);
                    final int layer = traces.getInt(row, CalibrationContext.pairColumn);
                    // Only traces with a layer from 1 to maxPair and a time from 5.1 up to, but
                    // not including, 6000 take part. The others still count toward progress.
                    if (layer >= 1 && layer <= CalibrationContext.maxPair && value >= 5.1f && value < 6000.0f) {
                        final int fromIndex = traces.getInt(row, CalibrationContext.startColumn);
                        final int toIndex = traces.getInt(row, CalibrationContext.endColumn);
                        // Trace start and end indices are used directly as list positions. An
                        // index outside the lists throws, which ends the run through the catch
                        // below.
                        final TrajectoryNode fromNode = this.fromNodes.get(fromIndex);
                        final TrajectoryNode toNode = this.toNodes.get(toIndex);
                        final double x = fromNode.x;
                        final double y = fromNode.y;
                        final double x2 = toNode.x;
                        final double y2 = toNode.y;
                        final double deltaX = x2 - x;
                        final double deltaY = y2 - y;
                        // The 1e-10 term keeps the distance above zero when both nodes sit at the
                        // same point.
                        final double distance = Math.sqrt(1.0E-10 + deltaX * deltaX + deltaY * deltaY);
                        final double angle = Math.atan2(deltaY, deltaX);
                        final float fromValue = CalibrationContext.startPoints.velocity(layer, fromIndex);
                        final float toValue = CalibrationContext.endPoints.velocity(layer, toIndex);
                        final float fromDirectional = CalibrationContext.startPoints.delay(layer, fromIndex, angle, firstSetting, secondSetting);
                        // Negative delays are clamped to zero, so a delay can only shorten the
                        // residual.
                        final float fromCorrection = Math.max(fromDirectional, 0.0f);
                        final float toDirectional = CalibrationContext.endPoints.delay(layer, toIndex, angle, firstSetting, secondSetting);
                        final float toCorrection = Math.max(toDirectional, 0.0f);
                        // The residual is the observed time plus the start point's correction for
                        // this layer, minus both delays, minus the predicted travel time of 1000 *
                        // distance / mean velocity. For example, a distance of 500 with velocities
                        // 2000 and 3000 predicts 200; a time of 230 with no corrections leaves a
                        // residual of 30.
                        final float residual = value + CalibrationContext.startPoints.timeCorrections[fromIndex][layer] - toCorrection - fromCorrection - 1000.0f * (float)distance / (0.5f * (fromValue + toValue));
                        // Residuals above 20 count as a hit on both ends, separately from the
                        // outlier test below.
                        if (residual > 20.0f) {
                            ++fromNode.hits;
                            ++toNode.hits;
                        }
                        // A residual with magnitude 3000 or more only raises the outlier count and
                        // adds nothing to errors, counts or nudges.
                        if (Math.abs(residual) < 3000.0f) {
                            fromNode.sumErrors[layer] += Math.abs(residual);
                            final double[] fromCounts = fromNode.counts;
                            fromCounts[layer] += 1.0;
                            toNode.sumErrors[layer] += Math.abs(residual);
                            final double[] toCounts = toNode.counts;
                            toCounts[layer] += 1.0;
                            // The start node moves against the ray direction and the end node
                            // moves along it, each by 0.001 * residual * its own velocity; a
                            // residual of 30 at velocity 2000 gives a step of 60. A positive
                            // residual pushes the two ends apart, lengthening the predicted path,
                            // and a negative one pulls them together.
                            final double fromStep = 0.001 * residual * fromValue;
                            fromNode.adjustX -= fromStep * Math.cos(angle);
                            fromNode.adjustY -= fromStep * Math.sin(angle);
                            // weight counts the traces that contributed a nudge to this node in
                            // the current pass.
                            fromNode.weight += 1.0;
                            final double toStep = 0.001 * residual * toValue;
                            toNode.adjustX += toStep * Math.cos(angle);
                            toNode.adjustY += toStep * Math.sin(angle);
                            toNode.weight += 1.0;
                        }
                        else {
                            ++outliers;
                        }
                    }
                    ++processed;
                    // Progress is reported every 50000 rows counted across all passes, not per
                    // pass.
                    if (processed % 50000L == 0L) {
                        progressListener.setPercentDone(processed * 100.0 / total);
                    }
                }
                // Nodes are reset after every pass, before the next pass calls apply.
                final Iterator<TrajectoryNode> fromIterator = this.fromNodes.iterator();
                while (fromIterator.hasNext()) {
                    final TrajectoryNode fromNode = fromIterator.next();
                    fromNode.reset();
                }
                final Iterator<TrajectoryNode> toIterator = this.toNodes.iterator();
                while (toIterator.hasNext()) {
                    final TrajectoryNode toNode = toIterator.next();
                    toNode.reset();
                }
                // Prints this pass's outlier count after string-table entry 2.
                System.out.println(SolverTask.strings[2] + outliers);
            }
            // Progress goes back to zero before the write-back stage.
            progressListener.setPercentDone(0.0);
            int counted = 0;
            for (final TrajectoryNode fromNode : this.fromNodes) {
                // Each start node writes its result into startPoints, and the sum of the applyTo
                // return values goes into counted. End nodes do the same into endPoints below.
                counted += fromNode.applyTo(CalibrationContext.startPoints);
            }
            // The start table is refreshed with string-table entries 4, 3 and 5, and the end table
            // then gets the same three calls.
            current.tableTools().refresh(CalibrationContext.startPoints.table, SolverTask.strings[4]);
            current.tableTools().refresh(CalibrationContext.startPoints.table, SolverTask.strings[3]);
            current.tableTools().refresh(CalibrationContext.startPoints.table, SolverTask.strings[5]);
            for (final TrajectoryNode toNode : this.toNodes) {
                counted += toNode.applyTo(CalibrationContext.endPoints);
            }
            current.tableTools().refresh(CalibrationContext.endPoints.table, SolverTask.strings[4]);
            current.tableTools().refresh(CalibrationContext.endPoints.table, SolverTask.strings[3]);
            current.tableTools().refresh(CalibrationContext.endPoints.table, SolverTask.strings[5]);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            this.failureReason = exception.getMessage();
            this.failed = true;
            return false;
        }
        return true;
    }
    
    protected ArrayList<TrajectoryNode> fromNodes;
    protected ArrayList<TrajectoryNode> toNodes;
    
    // Decodes the string table
    static {
        final String[] result = new String[7];
        int index = 0;
        String encoded = "";
        // State -1 fills slot 0, then states 0 to 5 fill slots 1 to 6 in order. strings is
        // published only after slot 6 is set, so the loop runs seven times.
        int state = -1;
    decode:
        while (true) {
            final char[] chars = encoded.toCharArray();
            for (int length = chars.length, i = 0; i < length; ++i) {
                final char c = chars[i];
                int key;
                // The XOR key again depends on the character position modulo 5.
                switch (i % 5) {
                    case 0: {
                        key = 104;
                        break;
                    }
                    case 1: {
                        key = 106;
                        break;
                    }
                    case 2: {
                        key = 27;
                        break;
                    }
                    case 3: {
                        key = 27;
                        break;
                    }
                    default: {
                        key = 12;
                        break;
                    }
                }
                chars[i] = (char)(c ^ key);
            }
            final String decoded = new String(chars).intern();
            switch (state) {
                case 0: {
                    result[index] = decoded;
                    index = 2;
                    encoded = "";
                    state = 1;
                    continue decode;
                }
                case 1: {
                    result[index] = decoded;
                    index = 3;
                    encoded = "";
                    state = 2;
                    continue decode;
                }
                case 2: {
                    result[index] = decoded;
                    index = 4;
                    encoded = "";
                    state = 3;
                    continue decode;
                }
                case 3: {
                    result[index] = decoded;
                    index = 5;
                    encoded = "";
                    state = 4;
                    continue decode;
                }
                case 4: {
                    result[index] = decoded;
                    index = 6;
                    encoded = "";
                    state = 5;
                    continue decode;
                }
                case 5: {
                    result[index] = decoded;
                    strings = result;
                    break decode;
                }
                default: {
                    result[index] = decoded;
                    index = 1;
                    encoded = "";
                    state = 0;
                    continue decode;
                }
            }
        }
    }
}
