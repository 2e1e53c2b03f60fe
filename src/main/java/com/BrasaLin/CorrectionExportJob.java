/*
 * Exports shot, receiver and trace records to one text file, and can compute a per-trace value
 * stored in trace headers. execute writes the shot table and then the receiver table through
 * writeTable, which records each written ID with its row in shotIndex or receiverIndex. The trace
 * pass then writes a record only for traces whose shot and receiver IDs are both in those maps, so
 * the tables must be written first. An optional RangeFilter drops table rows by x,y position,
 * which in turn drops their traces. correctTraces is separate: it fills two RefractionDelayModel
 * curves from the velocity fields and keeps the smallest of three time estimates per trace. The
 * work methods read ShotListExporter.abortFlag once at entry and stop early when it is set.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class CorrectionExportJob extends ProgressTask {

	/**
	 * Filtering applies only when useFilter is true and filter is non-null; either one alone
	 * leaves every row in.
	 */
	public boolean useFilter = false;
	public RangeFilter filter = null;
	public String outputPath;

	public boolean useCorrection = false;
	/**
	 * These three values serve as the layer velocities of both delay curves and as the divisors of
	 * the arrival time in correctTraces; a zero value gives an infinite or NaN estimate in float
	 * arithmetic.
	 */
	public double offsetNear = 3000;
	public double offsetMid = 6000;
	public double offsetFar = 8000;
	/**
	 * referenceOffset splits a trace offset into two layer thicknesses: offset minus
	 * referenceOffset, and referenceOffset minus minOffset, which is 600 with the defaults.
	 */
	public double referenceOffset = 0;
	public double minOffset = -600;

	/**
	 * Both curves are reused for every trace; correctTraces overwrites their thicknesses before
	 * each delayTime call, so each delay depends only on the current trace.
	 */
	protected RefractionDelayModel nearCurve = new RefractionDelayModel();
	protected RefractionDelayModel farCurve = new RefractionDelayModel();

    /**
     * Maps from shot or receiver ID to the table row it was written from; writeTable fills them
     * and execute tests membership before writing a trace record.
     */
    HashMap_Integer shotIndex = new HashMap_Integer();
    HashMap_Integer receiverIndex = new HashMap_Integer();

    /**
     * Sets the initial task state; when the shared abort flag is already set at construction, the
     * global AppContext.enabled switch is toggled.
     */
    public CorrectionExportJob() {
        boolean abort = ShotListExporter.abortFlag;
        this.cancelled = true;
        this.taskName = strings[16];
        this.paused = false;
        this.logLimit = 512;
        if (abort) {
            AppContext.enabled = !AppContext.enabled;
        }
    }

	/**
	 * Nothing runs after reading; the export work is done in execute.
	 */
	@Override
	protected void onReadComplete() { }

	//******************************************************************************
	//	correctTraces
	//******************************************************************************

	protected void correctTraces(Ensemble ensemble) {
        boolean abort = ShotListExporter.abortFlag;
        try {

            /*
             *	Set up the correction curves
             */

            nearCurve.bottomLayer = 2;
            // Both curves get the same three layer velocities; they differ only in which header
            // offset sets their first thickness.
            nearCurve.velocities[0] = offsetNear;
            nearCurve.velocities[1] = offsetMid;
            nearCurve.velocities[2] = offsetFar;

            farCurve.bottomLayer = 2;
            farCurve.velocities[0] = offsetNear;
            farCurve.velocities[1] = offsetMid;
            farCurve.velocities[2] = offsetFar;

            /*
             *	Get the index of the required header values.
             */

            ensemble.dictionary().getEntryIndex(strings[17], strings[0]);
            // Header positions are looked up once before the loop and reused for every trace in
            // the ensemble.
            int farOffsetIndex = ensemble.dictionary().getEntryIndex(strings[17], strings[2]);

            ensemble.dictionary().getEntryIndex(strings[20], strings[0]);
            int receiverOffsetIndex = ensemble.dictionary().getEntryIndex(strings[20], strings[2]);

            int serrIndex = ensemble.dictionary().getEntryIndex(strings[19], strings[11]);
            int arrivalTimeIndex = ensemble.dictionary().getEntryIndex(strings[19], strings[18]);

            /*
             *	Loop through the traces and correct them.
             */

            double sourceOffset, receiverOffset;
            float arrivalTime, sr1, sr2, rr1, rr2;
            Column_Abstract traceHeader;

            for (int traceIndex = 0; traceIndex < ensemble.traceCount(); traceIndex++) {
                traceHeader = ensemble.trace(traceIndex).header();
                arrivalTime = (float)traceHeader.getDouble(arrivalTimeIndex);

                /*
                 *	Compute the correction values from both curves
                 */

                receiverOffset = traceHeader.getDouble(receiverOffsetIndex);
                // Example: receiverOffset 100, referenceOffset 0 and minOffset -600 give
                // thicknesses 100 and 600.
                nearCurve.thicknesses[0] = receiverOffset - referenceOffset;
                nearCurve.thicknesses[1] = referenceOffset - minOffset;

                // The near curve is driven by the receiver offset and the far curve by the other
                // offset header; their first and second delays feed the second and third estimates
                // below.
                sr1 = (float)nearCurve.delayTime(1);
                sr2 = (float)nearCurve.delayTime(2);

                sourceOffset = traceHeader.getDouble(farOffsetIndex);
                farCurve.thicknesses[0] = sourceOffset - referenceOffset;
                farCurve.thicknesses[1] = referenceOffset - minOffset;

                rr1 = (float)farCurve.delayTime(1);
                rr2 = (float)farCurve.delayTime(2);

                // Each estimate scales the arrival time by 1000 over a velocity and adds that
                // layer's delays, and the smallest wins. Example: arrivalTime 3 with the defaults
                // gives sri1 = 1 and sri2 = 0.5 + sr1 + rr1, so sri2 wins whenever sr1 + rr1 is
                // below 0.5 and sri3 is not lower.
                float sri1 = 1000 * arrivalTime / (float)offsetNear;
                float sri2 = 1000 * arrivalTime / (float)offsetMid + sr1 + rr1;
                float sri3 = 1000 * arrivalTime / (float)offsetFar + sr2 + rr2;
                float sri = Math.min(sri1, Math.min(sri2, sri3));

                try {
                    // The result overwrites the header slot in place; a write failure is rethrown
                    // to the outer catch, which ends the whole ensemble.
                    traceHeader.putFloat(serrIndex, sri);
                } catch (Exception e) {
                    throw e;
                }
                if (abort) {
                    return;
                }
            }

        } catch (Exception e) {
            // Failures are reported to ExceptionMonitor instead of being thrown, so callers see no
            // error from this method.
            ExceptionMonitor.add(e);
        }
    }

    //******************************************************************************
	//	writeTable
	//******************************************************************************


	protected void writeTable(BufferedWriter fileWriter, Table_Abstract table, String lineKey, String idHeader, HashMap_Integer index) {
        boolean abort = ShotListExporter.abortFlag;
        try {
            // Column positions are resolved once per table; the shot and receiver tables each pass
            // their own ID column name.
            int idIndex = table.column_indexOfColumn(idHeader);
            table.column_indexOfColumn(strings[0]);
            int xIndex = table.column_indexOfColumn(strings[5]);
            int yIndex = table.column_indexOfColumn(strings[8]);
            int typeIndex = table.column_indexOfColumn(strings[2]);
            int pointIndex = table.column_indexOfColumn(strings[9]);
            int indexIndex = table.column_indexOfColumn(strings[7]);
            int elevationIndex = table.column_indexOfColumn(strings[3]);

            // -9999 marks an optional column as absent; the row writer tests for >= 0 and writes a
            // fixed placeholder instead.
            int pressureIndex = -9999;
            int pressIndex = -9999;
            if (table.column_exists(strings[1]) && !abort) {
                pressureIndex = table.column_indexOfColumn(strings[1]);
            }
            if (!abort && table.column_exists(strings[4])) {
                pressIndex = table.column_indexOfColumn(strings[4]);
            }

            double x, y;
            int id, point, inx, elev;
            boolean isInside = true;
            for (int row = 0; row < table.row_count(); row ++) {
                id = table.getInt(row, idIndex);
                point = table.getInt(row, pointIndex);
                inx = table.getInt(row, indexIndex);
                elev = table.getInt(row, elevationIndex);
                x = table.getDouble(row, xIndex);
                y = table.getDouble(row, yIndex);
                isInside = true;
                try {
                    if (abort) {
                        return;
                    }
                    if (!abort && filter != null && this.useFilter) {
                        isInside = filter.contains(x, y);
                    }
                    if (!abort && isInside) {
                        // The ID is recorded only for rows that are written, so a filtered-out
                        // shot or receiver also suppresses every trace that refers to it.
                        index.put(id, row);
                        // Each record is the line key followed by space-separated fields: id,
                        // point, index, elevation, x, y, type, then the two optional columns or
                        // their placeholders.
                        fileWriter.write(lineKey);
                        fileWriter.write(Integer.toString(id) + " ");
                        fileWriter.write(Integer.toString(point) + " ");
                        fileWriter.write(Integer.toString(inx) + " ");
                        fileWriter.write(Integer.toString(elev) + " ");
                        // x and y are written from their string form; the doubles read above are
                        // used only for the filter test.
                        fileWriter.write(table.getString(row, xIndex) + " ");
                        fileWriter.write(table.getString(row, yIndex) + " ");
                        fileWriter.write(table.getString(row, typeIndex) + " ");
                        if (!abort && pressureIndex >= 0) {
                            fileWriter.write(table.getString(row, pressureIndex) + " ");
                        } else {
                            fileWriter.write(strings[6]);
                        }
                        if (!abort && pressIndex >= 0) {
                            fileWriter.write(table.getString(row, pressIndex) + " ");
                        } else {
                            fileWriter.write(strings[6]);
                        }
                        fileWriter.newLine();
                    }
                } catch (Exception e) {
                    // Rethrowing sends a write failure to the outer catch, which stops this table;
                    // IDs already added to the map stay there.
                    throw e;
                }
                if (abort) {
                    return;
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
	public boolean execute(IProgressMonitor monitor) {
        boolean abort = ShotListExporter.abortFlag;
        try {

            AppContext context = AppContext.getInstance();
            // One writer serves the shot table, the receiver table and the trace records, in that
            // order.
            BufferedWriter fileWriter = new BufferedWriter(new FileWriter(this.outputPath));
            writeTable(fileWriter, context.shotTable(), strings[12], strings[10], shotIndex);
            writeTable(fileWriter, context.receiverTable(), strings[13], strings[15], receiverIndex);

            //	Write the trace records.

            ITraceTable traceTable = context.getTraceData().traceTable();
            // These locals shadow the shotIndex and receiverIndex fields, so the loop reaches the
            // ID maps through this.
            int shotIndex = traceTable.column_indexOfColumn(strings[10]);
            int receiverIndex = traceTable.column_indexOfColumn(strings[15]);
            int offsetIndex = traceTable.column_indexOfColumn(strings[11]);

            int shotId, receiverId;
            float offset;
            long position = 0;
            while (position < traceTable.rowCount()) {
                shotId = traceTable.getInt(position, shotIndex);
                receiverId = traceTable.getInt(position, receiverIndex);
				offset = traceTable.getFloat(position, offsetIndex);
				if (abort) {
                    return offset != 0;
                }
				// Only positive offsets produce a record; zero or negative ones are skipped but
				// still count toward progress.
				if (offset > 0) {
                    try {
                        if (!abort && this.shotIndex.containsKey(shotId)) {
                            if (!abort && this.receiverIndex.containsKey(receiverId)) {
                                fileWriter.write(strings[14]);
                                fileWriter.write(Integer.toString(shotId) + " ");
                                fileWriter.write(Integer.toString(receiverId) + " ");
                                fileWriter.write(Float.toString(offset));
                                fileWriter.newLine();
                            }
                        }
                    } catch (Exception e) {
                        throw e;
                    }
                }
                try {
                    // Progress is reported every 20000 rows, for example position 40000 of 160000
                    // gives 25.0 percent.
                    if ((position % 20000) == 0) {
                        monitor.setPercentDone(100.0 * (double)position / (double)traceTable.rowCount());
                    }
                } catch (Exception e) {
                    throw e;
                }
                ++ position;
                if (abort) {
                    break;
                }
            }
            fileWriter.close();
            return true;
        } catch (Exception e) {
            // On any failure the message and failed flag are set for the caller and false is
            // returned.
            ExceptionMonitor.add(e);
            this.failureReason = e.getMessage();
            this.failed = true;

            return false;
        }
    }
    private static final String[] strings;

    static {
        // Each entry is XOR-decoded with a repeating five-value key.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key cycles with period five over character positions and restarts at
                // position 0 for each entry.
                switch (pos % 5) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 67;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal decoded entries share one instance; code above refers to them
            // only by fixed position in this table.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
