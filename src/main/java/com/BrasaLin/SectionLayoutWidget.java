/*
 * Edits a LayerModel in a vertical panel: two tables show its layerTable and summaryTable, and a
 * combo of DepthMode descriptions switches a CardLayout between an elevation card and a depth card
 * of text fields. writeEntries copies the selected mode and the parsed field values into the
 * model, and applyChanges follows that with a column limit on the model's survey. refresh rebuilds
 * only the first table, while reset rebuilds both and sorts a name list taken from AppContext.
 * itemStateChanged keeps the visible card in step with the combo selection.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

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

public class SectionLayoutWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable {
	private static final String[] strings;

	// decode the label and key strings
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 52;
						break;
					case 2:
						mask = 89;
						break;
					case 3:
						mask = 55;
						break;
					default:
						mask = 82;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			strings[index] = new String(chars).intern();
		}
	}

	/**
	 * Read when building the tables and written by writeEntries, so changes here reach whoever
	 * else holds the same model.
	 */
	protected LayerModel model;
	protected JComboBox<String> typeCombo;
	protected JPanel cardPanel = new JPanel();
	/**
	 * Card names are DepthMode descriptions, so the selected combo text can be passed straight to
	 * show.
	 */
	protected CardLayout cardLayout = new CardLayout();
	protected JTextField spacingField;
	protected LinearLayoutWidget depthPanel;
	/**
	 * This initial field and the ones below are replaced in the constructor by fields built inside
	 * the card panels, so these first instances are never placed in the layout.
	 */
	protected JTextField offsetField = new JTextField(strings[3]);
	protected JTextField gapField = new JTextField("");
	protected LinearLayoutWidget elevationPanel;
	protected JTextField originField = new JTextField(strings[5]);
	protected JTable firstTable = new JTable();
	protected JTable secondTable = new JTable();

	public SectionLayoutWidget(LayerModel sectionModel) {
		super(Direction.Vertical, 0, null);
		int flag = ExceptionMonitor.a;

		try {
			this.model = sectionModel;

			addComponent(new JLabel(strings[8]), 0);
			this.firstTable.setShowGrid(true);
			this.firstTable.setGridColor(Color.LIGHT_GRAY);
			// A new DataTableModel wraps the model's table each time; refresh and reset rebuild
			// the tables the same way to pick up changes.
			this.firstTable.setModel(new DataTableModel(this.model.layerTable));
			addComponent(new JScrollPane(this.firstTable), 11);

			addComponent(new JLabel(strings[2]), 0);
			this.secondTable.setShowGrid(true);
			this.secondTable.setGridColor(Color.LIGHT_GRAY);
			this.secondTable.setModel(new DataTableModel(this.model.summaryTable));
			addComponent(new JScrollPane(this.secondTable), 11);

			this.cardPanel.setLayout(this.cardLayout);
			this.depthPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
			this.elevationPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
			// Built inside depthPanel and elevationPanel, so these fields appear on the cards
			// rather than directly on this panel.
			this.offsetField = this.depthPanel.createSubTextField(strings[4], strings[3], null);
			this.gapField = this.depthPanel.createSubTextField(strings[9], "",
					null);

			this.depthPanel.addStretch(10);
			this.originField = this.elevationPanel.createSubTextField(strings[1], "", null);

			this.elevationPanel.addStretch(10);

			createGapLabel(14);

			this.typeCombo = createSubComboBox(strings[7], this);
			// a set shared flag stops after the first mode and skips the rest of the layout
			boolean interrupted = false;
			// Item order follows DepthMode.values(), which writeEntries relies on to map the
			// selected index back to a mode.
			for (DepthMode elevationMode : DepthMode.values()) {
				this.typeCombo.addItem(elevationMode.Description);
				if (flag != 0) {
					interrupted = true;
					break;
				}
			}
			if (!interrupted) {
				this.typeCombo.setSelectedIndex(0);

				// Only FixedElevation and FixedDepth get cards; selecting the description of any
				// other DepthMode leaves the current card shown, as CardLayout ignores unknown
				// names.
				this.cardPanel.add(this.elevationPanel, DepthMode.FixedElevation.Description);
				this.cardPanel.add(this.depthPanel, DepthMode.FixedDepth.Description);

				addComponent(this.cardPanel, 10);

				this.spacingField = createSubTextField(strings[6], strings[5], null);

				createGapLabel(14);
			}
			AppContext.getInstance();

			// When the loop stopped early no cards were added, so this call changes nothing on
			// screen.
			this.cardLayout.show(this.cardPanel, (String) this.typeCombo.getSelectedItem());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void refresh() {

		try {
			this.firstTable.setModel(new DataTableModel(this.model.layerTable));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {

	}

	protected void applyChanges() {
		try {
			writeEntries();
			// writeEntries runs first so the survey limit sees the model's updated values; the
			// column is limited to -888 to 888 with PolygonUsage.NotUsed.
			this.model.getSurvey().limitColumn(this.model.layerColumn, -888.0D, 888.0D, PolygonUsage.NotUsed);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			// The selected item's text is the card name registered in the constructor.
			this.cardLayout.show(this.cardPanel, (String) this.typeCombo.getSelectedItem());
		} catch (Exception except) {
			ExceptionMonitor.add(except);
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
			int elevationIndex = this.typeCombo.getSelectedIndex();
			// With no selection the index is -1, the array lookup throws, and the exception is
			// recorded with none of the model fields below updated.
			this.model.thicknessMode = DepthMode.values()[elevationIndex];
			// Each call passes the field, a value and a range: spacing 200 with 10 to 999999,
			// offset 200 with -999999 to 999999, gap 0 with 0 to 999999, and origin 0 with -999999
			// to 999999.
			this.model.velocityScale = Tools_Widget
					.extractDouble(this.spacingField, 200.0D, 10.0D, 999999.0D);
			this.model.thicknessOffset = Tools_Widget
					.extractDouble(this.offsetField, 200.0D, -999999.0D, 999999.0D);
			this.model.thicknessLimit = Tools_Widget
					.extractDouble(this.gapField, 0.0D, 0.0D, 999999.0D);
			this.model.fixedThickness = Tools_Widget
					.extractDouble(this.originField, 0.0D, -999999.0D, 999999.0D);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void reset() {
		try {
			this.firstTable.setModel(new DataTableModel(this.model.layerTable));
			this.secondTable.setModel(new DataTableModel(this.model.summaryTable));

			// Collections.sort reorders the list returned by namesFor in place.
			Collections.sort(AppContext.getInstance().namesFor(strings[0]));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
