/*
 * Pairs a ChannelValueNode with its key and renders a display label that appends the node's value
 * at the owner's current cell index. toString chooses trace mode or frame mode from the current
 * cell. It formats the value and then adds the trace or frame number. An index out of range yields
 * the bare label. Any exception is sent to ExceptionMonitor, and a fixed table string is returned.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SampleDescriptor {
    Constants owner;

    public SampleDescriptor(ChannelValueNode node, Constants worker) {
        owner = worker;
        this.model = node;
        // The key is read once here, so toString only reuses it.
        this.label = model.getKey();
    }

    ChannelValueNode model;
    ChannelKey label;

    public ChannelValueNode getModel() {
        return model;
    }

    @Override
    public String toString() {
        int flag = Constants.controlFlag;
        String fmt = strings[1];
        String separator = strings[0];
        String tr = strings[4];
        String fr = strings[3];
        try {
            CellValue ptThis = owner.getCurrentCell();
            boolean traceMode = ptThis.useTraces;
            // Trace output needs a zero control flag, a cell that uses traces, and an index in [0,
            // traceCount); with traceCount 5, index 5 gives only the label.
            if (flag == 0 && traceMode) {
                int count = owner.getTraceCount();
                if (ptThis.index >= 0 && ptThis.index < count) {
                    double value = model.getTraceValue(ptThis.index);
                    int trace = model.getTraceNumber(ptThis.index);
                    // The result is label, separator, value formatted with fmt, trace marker, then
                    // trace number.
                    return label.toString() +
                            separator +
                            String.format(fmt, value) +
                            tr +
                            Integer.toString(trace);
                }
                return label.toString();
            }
            // With the control flag set, the trace-mode flag itself is the bound and the lower check is skipped.
            int limit = flag != 0 ? (traceMode ? 1 : 0) : owner.getFrameCount();
            // With the flag zero, the index must lie in [0, frameCount); with frameCount 3, index
            // 2 prints value and frame, while -1 prints the label alone.
            if ((flag != 0 || ptThis.index >= 0) && ptThis.index < limit) {
                double value = model.getFrameValue(ptThis.index);
                int frame = model.getFrameNumber(ptThis.index);
                return label.toString() +
                        separator +
                        String.format(fmt, value) +
                        fr +
                        Integer.toString(frame);
            }
            return label.toString();

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return strings[2];
        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] out = { "", "", "", "", "" };
        for (int i = 0; i < out.length; i++) {
            char[] cc = out[i].toCharArray();
            for (int i2 = 0; i2 < cc.length; i2++) {
                cc[i2] = (char) (cc[i2] ^
                        "\u001E*t{8".charAt(i2 % 5));
            }
            out[i] = new String(cc).intern();
        }
        strings = out;
    }

}
