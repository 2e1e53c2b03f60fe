/*
 * Builds a vertical velocity section along a straight line between two map points, then draws it
 * either as that line on the map or as coloured layer columns. `build` samples `gridWidth` evenly
 * spaced points on the line. At each point it blends every unflagged row of the binned and uphole
 * tables, weighted by distance, into one velocity and one top elevation per layer. When the
 * survey's first element is an uphole survey, its interpolator also fills a depth profile used to
 * shade the top layer. `build` sets `ready` only when it completes, and `draw`, `expandRanges` and
 * `expandValueRange` return at once until then. They read the arrays, extents and `survey` left by
 * the last `build`.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class VelocitySectionGrid implements Plottable {
	// decodes the column-name table
	static {
		// Fills the six-entry `keys` table by XORing each character with a repeating five-value
		// key, then interns each result; `keys` is used later as column names and as an exception
		// message.
		final String[] k=new String[6];
		final String[] encoded={"","","","","",""};
		for(int idx=0;idx<encoded.length;idx++) {
			final char[]t=encoded[idx].toCharArray();
			for(int j=0,length=t.length;j<length;j++) {
				int key;
				switch(j%5) {
					case 0:key=97;break;
					case 1:key=47;break;
					case 2:key=49;break;
					case 3:key=35;break;
					default:key=33;break;
				}
				t[j]^=key;
			}
			k[idx]=new String(t).intern();
		}
		keys=k;
		ROW_CAPACITY = 1000;
		COLUMN_CAPACITY = 1001;
	}
	
	public int noValue=-999;
	
	public static int ROW_CAPACITY;
	public static int COLUMN_CAPACITY;
	
	public float[][] velocity; // [layerNumber][xi]
	public float[][] elevation;  // [layerNumber][xi]
	public float[] rayDistances; // [zi]
	public float[][] rayValues; // [xi][zi]
	/**
	 * Per-layer extents sized for 10 layers; `build` resets and fills only the first N entries,
	 * one per survey element.
	 */
	public float[] maxVelocityByColumn = new float[10];
	public float[] maxElevationByColumn = new float[10];
	public float[] minVelocityByColumn = new float[10];
	public float[] minElevationByColumn = new float[10];
	
	public double startX;
	public double startY;
	public double endX;
	public double endY;
	public double stepX;
	public double stepY;
	public double lineLength;
	public int gridWidth = 500;
	public int gridHeight = 500;
	public float maxRange;
	public float minRange;
	public Color color=Color.BLACK;
	public boolean ready=false;
	
	/**
	 * Assigned only by `build`; `draw` and `expandValueRange` read its size as the layer count.
	 */
	ElementList survey;
	
	public VelocitySectionGrid(ElementList survey_) {
		try {
			velocity = new float [10][gridWidth];
			elevation = new float [10][gridWidth];
		} catch(Exception e) {ExceptionMonitor.add(e);}
	}
	
	
	//======================================================= columnIndexOfMax
	protected int columnIndexOfMax(Table_Abstract table) {
		try {
			int result=-9999;
			// Every failure path returns -9999, including a missing column or a thrown exception.
			if(!table.column_exists(keys[1])) return -9999;
			result=table.column_indexOfColumn(keys[1]);
			int index_weight=table.column_indexOfColumn(keys[0]);
			// Starting at 0.0 means negative values never raise the maximum, so the column is
			// reported only if some unflagged row exceeds 1.0.
			double max_weight=0.0d;
			for(int i=0;i<table.row_count();i++) {
				// Rows whose `keys[0]` column is true are skipped.
				if(!table.getBool(i, index_weight)) {
					max_weight=Math.max(table.getDouble(i, result), max_weight);
				}
			}
			if(max_weight>1.0d) return result;
			return -9999;
		} catch(Exception e) {
			ExceptionMonitor.add(e);
			return -9999;
		}
	}
	
	//======================================================= build
	public void build(ElementList survey_, double startX_, double startY_, double endX_, double endY_, boolean includeUpholeDistance_, double detailFactor) {
		try {
			survey=survey_;
			ready=false;
			// Leaving early here keeps `ready` false, so nothing is drawn from the previous
			// contents of the arrays.
			if(survey==null) return;
			int N=survey.getSize();
			if(N<=0) return;
			Table_Abstract tableBin=this.survey.getBinnedTable();
			Table_Abstract tableUphole=this.survey.getUpholeTable();
			
			final Element uphole=survey.get(0);
			UpholeInterpolator curve=null;
			double impedanceWeight=0.0;
			double eightPowerDistanceWeight=0.0;
			if(uphole.getType()==ElementType.UpholeSurvey) {
				curve=uphole.getInterpolator();
				// The thrown exception is caught below and recorded, and `ready` stays false.
				if(curve==null) throw new Exception(keys[5]);
				// The sampling must be set before `dz` is derived from the interpolator depth.
				if(curve.getInterval()<=0.0) curve.setSampling(0.5, curve.getDepth());
				final double dz=curve.getDepth()/gridHeight;
				
				// For example, a depth of 50 with `gridHeight` 500 gives `dz` = 0.1, so the
				// distances run 0, 0.1, …, 49.9 from the top.
				rayDistances = new float [gridHeight];
				rayValues = new float [gridWidth][gridHeight];
				float distance=0.0f;
				for(int rowi=0;rowi<rayDistances.length;rowi++) {
					rayDistances[rowi]=distance;
					distance=(float)(distance+dz);
				}
			}

			// tableUphole
			final int N_velocityLayersInUphole = 20;
			int[] velocity_col_index = new int[N_velocityLayersInUphole];
			int[] depth_col_index = new int[N_velocityLayersInUphole];
			final int  x_col_index_uphole = tableUphole.column_indexOfColumn(keys[3]);
			final int  y_col_index_uphole = tableUphole.column_indexOfColumn(keys[2]);
			final int  w_col_index_uphole = tableUphole.column_indexOfColumn(keys[0]);
			// Layer 0's top comes from the `keys[4]` column, and each later layer's top comes from
			// the previous layer's elevation column.
			depth_col_index[0] = tableUphole.column_indexOfColumn(keys[4]);
			velocity_col_index[0] = tableUphole.column_indexOfColumn(survey.getColumnName(0, ChildKey.Velocity));
			for(int ui=1;ui<N;ui++) {
				velocity_col_index[ui] = tableUphole.column_indexOfColumn(survey.getColumnName(ui, ChildKey.Velocity));
				depth_col_index[ui] = tableUphole.column_indexOfColumn(survey.getColumnName(ui-1, ChildKey.Elevation));
			}
			
			// tableBin
			final int N_velocityLayersInBinned = 20;
			int[] velocity_col_binned = new int[N_velocityLayersInBinned];
			int[] depth_col_binned = new int[N_velocityLayersInBinned];
			final int  x_col_index_bin = tableBin.column_indexOfColumn(keys[3]);
			final int  y_col_index_bin = tableBin.column_indexOfColumn(keys[2]);
			final int  w_col_index_bin = tableBin.column_indexOfColumn(keys[0]);
			depth_col_binned[0] = tableBin.column_indexOfColumn(keys[4]);
			velocity_col_binned[0] = tableBin.column_indexOfColumn(survey.getColumnName(0, ChildKey.Velocity));
			for(int ui=1;ui<N;ui++) {
				velocity_col_binned[ui] = tableBin.column_indexOfColumn(survey.getColumnName(ui, ChildKey.Velocity));
				depth_col_binned[ui] = tableBin.column_indexOfColumn(survey.getColumnName(ui-1, ChildKey.Elevation));
			}
			
			// Extremes start at opposite infinities so the first sampled value replaces both.
			for(int ui=0;ui<N;ui++) {
				minVelocityByColumn[ui]=Float.MAX_VALUE;
				maxVelocityByColumn[ui]=-Float.MAX_VALUE;
				minElevationByColumn[ui]=Float.MAX_VALUE;
				maxElevationByColumn[ui]=-Float.MAX_VALUE;
			}
			// Squaring once here lets the weight formula use the squared distance directly, with
			// no square root.
			double squareDetailFactor=detailFactor*detailFactor;
			final double[] depthWeightSum=new double[20];
			final double[] depthSum=new double[20];
			final double[] velocityWeightSum=new double[20];
			final double[] velocitySum=new double[20];
			
			startX = startX_;
			endX = endX_;
			startY = startY_;
			endY = endY_;
			// Holds the full offset for now so `lineLength` is the true line length before it is
			// divided into steps.
			stepX = (endX-startX);
			stepY = (endY-startY);
			lineLength = Math.sqrt(stepX*stepX+stepY*stepY);
			// Dividing by `gridWidth-1` puts point 0 on the start and point `gridWidth-1` exactly
			// on the end; with 500 points there are 499 steps.
			stepX /= gridWidth-1;
			stepY /= gridWidth-1;
			for(int pi=0;pi<gridWidth;pi++) {
				double pi_x = startX+pi*stepX;
				double pi_y = startY+pi*stepY;
				
				for(int i=0;i<N;i++) {
					depthSum[i]=0.0;
					// A tiny initial weight keeps the division below finite when no row
					// contributes, so the result is then 0.
					depthWeightSum[i]=1.0e-24;
					velocitySum[i]=0.0;
					velocityWeightSum[i]=1.0e-24;
				}
				
				for(int ui=0;ui<tableBin.row_count();ui++) {
					if(!tableBin.getBool(ui, w_col_index_bin)) {
						double udx=pi_x-tableBin.getDouble(ui, x_col_index_bin);
						double udy=pi_y-tableBin.getDouble(ui, y_col_index_bin);
						final double udr=udx*udx+udy*udy;
						// The weight is 10·d²/(d²+r²), with d the detail factor and r the
						// distance. For example, with d = 10 a row 10 units away gets 10·100/200 =
						// 5, and a row at the point gets 10. When the flag is set, the weight is
						// squared, giving 25 and 100.
						double uw=10.0*squareDetailFactor/(squareDetailFactor+udr);
						if(includeUpholeDistance_)uw*=uw;
						for(int ci=0;ci<N;ci+=1) {
							double z=tableBin.getDouble(ui, depth_col_binned[ci]);
							double v=tableBin.getDouble(ui, velocity_col_binned[ci]);
							velocitySum[ci]+=uw*v;
							velocityWeightSum[ci]+=uw;
							depthSum[ci]+=uw*z;
							depthWeightSum[ci]+=uw;
						}
					}
				}
				
				// Uphole rows add to the same sums as binned rows, so each point blends both
				// tables.
				for(int ui=0;ui<tableUphole.row_count();ui++) {
					if(!tableUphole.getBool(ui, w_col_index_uphole)) {
						double udx=pi_x-tableUphole.getDouble(ui, x_col_index_uphole);
						double udy=pi_y-tableUphole.getDouble(ui, y_col_index_uphole);
						final double udr=udx*udx+udy*udy;
						double uw=10.0*squareDetailFactor/(squareDetailFactor+udr);
						if(includeUpholeDistance_)uw*=uw;
						int fi=0;
						for(int ci=fi;ci<N;ci+=1) {
							double z=tableUphole.getDouble(ui, depth_col_index[ci]);
							double v=tableUphole.getDouble(ui, velocity_col_index[ci]);
							velocitySum[ci]+=uw*v;
							velocityWeightSum[ci]+=uw;
							depthSum[ci]+=uw*z;
							depthWeightSum[ci]+=uw;
						}
					}
				}
				
				// Each layer's value is its weighted mean. The running extremes later size the
				// value range and the vertical extent.
				for(int ci=0;ci<N;ci++) {
					velocity[ci][pi] = (float) (velocitySum[ci]/velocityWeightSum[ci]);
					elevation[ci][pi] = (float) (depthSum[ci]/depthWeightSum[ci]);
					minElevationByColumn[ci] = Math.min(minElevationByColumn[ci], elevation[ci][pi]);
					maxElevationByColumn[ci] = Math.max(maxElevationByColumn[ci], elevation[ci][pi]);
					minVelocityByColumn[ci] = Math.min(minVelocityByColumn[ci], velocity[ci][pi]);
					maxVelocityByColumn[ci] = Math.max(maxVelocityByColumn[ci], velocity[ci][pi]);
				}
				
				if(curve!=null) {
					// Fills this column's depth profile below the top-layer elevation. Only the
					// first sample widens the layer-0 velocity range.
					curve.sample(pi_x, pi_y, elevation[0][pi], rayDistances, rayValues[pi]);
					minVelocityByColumn[0] = Math.min(minVelocityByColumn[0], rayValues[pi][0]);
					maxVelocityByColumn[0] = Math.max(maxVelocityByColumn[0], rayValues[pi][0]);
				}
			}
			
			// The span runs from the highest top-layer elevation to the lowest bottom-layer
			// elevation, padded 10% each way. For example, 100 and 60 give a span of 40, so
			// `maxRange` = 104 and `minRange` = 56.
			final float range=maxElevationByColumn[0]-minElevationByColumn[N-1];
			maxRange = maxElevationByColumn[0]+.1f*range;
			minRange = minElevationByColumn[N-1]-.1f*range;
			for(int xi=0;xi<gridWidth;xi++) {
				// Row N acts as the floor beneath the last layer, so `draw` can read `ci+1` for
				// every layer. It requires N to be at most 9, since the arrays hold 10 rows.
				elevation[N][xi] = minRange;
			}
			
			ready=true;
		} catch(Exception e) {
			ExceptionMonitor.add(e);
			ready=false;
		}
	}
	
	@Override
	public boolean isSelectable(int rowidx) {return false;}
	
	@Override
	public int getSortKey(int rowidx) {return 0;}
	
	@Override
	public void draw(PaintContext pc, int markerstyle) {
		try {
			if(!ready) return;
			// Paints only in pass 0.
			if(pc.pass!=0) return;
			int N=survey.getSize();
			UpholeInterpolator curve2D=null;
			if(N>0) {
				final Element firstElement=survey.get(0);
				if(firstElement.getType()==ElementType.UpholeSurvey) {
					curve2D=firstElement.getInterpolator();
				}
			}
			DataView weightColorMap=pc.dataView; 
			Chart plot=pc.chart; 
			Graphics2D graphics=pc.graphics; 
			final double scaleX = plot.getScaleX();
			final double transX = plot.getOffsetX();
			final double scaleY = plot.getScaleY();
			final double transY = plot.getOffsetY();
			plot.getWidth();
			plot.getHeight();
			int viewX;
			int viewY;
			int viewY2;
			// Line mode draws the section line in map coordinates; the other mode plots the
			// section with distance along the line on x and elevation on y.
			if(markerstyle==ContourPlot.MODE_LINE) {
				graphics.setColor(color);
				graphics.setStroke(RenderStyles.strokeWidth3);
				viewX = (int)(startX * scaleX + transX);
				int viewX2 = (int)(endX * scaleX + transX);
				viewY = (int)(startY * scaleY + transY);
				viewY2 = (int)(endY * scaleY + transY);
				graphics.drawLine(viewX, viewY, viewX2, viewY2);
			} else {
				double max_column_thickness = lineLength/(gridWidth-1);
				// One sample spacing in pixels, plus one, so neighbouring columns overlap rather
				// than leave gaps.
				int max_image_width = 1+(int)(scaleX*max_column_thickness);
				
				// velocity
				for(int ci=0;ci<N;ci++) {
					for(int xi=0;xi<gridWidth;xi++) {
						viewX = (int)(xi*lineLength/(gridWidth-1)*scaleX+transX);
						viewY = (int)(elevation[ci][xi]*scaleY+transY);
						viewY2 = (int)(elevation[ci+1][xi]*scaleY+transY);
						// The top layer is shaded from the depth profile when one exists; other
						// layers get one colour per column.
						if((ci==0)&&(curve2D!=null)) {
							float zTop = elevation[ci][xi];
							float zBot = elevation[ci+1][xi];
							for(int zi=1;zi<rayDistances.length;zi++) {
								float z1=rayDistances[zi-1];
								float z2=rayDistances[zi];
								float od1=(zTop-z1);
								float od2=(zTop-z2);
								// A cell is painted only while its lower edge stays at or above
								// the layer's bottom boundary. It takes the value of its upper
								// sample.
								if(od2>=zBot) {
									float value = rayValues[xi][zi-1];
									viewY = (int)(od1*scaleY + transY);
									viewY2 = (int)(od2*scaleY + transY);
									graphics.setColor(weightColorMap.colorFor(value));			
									graphics.fillRect(viewX-max_image_width/2, viewY, max_image_width+1, viewY2-viewY);
								}
							}
						} else {
							// Values outside the colour map's range are left unpainted.
							if(weightColorMap.isInRange(velocity[ci][xi])) {
								graphics.setColor(weightColorMap.colorFor(velocity[ci][xi]));			
								graphics.fillRect(viewX-max_image_width/2, viewY, max_image_width+1, viewY2-viewY);
							}
						}
					}
				}
				
				// Draws each layer's top boundary as a polyline over the coloured columns.
				graphics.setStroke(RenderStyles.strokeWidth2);
				graphics.setColor(Color.BLACK);
				for(int ci=0;ci<N;ci++) {
					for(int xi=1;xi<gridWidth;xi++) {
						int viewX0 = (int)((xi-1)*lineLength/(gridWidth-1)*scaleX+transX);
						viewX = (int)(xi*lineLength/(gridWidth-1)*scaleX+transX);
						int viewY0 = (int)(scaleY*elevation[ci][xi-1]+transY);
						viewY = (int)(scaleY*elevation[ci][xi]+transY);
						graphics.drawLine(viewX0, viewY0, viewX, viewY);
					}
				}
			}
		} catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void expandRanges(Range_Double xrange, Range_Double yrange, int markerstyle) {
		try {
			if(!ready) return;
			if(markerstyle==ContourPlot.MODE_LINE) return;
			// Pads the distance axis by 5% of the line length on each side.
			xrange.expandRange(0.0-(lineLength)*.05);
			xrange.expandRange((lineLength)*1.05);
			yrange.expandRange(maxRange);
			yrange.expandRange(minRange);
		} catch(Exception e) {ExceptionMonitor.add(e);}
	}
	
	@Override
	public void expandValueRange(Range_Double weightRange, int markerstyle) {
		try {
			if(!ready) return;
			int N=survey.getSize();
			// Widens the value range with the top-layer ray samples as well, since `build` folded
			// them into the layer-0 extremes.
			if(markerstyle==ContourPlot.MODE_LINE) return;
			for(int i=0;i<N;i++) {
				weightRange.expandRange(minVelocityByColumn[i]);
				weightRange.expandRange(maxVelocityByColumn[i]);
			}
		} catch(Exception e) {ExceptionMonitor.add(e);}
	}
	
	@Override
	public void drawAnnotations(PaintContext pc) {}
	
	private static final String[]keys;
}
