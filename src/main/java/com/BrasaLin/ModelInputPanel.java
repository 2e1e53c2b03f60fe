/*
 * Builds a vertical form that edits a LayerModel. It holds a table over the model's layerTable, a
 * table over its summaryTable, a combo box of DepthMode descriptions, a CardLayout panel with the
 * fields for a mode, and a base value field. itemStateChanged shows the card named by the selected
 * combo item. start copies the chosen mode and the parsed field values into the model, and onApply
 * calls start before limiting the layer column on the model's survey. stop and refresh wrap the
 * model's current tables in new table models.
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

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.PolygonUsage;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Panel that edits a {@link LayerModel}: two tables, a combo box whose choice
 * switches a {@link CardLayout} between the depth and the elevation fields,
 * and a base value field.
 */
public class ModelInputPanel extends LinearLayoutWidget implements ItemListener,
    ActionListener, Session {


    /**
     * Builds the tables, the card panel and the fields for the given model.
     *
     * @param model model object
     */
    public ModelInputPanel(LayerModel model) {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        int h = ExceptionMonitor.a;
        try {
            this.model = model;

            JLabel l;
            l = new JLabel(labelKeys[6]);
            addComponent(l, 0);

            depthTable.setShowGrid(true);
            depthTable.setGridColor(Color.LIGHT_GRAY);

            // A fresh DataTableModel is built around the model's layerTable here, and refresh and
            // stop build new ones rather than reuse this one.
            depthTable.setModel(new DataTableModel(this.model.layerTable));
            JScrollPane sp = new JScrollPane(depthTable);
            addComponent(sp, 11);

            l = new JLabel(labelKeys[3]);
            addComponent(l, 0);

            elevationTable.setShowGrid(true);
            elevationTable.setGridColor(Color.LIGHT_GRAY);

            elevationTable.setModel(new DataTableModel(this.model.summaryTable));
            sp = new JScrollPane(elevationTable);
            addComponent(sp, 11);

            cardPanel.setLayout(cardLayout);

            // Each card is a separate column panel that holds only the fields for one DepthMode.
            depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

            // The returned field replaces the one made at declaration, so start reads the field
            // that addTextField created.
            depthField = depthPanel.addTextField(
                labelKeys[9],
                labelKeys[4],
                null);

            depthStepField = depthPanel.addTextField(
                labelKeys[7],
                "",
                null);

            depthPanel.addStretch(10);

            elevationField = elevationPanel.addTextField(labelKeys[1], "", null);

            elevationPanel.addStretch(10);

            addSpace(14);

            unitCombo = createSubComboBox(labelKeys[2], this);

            // If h is nonzero, the loop stops after the first item and the rest of this block is
            // skipped, so no card or base field is added.
            fill: {
                // Items follow DepthMode.values() order, which lets start turn the selected index
                // straight back into a mode with DepthMode.values()[n]. Reordering either one
                // breaks that match.
                for (DepthMode u : DepthMode.values()) {
                    unitCombo.addItem(u.Description);

                    if (h != 0)
                        break fill;
                }

                // Selecting index 0 gives the combo a defined item before the first card is shown
                // below.
                unitCombo.setSelectedIndex(0);

                // Cards are keyed by the same Description strings that the combo shows, so the
                // selected item names the card. Only FixedElevation and FixedDepth get cards;
                // choosing any other description leaves CardLayout on the current card.
                cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);

                cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);
                addComponent(cardPanel, 10);

                baseField = addTextField(labelKeys[5], labelKeys[8], null);

                addSpace(14);
            }

            AppContext.getInstance();
            // Shows the card for the first selection. If the block above was cut short, no card
            // has that name and nothing changes.
            cardLayout.show(cardPanel, (String) unitCombo.getSelectedItem());
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void refresh() {
        try {
            // Only the layer table is rebuilt here; stop rebuilds both tables.
            depthTable.setModel(new DataTableModel(model.layerTable));
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }


    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Stores the field values in the model and applies the range to its values.
     *
     * <p>On exception: Logs error message via ErrorLog</p>
     */
    protected void onApply() {
        try {
            // start runs first, so the field values are stored before the survey's layer column is
            // limited to -888..888.
            start();
            model.getSurvey().limitColumn(model.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            cardLayout.show(cardPanel, (String) unitCombo.getSelectedItem());
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public GenericObjectListener getModel() {
        return null;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Copies the selected mode and the parsed field values into the model.
     *
     */
    @Override
    public void start() {
        try {
            // With no selection the index is -1, values()[n] throws before any assignment, and the
            // catch logs it, so the model stays as it was.
            int n = unitCombo.getSelectedIndex();

            model.thicknessMode = DepthMode.values()[n];
            // Values are written one at a time, so a failure partway leaves the earlier fields
            // already stored in the model.
            model.velocityScale = Tools_Widget.extractDouble(baseField, 200.0, 10.0, 999999.0);

            model.thicknessOffset = Tools_Widget.extractDouble(depthField, 200.0, -999999.0, 999999.0);
            model.thicknessLimit = Tools_Widget.extractDouble(depthStepField, 0.0, 0.0, 999999.0);
            model.fixedThickness = Tools_Widget.extractDouble(elevationField, 0.0, -999999.0, 999999.0);

        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void stop() {
        try {
            // Both tables get new models so that they show the tables the model holds now.
            depthTable.setModel(new DataTableModel(model.layerTable));
            elevationTable.setModel(new DataTableModel(model.summaryTable));

            // Sorts the returned name list in place.
            Collections.sort(AppContext.getInstance().namesFor(labelKeys[0]));
        }
        catch (Exception ex) {
        ExceptionMonitor.add(ex);
        }
    }

    /**
     * Model edited by the panel; it is set once in the constructor and read by every other method.
     */
    protected LayerModel model;
    protected JComboBox<String> unitCombo;

    /**
     * Holds one card per depth mode, switched by description string through cardLayout.
     */
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();

    protected JTextField baseField;

    protected LinearLayoutWidget depthPanel;
    /**
     * Replaced in the constructor by the field that depthPanel.addTextField returns;
     * depthStepField and elevationField are replaced the same way.
     */
    protected JTextField depthField = new JTextField(labelKeys[4]);
    protected JTextField depthStepField = new JTextField("");

    protected LinearLayoutWidget elevationPanel;
    protected JTextField elevationField = new JTextField(labelKeys[8]);

    protected JTable depthTable = new JTable();
    protected JTable elevationTable = new JTable();

    private static final String[] labelKeys = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /** Reverses the XOR obfuscation of the string constants. */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
