/*
 * Creates five grids of one size and derives a sample count from the value range between two of
 * them. It then writes one trace per grid cell through a Segy_Exporter, grouped as one ensemble
 * per inline row. Each trace holds binCount samples stepping down by stepSize from the cell's
 * valueA, classed by the cell's valueB and valueC levels, and its header carries the cell's
 * indexes, coordinates and surface values. execute fills the grid fields, then the range and the
 * buffers in that order, and reuses them for every cell.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class GridBuildTask extends ProgressTask {
	protected BinGeometry tableA;
	protected float[][] valuesA;
	protected BinGeometry tableB;
	protected float[][] valuesB;
	protected BinGeometry tableC;
	protected float[][] valuesC;
	protected BinGeometry tableD;
	protected float[][] valuesD;
	protected BinGeometry tableE;
	protected float[][] valuesE;
	/**
	 * These dimensions are passed to every createGrid call, so all five grids share one layout and
	 * the same indexes address each of them.
	 */
	protected double gridHeight = 100.0D;
	protected double gridWidth = 100.0D;
	protected int binCount = 100;
	protected float stepSize = 10.0F;
	protected double fillValue = 10000.0D;
	/**
	 * The range starts at opposite extremes so the first scanned cell sets both ends. The scan
	 * takes the minimum from valuesC and the maximum from valuesA.
	 */
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = -Double.MAX_VALUE;
	protected double maxDistance = 200.0D;
	protected boolean valid = true;
	protected int levels = 1;
	/**
	 * rowBuffer receives one cell's samples, which are then copied into outputRow, the array
	 * handed to each trace.
	 */
	protected float[] rowBuffer;
	protected float[] outputRow;
	
	
	public GridBuildTask() {
		this.cancelable = true;
		this.name = lookupStrings[0];
		this.showProgress = false;
		this.logLimit = 512;
	}
	
	@Override
	protected void onReadComplete() {
	}
	
	@Override
	public boolean execute(IProgressMonitor progressListener2) {
		// The flag is fixed at entry, so a change after execute starts does not stop the run.
		boolean cancelled = ExceptionMonitor.a != 0;

		try {
			AppContext appContext = AppContext.getInstance();
			appContext.refreshViews();

			this.tableA = CodeValidator.createGrid(this.gridWidth, this.gridHeight, lookupStrings[7], false);
			this.valuesA = this.tableA.getValues();
			this.tableB = CodeValidator.createGrid(this.gridWidth, this.gridHeight, Pecos.getColNameElev(0), false);
			this.valuesB = this.tableB.getValues();
			this.tableC = CodeValidator.createGrid(this.gridWidth, this.gridHeight, Pecos.getColNameElev(1), false);
			this.valuesC = this.tableC.getValues();
			this.tableD = CodeValidator.createGrid(this.gridWidth, this.gridHeight, Pecos.getColNameVel(0), false);
			this.valuesD = this.tableD.getValues();
			this.tableE = CodeValidator.createGrid(this.gridWidth, this.gridHeight, Pecos.getColNameVel(1), false);
			this.valuesE = this.tableE.getValues();

			// value range over the grid; a cancelled run stops before scanning
			boolean scanned = true;
			for (int y = 0; y < this.tableC.numInline(); y++) {
				if (cancelled) {
					scanned = false;
					break;
				}
				for (int x = 0; x < this.tableC.numCrossline(); x++) {
					// The range spans the lowest valueC and the highest valueA of any cell, which
					// bounds the depths the samples must cover.
					float low = this.valuesC[y][x];
					float high = this.valuesA[y][x];
					this.minValue = Math.min(this.minValue, low);
					this.maxValue = Math.max(this.maxValue, high);
				}
			}

			if (scanned) {
				// Five extra samples are added to the span, so minValue 0, maxValue 1000 and
				// stepSize 10 give 5 + 100 = 105. levels is maxDistance over stepSize, 200 / 10 =
				// 20 with the defaults, and never below 1.
				this.binCount = (5 + (int)((this.maxValue - this.minValue) / this.stepSize));
				this.levels = (int)(this.maxDistance / this.stepSize);
				this.levels = Math.max(1, this.levels);
			}

			// When not cancelled, a maxDistance below 1 marks the task invalid. rowBuffer is sized
			// to binCount when the run is not cancelled or the scan stopped early, and outputRow
			// is always allocated.
			if (!cancelled) {
				if (this.maxDistance < 1.0D) {
					this.valid = false;
				}
				this.rowBuffer = new float[this.binCount];
			} else if (!scanned) {
				this.rowBuffer = new float[this.binCount];
			}
			this.outputRow = new float[this.binCount];

			Segy_Exporter matrixWriter = new Segy_Exporter();
			// The sample interval is set to stepSize and the sample count to binCount, so each
			// trace matches the buffer length.
			matrixWriter.FileName = (appContext.projectPath() + "" + lookupStrings[1]);
			matrixWriter.OutputDigi = this.stepSize;
			matrixWriter.OutputSampleCount = this.binCount;
			matrixWriter.Dictionary = new Segy_Dictionary();
			// Eight Int header entries are declared, each with its own position argument from 200
			// to 228 in steps of 4. The same eight names are registered again on every ensemble
			// below.
			matrixWriter.Dictionary.addEntry(lookupStrings[8], lookupStrings[10], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
			matrixWriter.Dictionary.addEntry(lookupStrings[8], lookupStrings[6], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
			matrixWriter.Dictionary.addEntry(lookupStrings[8], lookupStrings[9], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
			matrixWriter.Dictionary.addEntry(lookupStrings[8], lookupStrings[4], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);    
			matrixWriter.Dictionary.addEntry(lookupStrings[8], lookupStrings[3], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);  
			matrixWriter.Dictionary.addEntry(lookupStrings[8], lookupStrings[5], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
			matrixWriter.Dictionary.addEntry(lookupStrings[8], lookupStrings[11], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
			matrixWriter.Dictionary.addEntry(lookupStrings[8], lookupStrings[2], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
			// The file is prepared before any ensemble is appended, so a cancel inside the row
			// loop returns after preparation.
			matrixWriter.prepareFile();
			for (int rowOffset = 0; rowOffset < this.tableC.numInline(); rowOffset++) {
				// A fresh ensemble per inline row collects one trace for each crossline cell, and
				// its dictionary yields the header indexes used below.
				Ensemble renderContext = new Ensemble();
				int columnXIndex = renderContext.dictionary().addEntry(lookupStrings[8], lookupStrings[10], DataType.Int);
				int columnYIndex = renderContext.dictionary().addEntry(lookupStrings[8], lookupStrings[6], DataType.Int);
				int columnKIndex = renderContext.dictionary().addEntry(lookupStrings[8], lookupStrings[9], DataType.Int);
				int columnLIndex = renderContext.dictionary().addEntry(lookupStrings[8], lookupStrings[4], DataType.Int);
				int columnBIndex = renderContext.dictionary().addEntry(lookupStrings[8], lookupStrings[5], DataType.Int);
				int columnCIndex = renderContext.dictionary().addEntry(lookupStrings[8], lookupStrings[11], DataType.Int);
				int columnDIndex = renderContext.dictionary().addEntry(lookupStrings[8], lookupStrings[2], DataType.Int);
				int columnAIndex = renderContext.dictionary().addEntry(lookupStrings[8], lookupStrings[3], DataType.Int);
				if (cancelled) {
					return false;
				}
				for (int columnOffset = 0; columnOffset < this.tableC.numCrossline(); columnOffset++) {
					double x = this.tableC.getX(rowOffset, columnOffset);
					double y = this.tableC.getY(rowOffset, columnOffset); 
					double valueC = this.valuesC[rowOffset][columnOffset];
					double valueD = this.valuesD[rowOffset][columnOffset];
					double valueE = this.valuesE[rowOffset][columnOffset];
					double valueB = this.valuesB[rowOffset][columnOffset];
					double valueA = this.valuesA[rowOffset][columnOffset];
					// Samples step down from valueA by stepSize: depths at or above valueB take
					// fillValue, lower ones take valueD, and any below valueC are overwritten with
					// valueE. With A 1000, B 950, C 900 and step 10, samples 0 to 5 get fillValue,
					// 6 to 10 get valueD, and 11 onward get valueE.
					for (int i = 0; i < this.binCount; i++) {
						double depth = valueA - i * this.stepSize;
						if (depth >= valueB) {
							this.rowBuffer[i] = ((float)this.fillValue);
						}
						else {
							this.rowBuffer[i] = ((float)valueD);
						}
						if (depth < valueC) {
							this.rowBuffer[i] = ((float)valueE);
						}
					}
					// The copy keeps outputRow, the array passed to insertArray, separate from the
					// working buffer.
					for (int j = 0; j < this.binCount; j++) {
						this.outputRow[j] = this.rowBuffer[j];
					}
					EnsembleTrace callback = renderContext.addTrace();
					// Header values are written at the indexes from this ensemble's dictionary,
					// with the row and column offsets as ints and the rest as doubles.
					callback.header().putDouble(columnBIndex, valueB);
					callback.header().putDouble(columnCIndex, valueC);
					callback.header().putDouble(columnDIndex, valueD);
					callback.header().putInt(columnKIndex, rowOffset);
					callback.header().putInt(columnLIndex, columnOffset);
					callback.header().putDouble(columnXIndex, x);
					callback.header().putDouble(columnYIndex, y);
					callback.header().putDouble(columnAIndex, valueA);
					callback.data().insertArray(this.outputRow, this.binCount);
				}
				// Each finished row is appended as one ensemble, so rows reach the file in inline
				// order.
				matrixWriter.appendEnsemble(renderContext, false);
			}
	    
			return true;
	    
		} catch (Exception e) {
			// Any exception is passed to ExceptionMonitor, its message is kept in failureReason,
			// and failed is set.
			ExceptionMonitor.add(e);
			this.failureReason = e.getMessage();
			this.failed = true;
			return false;
		}
	}


	private static final String[] lookupStrings;
	// decodes the string table
	static { 
		// Twelve slots are filled in order. The default branch writes index 0 on the first pass,
		// then states 0 through 10 write indexes 1 through 11, and the last one publishes the
		// array.
		String[] decoded = new String[12];
		String[] strings = decoded;
		int i = 0;
		int key;
		String str = "";
		int next = -1;
		decode:
		while (true) {
			int state = next;
			char[] chars = str.toCharArray();
			int length = chars.length;
			// Each character is XORed with a key chosen by its position modulo 5, repeating every
			// five characters.
			for (int j = 0; length > j; j++) {
				char c = chars[j];
				switch (j % 5) {
				case 0: 
					key = 113; break;
				case 1: 
					key = 69; break;
				case 2: 
					key = 51; break;
				case 3: 
					key = 20; break;
				default: 
					key = 49; break;
				}
				chars[j] = (char)(c ^ key); 
			}
			String value = new String(chars).intern();
			switch (state)
			{
			case 0: 
				strings[i] = value;
				strings = decoded;
				i = 2;
				next = 1;
				str = "";
				break;
			case 1: 
				strings[i] = value;
				strings = decoded;
				i = 3;
				next = 2;
				str = "";
				break;
			case 2: 
				strings[i] = value;
				strings = decoded;
				i = 4;
				next = 3;
				str = "";
				break;
			case 3: 
				strings[i] = value;
				strings = decoded;
				i = 5;
				next = 4;
				str = "";
				break;
			case 4: 
				strings[i] = value;
				strings = decoded;
				i = 6;
				next = 5;
				str = "";
				break;
			case 5: 
				strings[i] = value;
				strings = decoded;
				i = 7;
				next = 6;
				str = "";
				break;
			case 6: 
				strings[i] = value;
				strings = decoded;
				i = 8;
				next = 7;
				str = "";
				break;
			case 7: 
				strings[i] = value;
				strings = decoded;
				i = 9;
				next = 8;
				str = "";
				break;
			case 8: 
				strings[i] = value;
				strings = decoded;
				i = 10;
				next = 9;
				str = "";
				break;
			case 9: 
				strings[i] = value;
				strings = decoded;
				i = 11;
				next = 10;
				str = "";
				break;
			case 10: 
				strings[i] = value;
				lookupStrings = decoded;
				break decode;
			default: 
				strings[i] = value;
				strings = decoded;
				i = 1;
				next = 0;
				str = "";
				break;
			}
		}
	}
	
}
