/*
 * Builds a display label for a LeafNode from the current selection of an ElementList. toString
 * reads the selection cursor. For a primary entry within the primary count, it appends the
 * formatted value and count to the node's key. For a secondary entry within the secondary count,
 * it appends the deviation and sign. Otherwise it returns the key alone. Exceptions are logged,
 * and a fixed error string is returned.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ValueFormatter {
	public ValueFormatter(LeafNode corr, ElementList context) {
		this.context = context;
		correlation = corr;
		// The key is captured once here, so later changes to the node's key do not reach the
		// label.
		baseName = corr.getKey();
	}

	public LeafNode getCorrelation() {
		return correlation;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Data members
	LeafNode correlation;
	ChildKey baseName;
	ElementList context;

	// ////////////////////////////////////////////////////////////////////////////
	// overrides
	//
	@Override
	public String toString() {
		try {
			PointCursor samRec = context.getSelection();

			// The cursor's primary flag decides which count bounds the index and which pair of
			// values is shown.
			if (samRec.primary) {
				int count = context.getPrimaryCount();
				// With a primary count of 5, index 4 gives value and count, while index 5 or -1
				// falls through to the key alone.
				if (samRec.index >= 0 && samRec.index < count) {
					double val = correlation.getValue(samRec.index);
					int cnt = correlation.getCount(samRec.index);
					return baseName.toString() + strings[XS_VALUE] + String.format(strings[XS_VALUE_FORMAT], val) + strings[XS_CNT_SEP] + Integer.toString(cnt);
				}
			} else {
				int fallback = context.getSecondaryCount();
				// Here the index is checked against the secondary count instead of the primary
				// one.
				if (samRec.index >= 0 && samRec.index < fallback) {
					double val = correlation.getDeviation(samRec.index);
					int sign = correlation.getSign(samRec.index);
					return baseName.toString() + strings[XS_VALUE] + String.format(strings[XS_VALUE_FORMAT], val) + strings[XS_SIGN_SEP] + Integer.toString(sign);
				}
			}

			// Reached when the selected index is out of range for its kind.
			return baseName.toString();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			// The label reports an error string instead of throwing, so callers of toString never
			// see the exception.
			return strings[XS_ERROR];
		}
	}

	private static final int XS_VALUE_FORMAT = 0;
	private static final int XS_SIGN_SEP = 1;
	private static final int XS_VALUE = 2;
	private static final int XS_ERROR = 3;
	private static final int XS_CNT_SEP = 4;

	private static final String[] strings;
	static {
		strings = new String[5];
		strings[XS_VALUE_FORMAT] = XS("");
		strings[XS_SIGN_SEP] = XS("");
		strings[XS_VALUE] = XS("");
		strings[XS_ERROR] = XS("");
		strings[XS_CNT_SEP] = XS("");
	}

	// Decodes a stored string by XOR with a five-character key
	private static String XS(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 97;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
