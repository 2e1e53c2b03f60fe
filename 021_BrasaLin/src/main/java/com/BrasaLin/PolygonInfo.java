/*
 * Holds the settings of one polygon entry and turns them into display text. Creating an instance
 * loads the unit id and configuration from the shared application context. toDisplayString then
 * builds a caption from the label, origin, lengths and usage flags. It uses strings from a static
 * table that is unmasked once when the class loads. Fields are public and callers set them
 * directly.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonInfo {

	public int unitId = 1;
	public Config2 dataSource;

	public AppState status = AppState.Nothing;
	public String name = "";
	public int count = 0;

	public boolean isActive = false;
	public boolean isLocked = false;
	public boolean isDirty = false;

	public String tag = "";
	public String label = "";
	/**
	 * These defaults read the static table, which the static initializer fills before any instance
	 * exists; toDisplayString compares label against them.
	 */
	public String tokenIndex2 = lookupStrings[2];
	public String tokenIndex6 = lookupStrings[6];
	public String tokenIndex5 = lookupStrings[5];
	public String tokenIndex3 = lookupStrings[3];
	public String tokenIndex1 = lookupStrings[1];
	public String tokenIndex0 = lookupStrings[0];
	public String tokenIndex4 = lookupStrings[4];
	public String formatArgument = "";
	public boolean flagSuffix = true;

	public double minBound = 0.0;
	public double maxBound = 0.0;

	public double originX = 0.0;
	public double originY = 0.0;
	public PolygonUsage xUsage = PolygonUsage.NotUsed;
	public double xLength = 0.0;

	public PolygonUsage yUsage = PolygonUsage.NotUsed;
	public double yLength = 0.0;

	public PolygonUsage zUsage = PolygonUsage.NotUsed;

	public boolean isValid = false;
	public String errorText;

	/**
	 * A failure while loading settings goes to ExceptionMonitor and leaves the field defaults in
	 * place.
	 */
	public PolygonInfo() {
		try {
			loadSettings();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}

	}

	public void loadSettings() {
		try {

			AppContext appContext = AppContext.getInstance();

			// Read before the config, so a failure here leaves dataSource null; this stores the
			// profile list's last index, not a count.
			unitId = AppContext.activeProject().getProfiles().getLastIndex();
			this.dataSource = appContext.getConfig();

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	/**
	 * Starts from label, then checks it against each token, ignoring case. The first token
	 * replaces the text with a formatted string; the others append fixed text and values. A null
	 * label throws inside the try, so entry 11 of the table is returned instead.
	 */
	public String toDisplayString() {

		try {

			String s = label;

			if (label.equalsIgnoreCase(tokenIndex0)) {
				s = String.format(lookupStrings[14], formatArgument);
			}

			if (label.equalsIgnoreCase(tokenIndex4)) {
				s += lookupStrings[13];
			}

			if (label.equalsIgnoreCase(tokenIndex1)) {
				if (flagSuffix) {
					s += lookupStrings[15];
				} else {
					s += lookupStrings[7];
				}
			}

			if (label.equalsIgnoreCase(tokenIndex3)) {

				// Appends both origin coordinates; xUsage then adds an inside or outside suffix,
				// and NotUsed adds nothing.
				s += lookupStrings[17] + Double.toString(originX) + lookupStrings[8] + Double.toString(originY);

				if (xUsage == PolygonUsage.Inside) {
					s += lookupStrings[10];
				}

				if (xUsage == PolygonUsage.Outside) {
					s += lookupStrings[9];
				}

			}

			if (label.equalsIgnoreCase(tokenIndex5)) {

				s += lookupStrings[12] + Double.toString(yLength);

				if (zUsage == PolygonUsage.Inside) {
					s += lookupStrings[10];
				}

				if (zUsage == PolygonUsage.Outside) {
					s += lookupStrings[9];
				}

			}

			if (label.equalsIgnoreCase(tokenIndex6)) {

				s += lookupStrings[16] + Double.toString(xLength);

				if (yUsage == PolygonUsage.Inside) {
					s += lookupStrings[10];
				}

				if (yUsage == PolygonUsage.Outside) {
					s += lookupStrings[9];
				}

			}

			return s;

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}

		return lookupStrings[11];
	}

	/**
	 * Eighteen entries, indexed 0 to 17 by the token fields and toDisplayString.
	 */
	private static final String[] lookupStrings;
	static {
		String[] t = new String[18];
		String[] chunks = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

		// each entry is stored XOR-masked with a five-value key
		for (int i = 0; i < chunks.length; i++) {

			char[] buffer = chunks[i].toCharArray();

			int nextIndex = 0;
			while (nextIndex < buffer.length) {
				char temp = buffer[nextIndex];

				// The key position cycles with the character index, so index 7 uses case 2 and
				// index 10 uses case 0.
				int model = nextIndex % 5;
				int constInt;
				switch (model) {
				case 0:
					constInt = 26;
					break;

				case 1:
					constInt = 127;
					break;

				case 2:
					constInt = 6;
					break;

				case 3:
					constInt = 44;
					break;

				default:
					constInt = 49;
					break;
				}

				buffer[nextIndex] = (char) (temp ^ constInt);
				nextIndex++;
			}

			// Interned, so equal entries share one String instance.
			String chunk2 = new String(buffer).intern();
			t[i] = chunk2;
		}

		lookupStrings = t;
	}

}
