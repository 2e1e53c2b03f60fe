/*
 * Vertical settings form that edits an ExportOptionsWidget.Options object. A statics project name
 * field, a project chooser and a spinner are stacked on top, followed by a four-row grid with a
 * check box, a width field, a six-entry direction combo and a count field. The shown code never
 * loads values from Options into the controls. writeEntries copies every control's value into
 * Options, and validateInput checks only the name field.
 */
package com.BrasaLin;

import com.SoldeBex.Project.ISeismicProject.ProjectType;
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

public class ParameterSettingsWidget extends LinearLayoutWidget implements Refreshable, ActionListener, GenericObjectListener.Listener {
	protected ProjectChooser ratioEntry;
	protected ValueSpinner vectorEntry;
	protected ProjectNameField modeSelector;
	protected ExportOptionsWidget.Options settings;
	protected JTextField widthField;
	protected JCheckBox enableCheckBox;
	protected JComboBox<String> directionCombo;
	protected JTextField countField;
	private final static String[] labels = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	
	public ParameterSettingsWidget(ExportOptionsWidget.Options settings) {
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		// The controls are created before the try block, so these fields are non-null even if the
		// layout code below throws and is logged.
		this.modeSelector = new ProjectNameField(3, ProjectType.Statics);
		this.ratioEntry = new ProjectChooser(3, ParameterSettingsWidget.labels[4]);
		this.vectorEntry = new ValueSpinner(3);
		this.enableCheckBox = new JCheckBox(ParameterSettingsWidget.labels[13]);
		this.widthField = new JTextField(ParameterSettingsWidget.labels[9]);
		this.directionCombo = new JComboBox<>();
		this.countField = new JTextField(ParameterSettingsWidget.labels[10]);
		try {
			this.settings = settings;
			this.addComponent(modeSelector, 0);
			this.addComponent(ratioEntry, 0);
			this.addComponent(vectorEntry, 0);
			// The check box starts unchecked whatever Options holds.
			enableCheckBox.setSelected(false);
			GridLayoutWidget grid = this.createGridLayoutWidget(0, ParameterSettingsWidget.labels[14], 0);
			int row = 0;
			// row++ gives the grid rows indices 0 to 3 in this order, each laid out as caption,
			// control and trailing label.
			grid.addSimple(row++, new JLabel(" "), enableCheckBox, new JLabel(" "));
			grid.addSimple(row++, new JLabel(ParameterSettingsWidget.labels[8]), widthField, new JLabel(" "));
			grid.addSimple(row++, new JLabel(ParameterSettingsWidget.labels[15]), directionCombo, new JLabel(ParameterSettingsWidget.labels[5]));
			// 2 is SwingConstants.LEFT, the horizontal alignment of the trailing label.
			grid.addSimple(row++, new JLabel(ParameterSettingsWidget.labels[1]), countField, new JLabel(ParameterSettingsWidget.labels[0], 2));
			// The insertion order sets the option number stored by writeEntries: the first item
			// stores 1 and the sixth stores 6.
			this.directionCombo.addItem(ParameterSettingsWidget.labels[6]);
			this.directionCombo.addItem(ParameterSettingsWidget.labels[7]);
			this.directionCombo.addItem(ParameterSettingsWidget.labels[12]);
			this.directionCombo.addItem(ParameterSettingsWidget.labels[3]);
			this.directionCombo.addItem(ParameterSettingsWidget.labels[2]);
			this.directionCombo.addItem(ParameterSettingsWidget.labels[11]);
			this.addStretch(10);
			// Registers this widget on the project chooser's listener list.
			this.ratioEntry.listener().addListener(this);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}


	@Override
	public boolean validateInput() {
		try {
			// A thrown exception is logged and treated as invalid input.
			return modeSelector.validateName();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	
	@Override
	public void writeEntries() {
		try {
			// writeEntries does not call validateInput itself.
			settings.selectedProject = ratioEntry.getSelection();
			settings.staticsPath = modeSelector.getNameText();
			settings.spinnerValue = vectorEntry.currentValue();
			// 25, 10 and 200 are passed to Tools_Widget.extractDouble along with the field, and
			// its double result is narrowed to float.
			settings.value = (float) Tools_Widget.extractDouble(widthField, 25.0D, 10.0D, 200.0D);
			settings.checked = enableCheckBox.isSelected();
			// Adding 1 makes the value 1-based: the third entry, index 2, stores 3, and no
			// selection (-1) stores 0.
			settings.option = directionCombo.getSelectedIndex() + 1;
			settings.count = Tools_Widget.extractInteger(countField, 0, 0, 100000);
		}
		catch (Exception e) {
			// Assignments before the failing line have already landed in settings, and the later
			// ones are skipped.
			ExceptionMonitor.add(e);
			return;
		}
	}

	
	@Override
	public void reset() {
	}

	
	@Override
	public void refresh() {
	}

	
	public void handleGenericObjectListener(Object event, Object listener) {
	}

	
	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// Both arguments are null, so the handler cannot tell an action event from a chooser
			// event.
			this.handleGenericObjectListener(null, null);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
			return;
		}
	}
	
	
	// labels are stored XOR-encoded with a five-character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
