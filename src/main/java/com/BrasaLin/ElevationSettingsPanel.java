/*
 * Swing settings panel that shows the model's layer and summary tables as grids, with a mode
 * combo, a card area and a scale field below them. The combo's selection swaps the card between an
 * elevation field and a pair of depth/offset fields. refresh copies the combo's position and the
 * parsed field values into the model. writeEntries rebuilds both grid models from the model, while
 * reset rebuilds only the layer grid. applyChanges runs refresh before it limits the survey's
 * layer column, so the model holds the current field values first. Every method catches its
 * exceptions and reports them to ExceptionMonitor instead of throwing.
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

public class ElevationSettingsPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable
{
	protected LayerModel model;
	protected JComboBox<String> modeCombo;
	
	//cards
	protected JPanel cardPanel = new JPanel();
	protected CardLayout cardLayout = new CardLayout();
	
	
	protected JTextField scaleField;
	protected LinearLayoutWidget depthPanel;
	/**
	 * This initial field and the one below are replaced by the fields that createSubTextField
	 * returns in the constructor, so only those replacements are on screen.
	 */
	protected JTextField depthField = new JTextField(strings[1]);
	protected JTextField offsetField = new JTextField("");
	
	protected LinearLayoutWidget elevationPanel;
	protected JTextField elevationField = new JTextField(strings[5]);
	
	protected JTable elevationTable = new JTable();
	protected JTable depthTable = new JTable();
	
	/**
	 * Display texts used for the labels and the default field contents, decoded once in the static
	 * block before any instance exists.
	 */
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
		// XORing with the same key a second time gives back the input, and intern makes equal
		// results share one pooled instance.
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
	
	public ElevationSettingsPanel(LayerModel dataModel)
	{
		super(LinearLayoutWidget.Direction.Vertical,0,null);
		try
		{
			model = dataModel;
			
			addComponent(new JLabel(strings[6]), 0);
			
			elevationTable.setShowGrid(true);
			elevationTable.setGridColor(Color.LIGHT_GRAY);
			elevationTable.setModel(new DataTableModel(model.layerTable));
			// The weight 11 given to each table's scroll pane, against 0 for the labels, lets the
			// tables take the spare height.
			addComponent(new JScrollPane(elevationTable), 11);
			
			
			addComponent(new JLabel(strings[8]), 0);
			
			depthTable.setShowGrid(true);
			depthTable.setGridColor(Color.LIGHT_GRAY);
			depthTable.setModel(new DataTableModel(model.summaryTable));
			addComponent(new JScrollPane(depthTable), 11);
			
			
			
			
			
			//create the combo for selecting the mode
			cardPanel.setLayout(cardLayout);			
				// The two card panels are built before the combo, so that they exist when the
				// cards are registered below.
				depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical,0,null);
				elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical,0,null);
				
				depthField = depthPanel.createSubTextField(strings[2],strings[1],null);
				offsetField = depthPanel.createSubTextField(strings[0],"",null);
				depthPanel.addStretch(10);
				
				elevationField = elevationPanel.createSubTextField(strings[3],"",null);
				elevationPanel.addStretch(10);
			createGapLabel(14);
			
			modeCombo = createSubComboBox(strings[7],this);
				// The items are added in DepthMode.values() order, so a combo index equals the
				// enum ordinal, which refresh relies on when it maps the index back to a mode.
				for(DepthMode opt : DepthMode.values())
				{
					modeCombo.addItem(opt.Description);
				}
				modeCombo.setSelectedIndex(0);	
			
			// The cards are named by the same descriptions that the combo shows, so a selected
			// item's text names its card directly.
			cardPanel.add(elevationPanel,DepthMode.FixedElevation.Description);
			cardPanel.add(depthPanel,DepthMode.FixedDepth.Description);
			addComponent(cardPanel,10);
			
			scaleField = createSubTextField(strings[4],strings[5],null);
			createGapLabel(14);
			
			
			AppContext.getInstance();
			// The cards were added after the initial selection was set, so this explicit show
			// brings the visible card in line with that selection.
			cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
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
			elevationTable.setModel(new DataTableModel(model.layerTable));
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
			refresh();
			
			// refresh runs first so the model holds the current field values, and then the
			// survey's limitColumn is applied to the layer column with bounds -888 and 888.
			model.getSurvey().limitColumn(model.layerColumn,-888.0,888.0,PolygonUsage.NotUsed);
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
			// The selected item's text is the card name, so a change in selection switches the
			// visible card with no mode lookup.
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
	public boolean validateInput()
	{
		return true;
	}

	@Override
	public void refresh()
	{
		try
		{
			int index = modeCombo.getSelectedIndex();
			// If nothing is selected, an index of -1 makes this throw, and the catch below reports
			// it, so the remaining fields are not read.
			model.thicknessMode = DepthMode.values()[index];
			
			model.velocityScale = Tools_Widget.extractDouble(scaleField,200.0,10.0,999999.0);
			
			model.thicknessOffset = Tools_Widget.extractDouble(depthField,200.0,-999999.0,999999.0);
			model.thicknessLimit = Tools_Widget.extractDouble(offsetField,0.0,0.0,999999.0);
			
			model.fixedThickness = Tools_Widget.extractDouble(elevationField,0.0,-999999.0,999999.0);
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
			elevationTable.setModel(new DataTableModel(model.layerTable));
			depthTable.setModel(new DataTableModel(model.summaryTable));
			
			// Collections.sort reorders the returned list in place, so only holders of that same
			// list see the new order.
			Collections.sort(AppContext.getInstance().namesFor(strings[9]));
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
