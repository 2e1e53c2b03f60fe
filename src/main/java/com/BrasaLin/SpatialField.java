/*
 * Keeps a list of sample points placed on a chart and lets a caller select, add or remove them by
 * screen position. It also blends the points' values at a world location by
 * inverse-squared-distance weighting. paint or prepareDraw, in mode 1, caches the chart's
 * world-to-screen transform and sets valid. selectOrAdd and removeNearest throw until that has
 * happened, and they compare against screen positions that paint stores on each point. Points
 * whose size() is below 1 are purged before picking, and they are skipped by blending, counting
 * and save. Query and edit methods report errors to ExceptionMonitor and rethrow them; the other
 * methods only report.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_XML;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SpatialField implements Plottable
{
	/**
	 * Each point's screenX and screenY are refreshed only by paint, so picking uses positions from
	 * the last paint.
	 */
	protected ArrayList<SamplePoint> points = new ArrayList();
	protected boolean valid = false;
	/**
	 * The transform is screen = scale * world + offset, per axis; selectOrAdd inverts it when it
	 * creates a point.
	 */
	protected double scaleX, offsetX, scaleY, offsetY;
	public SamplePoint selected = null;
	/**
	 * A scratch accumulator reused across interpolate calls and reallocated when neighborCount
	 * changes.
	 */
	protected double[] weights = new double[10];
	/**
	 * neighborCount, power and smoothing reach each point through setParameters in interpolate;
	 * neighborCount also sets the length of interpolate's result.
	 */
	protected int neighborCount = 10;
	protected float power = 4;
	protected float smoothing = 0;
	private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
	public static int guard;

	// XOR-decodes an obfuscated string constant with a five-value repeating key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; ++i)
		{
			int key;

			switch (i % 5)
			{
				case 0:
					key = 112;
					break;
				case 1:
					key = 25;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 24;
					break;
				default:
					key = 38;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	public SpatialField()
	{
	}
	/**
	 * Includes empty points, unlike countPopulated.
	 */
	public int count()
	{
		return points.size();
	}
	public int countPopulated()
	{
		int c = 0;

		try
		{
			for (SamplePoint sp: points)
			{
				if (sp.size() > 0)
				{
					++c;
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return 0;
		}

		return c;
	}
	public void removeNearest(int x, int y) throws Exception
	{
		try
		{
			// The loop runs backwards so that removing an element does not shift indices the loop
			// has not yet visited.
			for (int i = points.size() - 1; i >= 0; --i)
			{
				SamplePoint sp = points.get(i);	

				if (sp.size() < 1)
				{
					if (sp == selected)
					{
						selected = null;
					}

					points.remove(i);
				}
			}

			if (valid)
			{
				// Picks the point with the smallest Manhattan distance, with no limit. For a click
				// at (100,100), a point at (103,98) scores 5 and beats one at (90,100), which
				// scores 10. With no points left, closestIndex stays negative and nothing is
				// removed.
				int closestDist = 1000000000;
				int closestIndex = -9999;

				for (int i = 0; i < points.size(); ++i)
				{
					SamplePoint sp = points.get(i);	
					int dist = Math.abs(x - sp.screenX) + Math.abs(y - sp.screenY);

					if (dist < closestDist)
					{
						closestDist = dist;
						closestIndex = i;
					}
				}

				if (closestIndex >= 0)
				{
					SamplePoint sp = points.get(closestIndex);	

					if (sp == selected)
					{
						selected = null;
					}

					points.remove(closestIndex);
				}
			}
			else
			{
				throw new Exception(strings[2]);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	public void clear()
	{
		try
		{
			points.clear();
			selected = null;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	/**
	 * Returns false only when the nearest point in range is already selected. Otherwise it selects
	 * that point or adds a new one, and returns true.
	 */
	public boolean selectOrAdd(int x, int y) throws Exception
	{
		try
		{
			for (int i = points.size() - 1; i >= 0; --i)
			{
				SamplePoint sp = points.get(i);	

				if (sp.size() < 1)
				{
					if (sp == selected)
					{
						selected = null;
					}

					points.remove(i);
				}
			}

			if (valid)
			{
				// A point is picked only when its Manhattan distance is under 25 pixels. From a
				// click at (100,100), a point at (110,108) scores 18 and is selected, while one at
				// (120,110) scores 30, so a new point is created instead.
				int closestDist = 25;
				int closestIndex = -9999;

				for (int i = 0; i < points.size(); ++i)
				{
					SamplePoint sp = points.get(i);	
					int dist = Math.abs(x - sp.screenX) + Math.abs(y - sp.screenY);

					if (dist < closestDist)
					{
						closestDist = dist;
						closestIndex = i;
					}
				}

				if (closestIndex >= 0)
				{
					if (points.get(closestIndex) == selected)
					{
						return false;
					}

					selected = points.get(closestIndex);

					return true;
				}

				selected = new SamplePoint();

				// Inverts the cached transform. For example, with scaleX 2 and offsetX 50, screen
				// x 150 gives world x 50.
				selected.x = (x - offsetX) / scaleX;
				selected.y = (y - offsetY) / scaleY;
				selected.screenX = x;
				selected.screenY = y;

				points.add(selected);

				return true;
			}
			else
			{
				throw new Exception(strings[2]);
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	/**
	 * Only stores the values; they take effect at the next interpolate call.
	 */
	public void setSmoothing(float s, float p, int n)
	{
		try
		{
			neighborCount = n;
			power = p;
			smoothing = s;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	/**
	 * Blends each populated point's weight vector, read after applying the current parameters,
	 * into a per-component weighted average. evaluateWeights must return at least neighborCount
	 * values.
	 */
	public float[] interpolate(double wx, double wy) throws Exception
	{
		try
		{
			float[] result = new float[neighborCount];

			if (weights.length != neighborCount)
			{
				weights = new double[neighborCount];
			}

			for (int i = 0; i < neighborCount; ++i)
			{
				weights[i] = 0;
			}

			double w;
			double wTotal = 1e-40;
			double dx, dy;
			int usedCount = 0;

			for (SamplePoint sp: points)
			{
				if (sp.size() > 0)
				{
					sp.setParameters(smoothing, power, neighborCount);

					float[] v = sp.evaluateWeights();

					// Offsets are scaled by 0.01 before squaring. A point 10 world units away gets
					// w near 100, one 100 units away gets w near 1, and one exactly at the query
					// point gets 1e6, so it dominates without a division by zero.
					dx = 0.01 * (wx - sp.x);
					dy = 0.01 * (wy - sp.y);

					w = 1.0 / (1e-6 + (dx * dx + dy * dy));
					++usedCount;
					wTotal += w;

					for (int i = 0; i < neighborCount; ++i)
					{
						weights[i] += w * v[i];
					}
				}
			}

			// Throws when no point has data, rather than returning all zeros.
			if (usedCount < 1)
			{
				throw new Exception(strings[1]);
			}

			for (int i = 0; i < neighborCount; ++i)
			{
				result[i] = (float)(weights[i] / wTotal);
			}

			return result;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	/**
	 * Uses the same weighting as interpolate but blends the scalar that each point's evaluate
	 * returns at wz.
	 */
	public double estimate(double wx, double wy, double wz) throws Exception
	{
		try
		{
			double w, wTotal = 1e-40;
			double z, zTotal = 0;
			double dx, dy;
			int usedCount = 0;

			for (SamplePoint sp: points)
			{
				if (sp.size() > 0)
				{
					dx = 0.01 * (wx - sp.x);
					dy = 0.01 * (wy - sp.y);

					w = 1.0 / (1e-6 + (dx * dx + dy * dy));

					++usedCount;

					z = sp.evaluate(wz);

					zTotal += w * z;

					wTotal += w;
				}
			}

			if (usedCount < 1)
			{
				throw new Exception(strings[1]);
			}

			return zTotal / wTotal;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}
	public void save(String filename)
	{
		try
		{
			Document doc = Tools_XML.createDocument();
			Element top = doc.createElement(strings[0]);

			doc.appendChild(top);

			// Empty points are not written, so a reload yields only populated points.
			for (SamplePoint sp: points)
			{
				if (sp.size() > 0)
				{
					sp.writeXml(top);
				}
			}

			Tools_XML.writeDocumentToFile(doc, filename);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public void load(String filename)
	{
		try
		{
			// The list is cleared before the existence check, so a missing file leaves the field
			// with no points.
			points.clear();

			if (Tools_FileSystem.exists_file(filename))
			{
				// Reads children carrying the strings[3] tag under the document's first child, one
				// point per element.
				ArrayList<Element> spElements = (ArrayList<Element>)(ArrayList)Tools_XML.getChildListWithTagName
				(
					(Element)Tools_XML.readDocument(filename).getFirstChild(),
					strings[3]
				);

				for (Element spElement: spElements)
				{
					SamplePoint sp = new SamplePoint();

					sp.readXml(spElement);
					points.add(sp);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//// Layer Interface
	///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isVisible(int code)
	{
		return false;
	}
	@Override
	public int getDepth(int code)
	{
		return 1;
	}
	@Override
	public void paint(PaintContext message, int code)
	{
		try
		{
			// Only mode 1 draws. Circles are 15 pixels across, and each is centred by subtracting
			// r2, which is 7 after integer division.
			if (message.mode == 1)
			{
				DataView series = message.dataView;
				Chart flags = message.chart;
				Graphics2D g2 = message.graphics;

				g2.setStroke(RenderStyles.strokeWidth3);

				g2.setColor(Color.green);

				int r = 15;
				int r2 = r / 2;

				valid = true;
				scaleX = flags.getScaleX();
				offsetX = flags.getOffsetX();
				scaleY = flags.getScaleY();
				offsetY = flags.getOffsetY();

				for (SamplePoint sp: points)
				{
					// The int cast truncates the fractional pixel.
					sp.screenX = (int)(scaleX * sp.x + offsetX);
					sp.screenY = (int)(scaleY * sp.y + offsetY);

					g2.fillOval(sp.screenX - r2, sp.screenY - r2, r, r);
				}

				// The selected point gets a red outline over its green fill, because it is drawn
				// after the loop.
				if (selected != null)
				{
					g2.setColor(Color.red);
					g2.drawOval(selected.screenX - r2, selected.screenY - r2, r, r);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void expandRanges(Range_Double xrange, Range_Double yrange, int code)
	{
	}
	@Override
	public void expandRange(Range_Double zrange, int code)
	{
	}
	/**
	 * Caches the transform and sets valid exactly as paint does, but draws nothing and leaves
	 * point screen positions unchanged.
	 */
	public void prepareDraw(PaintContext message)
	{
		try
		{
			if (message.mode == 1)
			{
				DataView series = message.dataView;
				Chart flags = message.chart;
				Graphics2D g2 = message.graphics;
	
				g2.setStroke(RenderStyles.strokeWidth3);
	
				g2.setColor(Color.green);
	
				int r = 19;
				int r2 = r / 2;
	
				valid = true;
				scaleX = flags.getScaleX();
				offsetX = flags.getOffsetX();			
				scaleY = flags.getScaleY();
				offsetY = flags.getOffsetY();
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	/**
	 * In mode 1 it sets the stroke and colour; the scale and offset it reads go into locals, so
	 * the cached transform and valid are untouched.
	 */
	public void prepareHighlight(PaintContext message)
	{
		try
		{
			if (message.mode == 1)
			{
				DataView series = message.dataView;
				Chart flags = message.chart;
				Graphics2D g2 = message.graphics;
	
				g2.setStroke(RenderStyles.strokeWidth1);
	
				g2.setColor(Color.green);
	
				int r = 19;
				int r2 = r / 2;
	
				double scaleX = flags.getScaleX();
				double offsetX = flags.getOffsetX();			
				double scaleY = flags.getScaleY();
				double offsetY = flags.getOffsetY();
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
