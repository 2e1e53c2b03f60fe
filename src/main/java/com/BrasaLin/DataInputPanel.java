/*
 * Lays out a vertical form with three parts: two scrollable tables built from the model's
 * layerTable and summaryTable, a depth mode combo whose selected description picks a card of
 * mode-specific fields, and a segment length field. Through the Session methods, start copies the
 * combo index and field values into the model, stop rebuilds both tables and sorts a name list
 * looked up in AppContext, and refresh rebuilds only the first table. validateInputs runs start
 * before passing the model's column to limitColumn. Every method sends its exceptions to
 * ExceptionMonitor instead of throwing them.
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
 * Panel with two tables of model data and a depth mode selector whose
 * card shows the input fields of the selected mode.
 */
public class DataInputPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Session {

    protected LayerModel model;

    // Depth mode selection
    protected JComboBox<String> modeCombo;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();

    // Segment length input
    protected JTextField segmentLengthField;

    // Fixed depth panel fields
    protected LinearLayoutWidget fixedDepthPanel;
    /**
     * The constructor replaces this with the field that fixedDepthPanel.addTextField returns, and
     * start reads that one.
     */
    protected JTextField fixedDepthField = new JTextField(strings[2]);
    protected JTextField depthValueField = new JTextField("");

    // Fixed elevation panel fields
    protected LinearLayoutWidget fixedElevationPanel;
    protected JTextField fixedElevationField = new JTextField(strings[4]);

    // Tables showing the model's two lists
    protected JTable firstTable = new JTable();
    protected JTable secondTable = new JTable();

