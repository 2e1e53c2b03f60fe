/*
 * Draws a red grid over a chart. buildLines runs once in the constructor and can be called again.
 * It scans the positions in two database tables, converts each to inline and crossline numbers to
 * find their extents, then makes one line per step across each range and stores its world
 * endpoints. draw paints only in paint mode 1, mapping those endpoints to pixels with the chart's
 * scale and offset. Failures at any stage go to ExceptionMonitor instead of propagating.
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

public class GridLineLayer implements Plottable {
   protected int inlineStep=1;
   protected int crosslineStep=1;
   protected int minInline;
   protected int maxInline;
   protected int minCrossline;
   protected int maxCrossline;
   /**
    * Lines at a fixed inline spanning minCrossline to maxCrossline.
    */
   protected ArrayList<CrosslineSegment> crosslineSegments=new ArrayList<> ();
   /**
    * Lines at a fixed crossline spanning the inline range, carried in PlotDataBlock fields.
    */
   protected ArrayList<PlotDataBlock> inlineSegments=new ArrayList<> ();
   private static final String[] strings;

//Decode the obfuscated string table.
static {
	String[] encoded={"","","","",""};
	strings=new String[encoded.length];
	for(int n=0;n<encoded.length;n++) {
		char[] chars=encoded[n].toCharArray();
		for(int i=0;i<chars.length;i++) {
			int mask;
			switch(i%5) {
			case 0:
				mask=42;
				break;
			case 1:
				mask=122;
				break;
			case 2:
				mask=5;
				break;
			case 3:
				mask=42;
				break;
			default:
				mask=98;
				break;
			}
			chars[i]=(char)(chars[i]^mask);
		}
		strings[n]=new String(chars).intern();
	}
}
public GridLineLayer(int _crosslineStep,int _inlineStep) {

try {
   	// Steps below 1 become 1 so the stepping loops in buildLines advance.
   	inlineStep=Math.max(1,_inlineStep);
   	crosslineStep=Math.max(1,_crosslineStep);
   	buildLines();
      } catch(Exception ex) {
      ExceptionMonitor.add(ex);
      }

}
/**
 * On failure this returns null, so the queryTable call in loadBounds then throws and is reported
 * there.
 */
protected DataSource2 getDatabase() {

try {
return AppContext.getInstance().getDataSource();
    } catch(Exception ex) {
    ExceptionMonitor.add(ex);
    return null;
	}

}
/**
 * Only widens the running extents, which buildLines resets first; each row's world X/Y is set on
 * the shared grid conversion, and its Inline and Crossline fields are then read.
 */
