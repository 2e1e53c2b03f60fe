/*
 * Writes a space-separated text file of shots, receivers and the traces joining them. execute
 * first writes the shot table and then the receiver table through writeTable, which records each
 * written ID in shotIndex or receiverIndex. It then scans the trace table and writes one line for
 * each trace with a positive offset whose shot and receiver IDs were both recorded, so a window
 * filter on the tables also removes traces. computeOffsetLimits is a separate step that stores a
 * per-trace offset limit in an ensemble's headers using two RefractionDelayModel curves.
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

/*! \brief Exports shot and receiver locations and the traces between them, optionally filtered. */
public class ShotReceiverExporter extends WorkTask {
	
	public boolean filterOn = false;
	/**
	 * Rows are filtered only when window is non-null and filterOn is true.
	 */
	public RangeFilter window = null;
	public String outputPath;
		
	public boolean useDefaultRange = false; 

			// The next parameters are for the offset limit computation.
	public double offsetNear = 3000.0;
	public double offsetMid = 6000.0;
	/**
	 * computeOffsetLimits uses near, mid and far as curve velocities and divisors, and the two
	 * elevations to set layer thicknesses.
	 */
	public double offsetFar = 8000.0;
	public double datumElevation = 0.0;  
	public double minElevation = -600.0;

			// These are created as non-null objects to avoid possible null references,
			// and are set up when they are needed.
	protected RefractionDelayModel leftCurve = new RefractionDelayModel();
	/**
	 * Both curves get the same velocities, so only their per-trace thicknesses differ.
	 */
	protected RefractionDelayModel rightCurve = new RefractionDelayModel();
	
			// These are used to keep track of which shots and receivers have been written.
	HashMap_Integer shotIndex = new HashMap_Integer();
	/**
	 * Each map goes from an ID to its source row, but execute only tests whether an ID is present.
	 */
	HashMap_Integer receiverIndex = new HashMap_Integer();
	
