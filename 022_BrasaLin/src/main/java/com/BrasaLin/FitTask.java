package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Marks the usable series of the data source and bins the fit error of each row,
 * discarding the values of rows whose error is out of range.
 */
public class FitTask extends ProcessingTask {
    public String targetName;
    public boolean invert;
    public int unsetValue;
    //Error threshold above which a value of a usable series is discarded
    public float threshold;

    public FitTask() {
        super();
        this.targetName = "";
        this.invert = false;
        this.unsetValue = -9999;
        this.threshold = 10000F;

        this.enabled = true;
        this.title = FitTask.strings[0];
        this.reportsProgress = true;
        this.bufferSize = 512;
        this.repeatable = false;
    }

    static private final String[] strings;
    static {
        // stored strings are XOR-encoded with a five-character repeating key
        String[] encoded = {"", "", ""};
        String[] strings_private = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            strings_private[n] = new String(chars).intern();
        }
        strings = strings_private;
    }

    @Override
    public boolean execute(ProgressListener progressListener) {

        try {
            Session session = Session.getInstance();

            ITraceTable memTable = session.getDocument().traceTable();

            ITraceTable dtTable = fitSource.dataTable;

            Matrix matrix = session.getMatrix();
            fitSource.firstModel.applyMatrix(matrix);
            fitSource.firstModel.applyReference(session.getReference());
            fitSource.secondModel.applyReference(session.getReference());

            DataSource2 dataset = session.getDataSource();
            dataset.series.clear();

            for (String string : memTable.columns(FitTask.strings[2])) {
                int colIndex = memTable.column_indexOfColumn(string);

                for (int j = 1 ; j <= fitSource.ensembleCount ; j ++ ) {
                    //A series is usable if it is the target and matches the projection mode and the unset id
                    ChartModel series = dataset.getSeries(string, colIndex, j, true);
                    boolean isTargetSeries = series.name.equalsIgnoreCase(targetName);
                    series.usable = isTargetSeries && (series.projected == this.invert) && (series.id == this.unsetValue);
                    series = dataset.getSeries(string, colIndex, j, false);
                    isTargetSeries = series.name.equalsIgnoreCase(targetName);
                    series.usable = isTargetSeries && (series.projected == this.invert) && (series.id == this.unsetValue);
                }
            }

            this.threshold = Math.max(this.threshold, 10F);

            long memRow = 0L;
            int colId1, colId2, secId1, secId2;
            float val1, val2;
            while (memRow < dtTable.rowCount()) {
                colId1 = dtTable.getInt(memRow, fitSource.seriesColumn);
                colId2 = dtTable.getInt(memRow, fitSource.flagColumn);
                val1 = dtTable.getFloat(memRow, fitSource.firstValueColumn);
                val2 = dtTable.getFloat(memRow, fitSource.secondValueColumn);
                secId1 = dtTable.getInt(memRow, fitSource.firstSectionColumn);
                secId2 = dtTable.getInt(memRow, fitSource.secondSectionColumn);

                for (ChartModel serie : dataset.series) {
                    if (colId1 != serie.id || colId2 != 0)
                        continue;

                    float offset = dtTable.getFloat(memRow, fitSource.offsetColumn);
                    float dist = 1000F * val1 / (0.5f * (
                            fitSource.firstModel.scale(colId1, secId1) +
                                    fitSource.secondModel.scale(colId1, secId2)));

                    float first = fitSource.firstModel.baseline(colId1, secId1);
                    if (serie.projected)
                        first = fitSource.firstModel.project(colId1, secId1, val2, true, false);
                    first = Math.max(first, 0F);

                    float second = fitSource.secondModel.baseline(colId1, secId2);
                    if (serie.projected)
                        second = fitSource.secondModel.project(colId1, secId2, val2, true, false);
                    second = Math.max(second, 0F);

                    float total = offset + fitSource.firstModel.offsets[secId1][colId1]
                            + fitSource.firstModel.corrections[secId1][colId1]
                            + fitSource.secondModel.corrections[secId2][colId1];
                    float error = Math.abs(total - second - first - dist);

                    boolean outlier = serie.usable && (error > this.threshold);
                    if ((total < 0.01F) || outlier) {
                        int targetRow = dtTable.getInt(memRow, fitSource.targetRowColumn);
                        memTable.putFloat(targetRow, serie.column, -9999.0F);
                    } else {
                        int bin = Math.min((int) error, serie.histogram.length - 1);
                        serie.histogram[bin]++;
                    }
                }

                if (memRow % 50000L == 0L) {
                    progressListener.setMessage(String.format(FitTask.strings[1], memRow, memTable.rowCount()));
                    progressListener.setProgress(100.0d * memRow / memTable.rowCount());
                }
                memRow ++ ;
            }

            memTable.saveCurrentSection();

            session.refresh();

            return true;
        } catch (Exception x) {
            ExceptionMonitor.add(x);
            this.errorMessage = x.getMessage();
            this.failed = true;
            return false;
        }
    }
}
