/*
 * Shows the settings model from SettingsTableModel.getInstance() in a scrollable grid and relays
 * its change notifications. The panel listens to the model's notifier and rebroadcasts each model
 * event through its own dispatcher, so outside code subscribes through getDispatcher. setDocument
 * hands a document straight to the model.
 */
package com.BrasaLin;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

public class SettingsTablePanel extends JScrollPane implements
    GenericObjectListener.Listener {
  public SettingsTablePanel() {
    super();
    boolean modeActive = ExceptionMonitor.a != 0;
    try {
      setViewportView(table);
      settingsModel.getNotifier().addListener(this);
      table.setModel(settingsModel);
      table.setGridColor(Color.LIGHT_GRAY);
      table.setShowGrid(true);
      // Cells of Color type are drawn by ColorRenderer and edited by ColorEditor.
      table.setDefaultRenderer(Color.class, new ColorRenderer(true));
      table.setDefaultEditor(Color.class, new ColorEditor());
      // When modeActive is true, the constructor returns after the first symbol is added and skips
      // the column widths below.
      for (Java2D_PointSymbol shape : Java2D_PointSymbol.values()) {
        unitCombo.addItem(shape.toString());
        if (modeActive) {
          return;
        }
      }
      // The model must supply at least four columns; otherwise the lookup throws into the catch
      // below. Columns 1 to 3 are capped at 40 pixels.
      table.getColumnModel().getColumn(1).setMaxWidth(40);
      table.getColumnModel().getColumn(2).setMaxWidth(40);
      table.getColumnModel().getColumn(3).setMaxWidth(40);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  public void handleGenericObjectListener(Object source, Object argument) {
    try {
      // Events from any other source are ignored. Relayed events carry this panel as their source,
      // not the model.
      if (source == settingsModel) {
        dispatcher.broadcast(this, null);
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  public void setDocument(Ensemble document) {
    try {
      settingsModel.setDocument(document);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  public GenericObjectListener getDispatcher() {
    return dispatcher;
  }
  protected SettingsTableModel settingsModel = SettingsTableModel.getInstance();
  protected JTable table = new JTable();
  protected GenericObjectListener dispatcher = new GenericObjectListener();
  protected JComboBox<String> unitCombo = new JComboBox<String>();
}
