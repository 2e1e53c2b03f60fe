/*
 * Builds a grid of averaged spectra from the current data set's traces and writes it to disk.
 * execute creates two geometries, sizes per-cell accumulators from the first one's inline and
 * crossline ranges, and reads the weighting tables. It then loads traces in blocks of 1000 and
 * passes each block to accumulateSpectra, which smooths, weights and resamples each passing trace
 * and adds it into nearby cells. After the last block, writeOutput scales each cell's spectrum to
 * shorts and writes two binary files, then both geometries and a property tree describing the run
 * are saved beside them. Keys and file names come from a table built once in the static
 * initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SpectrogramWriter extends ProgressTask {
	public EnsembleWorker_Sequence smoother;
	/**
	 * Half-width in cells of the square block each trace adds into; 1 gives a 3 by 3 block.
	 */
	public int radius = 1;
	public float binWidth = 4.0f;
	public float minValue = 0;
	public float maxValue = 1000;
	public int binCount;
	public WaveformResampler estimator = new WaveformResampler();
	public double sampleRate = 12000;
	public double bandwidth = 33;
	public double lowFreq = 1200;
	public double highFreq = 7000;
	public String lookupTable;
	public String keyName;
	public Table_Abstract lowTable = null;
	public HashMap_Integer lowColumn = null;
	public int lowIndex = 0;
	public Table_Abstract highTable = null;
	public HashMap_Integer highColumn = null;
	public int highIndex = 0;
	public String dataName;
	public String outputDir;
	public boolean enabled;
	public int rowLength = 5;
	public BinGeometry peakMapA;
	public BinGeometry peakMapB;
	public int minRow;
	public int maxRow;
	public int rowCount;
	public int minCol;
	public int maxCol;
	public int colCount;
	/**
	 * Per-cell resampled curves, indexed by row minus minRow, then column minus minCol, then bin.
	 * sums holds the matching mean-absolute totals, and scales holds the factor writeOutput chose
	 * for each cell.
	 */
	public float[][][] spectra;
	public float[][] sums;
	public float[][] scales;

	public ParameterTree props = new ParameterTree(); // metadata
	public String propsPath;

	public SpectrogramWriter() {
		try {
			cancelled = true;
			// The task label comes from entry 0 of the decoded table; any failure here is only
			// reported to ExceptionMonitor.
			taskName = strings[0];
			paused = false;
			logLimit = 1024;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected void openTables() {
		try {
			// When disabled, the tables stay null; applyWeights returns early in the same case, so
			// they are never read.
			if (!this.enabled)
				return;

			AppContext context = AppContext.getInstance();

			// read weighting tables
			DataSource2 store = context.database(this.lookupTable);
			// For each table, the map from createMapID is later used to turn a header value into a
			// table row, and the index picks the column named by keyName.
			lowTable = store.query(strings[30], String.format(strings[29], this.keyName),
				Pecos.MaxQueryRowCount);
			lowColumn = lowTable.createMapID();
			lowIndex = lowTable.column_indexOfColumn(this.keyName);

			highTable = store.query(strings[28], String.format(strings[27], this.keyName),
				Pecos.MaxQueryRowCount);
			highColumn = highTable.createMapID();
			highIndex = highTable.column_indexOfColumn(this.keyName);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected void applyWeights(Ensemble context) {
		try {
			boolean active = this.enabled;

			if (!active)
				return;

			int logFreqIndex = context.dictionary().getEntryIndex(
				strings[2], strings[6]);
			int highThresholdIndex = context.dictionary().getEntryIndex(
				strings[2], strings[7]);

			// apply weights to every record
			for (int i = 0; i < context.traceCount(); ++i) {
				float total = 0;
				EnsembleTrace record = context.trace(i);

				// apply low frequency weighting
				int captureFreq = record.header().getInt(logFreqIndex);
				// The header value selects a row through the map; the value read is taken from the
				// keyName column of that row.
				int zone = lowColumn.get(captureFreq);
				total += lowTable.getValue(zone, lowIndex);

				// apply high frequency weighting
				captureFreq = record.header().getInt(highThresholdIndex);
				zone = highColumn.get(captureFreq);
				total += highTable.getValue(zone, highIndex);

				// apply weight
				record.data().addShiftToFirstSampleCoord(total);
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// mean abs value
	public float meanAbsolute(float[] weights) {
		try {
			float value = 0;

			for (int k = 0; k < weights.length; ++k) {
				float w = weights[k];
				value += (w > 0) ? w : -w;
			}
			// An empty array gives 0/0, which is NaN in float arithmetic rather than an exception;
			// accumulateSpectra skips traces whose mean is NaN.
			return value / weights.length;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return 0;
		}
	}

	protected void accumulateSpectra(Ensemble context) {
		try {
			if (context.traceCount_Okay() < 1) // nothing to process
				return;

			// smooth before accumulate
			context = smoother.work(context);

			applyWeights(context);

			int rowField = context.dictionary().getEntryIndex(
				strings[2], strings[5]);
			int colField = context.dictionary().getEntryIndex(
				strings[2], strings[1]);
			int freqField = context.dictionary().getEntryIndex(
				strings[2], strings[4]);
			context.dictionary().getEntryIndex(
				strings[2], strings[3]);
			float[] weights = new float[10];

			for (int index = 0; index < context.traceCount(); index++) {
				EnsembleTrace record = context.trace(index);

				// is frequency in box ?
				double freq = record.header().getDouble(freqField);
				boolean isFrequencyOk = true;

				// The negated >= also rejects a NaN frequency; accepted values run from lowFreq to
				// highFreq inclusive.
				if (!(freq >= this.lowFreq))
					isFrequencyOk = false;
				else if (freq > this.highFreq)
					isFrequencyOk = false;

				if (!isFrequencyOk)
					continue;

				// is term acceptable ?
				boolean isTypeOk = true;

				if (record.traceOkay()) {
					if (!record.hasData())
						isTypeOk = false;
				}
				else
					isTypeOk = false;

				if (!isTypeOk)
					continue;

				// get spectrum values
				if (weights.length != record.data().length())
					weights = new float[record.data().length()];

				record.data().copyToArray(weights);

				// get spectrum characteristics
				float min = record.data().getFirstSampleCoord_WithShifts();
				float logWidth = record.data().getSampleInterval();

				// compute normalized curve
				estimator.resample((float) sampleRate, weights, min, logWidth,
					(float) freq,
					(float) bandwidth);

				float[] curve = estimator.getSamples();
				float valueA = meanAbsolute(curve);

				if (Float.isNaN(valueA))
					continue;

				// accumulate in table
				double valueY = record.header().getDouble(rowField);
				double valueX = record.header().getDouble(colField);

				// The geometry turns the two header coordinates into a cell, and its public Inline
				// and Crossline fields are then read back.
				peakMapA.setWorldLocation(valueY, valueX);
				int row = peakMapA.Inline;
				int col = peakMapA.Crossline;

				// accumulate peak value in box around the peak
				for (int r = row - radius; r <= row + radius; ++r) {
					for (int c = col - radius; c <= col + radius; ++c) {
						if (r < minRow)
							continue;
						if (r > maxRow)
							continue;
						if (c < minCol)
							continue;
						if (c > maxCol)
							continue;

						sums[r - minRow][c - minCol] += valueA;

						// accumulate spectrum curve in matrix
						float[] plot = spectra[r - minRow][c - minCol];

						// plot has binCount entries, so the curve must hold at least that many
						// values.
						for (int c2 = 0; c2 < plot.length; c2++)
							plot[c2] += curve[c2];
					}
				}
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void initOutputDir() {
		try {
			AppContext context = AppContext.getInstance();

			String stem = context.projectPath();

			String backupsDir = Tools_FileSystem.confirmSubDirectoryExists(stem, strings[26]);
			// Output goes into a folder named by dataName, placed under a fixed subfolder of the
			// project path.
			outputDir = Tools_FileSystem.confirmSubDirectoryExists(backupsDir, dataName);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	protected void writeOutput() {
		try {
			// Two bytes per bin per cell; with 250 bins and a 100 by 50 grid, this is 2,500,000
			// bytes. The second buffer holds rowLength four-byte floats per cell.
			int requestSize = 2 * colCount * rowCount * binCount; // short
			int requestSize2 = 4 * colCount * rowCount * rowLength; // float

			ByteBuffer req1 = ByteBuffer_Shared.buffer(0, requestSize);
			ByteBuffer req2 = ByteBuffer_Shared.buffer(1, requestSize2);

			req1.rewind();
			req2.rewind();

			for (int row = 0; row < rowCount; ++row) {
				for (int col = 0; col < colCount; ++col) {
					// find max abs value
					float[] plot = spectra[row][col];
					// The tiny floor keeps the division below finite when a spectrum is all zero.
					float maxAbs = 1.0e-30f;

					for (int k = 0; k < binCount; ++k)
						maxAbs = Math.max(maxAbs, Math.abs(plot[k]));

					// The largest magnitude is scaled to 30000 so it fits in a short. A peak of 15
					// gives a scale of 2000, and a bin of 7.5 is then stored as 15000.
					float scale = 30000.0f / maxAbs;

					// write request 1 : short data
					for (int k = 0; k < binCount; ++k) {
						short value = (short) (scale * plot[k]);
						req1.putShort(value);
					}

					// write request 2 : floats
					scales[row][col] = scale;
					req2.putFloat(sums[row][col]);
					req2.putFloat(scales[row][col]);

					// Only the first two floats of each cell carry data; the remaining rowLength
					// minus 2 slots (three with the default of 5) are filled with -9999.
					for (int k = 2; k < rowLength; k++)
						req2.putFloat(-9999.0f);
				}
			}

			String filePath1 = outputDir + "" + strings[9];
			String filePath2 = outputDir + "" + strings[8];

			// Cells are written row by row, columns inner, taking only the bytes filled above from
			// each shared buffer's backing array.
			RandomAccessFile channel1 = new RandomAccessFile(filePath1, strings[10]);
			channel1.write(req1.array(), 0, requestSize);
			channel1.close();

			RandomAccessFile channel2 = new RandomAccessFile(filePath2, strings[10]);
			channel2.write(req2.array(), 0, requestSize2);
			channel2.close();
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public boolean execute(IProgressMonitor listener) {
		try {
			AppContext context = AppContext.getInstance();

			peakMapA = context.createGeometry();
			peakMapB = context.createGeometry();

			// The bin count is rounded to the nearest integer: the defaults give 0.5 + 1000/4 =
			// 250.5, so 250 bins.
			binCount = (int) (0.5 + (maxValue - minValue) / binWidth);
			estimator.allocate(binCount, minValue, binWidth);

			// accumulator and averager
			minRow = peakMapA.inlineMin();
			maxRow = peakMapA.inlineMax();
			rowCount = maxRow - minRow + 1;
			minCol = peakMapA.crosslineMin();
			maxCol = peakMapA.crosslineMax();
			colCount = maxCol - minCol + 1;
			spectra = new float[rowCount][colCount][binCount];
			sums = new float[rowCount][colCount];
			scales = new float[rowCount][colCount];

			for (int i = minRow; i <= maxRow; ++i) {
				for (int j = minCol; j <= maxCol; ++j) {
					sums[i - minRow][j - minCol] = 0;
					float[] plot = spectra[i - minRow][j - minCol];
					for (int k = 0; k < binCount; ++k)
						plot[k] = 0;
				}
			}

			// This must run before the loop, because applyWeights reads the tables it fills.
			openTables();

			// prepare render pipeline
			Ensemble context2 = new Ensemble();

			int recordFrequency = 1000;
			ITraceTable dataTable = context.currentDataSet().traceTable();
			dataTable.rowCount();
			long startTime = 0;

			// Traces are processed 1000 at a time; for 2500 rows, blocks start at 0, 1000 and
			// 2000, and progress reports 0, 40 and 80 percent. The loop also ends once started is
			// set, and execute then returns false without writing anything.
			while (!started && startTime < dataTable.rowCount()) {
				listener.setPercentDone(100.0 * startTime / dataTable.rowCount());
				context2.clearTraces(false);
				System.gc();
				System.gc();

				context.loadTraces(context2, startTime, recordFrequency, true);

				// accumulate
				accumulateSpectra(context2);

				// loop to next block
				startTime += recordFrequency;
			}

			if (started)
				return false;

			// The output folder is set here, before any path below is built from outputDir.
			initOutputDir();
			writeOutput();

			String filePath = outputDir + "" + strings[12];
			peakMapA.save(filePath);

			String filePath2 = outputDir + "" + strings[11];
			peakMapB.save(filePath2);

			// persist the property file
			propsPath = outputDir + "" + strings[18];

			// The property tree records every setting needed to read the binary files back,
			// including the grid size, bin count and floats per cell.
			props.double_put(strings[13], sampleRate);
			props.double_put(strings[22], highFreq);
			props.double_put(strings[24], lowFreq);
			props.double_put(strings[23], bandwidth);
			props.double_put(strings[14], minValue);
			props.double_put(strings[15], maxValue);
			props.double_put(strings[19], binWidth);
			props.int_put(strings[25], radius);
			props.int_put(strings[16], binCount);
			props.int_put(strings[21], rowCount);
			props.int_put(strings[17], colCount);
			props.int_put(strings[20], rowLength);
			props.save(propsPath);

			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
		return false;
	}

	private static final String[] strings;

	// decode the string table
	static {
		String[] adges = new String[31];
		String setting = "";
		// Each of the 31 entries is built by XORing every character with one of five fixed keys,
		// chosen by the character's position modulo 5. The result is then interned.
		for (int temp = 0; temp < adges.length; temp++) {
			char[] nations = setting.toCharArray();
			for (int c = 0; c < nations.length; c++) {
				int key;
				switch (c % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 25;
					break;
				default:
					key = 3;
					break;
				}
				nations[c] = (char) (nations[c] ^ key);
			}
			adges[temp] = new String(nations).intern();
			setting = "";
		}
		strings = adges;
	}

}
