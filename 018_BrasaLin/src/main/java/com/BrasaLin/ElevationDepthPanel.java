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

public class ElevationDepthPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable
{
	protected InputState settings;
	
	protected JComboBox<String> typeCombo;
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	
	protected JTextField widthField;
	
	protected LinearLayoutWidget depthPanel;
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
	
	public ElevationDepthPanel(InputState settings)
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
				dataTable.setModel(new FileTableModel(this.settings.dataFiles));
				this.addComponent(new JScrollPane(dataTable), 11);
				
				// Result Table scroll pane
				this.addComponent(new JLabel(STRINGS[0]), 0);
				
				resultTable.setShowGrid(true);
				resultTable.setGridColor(Color.LIGHT_GRAY);
				resultTable.setModel(new FileTableModel(this.settings.resultFiles));
				this.addComponent(new JScrollPane(resultTable), 11);
			}
			// cardPanel
			{
				cardPanel.setLayout(cardLayout);
				
				// Depth and elevation controls
				{
					depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
					
					elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
				
					depthField = depthPanel.createSubTextField(STRINGS[2], STRINGS[8], null);
					offsetField = depthPanel.createSubTextField(STRINGS[7], "", null);
					depthPanel.addStretch(10);
					
					elevationField = elevationPanel.createSubTextField(STRINGS[4], "", null);
					elevationPanel.addStretch(10);
				}
				
				createGapLabel(14);
				typeCombo = createSubComboBox(STRINGS[1], this);
				
				for(FixedMode nextFixedMode : FixedMode.values())
					typeCombo.addItem(nextFixedMode.Description);
				typeCombo.setSelectedIndex(0);
				
				// Add components to the card panel
				cardPanel.add(elevationPanel, FixedMode.FixedElevation.Description);
				cardPanel.add(depthPanel, FixedMode.FixedDepth.Description);

				addComponent(cardPanel, 10);
				
				widthField = createSubTextField(STRINGS[5], STRINGS[6], null);
				
				createGapLabel(14);
			}
			
			LibraryContext.getInstance();
			
			// Show the card for the selected mode
			cardLayout.show(cardPanel, (String)typeCombo.getSelectedItem());
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void refreshTables()
	{
		try
		{
			dataTable.setModel(new FileTableModel(settings.dataFiles));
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
	protected void validateInput()
	{
		try
		{
			readSettings();
			
			CodeValidator.validateRange(settings.values, -888.0, 888.0);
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
	public boolean isReady() {
		return true;
	}
	@Override
	public void readSettings()
	{
		try
		{
			int theIndex = typeCombo.getSelectedIndex();
			settings.fixedMode = FixedMode.values()[theIndex];
			
			settings.width = Tools_Widget.extractDouble(widthField, 200.0, 10.0, 999999.0);
			
			settings.depth = Tools_Widget.extractDouble(depthField, 200.0, -999999.0, 999999.0);
			
			settings.offset = Tools_Widget.extractDouble(offsetField, 0.0, 0.0, 999999.0);
			
			settings.elevation = Tools_Widget.extractDouble(elevationField, 0.0, -999999.0, 999999.0);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void refreshModels()
	{
		try
		{
			dataTable.setModel(new FileTableModel(settings.dataFiles));
			resultTable.setModel(new FileTableModel(settings.resultFiles));
			
			Collections.sort(CodeValidator.getEntries(STRINGS[9]));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
