/*
 * Exports a shot table to a text file, writing one header line for each unfiltered record and then
 * one line for each trace of that record's ensemble. execute walks the table rows and loads each
 * record into a single reused Ensemble through the AppContext singleton. When useWeights is set,
 * it runs applyWeights on the ensemble before writing. applyWeights uses the threshold, baseline
 * and floor fields and two delay models held between calls, and stores a computed weight in each
 * trace header. Column and dictionary keys come from STRINGS, which decode builds when the class
 * loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Task to export a data table to a text file.
 * Optionally assigns weights to beams.
 */

public class WeightExporter extends WorkerActionBase {

    /** Path of the exported text file */
    public String outputPath;

    /** True if beams should receive weights */
    public boolean useWeights = false;

    /** Low threshold */
    public double lowThreshold = 3000;
    /** Mid threshold */
    public double midThreshold = 6000;
    /** High threshold */
    public double highThreshold = 8000;
    /** Baseline */
    public double baseline = 0;
    /** Floor */
    public double floor = -600;

    /**
     * Sets the inherited flags and the name; the thresholds, baseline and floor keep the defaults
     * declared above unless a caller assigns the public fields.
     */
    public WeightExporter() {
        super();
        started = true;
        name = STRINGS[17];
        running = false;
        sizeLimit = 512;
    }

    @Override
    protected void onParametersLoaded() {
        // Does nothing
    }

    /**
     * Both models live across calls, and applyWeights reloads their layer settings on every call,
     * so new threshold values take effect on the next export.
     */
    protected RefractionDelayModel interpolatorLow = new RefractionDelayModel();
    protected RefractionDelayModel interpolatorHigh = new RefractionDelayModel();

    /**
     * Assign weights to a beam data set.
     * @param d Reference dataset
     */
    protected void applyWeights(Ensemble d)
    {
        try {
            interpolatorLow.bottomLayer = 2;
            interpolatorLow.velocities[0] = lowThreshold;
            interpolatorLow.velocities[1] = midThreshold;
            interpolatorLow.velocities[2] = highThreshold;
            interpolatorHigh.bottomLayer = 2;
            interpolatorHigh.velocities[0] = lowThreshold;
            interpolatorHigh.velocities[1] = midThreshold;
            interpolatorHigh.velocities[2] = highThreshold;

            // Find columns
            d.dictionary().getEntryIndex(STRINGS[4], STRINGS[5]);
            // Each trace header is read through dictionary indices found once per ensemble: two
            // thickness sources, one output entry and one input entry.
            int sourceColLow = d.dictionary().getEntryIndex(STRINGS[4], STRINGS[2]);
            d.dictionary().getEntryIndex(STRINGS[0], STRINGS[5]);
            int sourceColHigh = d.dictionary().getEntryIndex(STRINGS[0], STRINGS[2]);

            // The weight goes into this entry, which execute later reads back as posCol, so a
            // weighted export writes the computed weight in that field.
            int targetCol = d.dictionary().getEntryIndex(STRINGS[1], STRINGS[3]);
            int inputCol = d.dictionary().getEntryIndex(STRINGS[1], STRINGS[6]);

            // Process rows
            for (int r = 0; r < d.traceCount(); r++){

                Column_Abstract row = d.trace(r).header();

                // Get input column
                float input = (float) row.getDouble(inputCol);

                // Get high column and transmission
                interpolatorLow.thicknesses[0] = row.getDouble(sourceColHigh) - baseline;
                // The second layer thickness does not depend on the row; with the defaults,
                // baseline 0 minus floor -600 gives 600, so only the first layer changes per
                // trace.
                interpolatorLow.thicknesses[1] = baseline - floor;
                // The model is queried at 1 and 2, and these terms feed the second and third
                // candidates below; note that interpolatorLow takes its first thickness from
                // sourceColHigh.
                float lowTerm1 = (float) interpolatorLow.delayTime(1);
                float lowTerm2 = (float) interpolatorLow.delayTime(2);

                // Get low column and transmission
                interpolatorHigh.thicknesses[0] = row.getDouble(sourceColLow) - baseline;
                interpolatorHigh.thicknesses[1] = baseline - floor;
                float highTerm1 = (float) interpolatorHigh.delayTime(1);
                float highTerm2 = (float) interpolatorHigh.delayTime(2);

                // Assign new weight: smallest of the three threshold-scaled estimates
                float weight = Math.min(Math.min(1000.0F * input / (float) lowThreshold,
                        1000.0F * input / (float) midThreshold + lowTerm1 + highTerm1),
                        1000.0F * input / (float) highThreshold + lowTerm2 + highTerm2);

                // Example with the default thresholds and input 1500: the candidates are 500, then
                // 250 plus the first pair of terms, then 187.5 plus the second pair. The smallest
                // of the three is stored as a float.
                row.putFloat(targetCol, weight);

            }

        }
        catch (Exception err)
        {
            // An exception ends the loop over traces and is only recorded, so traces before the
            // failure keep their new weights and execute carries on exporting.
            ExceptionMonitor.add(err);
        }
    }

