package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.Unit;

public class ModelSettings {

	public int scale = 1;
	public DataSource source;
	public ModelType mode = ModelType.Nothing;

	public String label = "";
	public int index = 0;

	public boolean verbose = false;
	public boolean dirty = false;
	public boolean locked = false;
	public String note = "";

	public String summary = "";
	public String headerKey = strings[11];
	public String footerKey = strings[12];
	public String widthKey = strings[17];
	public String heightKey = strings[14];
	public String rangeKey = strings[13];
	public String noneKey = strings[16];
	public String maybeKey = strings[15];
	public String formatValue = "";
	public boolean strictMode = true;

	public double offset = 0.0;
	public double baseValue = 0.0;
	public double xPosition = 0.0;
	public double yPosition = 0.0;
	public Unit leftZone = Unit.NotUsed;
	public double depth = 0.0;
	public Unit topZone = Unit.NotUsed;

	public double rightOffset = 0.0;
	public Unit rightZone = Unit.NotUsed;

	public boolean ready = false;
	public String title;

	public String describe() {
		String result = summary;
		try {
			if (summary.equalsIgnoreCase(noneKey))
				result = String.format((strings[0]), formatValue);
			if (summary.equalsIgnoreCase(maybeKey))
				result = result + strings[9];
			if (summary.equalsIgnoreCase(rangeKey)) {
				if (strictMode)
					result = result + strings[6];
				else
					result = result + strings[4];
			}
			if (summary.equalsIgnoreCase(heightKey)) {
				result = result + strings[2] + Double.toString(xPosition) + strings[8] + Double.toString(yPosition);
				if (leftZone == Unit.Inside)
					result = result + strings[10];
				if (leftZone == Unit.Outside)
					result = result + strings[3];
			}
			if (summary.equalsIgnoreCase(widthKey)) {
				result = result + strings[5] + Double.toString(rightOffset);
				if (rightZone == Unit.Inside)
					result = result + strings[10];
				if (rightZone == Unit.Outside)
					result = result + strings[3];
			}
			if (summary.equalsIgnoreCase(footerKey)) {
				result = result + strings[1] + Double.toString(depth);
				if (topZone == Unit.Inside)
					result = result + strings[10];
				if (topZone == Unit.Outside)
					result = result + strings[3];
			}
			return result;
		} catch (Exception sourceException) {
			ExceptionMonitor.add(sourceException);
			return strings[7];
		}
	}

	public void loadDefaults() {
		try {
			AppContext context = AppContext.getInstance();
			scale = AppContext.getSettings().getScaleSetting().getValue();
			source = context.getDataSource();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public ModelSettings() {
		try {
			loadDefaults();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String[] strings;
	static {
		// Decodes the string table with a repeating five-character XOR key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int entry = 0; entry < encoded.length; entry++) {
			char[] tmp3 = encoded[entry].toCharArray();
			for (int i2 = 0; i2 < tmp3.length; ++i2) {
				switch (i2 % 5) {
				case 0: {
					tmp3[i2] = (char) (tmp3[i2] ^ '@');
					break;
				}
				case 1: {
					tmp3[i2] = (char) (tmp3[i2] ^ 'o');
					break;
				}
				case 2: {
					tmp3[i2] = (char) (tmp3[i2] ^ '&');
					break;
				}
				case 3: {
					tmp3[i2] = (char) (tmp3[i2] ^ ']');
					break;
				}
				default: {
					tmp3[i2] = (char) (tmp3[i2] ^ '\u000b');
				}
				}
			}
			strings[entry] = new String(tmp3).intern();
		}
	}
}
