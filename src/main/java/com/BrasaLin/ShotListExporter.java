/*
 * Exports shots from the application's shot table to a text file. For each row whose gun position
 * passes the optional RangeFilter and whose select flag is false, execute loads that shot's
 * ensemble through AppContext and, if applyLimits is set, rewrites each trace's mute entry with
 * applyTraceLimits. It then writes one shot line, followed by one line per receiver trace that is
 * inside the region and has a positive mute time. Progress goes to the IProgressMonitor.
 * Dictionary, column and record strings come from a static table, and errors are logged to
 * ExceptionMonitor and mark the task failed.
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

public class ShotListExporter extends ProgressTask
{
    // Task variables
    public String outputPath;
    /**
     * The region test applies only when this flag is true and regionFilter is non-null; otherwise
     * every shot and receiver counts as inside.
     */
    public boolean useRegionFilter = false;
    public RangeFilter regionFilter = null;

    // Trace limit variables
    public boolean applyLimits = false;
    /**
     * These values are read only when applyLimits is true. The three offset limits become the
     * velocities of both delay curves and the divisors of the mute formula, while timeOffset and
     * timeLimit set the layer thicknesses.
     */
    public double offsetLimit1 = 3000.0;
    public double offsetLimit2 = 6000.0;
    public double offsetLimit3 = 8000.0;
    public double timeOffset = -100.0;
    public double timeLimit = -800.0;
    /**
     * Both models are reused for every trace and shot. applyTraceLimits resets their bottom layer
     * and velocities on each call and their thicknesses on each trace.
     */
    protected RefractionDelayModel curveLow = new RefractionDelayModel();
    protected RefractionDelayModel curveHigh = new RefractionDelayModel();

    public static boolean abortFlag = false;

    // Constructor
    public ShotListExporter()
    {
        cancelled = true;
        // Slot 17 is already filled here, because the static initialiser finishes before any
        // instance is constructed.
        taskName = stringTable3[17];
        paused = false;
        logLimit = 512;
    }

    /*
    Requires for the ensemble to be loaded
     */
    protected void applyTraceLimits(Ensemble ensemble)
    {
        try
        {
            // Populate the first limit curve
            curveLow.bottomLayer = 2;
            curveLow.velocities[0] = offsetLimit1;
            curveLow.velocities[1] = offsetLimit2;
            curveLow.velocities[2] = offsetLimit3;

            // The second curve part mirrors the first
            curveHigh.bottomLayer = 2;
            // curveHigh gets the same velocities and bottom layer, so the two curves differ only
            // in the offset fed into layer 0.
            curveHigh.velocities[0] = offsetLimit1;
            curveHigh.velocities[1] = offsetLimit2;
            curveHigh.velocities[2] = offsetLimit3;

            // Get the segment header entry indexes
            int iS_nearOffset = ensemble.dictionary().getEntryIndex(stringTable3[1], stringTable3[2]);
            int iS_farOffset = ensemble.dictionary().getEntryIndex(stringTable3[1], stringTable3[3]);
            int iG_nearOffset = ensemble.dictionary().getEntryIndex(stringTable3[6], stringTable3[2]);
            int iG_farOffset = ensemble.dictionary().getEntryIndex(stringTable3[6], stringTable3[3]);
            // iMute is the entry that is overwritten; iStart is only read, as the base time.
            int iMute = ensemble.dictionary().getEntryIndex(stringTable3[0], stringTable3[4]);
            int iStart = ensemble.dictionary().getEntryIndex(stringTable3[0], stringTable3[5]);

            // Modify every read trace
            for (int t = 0; t < ensemble.traceCount(); ++t)
            {
                // Get the trace header
                Column_Abstract header = ensemble.trace(t).header();

                // Obtain the mute time
                float muteTime = (float) header.getDouble(iStart);

                // Get the stored shot and receiver offsets
                double traceOffset1 = header.getDouble(iG_farOffset);
                // The iG_farOffset value drives curveLow and the iS_farOffset value drives
                // curveHigh.
                double traceOffset2 = header.getDouble(iS_farOffset);

                // Compute the mute times at the offsetLimit1 for the shots and receivers
                curveLow.thicknesses[0] = traceOffset1 - timeOffset;
                // Layer 1 thickness is timeOffset minus timeLimit: with the defaults -100 and -800
                // it is 700, and a stored offset of 500 gives a layer 0 thickness of 500 - (-100)
                // = 600.
                curveLow.thicknesses[1] = timeOffset - timeLimit;
                // Delay times for layers 1 and 2 feed the terms for the second and third offset
                // limits respectively.
                float muteTimeL1 = (float) curveLow.delayTime(1);
                float muteTimeL2 = (float) curveLow.delayTime(2);

                // Compute the mute times at the offsetLimit2 for the shots and receivers
                curveHigh.thicknesses[0] = traceOffset2 - timeOffset;
                curveHigh.thicknesses[1] = timeOffset - timeLimit;
                float muteTimeH1 = (float) curveHigh.delayTime(1);
                float muteTimeH2 = (float) curveHigh.delayTime(2);

                // Compute the new mute time
                float newMuteTime1 = 1000f * muteTime / (float) offsetLimit1;
                // The base time is scaled by 1000 over each limit. For example, a base of 1500
                // gives 500 for limit 3000, 250 plus the layer 1 delays of both curves for 6000,
                // and 187.5 plus both layer 2 delays for 8000.
                float newMuteTime2 = 1000f * muteTime / (float) offsetLimit2 + muteTimeL1 + muteTimeH1;
                float newMuteTime3 = 1000f * muteTime / (float) offsetLimit3 + muteTimeL2 + muteTimeH2;
                // The smallest of the three candidate times is kept.
                float newMuteTime = Math.min(Math.min(newMuteTime1, newMuteTime2), newMuteTime3) ;

                // Store the new mute time
                header.putFloat(iMute, newMuteTime);
            }
        }
        catch (Exception ex)
        {
            // An exception stops the loop, and traces already updated keep their new mute times.
            ExceptionMonitor.add(ex);
        }
    }

    /*
    Execute the task
     */
    @Override
    public boolean execute(IProgressMonitor monitor)
    {
        try
        {
            // The value returned by this settings lookup is not kept.
            settings.string_get(stringTable3[8], stringTable3[0]);

            // Get a reference to the field file
            AppContext context = AppContext.getInstance();

            // Get a reference to the fieldfile shot table
            Table_Abstract table = context.shotTable();

            // Get the column id's
            int shotNumberCol = table.column_indexOfColumn(stringTable3[15]);
            int selectCol = table.column_indexOfColumn(stringTable3[2]);
            int gunXcol = table.column_indexOfColumn(stringTable3[10]);
            int gunYcol = table.column_indexOfColumn(stringTable3[9]);
            int labelCol = table.column_indexOfColumn(stringTable3[3]);
            // -9999 marks an optional column that is absent; the writes below test the index with
            // >= 0 and emit the slot 12 placeholder instead.
            int extraCol1 = -9999;
            int extraCol2 = -9999;

            // column_indexOfColumn is only called for optional columns that exist.
            if (table.column_exists(stringTable3[14]))
                extraCol1 = table.column_indexOfColumn(stringTable3[14]);
            if (table.column_exists(stringTable3[16]))
                extraCol2 = table.column_indexOfColumn(stringTable3[16]);

            // Create variables
            Ensemble ensemble;
            // The writer and the ensemble are each created once and reused for every row of the
            // shot table.
            BufferedWriter writer;

            double shotX, shotY;
            int shotNumber, shotState;
            boolean acceptable;

            // Construct the ensemble
            ensemble = new Ensemble();

            // Open the file for writing
            writer = new BufferedWriter(new FileWriter(outputPath));

            // Go through all the rows
            for (int r = 0; r < table.row_count(); ++r)
            {
                // Read the X and Y coordinates of the shot point
                shotX = table.getDouble(r, gunXcol);
                shotY = table.getDouble(r, gunYcol);

                // Determine if thze coordinates are within  the essential region
                acceptable = true;
                // A row counts as acceptable unless the filter is enabled, set and rejects the gun
                // X/Y position.
                if (this.useRegionFilter && this.regionFilter != null)
                    acceptable = this.regionFilter.contains(shotX, shotY);

                // Add this data to the file
                if (acceptable)
                {
                    // Skip the shots that are masked in the field file
                    shotState = table.getBool(r, selectCol) ? 1 : 0;
                    // Only rows whose select flag reads false (shotState 0) are exported; skipped
                    // rows still advance the progress.
                    if (shotState == 0)
                    {
                        // Read the shot number
                        shotNumber = table.getInt(r, shotNumberCol);

                        // Read the shot
                        ensemble.clearTraces(false);
                        // The shot is loaded right after the ensemble is cleared. applyTraceLimits
                        // must run after this load, because it reads and writes the loaded
                        // headers.
                        context.ensemble_Shot(ensemble, shotNumber, false);

                        // Apply the limits
                        if (this.applyLimits)
                            applyTraceLimits(ensemble);

                        // Write the shot information
                        writer.write(stringTable3[11]);

                        // Write the shot number
                        writer.write(Integer.toString(shotNumber) + " ");

                        // Write the shot coordinates
                        writer.write(table.getString(r, gunXcol) + " ");
                        // Coordinates are written as the table's string values rather than the
                        // doubles read above, so the file keeps the table's own formatting.
                        writer.write(table.getString(r, gunYcol) + " ");

                        // Write the label
                        writer.write(table.getString(r, labelCol) + " ");

                        // Write the optional columns
                        if (extraCol1 >= 0)
                            writer.write(table.getString(r, extraCol1) + " ");
                        else
                            writer.write(stringTable3[12]);

                        // Every field ends with a space, and a missing optional column writes the
                        // slot 12 string in its place, so each shot line keeps the same field
                        // order.
                        if (extraCol2 >= 0)
                            writer.write(table.getString(r, extraCol2) + " ");
                        else
                            writer.write(stringTable3[12]);

                        // New line for the next section
                        writer.newLine();

                        // Get the critical indexes
                        int iShotIndex = ensemble.dictionary().getEntryIndex(stringTable3[1], stringTable3[2]);
                        int iChannel = ensemble.dictionary().getEntryIndex(stringTable3[1], stringTable3[7]);
                        int iReceiverX = ensemble.dictionary().getEntryIndex(stringTable3[1], stringTable3[10]);
                        int iReceiverY = ensemble.dictionary().getEntryIndex(stringTable3[1], stringTable3[9]);
                        int iLabel = ensemble.dictionary().getEntryIndex(stringTable3[1], stringTable3[3]);
                        int iMute = ensemble.dictionary().getEntryIndex(stringTable3[0], stringTable3[4]);

                        // Go through all the traces in the ensemble
                        for (int l = 0; l < ensemble.traceCount(); ++l)
                        {
                            // Get the next trace
                            EnsembleTrace trace = ensemble.trace(l);

                            // Get the mute time
                            float muteTime = trace.header().getFloat(iMute);

                            // Get the receiver position
                            double receiverX = trace.header().getDouble(iReceiverX);
                            // Receiver X and Y are read as numbers only for the region test; the
                            // values written to the file come from getString below.
                            double receiverY = trace.header().getFloat(iReceiverY);

                            // Determine if thze coordinates are within  the essential region
                            acceptable = true;
                            // This is the same region test as for the shot, now applied to each
                            // receiver position.
                            if (this.useRegionFilter && this.regionFilter != null)
                                acceptable = this.regionFilter.contains(receiverX, receiverY);

                            // Write out receiver information if there is a valid mute entry
                            // only.
                            if ((acceptable) && (muteTime > 0))
                            {
                                // Write the receiver record
                                writer.write(stringTable3[13]);

                                // Write the channel number
                                writer.write(Integer.toString(trace.header().getInt(iChannel)) + " ");

                                // Write the coordinates
                                writer.write(trace.header().getString(iReceiverX) + " ");
                                writer.write(trace.header().getString(iReceiverY) + " ");

                                // Write the label
                                writer.write(trace.header().getString(iLabel) + " ");

                                // Write the mute time
                                writer.write(trace.header().getString(iMute) + " ");

                                // new line for the next one
                                writer.newLine();
                            }
                        }
                    }
                }

                // Update the progress and stop when requested
                monitor.setPercentDone(100.0 * r / table.row_count());
                // Setting r to 100000000 ends the loop after this row whenever the inherited
                // started flag is true. Progress is r over the row count, so row 5 of 20 reports
                // 25 percent and the last row of 20 reports 95.
                if (started)
                    r = 100000000;
            }

            // Close the file
            writer.close();

            // Done with the operation
            return true;
        }
        catch (Exception ex)
        {
            // The exception is logged, its message is kept in failureReason, failed is set and
            // false is returned; the success path returns true only after the writer is closed.
            ExceptionMonitor.add(ex);
            failureReason = ex.getMessage();
            failed = true;
            return false;
        }
    }

    /**
     * Does nothing for this task.
     */
    @Override
    protected void onReadComplete()
    {

    }

    /**
     * Slots are used as dictionary section and entry names, shot-table column names, record
     * prefixes and the placeholder for absent optional columns.
     */
    private static final String[] stringTable3;

    // Decode the string table
    static
    {
        String[] table = new String[18];
        int index = 0;
        String text = "";
        // State -1 stores the first result in slot 0; each case n then stores slot n+1 and moves
        // to state n+1. Case 16 stores slot 17 and breaks out, so all 18 slots are written in
        // order.
        int state = -1;
        while (true)
        {
            int current = state;
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; ++i)
            {
                int key;
                // Each character is XORed with one of five keys chosen by its position modulo 5,
                // and text is reset to a fresh literal before every pass.
                switch (i % 5)
                {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 97;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // intern makes each stored slot the pooled String instance for that value.
            text = new String(chars).intern();
            switch (current)
            {
                case 0:
                    table[index] = text;
                    index = 2;
                    state = 1;
                    text = "";
                    continue;
                case 1:
                    table[index] = text;
                    index = 3;
                    state = 2;
                    text = "";
                    continue;
                case 2:
                    table[index] = text;
                    index = 4;
                    state = 3;
                    text = "";
                    continue;
                case 3:
                    table[index] = text;
                    index = 5;
                    state = 4;
                    text = "";
                    continue;
                case 4:
                    table[index] = text;
                    index = 6;
                    state = 5;
                    text = "";
                    continue;
                case 5:
                    table[index] = text;
                    index = 7;
                    state = 6;
                    text = "";
                    continue;
                case 6:
                    table[index] = text;
                    index = 8;
                    state = 7;
                    text = "";
                    continue;
                case 7:
                    table[index] = text;
                    index = 9;
                    state = 8;
                    text = "";
                    continue;
                case 8:
                    table[index] = text;
                    index = 10;
                    state = 9;
                    text = "";
                    continue;
                case 9:
                    table[index] = text;
                    index = 11;
                    state = 10;
                    text = "";
                    continue;
                case 10:
                    table[index] = text;
                    index = 12;
                    state = 11;
                    text = "";
                    continue;
                case 11:
                    table[index] = text;
                    index = 13;
                    state = 12;
                    text = "";
                    continue;
                case 12:
                    table[index] = text;
                    index = 14;
                    state = 13;
                    text = "";
                    continue;
                case 13:
                    table[index] = text;
                    index = 15;
                    state = 14;
                    text = "";
                    continue;
                case 14:
                    table[index] = text;
                    index = 16;
                    state = 15;
                    text = "";
                    continue;
                case 15:
                    table[index] = text;
                    index = 17;
                    state = 16;
                    text = "";
                    continue;
                case 16:
                    table[index] = text;
                    break;
                default:
                    table[index] = text;
                    index = 1;
                    state = 0;
                    text = "";
                    continue;
            }
            break;
        }
        stringTable3 = table;
    }
}
