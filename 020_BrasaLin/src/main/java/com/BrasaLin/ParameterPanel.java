/*
 * Builds a vertical form over a ModelState. Two tables show its primaryRows and secondaryRows
 * through TableModelAdapter. A combo of ElevationMode descriptions switches a CardLayout between a
 * depth card with offset and gain fields and an elevation card with a bias field, with a spacing
 * field below. Edits reach the model only through writeEntries, which commitChanges follows with
 * ModelWindow.applyRange; refresh and reset rebuild table adapters from the current row lists.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ParameterPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable {
	protected ModelState model;

	protected JComboBox<String> modeCombo;

	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();

	protected JTextField spacingField;

	protected LinearLayoutWidget depthPanel;
	/**
	 * The constructor replaces these initial fields with the ones createSubTextField builds inside
	 * depthPanel and elevationPanel, and writeEntries reads those replacements.
	 */
	protected JTextField offsetField = new JTextField(strings[2]);
	protected JTextField gainField = new JTextField("");

	protected LinearLayoutWidget elevationPanel;
	protected JTextField biasField = new JTextField(strings[7]);

	protected JTable firstTable = new JTable();
	protected JTable secondTable = new JTable();

	public ParameterPanel(ModelState model) {
		super(Direction.Vertical, 0, null);
		boolean aborted = StateFlags.aborted;
		try {
			this.model = model;

			addComponent(new JLabel(strings[8]), 0);
			firstTable.setShowGrid(true);
			firstTable.setGridColor(Color.LIGHT_GRAY);
			firstTable.setModel(new TableModelAdapter(this.model.primaryRows));
			addComponent(new JScrollPane(firstTable), 11);

			addComponent(new JLabel(strings[1]), 0);
			secondTable.setShowGrid(true);
			secondTable.setGridColor(Color.LIGHT_GRAY);
			secondTable.setModel(new TableModelAdapter(this.model.secondaryRows));
			addComponent(new JScrollPane(secondTable), 11);

			cardPanel.setLayout(cardLayout);
			depthPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
			elevationPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
			offsetField = depthPanel.createSubTextField(strings[4], strings[2], null);
			gainField = depthPanel.createSubTextField(strings[5], "", null);
			depthPanel.addStretch(10);
			biasField = elevationPanel.createSubTextField(strings[0], "", null);
			elevationPanel.addStretch(10);

			createGapLabel(14);

			modeCombo = createSubComboBox(strings[6], this);

			// When the abort flag is set, filling stops after the first mode and the card setup is skipped
			fill: {
				// Items are added in ElevationMode.values() order, which writeEntries relies on
				// when it turns the selected index back into a mode.
				for (ElevationMode mode : ElevationMode.values())
				{
					modeCombo.addItem(mode.Description);
					if (aborted)
						break fill;
				}
				modeCombo.setSelectedIndex(0);

				// Cards are named by the same Description strings the combo holds, so the selected
				// item can be passed straight to cardLayout.show.
				cardPanel.add(elevationPanel, ElevationMode.FixedElevation.Description);
				cardPanel.add(depthPanel, ElevationMode.FixedDepth.Description);
				addComponent(cardPanel, 10);

				spacingField = createSubTextField(strings[3], strings[7], null);
				createGapLabel(14);
			}

			AppContext.getInstance();
			// CardLayout starts on the first card added, so the shown card is set here to match
			// the combo's selection instead.
			cardLayout.show(cardPanel, (String) modeCombo.getSelectedItem());
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void refresh() {
		try {
			firstTable.setModel(new TableModelAdapter(model.primaryRows));
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
	}

	protected void commitChanges() {
		try {
			// writeEntries catches its own exceptions, so applyRange still runs on model.values
			// even when a field could not be read.
			writeEntries();
			ModelWindow.applyRange(model.values, -888.0, 888.0);
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		try {
			cardLayout.show(cardPanel, (String) modeCombo.getSelectedItem());
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public GenericObjectListener getListener() {
		return null;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public void writeEntries() {
		try {
			int selectedIndex = modeCombo.getSelectedIndex();
			// The combo index maps straight onto ElevationMode.values(), so index 1 gives the
			// second enum constant. With no selection the index is -1 and the array access throws,
			// which the catch logs, leaving every model field unchanged.
			model.mode = ElevationMode.values()[selectedIndex];

			// If one extraction throws, the values read before it are already stored in the model
			// and those after it keep their old values.
			model.spacing = Tools_Widget.extractDouble(spacingField, 200.0, 10.0,
					999999.0);

			model.offset = Tools_Widget.extractDouble(offsetField, 200.0, -999999.0,
					999999.0);

			model.gain = Tools_Widget.extractDouble(gainField, 0.0, 0.0, 999999.0);

			model.bias = Tools_Widget.extractDouble(biasField, 0.0, -999999.0,
					999999.0);

		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void reset() {
		try {
			// Both tables get fresh adapters over the current row lists. Then the list ModelWindow
			// returns for strings[9] is sorted in place by natural ordering.
			firstTable.setModel(new TableModelAdapter(model.primaryRows));
			secondTable.setModel(new TableModelAdapter(model.secondaryRows));
			Collections.sort(ModelWindow.getList(strings[9]));
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	//@formatter:off
	private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("")};

	// XORs each character with a key that repeats every five characters
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 2;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	//@formatter:on

}
