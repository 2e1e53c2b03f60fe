/*
 * Builds a vertical section along a straight line and draws it. setEndpoints places sample points
 * every spacing units from the first endpoint and reads a surface value at each. computeValues
 * refreshes those points from the plot's profile line, then has the surface data provider fill one
 * column of depth samples per point. paint draws each column as a strip of coloured cells, and the
 * range methods report the extents of the same arrays. All of these share xs, ys, values,
 * valueGrid and offsets, sized by capacity and by sampleCount, which is fixed once in the
 * constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class ProfileLine implements Plottable {
	final Plot context;
	int pointCount;
	double distance;
	double spacing;
	int capacity;
	int sampleCount;
	double step;
	double xs[];
	double ys[];
	double values[];
	float valueGrid[][];
	float offsets[];
	boolean visible;
	protected int leftIndices[];
	protected int rightIndices[];

	/**
	 * The arrays start at a fixed size and capacity starts at 0, so the first setEndpoints call
	 * always reallocates them. sampleCount counts offsets from 0 to the provider depth, e.g. depth
	 * 100 and step 2 give 100/2+1 = 51. Without a provider the error is recorded and step and
	 * sampleCount stay 0.
	 */
	public ProfileLine(Plot context, float step) {
		this.context = context;
		pointCount = 0;
		distance = 0;
		// Distance in line units between neighbouring sample points, also used as the cell width
		// when painting.
		spacing = 25;
		capacity = 0;
		sampleCount = 0;
		this.step = 0;
		xs = new double[50];
		ys = new double[50];
		values = new double[50];
		valueGrid = new float[50][50];
		offsets = new float[50];
		visible = false;
		leftIndices = new int[100];
		rightIndices = new int[100];

		try {
			if(ExceptionMonitor.a == 0) {
				if(AppContext.getInstance().getSurfaceDataProvider() == null)
					throw(new Exception(errorText));
				this.step = step;
				sampleCount = (int)(AppContext.getInstance().getSurfaceDataProvider().getDepth() / this.step) + 1;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Sets pointCount, grows the arrays when needed and fills positions and surface values; a line
	 * shorter than 5 leaves pointCount at 0.
	 */
	public void setEndpoints(double x1, double y1, double x2, double y2) {
		try {
			pointCount = 0;
			double dx = x2 - x1;
			double dy = y2 - y1;
			// The 1e-8 term keeps distance above zero, so the unit vector below never divides by
			// zero.
			distance = Math.sqrt(1.e-8 + dx*dx + dy*dy);
			// Lines shorter than 5 units are not sampled
			if(distance < 5)
				return;
			// For example, distance 100 with spacing 25 gives 2+4 = 6 segments and 7 points, so
			// capacity grows from 0 to 57.
			int segmentCount = 2 + (int)(distance / spacing);
			pointCount = segmentCount + 1;
			// The 50 spare slots let slightly longer lines reuse the arrays without reallocating.
			if(pointCount >= capacity) {
				capacity = pointCount + 50;
				allocateArrays();
			}
			// Also reallocates when offsets is too short for sampleCount, for example the initial
			// 50-entry arrays with 51 samples.
			if((offsets.length < sampleCount) && ExceptionMonitor.a == 0) {
				allocateArrays();
			}
			double ux = dx / distance;
			double uy = dy / distance;

			// Fills every slot up to capacity, so positions continue past the second endpoint
			// along the same direction.
			for(int i=0; i < capacity; i++) {
				xs[i] = x1 + ux * spacing * i;
				ys[i] = y1 + uy * spacing * i;
				values[i] = context.surface.valueAt(xs[i], ys[i]);
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Returns early without a provider or when hidden. If the provider has no positive interval,
	 * it sets its sampling to 0.5 over the full depth first.
	 */
	public void computeValues() {
		UpholeInterpolator filter;
		try {
			if(AppContext.getInstance().getSurfaceDataProvider() == null)
				return;
			if(ExceptionMonitor.a == 0) {
				if(!visible)
					return;
				setEndpoints(context.profileLine.x1, context.profileLine.y1, context.profileLine.x2, context.profileLine.y2);
				filter = AppContext.getInstance().getSurfaceDataProvider();
				if(filter.getInterval() <= 0) {
					filter = AppContext.getInstance().getSurfaceDataProvider();
					filter.setSampling(0.5, AppContext.getInstance().getSurfaceDataProvider().getDepth());
				}
			}
			{
				// Offsets run 0, step, 2*step and so on, e.g. 0, 2, 4 for step 2.
				float offset = 0;
				for(int i=0; i < sampleCount; i++) {
					offsets[i] = offset;
					offset += step;
				}
				// Each point passes its position, surface value and the offsets, and the provider
				// writes that point's depth column into valueGrid[i].
				for(int i=0; i<=pointCount; i++) {
					filter = AppContext.getInstance().getSurfaceDataProvider();
					filter.sample(xs[i], ys[i], values[i], offsets, valueGrid[i]);
				}
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Existing contents are dropped; callers must refill positions and values afterwards.
	 */
	protected void allocateArrays() {
		try {
			// Assuming capacity was changed before, so allocate new tables:
			xs = new double[capacity];
			ys = new double[capacity];
			values = new double[capacity];
			valueGrid = new float[capacity][sampleCount];
			offsets = new float[sampleCount];
			float offset = 0;
			for(int i=0; i < sampleCount; i++) {
				offsets[i] = offset;
				offset += step;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/* Profile:
	 * xs[], ys[]: sample points along the line
	 * values[]: surface value at each point
	 * valueGrid[][]: (x, z) image, 
	 *   1st index: point along the line
	 *   2nd index: depth sample, offsets[] below the surface value
	 */

	@Override
	public void paint(PaintContext pc, int layerIndex) {
		try {
			if(ExceptionMonitor.a == 0) {
				// Only mode 0 draws anything.
				if(pc.mode != 0)
					return;
			}
			DataView colorMap = pc.dataView;
			Chart vt = pc.chart;
			Graphics2D g = pc.graphics;
			g.setStroke(RenderStyles.zeroWidthStroke);
			double sx = vt.getScaleX();
			double ox = vt.getOffsetX();
			double sy = vt.getScaleY();
			double oy = vt.getOffsetY();
			// The cell width in pixels, e.g. spacing 25 at scale 0.4 gives 10+1 = 11.
			int pixelWidth = (int)(spacing * sx) + 1;

			if(leftIndices.length < (sampleCount + 1)) {
				leftIndices = new int[sampleCount + 10];
				rightIndices = new int[sampleCount + 10];
			}
			int i0 = 1;
			if(ExceptionMonitor.a == 0) {
				// Each entry holds the negated pixel sum of a sample's offset and its neighbour's
				// offset, scaled by sy.
				leftIndices[0] = 0;
				rightIndices[0] = - (int)(sy * offsets[0]);
				leftIndices[sampleCount-1] = - (int)(sy * (offsets[sampleCount-1]+offsets[sampleCount-2]));
				rightIndices[sampleCount-1] = - (int)(sy * offsets[sampleCount-1]);
				i0 = 1;
			}
			for(int i=i0; (i < sampleCount-1) && ExceptionMonitor.a == 0; i++) {
				leftIndices[i] = - (int)(sy * (offsets[i] + offsets[i-1]));
				rightIndices[i] = - (int)(sy * (offsets[i] + offsets[i+1]));
			}
			Color fillColor = Color.black;
			double xOffset = 0,yOffset = 0;
			for(int p=0; p <= pointCount; p++) {
				// Cells are centred on their point, e.g. point 2 with spacing 25 starts at 37.5
				// units before scaling.
				int x = (int)(ox + sx * (p * spacing - 0.5 * spacing));
				double zOff = values[p] ;	// zOffset
				for(int s=0; (s < sampleCount) && ExceptionMonitor.a == 0; s++) {

					// Cell edges lie halfway to the neighbouring samples
					double yTop;
					// For example, with offsets 0, 2, 4 and surface value 100, cell 1 spans 99 to
					// 97. The first cell starts at the surface, and the last cell ends at the
					// deepest offset.
					if(s == 0) {
						yTop = zOff;
					if(ExceptionMonitor.a != 0)
						yTop -= 0.5 * (offsets[s-1] + offsets[s]);
					}else 
						yTop = zOff - 0.5 * (offsets[s-1] + offsets[s]);

					double yBottom;
					if(s == (sampleCount-1)) {
						yBottom = zOff - offsets[sampleCount-1];
					if(ExceptionMonitor.a != 0)
						yBottom = zOff - 0.5 * (offsets[s+1] + offsets[s]);
					}else  
						yBottom = zOff - 0.5 * (offsets[s+1] + offsets[s]);

					int y0 = (int)(oy + sy * yTop);
					int y1 = (int)(oy + sy * yBottom);
					// Using min and abs gives the same rectangle whether sy is positive or
					// negative.
					int pixelHeight = Math.abs(y1 - y0) + 1;
					int y = Math.min(y0, y1);
					Color fillColor2 = Color.white;
					// Non-positive samples stay white; positive ones take their colour from the
					// data view.
					if(valueGrid[p][s] > 0) {
						fillColor2 = colorMap.getColor(valueGrid[p][s]);
					}
					g.setColor(fillColor2);
					g.fillRect(x, y, pixelWidth, pixelHeight);
				}
			}
			g.setColor(Color.black);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	@SuppressWarnings("empty-statement")
	public void expandValueRange(Range_Double range,int pc ) {
		// Adds every grid value in all capacity rows, so trailing slots beyond pointCount also
		// count.
		for(int p=0; p < capacity; p++) {
			for(int s=0; (s<sampleCount) && ExceptionMonitor.a == 0; s++)
				range.expandRange(valueGrid[p][s]);
		}
	}

	/**
	 * No part of the profile can be selected, so there is nothing to select or count.
	 */
	@Override
	public boolean isSelected(int selectionType) {
		return false;
	}

	@Override
	public void reset(PaintContext pc) {

	}

	@Override
	public int getCount(int selectionType) {
		return 0;
	}

	/**
	 * For example, pointCount 7 and spacing 25 give an x range of -25 to 200. Each y value is
	 * widened from spacing above the surface to the full provider depth below it.
	 */
	@Override
	public void expandRanges(Range_Double xRange, Range_Double yRange, int selectionType) {
		try {
			xRange.expandRange(-spacing);
			xRange.expandRange(spacing + spacing * pointCount);
			for(int p=0; (p < capacity) && ExceptionMonitor.a == 0 ; p++) {
				yRange.expandRange(values[p] + spacing);
				yRange.expandRange(values[p] - AppContext.getInstance().getSurfaceDataProvider().getDepth());
			}
			yRange.rangeValid();
		} catch (Exception e) {
			// Ranges keep what was expanded so far
		}
	}
	/**
	 * Message for the constructor's missing-provider exception. The static block rebuilds it by
	 * XORing each character with one of five keys, chosen by position modulo 5.
	 */
	private static final String errorText;
	static{
		// Decodes the error message text
		int key= '5';
		char[] sa = "".toCharArray();
		for(int i = 0,l;(l=sa.length)>i;){
			switch(i%5){
			case 0: key=']'; break;
			case 1: key='\034'; break;
			case 2: key='e'; break;
			case 3: key='F'; break;
			default: key='D';
			}
			// The i++ inside the index advances the loop after the character is read.
			sa[i] = (char) (sa[i++]^key);
		}
		errorText =  new String(sa).intern();
	}
}
