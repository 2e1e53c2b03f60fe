/*
 * Panel that edits an AnalysisParameters model. Two tables show the model's shot and receiver
 * lists, a combo box picks an ElevationMode2, and a CardLayout switches between a thickness card
 * and a depth-and-gap card to match the chosen mode. As a ProcessControl, start copies the combo
 * index and four text fields into the model, stop rebuilds both table models from the model's
 * lists, and reset rebuilds only the shot table. itemStateChanged shows the card whose name
 * matches the selected item. All failures go to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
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

public class ParameterPanel extends LinearLayoutWidget implements ItemListener, ActionListener, ProcessControl {
    protected AnalysisParameters model;
    protected JComboBox<String> modeCombo;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JTextField elevationField;
    protected LinearLayoutWidget depthPanel;
    /**
     * These initializers create placeholder fields only. The constructor replaces depthField,
     * gapField and thicknessField with fields made by createSubTextField, so the fields start
     * reads are the replacements, not these instances.
     */
    protected JTextField depthField = new JTextField(labels[6]);
    protected JTextField gapField = new JTextField("");
    protected LinearLayoutWidget thicknessPanel;
    protected JTextField thicknessField = new JTextField(labels[0]);
    protected JTable shotTable = new JTable();
    protected JTable receiverTable = new JTable();
    /**
     * Ten texts, masked the same way as in OptionsPanel2 but with this class's own key. They
     * supply the captions, default field texts and the Checks.getList key used in stop.
     */
    private static final String[] labels;

    static {
        // The stored texts are XOR-masked with a repeating five-value key
        final String[] masked = { "", "", "", "", "", "", "", "", "", "" };
        labels = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            final char[] chars = masked[index].toCharArray();
            // The key slot is position % 5, so position 6 uses slot 1, which is mask 108.
            for (int position = 0; position < chars.length; position++) {
                final int mask;
                switch (position % 5) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            labels[index] = new String(chars).intern();
        }
    }

    public ParameterPanel(AnalysisParameters model) {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        try {
            this.model = model;

            this.addComponent(new JLabel(labels[8]), 0);

            shotTable.setShowGrid(true);
            shotTable.setGridColor(Color.LIGHT_GRAY);
            this.shotTable.setModel(new FileTableModel(this.model.shots));

            this.addComponent(new JScrollPane(this.shotTable), 11);

            this.addComponent(new JLabel(labels[4]), 0);

            this.receiverTable.setShowGrid(true);
            this.receiverTable.setGridColor(Color.LIGHT_GRAY);
            this.receiverTable.setModel(new FileTableModel(this.model.receivers));

            this.addComponent(new JScrollPane(this.receiverTable), 11);

            cardPanel.setLayout(this.cardLayout);

            depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            thicknessPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

            // depthField starts with text 6, the same text its placeholder had; gapField and
            // thicknessField start blank.
            this.depthField = depthPanel.createSubTextField(labels[3], labels[6], null);
            this.gapField = depthPanel.createSubTextField(labels[1], "", null);
            depthPanel.addStretch(10);

            this.thicknessField = thicknessPanel.createSubTextField(labels[2], "", null);
            thicknessPanel.addStretch(10);
            createGapLabel(0xe);

            // The combo is filled from ElevationMode2.values() in declaration order. Because of
            // this, start can turn the combo index straight back into a constant. Reordering the
            // enum, or adding combo items from anywhere else, would break that mapping.
            this.modeCombo = createSubComboBox(labels[7], this);
            layout: {
                for (ElevationMode2 mode : ElevationMode2.values()) {
                    this.modeCombo.addItem(mode.Description);
                    // A set flag skips the remaining layout steps
                    if (LayoutFlags.mode != 0) {
                        break layout;
                    }
                }
                this.modeCombo.setSelectedIndex(0);

                // Each card is named with a mode's Description string, the same string the combo
                // holds, so showing the selected item's text brings up the matching card.
                // FixedElevation shows the thickness card and FixedDepth shows the depth card.
                this.cardPanel.add(thicknessPanel, ElevationMode2.FixedElevation.Description);
                this.cardPanel.add(depthPanel, ElevationMode2.FixedDepth.Description);

                this.addComponent(this.cardPanel, 10);
                this.elevationField = this.createSubTextField(labels[5], labels[0], null);
                createGapLabel(0xe);
            }

            AppContext.getInstance();
            // Needed because CardLayout would otherwise show the first card added, the thickness
            // card, whatever the combo selects.
            cardLayout.show(this.cardPanel, (String) this.modeCombo.getSelectedItem());
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
    }

    @Override
    public void reset() {
        // Only the shot table gets a new model; the receiver table keeps its current one.
        try {
            shotTable.setModel(new FileTableModel(model.shots));
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected void applyChanges() {
        try {
            // start catches its own exceptions, so the range check below runs even if copying the
            // fields failed partway. Anything checkRange throws goes to ExceptionMonitor.
            start();
            Checks.checkRange(model.traceRange, -888.0, 888.0);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        try {
            // A selection change in a JComboBox fires a deselect event and then a select event.
            // Both calls show the currently selected item, so the deselect event does no harm.
            cardLayout.show(this.cardPanel, (String) this.modeCombo.getSelectedItem());
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public void start() {
        try {
            // The index goes into values() unchecked. An index of -1, meaning nothing is selected,
            // throws before any model field is assigned.
            int modeIndex = this.modeCombo.getSelectedIndex();
            this.model.elevationMode = ElevationMode2.values()[modeIndex];
            // Fields are read in this order, so an exception partway through leaves the earlier
            // model values updated and the later ones unchanged.
            this.model.elevation = Tools_Widget.extractDouble(this.elevationField, 200.0, 10.0, 999999.0);
            this.model.depth = Tools_Widget.extractDouble(this.depthField, 200.0, -999999.0, 999999.0);
            this.model.gap = Tools_Widget.extractDouble(this.gapField, 0.0, 0.0, 999999.0);
            this.model.thickness = Tools_Widget.extractDouble(this.thicknessField, 0.0, -999999.0, 999999.0);
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void stop() {
        try {
            this.shotTable.setModel(new FileTableModel(this.model.shots));
            this.receiverTable.setModel(new FileTableModel(this.model.receivers));
            // After both tables get fresh models from the model's current lists, the list that
            // Checks.getList returns for text 9 is sorted in natural order. Elements that are not
            // mutually comparable throw, and the exception is caught below.
            Collections.sort(Checks.getList(labels[9]));
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
