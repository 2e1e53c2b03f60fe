/*
 * Shows a SettingsTableModel in a scrollable JTable. Change notifications from the model are
 * re-broadcast through the selection listener, so other code subscribes through getSelection
 * instead of the model. The constructor sets up the grid and a Color renderer and editor, and
 * fills typeBox with the names of the Java2D_PointSymbol values. setData passes an Ensemble to the
 * model. Errors go to ExceptionMonitor.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;
import com.SoldeBex.Ensemble.Ensemble;

public class TablePanel extends JScrollPane implements GenericObjectListener.Listener {
   protected GenericObjectListener selection;
   protected JTable table;
   protected SettingsTableModel model;
   protected JComboBox<String> typeBox;
   
   public GenericObjectListener getSelection()
   {
       return selection;
   }
   public TablePanel() {
    // ExceptionMonitor.a is read once; if it is nonzero, the loop returns after the first item and
    // the column widths are never set.
    boolean stop = ExceptionMonitor.a != 0;
    model = new SettingsTableModel();
    table = new JTable();
    selection = new GenericObjectListener();
    typeBox = new JComboBox<String>();
    try
    {
        setViewportView(table);
        SettingsTableModel table2 = model;
        // This registration makes handleGenericObjectListener run on each notification from the
        // model.
        table2.getNotifier().addListener(this);
        table.setModel(model);
        table.setGridColor(Color.LIGHT_GRAY);
        table.setShowGrid(true);
        // JTable picks these by the column class the model reports, so only columns of class Color
        // get the colour renderer and editor.
        table.setDefaultRenderer(Color.class, new ColorRenderer(true));
        table.setDefaultEditor(Color.class, new ColorEditor());
        Java2D_PointSymbol typeItems[] = Java2D_PointSymbol.values();
        int length = typeItems.length;
        for (int typeIndex = 0; typeIndex < length; typeIndex++)
        {
            Java2D_PointSymbol item = typeItems[typeIndex];
            typeBox.addItem(item.toString());
            if (stop)
            {
                return;
            }
        }

        // Columns 1 to 3 are capped at 40 pixels. The model must already have at least four
        // columns; otherwise getColumn throws and the exception is caught here.
        table.getColumnModel().getColumn(1).setMaxWidth(40);
        table.getColumnModel().getColumn(2).setMaxWidth(40);
        table.getColumnModel().getColumn(3).setMaxWidth(40);
    }
    catch (Exception e)
    {
        ExceptionMonitor.add(e);
    }
   }
   
   /**
    * Called when table changes
    * @param sender - TableModel
    */
   public void handleGenericObjectListener(Object sender, Object context)
           
   {
       try
       {
           // Only notifications from this panel's own model are forwarded, with the panel as
           // sender and a null context.
           if (sender != model)
           {
               return;
           }
           else
           {
               selection.broadcast(this, null);
           }
       }
       catch (Exception e)
       {
           ExceptionMonitor.add(e);
       }
      
   }
   
   /**
    * 
    * @param source - Ensemble containing data
    */
   public void setData(Ensemble source)
   {
       try
       {
           model.setDocument(source);
       }
       catch (Exception e)
       {
           ExceptionMonitor.add(e);
       }
       
   }
}
