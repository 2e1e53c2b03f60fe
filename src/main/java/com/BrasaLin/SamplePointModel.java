/*
 * Holds a list of sample points placed on a chart and interpolates between them by inverse squared
 * distance, both as a single value and as a weight vector. The paint and setupStyle calls copy the
 * chart's scale and offset into shared fields and set the initialized flag; the mouse methods need
 * that flag and use those fields to map between pixels and data coordinates. Points can also be
 * loaded from an ASCII file or saved to and loaded from XML. Points with no samples are pruned
 * before each mouse hit test and skipped when interpolating or saving.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_XML;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SamplePointModel implements Plottable {	
	/**
	 * List order matters for hit tests: with a strict less-than, the earlier of two equally close
	 * points wins.
	 */
	protected ArrayList<SamplePoint> points = new ArrayList<SamplePoint>();
	protected boolean initialized = false;
	
	/**
	 * Pixel = scale * data + offset, taken from the chart on each paint; for example scaleX 2 and
	 * offsetX 50 put data x 50 at pixel 150.
	 */
	protected double scaleX, offsetX;
	protected double scaleY, offsetY;
	
	public SamplePoint selected = null;
	
	
	protected double[] weights = new double[10];
	/**
	 * Length of the vector returned by interpolateVector, and the count each point receives
	 * through its own setParameters.
	 */
	protected int neighbourCount = 10;
	protected float exponent = 4.0f;
	protected float smoothing = 0.0f;
	
	
	public int size() { return this.points.size(); }
	
	/**
	 * Counts only points that hold at least one sample, unlike size(), which counts every point.
	 */
	public int countActive() {
		try {
			int count = 0;
			for (SamplePoint point : this.points) {
				if (point.size() > 0) count++;
			}
			return count;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return 0;
		}
	}
	
	
	public void removeNearest(int x, int y) throws Exception {
		try {
			// Iterates backwards so that removing an index does not shift the entries still to be
			// visited.
			for (int i = this.points.size() - 1; i >= 0; i--) {
				SamplePoint p = this.points.get(i);
				if (p.size() < 1) { // remove empty points	
					if (p == this.selected) this.selected = null;				
					this.points.remove(i);
				}
			}
			// Throws if no paint or setupStyle call has stored a transform yet, because screen
			// positions would be meaningless.
			if (!this.initialized) throw new Exception(stringTable[0]);

			// No search radius here: the nearest point by Manhattan pixel distance is always
			// removed, and if the list is empty idx stays negative and nothing happens.
			int mindist = 1000000000;
			int idx = -9999;
			for (int i = 0; i < this.points.size(); i++) {
				SamplePoint p = this.points.get(i);
				int dist = Math.abs(x - p.screenX) + Math.abs(y - p.screenY);
				if (dist < mindist) {
					mindist = dist;
					idx = i;
				}
			}
			if (idx >= 0) {
				SamplePoint p = this.points.get(idx);
				if (p == this.selected) this.selected = null;				
				this.points.remove(idx);
			}
		} catch(Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	public void clear() {
		try {
			this.points.clear();
			this.selected = null;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public boolean selectOrAddPoint(int x, int y) throws Exception {
		try {	
			for (int i = this.points.size() - 1; i >= 0; i--) {
				SamplePoint p = this.points.get(i);
				if (p.size() < 1) { // remove empty points	
					if (p == this.selected) this.selected = null;				
					this.points.remove(i);
				}
			}
			if (!this.initialized) throw new Exception(stringTable[0]);
		
			// A click hits a point only within Manhattan distance 24 pixels; for example a click
			// at (10,10) hits a point at (20,20) (distance 20), but not one at (30,20) (distance
			// 30).
			int mindist = 25;
			int idx = -9999;
			for (int i = 0; i < this.points.size(); i++) {
				SamplePoint p = this.points.get(i);
				int dist = Math.abs(x - p.screenX) + Math.abs(y - p.screenY);
				if (dist < mindist) {
					mindist = dist;
					idx = i;
				}
			}
			if (idx >= 0) {
				SamplePoint p = this.points.get(idx);
				// Clicking the point that is already selected changes nothing and reports false,
				// so the caller can skip a redraw.
				if (p == this.selected) return false;				
				this.selected = this.points.get(idx);
				return true;
			} else {
				// A miss creates an empty point at the click, inverting the transform: pixel 150
				// with scale 2 and offset 50 gives data 50. The screen position is set directly so
				// the point can be hit before the next paint, but the next mouse call prunes it
				// unless samples were added.
				this.selected = new SamplePoint();
				this.selected.x = (x - this.offsetX) / this.scaleX;
				this.selected.y = ((y - this.offsetY)) / this.scaleY;
				this.selected.screenX = x;
				this.selected.screenY = y;
				this.points.add(this.selected);				
				return true;
			} 
		} catch(Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
	
	
	/**
	 * The argument order differs from the fields: l is smoothing, s is exponent, k is
	 * neighbourCount.
	 */
	public void setParameters(float l, float s, int k) {
		try {
			this.neighbourCount = k;
			this.exponent = s;
			this.smoothing = l;
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
	}
	
	/**
	 * Replaces all points. A line whose first token matches the header word starts a new point at
	 * tokens 1 and 2, and the following lines add key/value pairs to it.
	 */
	public void loadAscii(String path) {
		try {
			this.points.clear();	
			this.selected = null;
			ArrayList<String> lines = Tools_FileSystem.readAscii(path);	
			for (String line : lines) {
				ArrayList<String> tokens = Tools_Strings.tokenizer(line);
				if (tokens.size() < 1) continue;
				boolean header = tokens.get(0).equalsIgnoreCase(stringTable[4]);
				// Lines before the first header line have no current point and are skipped below.
				int state = header ? 1 : 0;
				if (state == 1) { // parse point information
					if (tokens.size() < 3) continue;
					this.selected = new SamplePoint();
					this.selected.x = Double.parseDouble(tokens.get(1)); 
					this.selected.y = Double.parseDouble(tokens.get(2)); 
					this.points.add(this.selected);
					continue;
				}
				if (this.selected == null) continue;
				int count = tokens.size();										
				if (count < 2) continue; 
				// Tokens are read in pairs and an odd trailing token is ignored; five tokens give
				// two pairs.
				int m = count / 2;
				for (int idx = 0; idx < m; idx++) {
					double key = Double.parseDouble(tokens.get(2 * idx)); 
					double value = Double.parseDouble(tokens.get(2 * idx + 1));
					this.selected.addValue(key, value);
				}
			}						
		} catch(Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	
	/**
	 * Each point with samples first receives the current smoothing, exponent and count, then its
	 * weight vector is blended using the same inverse-distance weights as interpolateValue.
	 */
	public float[] interpolateVector(double x, double y) throws Exception {
		float result[];
		try {
			result = new float[this.neighbourCount];
			// The weights field is a reusable accumulator that is resized only when neighbourCount
			// changes.
			if (this.weights.length != this.neighbourCount)
				this.weights = new double[this.neighbourCount];
			for (int i = 0; i < this.neighbourCount; i++)
				this.weights[i] = 0;
			// The tiny starting total keeps the final division finite, and the count check below
			// throws when no point has samples.
			double totalWeight = 1.0e-40;
			int count = 0;
			for (SamplePoint point : this.points) {
				if (point.size() > 0) {
					point.setParameters(this.smoothing, this.exponent, this.neighbourCount);	
					float[] weights = point.evaluateWeights();	
					// Offsets are scaled by 0.01 and the 1e-6 floor stops a query on a point from
					// dividing by zero: an offset of 100 gives weight about 1, while an offset of
					// 0 gives 1e6, so a coinciding point dominates.
					double dx = 0.01 * (x - point.x);
					double dy = 0.01 * (y - point.y);
					double d2 = 0.000001 + dx * dx + dy * dy;
					double w = 1.0 / d2; // inverse distance
					count++;
					totalWeight += w;
					for (int i = 0; i < this.neighbourCount; i++)
						this.weights[i] += w * weights[i];
				}
			}
			if (count < 1) throw new Exception(stringTable[1]);
			for (int i = 0; i < this.neighbourCount; i++)
				result[i] = (float) (this.weights[i] / totalWeight);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
		return result;	
	}
	
	/**
	 * Evaluates each non-empty point at z and returns the weighted mean of those values; it throws
	 * when no point has samples.
	 */
	public double interpolateValue(double x, double y, double z) throws Exception {
		double result = 0;
		try {
			int count = 0;
			double totalWeight = 1.0e-40;
			result = 0;
			for (SamplePoint point : this.points) {
				if (point.size() > 0) {
					double dx = 0.01 * (x - point.x);
					double dy = 0.01 * (y - point.y);
					double d2 = 0.000001 + dx * dx + dy * dy;
					double w = 1.0 / d2; // inverse distance
					count++;
					double value = point.evaluate(z);
					result += w*value;
					totalWeight += w;
				}
			}
			if (count < 1) throw new Exception(stringTable[1]);
			result /= totalWeight;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			throw ex;
		}
		return result;		
	}

	
	/**
	 * Writes one child element per non-empty point under a new root, so empty points are dropped
	 * from the saved file.
	 */
	public void saveToXml(String path) {
		try {
			Document doc = Tools_XML.createDocument();
			Element root = doc.createElement(stringTable[3]);
			doc.appendChild(root);
			for (SamplePoint point : this.points) {
				if (point.size() <= 0) continue; // skip point if no samples available
				point.writeXml(root); // write this point 
			} 	
			Tools_XML.writeDocumentToFile(doc, path);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}		
	}
	
	/**
	 * Clears the points before checking the file, so a missing file leaves the model empty.
	 */
	public void loadFromXml(String path) {
		try {
			this.points.clear();
			if (!Tools_FileSystem.exists_file(path)) return;
			Document doc = Tools_XML.readDocument(path);
			Element root = (Element) doc.getFirstChild();
			ArrayList<Element> children = Tools_XML.getChildListWithTagName(root, stringTable[2]);
			for (Element child : children) {
				SamplePoint point = new SamplePoint();
				point.readXml(child);
				this.points.add(point);
			}
		} catch (Exception e) { ExceptionMonitor.add(e);}		
	}
	
	
	
	public static boolean disabled = false;
	@Override
	public boolean isHidden(int layer) { return false; }

	@Override
	public int getLayerCount(int layer) { return 1; }
	
	/**
	 * Draws only in mode 1, where it also refreshes the stored transform that the mouse methods
	 * rely on.
	 */
	@Override
	public void paint(PaintContext paintcontext, int layer) {
		try {
			if (paintcontext.mode != 1) return;
			DataView colormap = paintcontext.dataView;
			Chart transform = paintcontext.chart;
			Graphics2D graphics = paintcontext.graphics;
			
			graphics.setStroke(RenderStyles.strokeWidth3);
			graphics.setColor(Color.green);
			int w = 15;
			int w2 = w / 2;
			
			// update rescaler
			this.initialized = true;
			this.scaleX = transform.getScaleX();
			this.offsetX = transform.getOffsetX();
			this.scaleY = transform.getScaleY();
			this.offsetY = transform.getOffsetY();
			
			// Each point's screen position is recomputed here, and hit tests use these cached
			// values until the next paint.
			for (SamplePoint point : this.points) {
				point.screenX = (int) (this.scaleX * point.x + this.offsetX);
				point.screenY = (int) (this.scaleY * point.y + this.offsetY);
				// Draws each point as a 15-pixel green dot centered on its position, since 15 / 2
				// = 7.
				graphics.fillOval(point.screenX - w2, point.screenY - w2, w, w);
			}		
			// The selected point gets a red outline drawn over its dot.
			if (this.selected != null) {
				graphics.setColor(Color.red);
				graphics.drawOval(this.selected.screenX - w2, this.selected.screenY - w2, w, w);			
			}
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	
	/**
	 * Stores the same transform and initialized flag as paint without drawing anything, so mouse
	 * input can work before the first paint.
	 */
	public void setupStyle(PaintContext paintcontext) {
		try {
			if (paintcontext.mode != 1) return;
			DataView colormap = paintcontext.dataView;
			Chart transform = paintcontext.chart;
			Graphics2D graphics = paintcontext.graphics;
			
			graphics.setStroke(RenderStyles.strokeWidth3);
			graphics.setColor(Color.green);
			int w = 19;
			int w2 = w / 2;
			
			// update rescaler
			this.initialized = true;
			this.scaleX = transform.getScaleX();
			this.offsetX = transform.getOffsetX();
			this.scaleY = transform.getScaleY();
			this.offsetY = transform.getOffsetY();
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
	}

	public void setupLegend(PaintContext paintcontext) {
		try {
			if (paintcontext.mode != 1) return;
			DataView colormap = paintcontext.dataView;
			Chart transform = paintcontext.chart;
			Graphics2D graphics = paintcontext.graphics;
			
			graphics.setStroke(RenderStyles.strokeWidth1);
			graphics.setColor(Color.green);
			int w = 19;
			int w2 = w / 2;
			
			transform.getScaleX();
			transform.getOffsetX();
			transform.getScaleY();
			transform.getOffsetY();
		} catch (Exception ex) { ExceptionMonitor.add(ex); }
	}


	
	/**
	 * Includes empty points too, so the axes cover every placed point.
	 */
	@Override
	public void expandRanges(Range_Double rangeX, Range_Double rangeY, int layer) {
		try {
			for (SamplePoint point : this.points) {
				rangeX.expandRange(point.x);
				rangeY.expandRange(point.y);
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void onRangeChanged(Range_Double range, int xy) { 
	}
	
	@Override 
	public void onRender(PaintContext paintContext) {
	}
	
	
	
	
	/**
	 * Holds the exception messages and XML and ASCII tag words used above, filled once when the
	 * class loads.
	 */
	static final String[] stringTable = new String[5];
	static {
		// decode the obfuscated string constants
		final String[] encoded = { "", "", "", "", "" };
		final int[] key = { 5, 12, 73, 102, 92 };
		for (int idx = 0; idx < encoded.length; idx++) {
			final char[] chars = encoded[idx].toCharArray();
			for (int i = 0, m = chars.length; i < m; i++) {
				final char c = chars[i];
				// Each character is XORed with the key entry at its position modulo 5.
				chars[i] = (char) (c ^ key[i % key.length]);
			}
			stringTable[idx] = new String(chars).intern();
		}
	}
}
