package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class VelocityCorrectionTask extends AbstractWorkerAction {
    public boolean enabled = true;
    public int startIndex = 1;
    public boolean applyCorrection = false;
    public double scale = 2.0d;

    public VelocityCorrectionTask() {
        this.isLocked = true;
        this.taskName = strings[6];
        this.isHidden = true;
        this.bufferSize = 512;
        this.isActive = false;
        this.isReadOnly = true;
    }

    @Override
    public boolean execute(IProgressMonitor iProgressMonitor) {
        try {
            AppContext appContext = AppContext.getInstance();
            boolean bypass = Flags.bypass;
            double d = 29000.0d;
            double d2 = 400.0d;
            if (bypass || !appContext.units_feet()) {
                if (!bypass) {
                    d = 29000.0d / 3.1d;
                }
                d2 = 400.0d / 3.1d;
            }
            TraceTable_Huge traceTable_Huge = model.traceTable;
            this.parameters.string_get(strings[5], strings[1]);
            int int_get = this.parameters.int_get(strings[3], 1);
            if (bypass) {
                return (int_get & 1) != 0;
            }
            if (int_get >= 1 && int_get <= model.groupCount) {
                // counts samples whose velocity falls outside the accepted range
                int i = 0;
                Constants2 constants2 = model.grid;
                constants2.clear();
                long j = 0;
                while (j < traceTable_Huge.rowCount()) {
                    int i2 = traceTable_Huge.getInt(j, model.groupColumn);
                    float f = traceTable_Huge.getFloat(j, model.timeColumn);
                    float f2 = traceTable_Huge.getFloat(j, model.depthColumn);
                    if (traceTable_Huge.getInt(j, model.flagColumn) == 0
                            && int_get == i2 && f >= 0.1f && f < 6000.0f && f2 >= 10.0f) {
                        double d3 = (1000.0d * f2) / f;
                        if (d3 >= d2 && d3 <= d) {
                            constants2.addSample(traceTable_Huge.getInt(j, model.inlineColumn), traceTable_Huge.getInt(j, model.crosslineColumn), f2, f, 1.0f);
                        } else {
                            i++;
                        }
                    }
                    j++;
                }
                System.out.println(strings[0] + i);
                if (this.enabled) {
                    constants2.interpolate(7.0d, true);
                    constants2.smooth(5);
                } else {
                    constants2.interpolate(2.0d, true);
                    constants2.smooth(this.startIndex);
                }
                float[][] output = constants2.output();
                float[][] data = constants2.data;
                int numInline = constants2.numInline();
                int numCrossline = constants2.numCrossline();
                for (int i3 = 0; i3 < numInline; i3++) {
                    for (int i4 = 0; i4 < numCrossline; i4++) {
                        output[i3][i4] = 1000.0f / data[i3][i4];
                    }
                }
                if (this.applyCorrection) {
                    constants2.applyScale(this.scale);
                }
                model.firstView.setGrid(constants2, int_get);
                model.secondView.setGrid(constants2, int_get);
                model.firstView.refresh();
                model.secondView.refresh();
                model.firstView.needsRepaint = true;
                this.model.secondView.needsRepaint = true;
                History history = appContext.session().history();
                history.addWithTime(strings[4] + Integer.toString(int_get));
                history.save();
                return true;
            }
            this.failureReason = strings[2];
            this.failed = true;
            return false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            this.failureReason = e.getMessage();
            this.failed = true;
            return false;
        }
    }

    private static final String strings[];

    // Decodes the XOR-encoded string table in place.
    private static void decode(String strings[]) {
        for (int i = 0; i < strings.length; i++) {
            char[] charArray = strings[i].toCharArray();
            for (int i2 = 0; i2 < charArray.length; i2++) {
                int i3 = i2 % 5;
                charArray[i2] = (char) (charArray[i2] ^ (i3 == 0 ? '{' : i3 == 1 ? 'Y' : i3 == 2 ? '\u001a' : i3 == 3 ? 'V' : '\t'));
            }
            strings[i] = new String(charArray).intern();
        }
    }

    static {
        String[] strArr = {"", "", "", "", "", "", ""};
        decode(strArr);
        strings = strArr;
    }
}
