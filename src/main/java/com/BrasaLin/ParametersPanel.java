/*
 * Builds a vertical panel for profile parameters and copies what the user enters into a
 * LayerModel. The constructor stacks a labelled table over model.layerTable, a second over
 * model.summaryTable, a depth-mode combo box and a CardLayout panel whose cards are keyed by
 * DepthMode descriptions. Changing the combo swaps the visible card through itemStateChanged.
 * refresh copies the mode and four text fields into the model, and applyAndRefresh calls it before
 * limiting a survey column. reset and writeEntries rebuild the table models so the tables show the
 * model's current tables.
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

public class ParametersPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable
{
	// Profile Parameter Selection GUI
	
	protected LayerModel model; 
	protected JComboBox<String> modeCombo;
	protected JPanel cardPanel = new JPanel ();
	protected CardLayout cardLayout = new CardLayout ();
	protected JTextField gapField;
	
	protected LinearLayoutWidget depthPanel;
	/**
	 * The field created here is replaced in the constructor by the one createSubTextField returns,
	 * so once construction gets that far refresh reads the later instance; elevationField below is
	 * replaced the same way.
	 */
	protected JTextField depthField = new JTextField (strings[7]);
	protected JTextField offsetField = new JTextField ("");
	
	protected LinearLayoutWidget elevationPanel;
	protected JTextField elevationField = new JTextField (strings[8]);
	
	protected JTable tableA = new JTable ();
	protected JTable tableB = new JTable ();
	
	/**
	 * Decoded once when the class loads, before any instance initializer runs, which is why the
	 * field initializers above can already index it; entry 8 supplies the starting text for both
	 * elevationField and gapField.
	 */
	private static final String[] strings = {
	decode(""), decode(""), decode(""), decode(""), decode(""),
	decode(""), decode(""), decode(""), decode(""), decode(""),
};
	
	// Strings are stored XOR-masked with a repeating five-character key
	
	private static String decode (String s)
	{
		// Works on a copy of the characters, so the argument string is left unchanged.
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			
			// The key repeats every five characters: the character at index 7 uses the position-2
			// key because 7 % 5 = 2.
			switch (i % 5)
			{
				case 0: key = 63; break;
				case 1: key = 91; break;
				case 2: key = 64; break;
				case 3: key = 20; break;
				default: key = 105; break;
				
			} // switch
			
			// XOR with the same key is its own inverse, so applying decode twice returns the
			// input.
			chars[i] = (char)(chars[i] ^ key);
			
		} // for
		
		// intern returns the canonical pooled instance of the result.
		return new String(chars).intern();
		
	} // done decode
	
	// Construction
	
	public ParametersPanel (LayerModel model)
	{	
		super (Direction.Vertical, 0, null);
		
		// Any exception stops construction at that point and is passed to ExceptionMonitor, so
		// widgets after the failing step are never added.
		try
		{
			this.model = model;
			
			JLabel label = null;
			
			label = new JLabel (strings[4]);
			addComponent (label, 0);
			
			// table A
			
			tableA.setShowGrid (true);
			tableA.setGridColor (Color.LIGHT_GRAY);
			
			// Each table gets its own DataTableModel wrapping the model's table; reset and
			// writeEntries later replace these with fresh models.
			DataTableModel modelA = new DataTableModel (this.model.layerTable);
			tableA.setModel (modelA);
			
			JScrollPane scrollerA = new JScrollPane (tableA);
			addComponent (scrollerA, 11);
			
			// done with table A
			
			label = new JLabel (strings[2]);
			addComponent (label, 0);
			
			// table B
			
			tableB.setShowGrid (true);
			tableB.setGridColor (Color.LIGHT_GRAY);
			
			DataTableModel modelB = new DataTableModel (this.model.summaryTable);
			tableB.setModel (modelB);
			
			JScrollPane scrollerB = new JScrollPane (tableB);
			addComponent (scrollerB, 11);
			
			// done with table B
			
			cardPanel.setLayout (cardLayout);
			
			// Fixed Depth Panel 
			
			depthPanel = new LinearLayoutWidget (Direction.Vertical, 0, null);
			
			// Fixed Elevation Panel 

			elevationPanel = new LinearLayoutWidget (Direction.Vertical, 0, null);
			
			// Sub Panel - Depth
		
			depthField = depthPanel.createSubTextField (strings[1], strings[7], null);
			offsetField = depthPanel.createSubTextField (strings[5], "", null);
		
			depthPanel.addStretch (10);
			
			// Sub Panel - Elevation

			elevationField = elevationPanel.createSubTextField (strings[6], "", null);
			
			elevationPanel.addStretch (10);
			
			createGapLabel(14);
			
			String s3 = strings[9];
			modeCombo = createSubComboBox(s3, this);
			
			// Items are added in DepthMode.values () order, so each combo index equals the enum
			// ordinal; refresh depends on this when it maps the index back.
			for(DepthMode e : DepthMode.values()) {
				modeCombo.addItem(e.Description);
			}
			
			modeCombo.setSelectedIndex(0);
			
			// Only FixedElevation and FixedDepth have cards; CardLayout.show does nothing for a
			// name with no card, so any other mode leaves the previous card visible.
			cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);
			cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);
			
			addComponent(cardPanel, 10);
			
			// Profile Gap
		
			gapField = createSubTextField(strings[3], strings[8], null);
			createGapLabel(14);
			
			AppContext.getInstance();
			
			// Done Constructing
			
			cardLayout.show (cardPanel, (String)modeCombo.getSelectedItem ());
			
		} // try
		catch (Exception e) { ExceptionMonitor.add (e); }
		
	} // done constructor
	
	@Override
	public void actionPerformed (ActionEvent event)
	{
		
	} // done actionPerformed
	
	protected void applyAndRefresh ()
	{
		try
		{
			refresh ();
			
			// refresh runs first so the model holds the current entries before limitColumn is
			// called on model.layerColumn with the fixed range -888.0 to 888.0 and
			// PolygonUsage.NotUsed.
			model.getSurvey().limitColumn (model.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
	
		} // try
		catch (Exception e) { ExceptionMonitor.add (e); }

	} // done applyAndRefresh
	
	@Override
	public GenericObjectListener getListener ()
	{
		return null;
		
	} // done getChangeListener
	
	@Override
	public void reset ()
	{
		try
		{
			// Only the first table is rebuilt here; the summary table keeps its existing model.
			DataTableModel modelA = new DataTableModel (model.layerTable);
			tableA.setModel (modelA);
			
		} // try
		catch (Exception e) { ExceptionMonitor.add (e); }
		
	} // done refreshPrimaryTable
	
	@Override
	public void itemStateChanged (ItemEvent event)
	{
		try
		{
			// JComboBox sends a deselect event and then a select event for one change; both show
			// the card named by the current selection, so the repeat is harmless.
			cardLayout.show (cardPanel, (String)modeCombo.getSelectedItem ());

		} // try
		catch (Exception e) { ExceptionMonitor.add (e); }
		
	} // done itemStateChanged

	@Override
	public boolean validateInput() {return true;}
	
	@Override
	public void refresh()
	{
		try
		{
			// With nothing selected the index is -1 and the array access throws before any model
			// field is written; the exception goes to ExceptionMonitor.
			int i = modeCombo.getSelectedIndex();
			model.thicknessMode = DepthMode.values()[i];
			
			// The model properties written here are named differently from the fields: gapField
			// feeds velocityScale, depthField feeds thicknessOffset, offsetField feeds
			// thicknessLimit and elevationField feeds fixedThickness, each with its own three
			// numeric arguments.
			model.velocityScale = Tools_Widget.extractDouble(gapField, 200, 10, 999999);
			model.thicknessOffset = Tools_Widget.extractDouble(depthField, 200, -999999, 999999);
			model.thicknessLimit = Tools_Widget.extractDouble(offsetField, 0, 0, 999999);
			model.fixedThickness = Tools_Widget.extractDouble(elevationField, 0, -999999, 999999);
			
		} // try
		catch (Exception e) { ExceptionMonitor.add(e); }
		
	}

	@Override
	public void writeEntries()
	{
		try
		{
			DataTableModel modelA = new DataTableModel (model.layerTable);
			tableA.setModel (modelA);
			
			DataTableModel modelB = new DataTableModel (model.summaryTable);
			tableB.setModel (modelB);
			
			String sortColumnName = strings[0];
			
			// Collections.sort reorders the list namesFor returns in place; the sorted list is not
			// kept in this class.
			Collections.sort (AppContext.getInstance().namesFor (sortColumnName));
			
		} // try
		catch (Exception e) { ExceptionMonitor.add (e); }
		
	} // done reloadTables
	
} // done class ParametersPanel
