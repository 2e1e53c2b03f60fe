/*
 * A scrolling table view over a HeaderTableModel, with Color columns drawn and edited through the
 * colour renderer and editor. Change events from the model are re-broadcast through this pane's
 * own listener, so outside code subscribes through getListener rather than to the model.
 * loadEnsemble hands an Ensemble straight to the model.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SymbolTablePane extends JScrollPane implements GenericObjectListener.Listener
{
	protected HeaderTableModel model = HeaderTableModel.create ();
	protected JTable table = new JTable ();
	
	protected GenericObjectListener listener = new GenericObjectListener ();
	public GenericObjectListener getListener () {return listener;}
	
	/**
	 * Filled with the name of each Java2D_PointSymbol value in the constructor.
	 */
	protected JComboBox <String> symbolCombo = new JComboBox<String> ();
	
	// Constructor .......................................................
	public SymbolTablePane () {try
	{		
		setViewportView (table);
		model.getListener ().addListener (this);
		table.setModel (model);
				
		table.setGridColor (Color.LIGHT_GRAY);
		table.setShowGrid (true);
		
		// Applies to any column whose model class is Color.
		table.setDefaultRenderer(Color.class, new ColorCellRenderer(true));
		table.setDefaultEditor(Color.class,   new ColorCellEditor());
				
		for (Java2D_PointSymbol i : Java2D_PointSymbol.values ())
			symbolCombo.addItem (i.toString ());
			
		// Setting these widths needs the model to supply at least four columns; otherwise
		// getColumn throws, and the exception is logged with the rest of the constructor skipped.
		table.getColumnModel ().getColumn (0).setMinWidth (90);
		table.getColumnModel ().getColumn (1).setMaxWidth (30);
		table.getColumnModel ().getColumn (2).setMaxWidth (30);
		table.getColumnModel ().getColumn (3).setMaxWidth (30);
	}
	catch (Exception ex)
	{ExceptionMonitor.add (ex);}}
	
	// Listener ...........................................................
	public void handleGenericObjectListener (Object source, Object parameter) {try
	{
		// Only events from the model are forwarded, with this pane as the source and a null
		// parameter.
		if (source == model)
			listener.broadcast (this, null);
	}
	catch (Exception ex)
	{ExceptionMonitor.add (ex);}}
	
	// Misc ................................................................
	public void loadEnsemble (Ensemble e) {try
	{
		model.loadEnsemble (e);		
	}
	catch (Exception ex)
	{ExceptionMonitor.add (ex);}}
}