    public DataInputPanel(LayerModel model) {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        try {
            this.model = model;

            // First table section
            addComponent(new JLabel(strings[0]), 0);
            firstTable.setShowGrid(true);
            firstTable.setGridColor(Color.LIGHT_GRAY);
            // stop and refresh install a new DataTableModel rather than updating this one.
            firstTable.setModel(new DataTableModel(this.model.layerTable));
            addComponent(new JScrollPane(firstTable), 11);

            // Second table section
            addComponent(new JLabel(strings[1]), 0);
            secondTable.setShowGrid(true);
            secondTable.setGridColor(Color.LIGHT_GRAY);
            secondTable.setModel(new DataTableModel(this.model.summaryTable));
            addComponent(new JScrollPane(secondTable), 11);

            // Depth mode controls
            cardPanel.setLayout(cardLayout);

            fixedDepthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            fixedElevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

            fixedDepthField = fixedDepthPanel.addTextField(strings[8], strings[2], null);
            depthValueField = fixedDepthPanel.addTextField(strings[7], "", null);
            fixedDepthPanel.addStretch(10);

            fixedElevationField = fixedElevationPanel.addTextField(strings[3], "", null);
            fixedElevationPanel.addStretch(10);

            addSpace(14);
            modeCombo = createSubComboBox(strings[6], this);
            // Items are added in DepthMode.values() order, and start relies on that order to turn
            // the selected index back into a mode. Reordering either side breaks the mapping.
            for (DepthMode mode : DepthMode.values()) {
                modeCombo.addItem(mode.Description);
            }
            modeCombo.setSelectedIndex(0);

            // Cards are named by mode description so that cardLayout.show can take the combo's
            // selected item directly. If a description has no card, show leaves the current card
            // in place.
            cardPanel.add(fixedElevationPanel, DepthMode.FixedElevation.Description);
            cardPanel.add(fixedDepthPanel, DepthMode.FixedDepth.Description);

            addComponent(cardPanel, 10);

            // Segment length input
            segmentLengthField = addTextField(strings[5], strings[4], null);
            addSpace(14);

            AppContext.getInstance();
            // Shows the card for the first selection now that the cards exist, since
            // setSelectedIndex ran before any card was added.
            cardLayout.show(cardPanel, (String) modeCombo.getSelectedItem());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // No action handling currently
    }

    /**
     * Stores the current inputs in the model, then passes the model values
     * on with the bounds -888 and 888.
     */
    protected void validateInputs() {
        try {
            // Copies the field values into the model first, so limitColumn sees what is in the
            // fields now and not older values.
            start();
            model.getSurvey().limitColumn(model.layerColumn, -888.0, 888.0, PolygonUsage.NotUsed);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // Runs for every item event it receives, deselection included. Each one shows the card
            // of the item selected at that moment, so repeated calls do no harm.
            cardLayout.show(cardPanel, (String) modeCombo.getSelectedItem());
        } catch (Exception ex) {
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
     * Stores the current input values in the data model.
     */
    @Override
    public void start() {
        try {
            int index = modeCombo.getSelectedIndex();
            // With no selection the index is -1, values()[-1] throws, and the catch leaves all
            // five model fields unchanged.
            model.thicknessMode = DepthMode.values()[index];
            // Going by the code, segment length goes to velocityScale, fixed depth to
            // thicknessOffset, the depth value to thicknessLimit and fixed elevation to
            // fixedThickness. If one call throws, the fields set before it keep their new values.
            model.velocityScale = Tools_Widget.extractDouble(segmentLengthField, 200.0, 10.0, 999999.0);
            model.thicknessOffset = Tools_Widget.extractDouble(fixedDepthField, 200.0, -999999.0, 999999.0);
            model.thicknessLimit = Tools_Widget.extractDouble(depthValueField, 0.0, 0.0, 999999.0);
            model.fixedThickness = Tools_Widget.extractDouble(fixedElevationField, 0.0, -999999.0, 999999.0);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Reloads both tables and sorts the list looked up by a stored key.
     */
    @Override
    public void stop() {
        try {
            // Reads layerTable and summaryTable at call time, so lists replaced in the model since
            // construction appear here.
            firstTable.setModel(new DataTableModel(model.layerTable));
            secondTable.setModel(new DataTableModel(model.summaryTable));
            // Sorts the returned list in place by natural order. A null list or elements that
            // cannot be compared throw, and by then both tables have already been reloaded.
            Collections.sort(AppContext.getInstance().namesFor(strings[9]));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Refreshes the first table with current data.
     */
    @Override
    public void refresh() {
        try {
            // Only the first table is rebuilt here. The second keeps its model until stop runs.
            firstTable.setModel(new DataTableModel(model.layerTable));
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Filled once by the static block below. Field initializers and the constructor index into it
     * safely, because class initialization finishes before any instance is built.
     */
    private static final String[] strings;

    static {
        // Decode the UI string constants
        int index = -1;
        String[] decrypted = new String[10];
        String[] currentArray = decrypted;
        int currentIndex = 0;
        String currentString = "";

        decode:
        while (true) {
            // The loop works as a state machine: index holds the state and currentIndex the slot
            // to fill. Starting from -1, the default case fills slot 0 and moves to state 0, and
            // each state k then fills slot k+1. So states -1 through 8 fill slots 0 to 9 in order,
            // and state 8 assigns the array to strings and leaves the loop.
            int switchKey = index;
            char[] chars = currentString.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                int keyPart;
                // Positions 0 and 5 share a key, since the key repeats every five characters.
                switch (i % 5) {
                    case 0:
                        keyPart = 5;
                        break;
                    case 1:
                        keyPart = 4;
                        break;
                    case 2:
                        keyPart = 35;
                        break;
                    case 3:
                        keyPart = 54;
                        break;
                    default:
                        keyPart = 10;
                }
                c ^= keyPart;
                chars[i] = c;
            }
            String decryptedString = new String(chars);
            decryptedString = decryptedString.intern();
            switch (switchKey) {
                case 0:
                    currentArray[currentIndex] = decryptedString;
                    currentArray = decrypted;
                    currentIndex = 2;
                    currentString = "";
                    index = 1;
                    break;
                case 1:
                    currentArray[currentIndex] = decryptedString;
                    currentArray = decrypted;
                    currentIndex = 3;
                    currentString = "";
                    index = 2;
                    break;
                case 2:
                    currentArray[currentIndex] = decryptedString;
                    currentArray = decrypted;
                    currentIndex = 4;
                    currentString = "";
                    index = 3;
                    break;
                case 3:
                    currentArray[currentIndex] = decryptedString;
                    currentArray = decrypted;
                    currentIndex = 5;
                    currentString = "";
                    index = 4;
                    break;
                case 4:
                    currentArray[currentIndex] = decryptedString;
                    currentArray = decrypted;
                    currentIndex = 6;
                    currentString = "";
                    index = 5;
                    break;
                case 5:
                    currentArray[currentIndex] = decryptedString;
                    currentArray = decrypted;
                    currentIndex = 7;
                    currentString = "";
                    index = 6;
                    break;
                case 6:
                    currentArray[currentIndex] = decryptedString;
                    currentArray = decrypted;
                    currentIndex = 8;
                    currentString = "";
                    index = 7;
                    break;
                case 7:
                    currentArray[currentIndex] = decryptedString;
                    currentArray = decrypted;
                    currentIndex = 9;
                    currentString = "";
                    index = 8;
                    break;
                case 8:
                    currentArray[currentIndex] = decryptedString;
                    strings = decrypted;
                    break decode;
                default:
                    currentArray[currentIndex] = decryptedString;
                    currentArray = decrypted;
                    currentIndex = 1;
                    currentString = "";
                    index = 0;
                    break;
            }
        }
    }
}
