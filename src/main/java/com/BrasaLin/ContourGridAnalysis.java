/*
 * Builds a layered contour table from five grids of equal size and writes it as a SEG-Y file under
 * the project folder. execute first loads the grids and scans two of them for the overall minimum
 * and maximum, which decide how many levels each output trace has. It then declares the output
 * file's trace-header layout and writes one ensemble per inline row, with one trace per crossline
 * cell. Each trace's samples classify the levels, stepping down from the cell's top surface in
 * levelStep units, by which surface band each level falls in. All grids and working arrays are
 * fields, so execute fills them before they are used.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ContourGridAnalysis extends ProgressTask {
	public ContourGridAnalysis() {
		cancelable = true;
		// The task can be cancelled, hides its progress display and keeps at most 512 log entries.
		name = strings[11];
		showProgress = false;
		logLimit = 512;
	}
	
	@Override
	protected void onReadComplete() {
	}

	@Override
	public boolean execute(IProgressMonitor listener) {
		try {
			AppContext context = AppContext.getInstance();
			context.refreshViews();
			
			// Each grid is created at the same columns by rows size under its own column name; the
			// code assumes they share one geometry, because every array is indexed with the inline
			// and crossline counts of minData.
			maxData = CodeValidator.createGrid(columns, rows, strings[2], false);
			maxGrid = maxData.getValues();
			baseData = CodeValidator.createGrid(columns, rows, Pecos.getColNameElev(0), false);
			baseGrid = baseData.getValues();
			minData = CodeValidator.createGrid(columns, rows, Pecos.getColNameElev(1), false);
			minGrid = minData.getValues();
			altDataA = CodeValidator.createGrid(columns, rows, Pecos.getColNameVel(0), false);
			altGridA = altDataA.getValues();
			altDataB = CodeValidator.createGrid(columns, rows, Pecos.getColNameVel(1), false);
			altGridB = altDataB.getValues();
			
			// Calculate the minimum and maximum element VALUES and store them...
			for (int i = 0; i < minData.numInline(); ++i) {
				for (int j = 0; j < minData.numCrossline(); ++j) {
					float minimumValue = minGrid[i][j];
					float maximumValue = maxGrid[i][j];
					minValue = Math.min(minValue, minimumValue);
					maxValue = Math.max(maxValue, maximumValue);
				}
			}
			
			// Five extra levels past the span leave room below the lowest surface; for example a
			// maximum of 250, a minimum of 100 and a step of 10 give 150 / 10 + 5 = 20 levels.
			levelCount = (int)((maxValue - minValue) / levelStep) + 5;
			// With the default range of 200 and step of 10 the stride is 20; the max call keeps it
			// at least 1 when the range is smaller than one step.
			stride = (int) (range / levelStep);
			stride = Math.max(1, stride);
			if (range < 1) {
				valid = false;
			}
			// Both per-trace buffers are sized once here and reused for every cell, so each trace
			// carries exactly levelCount samples.
			levelValues = new float[levelCount];
			valueRow = new float[levelCount];
			
			// Create the contour table
			Segy_Exporter contourTable = new Segy_Exporter();
			// The project path and the file name are joined with no separator added between them.
			contourTable.FileName = context.projectPath() + "" + strings[8];
			// The sample interval is the level step and the sample count is levelCount, so sample
			// k of a trace stands for the level k steps below that cell's top surface.
			contourTable.OutputDigi = levelStep;
			contourTable.OutputSampleCount = levelCount;
			contourTable.Dictionary = new Segy_Dictionary();
			DataType integerType = DataType.Int;
			
			// Each entry maps one integer header column to a fixed byte offset in the trace
			// header, from 200 to 228 in steps of 4.
			contourTable.Dictionary.addEntry(strings[6], strings[4], integerType, integerType, 200, Segy_Dictionary.Modification.None, 1);
			contourTable.Dictionary.addEntry(strings[6], strings[7], integerType, integerType, 204, Segy_Dictionary.Modification.None, 1);
			contourTable.Dictionary.addEntry(strings[6], strings[10], integerType, integerType, 208, Segy_Dictionary.Modification.None, 1);
			contourTable.Dictionary.addEntry(strings[6], strings[3], integerType, integerType, 212, Segy_Dictionary.Modification.None, 1);
			contourTable.Dictionary.addEntry(strings[6], strings[0], integerType, integerType, 228, Segy_Dictionary.Modification.None, 1);
			contourTable.Dictionary.addEntry(strings[6], strings[1], integerType, integerType, 216, Segy_Dictionary.Modification.None, 1);
			contourTable.Dictionary.addEntry(strings[6], strings[9], integerType, integerType, 220, Segy_Dictionary.Modification.None, 1);
			contourTable.Dictionary.addEntry(strings[6], strings[5], integerType, integerType, 224, Segy_Dictionary.Modification.None, 1);
			// The file is prepared only after the full header layout is declared and before any
			// row is appended.
			contourTable.prepareFile();
			
			// populate the contour table...
			// process rows...
			for (int i = 0; i < minData.numInline(); i++) {
				// create a new data set for this row...
				Ensemble row = new Ensemble();
				int colCount = minData.numCrossline();
				
				// setup columns...
				int colII = row.dictionary().addEntry(strings[6],
											strings[4], 
											DataType.Int);
				int colJJ = row.dictionary().addEntry(strings[6],
											strings[7], 
											DataType.Int);
				int colIIOriginal = row.dictionary().addEntry(strings[6],
											strings[10],
											DataType.Int);
				int colJJOriginal = row.dictionary().addEntry(strings[6],
											strings[3],
											DataType.Int);
				int colMinimumElevData = row.dictionary().addEntry(strings[6],
											strings[1],
											DataType.Int);
				int colMaximumElevData = row.dictionary().addEntry(strings[6],
											strings[9],
											DataType.Int);
				int colBaseElevData = row.dictionary().addEntry(strings[6],
											strings[5],
											DataType.Int);
				int colVerticalPTR = row.dictionary().addEntry(strings[6],
											strings[0],
											DataType.Int);
				
				for (int j = 0; j < colCount; j++) {
					double x = minData.getX(i, j);
					double y = minData.getY(i, j);
					double minimumValue = minGrid[i][j];
					double stressValueA = altGridA[i][j];
					double stressValueB = altGridB[i][j];
					double stressValueC = baseGrid[i][j];
					double stressValueT = maxGrid[i][j];
					// calculate each level...
					for (int k = 0; k < levelCount; ++k) {
						// look at max. values and work down...
						// level elevation...
						double layerElevation = stressValueT - k * levelStep;
						// A worked case: with top 250, base 200, lower surface 120 and step 10,
						// levels 0 to 5 (250 down to 200) get highValue, levels 6 to 13 (190 down
						// to 120) get the altGridA value, and level 14 onward (110 and below) gets
						// the altGridB value.
						if (layerElevation >= stressValueC) {
							levelValues[k] = (float)highValue;
						} else {
							levelValues[k] = (float)stressValueA;
						}
						// This test runs after the first choice, so a level below the lower
						// surface takes the altGridB value even when it also lies at or above the
						// base.
						if (layerElevation < minimumValue) {
							levelValues[k] = (float)stressValueB;
						}
					}
					for (int k = 0; k < levelCount; ++k) {
						valueRow[k] = levelValues[k];
					}
					
					// Create new beam for this item...
					EnsembleTrace beam = row.addTrace();
					beam.header().putDouble(colII, x);
					beam.header().putDouble(colJJ, y);
					// The integer grid position is stored alongside the coordinates so each trace
					// can be traced back to its cell.
					beam.header().putInt(colIIOriginal, i);
					beam.header().putInt(colJJOriginal, j);
					beam.header().putDouble(colBaseElevData, stressValueA);
					beam.header().putDouble(colMinimumElevData, stressValueC);
					beam.header().putDouble(colMaximumElevData, minimumValue);
					beam.header().putDouble(colVerticalPTR, stressValueT);
					
					// add elevation data...
					beam.data().insertArray(valueRow, levelCount);
				}
				// save data to the table...
				contourTable.appendEnsemble(row, false);
			}
			return true;
		} catch (Exception ex) {
			// Any failure is recorded, its message kept as the failure reason and the task marked
			// failed, and execute returns false.
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}

	protected BinGeometry maxData;
	protected float[][] maxGrid;
	protected BinGeometry baseData;
	protected float[][] baseGrid;
	protected BinGeometry minData;
	protected float[][] minGrid;
	protected BinGeometry altDataA;
	protected float[][] altGridA;
	protected BinGeometry altDataB;
	protected float[][] altGridB;
	
	protected int levelCount = 100;
	protected float levelStep = 10.0F;
	protected double highValue = 10000.0;
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = Double.MIN_VALUE;
	protected double range = 200.0;
	protected boolean valid = true;
	protected int stride = 1;
	protected float[] levelValues;
	protected float[] valueRow;
	
	protected double rows = 100.0;
	protected double columns = 100.0;

	private static final String[] strings;

	// Decodes the string table
	static {
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] buffer = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// Each character is XORed with one of five fixed keys, chosen by its position
				// modulo 5, and the result is interned.
				switch (i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 103;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			buffer[index] = new String(chars).intern();
		}
		strings = buffer;
	}
}
