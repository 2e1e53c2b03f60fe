package com.BrasaLin;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the parameter table model as a table.
 *
 * @see JScrollPane
 * @see JTable
 * @see ParamTableModel
 * @see ColorCellRenderer
 * @see ColorCellEditor
 */
public class ResultTablePane extends JScrollPane implements com.EventHandler {

	/**
	 * Constructor which creates data table with preset default settings.
	 *
	 * @see ParamTableModel
	 * @see com.ScaleType
	 */
	public ResultTablePane() {
		try {
			setViewportView(table);
			tableModel.getListeners().add(this);
			table.setModel(tableModel);
			table.setGridColor(Color.LIGHT_GRAY);
			table.setShowGrid(true);
			table.setDefaultRenderer(Color.class, new ColorCellRenderer(true));
			table.setDefaultEditor(Color.class, new ColorCellEditor());

			for (com.ScaleType item : com.ScaleType.values()) {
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
   public void update(Object source, Object arg) {
      try {
         if(source == tableModel) {
        	    data.fire(this, null);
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
    * @see ParamTableModel
    */
   protected ParamTableModel tableModel = ParamTableModel.getInstance();

   /**
    * Event handler.
    *
    * @see com.ChangeBinder
    */
   protected com.ChangeBinder data = new com.ChangeBinder();

   /**
    * Scale type choices.
    *
    * @see com.ScaleType
    * @see JComboBox
    */
   protected JComboBox<String> unitBox = new JComboBox<>();

   /**
    * Gets the change binder.
    *
    * @return the change binder
    * @see com.ChangeBinder
    */
   public com.ChangeBinder getData() {
      return this.data;
   }

   /**
    * Passes the data set to the table model.
    *
    * @param ds data set
    */
   public void setDataSource(com.Dataset ds) {
      try {
    	  tableModel.setDataset(ds);
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }
   }

}
