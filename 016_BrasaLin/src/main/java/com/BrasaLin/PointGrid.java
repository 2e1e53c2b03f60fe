/*
 * Holds a list of TableFile grid points that collect samples by position and can be saved to and
 * reloaded from one file. buildGrid places points at cell centres spanning the ranges gathered
 * from the main and auxiliary views, and updatePoints adds each sample to every point within the
 * radius. paint converts point positions to pixels and caches them in each entry. bindNearest
 * relies on those cached pixels, so it matches only after a paint with the current transform. Long
 * loops stop early when Config.halt is set.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import com.Beam;
import com.SoldeBex.Data.DataType;
import com.DataSet;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.FileUtil;
import com.SelectionEvent;

public class PointGrid implements Layer2 {

	protected ArrayList<TableFile> points=new ArrayList<TableFile>();
	protected String filePath;
	
	public double selectedX;
	public double selectedY;
	public int selectedPixelX;
	public int selectedPixelY;
	
	/**
	 * spacing, radius and radiusSquared are set by buildGrid; radiusSquared lets updatePoints
	 * compare squared distances without a square root.
	 */
	protected double spacing;
	protected double radius;
	protected double radiusSquared;
	
	public boolean dirty=false;

public PointGrid(String path) {
	try {
		this.filePath=path;
		
		
	} catch (Exception e) {
		 ExceptionMonitor.add(e);
	}
}

public void updateAll() {
	try {
		for(TableFile entry:points) {
			entry.unpack();
			if (Config.halt) return;
		}
		System.gc();
	} catch (Exception e) {
		 ExceptionMonitor.add(e);
	}
}

public void save() {
	try {
		RandomAccessFile fw=new RandomAccessFile(filePath,strings[8]);
		
		// header: magic number followed by the layout code
		int version=34553;
		int sz=1000;
		// Entries with no rows are pruned before writing, walking backwards so a removal does not
		// shift indices still to be visited; the count written afterwards therefore matches the
		// entries saved.
		for(int i=points.size()-1;i>=0;--i) {
			if (Config.halt) break;
			TableFile entry=points.get(i);
			if (entry.size<1) {
				points.remove(i);
			}
		}
		
		fw.writeInt(version);
		fw.writeInt(sz);
		if (Config.halt) return;
		if (sz==1000) {
			// Record layout after the header: the count, then each entry's own data in list order,
			// which load reads back in the same order.
			fw.writeInt(getCount());
			for(TableFile entry:points) {
				entry.save(fw);
				if (Config.halt) return;
			}
		}
		
		fw.close();
	} catch (Exception e) {
		 ExceptionMonitor.add(e);
	}
}

	public void load() {
		try {
			// The list is cleared first, so a missing file leaves the grid empty rather than
			// keeping old points.
			clear();
			
			if (FileUtil.fileExists(filePath)==false) return;
			RandomAccessFile fr=new RandomAccessFile(filePath,strings[8]);

			int glintCode=fr.readInt();
			if (Config.halt) return;
			
			if (glintCode!=34553) {
				// A different leading int means the file is not in this format; the thrown
				// exception goes to the monitor and nothing is read.
				throw new Exception(strings[9]);
			}
			
			int sz=fr.readInt();
			
			if (sz==1000) {
				int count=fr.readInt();
				for(int j=0;j<count;++j) {
					// Each TableFile reads its own record starting where the previous one stopped.
					points.add(new TableFile(this,fr));
					if (Config.halt) return;
				}
				
			}
			
			
			fr.close();
			
		} catch (Exception e) {
			 ExceptionMonitor.add(e);
		}
	}

	
	
	public boolean hasEntries() {
		return points.size()>0;
	}

	public int getCount() {
		return points.size();
	}
	
	public void resetFile() {
		try {
			clear();
			// Saving the empty list writes a file holding only the header and a zero count.
			save();
		} catch (Exception e) {
			 ExceptionMonitor.add(e);
		}
	}
	public void clear() {
		try {
			System.out.println(strings[2]);
			points.clear();
			System.gc();
			System.gc();
			System.gc();
		} catch (Exception e) {
			 ExceptionMonitor.add(e);
		}
	}

	
	public boolean bindNearest(DataSet set,int atX,int atY) {
		boolean r=false;
		
		try {
			set.setActive(false);

			TableFile nearest=null;
			// Distance is Manhattan in pixels from the last paint, e.g. a click at (100,50) and a
			// point at (103,46) give 3+4=7; only points with more than one row are candidates.
			int minDistance=1000000;
			
			for(TableFile entry:points) {
				
				if (entry.size>1) {
					
					int distX=atX-entry.typeA;
					int distY=atY-entry.typeB;
					int distance=Math.abs(distX)+Math.abs(distY);
					
					if (distance<minDistance) {
						minDistance=distance;
						nearest=entry;
					}
					
				}
			}
			
			if (nearest!=null) {
				selectedX=nearest.rangeStart;
				selectedY=nearest.rangeEnd;
				
				this.selectedPixelX=nearest.typeA;
				this.selectedPixelY=nearest.typeB;
				
				
				int keyColumn=set.schema().column(strings[4],strings[5],DataType.Int);
				int valueColumn=set.schema().column(strings[4],strings[3],DataType.Int);
				
				int weightColumn=set.schema().column(strings[4],strings[6],DataType.Float);
				int scoreColumn=set.schema().column(strings[4],strings[7],DataType.Float);
				
				for(int i=0;i<nearest.size;++i) {
					
					Beam beam=set.addRow();
					beam.values().set(keyColumn, nearest.keys[i]);
					beam.values().set(valueColumn, nearest.values[i]);
					beam.values().set(weightColumn, nearest.weights[i]);
					beam.values().set(scoreColumn, nearest.scores[i]);
					
					// On halt the method returns true with only part of the rows added and no
					// refresh.
					if (Config.halt) return true;
				}
				AppContext.instance().refresh(set, true, true);

				r=true;
			}
			
		} catch (Exception e) {
			 ExceptionMonitor.add(e);
		}
		return r;
	}

