/*
 * Lays a regular grid of points over the combined x/y range of the main and auxiliary tables, then
 * records samples into every point whose centre lies within a radius. fillGrid must run before
 * applyStyle, because it sets the radius and spacing that applyStyle tests against. draw stores
 * each point's screen position, and selectNearest later uses those positions to pick the point
 * closest to a click and copy its samples into an Ensemble for display. save writes a marker, a
 * format number, a count and then each point in turn; load accepts only that layout. Errors are
 * reported to ExceptionMonitor and never rethrown.
 */
package com.BrasaLin;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Ensemble;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

import com.ChangeEvent2;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

public class PointGrid implements Drawable
{

	/**
	 * originX, originY, screenX and screenY are set by selectNearest to the chosen point's
	 * coordinates.
	 */
	public double originX;
	public double originY;
	public int screenX;
	public int screenY;
	public boolean modified = false;
	protected String filePath;
	protected double radius;
	protected double spacing;
	/**
	 * Cached square of radius, so applyStyle can compare squared distances without a square root.
	 */
	protected double radiusSquared;
	protected ArrayList<GridPoint> points = new ArrayList<GridPoint>();

	
	public PointGrid(String filePath)
	{
		// Only stores the path; nothing is read until load is called.
		this.filePath = filePath;
	}

