/*
 * Builds a parameter panel that filters ensemble traces by one header value lying between a
 * minimum and a maximum. The constructor lays out the min and max fields, two mode radio buttons
 * and a checkbox, and fills them from the shared ParameterTree. Each widget edit goes through
 * actionPerformed, which writes all values back to the tree and notifies the listener.
 * applySelection later reads the stored values, not the widgets, and can only clear the selection
 * flags of traces.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TraceThresholdPanel extends ParameterPanelBase
        implements ActionListener {
    /**
     * enabledKey stores which radio button is chosen (true for the first), selectedKey stores the
     * checkbox, and minKey and maxKey store the bounds.
     */
    public TraceThresholdPanel(String panelName, int sortOrder, ParameterTree tree,
            GenericObjectListener.Listener listener, String firstKey, String secondKey,
            String thirdKey, String fourthKey,
            String enabledKey, String minKey, String maxKey, String selectedKey) {
        super(panelName, sortOrder, tree, listener, firstKey, secondKey, thirdKey, fourthKey);
        boolean debug = DebugFlags3.debugMode;


        try {
            this.enabledKey = enabledKey;
            this.minKey = minKey;
            this.maxKey = maxKey;
            this.selectedKey = selectedKey;

            // Grouping the two options makes selecting one deselect the other.
            optionGroup.add(firstOption);
            optionGroup.add(secondOption);

            // Each addSimple call takes the current row and then advances it, so rows follow call
            // order.
            addSimple(row++, new JLabel(stringTable[4]), minField);
            addSimple(row++, new JLabel(stringTable[1]), maxField);

            addSimple(row++, firstOption, secondOption);

            addSimple(row++, enabledBox, new JLabel(" "));

            boolean isSelected = parameters.bool_get(selectedKey, false);
            enabledBox.setSelected(isSelected);

            boolean isInteger = parameters.bool_get(enabledKey, true);
            if (!debug && isInteger) {
                firstOption.setSelected(true);

                // The bounds are read as ints and shown as plain decimal text, so a stored 5 shows
                // as 5.
                int minVal = parameters.int_get(minKey, 0);
                int maxVal = parameters.int_get(maxKey, 0);

                minField.setText(Integer.toString(minVal));
                maxField.setText(Integer.toString(maxVal));
            } else {
                if (!debug) {
                    secondOption.setSelected(true);
                }

                // Double.toString puts a trailing .0 on whole values, so a stored 5 shows as 5.0.
                double minVal = parameters.double_get(minKey, 0);
                double maxVal = parameters.double_get(maxKey, 0);

                minField.setText(Double.toString(minVal));
                maxField.setText(Double.toString(maxVal));
            }

            // Listeners are attached only after the fields are filled, so loading values does not
            // write back to the tree.
            minField.addActionListener(this);
            maxField.addActionListener(this);
            enabledBox.addActionListener(this);
            firstOption.addActionListener(this);
            secondOption.addActionListener(this);

        } catch (Exception ex) {

            // Failures are reported, not rethrown, so a partly built panel can still be returned.
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Any of the five widgets triggers this, and every value is saved each time, not only the one
     * that changed.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        boolean debug = DebugFlags3.debugMode;


        try {


            boolean isIntegerMode = firstOption.isSelected();
            parameters.bool_put(enabledKey, isIntegerMode);

            boolean isEnabled = enabledBox.isSelected();
            if (!debug) {
                parameters.bool_put(selectedKey, isEnabled);
            }

            if (!debug && isIntegerMode) {
                // The integer bounds are parsed with 0 and the limits -1000000000 and 1000000000
                // passed in; the else branch passes -1E+30 and 1E+30.
                int minVal = Tools_Widget.extractInteger(minField, 0, -1000000000,
                        1000000000);
                int maxVal = Tools_Widget.extractInteger(maxField, 0, -1000000000,
                        1000000000);

                parameters.int_put(minKey, minVal);
                parameters.int_put(maxKey, maxVal);
            } else {
                double minVal = Tools_Widget.extractDouble(minField, 0, -1E+30,
                        1E+30);
                double maxVal = Tools_Widget.extractDouble(maxField, 0, -1E+30,
                        1E+30);

                parameters.double_put(minKey, minVal);
                parameters.double_put(maxKey, maxVal);
            }

            // Listeners are notified with a null payload and must read the new values from the
            // tree.
            listener.broadcast(this, null);

        } catch (Exception ex) {

            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Narrows an existing selection: traces already deselected stay deselected.
     */
    public void applySelection(Ensemble ens) {
        boolean debug = DebugFlags3.debugMode;


        try {
            if (ens == null) {
                return;
            }
            // With the checkbox off, no trace is touched.
            if (!parameters.bool_get(selectedKey, false)) {
                return;
            }




            // The header entry is named by group and entry keys held on the base panel; both fall
            // back to the same table string.
            String group = parameters.string_get(entryGroupKey, stringTable[0]);
            String entry = parameters.string_get(entryNameKey, stringTable[0]);

            boolean hasEntry = ens.dictionary().containsEntry(group, entry);
            int key;
            if (debug) {
                key = hasEntry ? 1 : 0;
            } else {
                // If the dictionary lacks the entry, the selection is left unchanged rather than
                // failing.
                if (!hasEntry) {
                    return;
                }
                key = ens.dictionary().getEntryIndex(group, entry);
            }

            if (!debug && parameters.bool_get(enabledKey, true)) {
                int min = parameters.int_get(minKey, 0);
                int max = parameters.int_get(maxKey, 0);

                for (int i = 0; i < ens.traceCount(); ++i) {
                    EnsembleTrace trc = ens.trace(i);
                    int value = trc.header().getInt(key);

                    // Both bounds are inclusive: with min 10 and max 20, a value of 20 stays
                    // selected and 21 is cleared. If min exceeds max, every trace is cleared.
                    boolean within = value >= min && value <= max;

                    // ANDing means this can only clear SelectedFlag, never set it.
                    trc.SelectedFlag = trc.SelectedFlag && within;
                }
            } else {
                // Both bounds default to 0, so with nothing stored only traces whose value is
                // exactly 0 survive.
                double min = parameters.double_get(debug ? enabledKey : minKey, 0);
                double max = parameters.double_get(maxKey, 0);

                for (int i = 0; i < ens.traceCount(); ++i) {
                    EnsembleTrace trc = ens.trace(i);
                    double value = trc.header().getDouble(key);
                    if (debug) {
                        return;
                    }

                    boolean within = value >= min && value <= max;

                    trc.SelectedFlag = trc.SelectedFlag && within;
                }
            }

        } catch (Exception ex) {

            ExceptionMonitor.add(ex);
        }
    }


    /**
     * The first option's label comes from slot 3 and the second's from slot 2; the fields are
     * built from the static table, which is ready before any instance exists.
     */
    protected JRadioButton

    firstOption = new JRadioButton(stringTable[3]), secondOption = new JRadioButton(
            stringTable[2]);

    protected ButtonGroup optionGroup = new ButtonGroup();

    protected JTextField

    minField = new JTextField(""), maxField = new JTextField("");
    protected JCheckBox enabledBox = new JCheckBox(stringTable[5]);

    /**
     * Parameter names supplied by the caller, so several panels can share one tree under different
     * keys.
     */
    protected String

    enabledKey, minKey, maxKey, selectedKey;


    private static final String[] stringTable;

    static {
        // Each pass XORs every character with a mask picked by position modulo 5, interns the text
        // and stores it at index; step runs from -1 up to 4, filling slots 0 to 5 in order, and
        // the table is published after the last one.
        int index = 0, step = -1;
        String encoded = "";
        String[] table = new String[6];
        for (;;) {
            char[] chars = encoded.toCharArray();
            for (int pos = 0, count = (chars).length; pos < count; ++pos) {
                int mask;
                switch (pos % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 113;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            String decoded = new String(chars).intern();
            switch (step) {
            default:
                table[index] = decoded;

                index = 1;
                encoded = "";

                step = 0;
                continue;
            case 0:
                table[index] = decoded;

                index = 2;
                encoded = "";

                step = 1;
                continue;
            case 1:
                table[index] = decoded;

                index = 3;
                encoded = "";

                step = 2;
                continue;
            case 2:
                table[index] = decoded;

                index = 4;
                encoded = "";

                step = 3;
                continue;
            case 3:
                table[index] = decoded;

                index = 5;
                encoded = "";

                step = 4;
                continue;
            case 4:
                table[index] = decoded;

                stringTable = table;

                break;
            }
            break;
        }
    }
}