			// Strings are kept XOR-encoded and decoded once when the class is loaded.
	private static final String[] STRINGS;
	
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		// Each entry is decoded once when the class loads, and STRINGS then supplies the column
		// names, line prefixes and task name used below.
		for (int n=0; n<encoded.length; ++n) STRINGS[n] = decode(encoded[n]);
	}
	
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int k=0; k<chars.length; ++k) {
			int key;
			// Each character is XORed with a key chosen from a five-value cycle by its position
			// modulo 5, so applying decode twice gives back the input.
			switch (k % 5) {
				case 0: key = 29; break;
				case 1: key = 32; break;
				case 2: key = 126; break;
				case 3: key = 9; break;
				default: key = 116; break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	protected void onParametersLoaded() {
	}

	
	public ShotReceiverExporter() {
		super();
		
		// With autoStart set, anyComponentReady returns true for any chain that holds this task.
		autoStart = true;
		name = STRINGS[10];
		writable = false;		// No modified data set will be created.
		chunkSize = 512;
	}
	

		// This method determines an offset limit for each trace of the ensemble, based
		// on the near offset, mid offset, far offset, datum elevation and minimum elevation.
		
	protected void computeOffsetLimits(Ensemble ensemble) {
		float receiverElevation;
		float leftMid, leftFar, rightMid, rightFar, newLimit;
		Column_Abstract header;
		int k, elevationIndex, leftIndex, rightIndex, newLimitIndex;
		
		try {
				// Construct the two curves from the near, mid and far offsets.
				// This is done only once, here and not for each trace.
			
			leftCurve.bottomLayer = 2;
			// The curves are refilled on every call, so a change to offsetNear, offsetMid or
			// offsetFar takes effect the next time this runs.
			leftCurve.velocities[0] = offsetNear;
			leftCurve.velocities[1] = offsetMid;
			leftCurve.velocities[2] = offsetFar;
			
			rightCurve.bottomLayer = 2;
			rightCurve.velocities[0] = offsetNear;
			rightCurve.velocities[1] = offsetMid;
			rightCurve.velocities[2] = offsetFar;
			
			ensemble.dictionary().getEntryIndex(STRINGS[19], STRINGS[1]);
			rightIndex = ensemble.dictionary().getEntryIndex(STRINGS[19], STRINGS[3]);
			ensemble.dictionary().getEntryIndex(STRINGS[20], STRINGS[1]);
			leftIndex = ensemble.dictionary().getEntryIndex(STRINGS[20], STRINGS[3]);
			
			// Dictionary indices are looked up once per ensemble rather than once per trace.
			newLimitIndex = ensemble.dictionary().getEntryIndex(STRINGS[17], STRINGS[16]);
			elevationIndex = ensemble.dictionary().getEntryIndex(STRINGS[17], STRINGS[18]);
			
			for (k=0; k<ensemble.traceCount(); ++k) {
				header = ensemble.trace(k).header();
				receiverElevation = (float) header.getDouble(elevationIndex);
				
				// Layer 0 is the side value minus datumElevation, and layer 1 is datumElevation
				// minus minElevation, which is 600 with the defaults.
				leftCurve.thicknesses[0] = header.getDouble(leftIndex) - datumElevation;
				leftCurve.thicknesses[1] = datumElevation - minElevation;
				leftMid = (float) leftCurve.delayTime(1);
				leftFar = (float) leftCurve.delayTime(2);
				
				rightCurve.thicknesses[0] = header.getDouble(rightIndex) - datumElevation;
				rightCurve.thicknesses[1] = datumElevation - minElevation;
				rightMid = (float) rightCurve.delayTime(1);
				rightFar = (float) rightCurve.delayTime(2);
				
				// The limit is the smallest of three terms. For example, with receiverElevation
				// 300 and the default offsets, these are 100, then 50 plus both mid delays, then
				// 37.5 plus both far delays.
				newLimit = Math.min(Math.min(1000.0f * receiverElevation / (float) offsetNear,
						1000.0f * receiverElevation / (float) offsetMid + leftMid + rightMid),
						1000.0f * receiverElevation / (float) offsetFar + leftFar + rightFar);
				// The result is written into each trace header in place.
				header.putFloat(newLimitIndex, newLimit);
			}
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
	}
	
	
	protected void writeTable(BufferedWriter writer, Table_Abstract table, String lineID,
			String idName, HashMap_Integer index)
	{
		int row, elevationCol, scalarCol, dayCol, timeCol;
		int elevationIndex, scalarIndex, idIndex, xIndex, yIndex;
		double y, x;
		boolean accept;
		
		try {
			// All column indices are resolved before the row loop, and the ID column comes from
			// idName.
			idIndex = table.column_indexOfColumn(idName);
			table.column_indexOfColumn(STRINGS[1]);
			xIndex = table.column_indexOfColumn(STRINGS[6]);
			yIndex = table.column_indexOfColumn(STRINGS[7]);
			elevationCol = table.column_indexOfColumn(STRINGS[3]);
			dayCol = table.column_indexOfColumn(STRINGS[9]);
			timeCol = table.column_indexOfColumn(STRINGS[2]);
			scalarCol = table.column_indexOfColumn(STRINGS[5]);
			
			// -9999 marks an optional column as absent, since the later checks only test for an
			// index of zero or more.
			elevationIndex = -9999;
			scalarIndex = -9999;
			
			if (table.column_exists(STRINGS[4]))
				elevationIndex = table.column_indexOfColumn(STRINGS[4]);
			
			if (table.column_exists(STRINGS[0]))
				scalarIndex = table.column_indexOfColumn(STRINGS[0]);
			
			for (row=0; row<table.row_count(); ++row) {
				int index_ = table.getInt(row, idIndex);
				int day = table.getInt(row, dayCol);
				int time = table.getInt(row, timeCol);
				int scalar = table.getInt(row, scalarCol);
				x = table.getDouble(row, xIndex);
				y = table.getDouble(row, yIndex);
				accept = true;
				
				if (window != null) {
					if (filterOn) accept = window.contains(x, y);
				}
				
				if (accept) {
					// If an ID appears twice among accepted rows, the later row replaces the
					// earlier one in the map.
					index.put(index_, row);
					// Each line holds the prefix, ID, day, time, scalar, x, y and elevation,
					// followed by the two optional columns or the STRINGS[8] filler when they are
					// absent.
					writer.write(lineID);
					writer.write(Integer.toString(index_)+" ");
					writer.write(Integer.toString(day) + " ");
					writer.write(Integer.toString(time) + " ");
					writer.write(Integer.toString(scalar) + " ");
					writer.write(table.getString(row, xIndex) + " ");
					writer.write(table.getString(row, yIndex) + " ");
					writer.write(table.getString(row, elevationCol)+" ");
					if (elevationIndex >= 0)
						writer.write(table.getString(row, elevationIndex) +" ");
					else writer.write(STRINGS[8]);
					if (scalarIndex >= 0)
						writer.write(table.getString(row, scalarIndex)+" ");
					else writer.write(STRINGS[8]);
					writer.newLine();
				}
			}
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
	}


	@Override
	public boolean execute(IProgressMonitor monitor) {
		double fPercentDone;
		int shotID, recordID;
		long j;
		float offset;

			// The shot and receiver tables are written first, then one record for
			// each trace with a positive offset whose shot and receiver were written.
			
		try {
			AppContext appContext = AppContext.getInstance();
			
			BufferedWriter writer = new BufferedWriter(new FileWriter(this.outputPath));
			
			// Both tables must be written before the trace scan, because the scan depends on the
			// filled ID maps.
			this.writeTable(writer, appContext.shotTable(), STRINGS[15], 
				STRINGS[13], shotIndex);
			
			this.writeTable(writer, appContext.receiverTable(), STRINGS[12],
				STRINGS[11], receiverIndex);
			
			ITraceTable table = appContext.getTraceTable();
			
			int shotCol = table.column_indexOfColumn(STRINGS[13]);
			int recordCol = table.column_indexOfColumn(STRINGS[11]);
			int offsetCol = table.column_indexOfColumn(STRINGS[16]);
			
			for (j=0; j<table.rowCount(); j=j+1) {
				shotID = table.getInt(j, shotCol);
				recordID = table.getInt(j, recordCol);
				offset = table.getFloat(j, offsetCol);
				
				// Traces with zero or negative offset are never written.
				if (offset > 0) { 
					if (shotIndex.containsKey(shotID) && receiverIndex.containsKey(recordID)) {
						writer.write(STRINGS[14]);
						writer.write(Integer.toString(shotID)+" ");
						writer.write(Integer.toString(recordID)+" ");
						writer.write(Float.toString(offset));
						writer.newLine();
					}
				}
				
				// Progress is reported every 20000 rows starting at row 0. For example, 50000 rows
				// report 0%, 40% and 80%.
				if (j%20000 == 0) {
					fPercentDone = (100.0 * j) / table.rowCount();
					monitor.setPercentDone(fPercentDone);
				}
			}
			
			// true is returned only after the writer has been closed.
			writer.close();
			
			return true;
			
		} catch (Exception e) { 
			ExceptionMonitor.add(e);
			// On any exception the message is kept in failureReason and failed is set before
			// returning false.
			failureReason = e.getMessage();
			failed = true;
			return false; 
		}		
	}
}
