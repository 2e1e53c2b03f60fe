/*
 * Builds a one-line text for a table entry. The text is the table's label, followed by the
 * formatted value and id of the selected entry from the primary or the secondary side when the
 * context's current index is in range. The label is fetched once, in the constructor, while the
 * selection is read again on every toString call.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Formats a table's label together with the value and id of the entry
 * currently selected in the context.
 */
public class RowFormatter {
	ValueTable table;
	TableLabel label;
	SelectionContext context;

	private static final String[] strings;

	static {
		// stored strings are XOR-encoded with a five-character repeating key
		String[] encoded = {"", "", "", "", ""};
		strings = new String[encoded.length];
		// Each character is XORed with a mask chosen by its position modulo 5, so equal stored
		// characters can decode differently at different offsets; each result is interned once,
		// when the class loads.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
					case 0:
						mask = 83;
						break;
					case 1:
						mask = 80;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 32;
						break;
					default:
						mask = 36;
						break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

	public RowFormatter(ValueTable table, SelectionContext context) {
		this.context = context;
		this.table = table;
		this.label = table.getLabel();
	}

	public ValueTable getTable() {
		return this.table;
	}
	
	@Override
	public String toString() {
		try {
			SelectionState state = this.context.getState();
			if (state.primary.booleanValue()) {
				int count = this.context.getPrimaryCount();
				// The bound comes from the context's count, not from the table, so the table
				// lookups depend on the two agreeing. An index of -1, or one equal to the count,
				// falls through to the bare label.
				if ((state.index >= 0) && (state.index < count)) {
					final double value = this.table.getPrimaryValue(state.index);
					final int entryId = this.table.getPrimaryId(state.index);
					return this.label.toString() + strings[0] + String.format(strings[1], value)
							+ strings[3] + Integer.toString(entryId);
				}
			} else {
				int count = this.context.getSecondaryCount();
				if ((state.index >= 0) && (state.index < count)) {
					final double number = this.table.getSecondaryValue(state.index);
					// The secondary text differs from the primary one only in the separator placed
					// before the id: strings[4] instead of strings[3].
					final int entryId = this.table.getSecondaryId(state.index);
					return this.label.toString() + strings[0] + String.format(strings[1], number)
							+ strings[4] + Integer.toString(entryId);
				}
			}
			return this.label.toString();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return strings[2];
		}
	}
}
