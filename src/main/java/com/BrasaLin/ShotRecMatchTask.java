/*
 * Flags calibration rows whose time misfit is too large, or which break a location tolerance
 * filter, and builds an error histogram from the rest. run first marks which match records are
 * active by comparing each record's label, recompute flag and number with searchText, invertMatch
 * and missingValue. It then walks the calibration table and rebuilds the predicted time from shot
 * and receiver statics and velocities. Each evaluated row either gets -9999 written into the trace
 * table or adds its error to the record's histogram. The public fields must be set before run.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ShotRecMatchTask extends WorkerTask {
	public String searchText = "";
	public boolean invertMatch = false;
	public int missingValue = -9999;
	/**
	 * Misfit limit in the units of error; run raises it to at least 10 by overwriting this field,
	 * so a value of 5 becomes 10 for this and later runs.
	 */
	public float threshold = 10000.0f;
	public boolean reverseOrder = false;
	public boolean shotFilterOn = false;
	public boolean recFilterOn = false;
	/**
	 * When true, an active filter rejects rows inside the tolerance; when false, it rejects rows
	 * outside it.
	 */
	public boolean enforceTolerance = true;
	/**
	 * Must be set before run whenever reverseOrder, shotFilterOn or recFilterOn is on, since run
	 * calls contains on it for matched rows.
	 */
	public RangeFilter tolerance;

	/**
	 * Resolved once when the instance is built, so a task keeps the tables that were current at
	 * that moment.
	 */
	protected Table_Abstract shotTable = AppContext.instance().getShotTable();
	protected Table_Abstract recTable = AppContext.instance().getRecTable();
	protected HashMap_Integer shotMap;
	protected HashMap_Integer recMap;
	private static final String[] STRINGS = new String[5];

	static {
		STRINGS[0] = decode("");
		STRINGS[1] = decode("");
		STRINGS[2] = decode("");
		STRINGS[3] = decode("");
		STRINGS[4] = decode("");
	}

	// Reverses the rotating XOR applied to the stored constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 16;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	
	public ShotRecMatchTask() {
		super();
		cancelable = true;
		name = STRINGS[4];
		paused = true;
		priority = 512;
		enabled = false;

		// A failure to build either ID map is only logged and leaves that map null; run does not
		// read these maps.
		try {
			shotMap = shotTable.createMapID();
			recMap = recTable.createMapID();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public boolean run(IProgressMonitor monitor) {
		try {
			AppContext context = AppContext.instance();
			ITraceTable ttable = context.traceData().traceTable();
			ITraceTable mtable = CalibrationContext.calibrationTable;
			GridData settings = CalibrationContext.lines.velocityGrid();
			CalibrationContext.shot.setGrid(settings);
			CalibrationContext.shot.applySettings(CalibrationContext.lines.getSettings());
			CalibrationContext.receiver.setGrid(CalibrationContext.lines.baseGrid());
			MatchRecordSet resolver = ProjectSession.current().getMatchRecordSet();
			// The record set is shared session state, so clearing it discards the records of any
			// earlier run before they are fetched again below.
			resolver.records.clear();
			
			// For each matching trace column and each index from 1 to maxIndex inclusive, the
			// records fetched with true and with false are marked active only when all three
			// criteria hold. A record whose number differs from missingValue is therefore always
			// inactive.
			for (String name: ttable.columns(STRINGS[1])) {
				int findex = ttable.column_indexOfColumn(name);
				for (int index=1; index<=CalibrationContext.maxIndex; ++index) {
					MatchRecord pair = resolver.getRecord(name, findex, index, true);
					boolean isTarget_shot = pair.label.equalsIgnoreCase(searchText) && pair.recompute == invertMatch
							&& pair.number == missingValue;
					pair.active = isTarget_shot;
					pair = resolver.getRecord(name, findex, index, false);
					boolean isTarget_rec = pair.label.equalsIgnoreCase(searchText) && pair.recompute == invertMatch
							&& pair.number == missingValue;
					pair.active = isTarget_rec;
				}
			}
			threshold = Math.max(threshold, 10.0f);
			// Computed once, so the per-row filter checks are skipped entirely when no filter flag
			// is set.
			boolean anyFilter = reverseOrder || shotFilterOn || recFilterOn;
			int shotFirstCol = shotTable.column_indexOfColumn(STRINGS[0]);
			int shotSecondCol = shotTable.column_indexOfColumn(STRINGS[3]);
			int recFirstCol = recTable.column_indexOfColumn(STRINGS[0]);
			int recSecondCol = recTable.column_indexOfColumn(STRINGS[3]);
			for (long row=0; row<mtable.rowCount(); ++row) {
				int shotKey = mtable.getInt(row, CalibrationContext.rowColumn);
				int recKey = mtable.getInt(row, CalibrationContext.groupColumn);
				float shotRange = mtable.getFloat(row, CalibrationContext.shotTimeColumn);
				float recRange = mtable.getFloat(row, CalibrationContext.recTimeColumn);
				int shotRow = mtable.getInt(row, CalibrationContext.shotIndexColumn);
				int recRow = mtable.getInt(row, CalibrationContext.recIndexColumn);
				// Every record is scanned for every row. Only rows whose group key is 0 are
				// evaluated, and only against records whose number equals the row's shot key.
				for (MatchRecord pair: resolver.records) {
					if (shotKey == pair.number && recKey == 0) {
						float selectedOffset = mtable.getFloat(row, CalibrationContext.hyperbolaColumn);
						// Range over mean velocity, scaled by 1000: a range of 2 with velocities
						// 1800 and 2200 averages to 2000 and gives 1000*2/2000 = 1.0.
						float selectedMidpoint = 1000.0f * shotRange / (0.5f * (CalibrationContext.shot.getVelocity(shotKey, shotRow) + CalibrationContext.receiver.getVelocity(shotKey, recRow)));
						float shotLimit = CalibrationContext.shot.getStatic(shotKey, shotRow);
						if (pair.recompute) {
							float sLim = CalibrationContext.shot.computeStatic(shotKey, shotRow, recRange, true, false);
							shotLimit = sLim;
						}
						// Negative statics are clamped to zero, whether they were read or
						// recomputed.
						shotLimit = Math.max(shotLimit, 0.0f);
						float recLimit = CalibrationContext.receiver.getStatic(shotKey, recRow);
						if (pair.recompute) {
							float sLim = CalibrationContext.receiver.computeStatic(shotKey, recRow, recRange, true, false);
							recLimit = sLim;
						}
						recLimit = Math.max(recLimit, 0.0f);
						float measured = selectedOffset + CalibrationContext.shot.baseShift[shotRow][shotKey] + CalibrationContext.shot.extraShift[shotRow][shotKey] + CalibrationContext.receiver.extraShift[recRow][shotKey];
						// Absolute gap between the shifted measured time and the predicted time:
						// measured 120, receiver static 15, shot static 10 and midpoint 90 give
						// |120-15-10-90| = 5.
						float error = Math.abs(measured - recLimit - shotLimit - selectedMidpoint);
						// Only active records can be rejected by the threshold; inactive ones
						// still face the filter test and the measured test.
						boolean baseCond = pair.active && (error > threshold);
						boolean tCondition = false;
						if (anyFilter) {
							if (enforceTolerance) {
								// Entries inside the tolerance of an active filter are rejected
								if (reverseOrder) {
									double X = shotTable.getDouble(shotRow, shotFirstCol);
									double Y = shotTable.getDouble(shotRow, shotSecondCol);
									if (tolerance.contains(X, Y)) {
										tCondition = true;
									}
								}
								if (shotFilterOn) {
									double X = recTable.getDouble(recRow, recFirstCol);
									double Y = recTable.getDouble(recRow, recSecondCol);
									if (tolerance.contains(X, Y)) {
										tCondition = true;
									}
								}
								if (recFilterOn) {
									double X = mtable.getFloat(row, CalibrationContext.xColumn);
									double Y = mtable.getFloat(row, CalibrationContext.yColumn);
									if (tolerance.contains(X, Y)) {
										tCondition = true;
									}
								}
							} else {
								// Entries outside the tolerance of an active filter are rejected
								if (reverseOrder) {
									double X = shotTable.getDouble(shotRow, shotFirstCol);
									double Y = shotTable.getDouble(shotRow, shotSecondCol);
									if (!tolerance.contains(X, Y)) {
										tCondition = true;
									}
								}
								if (shotFilterOn) {
									double X = recTable.getDouble(recRow, recFirstCol);
									double Y = recTable.getDouble(recRow, recSecondCol);
									if (!tolerance.contains(X, Y)) {
										tCondition = true;
									}
								}
								if (recFilterOn) {
									double X = mtable.getFloat(row, CalibrationContext.xColumn);
									double Y = mtable.getFloat(row, CalibrationContext.yColumn);
									if (!tolerance.contains(X, Y)) {
										tCondition = true;
									}
								}
							}
						}
						// A measured value below 0.01 rejects the row whatever the record's state.
						boolean condition = measured < 0.01f || baseCond || tCondition;
						if (condition) {
							int line = mtable.getInt(row, CalibrationContext.traceRowColumn);
							// The rejected sample is overwritten with -9999 in the record's target
							// column, at the trace row stored in traceRowColumn.
							ttable.putFloat(line, pair.targetColumn, -9999.0f);
						} else {
							// The cast truncates, and error is never negative, so the bin index is
							// at least 0. An error of 3.7 lands in bin 3, and an error of 250 with
							// 100 bins is clamped into bin 99.
							int offsetInt = (int)error;
							int indexForHistogram = Math.min(offsetInt, pair.histogram.length-1);
							pair.histogram[indexForHistogram]++;
						}
					}
				}
				// Progress is reported at row 0 and at every 50000th row after it.
				if (row % 50000 == 0) {
					monitor.setMessage_Level2(String.format(STRINGS[2], row, ttable.rowCount()));
					monitor.setPercentDone(100.0 * row / ttable.rowCount());
				}
			}
			// The trace table is saved and the session refreshed only after every calibration row
			// has been processed.
			ttable.saveCurrentSection();
			ProjectSession.current().update();
		} catch (Exception e) {
			// Any exception ends the run: it is logged, its message is kept as failureReason, and
			// the task is marked failed before returning false.
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
		return true;
	}
}
