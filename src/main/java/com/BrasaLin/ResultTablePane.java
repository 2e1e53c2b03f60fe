package com.BrasaLin;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

/**
 * Shows the parameter table model as a table.
 *
 * @see JScrollPane
 * @see JTable
 * @see SettingsTableModel
 * @see ColorRenderer
 * @see ColorEditor
 */
public class ResultTablePane extends JScrollPane implements GenericObjectListener.Listener {

	/**
	 * Constructor which creates data table with preset default settings.
	 *
	 * @see SettingsTableModel
	 * @see Java2D_PointSymbol
	 */
	public ResultTablePane() {
		try {
			setViewportView(table);
			tableModel.getNotifier().addListener(this);
			table.setModel(tableModel);
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			table.setDefaultRenderer(Color.class, new ColorRenderer(true));
			table.setDefaultEditor(Color.class, new ColorEditor());

			for (Java2D_PointSymbol item : Java2D_PointSymbol.values()) {
				unitBox.addItem(item.toString());
			}

			table.getColumnModel().getColumn(0).setMinWidth(90);
			table.getColumnModel().getColumn(1).setMaxWidth(30);
			table.getColumnModel().getColumn(2).setMaxWidth(30);
			table.getColumnModel().getColumn(3).setMaxWidth(30);
		} catch (Exception e) {
			com.SoldeBex.Shared.ExceptionMonitor.add(e);
		}
	}

	/**
	 * Forwards a change of the table model to the change binder.
	 *
	 * @param source object that changed
	 * @param arg    change argument
	 */
   public void handleGenericObjectListener(Object source, Object arg) {
      try {
         if(source == tableModel) {
        	    data.broadcast(this, null);
         }
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }

   }

   /**
    * Parameter data table.
    *
    * @see JTable
    */
   protected JTable table = new JTable();

   /**
    * Parameter Table Model.
    *
    * @see SettingsTableModel
    */
   protected SettingsTableModel tableModel = SettingsTableModel.getInstance();

   /**
    * Event handler.
    *
    * @see GenericObjectListener
    */
   protected GenericObjectListener data = new GenericObjectListener();

   /**
    * Scale type choices.
    *
    * @see Java2D_PointSymbol
    * @see JComboBox
    */
   protected JComboBox<String> unitBox = new JComboBox<>();

   /**
    * Gets the change binder.
    *
    * @return the change binder
    * @see GenericObjectListener
    */
   public GenericObjectListener getData() {
      return this.data;
   }

   /**
    * Passes the data set to the table model.
    *
    * @param ds data set
    */
   public void setDataSource(Ensemble ds) {
      try {
    	  tableModel.setDocument(ds);
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }
   }

}
