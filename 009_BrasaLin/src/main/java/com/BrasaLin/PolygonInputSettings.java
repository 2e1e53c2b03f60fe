/*
 * Validates a PolygonDescription and works out whether it filters inside or outside the polygon,
 * given the session's polygon-filter setting. The constructor rejects a description not marked
 * valid or one with a nonzero errorCode. When the description's text matches its keyRadius
 * ignoring case, it passes Pecos.getColNameVel(0), the tolerance and the edge usage to
 * ChartConfig.configure.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonInputSettings {
	protected PolygonDescription	input;			// the polygon description

	// data buffers
	protected PiecewiseCurve		buffer	= new PiecewiseCurve();

	protected boolean				insidePolygon;
	protected boolean				outsidePolygon;

	/**
	 * @param description
	 * @throws Exception
	 */
	public PolygonInputSettings(PolygonDescription description) throws Exception {
		// Every failure is logged and then rethrown to the caller, including both validation
		// exceptions and the NullPointerException from a null description.
		try {

			ProjectSession session = ProjectSession.getInstance();

			// the description must be valid
			input = description;
			if (!input.valid)
				throw new Exception(strings[1]);

			// and must carry no error
			if (input.errorCode != 0)
				throw new Exception(strings[0]);

			// inside or outside usage only counts when the session settings enable it
			insidePolygon = session.getSettings().isPolygonFilterEnabled() && description.edgeUsage == PolygonUsage.Inside;
			// Both flags need the session filter enabled, and edgeUsage can equal only one of
			// Inside or Outside, so at most one flag is true; with the filter off both are false.
			outsidePolygon = session.getSettings().isPolygonFilterEnabled() && description.edgeUsage == PolygonUsage.Outside;

			// The chart is configured only when text equals keyRadius ignoring case; otherwise
			// construction ends once the flags are set.
			if (!input.text.equalsIgnoreCase(input.keyRadius))
				return;

			ChartConfig.configure(Pecos.getColNameVel(0), input.tolerance, description.edgeUsage);

			return;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Exception messages: entry 1 is used for an invalid description and entry 0 for a nonzero
	 * errorCode.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		String[] target = decoded;
		int index = 0;
		String chunk = "";
		int state = -1;
		decode:
		while (true) {
			int previous = state;
			char[] chars = chunk.toCharArray();
			int length = chars.length;
			for (int charIndex = 0; length > charIndex; charIndex++) {
				char current = chars[charIndex];
				int key;
				switch (charIndex % 5) {
					case 0 :
						key = 82;
						break;
					case 1 :
						key = 32;
						break;
					case 2 :
						key = 5;
						break;
					case 3 :
						key = 26;
						break;
					default :
						key = 79;
						break;
				}
				// Each character is XORed with a key chosen by its position modulo 5.
				chars[charIndex] = (char) (current ^ key);
			}
			String value = new String(chars).intern();
			switch (previous) {
				case 0 :
					target[index] = value;
					break decode;
				default :
					target[index] = value;
					index = 1;
					target = decoded;
					chunk = "";
					state = 0;
			}
		}
		strings = decoded;
	}
}