	public void update()
	{
		Iterator<GridPoint> p;
		GridPoint r;
		
		try
		{
			for(p=points.iterator(); p.hasNext(); )
			{
				r = p.next();
				r.loadFromTable();
			}
			System.gc();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public void save()
	{
		int i;
		GridPoint r;
		RandomAccessFile file;
		
		try
		{
			file = new RandomAccessFile(this.filePath, strings[1].toString().intern());

			// drop points that hold no samples
			for(i=points.size()-1; i>=0; i--)
			{
				// The loop runs from the end, so remove(i) only shifts elements that have already
				// been visited.
				r = points.get(i);
				if(r.sampleCount < 1)
				{
					points.remove(i);
				}
			}

			// load rejects any file whose first int differs from this marker, and reads points
			// only when the second int is 1000.
			file.writeInt(0x86F9); // file marker
			file.writeInt(1000);

			// The count is written after pruning, so it matches the number of points written
			// below.
			file.writeInt(count());
			for(GridPoint p : points)
			{
				p.writeTo(file);
			}
			file.close();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}

	}
	public void load()
	{
		int i, dbCount;
		RandomAccessFile file;
		int versionID, formatID;
		
		try
		{
			// Clearing first means a missing file, a bad marker or an unknown format all leave the
			// grid empty.
			this.clear();
			if(!Tools_FileSystem.exists_file(filePath)) return;
			
			file = new RandomAccessFile(this.filePath, strings[1].toString().intern());
			versionID = file.readInt();
			if(versionID != 0x86F9) throw new Exception(strings[0].toString().intern());
			formatID = file.readInt();
			
			if(formatID == 1000)
			{
				dbCount = file.readInt();
				for(i=0; i<dbCount; i++)
				{
					// Reads one point per counted record, mirroring save's writeTo loop.
					points.add(new GridPoint(this, file));
				}
					
			}
			file.close();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public boolean hasOddCount()
	{
		// True whenever the grid holds at least one point.
		return points.size() > 0;
	}
	public int count()
	{
		return this.points.size();
	}

	public void resetAndSave()
	{
		try
		{
			// Saving an empty grid writes only the header and a count of 0.
			this.clear();
			this.save();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public void clear()
	{
		try
		{
			System.out.println(strings[2].toString().intern());
			this.points.clear();
			System.gc();
			System.gc();
			System.gc();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public boolean selectNearest(Ensemble rs, int x, int y)
	{
		GridPoint target = null;
		Iterator<GridPoint> i;
		GridPoint cur;
		// The start value 1000000 means points farther than that Manhattan distance are never
		// chosen.
		int curDist, targetDist = 1000000;
		int xIndex, yIndex, wtIndex, elevIndex;
		int p;
		EnsembleTrace reviewRecord;
			
		try
		{
			rs.clear(false);
			
			for(i = this.points.iterator(); i.hasNext();)
			{
				cur = i.next();
				// Points with fewer than two samples are skipped here, although save keeps points
				// with one sample.
				if(cur.sampleCount <= 1) continue;
				
				// Uses screen positions from the last draw; for example, a click at (100,50) and a
				// point at (103,46) give a distance of 3+4=7.
				curDist = Math.abs(x - cur.screenX) + Math.abs(y - cur.screenY);
				if(curDist < targetDist)
				{
					target = cur;
					targetDist = curDist;
				}
			}
			
			// Returns false with rs already cleared.
			if(target == null) return false;
			
			originX = target.x;
			originY = target.y;
			this.screenX = target.screenX;
			this.screenY = target.screenY;
			
			
			// copy the point's samples into the record set
			
			xIndex = rs.getSchema().addColumn(strings[6].toString().intern(), strings[5].toString().intern(), DataType.Int);
			yIndex = rs.getSchema().addColumn(strings[6].toString().intern(), strings[7].toString().intern(), DataType.Int);
			wtIndex = rs.getSchema().addColumn(strings[6].toString().intern(), strings[9].toString().intern(), DataType.Float);
			elevIndex = rs.getSchema().addColumn(strings[6].toString().intern(), strings[8].toString().intern(), DataType.Float);
			
			// One record is added per sample, with p indexing the point's four parallel value
			// arrays.
			for(p=0; p<target.sampleCount; p++)
			{
				reviewRecord = rs.addRecord();
				reviewRecord.getValues().set(xIndex, target.xValues[p]);
				reviewRecord.getValues().set(yIndex, target.yValues[p]);
				reviewRecord.getValues().set(wtIndex, target.weightValues[p]);
				reviewRecord.getValues().set(elevIndex, target.elevationValues[p]);
			}
			AppContext.getInstance().display(rs, true, true);			
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return false;
		}
		
	}
	
	public void fillGrid(double interval, double boxRadius)
	{
		double x, y;
		GridPoint p;
		com.ChangeEvent2 xLimits, yLimits;
			
		try
		{
			radius = boxRadius;
			// Each grid point has a radius and spacing.
			radiusSquared = radius * radius;
			this.spacing = interval;
			
			this.points.clear();
			
			xLimits = new com.ChangeEvent2();
			yLimits = new com.ChangeEvent2();
			
			AppContext.getInstance().getMainTable().expandRange(strings[3].toString().intern(), xLimits);
			AppContext.getInstance().getMainTable().expandRange(strings[4].toString().intern(), yLimits);

			AppContext.getInstance().getAuxTable().expandRange(strings[3].toString().intern(), xLimits);
			AppContext.getInstance().getAuxTable().expandRange(strings[4].toString().intern(), yLimits);
			
			// Centres start half a spacing in from the minimum and stay strictly below the
			// maximum; with min 0, max 10 and spacing 4, x takes 2 and 6.
			for(x = xLimits.getMin() + 0.5 * spacing; x < xLimits.getMax(); x += spacing)
			{
				for(y = yLimits.getMin()+ 0.5 * spacing; y < yLimits.getMax(); y += spacing)
				{
					p = new GridPoint(this, x, y);
					points.add(p);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}	
	
	public void applyStyle(double x, double y, int xIndex, int yIndex, float wtIndex, float elevIndex)
	{
		Iterator<GridPoint> p;
		double dx, dy;
		GridPoint cur;
		int layer;
		
		try
		{
			for(p=points.iterator(); p.hasNext(); )
			{
				cur = p.next();
				dx = x - cur.x;
				dy = y - cur.y;

				// The test is strict, so with radius 5 a sample at dx 3 and dy 4 (distance squared
				// 25) is excluded.
				if(dx * dx + dy * dy < radiusSquared)
				{
					// Each accepted sample becomes a new row holding the four given values in the
					// point's table.
					layer = cur.table.addRow();
					cur.table.set(layer, cur.xColumn, xIndex);
					cur.table.set(layer, cur.yColumn, yIndex);
					cur.table.set(layer, cur.weightColumn, wtIndex);
					cur.table.set(layer, cur.elevationColumn, elevIndex);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public boolean isSelectable(int layer)
	{
		// Grid points can never be selected through the drawable interface; selection goes through
		// selectNearest.
		return false;
	}
	
	@Override
	public void prepare(ChangeEvent2 limits, int layer)
	{
	}
	
	@Override
	public void draw(DrawContext ctx, int layer)
	{
		Viewport vp;
		ViewTransform transform;
		Graphics2D g;
		double xScale;
		double xOffset;
		double yScale;
		double yOffset;
		int strokeSize = 13, strokeOffset = strokeSize / 2;

		try
		{
			// Only pass 0 draws.
			if(ctx.pass != 0) return;

			vp = ctx.viewport;
			transform = ctx.transform;
			g = ctx.graphics;
			
			xScale = transform.getXScale();
			xOffset = transform.getXOffset();
			yScale = transform.getYScale();
			yOffset = transform.getYOffset();

			g.setColor(Color.magenta);
			
			Iterator<GridPoint> i = points.iterator();

			while(i.hasNext())
			{
				GridPoint p = i.next();
	
				if(p.sampleCount <= 0) continue;		
				// Screen position is scale times coordinate plus offset, so xScale 2, xOffset 10
				// and x 5 give 20. The value is stored for selectNearest.
				p.screenX = (int)(xScale * p.x + xOffset);
				p.screenY = (int)(yScale * p.y + yOffset);
				
				// Integer division makes strokeOffset 6, centring the 13-pixel circle on the
				// point.
				g.drawOval(p.screenX -strokeOffset, p.screenY - strokeOffset, strokeSize, strokeSize);
			}

		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}

	}
	
	@Override
	public int getPriority(int layer)
	{
		return 0;
	}

	@Override
	public void expandBounds(ChangeEvent2 bounds, ChangeEvent2 temp, int layer)
	{
		Iterator<GridPoint> i = points.iterator();
		double x, y;
		GridPoint cur;
		
		try
		{
			while(i.hasNext())
			{
				cur = i.next();
		
				if(cur.sampleCount <= 0) continue;		
				
				x = cur.x;
				y = cur.y;
				
				// x values widen bounds and y values widen temp; points without samples are
				// skipped.
				bounds.include(x);
				temp.include(y);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	private static final String[] strings;
    // string table decoded at class load
    static {
        String[] decoded = new String[10];
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        for(int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for(int k = 0, l = chars.length; k < l; k++) {
                // This uses the same five-position XOR scheme as MainMenu2, but with its own key
                // values.
                chars[k] ^= ((k % 5) == 0) ? 0x50
                    : ((k % 5) == 1) ? 0x60
                    : ((k % 5) == 2) ? 0x1b
                    : ((k % 5) == 3) ? 0x79
                    : 0x0b;
            }
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }

}