    /**
     * Export the data table to a text file.
     * @return True if export was successful
     */
    @Override
    public boolean execute(IProgressMonitor listener)
    {
        try
        {
            // Stores a parameter before export, using the same key STRINGS[1] that names the
            // dictionary group for the weight and input entries.
            parameters.string_put(STRINGS[12], STRINGS[1]);

            AppContext dc = AppContext.getInstance();

            Table_Abstract table = dc.getShotTable();
            int recordIDCol = table.column_indexOfColumn(STRINGS[16]);
            int filterCol = table.column_indexOfColumn(STRINGS[5]);
            int spotXCol = table.column_indexOfColumn(STRINGS[9]);
            int spotYCol = table.column_indexOfColumn(STRINGS[14]);
            int beamEnergyCol = table.column_indexOfColumn(STRINGS[2]);
            // -9999 marks an optional column that is absent; the >= 0 checks below then write
            // STRINGS[10] in its place, so every header line keeps the same field count.
            int beamAmpsCol = -9999;
            int bGEN = -9999;
            if (table.column_exists(STRINGS[11])) beamAmpsCol = table.column_indexOfColumn(STRINGS[11]);
            if (table.column_exists(STRINGS[8])) bGEN = table.column_indexOfColumn(STRINGS[8]);

            Ensemble randomSet = new Ensemble();


            // Open a file for export
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));


            // Only rows whose filter value is exactly 0 are exported; progress and cancellation
            // are still checked for every row.
            for (int i = 0; i < table.row_count(); i++){


                // Skip records flagged in the filter column
                if (table.getInt(i, filterCol) == 0) {

                    // Get the Record ID
                    int recordID = table.getInt(i, recordIDCol);

                    // Load the record data
                    randomSet.clearTraces(false);
                    // The ensemble is cleared and then loaded for this record ID, so its traces
                    // and dictionary belong to the current row only.
                    dc.ensemble_Shot(randomSet, recordID, false);

                    // Do weight assignments
                    if (useWeights) applyWeights(randomSet);

                    // A header line is a STRINGS[15] prefix followed by space-separated fields:
                    // record ID, spot X, spot Y, beam energy, beam amps or placeholder, and bGEN
                    // or placeholder.
                    writer.write(STRINGS[15]);
                    // Get the record ID
                    writer.write(Integer.toString(recordID) + " ");
                    // Write spot coordinates
                    writer.write(table.getString(i, spotXCol) + " ");
                    writer.write(table.getString(i, spotYCol) + " ");
                    writer.write(table.getString(i, beamEnergyCol) + " ");
                    if (beamAmpsCol >= 0) writer.write(table.getString(i, beamAmpsCol) + " ");
                    else
                    writer.write(STRINGS[10]);

                    if (bGEN >= 0) writer.write(table.getString(i, bGEN) + " ");
                    else
                    writer.write(STRINGS[10]);

                    writer.newLine();

                    randomSet.dictionary().getEntryIndex(STRINGS[4], STRINGS[5]);
                    // These indices are looked up again for each record, because every load of
                    // randomSet can bring its own dictionary.
                    int weightCol = randomSet.dictionary().getEntryIndex(STRINGS[4], STRINGS[7]);
                    int idCol = randomSet.dictionary().getEntryIndex(STRINGS[4], STRINGS[9]);
                    int genCol = randomSet.dictionary().getEntryIndex(STRINGS[4], STRINGS[14]);
                    int losCol = randomSet.dictionary().getEntryIndex(STRINGS[4], STRINGS[2]);
                    int posCol = randomSet.dictionary().getEntryIndex(STRINGS[1], STRINGS[3]);

                    // Write each beam as raw data
                    for (int b = 0; b < randomSet.traceCount(); b++) {

                        EnsembleTrace randomBeam = randomSet.trace(b);

                        writer.write(STRINGS[13]);

                        // The first field of each trace line is the integer value of weightCol,
                        // followed by the ID, generation, LOS and pos header values.
                        int riderID = randomBeam.header().getInt(weightCol);

                        String outLine = Integer.toString(riderID) + " ";
                        outLine += randomBeam.header().getString(idCol) + " ";
                        outLine += randomBeam.header().getString(genCol) + " ";
                        outLine += randomBeam.header().getString(losCol) + " ";
                        outLine += randomBeam.header().getString(posCol) + " ";

                        writer.write(outLine);
                        writer.newLine();

                    }

                }
                // Progress is reported as i*100/row_count after each row, so with 50 rows the last
                // report is 98 rather than 100.
                listener.setPercentDone(i*100.0/table.row_count());
                // Cancellation takes effect only between rows; the writer is still closed
                // afterwards and the method returns true.
                if (cancelled) break;
            }


            // Close the writer
            writer.close();

            // Done successfully
            return true;

        }
        // Catch any errors
        catch (Exception err)
        {
            // Any I/O or lookup error marks the task as failed, with the message as the reason,
            // and the method returns false.
            ExceptionMonitor.add(err);
            failureReason = err.getMessage();
            failed = true;
            return false;
        }
    }

    /**
     * XORs each character with one of five keys, chosen by its position modulo 5, so the keys
     * repeat every five characters; applying it twice restores the input.
     */
    private static final String decode(String s)
    {
        char[] c = s.toCharArray();
        for (int i = 0; i< c.length; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 125; break;
                case 1: c[i] ^= 21; break;
                case 2: c[i] ^= 82; break;
                case 3: c[i] ^= 41; break;
                default: c[i] ^= 49;
            }
        }
        // Interning makes equal decoded keys share one String instance.
        return new String(c).intern();
    }

    // Encoded text constants, decoded once when the class loads
    private static final String[] STRINGS={
        decode(""),decode(""),decode(""),decode(""),decode(""),
        decode(""),decode(""),decode(""),decode(""),decode(""),
        decode(""),decode(""),decode(""),decode(""),decode(""),
        decode(""),decode(""),decode("")};
}
