package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ObstacleGrid implements Plottable
{
	// spacing and radius
	protected double radius, radiusSquared, spacing;
	
	// modified
	public boolean modified = false;
	
	// cells
	protected ArrayList<Bin> cells = new ArrayList<Bin>();
	
	// origin
	public double originX, originY;
	public int    pixelX,  pixelY;
	
	// path
	protected String path;
	
	public ObstacleGrid(String embedNamespace)
	{
		try
		{
			// set path
			path = embedNamespace;
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}
	
	// update cells
	public void updateCells()
	{
		try
		{
			// iterate
			for(Bin rs : cells)
			{
				// pull data temp
				rs.finish();
			}
			
			// gc
			System.gc();
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}
	
	// save file
	public void save()
	{
		try
		{
			// create file
			RandomAccessFile file = new RandomAccessFile(path, strings[1]);
			
			// size
			int code = 34553, size = 1000;
			
			// remove record sets without records
			Bin rs;
			
			for(int i = cells.size() - 1; i >= 0; i--)
			{
				// get record set
				rs = cells.get(i);
				
				// size
				if(rs.traceCount < 1)
				{
					cells.remove(i);
				}
			}
			
			// write code
			file.writeInt(code);
			
			// write size
			file.writeInt(size);
			
			// write count
			if(size == 1000)
			{
				// write count
				file.writeInt(cellCount());
				
				// iterate
				for(Bin cellRS : cells)
				{
					// write record set
					cellRS.write(file);
				}
			}
			
			// close file
			file.close();
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}
	
	// load file
	public void load()
	{
		try
		{
			// clear cells
			clearCells();
			
			// init code
			int code, size;
			
			// nothing to load
			if(!Tools_FileSystem.exists_file(path))
			{
				return;
			}
			
			// create file
			RandomAccessFile file = new RandomAccessFile(path, strings[1]);
			
			// read code
			code = file.readInt();
			
			// check
			if(code != 34553)
			{
				throw new Exception(strings[0]);
			}
			
			// read size
			size = file.readInt();
			
			// read count
			if(size == 1000)
			{
				// read count
				int count = file.readInt();
				
				// iterate record sets
				for(int i = 0; i < count; i++)
				{
					// create record set and add
					cells.add(new Bin(this, file));
				}
			}
			
			// close file
			file.close();
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}
	
	// has cells
	public boolean hasCells()
	{
		return this.cells.size() > 0;
	}
	
	// cell count
	public int cellCount()
	{
		return this.cells.size();
	}
	
	// reset and save
	public void resetAndSave()
	{
		try
		{
			// clear
			clearCells();
			
			// save
			save();
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}
	
	// clear off grid
	public void clearCells()
	{
		try
		{
			// print
			System.out.println(strings[2]);
			
			// clear cells
			cells.clear();
			
			// collect many
			System.gc();
			System.gc();
			System.gc();
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}
	
	// select the nearest cell to a pixel
	public boolean selectNearest(Ensemble context, int pixelX, int pixelY)
	{
		try
		{
			// reset state
			context.clearTraces(false);
			
			// nearest so far
			int     distance, nearestPixel = 1000000;
			Bin nearest = null;
			
			// iterate through the cells
			for(Bin rs : cells)
			{
				// check for records
				if(!(rs.traceCount > 1))
				{
					continue;
				}
				
				// calc distance
				distance = Math.abs(pixelX - rs.pixelX) + Math.abs(pixelY - rs.pixelY);
				
				// check distance
				if(!(distance < nearestPixel))
				{
					continue;
				}
				
				// change nearest
				nearestPixel = distance;
				nearest      = rs;
			}
			
			// no nearest
			if(nearest == null)
			{
				return false;
			}
			
			// set origin
			originX = nearest.x;
			originY = nearest.y;
			
			// set pixel
			this.pixelX = nearest.pixelX;
			this.pixelY = nearest.pixelY;
			
			// look up the columns
			int columnIndex = context.dictionary().addEntry(strings[7], strings[6], DataType.Int);
			int  columnGroup = context.dictionary().addEntry(strings[7], strings[5], DataType.Int);
			int   columnX = context.dictionary().addEntry(strings[7], strings[8], DataType.Float);
			int   columnY = context.dictionary().addEntry(strings[7], strings[9], DataType.Float);
			
			// copy values
			for(int i = 0; i < nearest.traceCount; i++)
			{
				// get next callback
				EnsembleTrace callback = context.addTrace();
				
				// set columns from Table
				callback.header().putInt(columnIndex, nearest.tracesX[i]);
				callback.header().putInt(columnGroup, nearest.tracesY[i]);
				callback.header().putFloat(columnX  , nearest.depths[i]);
				callback.header().putFloat(columnY  , nearest.thicknesses[i]);
			}
			
			// send event
			AppContext.getInstance().showEnsemble(context, true, true);
			
			// success
			return true;
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}
		
		// failed
		return false;
	}
	
	// build grid at certain spacing and radius
	public void buildGrid(double spacing, double radius)
	{
		try
		{
			// set values
			this.radius        = radius;
			this.radiusSquared = radius * radius;
			this.spacing       = spacing;
			
			// clear previous
			cells.clear();
			
			// get axes
			Range_Double axisX = new Range_Double(), axisY = new Range_Double();
			AppContext.getInstance().shotTable().column_range(strings[3], axisX);
			AppContext.getInstance().shotTable().column_range(strings[4], axisY);
			
			// also fill from the secondary axes
			AppContext.getInstance().receiverTable().column_range(strings[3], axisX);
			AppContext.getInstance().receiverTable().column_range(strings[4], axisY);
			
			// get start
			double startX = axisX.rangeMin() + 0.5 * this.spacing;
			double startY = axisY.rangeMin() + 0.5 * this.spacing;
			
			// create cells
			Bin rs;
			
			// iterate x
			for(double x = startX; x < axisX.rangeMax(); x += this.spacing)
			{
				// iterate y
				for(double y = startY; y < axisY.rangeMax(); y += this.spacing)
				{
					// create record set
					rs = new Bin(this, x, y);
					
					// add
					cells.add(rs);
				}
			}
		}
		catch (Exception error)
		{
			ExceptionMonitor.add(error);
		}
	}

	// update cells near cursor
	public void updateCellsNear(double nearX, double nearY, int updateIndex, int updateGroup, float updateX, float updateY)
	{try{
	for(Bin     rs : cells)
	{
		// offset from the cell center
		double delX = (nearX - rs.x);
		double delY = (nearY - rs.y);

		// compare squared distance against squared radius
		if(delX * delX + delY * delY < radiusSquared)
		{
			// add a row
			int slot = rs.table.row_increment();
			
			// copy values
			rs.table.putInt(slot, rs.columnX, updateIndex);
			rs.table.putInt(slot, rs.columnY, updateGroup);
			rs.table.putFloat(slot, rs.columnDepth    , updateX);
			rs.table.putFloat(slot, rs.columnThickness    , updateY);
		}
	}}catch(Exception e){ExceptionMonitor.add(e);}}
	
	// ---------------------------------
	
	// Layer interface
	@Override
	public boolean    isLayerHidden(int renderFlags) { return false;  }
	@Override
	public int        getLevel(int renderFlags ) { return 0;      }
	@Override
	public void       expandRange(Range_Double envelope, int renderFlags  )               { }
	
	// implement Layer interface
	@Override
	public void       paint(PaintContext renderer, int renderFlags)
	{try{
		// only draw in the first pass
		if(renderer.pass != 0)
		{
			return;
		}
		
		// use local variables
		DataView  model = renderer.dataView;
		Chart   view = renderer.chart;
		Graphics2D g2d  = renderer.graphics;
		
		// create scale and shift
		double scaleX = view.scaleX();
		double shiftX = view.offsetX();
		double scaleY = view.scaleY();
		double shiftY = view.offsetY();
		
		// determine radius
		int drawRadius = 13, radius = 6;
		
		// set color
		g2d.setColor(Color.magenta);
		
		// iterate through the cells
		for(Bin rs : cells)
		{
			// check for records
			if(!(rs.traceCount > 0))
			{
				continue;
			}
			
			// set origin
			rs.pixelX = (int) (scaleX * rs.x + shiftX);
			rs.pixelY = (int) (scaleY * rs.y + shiftY);
			
			// draw
			g2d.drawOval(rs.pixelX - radius, rs.pixelY - radius, drawRadius, drawRadius);
		}
	}catch(Exception e){ExceptionMonitor.add(e);}}
	
	// trace cells
	@Override
	public void       expandRanges(Range_Double axis, Range_Double range, int renderFlags)
	{
		try{
		// iterate through the cells
		for(Bin rs : cells)
		{
			// check for records
			if(!(rs.traceCount > 0))
			{
				continue;
			}
			
			// expand axes
			axis.expandRange(rs.x);
			range.expandRange(rs.y);
		}}catch(Exception e){ExceptionMonitor.add(e);}}
	
	// -------------------------------------------------------
	private static final String[] strings = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};
	
	// decode an xor-masked string
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:  key = 57;  break;
				case 1:  key = 101; break;
				case 2:  key = 33;  break;
				case 3:  key = 25;  break;
				default: key = 114; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
