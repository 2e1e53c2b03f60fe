/*
 * Builds a vertical settings panel and copies its inputs into a survey's settings. It stacks three
 * selectors, then an options grid with a check box, a numeric field, a six-item combo and a limit
 * field, all labelled from a string table filled once when the class loads. isInputValid lets a
 * caller check the first selector before calling apply, which writes every control's value into
 * the survey. Each method reports exceptions to ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ParameterPanel extends LinearLayoutWidget implements Editable, ActionListener, GenericObjectListener.Listener {
	
	/**
	 * Entries are looked up by position, so reordering the encoded array changes every label and
	 * combo item that refers to it.
	 */
	private static final String[] strings;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	// XOR with a repeating five-value key
	private static String decode(String text) {
		// toCharArray returns a copy, so the input string is not modified. The key repeats every
		// five characters: for example, character 7 uses the key chosen for 7 % 5 = 2, which is 4.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 101;
					break;
				default:
					key = 100;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	protected BaseSurvey settings;
	protected DisplaySelector firstSelector = new DisplaySelector(3, DisplayFlags.Statics);
	protected LabeledSelector secondSelector = new LabeledSelector(3, strings[5]);
	protected BasicSelector thirdSelector = new BasicSelector(3);
	protected JCheckBox checkBox = new JCheckBox(strings[6]);
	protected JTextField textField = new JTextField(strings[0]);
	protected JComboBox<String> comboBox = new JComboBox<String>();
	protected JTextField textField2 = new JTextField(strings[7]);

	public ParameterPanel(BaseSurvey survey) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try {
			settings = survey;

			addComponent(firstSelector, 0);
			addComponent(secondSelector, 0);
			addComponent(thirdSelector, 0);

			// options grid

			checkBox.setSelected(false);

			// Rows are numbered by the post-incremented counter, so a new grid row only needs one
			// more addSimple call placed where it should appear.
			GridLayoutWidget gp = createGridLayoutWidget(0, strings[2], 0);
			int row = 0;
			gp.addSimple(row++, new JLabel(" "), checkBox, new JLabel(" "));
			gp.addSimple(row++, new JLabel(strings[3]), textField, new JLabel(" "));
			gp.addSimple(row++, new JLabel(strings[11]), comboBox, new JLabel(strings[14]));
			gp.addSimple(row++, new JLabel(strings[12]), textField2, new JLabel(strings[10], JLabel.LEFT));

			// The order of these six items fixes the mode stored by apply. The mode is the
			// selected index plus one, so the first item gives mode 1 and the sixth gives mode 6.
			comboBox.addItem(strings[9]);
			comboBox.addItem(strings[13]);
			comboBox.addItem(strings[15]);
			comboBox.addItem(strings[1]);
			comboBox.addItem(strings[4]);
			comboBox.addItem(strings[8]);

			addStretch(10);

			// Registers this panel as a listener on the second selector's GenericObjectListener.
			secondSelector.getListener().addListener(this);

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	public void handleGenericObjectListener(Object sender, Object location) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Button or combo actions are sent to the generic handler with no sender and no
			// location.
			handleGenericObjectListener(null, null);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void updateModel() {
	}

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public boolean isInputValid() {
		try {
			// Validity depends only on the first selector, and an exception counts as invalid
			// input.
			return firstSelector.isSelectionValid();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return false;
		}
	}

	@Override
	public void apply() {
		try {
			settings.labeledSelection = secondSelector.getSelection();
			settings.displaySelection = firstSelector.getSelection();
			settings.basicSelection = thirdSelector.getSelection();
			// The extracted double is narrowed to float for numericValue. The extractor receives
			// 25.0, 10.0 and 200.0 along with the field.
			settings.numericValue = (float) Tools_Widget.extractDouble(textField, 25.0, 10.0, 200.0);
			settings.optionEnabled = checkBox.isSelected();
			// JComboBox's default model selects the first item added, so the index is normally 0
			// or more, and mode ranges from 1 to 6.
			settings.mode = comboBox.getSelectedIndex() + 1;
			settings.limit = Tools_Widget.extractInteger(textField2, 0, 0, 100000);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void refresh() {
	}
}