public void buildGrid(double gridSpacing,double radius) {
	try {
		
		this.radius=radius;
		this.radiusSquared=radius*radius;
		this.spacing=gridSpacing;
		
		points.clear();
		SelectionEvent typeA=new SelectionEvent(),typeB=new SelectionEvent();
		// Ranges from both views are merged into the same events, so the grid covers the union of
		// what either view shows.
		AppContext.instance().mainView().collectRange(strings[0], typeA);
		AppContext.instance().mainView().collectRange(strings[1], typeB);
		AppContext.instance().auxView().collectRange(strings[0], typeA);
		AppContext.instance().auxView().collectRange(strings[1], typeB);
		
		// one point in the middle of every grid cell
		for(double x=typeA.min()+.5*spacing;x<typeA.max() && !Config.halt;x+=spacing) {
			// Both axes start half a spacing above the minimum, e.g. min 0, max 10, spacing 4
			// gives 2 and 6; 10 fails the strict bound, so no centre lies on or past the maximum.
			for(double y=typeB.min()+.5*spacing;y<typeB.max();y+=spacing) {
				TableFile entry=new TableFile(this,x,y);
				points.add(entry);
			}
			if (Config.halt) break;
		}
		
	} catch (Exception e) {
		 ExceptionMonitor.add(e);
	}
}

	public void updatePoints(double x,double y,int pixX,int pixY,float w,float s) {
		try {
			for(TableFile entry:points) {
				
				// A sample is kept when dx²+dy² is under radiusSquared; with radius 2 (squared 4),
				// an offset of 1 on each axis gives 2 and is kept, while 2 on one axis gives 4 and
				// is not.
				double dx=x-entry.rangeStart;
				double dy=y-entry.rangeEnd;
				if (Config.halt) return;
				
				// only points within the radius record the sample
				if (dx*dx+dy*dy<radiusSquared) {
					
					int ii=entry.store.addRow();
					entry.store.set(ii, entry.columnA,pixX);
					entry.store.set(ii, entry.columnB,pixY);
					entry.store.set(ii, entry.columnC, w);
					entry.store.set(ii, entry.columnD, s);
					
				}
			}
		} catch (Exception e) {
			 ExceptionMonitor.add(e);
		}
	}

	
