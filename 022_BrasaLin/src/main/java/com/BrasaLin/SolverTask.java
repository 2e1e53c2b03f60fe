package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Iterator;

public class SolverTask extends AbstractTask
{
    private static final String[] strings;
    public SolverTask() {
        this.fromNodes = new ArrayList<FlowNode>();
        this.toNodes = new ArrayList<FlowNode>();
        this.cancellable = true;
        this.name = SolverTask.strings[6];
        this.reportsProgress = true;
        super.chunkSize = 512;
        this.async = false;
    }
    
    protected boolean initNodes() {
        try {
            final boolean result = true;
            for (int i = 0; i < this.data.first.table.row_count(); ++i) {
                final FlowNode fromNode = new FlowNode(this);
                fromNode.index = i;
                fromNode.sums = new double[this.data.layerCount + 1];
                fromNode.counts = new double[this.data.layerCount + 1];
                fromNode.baseX = this.data.first.xs[i];
                fromNode.baseY = this.data.first.ys[i];
                fromNode.x = fromNode.baseX;
                fromNode.y = fromNode.baseY;
                this.fromNodes.add(fromNode);
            }
            for (int j = 0; j < this.data.second.table.row_count(); ++j) {
                final FlowNode toNode = new FlowNode(this);
                toNode.index = j;
                toNode.sums = new double[this.data.layerCount + 1];
                toNode.counts = new double[this.data.layerCount + 1];
                toNode.baseX = this.data.second.xs[j];
                toNode.baseY = this.data.second.ys[j];
                toNode.x = toNode.baseX;
                toNode.y = toNode.baseY;
                this.toNodes.add(toNode);
            }
            return result;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            this.errorMessage = exception.getMessage();
            this.failed = true;
            return false;
        }
    }
    
    @Override
    public boolean solve(final ProgressListener progressListener) {
        try {
            final AppContext current = AppContext.getCurrent();
            final TraceTable traces = this.data.traces;
            final boolean firstSetting = SettingsStore.bool_get(SolverTask.strings[1], false);
            final boolean secondSetting = SettingsStore.bool_get(SolverTask.strings[0], false);
            this.initNodes();
            final int passes = 5;
            long processed = 0L;
            final double total = traces.rowCount() * (double)passes;
            for (int pass = 0; pass < passes; ++pass) {
                for (final FlowNode toNode : this.toNodes) {
                    toNode.prepare();
                }
                for (final FlowNode fromNode : this.fromNodes) {
                    fromNode.prepare();
                }
                int outliers = 0;
                for (int row = 0; row < traces.rowCount(); ++row) {
                    final float value = traces.getFloat(row, this.data.floatColumn);
                    final int layer = traces.getInt(row, this.data.intColumn);
                    if (layer >= 1 && layer <= this.data.layerCount && value >= 5.1f && value < 6000.0f) {
                        final int fromIndex = traces.getInt(row, this.data.fromColumn);
                        final int toIndex = traces.getInt(row, this.data.toColumn);
                        final FlowNode fromNode = this.fromNodes.get(fromIndex);
                        final FlowNode toNode = this.toNodes.get(toIndex);
                        final double x = fromNode.x;
                        final double y = fromNode.y;
                        final double x2 = toNode.x;
                        final double y2 = toNode.y;
                        final double deltaX = x2 - x;
                        final double deltaY = y2 - y;
                        final double distance = Math.sqrt(1.0E-10 + deltaX * deltaX + deltaY * deltaY);
                        final double angle = Math.atan2(deltaY, deltaX);
                        final float fromValue = this.data.first.valueAt(layer, fromIndex);
                        final float toValue = this.data.second.valueAt(layer, toIndex);
                        final float fromDirectional = this.data.first.valueAt(layer, fromIndex, angle, firstSetting, secondSetting);
                        final float fromCorrection = Math.max(fromDirectional, 0.0f);
                        final float toDirectional = this.data.second.valueAt(layer, toIndex, angle, firstSetting, secondSetting);
                        final float toCorrection = Math.max(toDirectional, 0.0f);
                        final float residual = value + this.data.first.flow[fromIndex][layer] - toCorrection - fromCorrection - 1000.0f * (float)distance / (0.5f * (fromValue + toValue));
                        if (residual > 20.0f) {
                            ++fromNode.hits;
                            ++toNode.hits;
                        }
                        if (Math.abs(residual) < 3000.0f) {
                            fromNode.sums[layer] += Math.abs(residual);
                            final double[] fromCounts = fromNode.counts;
                            fromCounts[layer] += 1.0;
                            toNode.sums[layer] += Math.abs(residual);
                            final double[] toCounts = toNode.counts;
                            toCounts[layer] += 1.0;
                            final double fromStep = 0.001 * residual * fromValue;
                            fromNode.dx -= fromStep * Math.cos(angle);
                            fromNode.dy -= fromStep * Math.sin(angle);
                            fromNode.weight += 1.0;
                            final double toStep = 0.001 * residual * toValue;
                            toNode.dx += toStep * Math.cos(angle);
                            toNode.dy += toStep * Math.sin(angle);
                            toNode.weight += 1.0;
                        }
                        else {
                            ++outliers;
                        }
                    }
                    ++processed;
                    if (processed % 50000L == 0L) {
                        progressListener.report(processed * 100.0 / total);
                    }
                }
                final Iterator<FlowNode> fromIterator = this.fromNodes.iterator();
                while (fromIterator.hasNext()) {
                    final FlowNode fromNode = fromIterator.next();
                    fromNode.finish();
                }
                final Iterator<FlowNode> toIterator = this.toNodes.iterator();
                while (toIterator.hasNext()) {
                    final FlowNode toNode = toIterator.next();
                    toNode.finish();
                }
                System.out.println(SolverTask.strings[2] + outliers);
            }
            progressListener.report(0.0);
            int counted = 0;
            for (final FlowNode fromNode : this.fromNodes) {
                counted += fromNode.countOn(this.data.first);
            }
            current.getLog().addRow(this.data.first.table, SolverTask.strings[4]);
            current.getLog().addRow(this.data.first.table, SolverTask.strings[3]);
            current.getLog().addRow(this.data.first.table, SolverTask.strings[5]);
            for (final FlowNode toNode : this.toNodes) {
                counted += toNode.countOn(this.data.second);
            }
            current.getLog().addRow(this.data.second.table, SolverTask.strings[4]);
            current.getLog().addRow(this.data.second.table, SolverTask.strings[3]);
            current.getLog().addRow(this.data.second.table, SolverTask.strings[5]);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            this.errorMessage = exception.getMessage();
            this.failed = true;
            return false;
        }
        return true;
    }
    
    protected ArrayList<FlowNode> fromNodes;
    protected ArrayList<FlowNode> toNodes;
    
    // Decodes the string table
    static {
        final String[] result = new String[7];
        int index = 0;
        String encoded = "";
        int state = -1;
    decode:
        while (true) {
            final char[] chars = encoded.toCharArray();
            for (int length = chars.length, i = 0; i < length; ++i) {
                final char c = chars[i];
                int key;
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
