/*
 * Loads a per-site sequence table and uses its sequence count to adjust, derive and record columns
 * in two shared data tables and in row-based datasets. The adjust and correct passes clamp and
 * order the per-sequence columns of the rain-out and simulation tables. The dataset passes compute
 * per-sequence means, derived series and per-row balance terms, filling rows that have no sequence
 * from their valid neighbours. The record, reset and initialize methods write or drop the
 * per-sequence columns through the owner's session and then notify the owner. The constructor must
 * run first: it loads the table, drops columns for unused sequence slots, zeroes the defaults and
 * opens the output log, and nearly every other method reads the loaded table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.ColumnUtil;
import com.Dataset;
import com.DataRow;
import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.IOUtil;
import com.Logger2;
import com.Row;
import com.SequenceBuilder;
import java.lang.ref.WeakReference;

public class ProcessModel {

    /**
     * Source of the sequence count that bounds almost every loop here; it is replaced only through
     * setTable, which also saves it.
     */
    protected Table table;
    protected String siteName;
    protected String tableName;
    protected String outputName;

    /**
     * Held weakly, so the model does not keep its owner alive; every ownerRef.get() call needs the
     * owner to still be strongly reachable elsewhere, because a cleared weak reference returns
     * null.
     */
    protected WeakReference<AppContext> ownerRef;

    protected Logger2 output;

    /**
     * The constructor overwrites this 300 with 100, or with 300 when the owner reports an extended
     * limit; it is only read back through getLimit.
     */
    protected double limit = 300;
    /**
     * Indexed by sequence number starting at 1, so slot 0 is left unused by updateStatistics and
     * at most sequence numbers 1 to 19 fit; both arrays are reused across calls and reset only for
     * the current sequences.
     */
    protected double[] sums = new double[20];
    protected double[] counts = new double[20];

    /**
     * Cleared at the start of needsAdjustment and set only by the capping step of adjustTable, not
     * by the ordering step, so it can stay false while adjustTable still reports an update.
     */
    public boolean changed = false;

    public Logger2 getOutput() {
        return output;
    }

    /**
     * Uses the AppContext singleton rather than ownerRef to reach the tables; any exception is
     * reported and treated as no change.
     */
    public boolean needsAdjustment() {
        try {
            changed = false;

            DataTable rainOut = AppContext.getInstance().getRainOutTable();
            DataTable simulation = AppContext.getInstance().getSimulationTable();

            // Both tables are always adjusted.
            boolean rainOutUpdated = adjustTable(rainOut);
            boolean simulationUpdated = adjustTable(simulation);
            return rainOutUpdated || simulationUpdated;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }


    /**
     * Runs two passes over the si-named columns: a cap of column 0 at 80% of column 1, then an
     * ordering pass that lifts each column above the one before it. Returns true if either pass
     * wrote a value; an exception is reported and returns false, even if some rows were already
     * changed.
     */
    public boolean adjustTable(DataTable dataTable) {
        try {
            boolean updated = false;

            double increment = 1.0;

            // With no sequences neither pass runs, so the table is left untouched.
            int numberOfSequences = table.getSequenceCount();
            if (numberOfSequences < 1) {
                return updated;
            }

            String wts = ColumnUtil.siName(0);
            String sis = ColumnUtil.siName(1);

            // Caps the first column at 80% of the second.
            if (dataTable.hasColumn(sis) && dataTable.hasColumn(wts)) {
                int wiv = dataTable.getColumnIndex(wts);
                int siv = dataTable.getColumnIndex(sis);
                // Only rows where both columns exist are visited; each row is checked on its own.
                for (int r = 0; r < dataTable.getRowCount(); ++r) {
                    double wi = dataTable.getValue(r, wiv);
                    double si = dataTable.getValue(r, siv);
                    // Example: si = 50 and wi = 45 gives a cap of 40, so 45 is replaced by 40; wi
                    // = 38 is left as is.
                    if (wi > 0.80 * si) {
                        changed = true;
                        updated = true;
                        dataTable.setValue(r, wiv, 0.80 * si);
                    }
                }
            }

            // Keeps each sequence at least one increment above the previous one.
            for (int i = 2; i <= numberOfSequences; ++i) {
                // Columns are compared in ascending order, so a value raised for column i is the
                // one column i+1 is checked against, and the lift carries down the chain.
                String preName = ColumnUtil.siName(i - 1);
                String wet = ColumnUtil.siName(i);
                if (dataTable.hasColumn(wet) && dataTable.hasColumn(preName)) {
                    int preValue = dataTable.getColumnIndex(preName);
                    int wetValue = dataTable.getColumnIndex(wet);
                    for (int r = 0; r < dataTable.getRowCount(); ++r) {
                        double preWet = dataTable.getValue(r, preValue);
                        double wetValue2 = dataTable.getValue(r, wetValue);
                        // Example with increment 1: values 10, 10.5 and 9 in columns 1, 2 and 3
                        // become 10, 11 and 12.
                        if (wetValue2 < preWet + increment) {
                            updated = true;
                            dataTable.setValue(r, wetValue, preWet + increment);
                        }
                    }
                }
            }
            return updated;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return false;
    }

    /**
     * Same shape as needsAdjustment but does not touch the changed flag; errors are reported and
     * give false.
     */
    public boolean needsCorrection() {
        try {
            DataTable rainOut = AppContext.getInstance().getRainOutTable();
            DataTable simulation = AppContext.getInstance().getSimulationTable();

            // Both tables are always corrected.
            boolean rainOutUpdated = correctTable(rainOut);
            boolean simulationUpdated = correctTable(simulation);
            return rainOutUpdated || simulationUpdated;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }


    /**
     * Applies the same chained ordering as adjustTable to the wet-named columns, with a step of
     * 0.1 and no capping pass. Example: 5.0 followed by 5.05 becomes 5.0 followed by 5.1. A
     * sequence count below 2 leaves the loop empty and returns false.
     */
    public boolean correctTable(DataTable dataTable) {
        try {
            boolean updated = false;

            double increment = 0.1;

            int numberOfSequences = table.getSequenceCount();

            for (int i = 2; i <= numberOfSequences; ++i) {
                String preName = ColumnUtil.wetName(i - 1);
                String wet = ColumnUtil.wetName(i);
                if (dataTable.hasColumn(wet) && dataTable.hasColumn(preName)) {
                    int preValue = dataTable.getColumnIndex(preName);
                    int wetValue = dataTable.getColumnIndex(wet);
                    for (int r = 0; r < dataTable.getRowCount(); ++r) {
                        double preWet = dataTable.getValue(r, preValue);
                        double wetValue2 = dataTable.getValue(r, wetValue);
                        if (wetValue2 < preWet + increment) {
                            updated = true;
                            dataTable.setValue(r, wetValue, preWet + increment);
                        }
                    }
                }
            }
            return updated;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        return false;
    }

    /**
     * Computes, for each sequence, the mean of a non-negative per-row balance and writes that mean
     * into the sequence's iqwet column on every row. Datasets without the column at (TEXTS[8],
     * TEXTS[3]) are skipped.
     */
    public void updateStatistics(Dataset dataset) {
        try {
            if (!dataset.getSchema().hasColumn(TEXTS[8], TEXTS[3])) {
                return;
            }

            int giuCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[3]);

            // The precipitation column index is read only after the weather source has been
            // applied, and the column at (TEXTS[8], TEXTS[5]) only after the soil source, so these
            // apply calls must stay before the index lookups.
            WeatherSource.getInstance().apply(dataset);

            int pcpCol = dataset.getSchema().getColumnIndex(TEXTS[6], TEXTS[1]);

            SoilSource.getInstance().apply(dataset);
            int igwlcol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[5]);

            Table results = getTable();
            int sequenceCount = results.getSequenceCount();

            // Counts start at 1e-50 rather than 0, so a sequence with no rows divides 0 by 1e-50
            // and yields 0 instead of NaN; after four rows the count is effectively 4.
            for (int i = 1; i <= sequenceCount; ++i) {
                sums[i] = 0.0;
                counts[i] = 1e-50;
            }

            // Sequences are assigned and the dataset prepared before the year column index is
            // read, because the loop below depends on that column.
            results.assignSequences(dataset, TEXTS[4]);

            dataset.prepare();

            int yearCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[4]);
            int dateCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[2]);

            int index = 0;

            for (index = 0; index < dataset.getRowCount(); ++index) {
                DataRow dataRow = dataset.getRow(index);
                Row row = dataRow.getValues();

                int year = row.getInt(yearCol);
                // Rows that belong to no sequence (year below 1) add nothing to any sum.
                if (year < 1) { continue; }

                float potentialET = (float) row.getDouble(dataset.lowEtColumns[year]);
                float ig = (float) row.getDouble(dataset.highEtColumns[year]);

                // Divides 1000 times the value in dateCol by the mean of the low and high columns
                // of the row's sequence. Example: 2 with low 3 and high 5 gives 1000 * 2 / 4 =
                // 500.
                float et = 1000.0F * (float) row.getDouble(dateCol) / (0.5F * (potentialET + ig));

                double loss = row.getDouble(dataset.baseflowColumns[year]);
                double pcp = row.getDouble(pcpCol);
                double igwl = row.getDouble(igwlcol);
                // Negative balances are clamped to 0 before summing, so a row with wet = -3 still
                // raises the count but adds nothing to the sum.
                double wet = row.getDouble(giuCol) + pcp + igwl - et - loss;
                sums[year] = sums[year] + Math.max(wet, 0.0);
                counts[year] = counts[year] + 1;
            }

            // Writes each sequence's mean into its column for every row.
            for (index = 1; index <= sequenceCount; ++index) {

                // Example: sums of 12 over 4 rows give a mean of 3, which every row then receives,
                // including rows of other sequences and rows with no sequence.
                double value = sums[index] / counts[index];

                int labelId = dataset.iqwetColumns[index];

                for (int r = 0; r < dataset.getRowCount(); ++r) {
                    DataRow dataRow = dataset.getRow(r);
                    Row series = dataRow.getValues();
                    series.getDouble(labelId);
                    series.set(labelId, value);
                }
            }


        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public double getLimit() {
        return limit;
    }


    /**
     * Adds one Double column per sequence, named TEXTS[16] followed by the sequence number (for
     * example TEXTS[16] + "3"). Every row gets a value in each of these columns, computed with the
     * same 1000 * x / mean(low, high) formula as updateStatistics but using that column's sequence
     * instead of the row's own. Errors are reported and swallowed.
     */
    public void writeSeries(Dataset dataset) {
        try {
            dataset.prepare();

            int dateCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[2]);
            for (int i = 1; i <= getTable().getSequenceCount(); ++i) {
                String etname = TEXTS[16] + Integer.toString(i);
                int etlabel = dataset.getSchema().addColumn(TEXTS[8], etname, DataType.Double);

                for (int r = 0; r < dataset.getRowCount(); ++r) {
                    DataRow dataRow = dataset.getRow(r);
                    Row series = dataRow.getValues();
                    float potentialET = series.getFloat(dataset.lowEtColumns[i]);

                    float et = 1000.0F * series.getFloat(dateCol) / (0.5F * (potentialET + series.getFloat(dataset.highEtColumns[i])));

                    series.set(etlabel, et);
                }
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }


    /**
     * Always passes event = true, so the soil-water term is included, and routes to the full
     * correction with extrapolation and interpolation.
     */
    public void applyDefaultCorrections(Dataset dataset, boolean actET, boolean sw, boolean pcp, boolean gw) throws Exception {
        boolean event = true;
        applyFullCorrections(dataset, actET, sw, pcp, gw, event);
    }


    /**
     * Writes one signed sum per row into the column at (TEXTS[8], TEXTS[12]); rows with no
     * sequence keep -9999. Each flag adds or removes one term. Unlike the table methods,
     * exceptions are reported and then rethrown to the caller.
     */
    public void applyCorrections(Dataset dataset, boolean actET, boolean sw, boolean pcp, boolean gw, boolean event) throws Exception {
        try {
            int numberOfSequences = table.getSequenceCount();
            if (numberOfSequences < 1) {
                return;
            }

            // -9999 marks a column that was not looked up; the precipitation index is guarded by
            // pcpCol >= 0, and the soil index is read only when event is set, so the marker is
            // never used as an index.
            int pcpCol = -9999;
            int soilWaterAvailableCol = -9999;
            int irrigationCol;


            // The weather and soil sources are applied before the sequence checks below, so they
            // still run when the method returns early.
            if (pcp) {
                WeatherSource.getInstance().apply(dataset);

                pcpCol = dataset.getSchema().getColumnIndex(TEXTS[6], TEXTS[1]);
            }
            if (event) {
                SoilSource.getInstance().apply(dataset);
                soilWaterAvailableCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[5]);
            }

            if (!table.hasSequence(1)) {
                return;
            }


            // Returns without writing if the builder does not leave the sequence column at
            // (TEXTS[8], TEXTS[4]).
            SequenceBuilder.build(dataset);
            if (!dataset.getSchema().hasColumn(TEXTS[8], TEXTS[4])) {
                return;
            }

            irrigationCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[4]);

            int potentialET = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[2]);
            int dateCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[0]);

            int labelId = dataset.getSchema().addColumn(TEXTS[8], TEXTS[12], DataType.Float);

            dataset.prepare();

            for (int index = 0; index < dataset.getRowCount(); ++index) {
                DataRow dataRow = dataset.getRow(index);
                // Every row is marked invalid here and none is set valid, unlike
                // applyFullCorrections.
                dataRow.valid = false;
                Row series = dataRow.getValues();

                series.set(labelId, -9999.0F);

                int year = series.getInt(irrigationCol);
                series.getFloat(potentialET);
                float date = series.getFloat(dateCol);

                if (year < 1) {
                    continue;
                }


                float value = 0;


                float pcpValue = 0;
                if (pcpCol >= 0) {
                    pcpValue = series.getFloat(pcpCol);
                }
                float effectivePrecipitation = series.getFloat(dataset.effectivePrecipitationColumns[year]);


                float iq = series.getFloat(dataset.iqwetColumns[year]);
                float baseflow = series.getFloat(dataset.baseflowColumns[year]);

                float deepPerc = series.getFloat(dataset.gwlPhaseColumns[year]);

                // Seasonal term amplitude * cos(2 * (date - phase)). Example: amplitude 3 with
                // date equal to the phase gives cos 0 = 1, so gwl = 3.
                float gwl = series.getFloat(dataset.gwlAmplitudeColumns[year]) * (float) Math.cos(2.0F * (date - deepPerc));

                float surfRunoff = series.getFloat(dataset.surfRunPhaseColumns[year]);

                float surfRun = series.getFloat(dataset.surfRunAmplitudeColumns[year]) * (float) Math.cos(2.0F * (date - surfRunoff));

                // Example with every flag set: soil 2, precipitation 5, effective precipitation
                // 10, iq 1, baseflow 0.5, gwl 3 and surface run 0 give -2 - 5 + 10 + 1.5 - 3 =
                // 1.5.
                if (event) {
                    value -= series.getFloat(soilWaterAvailableCol);
                }

                if (pcp) {
                    value -= pcpValue;
                }

                if (sw) {
                    value += effectivePrecipitation;
                }

                if (actET) {
                    value += iq + baseflow;
                }

                if (gw) {
                    value -= gwl + surfRun;
                }

                series.set(labelId, value);

            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }



    /**
     * Accumulates per-row balance terms into each DataRow and writes a bounded residual into the
     * column at (TEXTS[8], TEXTS[7]). Rows with a sequence are marked valid. Rows before the first
     * valid row and after the last take their terms from that row, and invalid rows in between
     * interpolate linearly. A single sequence is handed to applyBasicCorrections. Exceptions are
     * reported and rethrown.
     */
    public void applyFullCorrections(Dataset dataset, boolean actET, boolean sw, boolean pcp, boolean gw, boolean event) throws Exception {
        try {
            int numberOfSequences = table.getSequenceCount();
            if (numberOfSequences < 1) {
                return;
            }
            if (numberOfSequences == 1) {
                applyBasicCorrections(dataset, actET, sw, pcp, gw, event);
                return;
            }

            int pcpCol = -9999;
            int soilWaterAvailableCol = -9999;
            int irrigationCol;

            if (pcp) {
                WeatherSource.getInstance().apply(dataset);
                pcpCol = dataset.getSchema().getColumnIndex(TEXTS[6], TEXTS[1]);
            }
            if (event) {
                SoilSource.getInstance().apply(dataset);
                soilWaterAvailableCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[5]);
            }

            // As in applyCorrections, the sources above have already been applied when this or the
            // next check returns early.
            if (!table.hasSequence(1)) {
                return;
            }


            SequenceBuilder.build(dataset);
            if (!dataset.getSchema().hasColumn(TEXTS[8], TEXTS[4])) {
                return;
            }

            irrigationCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[4]);

            int potentialET = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[2]);
            int dateCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[0]);

            int girrCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[3]);


            int otherStatus = dataset.getSchema().addColumn(TEXTS[8], TEXTS[7], DataType.Float);

            dataset.prepare();


            // firstNeg starts at Integer.MAX_VALUE and lastNeg at 0, so if no row is valid
            // firstNeg > lastNeg and the extrapolation below is skipped.
            int firstNeg = Integer.MAX_VALUE;
            int lastNeg = 0;

            for (int index = 0; index < dataset.getRowCount(); ++index) {
                DataRow dataRow = dataset.getRow(index);
                dataRow.valid = false;
                Row series = dataRow.getValues();

                series.set(otherStatus, 0.0F);

                int year = series.getInt(irrigationCol);
                float potET = series.getFloat(potentialET);
                float date = series.getFloat(dateCol);

                if (year < 1) {
                    continue;
                }

                // Rows are scanned in ascending order, so the first valid index sets firstNeg once
                // and lastNeg ends on the last valid index.
                dataRow.valid = true;
                firstNeg = Math.min(index, firstNeg);
                lastNeg = index;

                float i2SIND = series.getFloat(girrCol);
                float iqwetValue = 0;

                if (pcpCol >= 0) {
                    iqwetValue = series.getFloat(pcpCol);
                }
                float effectivePrecipitation = series.getFloat(dataset.effectivePrecipitationColumns[year]);


                float iqwet = series.getFloat(dataset.iqwetColumns[year]);
                float baseflow = series.getFloat(dataset.baseflowColumns[year]);
                float deepPerc = series.getFloat(dataset.gwlPhaseColumns[year]);

                float gwl = series.getFloat(dataset.gwlAmplitudeColumns[year]) * (float) Math.cos(2.0F * (date - deepPerc));


                float surfRunoff = series.getFloat(dataset.surfRunPhaseColumns[year]);

                float surfRun = series.getFloat(dataset.surfRunAmplitudeColumns[year]) * (float) Math.cos(2.0F * (date - surfRunoff));


                // Modelled quantity compared with the column at (TEXTS[8], TEXTS[3]); its sign on
                // precipitation is the reverse of the balance below.
                float iqwetM = effectivePrecipitation + baseflow + iqwet + surfRun + gwl - iqwetValue;


                if (event) {
                    float swsToLabelena = series.getFloat(soilWaterAvailableCol);
                    // Signs of the balance: soil water and precipitation are added, while
                    // effective precipitation, outflow and both seasonal terms are subtracted.
                    dataRow.getBalance().add(swsToLabelena);
                }
                if (pcp) {
                    dataRow.precipitation = iqwetValue;
                    dataRow.getBalance().add(iqwetValue);
                }

                if (sw) {
                    dataRow.effectivePrecipitation = effectivePrecipitation;
                    dataRow.getBalance().add(-dataRow.effectivePrecipitation);

                    // The ratio 1000 * potET / effectivePrecipitation is kept so other rows can
                    // rebuild an effective-precipitation term from their own potET. Example: potET
                    // 4 and effective precipitation 8 give 500.
                    dataRow.etRatio = 1000.0F * potET / dataRow.effectivePrecipitation;
                }

                if (actET) {
                    dataRow.outflow = iqwet + baseflow;
                    dataRow.getBalance().add(-dataRow.outflow);
                }

                if (gw) {
                    dataRow.getBalance().add(-gwl);
                    dataRow.getBalance().add(-surfRun);
                }

                // Residuals of 400 or more in magnitude leave the column at its reset value of 0.
                // Example: 650 - 600 = 50 is stored; 1000 - 500 = 500 is not.
                float msadSPH = i2SIND - iqwetM;

                if (Math.abs(msadSPH) < 400.0F) {
                    series.set(otherStatus, msadSPH);
                }

            }

            if (firstNeg > lastNeg) {
                return;
            }

            // Rows before the first and after the last valid row reuse that row's values.
            DataRow dataRow = dataset.getRow(firstNeg);


            // Only the precipitation, effective-precipitation and outflow terms are extended to
            // the leading rows; the soil and seasonal terms are not.
            for (int index = 0; index < firstNeg; ++index) {
                DataRow dataBs = dataset.getRow(index);
                if (pcp) {
                    dataBs.getBalance().add(dataRow.precipitation);
                }
                if (sw) {
                    float profitA = dataBs.getValues().getFloat(potentialET);
                    // Scales the valid row's effective precipitation by the ratio of potET values.
                    // Example: with etRatio 500, a row with potET 2 gets 1000 * 2 / 500 = 4.
                    float spEpt = 1000.0F * profitA / dataRow.etRatio;

                    dataBs.getBalance().add(-spEpt);
                }
                if (actET) {
                    dataBs.getBalance().add(-dataRow.outflow);
                }
            }
            dataRow = dataset.getRow(lastNeg);

            // Trailing rows mirror the leading rows but take their terms from the last valid row.
            for (int index = lastNeg + 1; index < dataset.getRowCount(); ++index) {
                DataRow dataBs = dataset.getRow(index);
                if (pcp) {
                    dataBs.getBalance().add(dataRow.precipitation);
                }
                if (sw) {
                    float profitA = dataBs.getValues().getFloat(potentialET);
                    float spEpt = 1000.0F * profitA / dataRow.etRatio;
                    dataBs.getBalance().add(-spEpt);
                }
                if (actET) {
                    dataBs.getBalance().add(-dataRow.outflow);
                }
            }


            // Invalid rows in between interpolate linearly between the nearest valid neighbours.
            for (int index = firstNeg + 1; index < lastNeg; ++index) {
                DataRow dataBs = dataset.getRow(index);
                if (!dataBs.valid) {

                    int firstPositive = index - 1;
                    DataRow firstPos = dataset.getRow(firstPositive);

                    while (!firstPos.valid) {
                        --firstPositive;
                        firstPos = dataset.getRow(firstPositive);
                    }
                    int lastPositive = index + 1;
                    DataRow lastPos = dataset.getRow(lastPositive);

                    while (!lastPos.valid) {
                        ++lastPositive;
                        lastPos = dataset.getRow(lastPositive);
                    }


                    // a is the fractional distance from the earlier valid row. Example: neighbours
                    // at 3 and 7 with index 4 give a = 0.25 and b = 0.75, so each value is 0.75 *
                    // earlier + 0.25 * later.
                    float a = (float) (index - firstPositive) / (lastPositive - firstPositive);
                    float b = 1.0F - a;


                    if (sw) {
                        // The ratio is interpolated first and then divided into this row's own
                        // potET, rather than interpolating the effective precipitation itself.
                        float gdet = b * firstPos.etRatio + a * lastPos.etRatio;

                        float spEpt = 1000.0F * dataBs.getValues().getFloat(potentialET) / gdet;
                        dataBs.getBalance().add(-spEpt);
                    }
                    if (pcp) {
                        float swepsInd = b * firstPos.precipitation + a * lastPos.precipitation;
                        dataBs.getBalance().add(swepsInd);
                    }

                    if (actET) {
                        float lSwe = b * firstPos.outflow + a * lastPos.outflow;
                        dataBs.getBalance().add(-lSwe);
                    }

                }
            }

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }


    /**
     * Single-sequence version of the first pass of applyFullCorrections: every row is treated as
     * sequence 1 and marked valid, so no extrapolation or interpolation is needed. The sequence
     * column at (TEXTS[8], TEXTS[4]) must still exist after the builder runs, or the method
     * returns without writing. Exceptions are reported and rethrown.
     */
    protected void applyBasicCorrections(Dataset dataset, boolean actET, boolean sw, boolean pcp, boolean gw, boolean event) throws Exception {
        try {
            int numberOfSequences = 1;

            int pcpCol = -9999;
            int soilWaterAvailableCol = -9999;
            int irrigationCol;


            if (pcp) {
                WeatherSource.getInstance().apply(dataset);

                pcpCol = dataset.getSchema().getColumnIndex(TEXTS[6], TEXTS[1]);
            }
            if (event) {
                SoilSource.getInstance().apply(dataset);
                soilWaterAvailableCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[5]);
            }

            if (!table.hasSequence(1)) {
                return;
            }


            SequenceBuilder.build(dataset);
            if (!dataset.getSchema().hasColumn(TEXTS[8], TEXTS[4])) {
                return;
            }

            irrigationCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[4]);

            int potentialET = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[2]);
            int dateCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[0]);

            int girrCol = dataset.getSchema().getColumnIndex(TEXTS[8], TEXTS[3]);


            int otherStatus = dataset.getSchema().addColumn(TEXTS[8], TEXTS[7], DataType.Float);

            dataset.prepare();


            int firstNeg = Integer.MAX_VALUE;
            int lastNeg = 0;

            for (int index = 0; index < dataset.getRowCount(); ++index) {
                DataRow dataRow = dataset.getRow(index);
                dataRow.valid = false;
                Row series = dataRow.getValues();

                series.set(otherStatus, 0.0F);

                // With a single sequence every row belongs to sequence 1.
                int year = 1;
                float potET = series.getFloat(potentialET);
                float date = series.getFloat(dateCol);

                if (year < 1) {
                    continue;
                }

                dataRow.valid = true;
                firstNeg = Math.min(index, firstNeg);
                lastNeg = index;

                float i2SIND = series.getFloat(girrCol);
                float iqwetValue = 0;

                if (pcpCol >= 0) {
                    iqwetValue = series.getFloat(pcpCol);
                }
                float effectivePrecipitation = series.getFloat(dataset.effectivePrecipitationColumns[year]);


                float iqwet = series.getFloat(dataset.iqwetColumns[year]);
                float baseflow = series.getFloat(dataset.baseflowColumns[year]);
                float deepPerc = series.getFloat(dataset.gwlPhaseColumns[year]);

                float gwl = series.getFloat(dataset.gwlAmplitudeColumns[year]) * (float) Math.cos(2.0F * (date - deepPerc));


                float surfRunoff = series.getFloat(dataset.surfRunPhaseColumns[year]);

                float surfRun = series.getFloat(dataset.surfRunAmplitudeColumns[year]) * (float) Math.cos(2.0F * (date - surfRunoff));


                float iqwetM = effectivePrecipitation + baseflow + iqwet + surfRun + gwl - iqwetValue;


                if (event) {
                    float swsToLabelena = series.getFloat(soilWaterAvailableCol);

                    dataRow.getBalance().add(swsToLabelena);
                }
                if (pcp) {
                    dataRow.precipitation = iqwetValue;
                    dataRow.getBalance().add(iqwetValue);
                }

                if (sw) {

                    dataRow.effectivePrecipitation = effectivePrecipitation;
                    dataRow.getBalance().add(-dataRow.effectivePrecipitation);

                    // As in the full pass, the stored ratio is 1000 * potET / effective
                    // precipitation.
                    dataRow.etRatio = 1000.0F * potET / dataRow.effectivePrecipitation;

                }

                if (actET) {
                    dataRow.outflow = iqwet + baseflow;
                    dataRow.getBalance().add(-dataRow.outflow);
                }

                if (gw) {
                    dataRow.getBalance().add(-gwl);
                    dataRow.getBalance().add(-surfRun);
                }

                float msadSPH = i2SIND - iqwetM;

                if (Math.abs(msadSPH) < 400.0F) {
                    series.set(otherStatus, msadSPH);
                }

            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }


    public String getSiteName() {
        return siteName;
    }


    /**
     * Fills four per-sequence columns of rawData from the table's results and registers them in
     * the owner's session. The first compute call with zeros acts as a gate: if it returns false,
     * nothing is added.
     */
    public void recordSeries(DataTable rawData, int index) {
        try {
            if (!table.compute(index, 0, 0)) {
                return;
            }
            String wsName = ColumnUtil.wsName(index);
            String yname = ColumnUtil.yName(index);

            String wetLabel = ColumnUtil.wetName(index);
            String sisLabel = ColumnUtil.siName(index);

            int wetColumn = rawData.addColumn(wetLabel, DataType.Double);
            int siColumn = rawData.addColumn(sisLabel, DataType.Double);

            // addColumn's return value is used directly as the column index for the writes below.
            int ycol = rawData.addColumn(yname, DataType.Double);
            int wsCol = rawData.addColumn(wsName, DataType.Double);

            int et0Col = rawData.getColumnIndex(TEXTS[13]);
            int et1Col = rawData.getColumnIndex(TEXTS[14]);

            for (int r = 0; r < rawData.getRowCount(); ++r) {
                double et0 = rawData.getValue(r, et0Col);
                double et1 = rawData.getValue(r, et1Col);

                // compute leaves its outputs in table.wetResult and table.siResult, so each row
                // must read them right after its own compute call and before the next one.
                table.compute(index, et0, et1);

                rawData.setValue(r, wetColumn, table.wetResult);
                rawData.setValue(r, siColumn, table.siResult);
                // The y and ws columns are only zero-filled here; they are not saved through
                // saveColumn but handled by the formatted TEXTS[15] statements below.
                rawData.setValue(r, ycol, 0.0);
                rawData.setValue(r, wsCol, 0.0);
            }

            // All four columns are registered under rawData's name before any values are saved or
            // statements run.
            Session session = ownerRef.get().getSession();

            session.addColumn(rawData.getName(), wetLabel, DataType.Double);
            session.addColumn(rawData.getName(), sisLabel, DataType.Double);
            session.addColumn(rawData.getName(), wsName, DataType.Double);
            session.addColumn(rawData.getName(), yname, DataType.Double);

            session.saveColumn(rawData, wetLabel);
            session.saveColumn(rawData, sisLabel);
            session.execute(String.format(TEXTS[15], rawData.getName(), wsName));
            session.execute(String.format(TEXTS[15], rawData.getName(), yname));

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }


    /**
     * Records only the sequences whose wet or si column is missing from either table; the owner is
     * notified even when nothing was recorded.
     */
    public void refresh() {
        try {
            int n = table.getSequenceCount();
            DataTable simulationTable = ownerRef.get().getSimulationTable();
            DataTable rainOutTable = ownerRef.get().getRainOutTable();

            for (int index = 1; index <= n; ++index) {
                String wFc = ColumnUtil.wetName(index);
                String yFc = ColumnUtil.siName(index);

                // Both tables are recorded unless both already hold both columns.
                if (!(simulationTable.hasColumn(wFc) && simulationTable.hasColumn(yFc)
                        && rainOutTable.hasColumn(wFc) && rainOutTable.hasColumn(yFc))) {
                    recordSeries(simulationTable, index);
                    recordSeries(rainOutTable, index);
                }

            }
            ownerRef.get().notifyChanged();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Unlike refresh, this first drops every sequence column through initialize and then records
     * all sequences into both tables. The owner is notified once by initializeFrom and again here.
     */
    public void recalculate() {
        try {
            initialize();
            int numSeq = table.getSequenceCount();
            DataTable simDat = ownerRef.get().getSimulationTable();
            DataTable rainOut = ownerRef.get().getRainOutTable();
            for (int index = 1; index <= numSeq; ++index) {
                recordSeries(simDat, index);
                recordSeries(rainOut, index);
            }
            ownerRef.get().notifyChanged();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }





    /**
     * Zeroes the owner's default and initial values of the sequence and rain names for each
     * current sequence; table data is left as it is.
     */
    public void clearTables() {
        try {
            int q = table.getSequenceCount();
            ownerRef.get().getSession();
            for (int i = 1; i <= q; ++i) {
                String t = ColumnUtil.sequenceName(i);
                String srain = ColumnUtil.rainName(i);

                ownerRef.get().setDefaultValue(srain, 0.0);

                ownerRef.get().setDefaultValue(t, 0.0);

                ownerRef.get().setInitialValue(srain, 0.0);

                ownerRef.get().setInitialValue(t, 0.0);

            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Calls clearTables first, then zero-fills the same names in both tables and saves each column
     * through the session.
     */
    public void resetTables() {
        try {
            clearTables();

            int q = table.getSequenceCount();
            Session s = ownerRef.get().getSession();

            DataTable rainOutTable = ownerRef.get().getRainOutTable();
            DataTable simTable = ownerRef.get().getSimulationTable();


            for (int i = 1; i <= q; ++i) {
                String t = ColumnUtil.sequenceName(i);
                String srain = ColumnUtil.rainName(i);

                rainOutTable.fillColumn(rainOutTable.getColumnIndex(srain), 0.0);
                rainOutTable.fillColumn(rainOutTable.getColumnIndex(t), 0.0);

                simTable.fillColumn(simTable.getColumnIndex(srain), 0.0);
                simTable.fillColumn(simTable.getColumnIndex(t), 0.0);

                s.saveColumn(simTable, t);
                s.saveColumn(simTable, srain);
                s.saveColumn(rainOutTable, t);
                s.saveColumn(rainOutTable, srain);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void initialize() {
        try {
            initializeFrom(1);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Drops only the slots above the current sequence count. Example: with 4 sequences, slots 5
     * and 6 are dropped, along with the pre columns 4 to 6.
     */
    public void initializeExtra() {
        try {
            initializeFrom(table.getSequenceCount() + 1);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // Drops the columns of every sequence from i up to 6.
    public void initializeFrom(int i) {
        // Each of the seven names is dropped from both TEXTS[6] and TEXTS[17]. If i is above 6,
        // the first loop does not run: i = 7 drops only the pre column of slot 6.
        try {
            table.getSequenceCount();
            Session session = ownerRef.get().getSession();
            int index;
            for (index = i; index <= 6; ++index) {
                String wFc = ColumnUtil.wetName(index);
                String yFc = ColumnUtil.siName(index);
                String wdi = ColumnUtil.wsName(index);
                String wsName = ColumnUtil.yName(index);
                String ycol = ColumnUtil.seriesName(index);
                String t = ColumnUtil.sequenceName(index);
                String srain = ColumnUtil.rainName(index);

                session.dropColumn(TEXTS[6], t);
                session.dropColumn(TEXTS[17], t);

                session.dropColumn(TEXTS[6], srain);
                session.dropColumn(TEXTS[17], srain);

                session.dropColumn(TEXTS[6], ycol);
                session.dropColumn(TEXTS[17], ycol);

                session.dropColumn(TEXTS[6], wsName);
                session.dropColumn(TEXTS[17], wsName);

                session.dropColumn(TEXTS[6], wdi);
                session.dropColumn(TEXTS[17], wdi);

                session.dropColumn(TEXTS[6], wFc);
                session.dropColumn(TEXTS[17], wFc);

                session.dropColumn(TEXTS[6], yFc);
                session.dropColumn(TEXTS[17], yFc);
            }

            // The pre columns start one slot lower than i, and the index >= 0 check skips slot -1
            // when i is 0. Example: i = 1 drops pre columns 0 to 6.
            for (index = i - 1; index <= 6; ++index) {
                if (index >= 0) {
                    String pre = ColumnUtil.preName(index);
                    session.dropColumn(TEXTS[6], pre);
                    session.dropColumn(TEXTS[17], pre);
                }
            }
            ownerRef.get().notifyChanged();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }


    /**
     * The weak owner reference is set first because the limit check and the drop and clear steps
     * read the owner. The table must be loaded before initializeExtra and clearTables, which use
     * its sequence count. Exceptions are reported and rethrown, so a missing site aborts
     * construction.
     */
    public ProcessModel(String siteName, AppContext owner) throws Exception {
        try {
            ownerRef = new WeakReference<AppContext>(owner);
            if (!IOUtil.exists(siteName)) {
                throw new Exception(TEXTS[11]);
            }

            this.siteName = siteName;

            limit = 100;

            if (ownerRef.get().isExtendedLimit()) {
                limit = 300;
            }

            table = new Table();
            tableName = this.siteName + TEXTS[9];
            table.load(tableName);
            // Drops any leftover columns for sequence slots above the loaded count before the
            // remaining defaults are zeroed.
            initializeExtra();

            clearTables();

            outputName = this.siteName + TEXTS[10];
            output = new Logger2(outputName);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    public String getTableName() {
        return tableName;
    }


    public Table getTable() {
        return table;
    }

    /**
     * A null table is ignored. Otherwise the new table is stored before it is saved, so if the
     * save throws, the field is already replaced but no output has been attached to it.
     */
    public void setTable(Table t) throws Exception {
        try {
            if (t == null) {
                return;
            }
            table = t;
            persistTable();
            table.setOutput(output);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }


    /**
     * Writes to the path fixed in the constructor (site name plus TEXTS[9]), so every save
     * overwrites the same file.
     */
    public void persistTable() throws Exception {
        try {
            table.save(tableName);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }


    /*  Encoded Strings  */
    private static final String[] TEXTS;

    static {
        // Builds the 18-entry TEXTS table one slot per pass. Each literal is XORed with a key
        // chosen by character position modulo 5, interned, and stored in the slot picked by code.
        String[] strings = new String[18];
        String aString;
        // code starts at -1, so the first pass takes the default branch and fills slot 0; each
        // case then moves code on by one, so the next pass fills the next slot.
        int code = -1;

        do {
            aString = "";
            char[] tmp = aString.toCharArray();

            for (int i = 0, n = tmp.length; i < n; i++) {
                char c = tmp[i];
                switch (i % 5) {
                    case 0: c ^= 0x6a;      // 0x6a = j
                            break;
                    case 1: c ^= 0x51;      // 0x51 = Q
                            break;
                    case 2: c ^= 0x17;      // 0x17 = 23
                            break;
                    case 3: c ^= 0x56;      // 0x56 = V
                            break;
                    default: c ^= 0x3c;     // 0x3c = <
                }
                tmp[i] = c;
            }

            aString = new String(tmp).intern();

            switch (code) {
                case 0: strings[1] = aString; aString = ""; code = 1; continue;
                case 1: strings[2] = aString; aString = ""; code = 2; continue;
                case 2: strings[3] = aString; aString = ""; code = 3; continue;
                case 3: strings[4] = aString; aString = ""; code = 4; continue;
                case 4: strings[5] = aString; aString = ""; code = 5; continue;
                case 5: strings[6] = aString; aString = ""; code = 6; continue;
                case 6: strings[7] = aString; aString = ""; code = 7; continue;
                case 7: strings[8] = aString; aString = ""; code = 8; continue;
                case 8: strings[9] = aString; aString = ""; code = 9; continue;
                case 9: strings[10] = aString; aString = ""; code = 10; continue;
                case 10: strings[11] = aString; aString = ""; code = 11; continue;
                case 11: strings[12] = aString; aString = ""; code = 12; continue;
                case 12: strings[13] = aString; aString = ""; code = 13; continue;
                case 13: strings[14] = aString; aString = ""; code = 14; continue;
                case 14: strings[15] = aString; aString = ""; code = 15; continue;
                case 15: strings[16] = aString; aString = ""; code = 16; continue;
                // Only case 16 ends with break, which leaves the switch; the break after the
                // switch then ends the loop, after slot 17 is filled.
                case 16: strings[17] = aString;
                         break;
                default: strings[0] = aString; aString = ""; code = 0; continue;
            }
            break;
        } while (true);

        TEXTS = strings;
    }

}
