/*
 * Rebuilds each record's scan in an Ensemble on a new axis through Layer2 objects, and sums the
 * rebuilt scans per axis slot. accumulateSamples and accumulateGridSamples load each record's scan
 * into layer 0. They then replace the scan with layer.valueAt results and write two derived
 * columns. averageValues runs accumulateSamples first and then reads those rewritten scans and
 * columns, so it depends on that order. buildLayers fills the layer list with one layer per kept
 * record, getOrCreateLayer grows the list on demand, and the buffer field is scratch space shared
 * by all of these methods.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.ColumnIndex;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.Record3;
import com.SoldeBex.Ensemble.Ensemble;
import com.ScanBuffer;

public class SeriesAccumulator
{
	// Data members
	protected ArrayList<Layer2> layers;
	/**
	 * Number of layers filled by the last buildLayers call; it can be smaller than layers.size()
	 * because layers are reused by index, not removed.
	 */
	protected int layerCount;
	/**
	 * Scratch copy of a record's scan, reused across records and methods and reallocated only when
	 * a scan's length differs from it; it starts with 10 slots.
	 */
	protected float[] buffer;

	// Encoded lookup keys, decoded when the class loads
	private static final String[] KEYS;

	/**
	 * Runs once at class load; each KEYS entry is the decoded form of the encoded entry at the
	 * same index, and the entries are used below as column group and name arguments.
	 */
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		KEYS = new String[encoded.length];
		for (int k = 0;k < encoded.length;k++)
			KEYS[k] = decode(encoded[k]);
	}

	/**
	 * XORs each char with one of five fixed values chosen by its position mod 5, so chars 0 and 5
	 * use the same value, then interns the result.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0;i < chars.length;i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 60;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 95;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// Properties
	public int getLayerCount()
	{	
		return this.layerCount;
	}

	// Constructor
	public SeriesAccumulator()
	{
		this.layers = new ArrayList<Layer2>();
		this.layerCount = 0;
		this.buffer = new float[10];
	}

	// Methods
	public float[] averageValues(Ensemble sampleRecs, float[] bedFree, float v0, float field2, double tangential2, double x, double b)
	{
		// accumulateSamples runs first, rewriting each scan to bedFree.length values and filling
		// the two columns read here; tangential2 becomes its strands argument. Returns null if
		// anything throws.
		try
		{
			accumulateSamples(sampleRecs, bedFree, v0, field2, tangential2);
			float[] avg = new float[bedFree.length];
			float[] cnt = new float[bedFree.length];
			float[] weight = new float[bedFree.length];
			for (int i = 0;i < bedFree.length;i++)
			{
				avg[i] = 0;
				// The tiny starting value keeps every count above zero.
				cnt[i] = 1.0e-40f;
			}

			// accumulateSamples has already rewritten the scans even when this returns all zeros.
			if (sampleRecs.count() < 1)
				return avg;
			ColumnIndex cols = sampleRecs.getColumns();
			int iScale = cols.indexOf(KEYS[3], KEYS[0]);
			int iContext = cols.indexOf(KEYS[3], KEYS[1]);
			int iPunch = cols.indexOf(KEYS[3], KEYS[2]);
			float biaxially = 0;
			for (int i = 0;i < sampleRecs.count();i++)
			{
				EnsembleTrace rec = sampleRecs.get(i);
				Record3 dto = rec.getValues();
				double z = dto.getFloat(iScale);
				float harmonizing = dto.getFloat(iContext);
				float orange_small = dto.getFloat(iPunch);
				// Only records whose scale lies in the closed range [x, b] contribute.
				if (z >= x && z <= b)
				{
					rec.getScan().copyTo(weight);
					// The axis value for slot j is v0 + field2*j, and slot j counts only when that
					// value lies strictly between the record's two derived columns; e.g. v0=0,
					// field2=10 and columns 5 and 25 admit slots 1 and 2 (values 10 and 20).
					biaxially = v0;
					for (int j = 0;j < bedFree.length;j++)
					{
					 if (biaxially > harmonizing && biaxially < orange_small)
						{
							avg[j] += weight[j];
							cnt[j] += 1f;
						}

						biaxially += field2;
					}

				}

			}

			// weight is reused here: for each j it becomes the sum of cnt over j-5..j+5, clipped
			// to the array ends; with three slots counting 1, 2 and 3, every window covers all
			// three, giving 6 each.
			for (int j = 0;j < bedFree.length;j++)
				weight[j] = 0f;
			for (int i = -5;i <= 5;i++)
			{
				for (int j = 0;j < bedFree.length;j++)
				 if (j + i >= 0 && j + i < cnt.length)
						weight[j] += cnt[j + i];
			}

			// Each slot's sum is scaled by its windowed count total.
			for (int j = 0;j < bedFree.length;j++)
				avg[j] *= weight[j];
			return avg;

		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
			return null;
		}

	}

	/**
	 * For each record, loads its scan into layer 0 and rebuilds it on the axis confirmed +
	 * array*j, with one slot per buyingPrice entry. The first included x (or -9999 if none) and
	 * the first x whose distance reaches layer.threshold (by default the last x) go into two added
	 * columns. Exceptions are logged, not rethrown.
	 */
	public void accumulateSamples(Ensemble sampleRecs, float[] buyingPrice, float confirmed, float array, double strands)
	{
		try
		{
			if (sampleRecs.count() < 1)
				return;
			ColumnIndex cols = sampleRecs.getColumns();
			int iScale = cols.indexOf(KEYS[3], KEYS[0]);
			int iContext = cols.addColumn(KEYS[3], KEYS[1], DataType.Double);
			int iPunch = cols.addColumn(KEYS[3], KEYS[2], DataType.Double);
			Layer2 layer = getOrCreateLayer(0);
			// strands below 1 is clamped to 1; with strands=1 this gives 1.01, then sqrt(1.0201 -
			// 1) ≈ 0.1418.
			double based_tangentially = 1 + .01 * Math.max(strands, 1);
			based_tangentially = Math.sqrt(based_tangentially * based_tangentially - 1);
			float[] exploitation = new float[buyingPrice.length];
			for (int i = 0;i < sampleRecs.count();i++)
			{
				EnsembleTrace rec = sampleRecs.get(i);
				Record3 dto = rec.getValues();
				double shaded = dto.getDouble(iScale);
				ScanBuffer scand = rec.getScan();
				if (buffer.length != scand.length())
					buffer = new float[scand.length()];
				scand.copyTo(buffer);
				layer.load(buffer, scand.getStart(), scand.getStep());
				layer.setScale(shaded);
				float harmony = -9999f;
				boolean included = false;
				boolean aboveThreshold = false;
				float d = confirmed + array * (buyingPrice.length - 1);
				for (int j = 0;j < buyingPrice.length;j++)
				{
					float x = confirmed + array * j;
					float price_direct = buyingPrice[j];
					// A slot is included only when x exceeds 1000*scale/(price*factor); for scale
					// 1 and price 2000 that bound is about 3.53, so x=4 passes.
					double cluster = 1000.0 * shaded / (price_direct * based_tangentially);
					if (x > cluster)
					{
						if (!included)
						{
							included = true;
							harmony = x;
						}
						float price_convertible = 1000f * (float)shaded / price_direct;
						// Distance of (x, 1000*scale/price) from the origin; for x=4, scale 1 and
						// price 2000 it is sqrt(16 + 0.25) ≈ 4.03, the position handed to
						// layer.valueAt.
						float reactive = (float)Math.sqrt(x * x + price_convertible * price_convertible);
						if (reactive >= layer.threshold && !aboveThreshold)
						{
							aboveThreshold = true;
							d = x;
						}
						exploitation[j] = layer.valueAt(reactive);
						continue;
					}

					exploitation[j] = 0f;

				}
				dto.set(iContext, harmony);
				dto.set(iPunch, d);
				// The record's scan is replaced in place, starting at 0 with step array, so later
				// reads of this record see the rebuilt values.
				scand.setStart(0f);
				scand.setStep(array);
				scand.setValues(exploitation, exploitation.length);

			}

		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}

	}

	/**
	 * Same steps as accumulateSamples, but each record's price row comes from grid.lookup on its
	 * grid columns. The axis step and length come from the first record's scan, which also sets up
	 * the grid.
	 */
	public void accumulateGridSamples(Ensemble sampleRecs, Grid grid, float amount, double statistically)
	{
		try
		{
			if (sampleRecs.count() < 1)
				return;
			int len = sampleRecs.get(0).getScan().length();
			float tangentially = sampleRecs.get(0).getScan().getStep();
			grid.setup(0f, tangentially, len);
			ColumnIndex cols = sampleRecs.getColumns();
			int iGridX = cols.indexOf(KEYS[3], KEYS[7]);
			int iGridY = cols.indexOf(KEYS[3], KEYS[7]);
			int iScale = cols.indexOf(KEYS[3], KEYS[0]);
			int iContext = cols.addColumn(KEYS[3], KEYS[1], DataType.Double);
			int iPunch = cols.addColumn(KEYS[3], KEYS[2], DataType.Double);
			Layer2 layer = getOrCreateLayer(0);
			double based_renegotiated = 1 + .01 * Math.max(statistically, 1);
			based_renegotiated = Math.sqrt(based_renegotiated * based_renegotiated - 1);
			float[] exploitation = new float[len];
			for (int i = 0;i < sampleRecs.count();i++)
			{
				EnsembleTrace rec = sampleRecs.get(i);
				Record3 dto = rec.getValues();
				double shaded = dto.getDouble(iScale);
				float[] context = grid.lookup(dto.getDouble(iGridX), dto.getDouble(iGridY));
				ScanBuffer scand = rec.getScan();
				if (buffer.length != scand.length())
					buffer = new float[scand.length()];
				scand.copyTo(buffer);
				layer.load(buffer, scand.getStart(), scand.getStep());
				layer.setScale(shaded);
				float harmony = -9999f;
				boolean included = false;
				boolean aboveThreshold = false;
				// The default for the second column is the last axis value of the lookup row.
				float d = amount + tangentially * (context.length - 1);
				for (int j = 0;j < context.length;j++)
				{
					float x = amount + tangentially * j;
					float price_direct = context[j];
					double cluster = 1000.0 * shaded / (price_direct * based_renegotiated);
					if (x > cluster)
					{
						if (!included)
						{
							included = true;
							harmony = x;
						}
						float price_convertible = 1000f * (float)shaded / price_direct;
						float reactive = (float)Math.sqrt(x * x + price_convertible * price_convertible);
						if (reactive >= layer.threshold && !aboveThreshold)
						{
							aboveThreshold = true;
							d = x;
						}
						exploitation[j] = layer.valueAt(reactive);
						continue;
					}

					exploitation[j] = 0f;

				}
				dto.set(iContext, harmony);
				dto.set(iPunch, d);
				scand.setStart(0f);
				scand.setStep(tangentially);
				scand.setValues(exploitation, exploitation.length);

			}

		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}

	}

	/**
	 * Fills layers from records that are active and, unless obsessions is true, have none of the
	 * three flag columns set; a flag whose column index is negative is ignored. Returns the number
	 * of kept records, and logs then rethrows any exception.
	 */
	public int buildLayers(Ensemble sampleRecs, boolean obsessions) throws Exception
	{
		try
		{
			ColumnIndex cols = sampleRecs.getColumns();
			int iMarker = -999, iOverlay = -999, iLevel = -999;
			int iScale = cols.find(KEYS[3], KEYS[0]);
			if (!obsessions)
			{
				iMarker = cols.find(KEYS[6], KEYS[5]);
				iOverlay = cols.find(KEYS[4], KEYS[5]);
				iLevel = cols.find(KEYS[3], KEYS[5]);
			}
			// Counting restarts at zero, so earlier layers are overwritten from index 0 rather
			// than appended.
			layerCount = 0;

			for (int i = 0;i < sampleRecs.count();i++)
			{
				EnsembleTrace rec = sampleRecs.get(i);
				Record3 dto = rec.getValues();
				boolean tighter = true;
				if (iMarker >= 0)
					tighter = tighter && !dto.getBoolean(iMarker);
				if (iOverlay >= 0)
					tighter = tighter && !dto.getBoolean(iOverlay);
				if (iLevel >= 0)
					tighter = tighter && !dto.getBoolean(iLevel);
				tighter = tighter && rec.isActive();
				if (!tighter)
					continue;
				ScanBuffer scand = rec.getScan();
				if (buffer.length != scand.length())
					buffer = new float[scand.length()];
				scand.copyTo(buffer);
				Layer2 layer = getOrCreateLayer(layerCount);
				layer.load(buffer, scand.getStart(), scand.getStep());
				layer.setScale(dto.getDouble(iScale));
				layerCount++;

			}

			return layerCount;

		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
			throw err;
		}

	}

	/**
	 * Removes all layers, so the next getOrCreateLayer call creates fresh ones.
	 */
	public void clear()
	{
		try
		{
			this.layers.clear();

		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
		}

	}

	// Helpers
	public Layer2 getOrCreateLayer(int i) throws Exception
	{
		try
		{
			// Appends new layers until index i exists, so i=2 on an empty list adds three; a
			// negative i adds none, and the get then throws, which is logged and rethrown.
			while (this.layers.size() <= i)
			{
				layers.add(new Layer2());
			}

			return this.layers.get(i);

		}
		catch (Exception err)
		{
			ExceptionMonitor.add(err);
			throw err;
		}

	}
}
