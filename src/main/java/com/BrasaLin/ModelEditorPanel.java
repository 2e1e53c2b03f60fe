/*
 * Edits the settings of a LayerModel through a Swing form. Two tables show the model's layer and
 * summary tables, a combo box picks a DepthMode, a card panel swaps in the fields for that mode,
 * and a size field follows. Through Controllable, start copies the combo and field values into the
 * model, stop rebuilds both table models and sorts a name list from AppContext, and reset rebuilds
 * only the first table. saveAndRescale runs start and then limits a survey column. Every handler
 * reports exceptions to ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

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

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class ModelEditorPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Controllable
{
/**
 * Text table filled by the static block at the end; entries serve as labels, initial field texts
 * and a name-list key.
 */
private static final String[] strings;
protected LayerModel model;
protected JComboBox<String> modeCombo;
protected JPanel cardPanel;
protected CardLayout cards;
protected JTextField sizeField;
protected LinearLayoutWidget depthPanel;
protected JTextField depthField;
protected JTextField pressureField;
protected LinearLayoutWidget elevationPanel;
protected JTextField elevationField;
protected JTable dataTable;
protected JTable secondTable;

public ModelEditorPanel(final LayerModel model) {
  super(LinearLayoutWidget.Direction.Vertical, 0, null);
  this.cardPanel = new JPanel();
  this.cards = new CardLayout();
  // These field instances are replaced in the try block by the ones addTextField returns, so only
  // the later ones are on screen and read by start.
  this.depthField = new JTextField(ModelEditorPanel.strings[1]);
  this.pressureField = new JTextField("");
  this.elevationField = new JTextField(ModelEditorPanel.strings[9]);
  this.dataTable = new JTable();
  this.secondTable = new JTable();
  try {
    this.model = model;
    this.addComponent(new JLabel(ModelEditorPanel.strings[8]), 0);
    this.dataTable.setShowGrid(true);
    this.dataTable.setGridColor(Color.LIGHT_GRAY);
    // Each table gets a new DataTableModel wrapping the model's table; stop and reset build fresh
    // wrappers so the view picks up later changes to the model.
    this.dataTable.setModel(new DataTableModel(this.model.layerTable));
    this.addComponent(new JScrollPane(this.dataTable), 11);
    this.addComponent(new JLabel(ModelEditorPanel.strings[3]), 0);
    this.secondTable.setShowGrid(true);
    this.secondTable.setGridColor(Color.LIGHT_GRAY);
    this.secondTable.setModel(new DataTableModel(this.model.summaryTable));
    this.addComponent(new JScrollPane(this.secondTable), 11);
    this.cardPanel.setLayout(this.cards);
    this.depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
    this.elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
    this.depthField = this.depthPanel.addTextField(ModelEditorPanel.strings[5], ModelEditorPanel.strings[1], null);
    this.pressureField = this.depthPanel.addTextField(ModelEditorPanel.strings[2], "", null);
    this.depthPanel.addSpacer(10);
    this.elevationField = this.elevationPanel.addTextField(ModelEditorPanel.strings[4], "", null);
    this.elevationPanel.addSpacer(10);
    this.createGapLabel(14);
    // The combo box gets this panel as its listener, so selection changes reach itemStateChanged
    // and switch the visible card.
    this.modeCombo = this.createSubComboBox(ModelEditorPanel.strings[7], this);
    // When the build flag is set, filling stops after the first mode and the rest of the layout is skipped.
    fill:
    {
      // Items are added in DepthMode.values() order, which lets start map the selected index
      // straight back to a mode through values()[index].
      for (final DepthMode mode : DepthMode.values()) {
        this.modeCombo.addItem(mode.Description);
        if (ExceptionMonitor.a != 0) {
          break fill;
        }
      }
      this.modeCombo.setSelectedIndex(0);
      // Cards are keyed by each mode's Description, the same text used as the combo item, so
      // showing the selected item picks the matching card; a mode with no card here leaves the
      // current card showing, since CardLayout ignores unknown names.
      this.cardPanel.add(this.elevationPanel, DepthMode.FixedElevation.Description);
      this.cardPanel.add(this.depthPanel, DepthMode.FixedDepth.Description);
      this.addComponent(this.cardPanel, 10);
      this.sizeField = this.addTextField(ModelEditorPanel.strings[6], ModelEditorPanel.strings[9], null);
      this.createGapLabel(14);
    }
    AppContext.getInstance();
    // Shows the card for the initially selected mode.
    this.cards.show(this.cardPanel, (String)this.modeCombo.getSelectedItem());
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

@Override
public void reset() {
  try {
    this.dataTable.setModel(new DataTableModel(this.model.layerTable));
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

@Override
public void actionPerformed(final ActionEvent e) {
}

protected void saveAndRescale() {
  try {
    this.start();
    // start runs first so the model's fields hold the form's current values before the survey
    // column named by layerColumn is limited to -888 through 888.
    this.model.getSurvey().limitColumn(this.model.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

@Override
public void itemStateChanged(final ItemEvent e) {
  try {
    this.cards.show(this.cardPanel, (String)this.modeCombo.getSelectedItem());
  }
  catch (Exception e2) {
    ExceptionMonitor.add(e2);
  }
}

@Override
public GenericObjectListener getListener() {
  // Controllable contract: no listener is offered and isRunning always answers true.
  return null;
}

@Override
public boolean isRunning() {
  return true;
}

@Override
public void start() {
  try {
    final int selectedIndex = this.modeCombo.getSelectedIndex();
    // The combo index equals the mode's ordinal because items were added in values() order; with
    // nothing selected the index is -1 and the lookup throws, which the catch reports.
    this.model.thicknessMode = DepthMode.values()[selectedIndex];
    // Each field is parsed by Tools_Widget.extractDouble with its own three numbers; the size
    // field feeds velocityScale, while the depth, pressure and elevation fields feed
    // thicknessOffset, thicknessLimit and fixedThickness.
    this.model.velocityScale = Tools_Widget.extractDouble(this.sizeField, 200.0, 10.0, 999999.0);
    this.model.thicknessOffset = Tools_Widget.extractDouble(this.depthField, 200.0, -999999.0, 999999.0);
    this.model.thicknessLimit = Tools_Widget.extractDouble(this.pressureField, 0.0, 0.0, 999999.0);
    this.model.fixedThickness = Tools_Widget.extractDouble(this.elevationField, 0.0, -999999.0, 999999.0);
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

@Override
public void stop() {
  try {
    this.dataTable.setModel(new DataTableModel(this.model.layerTable));
    this.secondTable.setModel(new DataTableModel(this.model.summaryTable));
    // Sorts the list that AppContext returns for the key strings[0].
    Collections.sort(AppContext.getInstance().namesFor(ModelEditorPanel.strings[0]));
  }
  catch (Exception e) {
    ExceptionMonitor.add(e);
  }
}

// Decodes the obfuscated string table.
static {
  // Builds the ten-entry string table: each loop pass XORs the characters of encoded with a key
  // chosen by position modulo 5, interns the result and stores it.
  final String[] decoded = new String[10];
  int index = 0;
  String encoded = "";
  int step = -1;
  while (true) {
    final char[] chars = encoded.toCharArray();
    for (int pos = 0; pos < chars.length; pos++) {
      int key;
      switch (pos % 5) {
      case 0:
        key = 86;
        break;
      case 1:
        key = 104;
        break;
      case 2:
        key = 112;
        break;
      case 3:
        key = 58;
        break;
      default:
        key = 5;
        break;
      }
      chars[pos] = (char)(chars[pos] ^ key);
    }
    final String value = new String(chars).intern();
    // step runs -1, 0, 1 and so on up to 8, writing indices 0 through 9 in order; strings is
    // assigned only after all ten slots are written, and that case alone leaves the loop.
    switch (step) {
    case 0:
      decoded[index] = value;
      index = 2;
      encoded = "";
      step = 1;
      continue;
    case 1:
      decoded[index] = value;
      index = 3;
      encoded = "";
      step = 2;
      continue;
    case 2:
      decoded[index] = value;
      index = 4;
      encoded = "";
      step = 3;
      continue;
    case 3:
      decoded[index] = value;
      index = 5;
      encoded = "";
      step = 4;
      continue;
    case 4:
      decoded[index] = value;
      index = 6;
      encoded = "";
      step = 5;
      continue;
    case 5:
      decoded[index] = value;
      index = 7;
      encoded = "";
      step = 6;
      continue;
    case 6:
      decoded[index] = value;
      index = 8;
      encoded = "";
      step = 7;
      continue;
    case 7:
      decoded[index] = value;
      index = 9;
      encoded = "";
      step = 8;
      continue;
    case 8:
      decoded[index] = value;
      strings = decoded;
      break;
    default:
      decoded[index] = value;
      index = 1;
      encoded = "";
      step = 0;
      continue;
    }
    break;
  }
}
}
