/*
 * Builds five gridded surfaces from the project model and writes them as a SEG-Y file with one
 * ensemble per inline and one trace per crossline cell. Each trace is a column of samples stepping
 * down from the base value by sampleInterval. Each sample holds fillValue, the first velocity or
 * the second velocity, depending on where it falls against the two elevation surfaces. The sample
 * count comes from a scan of the whole grid before anything is written, so both buffers and the
 * file header are sized once and then reused for every trace.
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

public class SegyGridExporter extends WorkTask
{
	/**
	 * Grid spacing, passed to Config6.buildGrid in Y, X order.
	 */
	protected double stepX = 100;
	protected double stepY = 100;
	protected int sampleCount = 100;
	protected float sampleInterval = 10;
	protected double fillValue = 10000;
	/**
	 * These start at opposite extremes so the first grid value replaces each of them.
	 */
	protected double minValue = Double.MAX_VALUE;
	protected double maxValue = -Double.MAX_VALUE;
	protected double maxOffset = 200;
	protected boolean valid = true;
	protected int numOffsets = 1;
	protected float[] traceBuffer;
	protected float[] ensembleBuffer;
	protected Flags baseGrid;
	protected float[][] baseValues;
	protected Flags elev0Grid;
	protected float[][] elev0Values;
	protected Flags elev1Grid;
	protected float[][] elev1Values;
	protected Flags vel0Grid;
	protected float[][] vel0Values;
	protected Flags vel1Grid;
	protected float[][] vel1Values;
	private static final String[] strings;
	static
	{
		// phase starts at -1, so the default case fills entry 0 first. Each later case fills the
		// next index, and phase 10 fills entry 11 and breaks out, so all twelve entries are set
		// before strings is assigned.
		String[] pieces = new String[12];
		int index = 0;
		String value = "";
		int phase = -1;
		while (true)
		{
			// Each entry is unmasked with a repeating five-value XOR key
			char[] chars = value.toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int mask;
				switch (k % 5)
				{
					case 0:
						mask = 90;
						break;
					case 1:
						mask = 121;
						break;
					case 2:
						mask = 10;
						break;
					case 3:
						mask = 24;
						break;
					default:
						mask = 127;
						break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			String decoded = new String(chars).intern();
			switch (phase)
			{
				case 0:
					pieces[index] = decoded;
					index = 2;
					value = "";
					phase = 1;
					continue;
				case 1:
					pieces[index] = decoded;
					index = 3;
					value = "";
					phase = 2;
					continue;
				case 2:
					pieces[index] = decoded;
					index = 4;
					value = "";
					phase = 3;
					continue;
				case 3:
					pieces[index] = decoded;
					index = 5;
					value = "";
					phase = 4;
					continue;
				case 4:
					pieces[index] = decoded;
					index = 6;
					value = "";
					phase = 5;
					continue;
				case 5:
					pieces[index] = decoded;
					index = 7;
					value = "";
					phase = 6;
					continue;
				case 6:
					pieces[index] = decoded;
					index = 8;
					value = "";
					phase = 7;
					continue;
				case 7:
					pieces[index] = decoded;
					index = 9;
					value = "";
					phase = 8;
					continue;
				case 8:
					pieces[index] = decoded;
					index = 10;
					value = "";
					phase = 9;
					continue;
				case 9:
					pieces[index] = decoded;
					index = 11;
					value = "";
					phase = 10;
					continue;
				case 10:
					pieces[index] = decoded;
					break;
				default:
					pieces[index] = decoded;
					index = 1;
					value = "";
					phase = 0;
					continue;
			}
			break;
		}
		strings = pieces;
	}

	public SegyGridExporter()
	{
		super();
		isEnabled = true;
		name = strings[11];
		canWrite = false;
		cpsSize = 512;
	}

	@Override
	protected void setParameters_extra()
	{
	}

	@Override
	public boolean carryOut(IProgressMonitor progress)
	{
		boolean stop = BuildConfig.skipFlow;
		try
		{
			// The model is updated before the grids are built, so the grids reflect its current
			// state.
			AppContext context = AppContext.instance();
			context.mainView().model().update();
			baseGrid = Config6.buildGrid(stepY, stepX, strings[1], false);
			baseValues = baseGrid.getValues();
			elev0Grid = Config6.buildGrid(stepY, stepX, Pecos.getColNameElev(0), false);
			elev0Values = elev0Grid.getValues();
			elev1Grid = Config6.buildGrid(stepY, stepX, Pecos.getColNameElev(1), false);
			elev1Values = elev1Grid.getValues();
			vel0Grid = Config6.buildGrid(stepY, stepX, Pecos.getColNameVel(0), false);
			vel0Values = vel0Grid.getValues();
			vel1Grid = Config6.buildGrid(stepY, stepX, Pecos.getColNameVel(1), false);
			vel1Values = vel1Grid.getValues();
			allocate:
			{
				scan:
				{
					// All five value arrays are indexed with elev1Grid's dimensions. A smaller
					// grid throws an index exception, which the catch block records as a failure.
					for (int inline = 0; inline < elev1Grid.numInline(); inline++)
					{
						// With stop set the value scan is skipped
						if (stop)
						{
							break scan;
						}
						for (int crossline = 0; crossline < elev1Grid.numCrossline(); crossline++)
						{
							float e0 = elev1Values[inline][crossline];
							float e1 = baseValues[inline][crossline];
							minValue = Math.min(minValue, e0);
							maxValue = Math.max(maxValue, e1);
						}
					}
					// Adds five samples beyond the range from the lowest elev1 value to the
					// highest base value. For example, a minimum of 200, a maximum of 700 and an
					// interval of 10 give 5 + 50 = 55 samples.
					sampleCount = 5 + (int) ((maxValue - minValue) / sampleInterval);
					// With maxOffset 200 and interval 10 this gives 20, and it is never allowed
					// below 1.
					numOffsets = (int) (maxOffset / sampleInterval);
					numOffsets = Math.max(1, numOffsets);
					if (stop)
					{
						break allocate;
					}
					if (maxOffset < 1.0)
					{
						valid = false;
					}
				}
				traceBuffer = new float[sampleCount];
			}
			ensembleBuffer = new float[sampleCount];
			// The file-level dictionary places eight integer header words at byte positions 200 to
			// 228, in steps of 4. Each ensemble below registers the same eight names, so its trace
			// headers map onto these positions.
			Segy_Exporter output = new Segy_Exporter();
			output.FileName = context.projectPath() + "" + strings[6];
			output.OutputDigi = sampleInterval;
			output.OutputSampleCount = sampleCount;
			output.Dictionary = new Segy_Dictionary();
			output.Dictionary.addEntry(strings[8], strings[7], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[8], strings[10], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[8], strings[5], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[8], strings[4], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[8], strings[0], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[8], strings[2], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[8], strings[3], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
			output.Dictionary.addEntry(strings[8], strings[9], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
			// The file must be prepared before the first appendEnsemble call.
			output.prepareFile();
			for (int inline = 0; inline < elev1Grid.numInline(); inline++)
			{
				// A fresh ensemble per inline means each appended ensemble holds exactly that
				// inline's crossline traces.
				Ensemble ens = new Ensemble();
				int xInx = ens.dictionary().addEntry(strings[8], strings[7], DataType.Int);
				int yInx = ens.dictionary().addEntry(strings[8], strings[10], DataType.Int);
				int ilInx = ens.dictionary().addEntry(strings[8], strings[5], DataType.Int);
				int xlInx = ens.dictionary().addEntry(strings[8], strings[4], DataType.Int);
				int elev0Inx = ens.dictionary().addEntry(strings[8], strings[2], DataType.Int);
				int elev1Inx = ens.dictionary().addEntry(strings[8], strings[3], DataType.Int);
				int vel0Inx = ens.dictionary().addEntry(strings[8], strings[9], DataType.Int);
				int baseInx = ens.dictionary().addEntry(strings[8], strings[0], DataType.Int);
				if (stop)
				{
					return false;
				}
				for (int crossline = 0; crossline < elev1Grid.numCrossline(); crossline++)
				{
					double x = elev1Grid.getX(inline, crossline);
					double y = elev1Grid.getY(inline, crossline);
					double elev1Val = elev1Values[inline][crossline];
					double vel0Val = vel0Values[inline][crossline];
					double vel1Val = vel1Values[inline][crossline];
					double elev0Val = elev0Values[inline][crossline];
					double baseVal = baseValues[inline][crossline];
					// Samples at or above the first elevation get the fill value, below it the first
					// velocity, and below the second elevation the second velocity
					for (int i = 0; i < sampleCount; i++)
					{
						// With base 700, interval 10, elev0 650 and elev1 600, samples 0 to 5
						// (levels 700 to 650) get the fill value. Samples 6 to 10 (640 to 600) get
						// vel0, and from sample 11 (590) on they get vel1. The second test
						// overrides the first, so vel1 wins wherever a level is below elev1.
						double d = baseVal - i * sampleInterval;
						if (d >= elev0Val)
						{
							traceBuffer[i] = (float) fillValue;
						} else
						{
							traceBuffer[i] = (float) vel0Val;
						}
						if (d < elev1Val)
						{
							traceBuffer[i] = (float) vel1Val;
						}
					}
					// traceBuffer is rewritten for every cell, and its values are copied into
					// ensembleBuffer before being handed to the trace.
					for (int i = 0; i < sampleCount; i++)
					{
						ensembleBuffer[i] = traceBuffer[i];
					}
					EnsembleTrace t = ens.addTrace();
					t.header().putDouble(elev0Inx, elev0Val);
					t.header().putDouble(elev1Inx, elev1Val);
					t.header().putDouble(vel0Inx, vel0Val);
					// Inline and crossline are stored as the grid's zero-based loop indices.
					t.header().putInt(ilInx, inline);
					t.header().putInt(xlInx, crossline);
					t.header().putDouble(xInx, x);
					t.header().putDouble(yInx, y);
					t.header().putDouble(baseInx, baseVal);
					t.data().insertArray(ensembleBuffer, sampleCount);
				}
				// Writes the finished inline before the next ensemble is built.
				output.appendEnsemble(ens, false);
			}
			return true;
		} catch (Exception ex)
		{
			// Any failure, including one partway through writing, is recorded and marks the task
			// failed, and the method returns false.
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
		}
		return false;
	}
}
