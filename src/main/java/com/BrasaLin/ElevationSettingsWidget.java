/*
 * Settings panel that shows the model's layer and summary tables and lets the user pick a
 * DepthMode, with a CardLayout swapping the text fields that belong to the chosen mode. The combo
 * box lists the mode descriptions in enum order, and those same descriptions name the cards, so
 * itemStateChanged can show a card just by the selected text. writeEntries copies the selection
 * and the four text fields into the LayerModel, and applyBounds does that before limiting a survey
 * column. refresh and reset rebuild the table models from the model's current tables; every method
 * reports failures to ExceptionMonitor rather than throwing.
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

public class ElevationSettingsWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable {
  private static final String[] strings;

  protected LayerModel model;

  protected JComboBox<String> elevationCombo;

  protected JPanel cardPanel = new JPanel();

  protected CardLayout cardLayout = new CardLayout();

  protected JTextField depthField;

  protected LinearLayoutWidget depthPanel;

  /**
   * Overwritten in the constructor by the field that depthPanel creates; valueField and maxField
   * are replaced the same way.
   */
  protected JTextField minField = new JTextField(strings[5]);

  protected JTextField valueField = new JTextField("");

  protected LinearLayoutWidget elevationPanel;

  protected JTextField maxField = new JTextField(strings[4]);

  protected JTable elevationTable = new JTable();

  protected JTable depthTable = new JTable();

  public ElevationSettingsWidget(LayerModel model) {
    super(LinearLayoutWidget.Direction.Vertical, 0, null);
    boolean shortCircuit = RuntimeFlags.flag;
    try {
      this.model = model;
      addComponent(new JLabel(strings[1]), 0);
      this.elevationTable.setShowGrid(true);
      this.elevationTable.setGridColor(Color.LIGHT_GRAY);
      // Each table gets a fresh DataTableModel wrapping the model's table, so refresh and reset
      // rebind by building a new wrapper.
      this.elevationTable.setModel(new DataTableModel(model.layerTable));
      addComponent(new JScrollPane(this.elevationTable), 11);
      addComponent(new JLabel(strings[8]), 0);
      this.depthTable.setShowGrid(true);
      this.depthTable.setGridColor(Color.LIGHT_GRAY);
      this.depthTable.setModel(new DataTableModel(model.summaryTable));
      addComponent(new JScrollPane(this.depthTable), 11);
      this.cardPanel.setLayout(this.cardLayout);
      this.depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
      this.elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
      this.minField = this.depthPanel.createSubTextField(strings[6], strings[5], null);
      this.valueField = this.depthPanel.createSubTextField(strings[3], "", null);
      this.depthPanel.addStretch(10);
      this.maxField = this.elevationPanel.createSubTextField(strings[2], "", null);
      this.elevationPanel.addStretch(10);
      createGapLabel(14);
      this.elevationCombo = createSubComboBox(strings[0], this);
      DepthMode[] modes = DepthMode.values();
      boolean completed = true;
      // Items are added in DepthMode.values() order, which writeEntries relies on to turn a combo
      // index back into a mode.
      for (DepthMode mode : modes) {
        this.elevationCombo.addItem(mode.Description);
        if (shortCircuit) {
          // the flag stops after the first item and skips the remaining setup
          completed = false;
          break;
        }
      }
      if (completed) {
        this.elevationCombo.setSelectedIndex(0);
        // Card names are the mode descriptions, matching the combo items; if DepthMode has other
        // values, their text names no card and CardLayout.show leaves the current card showing.
        this.cardPanel.add(this.elevationPanel, DepthMode.FixedElevation.Description);
        this.cardPanel.add(this.depthPanel, DepthMode.FixedDepth.Description);
        addComponent(this.cardPanel, 10);
        this.depthField = createSubTextField(strings[7], strings[4], null);
        createGapLabel(14);
      }
      AppContext.getInstance();
      // Brings the visible card in line with the initial selection, since setSelectedIndex ran
      // before this object could react to it.
      this.cardLayout.show(this.cardPanel, (String) this.elevationCombo.getSelectedItem());
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void refresh() {
    try {
      // Only the layer table is rebound here; the summary table is rebuilt only by reset.
      this.elevationTable.setModel(new DataTableModel(this.model.layerTable));
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
  }

  protected void applyBounds() {
    try {
      // The entries are written first so the model holds the current field values before the
      // survey column is limited.
      writeEntries();
      this.model.getSurvey().limitColumn(this.model.layerColumn, -888.0D, 888.0D, PolygonUsage.NotUsed);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    try {
      // A selection change fires both a deselect and a select event; showing the current selection
      // each time gives the same card.
      this.cardLayout.show(this.cardPanel, (String) this.elevationCombo.getSelectedItem());
    } catch (Exception err) {
      ExceptionMonitor.add(err);
    }
  }

  @Override
  public GenericObjectListener getListener() {
    return null;
  }

  @Override
  public boolean validateInput() {
    return true;
  }

  @Override
  public void writeEntries() {
    try {
      int index = this.elevationCombo.getSelectedIndex();
      // The index is used directly as the enum ordinal, so with no selection (index -1) the lookup
      // throws and nothing below is written.
      this.model.thicknessMode = DepthMode.values()[index];
      // Field to model mapping: depthField to velocityScale, minField to thicknessOffset,
      // valueField to thicknessLimit, maxField to fixedThickness, each read with its own three
      // numeric arguments.
      this.model.velocityScale = Tools_Widget.extractDouble(this.depthField, 200.0D, 10.0D, 999999.0D);
      this.model.thicknessOffset = Tools_Widget.extractDouble(this.minField, 200.0D, -999999.0D, 999999.0D);
      this.model.thicknessLimit = Tools_Widget.extractDouble(this.valueField, 0.0D, 0.0D, 999999.0D);
      this.model.fixedThickness = Tools_Widget.extractDouble(this.maxField, 0.0D, -999999.0D, 999999.0D);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void reset() {
    try {
      this.elevationTable.setModel(new DataTableModel(this.model.layerTable));
      this.depthTable.setModel(new DataTableModel(this.model.summaryTable));
      // Collections.sort reorders in place the list that namesFor returns.
      Collections.sort(AppContext.getInstance().namesFor(strings[9]));
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  // strings are stored XOR-encoded with a five-value key
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  /**
   * Same position-modulo-5 XOR as in the other classes, with this class's own five keys.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int n = 0; n < chars.length; n++) {
      int key;
      switch (n % 5) {
      case 0:
        key = 34;
        break;
      case 1:
        key = 50;
        break;
      case 2:
        key = 25;
        break;
      case 3:
        key = 18;
        break;
      default:
        key = 77;
        break;
      }
      chars[n] = (char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }
}
