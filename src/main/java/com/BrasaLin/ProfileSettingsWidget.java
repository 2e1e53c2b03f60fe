/*
 * Builds a vertical settings pane over a LayerModel with two grid tables that show its layerTable
 * and summaryTable. A combo box of DepthMode descriptions switches a card panel between a
 * fixed-elevation input panel and a fixed-depth input panel, and a gap field sits below them.
 * start copies the combo index and four parsed text fields into the model. commitInput runs start
 * and then limits the model's layer column on its survey. refresh rebuilds the primary table's
 * model, and stop rebuilds both tables and sorts a name list from AppContext. Each method records
 * its errors with ExceptionMonitor.add instead of rethrowing them.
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

/**
 * Settings pane for a velocity model
 */
public class ProfileSettingsWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Listenable {

    // the model
    protected LayerModel data;

    /**
     * Cards are keyed by DepthMode descriptions, so the combo's selected string can be passed
     * straight to cardLayout.show.
     */
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();

    protected JComboBox<String> modeCombo;
    protected JTextField gapField;

    protected LinearLayoutWidget depthPanel;
    /**
     * The constructor replaces these initial instances with fields from createSubTextField, so
     * only the replacements are shown and read by start.
     */
    protected JTextField depthStartField = new JTextField(lookup[6]);
    protected JTextField depthStepField = new JTextField("");

    protected LinearLayoutWidget elevationPanel;
    protected JTextField elevationOffsetField = new JTextField(lookup[5]);

    // tables
    protected JTable primaryTable = new JTable();
    protected JTable secondaryTable = new JTable();

