/*
 * Panel for editing a LayerModel: an input table over layerTable, an output table over
 * summaryTable, a DepthMode combo, and a card area that switches between the elevation and depth
 * field groups. writeEntries copies the combo index and four text fields into the model, reset and
 * refresh rebuild the table models from the model's current tables, and onSettingsChanged writes
 * the entries before limiting the survey column. The combo is filled in DepthMode.values() order,
 * and writeEntries maps the selected index back through that same array, so the two orders must
 * stay identical.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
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

public class CalculationPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable {

	protected LayerModel model;
	protected JComboBox<String> modeCombo;
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	protected JTextField pressureField;
	protected LinearLayoutWidget depthPanel;
	/**
	 * The static lookupStrings table is filled before any instance exists, so these initialisers
	 * already read its entries even though it is declared further down.
	 */
	protected JTextField diameterField = new JTextField(lookupStrings[3]);
	protected JTextField lengthField = new JTextField("");
	protected LinearLayoutWidget elevationPanel;
	protected JTextField thicknessField = new JTextField(lookupStrings[7]);
	protected JTable inputTable = new JTable();
	protected JTable outputTable = new JTable();
	private static final String[] lookupStrings = new String[10];
	
	public CalculationPanel(LayerModel model) {
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		boolean flag = ExceptionMonitor.a != 0;
		
		try {
			
			this.model = model;
			
			this.addComponent(new JLabel(lookupStrings[4]), 0);
			this.inputTable.setShowGrid(true);
			this.inputTable.setGridColor(Color.LIGHT_GRAY);
			this.inputTable.setModel(new DataTableModel(this.model.layerTable));
			this.addComponent(new JScrollPane(this.inputTable), 11);
			this.addComponent(new JLabel(lookupStrings[6]), 0);
			this.outputTable.setShowGrid(true);
			this.outputTable.setGridColor(Color.LIGHT_GRAY);
			this.outputTable.setModel(new DataTableModel(this.model.summaryTable));
			this.addComponent(new JScrollPane(this.outputTable), 11);
			this.cardPanel.setLayout(this.cardLayout);
			this.depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
			this.elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
			// These calls replace the field objects created at declaration, so only the fields
			// built here sit inside the panels.
			this.diameterField = this.depthPanel.createSubTextField(lookupStrings[5], lookupStrings[3], null);
			this.lengthField = this.depthPanel.createSubTextField(lookupStrings[0], "", null);
			this.depthPanel.addStretch(10);
			this.thicknessField = this.elevationPanel.createSubTextField(lookupStrings[8], "", null);
			this.elevationPanel.addStretch(10);
			this.createGapLabel(14);
			this.modeCombo = this.createSubComboBox(lookupStrings[2], this);
			DepthMode[] modes = DepthMode.values();
			int modeCount = modes.length;
			
			// If the flag is set, the break skips the selection, the card registration and the
			// pressure field, but the card is still shown at the end.
			setup: {
				for (int modeIndex = 0; modeIndex < modeCount; ++modeIndex) {
					DepthMode mode = modes[modeIndex];
					this.modeCombo.addItem(mode.Description);
					if (flag) {
						break setup;
					}
				}

				this.modeCombo.setSelectedIndex(0);
				// Each card is keyed by the same Description string that the combo shows, which
				// lets a card be picked straight from the selected item's text.
				this.cardPanel.add(this.elevationPanel, DepthMode.FixedElevation.Description);
				this.cardPanel.add(this.depthPanel, DepthMode.FixedDepth.Description);
				this.addComponent(this.cardPanel, 10);
				this.pressureField = this.createSubTextField(lookupStrings[1], lookupStrings[7], null);
				this.createGapLabel(14);
			}
			AppContext.getInstance();
			// Shows the card for the initial selection; afterwards itemStateChanged keeps the card
			// in step with the combo.
			this.cardLayout.show(this.cardPanel, (String)this.modeCombo.getSelectedItem());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public GenericObjectListener getListener() {
		// Returns no listener.
		return null;
	}
	
	@Override
	public boolean validateInput() {
		// Always accepts, so writeEntries runs without any prior check of the fields.
		return true;
	}
	
	@Override
	public void writeEntries() {
		
		try {
			int selectedIndex = this.modeCombo.getSelectedIndex();
			
			// With nothing selected the index is -1, the array access throws, and no model field
			// is written at all.
			this.model.thicknessMode = DepthMode.values()[selectedIndex];
			// Each field is read with its own three numeric arguments; only the thickness offset
			// and fixed thickness reads allow values down to -999999.0.
			this.model.velocityScale = Tools_Widget.extractDouble(this.pressureField, 200.0, 10.0, 999999.0);
			this.model.thicknessOffset = Tools_Widget.extractDouble(this.diameterField, 200.0, -999999.0, 999999.0);
			this.model.thicknessLimit = Tools_Widget.extractDouble(this.lengthField, 0.0, 0.0, 999999.0);
			this.model.fixedThickness = Tools_Widget.extractDouble(this.thicknessField, 0.0, -999999.0, 999999.0);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
	
	@Override
	public void reset() {
		
		try {
			// Both tables get new models, so they show whatever tables the model holds now, even
			// if those were replaced.
			this.inputTable.setModel(new DataTableModel(this.model.layerTable));
			this.outputTable.setModel(new DataTableModel(this.model.summaryTable));
			// Sorts, in place, the name list that the shared context returns for this key.
			Collections.sort(AppContext.getInstance().namesFor(lookupStrings[9]));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
	
	@Override
	public void itemStateChanged(ItemEvent event) {
		
		try {
			// A change of selection fires separate deselect and select events; each one shows the
			// card for the current item, so the repeat is harmless.
			this.cardLayout.show(this.cardPanel, (String)this.modeCombo.getSelectedItem());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
	
	@Override
	public void refresh() {
		
		try {
			
			// Unlike reset, only the input table is rebuilt; the output table keeps its old model.
			this.inputTable.setModel(new DataTableModel(this.model.layerTable));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
	}
	
	/**
	 * Writes the fields into the model first, so the column limit that follows runs against the
	 * current settings.
	 */
	protected void onSettingsChanged() {
		
		try {
			this.writeEntries();
			// Limits the model's layerColumn in the survey to -888.0..888.0, with
			// PolygonUsage.NotUsed.
			this.model.getSurvey().limitColumn(this.model.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}
	
	static {
		// Each entry is XORed character by character with a five-value key chosen by position mod
		// 5, and the result is interned into lookupStrings.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 42;
				}

				chars[pos] = (char)(chars[pos] ^ key);
			}
			lookupStrings[index] = (new String(chars)).intern();
		}
	}
}
