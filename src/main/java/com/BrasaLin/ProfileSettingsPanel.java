/*
 * Builds a vertical settings form that edits a LayerModel. It shows the model's layer and summary
 * tables, a mode combo box that switches a card panel between fixed-depth and fixed-elevation
 * fields, and a spacing field. apply copies the combo index and the parsed field values back into
 * the model. refresh rebuilds the layer table view, while reload rebuilds both tables and sorts a
 * name list. itemStateChanged keeps the visible card in step with the combo, and applySettings
 * runs apply before limiting the survey's layer column.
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


public class ProfileSettingsPanel extends LinearLayoutWidget implements ItemListener, ActionListener, EditorWidget {
    // <editor-fold defaultstate="collapsed" desc="Field Declarations">
    protected LayerModel inputData;
    protected JComboBox<String> modeCombo;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JTextField spacingField;
    protected LinearLayoutWidget depthPanel;
    /**
     * These initial instances are replaced in the constructor by the fields that addTextField
     * creates inside depthPanel and elevationPanel, so apply reads those replacements.
     */
    protected JTextField depthField = new JTextField(ProfileSettingsPanel.strings[3]);
    protected JTextField depthStepField = new JTextField("");
    protected LinearLayoutWidget elevationPanel;
    protected JTextField elevationField = new JTextField(ProfileSettingsPanel.strings[4]);
    protected JTable primaryTable = new JTable();
    protected JTable secondaryTable = new JTable();

    private static final String[] strings
     = new String[] {ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode(""), ProfileSettingsPanel.decode("")};
    // </editor-fold>

    public ProfileSettingsPanel(LayerModel data) {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);

        try {
            inputData = data;

            addComponent(new JLabel(strings[8]), 0);
            primaryTable.setShowGrid(true);
            primaryTable.setGridColor(Color.LIGHT_GRAY);
            // Each table gets a new DataTableModel wrapping the model's table; refresh and reload
            // replace the model the same way rather than changing it in place.
            primaryTable.setModel(new DataTableModel(inputData.layerTable));
            addComponent(new JScrollPane(primaryTable), 11);

            addComponent(new JLabel(strings[7]), 0);
            secondaryTable.setShowGrid(true);
            secondaryTable.setGridColor(Color.LIGHT_GRAY);
            secondaryTable.setModel(new DataTableModel(inputData.summaryTable));
            addComponent(new JScrollPane(secondaryTable), 11);

            // The CardLayout is installed before any card is added, because Container.add
            // registers each card name with the layout that is current at that moment.
            cardPanel.setLayout(cardLayout);

            depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

            depthField = depthPanel.addTextField(strings[5], strings[3], null);
            depthStepField = depthPanel.addTextField(strings[6], "", null);
            depthPanel.addGlue(10);

            elevationField = elevationPanel.addTextField(strings[9], "", null);
            elevationPanel.addGlue(10);

            createGapLabel(14);
            // This panel is passed to the combo helper as its listener.
            modeCombo = createSubComboBox(strings[2], this);
            // Items are added in DepthMode.values() order, so a combo index equals the enum
            // ordinal; apply depends on this when it indexes values() with the selected index.
            for (DepthMode mode : DepthMode.values()) {
                modeCombo.addItem(mode.Description);
            }

            modeCombo.setSelectedIndex(0);
            // Cards are keyed by each mode's Description, the same strings the combo holds, so the
            // selected item can be used directly as a card name.
            cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);
            cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);
            addComponent(cardPanel, 10);

            spacingField = addTextField(strings[1], strings[4], null);

            createGapLabel(14);

            AppContext2.getInstance();

            // Shows the card for the initial selection now that both cards have been added.
            cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public boolean isInputValid() {
        // Input is always reported valid; apply passes each field to extractDouble together with a
        // fallback and bounds.
        return true;
    }

    @Override
    public void apply() {

        try {
            int modeIndex = modeCombo.getSelectedIndex();
            // With no selection the index is -1, and values()[-1] throws
            // ArrayIndexOutOfBoundsException before any field is written; the catch below logs it.
            inputData.thicknessMode = DepthMode.values()[modeIndex];
            // Spacing is stored in velocityScale within 10 to 999999 with 200 as the fallback; the
            // depth and elevation values allow negatives, but the depth step does not.
            inputData.velocityScale = Tools_Widget.extractDouble(spacingField, 200.0d, 10.0d, 999999.0d);
            inputData.thicknessOffset = Tools_Widget.extractDouble(depthField, 200.0d, -999999.0d, 999999.0d);
            inputData.thicknessLimit = Tools_Widget.extractDouble(depthStepField, 0.0d, 0.0d, 999999.0d);
            inputData.fixedThickness = Tools_Widget.extractDouble(elevationField, 0.0d, -999999.0d, 999999.0d);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void refresh() {
        try {
            // Only the layer table view is rebuilt here; reload also rebuilds the summary table.
            primaryTable.setModel(new DataTableModel(inputData.layerTable));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void reload() {
        try {
            primaryTable.setModel(new DataTableModel(inputData.layerTable));
            secondaryTable.setModel(new DataTableModel(inputData.summaryTable));
            // Sorts the list returned by namesFor in place, in natural order.
            Collections.sort(AppContext.getInstance().namesFor(strings[0]));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected void applySettings() {
        try {
            // apply runs first so the model holds the current field values before the survey's
            // layer column is limited to -888 to 888 with PolygonUsage.NotUsed.
            apply();
            inputData.getSurvey().limitColumn(inputData.layerColumn, -888.0d, 888.0d, PolygonUsage.NotUsed);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent ev) {
        try {
            // Reads the combo rather than the event, because a selection change fires both a
            // deselect and a select event, and both should show the currently selected card.
            cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    @Override
    public void actionPerformed(ActionEvent ev) {
    }

    // Restores a stored text by XOR-ing each character with a five-step mask.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 94;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
