package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import com.DataRow;
import com.DataTable;
import com.Dataset;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Row;

public class TextExporter extends BaseCollector {

    private static final String[] strings;

    public String outputPath;
    public boolean recalculate = false;
    public double lowLimit = 3000.0;
    public double midLimit = 6000.0;
    public double highLimit = 8000.0;
    public double reference = 0.0;
    public double offset = -600.0;
    protected Curve initialCurve1 = new Curve();
    protected Curve initialCurve2 = new Curve();

    public TextExporter() {
        boolean debug = Config.debugFlag;
        locked = true;
        name = strings[7];
        hiddenFlag = false;
        maxLength = 512;
        if (AppContext.debugEnabled) {
            Config.debugFlag = !debug;
        }
    }

    @Override
    protected void onReset() {

    }

    protected void applyLimits(Dataset windowDataset) {
        boolean debug = Config.debugFlag;
        try {
            initialCurve1.order = 2;
            initialCurve1.limits[0] = lowLimit;
            initialCurve1.limits[1] = midLimit;
            initialCurve1.limits[2] = highLimit;
            initialCurve2.order = 2;
            initialCurve2.limits[0] = lowLimit;
            initialCurve2.limits[1] = midLimit;
            initialCurve2.limits[2] = highLimit;

            // these lookups are made but their results are not used
            windowDataset.getSchema().indexOf(strings[1], strings[6]);
            int mii2q = windowDataset.getSchema().indexOf(strings[1], strings[5]);
            windowDataset.getSchema().indexOf(strings[2], strings[6]);
            int miiq = windowDataset.getSchema().indexOf(strings[2], strings[5]);
            int resultIndex = windowDataset.getSchema().indexOf(strings[4], strings[0]);
            int valueIndex = windowDataset.getSchema().indexOf(strings[4], strings[3]);

            int j = 0;
            while (j < windowDataset.size()) {
                DataRow windowRow = windowDataset.getDataRow(j);
                Row row = windowRow.getRow();
                float raw = (float) row.getValue(valueIndex);
                initialCurve1.points[0] = row.getValue(miiq) - reference;
                initialCurve1.points[1] = reference - offset;
                float a = (float) initialCurve1.evaluate(1);
                float b = (float) initialCurve1.evaluate(2);

                initialCurve2.points[0] = row.getValue(mii2q) - reference;
                initialCurve2.points[1] = reference - offset;
                float aq = (float) initialCurve2.evaluate(1);
                float bq = (float) initialCurve2.evaluate(2);

                float ratioLowLimit = Math.min(1000f * raw / (float) lowLimit,
                        1000f * raw / (float) midLimit + a + aq);
                float ratio = Math.min(ratioLowLimit, 1000f * raw / (float) highLimit + b + bq);
                try {
                    row.setValue(resultIndex, ratio);

                    j++;
                } catch (Exception ex) {
                    throw ex;
                }
                if (debug) {
                    break;
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public boolean isApplicable(ProgressListener progress) {
        boolean debug = Config.debugFlag;
        try {
            Settings.set(strings[12], strings[4]);
            AppContext appContext = AppContext.current();
            DataTable table = appContext.getTable();
            int rowIdIndex = table.columnIndex(strings[16]);
            int okIndex = table.columnIndex(strings[6]);

            int xIndex = table.columnIndex(strings[11]);
            int yIndex = table.columnIndex(strings[10]);

            int assayIndex = table.columnIndex(strings[5]);

            boolean assaysExist = false;
            boolean errorsExist = false;
            int assayColumn = -9999;
            int errorColumn = -9999;

            try {
                assaysExist = table.hasColumn(strings[8]);
                if (debug) {
                } else if (assaysExist) {
                    assayColumn = table.columnIndex(strings[8]);
                }

                errorsExist = table.hasColumn(strings[9]);
                if (debug) {
                } else if (errorsExist) {
                    errorColumn = table.columnIndex(strings[9]);
                }

                double temperature = 0.0;
                double humidity = 0.0;

                Dataset windowDataset = new Dataset();

                // open file
                BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));

                int rowNum = 0;
                while (rowNum < table.rowCount()) {
                    try {
                        // rows are written only when the flag column is false
                        if (!table.getBool(rowNum, okIndex)) {
                            int row = table.getInt(rowNum, rowIdIndex);
                            windowDataset.setModified(false);
                            appContext.loadRow(windowDataset, row, false);
                            if (debug) {
                            } else if (recalculate) {
                                applyLimits(windowDataset);
                            }
                            writer.write(strings[14]);
                            writer.write(Integer.toString(row) + " ");
                            writer.write(table.getString(rowNum, xIndex) + " ");
                            writer.write(table.getString(rowNum, yIndex) + " ");
                            writer.write(table.getString(rowNum, assayIndex) + " ");

                            if (assayColumn >= 0) {
                                writer.write(table.getString(rowNum, assayColumn) + " ");
                            } else {
                                writer.write(strings[13]);
                            }

                            if (errorColumn >= 0) {
                                writer.write(table.getString(rowNum, errorColumn) + " ");
                            } else {
                                writer.write(strings[13]);
                            }
                            writer.newLine();

                            // this lookup is made but its result is not used
                            windowDataset.getSchema().indexOf(strings[1], strings[6]);
                            int idField = windowDataset.getSchema().indexOf(strings[1], strings[17]);
                            int xField = windowDataset.getSchema().indexOf(strings[1], strings[11]);
                            int yField = windowDataset.getSchema().indexOf(strings[1], strings[10]);
                            int assayField = windowDataset.getSchema().indexOf(strings[1], strings[5]);
                            int resultField = windowDataset.getSchema().indexOf(strings[4], strings[0]);

                            int j = 0;
                            while (j < windowDataset.size()) {
                                DataRow windowRow = windowDataset.getDataRow(j);
                                // write buffered dataRows
                                writer.write(strings[15]);
                                int id = windowRow.getRow().getInt(idField);

                                writer.write(Integer.toString(id) + " ");
                                writer.write(windowRow.getRow().getString(xField) + " ");
                                writer.write(windowRow.getRow().getString(yField) + " ");
                                writer.write(windowRow.getRow().getString(assayField) + " ");
                                writer.write(windowRow.getRow().getString(resultField) + " ");

                                writer.newLine();

                                j++;
                                if (debug) {
                                    break;
                                }
                            }
                        }
                        progress.onProgress(100.0 * rowNum / table.rowCount());
                        if (dirty) {
                            rowNum = 100000000;
                        }
                        rowNum++;
                    } catch (Exception ex) {
                        throw ex;
                    }
                    if (debug) {
                        break;
                    }
                }
                // close file
                writer.close();
            } catch (Exception ex) {
                throw ex;
            }
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            description = ex.getMessage();
            visible = true;
        }
        return false;
    }

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] collection = new String[18];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            collection[n] = new String(chars).intern();
        }
        strings = collection;
    }
}