//Layer2 Interface
@Override
public boolean isVisible(int level) {
	return false;
}

@Override
public int getLevel(int channel) {
	return 0;
}

@Override
public void paint(LineRenderer draw, int channel) {
	try {
		// Points are drawn only in the pass whose line width is zero.
		if (draw.lineWidth==0) {
			
			
			DataSeries view=draw.viewport;
			Transform2 xf=draw.transform;
			Graphics2D g=draw.graphics;
			
			double transXA=xf.scaleX();
			double xStart=xf.offsetX();

			double transXB=xf.scaleY();
			double yStart=xf.offsetY();
			
			int radius=13;
			int rOffset=radius/2;
			
			g.setColor(Color.magenta);
			for(TableFile entry:points) {

				if (entry.size>0) {
					// Pixel position is scale times value plus offset on each axis, stored in the
					// entry for bindNearest to use.
					entry.typeA=(int)(transXA*entry.rangeStart+xStart);					
					entry.typeB=(int)(transXB*entry.rangeEnd+yStart);
					
					// A 13-pixel circle shifted back by 6 on each axis centres the oval on the
					// point.
					g.drawOval(entry.typeA-rOffset, entry.typeB-rOffset, radius,radius);

				}
				if (Config.halt) break;
			}
		}
	} catch (Exception e) {
		 ExceptionMonitor.add(e);
	}
}

@Override
public void project(SelectionEvent visTypeA, SelectionEvent visTypeB,	int channel) {
	try {
		for(TableFile entry:points) {
			if (entry.size>0) {
				visTypeA.include(entry.rangeStart);
				visTypeB.include(entry.rangeEnd);
			}
			if (Config.halt) break;
		}
	} catch (Exception e) {
		 ExceptionMonitor.add(e);
	}

}

@Override
public void onViewChanged(SelectionEvent visTypeA, int channel) {
}


/**
 * Filled at class load the same way, with its own mask, storing entries in order until index 9.
 */
private static final String[] strings;
 static {
 	String[] strs=new String[10];
 	int k1=0;
 	{
 	char[] symbols;{
 	int k2=0;
 	String intern=""
 			;
 	for (;;) {
 	 	symbols= intern.toCharArray();
 	 	int i=symbols.length;
 	 	for(int j=0; i>j; ++j)
 	 	{
 	 		char value=symbols[j];
 	 		char mask=
 	 				j%5==0?'\f':
 	 				j%5==1?'?':
 	 				j%5==2?'(':
 	 				j%5==3?'\n':
 	 					'T';
 	 		value^=mask;
 	 		symbols[j]=value;
 	 	}
 		intern= new String(symbols).intern();
 		switch (k2) {
 		case 0:
 			strs[k1++]=intern; k2=1;intern=""
 	 					;continue;
 		case 1:
 			strs[k1++]=intern; k2=2;intern=""
 	 					;continue;
 		case 2:
 			strs[k1++]=intern; k2=3;intern=""
 	 					;continue;
 		case 3:
 			strs[k1++]=intern; k2=4;intern=""
 	 					;continue;
 		case 4:
 			strs[k1++]=intern; k2=5;intern=""
 	 					;continue;
 		case 5:
 			strs[k1++]=intern; k2=6;intern=""
 	 					;continue;
 		case 6:
 			strs[k1++]=intern; k2=7;intern=""
 	 					;continue;
 		case 7:
 			strs[k1++]=intern; k2=8;intern=""
 	 					;continue;
 		case 8:
 			strs[k1++]=intern; k2=9;intern=""
 	 					;continue;
 		case 9:
 			strs[k1++]=intern;break;
 		}break;
 	}{
 	}}}
 	strings=strs;
 }
}
