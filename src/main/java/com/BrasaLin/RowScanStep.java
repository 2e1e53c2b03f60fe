/*
 * Runs a calibration pass that compares each calibration row with predicted shot and receiver
 * statics. It blanks misfit values in the trace table and bins the accepted misfits into
 * per-record histograms. accepts first points the shared shot and receiver models at the line
 * grids and settings, clears the match records and flags those matching prefix, inverted and
 * threshold. It then scans every calibration row and saves and refreshes at the end. Any exception
 * stops the pass and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class RowScanStep extends AnalysisTask {
	public RowScanStep() {
		visible = true;
		name = strings[2];
		required = true;
		maxLength = 512;
		editable = false;
	}

	/**
	 * A flagged record's value is rejected above this misfit, and accepts raises it to at least 10
	 * before scanning.
	 */
	public float maxError = 10000.0f;

	@Override
	public boolean accepts(ItemContext ic) {
		try {
			final ProjectSession m = ProjectSession.current();
			final ITraceTable tt = m.traceData().traceTable();
			final ITraceTable src = CalibrationContext.calibrationTable;
			CalibrationContext.shot.setGrid(CalibrationContext.lines.velocityGrid());
			CalibrationContext.shot.applySettings(CalibrationContext.lines.getSettings());
			CalibrationContext.receiver.setGrid(CalibrationContext.lines.baseGrid());
			final MatchRecordSet sink = m.getMatchRecordSet();
			sink.records.clear();

			// a cell is selected when its name, adjustment mode and index all match the settings
			for (String light : tt.columns(strings[0])) {
				int colIndex = tt.column_indexOfColumn(light);
				// Terms run from 1 to maxIndex inclusive, and each term is fetched under both
				// values of the last flag, so both records get their active state set.
				for (int term = 1; term <= CalibrationContext.maxIndex; term++) {
					MatchRecord cu = sink.getRecord(light, colIndex, term, true);
					cu.active = cu.label.equalsIgnoreCase(prefix) && cu.recompute == inverted && cu.number == threshold;
					cu = sink.getRecord(light, colIndex, term, false);
					cu.active = cu.label.equalsIgnoreCase(prefix) && cu.recompute == inverted && cu.number == threshold;
				}
			}

			maxError = Math.max(maxError, 10);

			for (long rowIndex = 0; rowIndex < src.rowCount(); rowIndex++) {
				final int index = src.getInt(rowIndex, CalibrationContext.rowColumn);
				final int top = src.getInt(rowIndex, CalibrationContext.groupColumn);
				final float ampEast = src.getFloat(rowIndex, CalibrationContext.shotTimeColumn);
				final float ampWest = src.getFloat(rowIndex, CalibrationContext.recTimeColumn);
				final int shotIndex = src.getInt(rowIndex, CalibrationContext.shotIndexColumn);
				final int groupIndex = src.getInt(rowIndex, CalibrationContext.recIndexColumn);

				for (MatchRecord cu : sink.records) {
					if (cu.number == index) {
						if (top == 0) {
							final float lastFBAmp = src.getFloat(rowIndex, CalibrationContext.hyperbolaColumn);
							// The time is scaled by 1000 and divided by the mean shot and receiver
							// velocity, so ampEast 50 with velocities 2000 and 3000 gives 50000 /
							// 2500 = 20.
							final float expectedAmpEast = ampEast * 1000 / (0.5f * (CalibrationContext.shot.getVelocity(index, shotIndex)
									+ CalibrationContext.receiver.getVelocity(index, groupIndex)));
							float predictedAmpEast = CalibrationContext.shot.getStatic(index, shotIndex);
							if (cu.recompute) {
								predictedAmpEast = CalibrationContext.shot.computeStatic(index, shotIndex, ampWest, true, false);
							}
							// Negative statics are clamped to zero before they enter the misfit.
							predictedAmpEast = Math.max(predictedAmpEast, 0);

							float predictedAmpWest = CalibrationContext.receiver.getStatic(index, groupIndex);
							if (cu.recompute) {
								predictedAmpWest = CalibrationContext.receiver.computeStatic(index, groupIndex, ampWest, true, false);
							}
							predictedAmpWest = Math.max(predictedAmpWest, 0);

							final float expectedAmpWest = lastFBAmp +
									CalibrationContext.shot.baseShift[shotIndex][index] +
									CalibrationContext.shot.extraShift[shotIndex][index] +
									CalibrationContext.receiver.extraShift[groupIndex][index];
							// The misfit is how far the measured total minus both statics lands
							// from the velocity-derived value.
							final float error = Math.abs((expectedAmpWest - predictedAmpWest - predictedAmpEast)
									- expectedAmpEast);

							// too small a total, or too large a misfit on a selected cell, blanks the value
							boolean rejected = expectedAmpWest < 0.01f || (cu.active && error > maxError);
							if (rejected) {
								int column = src.getInt(rowIndex, CalibrationContext.traceRowColumn);
								// A rejected row writes -9999 into the record's target column, at
								// the trace row named by the calibration table.
								tt.putFloat(column, cu.targetColumn, -9999);
							}
							else {
								int intError = (int)error;
								// Truncation comes before clamping, so an error of 7.9 lands in
								// bin 7, and with 100 bins any error of 99 or more lands in bin
								// 99.
								intError = Math.min(intError, cu.histogram.length - 1);
								cu.histogram[intError]++;
							}

						}

					}
				}

				// Status and progress update on row 0 and then on every 50000th row.
				if (rowIndex % 50000 == 0) {
					ic.setStatus(String.format(strings[1], rowIndex, tt.rowCount()));
					ic.setProgress(100.0 * rowIndex / tt.rowCount());
				}

			}

			tt.saveCurrentSection();
			m.refresh();

			return true;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// On failure the exception message becomes the description and the task is left
			// enabled.
			description = ex.getMessage();
			enabled = true;
			return false;
		}
	}

	/**
	 * These are the selection filters read by accepts, and the prefix match ignores case.
	 */
	public String prefix = "";
	public boolean inverted = false;
	public int threshold = -9999;

	private static final String[] strings;
	static {
		// XOR-decodes the embedded string table
		String[] strs = { "", "", "" };
		for (int k = 0; k < strs.length; k++) {
			final char[] chars = strs[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 100;
						break;
					case 1:
						key = 122;
						break;
					case 2:
						key = 10;
						break;
					case 3:
						key = 18;
						break;
					default:
						key = 4;
						break;
				}
				chars[i] ^= key;
			}
			strs[k] = new String(chars).intern();
		}
		strings = strs;
	}
}
