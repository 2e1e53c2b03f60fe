/*
 * Builds and paints a red grid of inline and crossline lines that covers the points read from two
 * data-store tables. rebuildGrid resets the shared bounds, has addLinesFromTable widen them, lays
 * lines at step multiples inside them and converts their ends to world coordinates. applySplit
 * maps those ends to pixels on pass 1, so new data shows only after rebuildGrid runs.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class GridLineLayer implements RangeHandler {
/**
 * Spacing in line numbers; the constructor keeps it at least 1, because rebuildGrid divides and
 * steps by it.
 */
protected int inlineStep=1;
protected int crosslineStep=1;
protected int minInline;
protected int maxInline;
protected int minCrossline;
protected int maxCrossline;

/**
 * Each entry fixes one inline number and spans minCrossline to maxCrossline; crosslineLines holds
 * the opposite kind.
 */
protected ArrayList<CrosslineLine> inlineLines=new ArrayList<CrosslineLine> ();
protected ArrayList<InlineSegment> crosslineLines=new ArrayList<InlineSegment> ();

/**
 * Widens the four bounds with each row of the named table, converting its two columns, taken as a
 * world location, into inline and crossline numbers. It never resets the bounds, so rebuildGrid
 * seeds them first.
 */
protected void addLinesFromTable(String tableName) {
	boolean skip=FlowControl.mode!=0;
	Grid3D_Conversion conversion;
	Table_Abstract ta;
	String tableQuery;
	int indexIP,indexXL;
	int y,inline,crossline;
	double ip,xl;
	
	try {
		conversion=AppContext.instance().gridConversion();
		tableQuery=strings[1]+tableName;
		ta=dataStore().query(tableName,tableQuery,Pecos.MaxQueryRowCount);
		indexIP=ta.column_indexOfColumn(strings[0]);
		indexXL=ta.column_indexOfColumn(strings[2]);
		for(y=0;y<ta.row_count();y++) {
			ip=ta.getDouble(y,indexIP);
			xl=ta.getDouble(y,indexXL);
			conversion.setWorldLocation(ip,xl);
			inline=conversion.Inline;
			crossline=conversion.Crossline;
			maxInline=Math.max(maxInline,inline);
			minInline=Math.min(minInline,inline);
			maxCrossline=Math.max(maxCrossline,crossline);
			minCrossline=Math.min(minCrossline,crossline);
			if(skip) break;
		}
	} catch(Exception e) {
		ExceptionMonitor.add(e);
	}
}

public void rebuildGrid() {
	boolean skip=FlowControl.mode!=0;
	Grid3D_Conversion conversion;
	int y,start;
	InlineSegment crossline;
	CrosslineLine inline;
	
	try {
		crosslineLines.clear();
		inlineLines.clear();
		// Seeding min with MAX_VALUE and max with MIN_VALUE lets the first point set both, and
		// leaves min above max when no rows arrive.
		maxInline=Integer.MIN_VALUE; minInline=Integer.MAX_VALUE;
		maxCrossline=Integer.MIN_VALUE; minCrossline=Integer.MAX_VALUE;

		addLinesFromTable(strings[4]);
		addLinesFromTable(strings[3]);
		// no points found, nothing to draw
		if(minInline>maxInline || minCrossline>maxCrossline) return;
		
		// Truncation toward zero rounds positive bounds down to a step multiple, and the loop
		// below climbs to the first multiple not below the minimum: min 13 with step 5 gives start
		// 10, then 15.
		start=(minCrossline/crosslineStep)*crosslineStep;
		y=start;
		while(y<minCrossline) {
			y+=crosslineStep;
			if(skip) break;
		}
		// no grid step inside the range: use its middle
		if(y>maxCrossline) y=(maxCrossline+minCrossline)/2;
		// Lines are laid only while y is below the maximum. With min 13, max 14 and step 5, y 15
		// exceeds 14, falls back to 13, and one line is made at 13.
		while(y<maxCrossline) {
			crossline=new InlineSegment();
			crossline.crossline=y;
			crossline.endInline=maxInline;
			crossline.startInline=minInline;
			crosslineLines.add(crossline);
			y+=crosslineStep;
			if(skip) break;
		}
		
		start=(minInline/inlineStep)*inlineStep;
		y=start;
		while(y<minInline) {
			y+=inlineStep;
			if(skip) break;
		}
		if(y>maxInline) y=(maxInline+minInline)/2;
		while(y<maxInline) {
			inline=new CrosslineLine();
			inline.crosslineEnd=maxCrossline;
			inline.crosslineStart=minCrossline;
			inline.inline=y;
			inlineLines.add(inline);
			y+=inlineStep;
			if(skip) return;
		}
		
		conversion=AppContext.instance().gridConversion();
		for(InlineSegment line : crosslineLines) {
			line.startX=conversion.getWorldX(line.startInline,line.crossline);
			line.startY=conversion.getWorldY(line.startInline,line.crossline);
			line.endX=conversion.getWorldX(line.endInline,line.crossline);
			line.endY=conversion.getWorldY(line.endInline,line.crossline);
			if(skip) break;
		}
		for(CrosslineLine line : inlineLines) {
			line.startX=conversion.getWorldX(line.inline,line.crosslineStart);
			line.startY=conversion.getWorldY(line.inline,line.crosslineStart);
			line.endX=conversion.getWorldX(line.inline,line.crosslineEnd);
			line.endY=conversion.getWorldY(line.inline,line.crosslineEnd);
			if(skip) break;
		}
	} catch(Exception e) {
		ExceptionMonitor.add(e);
	}
}

