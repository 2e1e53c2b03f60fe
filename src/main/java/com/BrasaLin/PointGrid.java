/*
 * Lays a regular grid of bins over the combined coordinate extent of the shot and receiver tables,
 * adds each sample to every bin within a radius of it, saves the bins to a binary file and reads
 * them back, and draws them on a chart so the user can pick one. buildGrid sets the spacing and
 * radius and creates the bins, and addSample then fills their tables. save writes a header and the
 * non-empty bins, and load rebuilds the list from that header. paint stores each bin's pixel
 * position, and populateEnsemble relies on those positions, so it needs a prior paint. Until
 * buildGrid runs, radiusSquared is 0.0, no distance is below it, and addSample accepts nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

//========================================================================================

public class PointGrid implements Plottable
{
	/**
	 * The bins of the grid, in the order buildGrid or load created them. Every other method reads
	 * or changes this list.
	 */
	protected ArrayList<Bin> points;
	
	protected String filePath;
	public boolean loaded = false;
	
	/**
	 * Coordinates and pixel position of the bin most recently chosen by populateEnsemble.
	 */
	public double x;
	public double y;
	public int pixelX;
	public int pixelY;
	
	/**
	 * Grid spacing and search radius from buildGrid. radiusSquared is cached so addSample can
	 * compare squared distances without taking a square root.
	 */
	protected double spacing;
	protected double radius;
	protected double radiusSquared;
	
	// string table, each entry XOR-decoded with a rotating five-value key
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * Applies the key to each char by index modulo 5, so indices 0, 5 and 10 share one key. The
	 * result is interned, so equal decoded strings share one instance.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		
		for(int i = 0; i < chars.length; ++i)
		{
			int key;
			
			switch(i % 5)
			{
				case 0: key = 7; break;
				case 1: key = 78; break;
				case 2: key = 119; break;
				case 3: key = 85; break;
				default: key = 20; break;
			}
			
			chars[i] = (char)(chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}

	//================================================================================
	
	public PointGrid(String filePath)
	{
		this.points = new ArrayList<Bin>();
		
		try 
		{
			this.filePath = filePath;
		}
		catch(Exception ex) 
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	//================================================================================
	
	public void releaseEntries()
	{
		try 
		{
			// Each bin's finish is called, but the list keeps its entries.
			for(Bin prntDS : this.points) 
			{
				prntDS.finish();
			}
			
			System.gc();
		}
		catch (Exception ex) 
		{ 
			ExceptionMonitor.add(ex); 
		}
	}
	
	//================================================================================
	
	public void save()
	{
		try 
		{
			RandomAccessFile file = new RandomAccessFile(this.filePath, STRINGS[4]);
			
			// series without any rows are not written
			for(int i = (this.points.size() - 1); i >= 0; --i)
			{
				// The loop runs backwards so that removing index i does not shift the indexes
				// still to be visited.
				Bin ds = this.points.get(i);
				if(ds.traceCount < 1) this.points.remove(i);
			}
			
			// File layout: a version int, a flags int, the bin count, then each bin's own record.
			// load checks the same version and flags.
			int version = 34553;
			int flags = 1000;
			
			file.writeInt(version);
			file.writeInt(flags);
			
			// Counted after the empty bins are removed, so the count matches the number of records
			// written below.
			file.writeInt(getPointCount());
			
			for(Bin prntDS : this.points) prntDS.write(file);
			
			file.close();
		}
		catch (Exception ex) 
		{ 
			ExceptionMonitor.add(ex); 
		}
	}
	
	//================================================================================
	
	public void load()
	{
		try 
		{
			clearPoints();
			
			// The list is already cleared, so a missing file leaves the grid empty rather than
			// stale.
			if(!Tools_FileSystem.exists_file(this.filePath))
			{
				return;
			}
			
			RandomAccessFile file = new RandomAccessFile(this.filePath, STRINGS[4]);

			int version = file.readInt();
			// A wrong version throws, and the catch below logs it. The file is closed only on the
			// success path.
			if(version != 34553) throw new Exception(STRINGS[3]);
			
			int flags = file.readInt();
			
			// For any other flags value no bins are read, and the grid stays empty.
			if(flags == 1000)
			{
				int pointCount = file.readInt();
				
				for(int i = 0; i < pointCount; ++i)
				{
					this.points.add(new Bin(this, file));
				}
			}
			
			file.close();
		}
		catch (Exception ex) 
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	//================================================================================
	
	public boolean hasPoints()
	{
		return (this.points.size() > 0);
	}
	
	//================================================================================
	
	public int getPointCount()
	{
		return this.points.size();
	}
	
	//================================================================================
	
	public void clearAndSave()
	{
		try 
		{
			this.clearPoints();
			this.save();
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
	
	//================================================================================
	
	public void clearPoints()
	{
		try 
		{
			System.out.println(STRINGS[0]);
			
			this.points.clear();
			
			System.gc();
			System.gc();
			System.gc();
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
	
	//================================================================================
	
	public boolean populateEnsemble(Ensemble ensemble, int pixelX, int pixelY)
	{
		try 
		{
			ensemble.clearTraces(false);
			
			Bin closestSeries = null;
			// Picks the eligible bin with the smallest Manhattan pixel distance. From click (100,
			// 50), a bin at (104, 47) scores 4 + 3 = 7. Because the test is strict, the first bin
			// in list order wins a tie.
			int closestDistance = 1000000;
			
			for(Bin subDS : this.points)
			{
				// Bins with zero or one trace can't be chosen, although paint still draws bins
				// with one trace.
				if(subDS.traceCount <= 1) continue;
				
				int distX = Math.abs(pixelX - subDS.pixelX);
				int distY = Math.abs(pixelY - subDS.pixelY);
				int dist = distX + distY;
				
				if(dist < closestDistance)
				{
					closestDistance = dist;
					closestSeries = subDS;
				}
			}
			
			// Returns false when no bin qualifies. The ensemble has already been cleared by this
			// point.
			if(closestSeries == null) return false;
			
			this.x = closestSeries.x;
			this.y = closestSeries.y;
			this.pixelX = closestSeries.pixelX;
			this.pixelY = closestSeries.pixelY;
			
			// Four header entries are registered under one group. Their returned indexes are then
			// used for every trace written below.
			int firstIntEntry = ensemble.dictionary().addEntry(STRINGS[6], STRINGS[5], DataType.Int);
			int secondIntEntry = ensemble.dictionary().addEntry(STRINGS[6], STRINGS[8], DataType.Int);
			int firstFloatEntry = ensemble.dictionary().addEntry(STRINGS[6], STRINGS[9], DataType.Float);
			int secondFloatEntry = ensemble.dictionary().addEntry(STRINGS[6], STRINGS[7], DataType.Float);
			
			// One trace per stored row. The bin's arrays must each hold at least traceCount
			// elements.
			for(int i = 0; i < closestSeries.traceCount; ++i)
			{
				EnsembleTrace t = ensemble.addTrace();
				
				t.header().putInt(firstIntEntry, closestSeries.tracesX[i]);
				t.header().putInt(secondIntEntry, closestSeries.tracesY[i]);
				
				t.header().putFloat(firstFloatEntry, closestSeries.depths[i]);
				t.header().putFloat(secondFloatEntry, closestSeries.thicknesses[i]);
			}
			
			AppContext.instance().showEnsemble(ensemble, true, true);
			return true;
		}
		catch (Exception ex) 
		{
			ExceptionMonitor.add(ex);
		}
		
		return false;
	}
	
	//================================================================================
	
	public void buildGrid(double spacing, double radius)
	{
		try 
		{
			this.radius = radius;
			this.radiusSquared = (radius * radius);
			
			this.spacing = spacing;
			
			points.clear();
			
			Range_Double rngX = new Range_Double();
			Range_Double rngY = new Range_Double();
			
			// Both axis ranges grow over the shot table first and then the receiver table, so the
			// grid covers the extent of both.
			AppContext.instance().shotTable().column_range(STRINGS[2], rngX);
			AppContext.instance().shotTable().column_range(STRINGS[1], rngY);
			AppContext.instance().receiverTable().column_range(STRINGS[2], rngX);
			AppContext.instance().receiverTable().column_range(STRINGS[1], rngY);
			
			// Bin centres begin half a spacing inside the minimum and stop before the maximum.
			// With a minimum of 0, a maximum of 100 and a spacing of 25, the centres are 12.5,
			// 37.5, 62.5 and 87.5.
			for(double gridX = rngX.rangeMin() + (0.5 * spacing); gridX < rngX.rangeMax(); gridX += spacing)
			{
				for(double gridY = rngY.rangeMin() + (0.5 * spacing); gridY < rngY.rangeMax(); gridY += spacing)
				{
					Bin ds = new Bin(this, gridX, gridY);
					points.add(ds);
				}
			}
		}
		catch (Exception ex) 
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	//================================================================================
	
	public void addSample(double sampleX, double sampleY, int firstInt, int secondInt, float firstFloat, float secondFloat)
	{
		try 
		{
			for(Bin ds : this.points)
			{
				double distX = sampleX - ds.x;
				double distY = sampleY - ds.y;
				
				double distance = (distX * distX) + (distY * distY);
				
				// The test is strict, so a sample exactly on the radius is excluded. A sample may
				// fall in several overlapping bins and is then added to each one.
				if(!(distance < radiusSquared)) continue;
				
				// Each accepted sample appends one row and fills the bin's four columns from the
				// four arguments.
				int row = ds.table.row_increment();
				
				ds.table.putInt(row, ds.columnX, firstInt);
				ds.table.putInt(row, ds.columnY, secondInt);
				
				ds.table.putFloat(row, ds.columnDepth, firstFloat);
				ds.table.putFloat(row, ds.columnThickness, secondFloat);
			}
		}
		catch (Exception ex) 
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	//================================================================================

	@Override
	public void onAttach(PaintContext pc)
	{
	}
	
	@Override
	public boolean isHighlighted(int row)
	{
		return false;
	}
	
	@Override
	public int getRowCount(int reserved)
	{
		return 0;
	}
	
	//================================================================================

	@Override
	public void expandRanges(Range_Double rngX, Range_Double rngY, int reserved) 
	{
		try 
		{
			for(Bin ds : this.points)
			{
				// Only bins holding traces count toward the plot extent, which matches what paint
				// draws.
				if(ds.traceCount <= 0) continue;
				
				rngX.expandRange(ds.x);
				rngY.expandRange(ds.y);
			}
		}
		catch (Exception ex) 
		{
			ExceptionMonitor.add(ex);
		}
	}

	//================================================================================
	
	@Override
	public void paint(PaintContext pc, int reserved) 
	{
		try 
		{
			// Everything is drawn on layer 0, and every other layer draws nothing.
			if(pc.layer != 0)
				return;
			
			DataView colorMap = pc.dataView;
			Chart tx = pc.chart;
			Graphics2D g2 = pc.graphics;
			
			double baseX = tx.scaleX();
			double shiftX = tx.offsetX();
			double baseY = tx.scaleY();
			double shiftY = tx.offsetY();
			
			// A 13-pixel circle with a half-width of 6 (integer division), so it spans from pixel
			// − 6 to pixel + 7.
			int w = 13;
			int hw = (w / 2);
			
			Color col = Color.magenta;
			
			g2.setColor(col);
			
			for(Bin ds : this.points)
			{
				if(ds.traceCount <= 0) continue;
				
				// Pixel position is scale × coordinate + offset, cast to int, which truncates
				// toward zero. It is stored on the bin for populateEnsemble to use.
				ds.pixelX = (int)(baseX * ds.x + shiftX);
				ds.pixelY = (int)(baseY * ds.y + shiftY);
				
				g2.drawOval(ds.pixelX - hw, ds.pixelY - hw, w, w);
			}
		}
		catch (Exception ex) 
		{
			ExceptionMonitor.add(ex);
		}
	}

		@Override
		public void reset(Range_Double rangeX, int reserved) 
		{
		}

}
