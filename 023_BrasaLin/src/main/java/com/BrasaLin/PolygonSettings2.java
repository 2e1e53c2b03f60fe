/*
 * Holds public settings fields and builds a text description of them. Text fragments in LABELS are
 * decoded once when the class loads, and seven of them become per-instance keys that describe
 * compares with the description field. Construction pulls a layer index and the layer options from
 * AppContext through loadSettings. describe starts from description and, for each key it matches
 * ignoring case, replaces or extends the text with further labels and the matching center, angle
 * or radius values plus an inside or outside tag.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonSettings2
{
	public LayerOptions dataSource;
	public int scale = 1;
	public Dataset2 mode = Dataset2.Nothing;
	public String text = "";
	public int index = 0;
	public boolean enabled = false;
	public boolean visible = false;
	public boolean dirty = false;
	public String title = "";
	public String description = "";

	private static final String []
	LABELS;

	static
	{
		// Each entry goes through decode, and LABELS keeps the results in the same order, so the
		// indexes used below refer to positions here.
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		LABELS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			LABELS[n] = decode(encoded[n]);
	}

	// XOR with a key that repeats every five characters
	private static String decode(String encoded)
	{
		final char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++)
		{
			int key;
			// The key depends only on position modulo 5, so positions 0, 5 and 10 share one key;
			// decoding a result again gives back the input.
			switch (n % 5)
			{
				case 0:
					key = 75;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 80;
					break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}

	/**
	 * These initializers read LABELS, which the static block fills at class load, before any
	 * instance exists.
	 */
	public String baseKey = LABELS[5],
	radiusKey = LABELS[0],
	angleKey = LABELS[2],
	centerKey = LABELS[4],
	suffixKey = LABELS[1],
	formatKey = LABELS[3],
	appendKey = LABELS[6];

	public String formatArg = "";
	public String units;
	public boolean hasSuffix = true;
	
	// CONSTRUCTOR
	public PolygonSettings2()
	{
		try
		{
			loadSettings();
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void loadSettings()
	{
		try
		{
			final AppContext context = AppContext.getInstance();
			// scale gets the active model's last layer index, not the layer count; a failure keeps
			// earlier values and is logged.
			scale = AppContext.getActiveModel().getLayers().getLastIndex();
			dataSource = context.getLayerOptions();
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public String describe()
	{
		String answer = "";
		try
		{
			answer = description;

			// Checks run in this order, so a format match replaces the text before any later
			// append; several branches run if keys compare equal ignoring case.
			if (description.equalsIgnoreCase(formatKey))
				answer = String.format(LABELS[7], formatArg);

			if (description.equalsIgnoreCase(appendKey))
				answer += LABELS[9];

			if (description.equalsIgnoreCase(suffixKey))
				if (hasSuffix)
					answer += LABELS[8];
				else
					answer += LABELS[11];

			if (description.equalsIgnoreCase(centerKey))
			{
				answer += LABELS[10] + Double.toString(centerX)
					+ LABELS[13] + Double.toString(centerY);
				// NotUsed adds no tag; only Inside or Outside appends one.
				if (polygonUsage == PolygonUsage.Inside)
					answer += LABELS[17];
				if (polygonUsage == PolygonUsage.Outside)
					answer += LABELS[16];
			}
			if (description.equalsIgnoreCase(angleKey))
			{
				answer += LABELS[14] + Double.toString(angle);
				if (angleUsage == PolygonUsage.Inside)
					answer += LABELS[17];
				if (angleUsage == PolygonUsage.Outside)
					answer += LABELS[16];
			}
			if (description.equalsIgnoreCase(radiusKey))
			{
				answer += LABELS[15] + Double.toString(radius);
				// The radius branch reads polygonUsageB, not polygonUsage.
				if (polygonUsageB == PolygonUsage.Inside)
					answer += LABELS[17];
				if (polygonUsageB == PolygonUsage.Outside)
					answer += LABELS[16];
			}
		}
		catch (final Exception e)
		{
			ExceptionMonitor.add(e);
			// On any failure the partial text is dropped and a fixed label is returned.
			answer = LABELS[12];
		}

		return answer;
	}

	public double minX = 0, minY = 0;
	/**
	 * Read by describe for the center, radius and angle branches, each paired with its own usage
	 * field.
	 */
	public double centerX = 0, centerY = 0;
	public PolygonUsage polygonUsage = PolygonUsage.NotUsed;
	public double radius = 0;
	public PolygonUsage polygonUsageB = PolygonUsage.NotUsed;
	public double angle = 0;
	public PolygonUsage angleUsage = PolygonUsage.NotUsed;
	public boolean flagged = false;
}
