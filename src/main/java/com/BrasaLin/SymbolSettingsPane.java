/*
 * Shows the SettingsTableModel from getInstance() in a JTable with colour rendering and editing
 * and fixed column widths. Change notices from that model are passed on through the pane's own
 * GenericObjectListener, which outside code reaches through getListener. setEnsemble hands an
 * ensemble to the model. Exceptions in the constructor and callbacks are recorded with
 * ExceptionMonitor instead of being thrown.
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

public class SymbolSettingsPane extends JScrollPane implements GenericObjectListener.Listener {
   /**
    * Only notices whose source is this pane's model are forwarded, with the pane as sender and no
    * data.
    */
   public void handleGenericObjectListener(Object source, Object data) {
      try {
         if (source == model)
            listener.broadcast(this, null);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected SettingsTableModel model = SettingsTableModel.getInstance();
   protected JTable       table       = new JTable();
   protected JComboBox<String> symbolCombo = new JComboBox<>();

   protected GenericObjectListener listener = new GenericObjectListener();

   public GenericObjectListener getListener() {
      return listener;
   }

   public SymbolSettingsPane() {
      super();
      int mode = ExceptionMonitor.a;

      try {
         setViewportView(table);

         model.getNotifier().addListener(this);

         table.setModel(model);

         table.setGridColor(Color.LIGHT_GRAY);
         table.setShowGrid(true);

         // Custom renderer and editor for colors
         table.setDefaultRenderer(Color.class, new ColorRenderer(true));
         // Columns whose class is Color are drawn by ColorRenderer and edited by ColorEditor.
         table.setDefaultEditor(Color.class, new ColorEditor());

         // Add symbol types to combo box
         for (Java2D_PointSymbol symbol : Java2D_PointSymbol.values()) {
            // The combo box receives the name of each Java2D_PointSymbol in enum order.
            symbolCombo.addItem(symbol.toString());
            if (mode != 0)
               return;
         }

         // Set column widths
         table.getColumnModel().getColumn(0).setMinWidth(90);
         table.getColumnModel().getColumn(1).setMaxWidth(30);
         table.getColumnModel().getColumn(2).setMaxWidth(30);
         table.getColumnModel().getColumn(3).setMaxWidth(30);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void setEnsemble(Ensemble ensemble) {
      try {
         model.setDocument(ensemble);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }
}
