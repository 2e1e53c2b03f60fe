package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Task to export a data table to a text file.
 * Optionally assigns weights to beams.
 */

public class WeightExporter extends BaseTask {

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

    public WeightExporter() {
        super();
        enabled = true;
        name = STRINGS[17];
        modal = false;
        bufferSize = 512;
    }

    @Override
    protected void prepare() {
        // Does nothing
    }

    protected Interpolator interpolatorLow = new Interpolator();
    protected Interpolator interpolatorHigh = new Interpolator();

    /**
     * Assign weights to a beam data set.
     * @param d Reference dataset
     */
    protected void applyWeights(com.DataSet d)
    {
        try {
            interpolatorLow.degree = 2;
            interpolatorLow.knots[0] = lowThreshold;
            interpolatorLow.knots[1] = midThreshold;
            interpolatorLow.knots[2] = highThreshold;
            interpolatorHigh.degree = 2;
            interpolatorHigh.knots[0] = lowThreshold;
            interpolatorHigh.knots[1] = midThreshold;
            interpolatorHigh.knots[2] = highThreshold;

            // Find columns
            d.getHeader().indexOf(STRINGS[4], STRINGS[5]);
            int sourceColLow = d.getHeader().indexOf(STRINGS[4], STRINGS[2]);
            d.getHeader().indexOf(STRINGS[0], STRINGS[5]);
            int sourceColHigh = d.getHeader().indexOf(STRINGS[0], STRINGS[2]);

            int targetCol = d.getHeader().indexOf(STRINGS[1], STRINGS[3]);
            int inputCol = d.getHeader().indexOf(STRINGS[1], STRINGS[6]);

            // Process rows
            for (int r = 0; r < d.size(); r++){

                com.Record row = d.get(r).getRecord();

                // Get input column
                float input = (float) row.getDouble(inputCol);

                // Get high column and transmission
                interpolatorLow.inputs[0] = row.getDouble(sourceColHigh) - baseline;
                interpolatorLow.inputs[1] = baseline - floor;
                float lowTerm1 = (float) interpolatorLow.evaluate(1);
                float lowTerm2 = (float) interpolatorLow.evaluate(2);

                // Get low column and transmission
                interpolatorHigh.inputs[0] = row.getDouble(sourceColLow) - baseline;
                interpolatorHigh.inputs[1] = baseline - floor;
                float highTerm1 = (float) interpolatorHigh.evaluate(1);
                float highTerm2 = (float) interpolatorHigh.evaluate(2);

                // Assign new weight: smallest of the three threshold-scaled estimates
                float weight = Math.min(Math.min(1000.0F * input / (float) lowThreshold,
                        1000.0F * input / (float) midThreshold + lowTerm1 + highTerm1),
                        1000.0F * input / (float) highThreshold + lowTerm2 + highTerm2);

                row.set(targetCol, weight);

            }

        }
        catch (Exception err)
        {
            com.ExceptionMonitor.add(err);
        }
    }

    /**
     * Export the data table to a text file.
     * @return True if export was successful
     */
    @Override
    public boolean exportData(ProgressListener listener)
    {
        try
        {
            settings3.set(STRINGS[12], STRINGS[1]);

            AppContext dc = AppContext.getInstance();

            Table_Abstract table = dc.getTable();
            int recordIDCol = table.getColumn(STRINGS[16]);
            int filterCol = table.getColumn(STRINGS[5]);
            int spotXCol = table.getColumn(STRINGS[9]);
            int spotYCol = table.getColumn(STRINGS[14]);
            int beamEnergyCol = table.getColumn(STRINGS[2]);
            int beamAmpsCol = -9999;
            int bGEN = -9999;
            if (table.hasColumn(STRINGS[11])) beamAmpsCol = table.getColumn(STRINGS[11]);
            if (table.hasColumn(STRINGS[8])) bGEN = table.getColumn(STRINGS[8]);

            com.DataSet randomSet = new com.DataSet();


            // Open a file for export
            BufferedWriter writer = new BufferedWriter(new FileWriter(outputPath));


            for (int i = 0; i < table.getRowCount(); i++){


                // Skip records flagged in the filter column
                if (!table.getBoolean(i, filterCol)) {

                    // Get the Record ID
                    int recordID = table.getInt(i, recordIDCol);

                    // Load the record data
                    randomSet.clear(false);
                    dc.loadRecord(randomSet, recordID, false);

                    // Do weight assignments
                    if (useWeights) applyWeights(randomSet);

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

                    randomSet.getHeader().indexOf(STRINGS[4], STRINGS[5]);
                    int weightCol = randomSet.getHeader().indexOf(STRINGS[4], STRINGS[7]);
                    int idCol = randomSet.getHeader().indexOf(STRINGS[4], STRINGS[9]);
                    int genCol = randomSet.getHeader().indexOf(STRINGS[4], STRINGS[14]);
                    int losCol = randomSet.getHeader().indexOf(STRINGS[4], STRINGS[2]);
                    int posCol = randomSet.getHeader().indexOf(STRINGS[1], STRINGS[3]);

                    // Write each beam as raw data
                    for (int b = 0; b < randomSet.size(); b++) {

                        com.Beam randomBeam = randomSet.get(b);

                        writer.write(STRINGS[13]);

                        int riderID = randomBeam.getRecord().getInt(weightCol);

                        String outLine = Integer.toString(riderID) + " ";
                        outLine += randomBeam.getRecord().getString(idCol) + " ";
                        outLine += randomBeam.getRecord().getString(genCol) + " ";
                        outLine += randomBeam.getRecord().getString(losCol) + " ";
                        outLine += randomBeam.getRecord().getString(posCol) + " ";

                        writer.write(outLine);
                        writer.newLine();

                    }

                }
                listener.setProgress(i*100.0/table.getRowCount());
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
            com.ExceptionMonitor.add(err);
            errorMessage = err.getMessage();
            hasError = true;
            return false;
        }
    }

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
        return new String(c).intern();
    }

    // Encoded text constants, decoded once when the class loads
    private static final String[] STRINGS={
        decode(""),decode(""),decode(""),decode(""),decode(""),
        decode(""),decode(""),decode(""),decode(""),decode(""),
        decode(""),decode(""),decode(""),decode(""),decode(""),
        decode(""),decode(""),decode("")};
}
