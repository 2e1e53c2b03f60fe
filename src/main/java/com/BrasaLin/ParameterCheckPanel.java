/*
 * Edits a numeric range filter on one trace header entry and applies that filter to an ensemble.
 * The constructor lays out min and max fields, two radio buttons that choose integer or
 * floating-point mode, and an on/off check box, and fills them from the shared ParameterTree.
 * Every user action writes the whole panel state back to the tree under the four keys given and
 * then notifies the listener. applySelection reads only the tree and never the widgets, so it uses
 * the values as of the last action. The header entry is named by entryGroupKey and entryNameKey,
 * which this class inherits.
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

public class ParameterCheckPanel extends ParameterPanelBase implements ActionListener
{
    protected JRadioButton firstRadio;
    protected JRadioButton secondRadio;
    protected ButtonGroup radioGroup;
    protected JTextField minField;
    protected JTextField maxField;
    protected JCheckBox flagBox;
    protected String enabledKey;
    protected String minKey;
    protected String maxKey;
    protected String selectedKey;
    /**
     * Filled once by the static block. Index 0 is the default header group and name, and the other
     * entries serve as widget labels.
     */
    private static final String[] strings;
    
    // Decodes the labels and the default header key.
    static {
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        // Each character is XORed with one of five masks chosen by its position modulo 5, so the
        // mask cycle restarts every fifth character. intern() lets equal results share one
        // instance.
        for (int n = 0; n < encoded.length; ++n) {
            final char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; ++k) {
                final int mask;
                switch (k % 5) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
    
    public ParameterCheckPanel(final String s, final int n, final ParameterTree parameterTree, final GenericObjectListener.Listener listener, final String s2, final String s3, final String s4, final String s5, final String enabledKey, final String minKey, final String maxKey, final String selectedKey) {
        super(s, n, parameterTree, listener, s2, s3, s4, s5);
        // The widgets are built before the try block, so they exist even if reading the tree below
        // throws.
        this.firstRadio = new JRadioButton(ParameterCheckPanel.strings[1]);
        this.secondRadio = new JRadioButton(ParameterCheckPanel.strings[2]);
        this.radioGroup = new ButtonGroup();
        this.minField = new JTextField("");
        this.maxField = new JTextField("");
        this.flagBox = new JCheckBox(ParameterCheckPanel.strings[5]);
        try {
            this.enabledKey = enabledKey;
            this.minKey = minKey;
            this.maxKey = maxKey;
            this.selectedKey = selectedKey;
            this.radioGroup.add(this.firstRadio);
            this.radioGroup.add(this.secondRadio);
            // row advances once per call, which gives four consecutive grid rows: min, max, the
            // mode radios, and then the check box with a blank label as filler.
            this.addSimple(this.row++, new JLabel(ParameterCheckPanel.strings[3]), this.minField);
            this.addSimple(this.row++, new JLabel(ParameterCheckPanel.strings[4]), this.maxField);
            this.addSimple(this.row++, this.firstRadio, this.secondRadio);
            this.addSimple(this.row++, this.flagBox, new JLabel(" "));
            this.flagBox.setSelected(this.parameters.bool_get(this.selectedKey, false));
            // When enabledKey is true, or absent, the panel is in integer mode: firstRadio is
            // chosen and the bounds are shown as ints, e.g. "10". When it is false, secondRadio is
            // chosen and the bounds are shown as doubles, e.g. "10.0".
            if (this.parameters.bool_get(this.enabledKey, true)) {
                this.firstRadio.setSelected(true);
                final int min = this.parameters.int_get(this.minKey, 0);
                final int max = this.parameters.int_get(this.maxKey, 0);
                this.minField.setText(Integer.toString(min));
                this.maxField.setText(Integer.toString(max));
            }
            else {
                this.secondRadio.setSelected(true);
                final double min = this.parameters.double_get(this.minKey, 0.0);
                final double max = this.parameters.double_get(this.maxKey, 0.0);
                this.minField.setText(Double.toString(min));
                this.maxField.setText(Double.toString(max));
            }
            // One handler serves all five widgets, so whichever widget fires, the full state is
            // stored, not just that widget's own value.
            this.minField.addActionListener(this);
            this.maxField.addActionListener(this);
            this.flagBox.addActionListener(this);
            this.firstRadio.addActionListener(this);
            this.secondRadio.addActionListener(this);
        }
        catch (final Exception ex2) {
            ExceptionMonitor.add(ex2);
        }
    }
    
    // Keeps a trace selected only while its header value lies within [min, max].
    public void applySelection(final Ensemble ensemble) {
        try {
            // Nothing changes when there is no ensemble, when the check box setting is off (the
            // default is false), or when the dictionary lacks the configured header entry.
            if (ensemble == null) {
                return;
            }
            if (!this.parameters.bool_get(this.selectedKey, false)) {
                return;
            }
            final String headerGroup = this.parameters.string_get(this.entryGroupKey, ParameterCheckPanel.strings[0]);
            final String headerName = this.parameters.string_get(this.entryNameKey, ParameterCheckPanel.strings[0]);
            if (!ensemble.dictionary().containsEntry(headerGroup, headerName)) {
                return;
            }
            // The index is resolved once and reused for every trace, because all traces are read
            // through the same entry index.
            final int entryIndex = ensemble.dictionary().getEntryIndex(headerGroup, headerName);
            if (this.parameters.bool_get(this.enabledKey, true)) {
                final int min = this.parameters.int_get(this.minKey, 0);
                final int max = this.parameters.int_get(this.maxKey, 0);
                for (int j = 0; j < ensemble.traceCount(); ++j) {
                    final EnsembleTrace trace = ensemble.trace(j);
                    final int value = trace.header().getInt(entryIndex);
                    // The bounds are inclusive and the test can only narrow the selection. With
                    // min 10 and max 20, traces at 10, 15 and 20 stay selected and traces at 5 and
                    // 21 are dropped. A trace that is already deselected is never reselected, and
                    // a min above max deselects every trace.
                    final boolean b = value >= min && value <= max;
                    trace.SelectedFlag = trace.SelectedFlag && b;
                }
                return;
            }
            // Floating-point mode runs the same inclusive test on getDouble values. For example, a
            // range of 0.5 to 1.5 keeps 1.0 and drops 1.6.
            final double min = this.parameters.double_get(this.minKey, 0.0);
            final double max = this.parameters.double_get(this.maxKey, 0.0);
            for (int k = 0; k < ensemble.traceCount(); ++k) {
                final EnsembleTrace trace2 = ensemble.trace(k);
                final double value = trace2.header().getDouble(entryIndex);
                final boolean b2 = value >= min && value <= max;
                trace2.SelectedFlag = trace2.SelectedFlag && b2;
            }
        }
        catch (final Exception ex2) {
            ExceptionMonitor.add(ex2);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            // The firstRadio state is stored as the mode flag, so switching radios at once changes
            // how the bounds are parsed and saved.
            final boolean selected = this.firstRadio.isSelected();
            this.parameters.bool_put(this.enabledKey, selected);
            this.parameters.bool_put(this.selectedKey, this.flagBox.isSelected());
            if (selected) {
                // Each field is parsed through Tools_Widget, passing 0 and the range
                // -1,000,000,000 to 1,000,000,000. The double branch passes 0.0 and ±1.0E30
                // instead.
                final int extractInteger = Tools_Widget.extractInteger(this.minField, 0, -1000000000, 1000000000);
                final int extractInteger2 = Tools_Widget.extractInteger(this.maxField, 0, -1000000000, 1000000000);
                this.parameters.int_put(this.minKey, extractInteger);
                this.parameters.int_put(this.maxKey, extractInteger2);
            }
            else {
                final double extractDouble = Tools_Widget.extractDouble(this.minField, 0.0, -1.0E30, 1.0E30);
                final double extractDouble2 = Tools_Widget.extractDouble(this.maxField, 0.0, -1.0E30, 1.0E30);
                this.parameters.double_put(this.minKey, extractDouble);
                this.parameters.double_put(this.maxKey, extractDouble2);
            }
            // The listener hears of the change only after every key is written, so whatever it
            // reads from the tree is complete.
            this.listener.broadcast(this, null);
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
