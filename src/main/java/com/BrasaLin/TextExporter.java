/*
 * Exports shot-table rows and their ensemble traces to a space-separated text file, and can first
 * recompute one result value per trace. execute walks the shot table. For each row whose flag
 * column is false, it loads that row's ensemble through AppContext, calls applyLimits when
 * recalculate is set, then writes one line for the table row followed by one line per trace.
 * applyLimits writes the same header entry that the trace lines later read, so recomputed values
 * reach the output. Column and dictionary keys come from the strings table built once at class
 * load, and a debug flag read at the start of each method stops the row and trace loops after
 * their first pass.
 */
package com.BrasaLin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class TextExporter extends WorkerActionBase {

    /**
     * Filled once by the static block; its entries serve as column names, dictionary keys, line
     * prefixes and the exporter name.
     */
    private static final String[] strings;

    /**
     * Target file for execute; an existing file at this path is overwritten.
     */
    public String outputPath;
    /**
     * When true, execute runs applyLimits on each exported ensemble before writing its trace
     * lines.
     */
    public boolean recalculate = false;
    /**
     * The three limits fill the three velocity slots of both delay curves and also divide the raw
     * value in applyLimits.
     */
    public double lowLimit = 3000.0;
    public double midLimit = 6000.0;
    public double highLimit = 8000.0;
    /**
     * Subtracted from the header values to get the first-layer thickness, and used with offset for
     * the second layer.
     */
    public double reference = 0.0;
    /**
     * With the default reference of 0, the second-layer thickness is 0 - (-600) = 600.
     */
    public double offset = -600.0;
    protected RefractionDelayModel initialCurve1 = new RefractionDelayModel();
    protected RefractionDelayModel initialCurve2 = new RefractionDelayModel();

    public TextExporter() {
        boolean debug = AppContext.debug;
        started = true;
        name = strings[7];
        running = false;
        sizeLimit = 512;
        if (AppContext.debugMode) {
            AppContext.debug = !debug;
        }
    }

    @Override
    protected void onParametersLoaded() {

    }

    /**
     * Overwrites the result entry of every trace header with the smallest of three candidates
     * built from the raw value, the limits and the delay times of two curves. The curves differ
     * only in the header entry that sets their first-layer thickness.
     */
    protected void applyLimits(Ensemble windowDataset) {
        boolean debug = AppContext.debug;
        try {
            initialCurve1.bottomLayer = 2;
            initialCurve1.velocities[0] = lowLimit;
            initialCurve1.velocities[1] = midLimit;
            initialCurve1.velocities[2] = highLimit;
            initialCurve2.bottomLayer = 2;
            initialCurve2.velocities[0] = lowLimit;
            initialCurve2.velocities[1] = midLimit;
            initialCurve2.velocities[2] = highLimit;

            // these lookups are made but their results are not used
            windowDataset.dictionary().getEntryIndex(strings[1], strings[6]);
            // Header positions for the first-layer thickness of each curve, the result to write
            // and the raw value to read.
            int mii2q = windowDataset.dictionary().getEntryIndex(strings[1], strings[5]);
            windowDataset.dictionary().getEntryIndex(strings[2], strings[6]);
            int miiq = windowDataset.dictionary().getEntryIndex(strings[2], strings[5]);
            int resultIndex = windowDataset.dictionary().getEntryIndex(strings[4], strings[0]);
            int valueIndex = windowDataset.dictionary().getEntryIndex(strings[4], strings[3]);

            int j = 0;
            while (j < windowDataset.traceCount()) {
                EnsembleTrace windowRow = windowDataset.trace(j);
                Column_Abstract row = windowRow.header();
                // Raw value, cast to float, so all three candidates are computed in float
                // precision.
                float raw = (float) row.getDouble(valueIndex);
                initialCurve1.thicknesses[0] = row.getDouble(miiq) - reference;
                initialCurve1.thicknesses[1] = reference - offset;
                // The values returned for layer indices 1 and 2 are added to the middle and high
                // candidates below.
                float a = (float) initialCurve1.delayTime(1);
                float b = (float) initialCurve1.delayTime(2);

                initialCurve2.thicknesses[0] = row.getDouble(mii2q) - reference;
                initialCurve2.thicknesses[1] = reference - offset;
                float aq = (float) initialCurve2.delayTime(1);
                float bq = (float) initialCurve2.delayTime(2);

                // Example: raw 3 with default limits gives 1000*3/3000 = 1.0, 0.5 + a + aq and
                // 0.375 + b + bq, and the smallest of these becomes the stored ratio.
                float ratioLowLimit = Math.min(1000f * raw / (float) lowLimit,
                        1000f * raw / (float) midLimit + a + aq);
                float ratio = Math.min(ratioLowLimit, 1000f * raw / (float) highLimit + b + bq);
                try {
                    row.putFloat(resultIndex, ratio);

                    j++;
                } catch (Exception ex) {
                    throw ex;
                }
                if (debug) {
                    break;
                }
            }
        } catch (Exception ex) {
            // A failure on any trace ends the loop there; traces already processed keep their new
            // values.
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public boolean execute(IProgressMonitor progress) {
        boolean debug = AppContext.debug;
        try {
            // Stores a parameter in the shared parameter set before the table is read.
            AppContext.getInstance().getParameters().string_put(strings[12], strings[4]);
            AppContext appContext = AppContext.instance();
            Table_Abstract table = appContext.shotTable();
            int rowIdIndex = table.column_indexOfColumn(strings[16]);
            int okIndex = table.column_indexOfColumn(strings[6]);

            int xIndex = table.column_indexOfColumn(strings[11]);
            int yIndex = table.column_indexOfColumn(strings[10]);

            int assayIndex = table.column_indexOfColumn(strings[5]);

            boolean assaysExist = false;
            boolean errorsExist = false;
            // -9999 marks an optional column as absent, so its field is written as a placeholder
            // instead.
            int assayColumn = -9999;
            int errorColumn = -9999;

            try {
                assaysExist = table.column_exists(strings[8]);
                // In debug mode both optional columns stay at the marker even when they exist.
                if (debug) {
                } else if (assaysExist) {
                    assayColumn = table.column_indexOfColumn(strings[8]);
                }

                errorsExist = table.column_exists(strings[9]);
                if (debug) {
                } else if (errorsExist) {
                    errorColumn = table.column_indexOfColumn(strings[9]);
                }

                double temperature = 0.0;
                double humidity = 0.0;

                Ensemble windowDataset = new Ensemble();

                // open file
                BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));

                int rowNum = 0;
                while (rowNum < table.row_count()) {
                    try {
                        // rows are written only when the flag column is false
                        if (!table.getBool(rowNum, okIndex)) {
                            int row = table.getInt(rowNum, rowIdIndex);
                            // The single Ensemble is reused, so it is cleared before each row's
                            // traces are loaded into it.
                            windowDataset.clearTraces(false);
                            appContext.ensemble_Shot(windowDataset, row, false);
                            if (debug) {
                            } else if (recalculate) {
                                applyLimits(windowDataset);
                            }
                            // A table-row line holds a prefix, then row id, x, y and assay values,
                            // and then the two optional fields, each followed by a space.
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
                            windowDataset.dictionary().getEntryIndex(strings[1], strings[6]);
                            // These keys match those used in applyLimits, so resultField reads the
                            // values it wrote.
                            int idField = windowDataset.dictionary().getEntryIndex(strings[1], strings[17]);
                            int xField = windowDataset.dictionary().getEntryIndex(strings[1], strings[11]);
                            int yField = windowDataset.dictionary().getEntryIndex(strings[1], strings[10]);
                            int assayField = windowDataset.dictionary().getEntryIndex(strings[1], strings[5]);
                            int resultField = windowDataset.dictionary().getEntryIndex(strings[4], strings[0]);

                            int j = 0;
                            while (j < windowDataset.traceCount()) {
                                EnsembleTrace windowRow = windowDataset.trace(j);
                                // write buffered dataRows
                                writer.write(strings[15]);
                                int id = windowRow.header().getInt(idField);

                                writer.write(Integer.toString(id) + " ");
                                writer.write(windowRow.header().getString(xField) + " ");
                                writer.write(windowRow.header().getString(yField) + " ");
                                writer.write(windowRow.header().getString(assayField) + " ");
                                writer.write(windowRow.header().getString(resultField) + " ");

                                writer.newLine();

                                j++;
                                if (debug) {
                                    break;
                                }
                            }
                        }
                        // Progress is reported before rowNum is incremented; with 10 rows it runs
                        // 0, 10, … 90 and never reaches 100 here.
                        progress.setPercentDone(100.0 * rowNum / table.row_count());
                        if (cancelled) {
                            // On cancel, rowNum is pushed past any row count, so after the
                            // increment the loop condition fails and the file is still closed
                            // below.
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
            // Reached only when every row has been written and the file closed.
            return true;
        } catch (Exception ex) {
            // Any failure is recorded, its message becomes the action's description and the action
            // is made visible, and execute returns false.
            ExceptionMonitor.add(ex);
            description = ex.getMessage();
            visible = true;
        }
        return false;
    }

    static {
        // Builds the strings table at class load; it must run before any constructor because the
        // constructor reads strings[7].
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] collection = new String[18];
        // Each entry is processed separately, so character positions restart at zero for every
        // string.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // The mask cycles through five values by character position, so positions 0, 5, 10
                // … share the same mask.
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
            // Interning makes each resulting string share one instance with any equal interned
            // string.
            collection[n] = new String(chars).intern();
        }
        strings = collection;
    }
}
