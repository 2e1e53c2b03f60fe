package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * 
 * The CoverageGridGenerator class accumulates the filtered sample spectra of the beams into the cells of a
 * grid and writes the grid, its per-cell records and the settings needed to read them.
 *
 */
public class CoverageGridGenerator extends AbstractWorkerAction {

	/** the model applied to each data block before accumulation */
	public EnsembleWorker_Sequence modelType;

	/** the output name, appended to the output folder */
	public String outputName;

	/** guard flag for the table offsets */
	public boolean enabled;

	/** the cache store key */
	public String mapKey;

	/** the region name */
	public String regionId;

	/** number of neighbouring cells on each side of the target cell that also receive a beam */
	public int margin = 1;

	private static final String[] strings;

	static
	{
		/* decode the string table */
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++)
			{
				int key;
				switch (position % 5)
				{
				case 0:
					key = 117;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 22;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	/**
	 * Increment for a range bin, determines the size of the resulting range grid.
	 */
	public float rangeStep = 4;

	/**
	 * Minimum range to accumulate data for the output grid
	 */
	public float minRange = 0;

	/**
	 * Maximum range to accumulate data for the output grid
	 */
	public float maxRange = 1000;

	/**
	 * Number of range bins, rounded (maxRange - minRange) / rangeStep. This determines the size of the
	 * resulting range grid.
	 */
	public int rangeBins;

	/**
	 * The frequency passed to the filter.
	 */
	public double frequencyHz = 12000;

	/**
	 * The depth interval passed to the filter.
	 */
	public double depthStep = 33;

	/**
	 * The lower limit of the accepted depth
	 */
	public double lowerLimit = 1200;

	/**
	 * The upper limit of the accepted depth
	 */
	public double upperLimit = 7000;

	/** Number of floats in each record of the raw grid file: the weight, the scale factor and filler values. */
	public int recordLength = 5;

	/** the destination folder */
	public String outputDir;

	/** the primary grid */
	public BinGeometry primaryGrid;

	/** the secondary grid */
	public BinGeometry secondaryGrid;

	/** the minimum x index */
	public int minIndexX;

	/** the maximum x index */
	public int maxIndexX;

	/** the x index span */
	public int countX;

	/** the minimum y index */
	public int minIndexY;

	/** the maximum y index */
	public int maxIndexY;

	/** the y index span */
	public int countY;

	/** the accumulated cell spectra */
	public float[][][] binValues;

	/** the coverage cell weight values */
	public float[][] weightSum;

	/** the scale map */
	public float[][] scaleMap;

	/** the filter */
	public WaveformResampler filter = new WaveformResampler();

	/** the primary table */
	public Table_Abstract primaryTable = null;

	/** the primary table index */
	public HashMap_Integer primaryIndex = null;

	/** the primary column index */
	public int primaryColumn = 0;

	/** the secondary table */
	public Table_Abstract secondaryTable = null;

	/** the secondary table index */
	public HashMap_Integer secondaryIndex = null;

	/** the secondary column index */
	public int secondaryColumn = 0;

	/** the settings file */
	public ParameterTree settings = new ParameterTree();

	/** the settings path */
	public String settingsPath;

	public CoverageGridGenerator()
	{
		try
		{
			isLocked = true;
			taskName = strings[14];
			isHidden = false;
			bufferSize = 1024;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Opens the primary and secondary tables for the region.
	 */
	protected void loadTables()
	{
		try
		{
			if (!enabled)
			{
				return;
			}

			DataSource2 store = AppContext.getInstance().database(mapKey);
			String path = String.format(strings[7], regionId);
			primaryTable = store.queryTable(strings[6], path, Pecos.MaxQueryRowCount);
			primaryIndex = primaryTable.createMapID();
			primaryColumn = primaryTable.column_indexOfColumn(regionId);

			path = String.format(strings[9], regionId);
			secondaryTable = store.queryTable(strings[8], path, Pecos.MaxQueryRowCount);
			secondaryIndex = secondaryTable.createMapID();
			secondaryColumn = secondaryTable.column_indexOfColumn(regionId);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Sets the sum of the two table values looked up for each beam as the offset of its samples.
	 * 
	 * @param dataSet the beam block
	 */
	protected void applyTableOffsets(final Ensemble dataSet)
	{
		try
		{
			if (!enabled)
			{
				return;
			}
			int latitudeField = dataSet.dictionary().getEntryIndex(strings[0], strings[2]);
			int longitudeField = dataSet.dictionary().getEntryIndex(strings[0], strings[1]);
			for (int i = 0; i < dataSet.traceCount(); i++)
			{
				EnsembleTrace beam = dataSet.trace(i);
				int index = beam.header().getInt(latitudeField);
				index = primaryIndex.get(index);
				float latitude = primaryTable.getFloat(index, primaryColumn);
				index = beam.header().getInt(longitudeField);
				index = secondaryIndex.get(index);
				float longitude = secondaryTable.getFloat(index, secondaryColumn);
				beam.data().addShiftToFirstSampleCoord(latitude + longitude);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Returns the mean absolute value of an array.
	 * 
	 * @param values
	 *            the value array
	 * @return the mean absolute
	 */
	public float meanAbs(float[] values)
	{
		try
		{
			float sum = 0;
			int index = 0;
			while (index < values.length)
			{
				sum += Math.abs(values[index]);
				index++;
			}
			return sum / values.length;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return 0;
		}
	}

	/**
	 * Accumulates the beams of a block into the grid cells.
	 * 
	 * @param dataSet
	 *            the {@link DataSet} object
	 */
	protected void accumulate(Ensemble dataSet)
	{
		try
		{
			if (dataSet.traceCount_Okay() < 1)
			{
				return;
			}

			dataSet = this.modelType.work(dataSet);

			this.applyTableOffsets(dataSet);

			/* Get the field indices */
			int latitudeField = dataSet.dictionary().getEntryIndex(strings[0], strings[10]);
			int longitudeField = dataSet.dictionary().getEntryIndex(strings[0], strings[13]);
			int depthField = dataSet.dictionary().getEntryIndex(strings[0], strings[11]);
			dataSet.dictionary().getEntryIndex(strings[0], strings[12]);

			/* sample buffer, reallocated when a beam has a different sample count */
			float[] buffer = new float[10];

			/* process points in each beam */
			for (int i = 0; i < dataSet.traceCount(); i++)
			{
				EnsembleTrace beam = dataSet.trace(i);
				double depth = beam.header().getDouble(depthField);

				/* check for depth limits */
				if ((depth >= lowerLimit) && (depth <= upperLimit))
				{
					if (beam.traceOkay() && beam.hasData())
					{
						if (buffer.length != beam.data().length())
						{
							buffer = new float[beam.data().length()];
						}
						e_copy:
						{
							beam.data().copyToArray(buffer);
						}
						/* get the sample rate */
						float sampleInterval = beam.data().getFirstSampleCoord_WithShifts();
						/* center frequency */
						float centerFrequency = beam.data().getSampleInterval();
						this.filter.resample((float) frequencyHz, buffer, sampleInterval, centerFrequency, (float) depth, (float) depthStep);
						float[] sampleBins = this.filter.getSamples();
						float gridValue = this.meanAbs(sampleBins);
						if (!Float.isNaN(gridValue))
						{
							double latitudeIn = beam.header().getDouble(latitudeField);
							double longitudeIn = beam.header().getDouble(longitudeField);
							this.primaryGrid.setWorldLocation(latitudeIn, longitudeIn);
							/* find the grid cell indices */
							int col = this.primaryGrid.Inline;
							int row = this.primaryGrid.Crossline;

							/*
							 * Add the value and the spectrum to the cells around the target cell that lie
							 * inside the grid.
							 */
							for (int x = (col - this.margin); x <= (col + this.margin); x++)
							{
								if ((x < this.minIndexX) || (x > this.maxIndexX))
								{
									continue;
								}
								for (int y = (row - this.margin); y <= (row + this.margin); y++)
								{
									if ((y < this.minIndexY) || (y > this.maxIndexY))
									{
										continue;
									}
									this.weightSum[x - this.minIndexX][y - this.minIndexY] += gridValue;
									float[] valuesOut = this.binValues[x - this.minIndexX][y - this.minIndexY];
									for (int k = 0; k < valuesOut.length; k++)
									{
										valuesOut[k] += sampleBins[k];
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/** Builds the output folder path. */
	public void resolveOutputDir()
	{
		try
		{
			this.outputDir = Tools_FileSystem.confirmSubDirectoryExists(Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), strings[30]), this.outputName);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Writes the grid with each cell scaled to short values, and the per-cell records.
	 */
	protected void writeGrid()
	{
		try
		{
			/* map the grid to a small file */
			int recordSize = 2 * this.rangeBins;
			int rawSize = 4 * this.recordLength;
			int byteSize = this.countX * this.countY * recordSize;
			int rawByteSize = this.countX * this.countY * rawSize;
			ByteBuffer array = ByteBuffer_Shared.buffer(0, byteSize);
			ByteBuffer rawArray = ByteBuffer_Shared.buffer(1, rawByteSize);
			array.rewind();
			rawArray.rewind();
			/* process the averaged grid */
			for (int i = 0; i < this.countX; i++)
			{
				for (int j = 0; j < this.countY; j++)
				{
					float[] values = this.binValues[i][j];
					float scale = 0.000000000000000000000000000001f;
					for (int z = 0; z < this.rangeBins; z++)
					{
						float value = Math.abs(values[z]);
						scale = Math.max(scale, value);
					}
					scale = 30000.0F / scale;

					for (int v = 0; v < this.rangeBins; v++)
					{
						short signedShort = (short) (scale * values[v]);
						array.putShort(signedShort);
					}
					this.scaleMap[i][j] = scale;
					/* fill the raw record */
					rawArray.putFloat(this.weightSum[i][j]);
					rawArray.putFloat(this.scaleMap[i][j]);
					for (int field = 2; field < this.recordLength; field++)
					{
						rawArray.putFloat(-9999F);
					}
				}
			}
			final String gridPath = this.outputDir + "" + strings[5];
			final String path = this.outputDir + "" + strings[3];
			RandomAccessFile localRAFile = new RandomAccessFile(gridPath, strings[4]);
			localRAFile.write(array.array(), 0, byteSize);
			localRAFile.close();

			localRAFile = new RandomAccessFile(path, strings[4]);
			localRAFile.write(rawArray.array(), 0, rawByteSize);
			localRAFile.close();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param progressListener
	 *            the progress listener
	 * @return true if completed; or false if cancelled or an error occurred
	 */
	@Override
	public boolean execute(IProgressMonitor progressListener)
	{
		try
		{
			/* get working instance */
			final AppContext appContext = AppContext.getInstance();
			/* get primary grid object */
			this.primaryGrid = appContext.surveyConstants();
			/* get secondary grid object */
			this.secondaryGrid = appContext.surveyConstants();
			/* find array bounds */
			this.rangeBins = (int) (0.5 + (this.maxRange - this.minRange) / this.rangeStep);
			/* initialize the filter. */
			this.filter.allocate(this.rangeBins, this.minRange, this.rangeStep);
			/* get grid index bounds */
			this.minIndexX = this.primaryGrid.inlineMin();
			this.maxIndexX = this.primaryGrid.inlineMax();
			this.countX = this.maxIndexX - this.minIndexX + 1;
			this.minIndexY = this.primaryGrid.crosslineMin();
			this.maxIndexY = this.primaryGrid.crosslineMax();
			this.countY = this.maxIndexY - this.minIndexY + 1;
			/* initialize grid arrays */
			this.binValues = new float[this.countX][this.countY][this.rangeBins];
			this.weightSum = new float[this.countX][this.countY];
			this.scaleMap = new float[this.countX][this.countY];
			/* clear grid data */
			for (int x = this.minIndexX; x <= this.maxIndexX; x++)
			{
				for (int y = this.minIndexY; y <= this.maxIndexY; y++)
				{
					this.weightSum[x - this.minIndexX][y - this.minIndexY] = 0;
					float[] values = this.binValues[x - this.minIndexX][y - this.minIndexY];
					for (int i = 0; i < this.rangeBins; i++)
					{
						values[i] = 0;
					}
				}
			}
			/* open the tables */
			this.loadTables();
			/* create the beam block */
			int blockSize = 1000;
			Ensemble dataSet = new Ensemble();
			boolean hasData = true;
			long blockIn = 0;
			/* get the file index resolver */
			ITraceTable indexResolver = appContext.inputData().traceTable();
			indexResolver.rowCount();
			/* iterate the blocks */
			while (hasData && (!this.cancelled))
			{
				if (blockIn >= (indexResolver.rowCount()))
				{
					hasData = false;
				}
				else
				{
					progressListener.setPercentDone(((100.0 * blockIn) / indexResolver.rowCount()));
					dataSet.clearTraces(false);
					System.gc();
					System.gc();
					/* read the next block and accumulate the grid. */
					appContext.readTraces(dataSet, blockIn, blockSize, true);
					this.accumulate(dataSet);
					/* next block */
					blockIn += blockSize;
				}
			}
			if (this.cancelled)
			{
				return false;
			}
			/* write the grid files and settings */
			this.resolveOutputDir();
			this.writeGrid();
			final String primaryPath = this.outputDir + "" + strings[16];
			this.primaryGrid.save(primaryPath);
			final String path = this.outputDir + "" + strings[23];
			this.secondaryGrid.save(path);
			this.settingsPath = this.outputDir + "" + strings[20];
			this.settings.double_put(strings[25], this.frequencyHz);
			this.settings.double_put(strings[26], this.upperLimit);
			this.settings.double_put(strings[21], this.lowerLimit);
			this.settings.double_put(strings[29], this.depthStep);
			this.settings.double_put(strings[27], this.minRange);
			this.settings.double_put(strings[19], this.maxRange);
			this.settings.double_put(strings[15], this.rangeStep);
			this.settings.int_put(strings[18], this.margin);
			this.settings.int_put(strings[17], this.rangeBins);
			this.settings.int_put(strings[22], this.countX);
			this.settings.int_put(strings[28], this.countY);
			this.settings.int_put(strings[24], this.recordLength);
			this.settings.save(this.settingsPath);
			return true;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return false;
		}
	}

}