/**
 * The crossline step comes first. The grid is built at once, so AppContext must already supply the
 * data store and the grid conversion.
 */
public GridLineLayer(int CL_Step,int IL_Step) {
	try {
		inlineStep=Math.max(1,IL_Step);
		crosslineStep=Math.max(1,CL_Step);
		rebuildGrid();
	} catch(Exception e) {
		ExceptionMonitor.add(e);
	}
}

/**
 * These are fixed answers: the layer is never feasible, its split index is 1, and the two range
 * methods below change nothing.
 */
@Override
public boolean isFeasible(int level) {
	return false;
}
@Override
public int getSplitIndex(int level) {
	return 1;
}
@Override
public void applyToRange(Range_Double renderRange,int level) {
}

@Override
public void applyToBoth(Range_Double screenRange,Range_Double renderRange,int level) {
}

@Override
public void applySplit(PaintContext renderer,int level) {
	boolean skip=FlowControl.mode!=0;
	Chart viewport;
	Graphics2D g2d;
	double totalRangeX,offsetX,totalRangeY,offsetY;
	int x1,y1,x2,y2;
	
	try {
		// Drawing happens only on pass 1, or on any pass when FlowControl.mode is non-zero.
		if(skip||renderer.pass==1) {
			viewport=renderer.chart;
			g2d=renderer.graphics;
			totalRangeX=viewport.scaleX();
			offsetX=viewport.offsetX();
			totalRangeY=viewport.scaleY();
			offsetY=viewport.offsetY();
			g2d.setColor(Color.red);
			g2d.setStroke(GraphStyles.medium);
			
			for(InlineSegment c_Line : crosslineLines) {
				// A world value becomes a pixel as scale times world plus offset, truncated; for
				// example, scale 0.5, world 200 and offset 10 give pixel 110.
				x1=(int) (totalRangeX*c_Line.startX+offsetX);
				y1=(int) (totalRangeY*c_Line.startY+offsetY);
				x2=(int) (totalRangeX*c_Line.endX+offsetX);
				y2=(int) (totalRangeY*c_Line.endY+offsetY);
				g2d.drawLine(x1,y1,x2,y2);
				if(skip) break;
			}
			for(CrosslineLine i_Line : inlineLines) {
				x1=(int) (totalRangeX*i_Line.startX+offsetX);
				y1=(int) (totalRangeY*i_Line.startY+offsetY);
				x2=(int) (totalRangeX*i_Line.endX+offsetX);
				y2=(int) (totalRangeY*i_Line.endY+offsetY);
				g2d.drawLine(x1,y1,x2,y2);
				if(skip) break;
			}
		}
	} catch(Exception e) {
		ExceptionMonitor.add(e);
	}
}


protected DataSource2 dataStore() {
	try {
		return AppContext.instance().getDataStore();
	} catch(Exception e) {
		ExceptionMonitor.add(e);
		return null;
	}
}

private static final String[] strings;
// decodes the XOR-masked string table
static
{
	String[] s = new String[5];int i = 0;int j = -1;String str = "";for(;;){char[] c1 = str.toCharArray();int m = c1.length;for(int i2=0;m>i2;i2++){c1[i2]=(char)(c1[i2]^(i2%5!=0?i2%5!=1?i2%5!=2?i2%5!=3?84:46:104:61:127));}String str2 = new String(c1).intern();switch(j){
case 0:s[i]=str2;i=2;str="";j=1;continue;
case 1:s[i]=str2;i=3;str="";j=2;continue;
case 2:s[i]=str2;i=4;str="";j=3;continue;
case 3:s[i]=str2;strings=s;break;
default:s[i]=str2;i=1;str="";j=0;continue;
}break;}
}
}
