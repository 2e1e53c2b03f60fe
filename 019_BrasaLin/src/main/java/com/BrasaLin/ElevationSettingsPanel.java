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

public class ElevationSettingsPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable
{
	protected ConfigData model;
	protected JComboBox<String> modeCombo;
	
	//cards
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	
	
	protected JTextField scaleField;
	protected LinearLayoutWidget depthPanel;
	protected JTextField depthField = new JTextField(strings[1]);
	protected JTextField offsetField = new JTextField("");
	
	protected LinearLayoutWidget elevationPanel;
	protected JTextField elevationField = new JTextField(strings[5]);
	
	protected JTable elevationTable = new JTable();
	protected JTable depthTable = new JTable();
	
	final private static String[] strings;
	
	static
	{
		String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			strings[n] = decode(encoded[n]);
		}
	}
	
	//the texts are stored XOR-encoded with a repeating five value key
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for(int n = 0; n < chars.length; n++)
		{
			int key;
			switch(n % 5)
			{
				case 0:
					key = 110;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 121;
					break;
			}
			chars[n] = (char)(chars[n] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ElevationSettingsPanel(ConfigData dataModel)
	{
		super(LinearLayoutWidget.Direction.Vertical,0,null);
		try
		{
			model = dataModel;
			
			addComponent(new JLabel(strings[6]), 0);
			
			elevationTable.setShowGrid(true);
			elevationTable.setGridColor(Color.LIGHT_GRAY);
			elevationTable.setModel(new DebugFlags(model.elevationRows));
			addComponent(new JScrollPane(elevationTable), 11);
			
			
			addComponent(new JLabel(strings[8]), 0);
			
			depthTable.setShowGrid(true);
			depthTable.setGridColor(Color.LIGHT_GRAY);
			depthTable.setModel(new DebugFlags(model.depthRows));
			addComponent(new JScrollPane(depthTable), 11);
			
			
			
			
			
			//create the combo for selecting the mode
			cardPanel.setLayout(cardLayout);			
				depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical,0,null);
				elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical,0,null);
				
				depthField = depthPanel.createSubTextField(strings[2],strings[1],null);
				offsetField = depthPanel.createSubTextField(strings[0],"",null);
				depthPanel.addStretch(10);
				
				elevationField = elevationPanel.createSubTextField(strings[3],"",null);
				elevationPanel.addStretch(10);
			createGapLabel(14);
			
			modeCombo = createSubComboBox(strings[7],this);
				for(ConstraintMode opt : ConstraintMode.values())
				{
					modeCombo.addItem(opt.Description);
				}
				modeCombo.setSelectedIndex(0);	
			
			cardPanel.add(elevationPanel,ConstraintMode.FixedElevation.Description);
			cardPanel.add(depthPanel,ConstraintMode.FixedDepth.Description);
			addComponent(cardPanel,10);
			
			scaleField = createSubTextField(strings[4],strings[5],null);
			createGapLabel(14);
			
			
			AppContext.ensureReady();
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
		
	}
	
	@Override
	public void refreshElevationTable()
	{
		try
		{
			elevationTable.setModel(new DebugFlags(model.elevationRows));
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{

	}
			
	
	
	protected void applyChanges() 
	{
		try
		{
			readInputs();
			
			TableUtils.clamp(model.baseElevation,-888.0,888.0);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	
	@Override
	public void itemStateChanged(ItemEvent arg0) 
	{
		try
		{
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public GenericObjectListener getListener() 
	{
		return null;
	}

	@Override
	public boolean isInputValid()
	{
		return true;
	}

	@Override
	public void readInputs()
	{
		try
		{
			int index = modeCombo.getSelectedIndex();
			model.constraintMode = ConstraintMode.values()[index];
			
			model.scale = Tools_Widget.extractDouble(scaleField,200.0,10.0,999999.0);
			
			model.depth = Tools_Widget.extractDouble(depthField,200.0,-999999.0,999999.0);
			model.offset = Tools_Widget.extractDouble(offsetField,0.0,0.0,999999.0);
			
			model.elevation = Tools_Widget.extractDouble(elevationField,0.0,-999999.0,999999.0);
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
			elevationTable.setModel(new DebugFlags(model.elevationRows));
			depthTable.setModel(new DebugFlags(model.depthRows));
			
			Collections.sort(TableUtils.getList(strings[9]));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
