/*
 * Builds a table of trace points by matching each trace's shot and receiver ids against two
 * position grids, then computing a midpoint, an offset distance, an azimuth and a bin for each
 * trace, and writing accepted rows to a disk-backed TraceTable. buildTraceTable drives this: it
 * reads the layer count, calls initTracer to build the grids and bin geometry, defines the
 * columns, then streams rows out in batches. The public column-index fields and the per-bin
 * distance arrays are shared state that buildTraceTable fills and callers can read afterwards.
 * shiftGrids and prepareGrids work on the grids initTracer creates, so one of those must run
 * first. traceRays stands apart: it builds its own geometry and overwrites the depth arrays passed
 * to it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.Serializable;

public class RayTraceBuilder implements Serializable {
	public IProgressMonitor progressMonitor;
	public PositionGrid shotGrid;
	public PositionGrid receiverGrid;

	public int layerCount;
	/**
	 * Indexed by the bin index from the ray geometry; buildTraceTable updates only entries 1 to
	 * length-1, so entry 0 keeps its reset value.
	 */
	public double[] maxDistances = new double[20];
	public double[] minDistances = new double[20];

	public BinGeometry tracer;
	public String outputDir;
	public TraceTable outputTable;

	public int bounceColumn;
	public int binColumn;
	public int spareColumn;
	public int midXColumn, midYColumn;
	public int distanceColumn;
	public int angleColumn;
	public int shotIdColumn, receiverIdColumn;
	/**
	 * Indexed by layer number starting at 1, so slot 0 is left at the -9999 reset value.
	 */
	public int[] layerColumns = new int[10];
	public int rowColumn;
	public int valueColumn;

	/**
	 * Both grids are sized with layerCount, so it must be set before this runs. Any failure is
	 * logged and rethrown, which makes buildTraceTable stop before it defines any columns.
	 */
	protected void initTracer() throws Exception {
		try {
			AppContext appContext = AppContext.getInstance();
			shotGrid = new PositionGrid(appContext.shotTable(), appContext.shotParameters(), layerCount);
			receiverGrid = new PositionGrid(appContext.receiverTable(), appContext.receiverParameters(), layerCount);

			if (appContext.units_feet()) {
				receiverGrid.distanceLimit = 10000.0;
				shotGrid.distanceLimit = 10000.0;
			} else {
				receiverGrid.distanceLimit = 1600.0;
				shotGrid.distanceLimit = 1600.0;
			}

			AppContext.getInstance();
			// Works on a clone of the application's grid conversion and gives it square bins of
			// the delay-statics bin size, set before the range finder is prepared.
			Grid3D_Conversion newGrid = appContext.gridConversion().clone();
			double binSize = AppContext.delayStatics().binSize();
			newGrid.setBinSize(binSize, binSize);
			newGrid.prepareRangeFinder();
			CurveFactory.register(newGrid);
			tracer = new BinGeometry(newGrid);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Each layer's shot-minus-receiver delay difference is halved and applied in opposite
	 * directions. For example, shot delay 12 and receiver delay 8 give 2, so the shot layer shifts
	 * by -2 and the receiver layer by +2. The value is printed even when applyOption is false, and
	 * errors are logged but not rethrown.
	 */
	public void shiftGrids(boolean applyOption) {
		try {
			// Split the delay difference of each layer between the shot and
			// receiver grids.
			for (int ii = 1; ii <= layerCount; ++ii) {
				double delayShiftTime = (shotGrid.layerDelay(ii) - receiverGrid.layerDelay(ii)) / 2.0;
				System.out.println(_s[0] + delayShiftTime);
				if (applyOption) {
					shotGrid.shiftLayer(ii, -delayShiftTime);
					receiverGrid.shiftLayer(ii, delayShiftTime);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * The shot grid is refreshed only when forceUpdate is false, while the receiver grid is always
	 * refreshed. The update and moveout requests from the delay statics are copied onto both grids
	 * before statics are applied.
	 */
	public void prepareGrids(boolean forceUpdate) throws Exception {
		try {
			AppContext appContext = AppContext.getInstance();
			DelayTimeStatics delayStatics = AppContext.delayStatics();

			if (!forceUpdate) {
				shotGrid.refresh(forceUpdate);
			}
			receiverGrid.refresh(forceUpdate);

			if (delayStatics.isUpdateRequested()) {
				shotGrid.updateRequested = true;
				receiverGrid.updateRequested = true;
			}
			if (delayStatics.isMoveoutRequested()) {
				shotGrid.moveoutRequested = true;
				receiverGrid.moveoutRequested = true;
			}

			if (forceUpdate) {
				CurveFactory curveFactory = new CurveFactory();
				// One curve per layer, built from the receiver and shot positions together.
				for (int ii = 1; ii <= layerCount; ++ii) {
					curveFactory.addCurve(receiverGrid.positions, shotGrid.positions, Pecos.getConvWave_DT(ii));
				}
			}

			shotGrid.applyStatics(delayStatics.parameters, forceUpdate);
			receiverGrid.applyStatics(delayStatics.parameters, forceUpdate);
			appContext.refreshState();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * The geometry cell size is one tenth of vgridSize in all three axes, so 50 gives 5. The y and
	 * depth arrays must be at least as long as their x arrays, because they are read at the same
	 * indices.
	 */
	public void traceRays(double vgridSize, double[] shotx, double[] shoty, double[] shotDepths, double[] rcvx,
			double[] rcvy, double[] rcvDepths) throws Exception {
		try {
			BinGeometry rayTracer = AppContext.getInstance().createBinGeometry(vgridSize * 0.1, vgridSize * 0.1,
					vgridSize * 0.1);
			rayTracer.reset();
			rayTracer.clear();

			if (shotx != null || rcvx != null) {

				// Don't feed in invalid data
				if (shotx != null) {
					for (int ii = 0; ii < shotx.length; ++ii) {
						rayTracer.addPoint(shotx[ii], shoty[ii], (float) shotDepths[ii], 0);
					}
				}
				if (rcvx != null) {
					for (int ii = 0; ii < rcvx.length; ++ii) {
						rayTracer.addPoint(rcvx[ii], rcvy[ii], (float) rcvDepths[ii], 0);
					}
				}

				// Smoothing runs only when at least one point set was supplied.
				rayTracer.smooth(10);
			}

			// Save the bin values for the requested rays
			if (shotx != null) {
				for (int rayIndex = 0; rayIndex < shotx.length; rayIndex++) {
					shotDepths[rayIndex] = rayTracer.valueAt(shotx[rayIndex], shoty[rayIndex]);
				}
			}
			if (rcvx != null) {
				for (int rayIndex = 0; rayIndex < rcvx.length; rayIndex++) {
					rcvDepths[rayIndex] = rayTracer.valueAt(rcvx[rayIndex], rcvy[rayIndex]);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Any exception is logged and not rethrown, so the caller cannot tell a partial build from a
	 * full one. Column indices and distance ranges stay as far as the run reached.
	 */
	public void buildTraceTable(String outDir, boolean persistNegativeDelayTimes) {
		try {
			this.outputDir = outDir;
			progressMonitor.setPercentDone(0.0);
			progressMonitor.setDescription(_s[1]);

			AppContext appContext = AppContext.getInstance();
			appContext.refreshState();

			DelayTimeStatics delayStatics = AppContext.delayStatics();
			delayStatics.isUpdateRequested();
			delayStatics.isMoveoutRequested();

			this.layerCount = delayStatics.layerModel().layerCount();

			initTracer();

			// Reset the per-bin distance ranges
			for (int ii = 0; ii < minDistances.length; ++ii) {
				minDistances[ii] = Double.MAX_VALUE;
				maxDistances[ii] = Double.MIN_VALUE;
			}

			// Reset the layer column indices to -9999
			for (int ii = 0; ii < layerColumns.length; ++ii) {
				layerColumns[ii] = -9999;
			}

			ITraceTable traceTable = appContext.traceSource().traceTable();

			// An in-memory buffer that holds rows until they are flushed to outputTable. The
			// indices returned here are valid only for this buffer.
			Table_Abstract buildTable = new Table_Memory();

			bounceColumn = buildTable.column_append(_s[16], DataType.Int);
			binColumn = buildTable.column_append(_s[7], DataType.Int);
			spareColumn = buildTable.column_append(_s[13], DataType.Int);
			midXColumn = buildTable.column_append(_s[5], DataType.Int);
			midYColumn = buildTable.column_append(_s[2], DataType.Int);
			shotIdColumn = buildTable.column_append(_s[15], DataType.Int);
			receiverIdColumn = buildTable.column_append(_s[10], DataType.Int);
			rowColumn = buildTable.column_append(_s[6], DataType.Int);

			valueColumn = buildTable.column_append(_s[4], DataType.Float);

			// Layer columns are named with a shared prefix plus the layer number, so layer 3 gets
			// the prefix followed by "3".
			for (int layerIndex = 1; layerIndex <= layerCount; ++layerIndex) {
				String layerName = _s[9] + Integer.toString(layerIndex);
				layerColumns[layerIndex] = buildTable.column_append(layerName, DataType.Float);
			}
			distanceColumn = buildTable.column_append(_s[14], DataType.Float);
			angleColumn = buildTable.column_append(_s[8], DataType.Float);

			String tablePath = Tools_FileSystem.confirmSubDirectoryExists(this.outputDir, _s[12]);
			outputTable = new TraceTable(tablePath, _s[12], buildTable, 4);

			RayGeometry binGeom = appContext.geometryModel().rayGeometry();

			// Optional source columns get -9999 when they are missing, so the later checks of >= 0
			// skip them.
			boolean hasDelayTimesColumn = traceTable.column_exists(_s[16]);
			int indxDelayTime = hasDelayTimesColumn ? traceTable.column_indexOfColumn(_s[16]) : -9999;

			boolean hasFoldColumn = traceTable.column_exists(_s[4]);
			int indxFold = hasFoldColumn ? traceTable.column_indexOfColumn(_s[4]) : -9999;

			int indxShotId = traceTable.column_indexOfColumn(_s[3]);
			int indxReceiverId = traceTable.column_indexOfColumn(_s[11]);

			// Process each trace point
			int rowErrors = 0;

			for (int rowIndex = 0; rowIndex < traceTable.rowCount(); rowIndex++) {
				int shotId = traceTable.getInt(rowIndex, indxShotId);
				int rcvrId = traceTable.getInt(rowIndex, indxReceiverId);

				// A trace whose shot or receiver id is missing from either grid is counted in
				// rowErrors and skipped.
				boolean foundTrace = shotGrid.idToIndex.containsKey(shotId)
						&& receiverGrid.idToIndex.containsKey(rcvrId);

				if (!foundTrace) {
					rowErrors++;
				}
				if (!foundTrace) {
					continue;
				}

				int shotIndex = shotGrid.idToIndex.get(shotId);
				int rcvIndex = receiverGrid.idToIndex.get(rcvrId);

				boolean shotInactive = !shotGrid.active[shotIndex];
				boolean receiverInactive = !receiverGrid.active[rcvIndex];
				boolean usedInDelaysSolution = indxDelayTime >= 0 && traceTable.getInt(rowIndex, indxDelayTime) != 0;

				// Count the reasons this trace is flagged
				int flagCount = 0;
				if (shotInactive) {
					flagCount++;
				}
				if (receiverInactive) {
					flagCount++;
				}
				if (usedInDelaysSolution) {
					flagCount++;
				}

				double recX = receiverGrid.x[rcvIndex];
				double recY = receiverGrid.y[rcvIndex];
				double shotX = shotGrid.x[shotIndex];
				double shotY = shotGrid.y[shotIndex];
				double midX = 0.5 * (recX + shotX);
				double midY = 0.5 * (recY + shotY);
				// The 1e-20 term keeps the square root argument positive. For a shot at (0,0) and
				// a receiver at (300,400), the midpoint is (150,200), the distance is 500 and the
				// angle is atan2(400,300), about 0.927 rad.
				double distance = Math.sqrt((recX - shotX) * (recX - shotX) + (recY - shotY) * (recY - shotY) + 1e-20);
				double angle = 0;

				// When shot and receiver coincide within 1e-5, the angle stays 0 instead of coming
				// from atan2 of near-zero values.
				if (distance > 1e-5) {
					angle = Math.atan2(recY - shotY, recX - shotX);
				}
				int binIdx = binGeom.binIndex(midX, midY, distance);

				boolean binInRange = false;
				// Only bins 1 to 19 update the distance ranges. Bins outside that range are still
				// written when persistNegativeDelayTimes is true.
				if (binIdx >= 1 && binIdx < minDistances.length) {
					binInRange = true;
					minDistances[binIdx] = Math.min(minDistances[binIdx], distance);
					maxDistances[binIdx] = Math.max(maxDistances[binIdx], distance);
				}

				// A row is accepted when the source has no such column or when its value is above
				// -200, so -250 is rejected and -150 kept.
				boolean valueAccepted = indxFold < 0 || (traceTable.getInt(rowIndex, indxFold) > -200);

				// Write a trace point: every trace when requested, otherwise only
				// traces in a valid bin with an accepted value
				if (persistNegativeDelayTimes || (binInRange && valueAccepted)) {
					int nextRowIndex = buildTable.row_increment();
					buildTable.putInt(nextRowIndex, rowColumn, rowIndex);
					buildTable.putInt(nextRowIndex, bounceColumn, flagCount);
					buildTable.putInt(nextRowIndex, binColumn, binIdx);
					// Defaults to -9999 and is replaced only when the source column exists.
					buildTable.putFloat(nextRowIndex, valueColumn, -9999);
					if (indxFold >= 0) {
						buildTable.putFloat(nextRowIndex, valueColumn, traceTable.getFloat(rowIndex, indxFold));
					}
					buildTable.putFloat(nextRowIndex, distanceColumn, (float) distance);
					buildTable.putFloat(nextRowIndex, angleColumn, (float) angle);
					// Stores the grid index of the shot and receiver, not the raw id read from the
					// source.
					buildTable.putInt(nextRowIndex, shotIdColumn, shotIndex);
					buildTable.putInt(nextRowIndex, receiverIdColumn, rcvIndex);
					buildTable.putInt(nextRowIndex, midXColumn, (int) midX);
					buildTable.putInt(nextRowIndex, midYColumn, (int) midY);

					// Spill the in-memory table to disk once it gets large
					if (buildTable.row_count() <= 50000) {
						continue;
					}
					outputTable.appendTable(buildTable);
					buildTable.row_clear(false);

					double percentDone = (100.0 * rowIndex) / traceTable.rowCount();
					progressMonitor.setPercentDone(percentDone);
				}
			}

			System.out.println(_s[17] + rowErrors);

			// Flush any remaining rows
			if (buildTable.row_count() > 0) {
				outputTable.appendTable(buildTable);
				buildTable.row_clear(false);
			}

			// Finish writing and reopen the table to resolve the column indices
			outputTable.finishedAppending(null);
			outputTable = null;
			outputTable = new TraceTable(tablePath, _s[12]);

			bounceColumn = outputTable.column_indexOfColumn(_s[16]);
			binColumn = outputTable.column_indexOfColumn(_s[7]);
			spareColumn = outputTable.column_indexOfColumn(_s[13]);
			midXColumn = outputTable.column_indexOfColumn(_s[5]);
			midYColumn = outputTable.column_indexOfColumn(_s[2]);
			shotIdColumn = outputTable.column_indexOfColumn(_s[15]);
			receiverIdColumn = outputTable.column_indexOfColumn(_s[10]);

			for (int layerIndex = 1; layerIndex <= layerCount; layerIndex++) {
				String layerName = _s[9] + Integer.toString(layerIndex);
				layerColumns[layerIndex] = outputTable.column_indexOfColumn(layerName);
			}

			distanceColumn = outputTable.column_indexOfColumn(_s[14]);
			angleColumn = outputTable.column_indexOfColumn(_s[8]);

			progressMonitor.setPercentDone(0.0);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Holds the column names and printed messages used above, filled once when the class loads.
	 */
	private static final String[] _s;
	static {
		// Build the string table
		_s = new String[18];
		_s[0] = "";
		_s[1] = "";
		_s[4] = "";
		_s[5] = "";
		_s[6] = "";
		_s[7] = "";
		_s[2] = "";
		_s[3] = "";
		_s[8] = "";
		_s[15] = "";
		_s[16] = "";
		_s[9] = "";
		_s[10] = "";
		_s[11] = "";
		_s[12] = "";
		_s[13] = "";
		_s[14] = "";
		_s[17] = "";

		// Each character is XORed with one of five constants chosen by its position modulo 5. An
		// entry with at least one character is replaced by an interned copy of the result, and a
		// zero-length entry is left as it is.
		for (int _pass = 0; _pass < 18; ++_pass) {
			char[] chars = _s[_pass].toCharArray();
			boolean _do_break = false;
			for (int idx = 0; idx < chars.length; ++idx) {
				int _val = (idx % 5);
				switch (_val) {
				case 0:
					_val = 0x40;
					break;
				case 1:
					_val = 0x2a;
					break;
				case 2:
					_val = 0x1b;
					break;
				case 3:
					_val = 0x4f;
					break;
				default:
					_val = 0x62;
					break;
				}
				chars[idx] = (char) ((int) chars[idx] ^ _val);
				_do_break = true;
			}
			if (_do_break) {
				_s[_pass] = new String(chars).intern();
			}
		}
	}
}
