/*
 * A vertical panel with two tables backed by the LayerModel's layer and summary tables, and a
 * combo box of DepthMode descriptions that switches a CardLayout between an elevation card and a
 * depth card. It also holds a width field. refresh copies the combo selection and four numeric
 * fields into the LayerModel, and applyAndValidate calls refresh before limiting the layer column
 * on the survey. writeEntries rebuilds both table models from the model, while reset rebuilds only
 * the data table.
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

public class ElevationDepthPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable
{
	protected LayerModel settings;
	
	/**
	 * Items are added in DepthMode.values() order, so the selected index is the enum ordinal that
	 * refresh uses.
	 */
	protected JComboBox<String> typeCombo;
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	
	protected JTextField widthField;
	
	protected LinearLayoutWidget depthPanel;
	/**
	 * Replaced in the constructor by the field createSubTextField returns. This first instance
	 * stays only if construction fails before that point.
	 */
	protected JTextField depthField = new JTextField(STRINGS[8]);
	protected JTextField offsetField = new JTextField("");
	
	protected LinearLayoutWidget elevationPanel;
	protected JTextField elevationField = new JTextField(STRINGS[6]);
	
	protected JTable dataTable = new JTable();
	protected JTable resultTable = new JTable();
	
	private static final String[] STRINGS;
	
	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for(int index = 0; index < encoded.length; index++)
			STRINGS[index] = decode(encoded[index]);
	}
	
	// Reverses the XOR obfuscation of the string table
	private static String decode(String value)
	{
		char[] chars = value.toCharArray();
		for(int index = 0; index < chars.length; index++)
		{
			int mask;
			switch(index % 5)
			{
			case 0:
				mask = 57;
				break;
			case 1:
				mask = 14;
				break;
			case 2:
				mask = 96;
				break;
			case 3:
				mask = 57;
				break;
			default:
				mask = 15;
				break;
			}
			chars[index] = (char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public ElevationDepthPanel(LayerModel settings)
	{
		super(LinearLayoutWidget.Direction.Vertical, 0, null);
		
		try
		{
			this.settings = settings;
			
			// Data table
			{
				this.addComponent(new JLabel(STRINGS[3]), 0);
				
				dataTable.setShowGrid(true);
				dataTable.setGridColor(Color.LIGHT_GRAY);
				// A null settings throws here, and the exception is reported, leaving the panel
				// partly built.
				dataTable.setModel(new DataTableModel(this.settings.layerTable));
				this.addComponent(new JScrollPane(dataTable), 11);
				
				// Result Table scroll pane
				this.addComponent(new JLabel(STRINGS[0]), 0);
				
				resultTable.setShowGrid(true);
				resultTable.setGridColor(Color.LIGHT_GRAY);
				resultTable.setModel(new DataTableModel(this.settings.summaryTable));
				this.addComponent(new JScrollPane(resultTable), 11);
			}
			// cardPanel
			{
				cardPanel.setLayout(cardLayout);
				
				// Depth and elevation controls
				{
					depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
					
					elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
				
					// The field references are reassigned to the fields inside the sub-panels, so
					// refresh reads the fields the user actually sees.
					depthField = depthPanel.createSubTextField(STRINGS[2], STRINGS[8], null);
					offsetField = depthPanel.createSubTextField(STRINGS[7], "", null);
					depthPanel.addStretch(10);
					
					elevationField = elevationPanel.createSubTextField(STRINGS[4], "", null);
					elevationPanel.addStretch(10);
				}
				
				createGapLabel(14);
				typeCombo = createSubComboBox(STRINGS[1], this);
				
				for(DepthMode nextDepthMode : DepthMode.values())
					typeCombo.addItem(nextDepthMode.Description);
				// The selection is set before any card exists, so the matching card is shown
				// explicitly once both cards are added.
				typeCombo.setSelectedIndex(0);
				
				// Add components to the card panel
				cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);
				cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);

				addComponent(cardPanel, 10);
				
				widthField = createSubTextField(STRINGS[5], STRINGS[6], null);
				
				createGapLabel(14);
			}
			
			AppContext.getInstance();
			
			// Show the card for the selected mode
			cardLayout.show(cardPanel, (String)typeCombo.getSelectedItem());
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void reset()
	{
		try
		{
			// Only the data table is rebuilt here. The result table keeps its current model.
			dataTable.setModel(new DataTableModel(settings.layerTable));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
	}
	protected void applyAndValidate()
	{
		try
		{
			// Runs first so the survey limit below is applied with the settings now in the fields.
			refresh();
			
			settings.getSurvey().limitColumn(settings.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void itemStateChanged(ItemEvent event) 
	{
		try
		{
			// ItemEvents arrive for both deselection and selection. Showing the card for the
			// current selection makes the repeated call harmless.
			cardLayout.show(cardPanel, (String)typeCombo.getSelectedItem());
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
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
	public void refresh()
	{
		try
		{
			// With no selection the index is -1, and the array access throws. The exception is
			// reported, and none of the settings below are updated.
			int theIndex = typeCombo.getSelectedIndex();
			settings.thicknessMode = DepthMode.values()[theIndex];
			
			// Note the mapping: widthField feeds velocityScale, depthField feeds thicknessOffset,
			// offsetField feeds thicknessLimit and elevationField feeds fixedThickness. A failure
			// on one line stops the lines after it.
			settings.velocityScale = Tools_Widget.extractDouble(widthField, 200.0, 10.0, 999999.0);
			
			settings.thicknessOffset = Tools_Widget.extractDouble(depthField, 200.0, -999999.0, 999999.0);
			
			settings.thicknessLimit = Tools_Widget.extractDouble(offsetField, 0.0, 0.0, 999999.0);
			
			settings.fixedThickness = Tools_Widget.extractDouble(elevationField, 0.0, -999999.0, 999999.0);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void writeEntries()
	{
		try
		{
			dataTable.setModel(new DataTableModel(settings.layerTable));
			resultTable.setModel(new DataTableModel(settings.summaryTable));
			
			// Collections.sort reorders the returned list in place. An unmodifiable list throws
			// UnsupportedOperationException, which is reported.
			Collections.sort(AppContext.getInstance().namesFor(STRINGS[9]));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