    /**
     * Initialize the table panel with primary & secondary tables
     *
     * @param model   the model to use
     */
    public ProfileSettingsWidget(LayerModel model) {

        super(Direction.Vertical, 0, null);

        try {

            // This is read once during construction, so later changes to ExceptionMonitor.a do not
            // change this widget's layout.
            boolean breakEarly = ExceptionMonitor.a != 0;

            this.data = model;

            // work with the primary table
            addComponent(new JLabel(lookup[2]), 0);
            
            // Model
            primaryTable.setShowGrid(true);
            primaryTable.setGridColor(Color.LIGHT_GRAY);
            // Each table wraps its model table in a fresh DataTableModel, and refresh and stop
            // build new wrappers the same way to show updated contents.
            primaryTable.setModel(new DataTableModel(this.data.layerTable));
            addComponent(new JScrollPane(primaryTable), 11);
            
            // secondary table
            addComponent(new JLabel(lookup[9]), 0);
            
            // Model
            secondaryTable.setShowGrid(true);
            secondaryTable.setGridColor(Color.LIGHT_GRAY);
            secondaryTable.setModel(new DataTableModel(this.data.summaryTable));
            
            addComponent(new JScrollPane(secondaryTable), 11);
            
            // select mode ...
            cardPanel.setLayout(cardLayout);

            depthPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);
            elevationPanel = new LinearLayoutWidget(Direction.Vertical, 0, null);

            // createSubTextField returns the field it adds to the panel, and that returned field
            // is the one start later parses.
            depthStartField = depthPanel.createSubTextField(lookup[4], lookup[6], null);

            depthStepField = depthPanel.createSubTextField(lookup[3], "", null);

            depthPanel.addStretch(10);

            elevationOffsetField = elevationPanel.createSubTextField(lookup[1], "", null);

            elevationPanel.addStretch(10);

            createGapLabel(14);
            // The widget is passed in as the listener; its itemStateChanged switches cards and its
            // actionPerformed is empty.
            modeCombo = createSubComboBox(lookup[8], this);

            // when the flag is set, filling stops after the first mode and the rest of the setup is skipped
            modes: {
                // Items are added in DepthMode.values() order, so start can map a combo index back
                // to a constant; for example, index 1 gives DepthMode.values()[1].
                for (DepthMode f : DepthMode.values()) {
                    modeCombo.addItem(f.Description);
                    if (breakEarly)
                        break modes;
                }

                // set it
                modeCombo.setSelectedIndex(0);

                // add the panels
                cardPanel.add(elevationPanel, DepthMode.FixedElevation.Description);
                // Card names match the descriptions in the combo, so showing the selected item
                // brings up the matching panel; CardLayout ignores a name that has no card.
                cardPanel.add(depthPanel, DepthMode.FixedDepth.Description);

                addComponent(cardPanel, 10);
                
                // start reads this field into data.velocityScale.
                gapField = createSubTextField(lookup[7], lookup[5], null);
                
                createGapLabel(14);
            }

            AppContext.getInstance();

            // done
            cardLayout.show(cardPanel, (String) modeCombo.getSelectedItem());

        } catch (Exception ex) {

            // A failure here is only recorded, and the widget keeps whatever components were added
            // before the exception.
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Only the primary table is rebuilt here; the summary table is rebuilt in stop.
     */
    @Override
    public void refresh() {

        try {

            // Model
            primaryTable.setModel(new DataTableModel(this.data.layerTable));
            
        } catch (Exception ex) {

            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Combo selection is handled in itemStateChanged, so action events need no work here.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

    }

    protected void commitInput() {

        try {
            // start runs first so the model holds the current form values when limitColumn is
            // called.
            start();
            this.data.getSurvey().limitColumn(this.data.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);

        } catch (Exception ex) {
            // start catches its own errors, so limitColumn still runs after a bad parse; a failure
            // in limitColumn is recorded and not rethrown.
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

        try {

            // change mode
            cardLayout.show(cardPanel, (String) modeCombo.getSelectedItem());

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public GenericObjectListener getListener() {
        // The widget exposes no GenericObjectListener.
        return null;
    }

    @Override
    public boolean isRunning() {
        // This reports true whether or not start or stop has been called.
        return true;
    }

    @Override
    public void start() {

        try {

            // extract depth mode
            int idx = modeCombo.getSelectedIndex();
            // The index depends on the combo being filled in enum order. With no selection the
            // index is -1, the array access throws, and the catch records it before any model
            // field is set.
            data.thicknessMode = DepthMode.values()[idx];

            // extract
            data.velocityScale = Tools_Widget.extractDouble(gapField, 200.0, 10.0, 999999.0);

            // offset
            data.thicknessOffset = Tools_Widget.extractDouble(depthStartField, 200.0, -999999.0, 999999.0);

            // step
            data.thicknessLimit = Tools_Widget.extractDouble(depthStepField, 0.0, 0.0, 999999.0);

            // fixed elevation
            data.fixedThickness = Tools_Widget.extractDouble(elevationOffsetField, 0.0, -999999.0, 999999.0);

        } catch (Exception ex) {

            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void stop() {

        try {

            // just refresh
            primaryTable.setModel(new DataTableModel(this.data.layerTable));
            // Fresh models on both tables make changes made to layerTable and summaryTable during
            // the run visible.
            secondaryTable.setModel(new DataTableModel(this.data.summaryTable));

            // sort the list
            Collections.sort(AppContext.getInstance().namesFor(lookup[0]));

        } catch (Exception ex) {

            ExceptionMonitor.add(ex);
        }
    }
    

    /**
     * string bundle
     */
    private static final String[] lookup;

    // decodes the string bundle
    static {

        // encoded entries, decoded in order
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };

        // Decoded strings are collected here and assigned to lookup only after every entry is
        // processed.
        String[] table = new String[encoded.length];

        // iterator into lookup
        for (int over = 0; over < encoded.length; over++) {

            char[] chars = encoded[over].toCharArray();

            for (int pos = 0; pos < chars.length; pos++) {

                int key;
                // The key cycles every five characters; for example, position 7 gives 7 % 5 = 2
                // and uses key 41.
                switch (pos % 5) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 95;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }

            // intern returns the single shared instance for each decoded string.
            table[over] = new String(chars).intern();
        }

        // done
        lookup = table;

    }

}
