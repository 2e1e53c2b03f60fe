/*
 * Vertical form that edits a LayerModel: two grids show its layerTable and summaryTable, and a
 * combo of DepthMode descriptions switches a CardLayout between two cards of text fields. refresh
 * copies the combo choice and parsed field values into the model; validateInputs runs it before
 * limiting a survey column; writeEntries rebinds both grids. The working methods hand their
 * exceptions to ExceptionMonitor.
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

public class ValueEditorPanel extends LinearLayoutWidget implements ItemListener,ActionListener,Refreshable
{
	private static final String[] labelTexts;
	/**
	 * Runs once at class load, XORing each label character with one of five keys chosen by its
	 * index modulo 5, then interning the result.
	 */
	static
	{
		String[] encoded={"","","","","","","","","",""};
		labelTexts=new String[encoded.length];
		for(int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for(int k=0;k<chars.length;k++)
			{
				int key;
				switch(k%5)
				{
				case 0:
					key=82;
					break;
				case 1:
					key=23;
					break;
				case 2:
					key=126;
					break;
				case 3:
					key=105;
					break;
				default:
					key=13;
					break;
				}
				chars[k]=(char)(chars[k]^key);
			}
			labelTexts[n]=new String(chars).intern();
		}
	}

	protected JPanel cardPanel=new JPanel();

	protected CardLayout cardLayout=new CardLayout();
	protected JComboBox<String> modeCombo;
	/**
	 * These initial fields are replaced in the constructor by fields made on the card panels;
	 * depthField stays null until then.
	 */
	protected JTextField depthField,elevationField=new JTextField(labelTexts[4]),offsetField=new JTextField("");
	protected JTextField bottomField=new JTextField(labelTexts[7]);
	protected JTable dataTable=new JTable(),resultTable=new JTable();
	protected LinearLayoutWidget elevationPanel,depthPanel;
	protected LayerModel model;
	public ValueEditorPanel(LayerModel model)
	{
		super(LinearLayoutWidget.Direction.Vertical,0,null);
		try
		{
			this.model=model;
			addComponent(new JLabel(labelTexts[6]),0);
			dataTable.setShowGrid(true);
			dataTable.setGridColor(Color.LIGHT_GRAY);
			dataTable.setModel(new DataTableModel(this.model.layerTable));
			addComponent(new JScrollPane(dataTable),11);
			
			addComponent(new JLabel(labelTexts[1]),0);
			resultTable.setShowGrid(true);
			resultTable.setGridColor(Color.LIGHT_GRAY);
			resultTable.setModel(new DataTableModel(this.model.summaryTable));
			addComponent(new JScrollPane(resultTable),11);
			
			cardPanel.setLayout(cardLayout);
			depthPanel=new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical,0,null);
			elevationPanel=new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical,0,null);
			// elevationField and offsetField live on depthPanel, the FixedDepth card, and
			// bottomField on elevationPanel, the FixedElevation card.
			elevationField=depthPanel.createSubTextField(labelTexts[3],labelTexts[4],null);
			offsetField=depthPanel.createSubTextField(labelTexts[9],"",null);
			depthPanel.addStretch(10);
			bottomField=elevationPanel.createSubTextField(labelTexts[2],"",null);
			elevationPanel.addStretch(10);
			createGapLabel(14);
			modeCombo=createSubComboBox(labelTexts[8],this);
			// Items follow DepthMode.values() order, which refresh relies on to turn the selected
			// index back into a mode.
			for(DepthMode o:DepthMode.values())
				modeCombo.addItem(o.Description);
			modeCombo.setSelectedIndex(0);
			// Each card is named by its mode's Description, the same string the combo shows, so
			// the selected item picks the card directly.
			cardPanel.add(elevationPanel,DepthMode.FixedElevation.Description);
			cardPanel.add(depthPanel,DepthMode.FixedDepth.Description);
			addComponent(cardPanel,10);
			depthField=createSubTextField(labelTexts[5],labelTexts[7],null);
			createGapLabel(14);
			AppContext.getInstance();
			cardLayout.show(cardPanel,(String)modeCombo.getSelectedItem());
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	/**
	 * Rebinds only the layer grid; the summary grid keeps its current model.
	 */
	@Override
	public void reset()
	{
		try
		{
			dataTable.setModel(new DataTableModel(model.layerTable));
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public void actionPerformed(ActionEvent ae)
	{
		
	}
	protected void validateInputs()
	{
		try
		{
			// Runs first so the model holds the current field values before the survey column is
			// limited.
			refresh();
			model.getSurvey().limitColumn(model.layerColumn,-888.0d,888.0d,PolygonUsage.NotUsed);
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public void itemStateChanged(ItemEvent ie)
	{
		try
		{
			cardLayout.show(cardPanel,(String)modeCombo.getSelectedItem());
		}catch(Exception e)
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
			int index=modeCombo.getSelectedIndex();
			// With no selection the index is -1, the lookup throws and, because the exception is
			// caught, none of the five model values change.
			model.thicknessMode=DepthMode.values()[index];
			// All four fields are read whichever card is visible: depthField sets velocityScale,
			// elevationField thicknessOffset, offsetField thicknessLimit and bottomField
			// fixedThickness.
			model.velocityScale=Tools_Widget.extractDouble(depthField,200.0d,10.0d,999999.0d);
			model.thicknessOffset=Tools_Widget.extractDouble(elevationField,200.0d,-999999.0d,999999.0d);
			model.thicknessLimit=Tools_Widget.extractDouble(offsetField,0.0d,0.0d,999999.0d);
			model.fixedThickness=Tools_Widget.extractDouble(bottomField,0.0d,-999999.0d,999999.0d);
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	@Override
	public void writeEntries()
	{
		try
		{
			dataTable.setModel(new DataTableModel(model.layerTable));
			resultTable.setModel(new DataTableModel(model.summaryTable));
			// Collections.sort reorders the returned list in place; an unmodifiable list throws,
			// and that is reported like other errors.
			Collections.sort(AppContext.getInstance().namesFor(labelTexts[0]));
		}catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
