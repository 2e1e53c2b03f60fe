/*
 * Builds a vertical row widget with a label, a text field preset to a default and a red status
 * label, placed in a grid. canApply does the only real work. It rejects an empty field with a
 * status message and prefixes the text for one field key. It then writes the result into the
 * Settings2 value and clears the status. Display text comes from lookupStrings, built once when
 * the class loads, and the remaining editing and listener callbacks do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class LabeledTextRow extends LinearLayoutWidget implements Editable,
		ActionListener, GenericObjectListener.Listener, ItemListener {

	JTextField nameField = new JTextField();
	JLabel nameLabel;
	JLabel statusLabel;
	String fieldKey;
	Settings2 settings;
	TraceTableIndex host;

	public LabeledTextRow(String field, Settings2 defaultSettings,
			TraceTableIndex tableHost, String dflt) {

		super(LinearLayoutWidget.Direction.Vertical, 3, null);

		try {

			// The static initializer has already filled lookupStrings, so these slots are set
			// before any instance is built.
			nameLabel = new JLabel(lookupStrings[4]);
			statusLabel = new JLabel(lookupStrings[3]);

			fieldKey = field;
			host = tableHost;
			settings = defaultSettings;

			

			GridLayoutWidget gr = createGridLayoutWidget(0, "", 10);

			// The label and field share one 200 by 40 size as both minimum and maximum, which
			// fixes their footprint in the grid.
			Dimension dmns = new Dimension();

			dmns.height = 40;
			dmns.width = 200;

			// dflt serves as both the component name and the initial text.
			nameField.setName(dflt);
			nameLabel.setMaximumSize(dmns);

			nameField.setMaximumSize(dmns);
			nameLabel.setMinimumSize(dmns);
			nameField.setMinimumSize(dmns);

			statusLabel.setForeground(Color.red);

			nameField.setText(dflt);

			// The label and field share row 0, and the status label sits alone on row 2.
			gr.addComponent(nameLabel, 0, 0);
			gr.addComponent(nameField, 0, 1);

			gr.addComponent(statusLabel, 2, 0);


		} catch (Exception e) {

			ExceptionMonitor.add(e);
		}

	}

	/**
	 * Always true, so completeness never blocks this row.
	 */
	public boolean isComplete() {

		return true;
	}

	@Override
	public void updateModel() {
	}

	@Override
	public void apply() {
	}

	@Override
	public boolean canApply() {

		try {

			String name = nameField.getText();

			if (name.length() < 1) {

				statusLabel.setText(lookupStrings[2]);

				return false;
			}

			// Only the field key equal to lookupStrings[1] gets lookupStrings[0] placed before the
			// entered text.
			if (fieldKey.equals(lookupStrings[1]))
				name = lookupStrings[0] + name;

			// Calling canApply itself commits the text into settings, even though apply does
			// nothing.
			settings.value = name;

			statusLabel.setText("");

			return true;

		} catch (Exception e) {
			ExceptionMonitor.add(e);

			// Any exception is logged and treated as not applicable, leaving settings unchanged
			// only if it struck before the assignment.
			return false;
		}

	}

	@Override
	public void refresh() {
	}

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	public void handleGenericObjectListener(Object sender, Object data) {

	}

	@Override
	public void itemStateChanged(ItemEvent e) {

	}

	/**
	 * Display and key strings used by the constructor and canApply, indexed 0 to 4.
	 */
	private static final String[] lookupStrings;
	static {
		// Fills the five slots in order. Each pass transforms s character by character, interns
		// the result and stores it at slot j. The k switch then chooses the next slot, and the
		// pass with k equal to 3 stores slot 4 and publishes the array.
		String[] ls = new String[5];
		int j = 0;
		int k = -1;
		String s = "";
		String[] out = ls;
		do {
			String text;
			char chars[];
			int i;
			text = s;
			chars = text.toCharArray();
			i = chars.length;
			for (int l = 0; i > l; l++) {
				char c = chars[l];
				char key;
				// The key depends on the character position modulo 5, so the pattern repeats every
				// five characters.
				switch (l % 5) {
				default:
					key = 'F';
					break;
				case 0: // '\0'
					key = '\005';
					break;
				case 1: // '\001'
					key = '\030';
					break;
				case 2: // '\002'
					key = 'w';
					break;
				case 3: // '\003'
					key = '\013';
					break;
				}
				chars[l] = (char) (c ^ key);
			}
			text = new String(chars);
			s = text.intern();


			switch (k) {
			default:
				switch (k) {
				default:
					out[j] = s;
					out = ls;
					j = 1;
					s = "";
					k = 0;
					continue;

				case 0: // '\0'
					out[j] = s;
					out = ls;
					j = 2;
					s = "";
					k = 1;
					continue;
				}

			case 1: // '\001'
				out[j] = s;
				out = ls;
				j = 3;
				s = "";
				k = 2;
				continue;

			case 2: // '\002'
				out[j] = s;
				out = ls;
				j = 4;
				s = "";
				k = 3;
				continue;

			case 3: // '\003'
				out[j] = s;
				lookupStrings = ls;
				break;

			}
			break;
		} while (true);
	}

}
