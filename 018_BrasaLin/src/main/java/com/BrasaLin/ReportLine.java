/*
 * Formats one report line: the settings' label, followed by the value and number at the tracker
 * cursor's position in either the first or the second series when that position is in range.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ReportLine {
	Model settings;
	Label label;
	RenderState tracker;
	
	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, and each
	 * result is interned.
	 */
	private static final String[] strings;
	static {
		// XOR-decodes the embedded string table
		String[] strs = { "", "", "", "", "" };
		for (int k = 0; k < strs.length; k++) {
			final char[] chars = strs[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 107;
						break;
					case 1:
						key = 35;
						break;
					case 2:
						key = 25;
						break;
					case 3:
						key = 93;
						break;
					default:
						key = 65;
						break;
				}
				chars[i] ^= key;
			}
			strs[k] = new String(chars).intern();
		}
		strings = strs;
	}

	public ReportLine(Model settings, RenderState tracker) {
		this.tracker = tracker;
		this.settings = settings;
		// The label is fetched once here and reused by every toString call.
		label = settings.getLabel();
	}

	public Model getSettings() {
		return settings;
	}
	
	@Override
	public String toString() {
		try {
			final Cursor t = tracker.getCursor();
			// useFirst picks the series, and an index outside 0 to count minus one falls through
			// to the bare label.
			if (t.useFirst) {
				int n = tracker.getFirstCount();
				if (t.index >= 0 && t.index < n) {
					final double x = settings.getFirstValue(t.index);
					final int y = settings.getFirstNumber(t.index);
					return label.toString() + strings[3] + String.format(strings[0], x) + strings[2] + Integer.toString(y);
				}
			} else {
				final int n = tracker.getSecondCount();
				if (t.index >= 0 && t.index < n) {
					final double x = settings.getSecondValue(t.index);
					final int y = settings.getSecondNumber(t.index);
					// The format matches the first branch except for the table entry placed before
					// the number.
					return label.toString() + strings[3] + String.format(strings[0], x) + strings[1] + Integer.toString(y);
				}
			}
			return label.toString();
		} catch (Exception ex) {
			// Any exception is recorded and a fixed table entry is returned instead of
			// propagating.
			ExceptionMonitor.add(ex);
			return strings[4];
		}
	}
}
