package com.BrasaLin;

import com.Beam;
import com.ColumnDefinitions;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.DataType;
import com.DataSet;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.GeoConstants;
import com.Option;

public class ContourGridAnalysis extends BaseTask {
	public ContourGridAnalysis() {
		ready = true;
		label = strings[11];
		cancelled = false;
		bufferSize = 512;
	}
	
	@Override
	protected void reset() {
	}

	@Override
	public boolean execute(ProgressListener listener) {
		try {
			AppContext context = AppContext.getInstance();
			context.getProject().getGridManager().refresh();
			
			maxData = GridFactory.create(columns, rows, strings[2], false);
			maxGrid = maxData.getValues();
			baseData = GridFactory.create(columns, rows, GeoConstants.getSurfaceName(0), false);
			baseGrid = baseData.getValues();
			minData = GridFactory.create(columns, rows, GeoConstants.getSurfaceName(1), false);
			minGrid = minData.getValues();
			altDataA = GridFactory.create(columns, rows, GeoConstants.getLayerName(0), false);
			altGridA = altDataA.getValues();
			altDataB = GridFactory.create(columns, rows, GeoConstants.getLayerName(1), false);
			altGridB = altDataB.getValues();
			
			// Calculate the minimum and maximum element VALUES and store them...
			for (int i = 0; i < minData.getRowCount(); ++i) {
				for (int j = 0; j < minData.getColumnCount(); ++j) {
					float minimumValue = minGrid[i][j];
					float maximumValue = maxGrid[i][j];
					minValue = Math.min(minValue, minimumValue);
					maxValue = Math.max(maxValue, maximumValue);
				}
			}
			
			levelCount = (int)((maxValue - minValue) / levelStep) + 5;
			stride = (int) (range / levelStep);
			stride = Math.max(1, stride);
			if (range < 1) {
				valid = false;
			}
			levelValues = new float[levelCount];
			valueRow = new float[levelCount];
			
			// Create the contour table
			Table_Abstract contourTable = new Table_Abstract();
			contourTable.name = context.getDataPath() + "" + strings[8];
			contourTable.step = levelStep;
			contourTable.size = levelCount;
			contourTable.columnDefinitions = new ColumnDefinitions();
			DataType integerType = DataType.Int;
			
			contourTable.columnDefinitions.add(strings[6], strings[4], integerType, integerType, 200, Option.None, 1);
			contourTable.columnDefinitions.add(strings[6], strings[7], integerType, integerType, 204, Option.None, 1);
			contourTable.columnDefinitions.add(strings[6], strings[10], integerType, integerType, 208, Option.None, 1);
			contourTable.columnDefinitions.add(strings[6], strings[3], integerType, integerType, 212, Option.None, 1);
			contourTable.columnDefinitions.add(strings[6], strings[0], integerType, integerType, 228, Option.None, 1);
			contourTable.columnDefinitions.add(strings[6], strings[1], integerType, integerType, 216, Option.None, 1);
			contourTable.columnDefinitions.add(strings[6], strings[9], integerType, integerType, 220, Option.None, 1);
			contourTable.columnDefinitions.add(strings[6], strings[5], integerType, integerType, 224, Option.None, 1);
			contourTable.build();
			
			// populate the contour table...
			// process rows...
			for (int i = 0; i < minData.getRowCount(); i++) {
				// create a new data set for this row...
				DataSet row = new DataSet();
				int colCount = minData.getColumnCount();
				
				// setup columns...
				int colII = row.getSchema().addColumn(strings[6],
											strings[4], 
											DataType.Int);
				int colJJ = row.getSchema().addColumn(strings[6],
											strings[7], 
											DataType.Int);
				int colIIOriginal = row.getSchema().addColumn(strings[6],
											strings[10],
											DataType.Int);
				int colJJOriginal = row.getSchema().addColumn(strings[6],
											strings[3],
											DataType.Int);
				int colMinimumElevData = row.getSchema().addColumn(strings[6],
											strings[1],
											DataType.Int);
				int colMaximumElevData = row.getSchema().addColumn(strings[6],
											strings[9],
											DataType.Int);
				int colBaseElevData = row.getSchema().addColumn(strings[6],
											strings[5],
											DataType.Int);
				int colVerticalPTR = row.getSchema().addColumn(strings[6],
											strings[0],
											DataType.Int);
				
				for (int j = 0; j < colCount; j++) {
					double x = minData.getEasting(i, j);
					double y = minData.getNorthing(i, j);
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
						if (layerElevation >= stressValueC) {
							levelValues[k] = (float)highValue;
						} else {
							levelValues[k] = (float)stressValueA;
						}
						if (layerElevation < minimumValue) {
							levelValues[k] = (float)stressValueB;
						}
					}
					for (int k = 0; k < levelCount; ++k) {
						valueRow[k] = levelValues[k];
					}
					
					// Create new beam for this item...
					Beam beam = row.addBeam();
					beam.getAttributes().setValue(colII, x);
					beam.getAttributes().setValue(colJJ, y);
					beam.getAttributes().setValue(colIIOriginal, i);
					beam.getAttributes().setValue(colJJOriginal, j);
					beam.getAttributes().setValue(colBaseElevData, stressValueA);
					beam.getAttributes().setValue(colMinimumElevData, stressValueC);
					beam.getAttributes().setValue(colMaximumElevData, minimumValue);
					beam.getAttributes().setValue(colVerticalPTR, stressValueT);
					
					// add elevation data...
					beam.getProfile().setValues(valueRow, levelCount);
				}
				// save data to the table...
				contourTable.addRows(row, false);
			}
			return true;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}

	protected Encoder maxData;
	protected float[][] maxGrid;
	protected Encoder baseData;
	protected float[][] baseGrid;
	protected Encoder minData;
	protected float[][] minGrid;
	protected Encoder altDataA;
	protected float[][] altGridA;
	protected Encoder altDataB;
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
