/*
 * Builds a vertical editor for a LayerModel. Two tables show the model's layerTable and
 * summaryTable, and a combo box of DepthMode descriptions switches a card panel between depth and
 * elevation inputs, with one more numeric field below. apply copies the combo choice and the four
 * numeric fields into the model, and commitFields applies and then limits the layer column of the
 * model's survey. updateModel and refresh rebuild table models from the model's current tables,
 * and refresh also sorts a name list taken from AppContext.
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

public class ModelEditorWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Editable {
  protected LayerModel model;

  protected JComboBox<String> typeCombo;

  protected JPanel cardPanel = new JPanel();
  protected CardLayout cardLayout = new CardLayout();

  /**
   * The instances created here are replaced in the constructor by those that createSubTextField
   * returns, so only the replacements are shown and read by apply; baseElevationField stays null
   * until the constructor assigns it.
   */
  protected JTextField
    baseElevationField, depthField = new JTextField(strings[4]),
    depthOffsetField = new JTextField(""),
    elevationOffsetField = new JTextField(strings[6]);

  protected LinearLayoutWidget depthPanel, elevationPanel;

  protected JTable
    primaryTable = new JTable(),
    secondaryTable = new JTable();

  public ModelEditorWidget(LayerModel model) {
    super(Direction.Vertical, 0, null);

    // When ExceptionMonitor.a is nonzero, the loop below stops after adding the first DepthMode,
    // leaving a single entry in the combo.
    boolean skippedObjects = ExceptionMonitor.a != 0;

    try {
      this.model = model;

      addComponent(new JLabel(strings[2]), 0);

      primaryTable.setShowGrid(true);
      primaryTable.setGridColor(Color.LIGHT_GRAY);
      primaryTable.setModel(new DataTableModel(this.model.layerTable));

      addComponent(new JScrollPane(primaryTable), 11);

      addComponent(new JLabel(strings[8]), 0);

      secondaryTable.setShowGrid(true);
      secondaryTable.setGridColor(Color.LIGHT_GRAY);
      secondaryTable.setModel(new DataTableModel(this.model.summaryTable));

      addComponent(new JScrollPane(secondaryTable), 11);

      cardPanel.setLayout(cardLayout);

      depthPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
      elevationPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);

      depthField = depthPanel.createSubTextField(strings[3], strings[4], null);
      depthOffsetField = depthPanel.createSubTextField(strings[7], "", null);
      depthPanel.addStretch(10);

      elevationOffsetField = elevationPanel.createSubTextField(
        strings[1], "", null);
      elevationPanel.addStretch(10);

      createGapLabel(14);

      typeCombo = createSubComboBox(strings[0], this);

      // Items are added in DepthMode.values() order, which apply depends on when it maps the
      // selected index back through values()[index].
      for (DepthMode mode : DepthMode.values()) {
        typeCombo.addItem(mode.Description);

        if (skippedObjects) break;
      }

      typeCombo.setSelectedIndex(0);

      // Cards are named by the mode descriptions, so showing the selected description picks the
      // matching panel; a mode other than these two has no card, and CardLayout.show then leaves
      // the current card in place.
      cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);
      cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);
      addComponent(cardPanel, 10);

      baseElevationField = createSubTextField(
        strings[5], strings[6], null);

      createGapLabel(14);

      AppContext.getInstance();

      // Shows the card for the initial selection, because the combo was filled and its selection
      // set before the cards were added.
      cardLayout.show(cardPanel, (String) typeCombo.getSelectedItem());
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void updateModel() {
    try {
      primaryTable.setModel(new DataTableModel(model.layerTable));
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
  }

  protected void commitFields() {
    try {
      apply();

      // apply runs first, so the model holds the edited values before the survey column is limited
      // to the range -888 to 888.
      model.getSurvey().limitColumn(model.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    try {
      cardLayout.show(cardPanel,
        (String)typeCombo.getSelectedItem());
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public GenericObjectListener getListener() {
    return null;
  }

  @Override
  public boolean canApply() {
    return true;
  }

  @Override
  public void apply() {
    try {
      // If the combo is empty the index is -1, values()[index] throws, and the exception goes to
      // ExceptionMonitor before any model field is written.
      int index = typeCombo.getSelectedIndex();

      model.thicknessMode = DepthMode.values()[index];

      // Each field is read as a double with its own arguments; for example, baseElevationField
      // goes to velocityScale with 200.0, 10.0 and 999999.0.
      model.velocityScale = Tools_Widget.extractDouble(baseElevationField,
        200.0, 10.0, 999999.0);

      model.thicknessOffset = Tools_Widget.extractDouble(depthField,
        200.0, -999999.0, 999999.0);
      model.thicknessLimit = Tools_Widget.extractDouble(depthOffsetField,
        0.0, 0.0, 999999.0);
      model.fixedThickness = Tools_Widget.extractDouble(elevationOffsetField,
        0.0, -999999.0, 999999.0);
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void refresh() {
    try {
      primaryTable.setModel(new DataTableModel(model.layerTable));
      secondaryTable.setModel(new DataTableModel(model.summaryTable));

      // Collections.sort reorders the list returned by namesFor in place, into natural order.
      Collections.sort(AppContext.getInstance().namesFor(strings[9]));
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  private static final String[] strings;
  static {
    String[] encoded = {
      "", "", "", "", "", "", "", "", "", "",
    };
    strings = new String[encoded.length];
    // Each entry is XOR-decoded with a five-value repeating mask.
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch (pos % 5) {
          case 0: mask = 28; break;
          case 1: mask = 34; break;
          case 2: mask = 106; break;
          case 3: mask = 47; break;
          default: mask = 83; break;
        }
        chars[pos] = (char) (chars[pos] ^ mask);
      }
      // Interning makes equal decoded entries share one String instance.
      strings[n] = new String(chars).intern();
    }
  }
}
