/*
 * Builds a descriptive text for a polygon label. The text field picks which fragments are appended
 * by a case-insensitive match against the configured label names, and the fragments draw on stored
 * coordinates, values and inside/outside usage. Captions and fragments come from a label table
 * filled once when the class loads. Construction loads the mode from user preferences and the
 * shared config, and failures are passed to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonLabelBuilder {
	private static final String [] labels;
	
	static {
		// Entries are XOR-masked with a repeating five-value sequence.
		String [] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		labels = new String [encoded.length];
		for(int index = 0; index < encoded.length; index++) {
			char [] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch(pos % 5) {
					case 0: mask = 77; break;
					case 1: mask = 22; break;
					case 2: mask = 55; break;
					case 3: mask = 87; break;
					default: mask = 2; break;
				}
				// Applying the same position masks a second time restores the input, since XOR
				// undoes itself.
				chars[pos] = (char)(chars[pos] ^ mask);
			}
			labels[index] = new String(chars).intern();
		}
	}
	
	public MatchColumns shape = MatchColumns.Nothing;
	public int mode = 1;
	public Config2 settings;
	public String name = "";
	public int count = 0;
	public boolean showMin = false, showMax = false, showAverage = false;
	
	public String prefix = "", text = "";
	
	/**
	 * These are the defaults for the names that describe() matches text against, so reassigning
	 * them changes which branch fires.
	 */
	public String insideLabel = labels[3], outsideLabel = labels[5], minLabel = labels[2], maxLabel = labels[4], averageLabel = labels[6];
	public String unitsLabel = labels[1], emptyLabel = labels[0], rowLabel = "";
	
	public boolean includeUnits = true;
	
	public double minValue = 0, maxValue = 0;
	
	public double minX = 0, minY = 0;
	public PolygonUsage minUsage = PolygonUsage.NotUsed;
	
	public double average = 0;
	public PolygonUsage averageUsage = PolygonUsage.NotUsed;
	
	public double extra = 0;
	public PolygonUsage extraUsage = PolygonUsage.NotUsed;
	
	public boolean enabled = false;
	
	public String label;
	
	public PolygonLabelBuilder() {
		try {
			loadSettings();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public void loadSettings() {
		try {
			AppContext context = AppContext.getInstance();
			
			mode = AppContext.getPreferences().getUserSettings().getMode();
			settings = context.getConfig();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public String describe() {
		String result = "";
		try
		{
			// Each check below is a separate if, so when several names equal the text every
			// matching fragment is appended in order; the units match replaces the result instead
			// of appending.
			result = text;
			
			if(text.equalsIgnoreCase(unitsLabel)) { result = String.format(labels[7], rowLabel); }
			if(text.equalsIgnoreCase(emptyLabel)) { result += labels[8]; }
			if(text.equalsIgnoreCase(averageLabel)) {
				if(includeUnits) { result += labels[15]; }
				else { result += labels[16]; }
			}
			if(text.equalsIgnoreCase(maxLabel)) {
				// This branch reports minX, minY and minUsage; an Inside or Outside usage appends
				// a suffix, while NotUsed appends nothing.
				result += labels[9] + Double.toString(minX) + labels[17] + Double.toString(minY);
				if(minUsage == PolygonUsage.Inside) { result += labels[12]; }
				if(minUsage == PolygonUsage.Outside) { result += labels[10]; }
			}
			if(text.equalsIgnoreCase(minLabel))
			{
				result += labels[11] + Double.toString(extra);
				if(extraUsage == PolygonUsage.Inside) { result += labels[12]; }
				if(extraUsage == PolygonUsage.Outside) { result += labels[10]; }
			}
			if(text.equalsIgnoreCase(outsideLabel)) {
				result += labels[14] + Double.toString(average);
				if(averageUsage == PolygonUsage.Inside) { result += labels[12]; }
				if(averageUsage == PolygonUsage.Outside) { result += labels[10]; }
			}
		} catch(Exception e) {
			// On any failure the partial text is discarded and a fixed fallback label is returned.
			result = labels[13];
			ExceptionMonitor.add(e);
		}
		
		return result;
	}
}
