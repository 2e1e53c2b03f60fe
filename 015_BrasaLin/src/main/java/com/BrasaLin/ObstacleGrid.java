package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ObstacleGrid implements Layer
{
	// spacing and radius
	protected double radius, radiusSquared, spacing;
	
	// modified
	public boolean modified = false;
	
	// cells
	protected ArrayList<BinaryRecordSet> cells = new ArrayList<BinaryRecordSet>();
	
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
			for(BinaryRecordSet rs : cells)
			{
				// pull data temp
				rs.pullFromTable();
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
			BinaryRecordSet rs;
			
			for(int i = cells.size() - 1; i >= 0; i--)
			{
				// get record set
				rs = cells.get(i);
				
				// size
				if(rs.size < 1)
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
				for(BinaryRecordSet cellRS : cells)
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
			if(!com.PathUtils.isFile(path))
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
					cells.add(new BinaryRecordSet(this, file));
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
			context.setHandled(false);
			
			// nearest so far
			int     distance, nearestPixel = 1000000;
			BinaryRecordSet nearest = null;
			
			// iterate through the cells
			for(BinaryRecordSet rs : cells)
			{
				// check for records
				if(!(rs.size > 1))
				{
					continue;
				}
				
				// calc distance
				distance = Math.abs(pixelX - rs.pageCount) + Math.abs(pixelY - rs.pageSize);
				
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
			originX = nearest.offsetX;
			originY = nearest.offsetY;
			
			// set pixel
			this.pixelX = nearest.pageCount;
			this.pixelY = nearest.pageSize;
			
			// look up the columns
			int columnIndex = context.getSchema().findColumn(strings[7], strings[6], DataType.Int);
			int  columnGroup = context.getSchema().findColumn(strings[7], strings[5], DataType.Int);
			int   columnX = context.getSchema().findColumn(strings[7], strings[8], DataType.Float);
			int   columnY = context.getSchema().findColumn(strings[7], strings[9], DataType.Float);
			
			// copy values
			for(int i = 0; i < nearest.size; i++)
			{
				// get next callback
				EnsembleTrace callback = context.nextCallback();
				
				// set columns from Table
				callback.getValues().set(columnIndex, nearest.ids[i]);
				callback.getValues().set(columnGroup, nearest.groups[i]);
				callback.getValues().set(columnX  , nearest.xs[i]);
				callback.getValues().set(columnY  , nearest.ys[i]);
			}
			
			// send event
			AppContext.getInstance().sendEvent(context, true, true);
			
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
			com.Axis axisX = new com.Axis(), axisY = new com.Axis();
			AppContext.getInstance().getPrimaryAxes().fillAxis(strings[3], axisX);
			AppContext.getInstance().getPrimaryAxes().fillAxis(strings[4], axisY);
			
			// also fill from the secondary axes
			AppContext.getInstance().getSecondaryAxes().fillAxis(strings[3], axisX);
			AppContext.getInstance().getSecondaryAxes().fillAxis(strings[4], axisY);
			
			// get start
			double startX = axisX.getMin() + 0.5 * this.spacing;
			double startY = axisY.getMin() + 0.5 * this.spacing;
			
			// create cells
			BinaryRecordSet rs;
			
			// iterate x
			for(double x = startX; x < axisX.getMax(); x += this.spacing)
			{
				// iterate y
				for(double y = startY; y < axisY.getMax(); y += this.spacing)
				{
					// create record set
					rs = new BinaryRecordSet(this, x, y);
					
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
	for(BinaryRecordSet     rs : cells)
	{
		// offset from the cell center
		double delX = (nearX - rs.offsetX);
		double delY = (nearY - rs.offsetY);

		// compare squared distance against squared radius
		if(delX * delX + delY * delY < radiusSquared)
		{
			// add a row
			int slot = rs.table.addRow();
			
			// copy values
			rs.table.set(slot, rs.indexColumn, updateIndex);
			rs.table.set(slot, rs.groupColumn, updateGroup);
			rs.table.set(slot, rs.xColumn    , updateX);
			rs.table.set(slot, rs.yColumn    , updateY);
		}
	}}catch(Exception e){ExceptionMonitor.add(e);}}
	
	// ---------------------------------
	
	// Layer interface
	@Override
	public boolean    isVisible(int renderFlags) { return false;  }
	@Override
	public int        getValue(int renderFlags ) { return 0;      }
	@Override
	public void       finish(com.Axis envelope, int renderFlags  )               { }
	
	// implement Layer interface
	@Override
	public void       paint(LineRenderer renderer, int renderFlags)
	{try{
		// only draw in the first pass
		if(renderer.pass != 0)
		{
			return;
		}
		
		// use local variables
		Canvas2  model = renderer.model;
		Bounds4   view = renderer.view;
		Graphics2D g2d  = renderer.graphics;
		
		// create scale and shift
		double scaleX = view.getScaleX();
		double shiftX = view.getShiftX();
		double scaleY = view.getScaleY();
		double shiftY = view.getShiftY();
		
		// determine radius
		int drawRadius = 13, radius = 6;
		
		// set color
		g2d.setColor(Color.magenta);
		
		// iterate through the cells
		for(BinaryRecordSet rs : cells)
		{
			// check for records
			if(!(rs.size > 0))
			{
				continue;
			}
			
			// set origin
			rs.pageCount = (int) (scaleX * rs.offsetX + shiftX);
			rs.pageSize = (int) (scaleY * rs.offsetY + shiftY);
			
			// draw
			g2d.drawOval(rs.pageCount - radius, rs.pageSize - radius, drawRadius, drawRadius);
		}
	}catch(Exception e){ExceptionMonitor.add(e);}}
	
	// trace cells
	@Override
	public void       traceCells(com.Axis axis, com.Axis range, int renderFlags)
	{
		try{
		// iterate through the cells
		for(BinaryRecordSet rs : cells)
		{
			// check for records
			if(!(rs.size > 0))
			{
				continue;
			}
			
			// expand axes
			axis.expand(rs.offsetX);
			range.expand(rs.offsetY);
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
