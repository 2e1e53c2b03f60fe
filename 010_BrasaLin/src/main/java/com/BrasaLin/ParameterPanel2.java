/*
 * Builds a vertical form: a bevelled title, a grid with two column headers and three rows, then a
 * status label. Each row has a label, a value field and a type combo from its own TypeEditor. stop
 * reads three values from the model under one section and loads them into the rows. start saves
 * the rows in order. All captions, the section and the keys come from the static string table.
 */
package com.BrasaLin;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

public class ParameterPanel2 extends LinearLayoutWidget implements Session, GenericObjectListener.Listener {
	/**
	 * Filled once by the static initializer. Slots 0–5 supply captions, and slots 6–9 supply the
	 * section and keys read in stop.
	 */
	private static final String[] strings;
	
	protected Model model;
	protected JLabel statusLabel;
	protected TypeEditor firstRow;
	protected TypeEditor secondRow;
	protected TypeEditor thirdRow;
	
	// Decodes the XOR-encoded string table
	static {
		String[] result = new String[10];
		String[] target = result;
		int index = 0;
		String encoded = "";
		// next drives the loop. Its first value, -1, reaches the default case, which stores into
		// slot 0. Each later case stores into the current slot and moves to the next one, so slots
		// fill in the order 0 to 9. Case 8 fills slot 9, publishes the array and exits.
		int next = -1;
		while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			char[] chars1 = chars;
			for (int k = 0; (length = length) > k; k++) {
				char[] chars2 = chars1;
				int pos = k;
				char ch = chars2[pos];
				int key;
				// The XOR key depends on the character's position modulo 5, so the five keys
				// repeat every five characters.
				switch (k % 5) {
				case 0:
					key = 55;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 62;
					break;
				}
				chars2[pos] = (char) (ch ^ key);
			}
			String decoded = new String(chars1).intern();
			int k = length;
			switch (current) {
			case 0:
				target[index] = decoded;
				target = result;
				index = 2;
				encoded = "";
				next = 1;
				continue;
			case 1:
				target[index] = decoded;
				target = result;
				index = 3;
				encoded = "";
				next = 2;
				continue;
			case 2:
				target[index] = decoded;
				target = result;
				index = 4;
				encoded = "";
				next = 3;
				continue;
			case 3:
				target[index] = decoded;
				target = result;
				index = 5;
				encoded = "";
				next = 4;
				continue;
			case 4:
				target[index] = decoded;
				target = result;
				index = 6;
				encoded = "";
				next = 5;
				continue;
			case 5:
				target[index] = decoded;
				target = result;
				index = 7;
				encoded = "";
				next = 6;
				continue;
			case 6:
				target[index] = decoded;
				target = result;
				index = 8;
				encoded = "";
				next = 7;
				continue;
			case 7:
				target[index] = decoded;
				target = result;
				index = 9;
				encoded = "";
				next = 8;
				continue;
			case 8:
				target[index] = decoded;
				strings = result;
				break;
			default:
				target[index] = decoded;
				target = result;
				index = 1;
				encoded = "";
				next = 0;
				continue;
			}
			break;
		}
	}
	
	public ParameterPanel2(Model model) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		// The status label is created before the try block, so the field is set even if building
		// the rest of the layout fails.
		statusLabel = new JLabel(" ");
		
		try {
			this.model = model;
			com.Values values = this.model.values;
			String title = strings[2];
			javax.swing.JLabel titleLabel = new javax.swing.JLabel(title);
			javax.swing.border.Border b = BorderFactory.createRaisedBevelBorder();
			titleLabel.setBorder(b);
			addComponent(titleLabel, 0);
			int gap = 30;
			addGap(gap);
			firstRow = new TypeEditor(this);
			secondRow = new TypeEditor(this);
			thirdRow = new TypeEditor(this);
			// Row 0 holds headers in columns 1 and 2. Rows 1–3 each hold a caption in column 0,
			// the value field in column 1 and the type combo in column 2.
			GridLayoutWidget layout = addGrid(0, 0);
			int r = 0;
			final double s = 1.0, spread = s, space = 8.0;
			{
				javax.swing.JLabel header = new JLabel(strings[5]);
				layout.addCell(header, r, 1, s, space);
			}
			{
				javax.swing.JLabel header = new JLabel(strings[1]);
				layout.addCell(header, r, 2, s, space);
			}
			++r;
			{
				String typeLabel = strings[0];
				javax.swing.JLabel label = new JLabel(typeLabel);
				layout.addCell(label, r, 0, s, spread);
				layout.addCell(firstRow.valueField, r, 1, s, space);
				layout.addCell(firstRow.typeCombo, r, 2, s, space);
			}
			++r;
			{
				String n = strings[4];
				javax.swing.JLabel label = new JLabel(n);
				layout.addCell(label, r, 0, s, spread);
				layout.addCell(secondRow.valueField, r, 1, s, space);
				layout.addCell(secondRow.typeCombo, r, 2, s, space);
			}
			++r;
			{
				String n = strings[3];
				javax.swing.JLabel label = new JLabel(n);
				layout.addCell(label, r, 0, s, spread);
				layout.addCell(thirdRow.valueField, r, 1, s, space);
				layout.addCell(thirdRow.typeCombo, r, 2, s, space);
			}
			// The status label goes below the grid and is followed by a trailing gap of 10.
			addComponent(statusLabel, 0);
			gap = 10;
			addTrailingGap(gap);
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Change notifications only call isActive, which always returns true, so they have no visible
	 * effect.
	 */
	public void handleGenericObjectListener(Object oldObject, Object newObject) {
		try {
			isActive();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public GenericObjectListener getModel() {
		return null;
	}
	
	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void start() {
		try {
			// Rows are saved first to third; if one save throws, the exception is recorded and the
			// later rows are not saved.
			firstRow.save();
			secondRow.save();
			thirdRow.save();
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void stop() {
		try {
			isActive();
			// All three values come from the same section, strings[8]. Rows one to three use keys
			// strings[9], strings[6] and strings[7]. If a load throws, the rows after it keep
			// their previous contents.
			com.Values values = model.values;
			{
				String section = strings[8], key = strings[9];
				firstRow.load(values.getValue(section, key));
			}
			{
				String section = strings[8], key = strings[6];
				secondRow.load(values.getValue(section, key));
			}
			{
				String section = strings[8], key = strings[7];
				thirdRow.load(values.getValue(section, key));
			}
		}
		catch(Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
}
