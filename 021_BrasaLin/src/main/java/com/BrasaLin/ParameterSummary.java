/*
 * Builds a one-line text summary of a ParameterModel. toString reads the current selection from a
 * ParameterSource and, depending on whether that selection is enabled, appends either a level and
 * length or a target and interval to the model's header. The source sets the valid index range
 * while the model supplies the values, so both must describe the same item counts. Captions and
 * the number format come from a decoded static label table.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ParameterSummary {
	ParameterModel model;
	ParameterHeader header;
	ParameterSource source;
	private final static String[] labels = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	
	public ParameterSummary(ParameterModel model, ParameterSource source) {
		this.source = source;
		this.model = model;
		// The header is read once here and reused by every toString call.
		this.header = model.getHeader();
	}
	
	
	public ParameterModel getModel() {
		return model;
	}

	
	@Override
	public String toString() {
		try {
			ParameterSelection selection = source.getSelection();
			
			// An enabled selection is checked against getLevelCount and shows level and length;
			// otherwise it is checked against getTargetCount and shows target and interval.
			if (selection.enabled) {
				int levelCount = source.getLevelCount();
				if (selection.selectedIndex >= 0 && selection.selectedIndex < levelCount) {
					double level = model.getLevel(selection.selectedIndex);
					int length = model.getLength(selection.selectedIndex);
					// labels[3] serves as the format string for the double, and labels[0] in this
					// branch or labels[4] in the other precedes the integer.
					return header.toString() + ParameterSummary.labels[1] + String.format(ParameterSummary.labels[3], level) + ParameterSummary.labels[0] +
							Integer.toString(length);
				}
			}
			else {
				int targetCount = source.getTargetCount();
				if (selection.selectedIndex >= 0 && selection.selectedIndex < targetCount) {
					double target = model.getTarget(selection.selectedIndex);
					int interval = model.getInterval(selection.selectedIndex);
					return header.toString() + ParameterSummary.labels[1] + String.format(ParameterSummary.labels[3], target) +
							ParameterSummary.labels[4] + Integer.toString(interval);
				}
			}
			// An index outside the range falls through to the bare header: with a count of 5,
			// selectedIndex -1 or 5 both give just the header text.
			return header.toString();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			// Any exception, including a null selection failing on selection.enabled, is logged
			// and replaced by labels[2], so toString itself never throws.
			return ParameterSummary.labels[2];
		}
	}
	
	
	// labels are stored XOR-encoded with a five-character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// Position i uses the key picked by i % 5, so index 6 takes the case-1 key, and interning
		// makes equal results share one String instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
