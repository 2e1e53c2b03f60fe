/*
 * Shows the instance from SettingsTableModel.getInstance() in a grid table inside a scroll pane,
 * with a renderer and editor for Color columns. The pane registers on that model's notifier and
 * re-broadcasts each change through its own GenericObjectListener, which callers obtain from
 * getListener. setEnsemble passes the ensemble to the model as its document.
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

public class PointSymbolPane extends JScrollPane implements GenericObjectListener.Listener
{
	protected SettingsTableModel model = SettingsTableModel.getInstance();
	protected JTable table = new JTable();
	protected GenericObjectListener listener = new GenericObjectListener();
	protected JComboBox<String> symbolBox = new JComboBox<String>();
	
	public GenericObjectListener getListener()
	{
		return listener;
	}
	
	public PointSymbolPane()
	{
        try
        {
		setViewportView(table);
		
		model.getNotifier().addListener(this);
		
		table.setModel(model);
		table.setGridColor(Color.LIGHT_GRAY);
		table.setShowGrid(true);
		
		table.setDefaultRenderer(Color.class, new ColorRenderer(true));
		table.setDefaultEditor(Color.class, new ColorEditor());
		
		// Fills symbolBox with the name of every Java2D_PointSymbol value, in declaration order.
		for(Java2D_PointSymbol type : Java2D_PointSymbol.values())
		{
            symbolBox.addItem(type.toString());
            if(ExceptionMonitor.a != 0) return;
		}
		
		// Set the minimum and maximum widths of the columns
		table.getColumnModel().getColumn(0).setMinWidth(90);
		
		// Columns 1 to 3 are capped at 30 pixels; the model must have at least four columns, or
		// getColumn throws and the exception goes to ExceptionMonitor.
		table.getColumnModel().getColumn(1).setMaxWidth(30);
		
		table.getColumnModel().getColumn(2).setMaxWidth(30);
		
		table.getColumnModel().getColumn(3).setMaxWidth(30);
        }
        catch(Exception e)
        {
           ExceptionMonitor.add(e);
        }
	}
	
	public void handleGenericObjectListener(Object object, Object info)
	{
        // The table model changed
        try
        {
		// Only notices from this pane's model are forwarded, with the pane as source and no info.
		if(object == model) listener.broadcast(this, null);
        }
        catch(Exception e)
        {
           ExceptionMonitor.add(e);
        }
	}
	
	public void setEnsemble(Ensemble ensemble)
	{
        try
        {
		model.setDocument(ensemble);
        }
        catch(Exception e)
        {
           ExceptionMonitor.add(e);
        }
	}
}
