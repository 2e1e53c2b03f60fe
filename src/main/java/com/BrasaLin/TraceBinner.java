/*
 * Sorts trace samples into a regular grid of circular bins, keeps them in a binary file, draws
 * them on a chart and turns a clicked bin into an ensemble. The order of use is buildGrid, then
 * accumulate for each sample, then execute so each bin can finish, then save. load reads the bins
 * back later. paint records each bin's pixel position, and bindEnsemble matches a click against
 * those positions, so a bin can be picked only after a paint has placed it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;

public class TraceBinner implements Plottable
{

	protected java.util.ArrayList<Bin>	bins		= new java.util.ArrayList<Bin>();
	protected String							fileName;
	public double								centerX;
	public double								centerY;
	public int									indexX;
	public int									indexY;
	protected double							binSize;
	protected double							radius;
	/**
	 * Cached square of radius, so accumulate can compare squared distances without a square root.
	 */
	protected double							radiusSquared;
	public boolean								done		= false;

	public TraceBinner(String fileName)
	{
		try
		{
			this.fileName = fileName;
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void execute()
	{
		try
		{
			for (Bin bin : bins)
				bin.finish();

			Runtime.getRuntime().gc();
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void save()
	{
		java.io.RandomAccessFile file;

		try
		{
			file = new java.io.RandomAccessFile(fileName, strings[5]);

			// Iterates backwards so that removing an empty bin does not shift an unvisited one
			// into the current slot. This pruning also shrinks the in-memory list.
			for (int x = bins.size() - 1; x >= 0; x--)
				if (bins.get(x).traceCount < 1)
					bins.remove(x);

			// The header is a marker int, a version int and the bin count. load rejects a file
			// whose marker differs and reads bins only when the version matches.
			file.writeInt(34553);
			file.writeInt(1000);

			file.writeInt(countBins());

			for (Bin bin : bins)
				bin.write(file);

			file.close();
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void load()
	{
		java.io.RandomAccessFile file;

		try
		{
			// Clearing first means a missing file, a bad marker or an unknown version all leave
			// the binner with no bins.
			clear();

			if (!Tools_FileSystem.exists_file(fileName))
				return;

			file = new java.io.RandomAccessFile(fileName, strings[5]);

			if (file.readInt() != 34553)
				throw new Exception(strings[9]);

			// Bins are only read for the known format version
			if (file.readInt() == 1000)
			{
				int count = file.readInt();

				for (int x = 0; x < count; x++)
					bins.add(new Bin(this, file));
			}

			file.close();
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public boolean hasBins()
	{
		return (bins.size() > 0);
	}

	public int countBins()
	{
		return bins.size();
	}

	public void clearAndSave()
	{
		try
		{
			// Saving after clearing writes a file that holds only the header with a bin count of
			// zero.
			clear();
			save();
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void clear()
	{
		try
		{
			System.out.println(strings[6]);

			bins.clear();

			// Requests several collections in a row after dropping the bins.
			Runtime.getRuntime().gc();
			Runtime.getRuntime().gc();
			Runtime.getRuntime().gc();
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public boolean bindEnsemble(Ensemble ensemble, int indexX, int indexY)
	{
		Bin closestBin;
		int closestRange;
		int distanceX;
		int distanceY;
		int entryIndexX;
		int entryIndexY;
		int entryIndexDepth;
		int entryIndexThickness;
		EnsembleTrace trace;

		try
		{
			// The ensemble is emptied before the search, so it stays empty when no bin qualifies.
			ensemble.clearTraces(false);

			closestBin = null;
			closestRange = 1000000;

			for (Bin bin : bins)
			{
				// Only bins holding more than one trace can be picked.
				if (bin.traceCount <= 1)
					continue;

				distanceX = Math.abs(indexX - bin.pixelX);
				distanceY = Math.abs(indexY - bin.pixelY);

				// Uses the Manhattan distance in pixels, and ties keep the earlier bin. For
				// example, a click at (100,50) and a bin at (103,46) give 3+4=7. Bins at a
				// distance of 1000000 or more are never chosen.
				if ((distanceX + distanceY) >= closestRange)
					continue;

				closestRange = distanceX + distanceY;
				closestBin = bin;
			}

			if (closestBin == null)
				return false;

			this.centerX = closestBin.x;
			this.centerY = closestBin.y;
			this.indexX = closestBin.pixelX;
			this.indexY = closestBin.pixelY;

			// Registers two int entries and two float entries in the header dictionary. Each trace
			// added below gets one binned sample's x, y, depth and thickness.
			entryIndexX = ensemble.dictionary().addEntry(strings[3], strings[2], DataType.Int);
			entryIndexY = ensemble.dictionary().addEntry(strings[3], strings[1], DataType.Int);
			entryIndexDepth = ensemble.dictionary().addEntry(strings[3], strings[0], DataType.Float);
			entryIndexThickness = ensemble.dictionary().addEntry(strings[3], strings[4], DataType.Float);

			for (int x = 0; x < closestBin.traceCount; x++)
			{
				trace = ensemble.addTrace();

				trace.header().putInt(entryIndexX, closestBin.tracesX[x]);
				trace.header().putInt(entryIndexY, closestBin.tracesY[x]);
				trace.header().putFloat(entryIndexDepth, closestBin.depths[x]);
				trace.header().putFloat(entryIndexThickness, closestBin.thicknesses[x]);
			}

			AppContext.instance().showEnsemble(ensemble, true, true);

			return true;
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return false;
	}

	public void buildGrid(double binSize, double radius)
	{
		Range_Double columnRange;
		Range_Double rowRange;

		try
		{
			this.radius = radius;
			radiusSquared = radius * radius;

			this.binSize = binSize;

			bins.clear();

			columnRange = new Range_Double();
			rowRange = new Range_Double();

			// The same two range objects are passed to both the shot table and the receiver table,
			// for the same pair of columns.
			AppContext.instance().shotTable().column_range(strings[7], columnRange);
			AppContext.instance().shotTable().column_range(strings[8], rowRange);

			AppContext.instance().receiverTable().column_range(strings[7], columnRange);
			AppContext.instance().receiverTable().column_range(strings[8], rowRange);

			// Bin centers start half a bin inside the minimum and stop before the maximum. For min
			// 0, max 100 and binSize 25, the centers are 12.5, 37.5, 62.5 and 87.5, giving 4 per
			// axis and 16 bins.
			for (double x = columnRange.rangeMin() + 0.5 * this.binSize; x < columnRange.rangeMax(); x += this.binSize)
			{
				for (double y = rowRange.rangeMin() + 0.5 * this.binSize; y < rowRange.rangeMax(); y += this.binSize)
				{
					bins.add(new Bin(this, x, y));
				}
			}
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void accumulate(double centerX, double centerY, int indexX, int indexY, float depth, float thickness)
	{
		double distanceX;
		double distanceY;
		int rowIndex;

		try
		{
			for (Bin bin : bins)
			{
				distanceX = centerX - bin.x;
				distanceY = centerY - bin.y;

				// The test is strict, so with radius 10 an offset of (6,8) gives 100 and is left
				// out. When the radius exceeds half the bin size, one sample is added as a row to
				// several neighbouring bins.
				if (((distanceX * distanceX) + (distanceY * distanceY)) < radiusSquared)
				{
					rowIndex = bin.table.row_increment();

					bin.table.putInt(rowIndex, bin.columnX, indexX);
					bin.table.putInt(rowIndex, bin.columnY, indexY);
					bin.table.putFloat(rowIndex, bin.columnDepth, depth);
					bin.table.putFloat(rowIndex, bin.columnThickness, thickness);
				}
			}
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public int sizeAt(int state)
	{
		return 0;
	}

	@Override
	public void applyRange(Range_Double range, int state)
	{
	}

	@Override
	public void expandRanges(Range_Double range_u, Range_Double range_v, int state)
	{
		try
		{
			for (Bin bin : bins)
			{
				// Only bins with traces widen the chart ranges, which matches what paint draws.
				if (bin.traceCount <= 0)
					continue;

				range_u.expandRange(bin.x);
				range_v.expandRange(bin.y);
			}
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void paint(PaintContext p, int state)
	{
		java.awt.Graphics2D graphics;
		DataView dataView;
		Chart chart;
		double horizontalScale;
		double horizontalPadding;
		double verticalScale;
		double verticalPadding;
		int size;
		int offset;

		try
		{
			// Draws only in pass 0.
			if ((p.pass != 0))
				return;

			dataView = p.dataView;
			chart = p.chart;
			graphics = p.graphics;

			horizontalScale = chart.scaleX();
			horizontalPadding = chart.offsetX();
			verticalScale = chart.scaleY();
			verticalPadding = chart.offsetY();

			size = 13;
			offset = (size / 2);

			graphics.setColor(java.awt.Color.magenta);

			for (Bin bin : bins)
			{
				if (bin.traceCount <= 0)
					continue;

				// These pixel positions are what bindEnsemble later measures clicks against. With
				// x 500, scale 0.2 and offset 10, pixelX is 110, and the 13-pixel circle spans 104
				// to 117.
				bin.pixelX = (int) (bin.x * horizontalScale + horizontalPadding);
				bin.pixelY = (int) (bin.y * verticalScale + verticalPadding);

				graphics.drawOval(bin.pixelX - offset, bin.pixelY - offset, size, size);
			}
		} catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public boolean isFiltered(int state)
	{
		return false;
	}

	private static String strings[];
	static
	{
		String encoded[] = { "", "", "", "", "", "", "", "", "", "" };
		int key;
		char chars[];

		strings = new String[10];

		// Decodes the XOR-obfuscated string table
		for (int block = 0; block < encoded.length; block++)
		{
			chars = encoded[block].toCharArray();
			for (int x = 0; x < chars.length; x++)
			{
				// Each character is XORed with one of five keys, chosen by its position modulo 5.
				// The resulting strings are interned.
				switch (x % 5)
				{
				case 0:
					key = 1;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 13;
				}
				chars[x] = (char) (chars[x] ^ key);
			}
			strings[block] = new String(chars).intern();
		}
	}
}
