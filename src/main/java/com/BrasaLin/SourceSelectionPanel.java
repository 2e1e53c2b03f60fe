/*
 * Panel that edits one source selection stored in a ParameterTree through a checkbox, a type
 * combo, a target combo, two text fields and a button in a grid. The constructor fills the
 * controls from stored parameters, and the target list depends on the chosen type. It registers
 * the panel as listener on every control except the button. Any user change saves all controls
 * back to the tree and then broadcasts through the panel's GenericObjectListener; a type change
 * first rebuilds the target list. Labels and parameter keys come from a table the static block
 * builds once.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SourceSelectionPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener {
    protected JTextField firstField;
    protected JTextField secondField;
    protected JCheckBox enableCheckBox;

    protected ComboStringListWrapper typeCombo;
    protected ComboStringListWrapper targetCombo;

    protected JButton actionButton;
    protected ParameterTree parameters;
    /**
     * Subscribers registered here are notified after each save triggered by user input.
     */
    protected GenericObjectListener listener;

    public GenericObjectListener getListener() {
        return this.listener;
    }

    public SourceSelectionPanel(int featureId, String title, ParameterTree params) {
        super(Direction.Vertical, featureId, title);

        // These controls are created before the try, so they exist even if later setup throws and
        // is only logged.
        this.listener = new GenericObjectListener();

        this.firstField = new JTextField("");
        this.secondField = new JTextField("");

        this.typeCombo = new ComboStringListWrapper(SourceSelectionPanel.labels[15]);
        this.targetCombo = new ComboStringListWrapper(SourceSelectionPanel.labels[8]);

        this.actionButton = new JButton(SourceSelectionPanel.labels[11]);

        try {
            AppContext shared = AppContext.getInstance();
            this.parameters = params;

            this.enableCheckBox = new JCheckBox(SourceSelectionPanel.labels[9]);
            // The checkbox is added directly to the panel, outside the grid.
            addComponent(this.enableCheckBox, 0);

            GridLayoutWidget grid = createGridLayoutWidget(featureId, 0);

            int lineIndex = 0;

            // lineIndex numbers the grid rows 0 to 4 in this order; the button row gets a
            // one-space label in the first column.
            grid.addSimple(lineIndex++, new JLabel(SourceSelectionPanel.labels[0]), this.typeCombo);
            grid.addSimple(lineIndex++, new JLabel(SourceSelectionPanel.labels[12]), this.targetCombo);
            grid.addSimple(lineIndex++, new JLabel(SourceSelectionPanel.labels[16]), this.firstField);
            grid.addSimple(lineIndex++, new JLabel(SourceSelectionPanel.labels[3]), this.secondField);
            grid.addSimple(lineIndex++, new JLabel(" "), this.actionButton);

            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

            this.typeCombo.listener().addListener(this);
            this.targetCombo.listener().addListener(this);

            this.firstField.addActionListener(this);
            this.secondField.addActionListener(this);
            this.enableCheckBox.addActionListener(this);

            // The type choices are fixed at three entries; the third selects columns from the
            // trace table instead of names from the registry.
            ArrayList<String> typeList = new ArrayList<String>();
            typeList.add(SourceSelectionPanel.labels[2]);
            typeList.add(SourceSelectionPanel.labels[15]);
            typeList.add(SourceSelectionPanel.labels[6]);
            this.typeCombo.setStringArray(typeList);

            // The fallback passed here is the same label as the first type choice.
            String typeSelection = this.parameters.string_get(SourceSelectionPanel.labels[13], SourceSelectionPanel.labels[2]);
            // The actual selection is read back below instead of the stored string, so the target
            // list follows whatever the combo settled on.
            this.typeCombo.setPreferredSelected(typeSelection);

            typeSelection = this.typeCombo.getSelectedString();

            ArrayList<String> targetList;
            // A case-insensitive match on the third type label chooses trace table columns; any
            // other type asks the registry for names of that type.
            if (typeSelection.equalsIgnoreCase(SourceSelectionPanel.labels[6])) {
                targetList = shared.globals().traceTable().columns();
                if (RuntimeFlags.flag) {
                    targetList = shared.registry().namesFor(typeSelection);
                }
            } else {
                targetList = shared.registry().namesFor(typeSelection);
            }

            this.targetCombo.setStringArray(targetList);

            // typeSelection is reused here to hold the stored target name.
            typeSelection = this.parameters.string_get(SourceSelectionPanel.labels[1], SourceSelectionPanel.labels[7]);
            this.targetCombo.setPreferredSelected(typeSelection);

            this.firstField.setText(this.parameters.string_get(SourceSelectionPanel.labels[10], ""));
            // Both fields load as strings, but saveParameters writes them back as doubles.
            this.secondField.setText(this.parameters.string_get(SourceSelectionPanel.labels[5], SourceSelectionPanel.labels[14]));
            this.enableCheckBox.setSelected(this.parameters.bool_get(SourceSelectionPanel.labels[4], false));
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Sets the checkbox and stores its state at once, without broadcasting.
     */
    public void setChecked(boolean active) {
        try {
            this.enableCheckBox.setSelected(active);
            this.parameters.bool_put(SourceSelectionPanel.labels[4], this.enableCheckBox.isSelected());
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Writes every control to the tree under the same keys the constructor reads, so a later panel
     * built on this tree restores them; field text is stored as a double via
     * Tools_Widget.extractDouble.
     */
    public void saveParameters() {
        try {
            this.parameters.string_put(SourceSelectionPanel.labels[13], this.typeCombo.getSelectedString());
            this.parameters.string_put(SourceSelectionPanel.labels[1], this.targetCombo.getSelectedString());
            this.parameters.double_put(SourceSelectionPanel.labels[10], Tools_Widget.extractDouble(this.firstField, 0.0, -1.0E20, 1.0E20));
            this.parameters.double_put(SourceSelectionPanel.labels[5], Tools_Widget.extractDouble(this.secondField, 0.0, -1.0E20, 1.0E20));
            this.parameters.bool_put(SourceSelectionPanel.labels[4], this.enableCheckBox.isSelected());
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * The save comes before the broadcast, so subscribers reading the tree see the new values; the
     * panel itself is passed as the source.
     */
    protected void saveAndBroadcast() {
        try {
            saveParameters();
            this.listener.broadcast(this, null);
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Fires for Enter in either text field and for checkbox clicks; each of them saves and
     * broadcasts.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            saveAndBroadcast();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Called by either combo. A type change rebuilds the target list before saving, so the stored
     * target comes from the new list; a target change only saves and broadcasts.
     */
    public void handleGenericObjectListener(Object source, Object arg) {
        boolean skipBuildList = RuntimeFlags.flag;
        try {
            AppContext shared = AppContext.getInstance();
            // When RuntimeFlags.flag is set on entry, combo events are ignored entirely, with no
            // save and no broadcast.
            if (skipBuildList) {
                return;
            }
            if (source == this.typeCombo) {
                ArrayList<String> targetList;
                String typeSelection = this.typeCombo.getSelectedString();

                if (typeSelection.equalsIgnoreCase(SourceSelectionPanel.labels[6])) {
                    targetList = shared.globals().traceTable().columns();
                    if (skipBuildList) {
                        targetList = shared.registry().namesFor(typeSelection);
                    }
                } else {
                    targetList = shared.registry().namesFor(typeSelection);
                }

                this.targetCombo.setStringArray(targetList);
            }

            saveAndBroadcast();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Table of 17 strings used as control labels and parameter keys, read only by index.
     */
    private static final String[] labels;

    // Decodes the XOR-masked label table.
    static {
        String[] raw = new String[17];
        int index = 0;
        String payload = "";
        int stage = -1;

        // Each pass masks the current payload, stores it at index and advances; stage -1 fills
        // slot 0 and stage k fills slot k+1, so stage 15 fills slot 16, publishes the table and
        // leaves the loop.
        while (true) {
            String current = payload;

            char[] buffer = current.toCharArray();
            int limit = buffer.length;
            char[] tmp = buffer;

            for (int i = 0; limit > i; ++i) {
                char next = tmp[i];
                int key;
                // The key cycles through five values by character position.
                switch (i % 5) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 41;
                        break;
                }
                tmp[i] = (char) (next ^ key);
            }

            String label = new String(tmp).intern();

            switch (stage) {
                case 0:
                    raw[index] = label;
                    index = 2;
                    payload = "";
                    stage = 1;
                    continue;
                case 1:
                    raw[index] = label;
                    index = 3;
                    payload = "";
                    stage = 2;
                    continue;
                case 2:
                    raw[index] = label;
                    index = 4;
                    payload = "";
                    stage = 3;
                    continue;
                case 3:
                    raw[index] = label;
                    index = 5;
                    payload = "";
                    stage = 4;
                    continue;
                case 4:
                    raw[index] = label;
                    index = 6;
                    payload = "";
                    stage = 5;
                    continue;
                case 5:
                    raw[index] = label;
                    index = 7;
                    payload = "";
                    stage = 6;
                    continue;
                case 6:
                    raw[index] = label;
                    index = 8;
                    payload = "";
                    stage = 7;
                    continue;
                case 7:
                    raw[index] = label;
                    index = 9;
                    payload = "";
                    stage = 8;
                    continue;
                case 8:
                    raw[index] = label;
                    index = 10;
                    payload = "";
                    stage = 9;
                    continue;
                case 9:
                    raw[index] = label;
                    index = 11;
                    payload = "";
                    stage = 10;
                    continue;
                case 10:
                    raw[index] = label;
                    index = 12;
                    payload = "";
                    stage = 11;
                    continue;
                case 11:
                    raw[index] = label;
                    index = 13;
                    payload = "";
                    stage = 12;
                    continue;
                case 12:
                    raw[index] = label;
                    index = 14;
                    payload = "";
                    stage = 13;
                    continue;
                case 13:
                    raw[index] = label;
                    index = 15;
                    payload = "";
                    stage = 14;
                    continue;
                case 14:
                    raw[index] = label;
                    index = 16;
                    payload = "";
                    stage = 15;
                    continue;
                case 15:
                    raw[index] = label;
                    // labels is assigned only here, once all 17 slots are filled.
                    labels = raw;
                    break;
                default:
                    raw[index] = label;
                    index = 1;
                    payload = "";
                    stage = 0;
                    continue;
            }
            break;
        }
    }
}
