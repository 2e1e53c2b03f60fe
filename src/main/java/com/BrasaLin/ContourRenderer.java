/*
 * Samples a surface along a profile line at a fixed spacing, asks the surface data provider to
 * fill level entries for each sample, and paints each sample as a column of coloured bands.
 * updateLevels drives the work when dirty is set: sampleLine places the points, grows the arrays
 * through reallocate, and reads values from owner.surface; then the provider fills the levels
 * rows. assignDomain and assignRange widen the plot ranges from the same arrays, and attachTraceAt
 * draws them. Failures go to ExceptionMonitor rather than propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class ContourRenderer implements  TraceBinder {

	
	int sampleCount;
	double lineLength;
	double spacing;
	/**
	 * Allocated length of xs, ys, values and the rows of levels. It starts at 0, so the first
	 * sampleLine with a long enough line reallocates.
	 */
	int capacity;
	int levelCount;
	double step;
	double[] xs;
	double[] ys;
	double[] values;
	/**
	 * One row per sample and one entry per level. Only positive entries get a colour when drawn.
	 */
	float[][] levels;
	float[] levelValues;

	
	boolean dirty;

	protected int[] xOffsets;
	protected int[] yOffsets;
	final Plot owner;

	public ContourRenderer(Plot owner, float step) {
		this.owner = owner;

		this.sampleCount = 0;
		this.lineLength = 0.00;
		this.spacing = 25;
		this.capacity = 0;
		this.levelCount = 0;
		this.step = 0;

		xs = new double[50];
		ys = new double[50];
		values = new double[50];
		levels = new float[50][50];
		levelValues = new float[50];

		dirty = false;

		xOffsets = new int[100];
		yOffsets = new int[100];

		try{
		// Without a provider, step and levelCount stay 0 and the exception is recorded instead of
		// thrown.
		if (AppContext.getInstance().getSurfaceDataProvider() == null) {
			throw new Exception(errorText);
		}

		this.step = step;
		// With depth 100 and step 10 this gives 11 levels, at 0 through 100.
		this.levelCount = (int)(AppContext.getInstance().getSurfaceDataProvider().getDepth()/this.step) + 1;
		} catch (Exception e){
			ExceptionMonitor.add(e);
		}
		
	}

	@Override
	public void assignDomain(Range_Double domain, int trace) {

		// Walks every allocated row up to capacity, not only the sampled ones.
		for (int i = 0; i < this.capacity; i++) {
			for (int j = 0; j < this.levelCount; j++) {
				domain.expandRange(levels[i][j]);
			}
		}

	}

	@Override
	public void assignRange(Range_Double domain, Range_Double range, int trace) {
		try {
		// Pads one spacing on each side. With spacing 25 and sampleCount 10, the domain reaches
		// from -25 to 275.
		domain.expandRange(-1.0*this.spacing);
		domain.expandRange(this.spacing + this.spacing*this.sampleCount);

		for (int i = 0; i < this.capacity; i++) {
			range.expandRange(this.values[i] + 1.0*this.spacing);
			range.expandRange(this.values[i] - AppContext.getInstance().getSurfaceDataProvider().getDepth());
		}
		range.rangeValid();
		} catch (Exception e){
		}
	}

	public void sampleLine(double sx, double sy, double ex, double ey) {
		try{
		this.sampleCount = 0;

		double deltaX = ex-sx;
		double deltaY = ey-sy;
		
		// The 1e-8 keeps lineLength above zero. Lines shorter than 5 leave sampleCount at 0 and
		// the arrays unchanged.
		this.lineLength = Math.sqrt(1e-8+(deltaX*deltaX) + (deltaY*deltaY));

		if (this.lineLength < 5.0) return;

		// A 100-long line with spacing 25 gives 2+4=6, then 7 after the increment.
		this.sampleCount = 2 + (int)(this.lineLength/this.spacing);
		
		
		this.sampleCount++;

		// Growing to sampleCount+50 lets slightly longer lines reuse the arrays. reallocate
		// replaces every array, which drops earlier values and levels.
		if (this.sampleCount >= this.capacity) {						
			
			this.capacity = this.sampleCount + 50;            
			reallocate();
		}

		if (this.levelValues.length < this.levelCount) {
			reallocate();
		}





		// Unit direction, so sample i lies i*spacing along it. The loop fills every slot up to
		// capacity, continuing past the end point.
		double dx = deltaX/this.lineLength;
		double dy = deltaY/this.lineLength;

		for (int i = 0; i < this.capacity; i++) {
			this.xs[i] = sx+dx*this.spacing*i;
			this.ys[i] = sy+dy*this.spacing*i;
			this.values[i] = owner.surface.valueAt(this.xs[i],this.ys[i]);
		}

	
		} catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}

	protected void reallocate() {
		try{
	    this.xs = new double[this.capacity];
        this.ys = new double[this.capacity];
        this.values = new double[this.capacity];
        this.levels = new float[this.capacity][this.levelCount];
        this.levelValues = new float[this.levelCount];
        
        float thisDot = 0.0f;
        // With step 10 and levelCount 4, this gives 0, 10, 20, 30.
        for (int i = 0; i < this.levelCount; ++i){
        	this.levelValues[i] = thisDot;
        	thisDot += this.step;
        }
		
		} catch (Exception e){
			ExceptionMonitor.add(e);
		}

	}


	@Override
	public void attachTraceAt(LineRenderer lineRenderer, int trace) {
		try{
		// Draws only when lineWidth is 0.
		if (lineRenderer.lineWidth != 0) return;

		DataView model = lineRenderer.model;
		Chart tr = lineRenderer.viewport;
		Graphics2D graphics = lineRenderer.graphics;
		graphics.setStroke(Strokes.stroke1); 
		double sx = tr.getScaleX();
		// sx and sy are the x scale and x offset; sYe and sYea are the y scale and offset.
		double sy = tr.getOffsetX();
		double sYe = tr.getScaleY();
		double sYea = tr.getOffsetY();

		// The +1 pixel makes neighbouring columns overlap after truncation.
		int actualSpacing = (int)(sx*this.spacing) + 1;
			
		if (xOffsets.length < (this.levelCount + 1)) {
			xOffsets = new int[this.levelCount + 10];
			yOffsets = new int[this.levelCount + 10];
		}
		
		
		xOffsets[0] = 0;
		yOffsets[0] = -(int)(sYe*levelValues[0]);

		// This index needs levelCount to be at least 2.
		xOffsets[this.levelCount - 1] =  -(int)(sYe*(levelValues[this.levelCount-1] + levelValues[this.levelCount - 2]));
		yOffsets[this.levelCount - 1] = -(int)(sYe*levelValues[this.levelCount-1]);

		for (int i = 1; i < this.levelCount - 1; ++i) {
            xOffsets[i] = -(int)(sYe*(levelValues[i] + levelValues[i-1]));
            yOffsets[i] = -(int)(sYe*(levelValues[i] + levelValues[i+1]));
        }

		// The loop is inclusive, so it covers sampleCount+1 columns; sampleLine keeps capacity
		// above sampleCount.
		for (int i = 0; i <= this.sampleCount; ++i) {

			// The column is centred on i*spacing. With spacing 25 and i=2, its left edge is 37.5
			// before scaling.
			int tx0 = (int)((i*this.spacing - 0.5*this.spacing)*sx + sy);

			double dv = values[i];

			for (int j = 0; j < this.levelCount; ++j) {

				// Band j spans the midpoints to its neighbouring levels, below dv. With levels
				// 0,10,20 and dv 100, band 1 runs from 95 to 85. The first band starts at dv, and
				// the last ends at dv minus the last level.
				double ly0 = 0.0;	            	
				if (j == 0) {
					ly0 = dv;

				} else {
					ly0 = dv - 0.5*(levelValues[j-1] + levelValues[j]);
				}
				double   ly1 = 0.0;

				if (j == this.levelCount - 1) {
					ly1 = dv - levelValues[this.levelCount-1];
				} else {
					ly1 = dv - 0.5*(levelValues[j+1] + levelValues[j]);
				}

				int ty0 = (int)(ly0*sYe + sYea);
				int ty1 = (int)(ly1*sYe + sYea);

				// Taking the absolute height and the minimum top handles a negative y scale.
				int th = Math.abs(ty1 - ty0) + 1;
				int ty = Math.min(ty0,ty1);

				Color c = Color.white;

				if (levels[i][j] > 0) {
					c = model.colorFor(levels[i][j]);
				}

				graphics.setColor(c);
				graphics.fillRect(tx0, ty, actualSpacing, th);


			}
        }
		
		graphics.setColor(Color.black);
		} catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}

	public void updateLevels() {
		try{
		if (AppContext.getInstance().getSurfaceDataProvider() == null) return;
		boolean update = this.dirty;
		// Nothing is recomputed unless dirty is true.
		if (update) {

			sampleLine(owner.profileLine.x1, owner.profileLine.y1, owner.profileLine.x2, owner.profileLine.y2);

			// A non-positive interval makes sampling first be set to 0.5 over the full depth.
			if (AppContext.getInstance().getSurfaceDataProvider().getInterval() <= 0) {
				AppContext.getInstance().getSurfaceDataProvider().setSampling(0.5,AppContext.getInstance().getSurfaceDataProvider().getDepth());
			}

			// Rebuilds levelValues from step even when sampleLine did not reallocate.
			float dot = 0.0f;
			for (int i = 0; i < this.levelCount; ++i) {
				this.levelValues[i] = dot;
				dot += this.step;
			}

			// Passes each sample's position, surface value, the level values and its levels row to
			// the provider.
			for (int i = 0; i <= this.sampleCount; ++i) {
				AppContext.getInstance().getSurfaceDataProvider().sample(this.xs[i],this.ys[i],this.values[i], this.levelValues,this.levels[i]);
			}

		}
		} catch (Exception e){
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public int resolveIndex(int trace) {
		return 0;
	}

	@Override
	public boolean isEnabled(int trace) {
		// Always reports every trace as disabled.
		return false;
	}

	@Override
	public void attachTrace(LineRenderer lineRenderer) {
	}

	private static final String errorText = "";
}