protected void loadBounds(String tableName) {

try {
Grid3D_Conversion grid=AppContext.getInstance().getGridConversion();
String query=strings[3]+tableName;
Table_Abstract table=getDatabase().queryTable(tableName,query,Pecos.MaxQueryRowCount);
int ixXPos=table.column_indexOfColumn(strings[4]);
int ixYPos=table.column_indexOfColumn(strings[2]);
for(int i=0;i<table.row_count();i++) {
	double worldX=table.getDouble(i,ixXPos);
	double worldY=table.getDouble(i,ixYPos);
	grid.setWorldLocation(worldX,worldY);
	maxInline=Math.max(maxInline,grid.Inline);
	minInline=Math.min(minInline,grid.Inline);
	maxCrossline=Math.max(maxCrossline,grid.Crossline);
	minCrossline=Math.min(minCrossline,grid.Crossline);
	}
} catch(Exception ex) {
ExceptionMonitor.add(ex);
}

}
public void buildLines() {

try {
inlineSegments.clear();
crosslineSegments.clear();
   //Calculate extents of the loaded tables.
maxInline=Integer.MIN_VALUE;
minInline=Integer.MAX_VALUE;
maxCrossline=Integer.MIN_VALUE;
minCrossline=Integer.MAX_VALUE;
// Both tables widen the same extents, so the grid covers the union of their points.
loadBounds(strings[0]);
loadBounds(strings[1]);
//No points found, nothing to draw.
if(minInline>maxInline||minCrossline>maxCrossline)
	return;
//Start on a step boundary.
int iStart=minCrossline/crosslineStep*crosslineStep;
// Division truncates toward zero, so a positive minimum that is off a step lands below it: 7 with
// step 5 gives 5 and this loop moves it to 10, while -7 gives -5 and needs no move.
while(iStart<minCrossline)
	iStart+=crosslineStep;
//No step boundary inside the range: use its middle.
if(iStart>maxCrossline)
	iStart=(maxCrossline+minCrossline)/2;
// The upper bound is exclusive: range 10..20 with step 5 yields lines at 10 and 15 only, and a
// range 12..12 yields none.
for(int i=iStart;i<maxCrossline;i+=crosslineStep) {
	PlotDataBlock segment=new PlotDataBlock();
	segment.count=i;
	segment.endIndex=maxInline;
	segment.startIndex=minInline;
	inlineSegments.add(segment);
	}
//Start on a step boundary.
iStart=minInline/inlineStep*inlineStep;
while(iStart<minInline)
iStart+=inlineStep;
//No step boundary inside the range: use its middle.
if(iStart>maxInline)
	iStart=(maxInline+minInline)/2;
for(int i=iStart;i<maxInline;i+=inlineStep) {
	CrosslineSegment segment=new CrosslineSegment();
	segment.endCrossline=maxCrossline;
	segment.startCrossline=minCrossline;
	segment.inline=i;
	crosslineSegments.add(segment);
	}
//Convert to world coordinates.
Grid3D_Conversion grid=AppContext.getInstance().getGridConversion();
for(PlotDataBlock segment:inlineSegments) {
   // getWorldX/getWorldY take (inline, crossline); minValue/maxValue get the start point's X/Y and
   // lowerBound/upperBound the end point's.
   segment.minValue=grid.getWorldX(segment.startIndex,segment.count);
   segment.maxValue=grid.getWorldY(segment.startIndex,segment.count);
   segment.lowerBound=grid.getWorldX(segment.endIndex,segment.count);
   segment.upperBound=grid.getWorldY(segment.endIndex,segment.count);
   }
for(CrosslineSegment segment:crosslineSegments) {
   segment.startX=grid.getWorldX(segment.inline,segment.startCrossline);
   segment.startY=grid.getWorldY(segment.inline,segment.startCrossline);
   segment.endX=grid.getWorldX(segment.inline,segment.endCrossline);
   segment.endY=grid.getWorldY(segment.inline,segment.endCrossline);
	}
  } catch(Exception ex) {
  ExceptionMonitor.add(ex);
  }

}
@Override
public boolean isLayerHidden(int layer) {return false;}
@Override
public int getLayerOrder(int layer) {return 1;}
@Override
public void draw(PaintContext paintContext,int layer) {

try {
   // Any paint mode other than 1 returns without drawing.
   if(paintContext.mode!=1)
		return;
	Chart chart=paintContext.chart;
	Graphics2D graphics=paintContext.graphics;
	final double xScale=chart.getXScale();
	final double xOffset=chart.getXOffset();
	final double yScale=chart.getYScale();
	final double yOffset=chart.getYOffset();
	graphics.setColor(Color.red);
	graphics.setStroke(StrokeStyles.mediumStroke);
	for(PlotDataBlock segment:inlineSegments) {
	   // Endpoints map to pixels as scale*world+offset, truncated by the int cast.
	   int x1=((int)(xScale*segment.minValue+xOffset));
	   int y1=((int)(yScale*segment.maxValue+yOffset));
	   int x2=((int)(xScale*segment.lowerBound+xOffset));
	   int y2=((int)(yScale*segment.upperBound+yOffset));
		graphics.drawLine(x1,y1,x2,y2);
	   }
	for(CrosslineSegment segment:crosslineSegments) {
	   int x1=((int)(xScale*segment.startX+xOffset));
	   int y1=((int)(yScale*segment.startY+yOffset));
	   int x2=((int)(xScale*segment.endX+xOffset));
	   int y2=((int)(yScale*segment.endY+yOffset));
		graphics.drawLine(x1,y1,x2,y2);
		}
   } catch(Exception ex) {
   ExceptionMonitor.add(ex);
   }

}
@Override
public void onRangesChanged(Range_Double xRange,Range_Double yRange,int layer) {
}
@Override
public void onRangeChanged(Range_Double range,int layer) {
}
}
