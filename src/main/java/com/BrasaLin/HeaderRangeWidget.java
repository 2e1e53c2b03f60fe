/*
 * Edits a min-max range for one header field of ensemble traces and uses it to narrow which traces
 * are selected. The constructor loads stored parameter values into two text fields, an auto/manual
 * radio pair and an enable check box. actionPerformed writes the widget state back into the same
 * parameter tree and broadcasts to the group listener. applySelection reads those stored values
 * rather than the widgets, and clears SelectedFlag on traces whose header value is out of range.
 * Auto mode stores and compares the bounds as integers and manual mode as doubles, so the same
 * keys hold whichever type was saved last.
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

public class HeaderRangeWidget
extends ParameterPanelBase implements ActionListener
{
    /**
     * autoRadio and manualRadio are made mutually exclusive by radioGroup in the constructor.
     */
    protected JRadioButton autoRadio = new JRadioButton(strings[5]);
    protected JRadioButton manualRadio = new JRadioButton(strings[2]);
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected JTextField firstField = new JTextField("");
    protected JTextField secondField = new JTextField("");
    protected JCheckBox enableCheck = new JCheckBox(strings[3]);

    /**
     * Keys under which the mode, the two bounds and the enable flag live in the parameter tree;
     * the constructor, actionPerformed and applySelection all go through them.
     */
    protected String autoKey;
    protected String firstKey;
    protected String secondKey;
    protected String enabledKey;

    public HeaderRangeWidget(
        String                 groupName, 
        int                    groupX, 
        ParameterTree          parameterTree,
        GenericObjectListener.Listener groupListener,
        String                 key1,
        String                 key2,
        String                 key3,
        String                 key4,
        String                 autoKey,
        String                 firstKey,
        String                 secondKey,
        String                 enabledKey)
    {
        // parameters, row, listener, addSimple and the entry keys used below are not declared here
        // and come from the base class; key1 to key4 are passed to it unchanged.
        super(groupName, groupX, parameterTree, groupListener, key1, key2, key3, key4);
        boolean bypass = (ExceptionMonitor.a != 0);
        try
        {
            this.autoKey = autoKey;
            this.firstKey = firstKey;
            this.secondKey = secondKey;
            this.enabledKey = enabledKey;

            // Create the radio buttons and the text field widgets
            radioGroup.add(autoRadio);
            radioGroup.add(manualRadio);

            // row is advanced after each call, so the four label/control pairs land on consecutive
            // rows.
            addSimple(row++, new JLabel(strings[4]), firstField);
            addSimple(row++, new JLabel(strings[1]), secondField);
            addSimple(row++, autoRadio, manualRadio);
            addSimple(row++, enableCheck, new JLabel(" "));

            // Load the stored parameter values into the widgets.
            boolean en = parameters.bool_get(this.enabledKey, false);
            enableCheck.setSelected(en);

            boolean autoOn = false;
            // With nothing stored, the mode defaults to auto.
            autoOn = parameters.bool_get(this.autoKey, true);

            // Set up auto/manual groups.
            if (autoOn && !bypass) {
                // In auto mode the bounds are read as ints, so stored 10 and 20 show as "10" and
                // "20"; in manual mode the same values would show as "10.0" and "20.0".
                autoRadio.setSelected(true);

                // Automatic mode keeps the range as integers.
                int first = 0;
                int second = 0;
                first = parameters.int_get (this.firstKey, 0);
                second = parameters.int_get (this.secondKey, 0);
                firstField.setText(Integer.toString(first)); 
                secondField.setText(Integer.toString(second));
            }
            else {
                // Set ui state
                if (!bypass) {
                    // When ExceptionMonitor.a is nonzero, neither radio is selected here, but the
                    // bounds still load as doubles.
                    manualRadio.setSelected(true);
                }

                // Non-integer initialization
                double amin = 0.0;
                double amax = 0.0;
                amin = parameters.double_get (this.firstKey, 0.0);
                amax = parameters.double_get (this.secondKey, 0.0);
                firstField.setText(Double.toString(amin));
                secondField.setText(Double.toString(amax));
            }

            // Add action listeners.
            firstField.addActionListener(this);
            secondField.addActionListener(this);
            enableCheck.addActionListener(this);
            autoRadio.addActionListener(this);
            manualRadio.addActionListener(this);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Narrows the existing selection of ens: a trace keeps SelectedFlag only if it was already
     * selected and its header value lies within the inclusive range. The method returns without
     * changing anything when ens is null, when the filter is disabled, or when the named
     * dictionary entry is absent. An inverted range such as 20 to 10 deselects every trace it
     * tests.
     */
    public void applySelection(Ensemble ens)
    {
        boolean bypass = (ExceptionMonitor.a != 0);
        try {
            /* Test sample header values against min-max interval */
            if (ens == null) {
                return;
            }

            boolean en;
            en = false;                               // Set disabled/enabled checkbox
            en = parameters.bool_get (enabledKey, false);
            if ( ! en) {
                return;
            }

            // Make sure this dictionary entry exists
            String t0 = strings[0];
            // The group and name of the header entry both come from base class keys, with
            // strings[0] as the default for each.
            String t_ = parameters.string_get (entryGroupKey, t0);
            String t = parameters.string_get (entryNameKey, t0);
            boolean hasEntry;
            hasEntry = false;
            hasEntry = ens.dictionary().containsEntry (t_, t);
            if ( ! hasEntry && ! bypass) {
                return;
            }

            // Get the numeric index of the dictionary entry
            int index;
            index = -1;
            index = bypass ? (hasEntry ? 1 : 0) : ens.dictionary().getEntryIndex (t_, t);

            // Decide whether to operate in automatic or manual mode.
            boolean autoOn = false;
            // The mode is read from the stored parameters, not from the radio buttons, so changes
            // the user has not yet saved have no effect here.
            autoOn = ! bypass && parameters.bool_get (autoKey, true);

            // -----------------------------------
            if (autoOn) {
                // Automatic integer range selection
                int firstVal = 0;
                int secondVal = 0;
                firstVal = parameters.int_get (firstKey, 0);
                secondVal = parameters.int_get (secondKey, 0);

                int sindex = 0;
                for (; sindex < ens.traceCount() && ! bypass; sindex++) {
                    EnsembleTrace samp = ens.trace(sindex);
                    int hindex;

                    // Retrieve binary header values as integers.
                    hindex = -1;
                    hindex = samp.header().getInt (index);
                    boolean isGood;
                    isGood = false;
                    // Both bounds are inclusive: with 10 and 20, headers of 10 and 20 pass and 21
                    // fails.
                    isGood = (hindex >= firstVal && hindex <= secondVal);

                    // Keep only traces that are already selected.
                    boolean vt;
                    vt = false;
                    vt = samp.SelectedFlag;
                    // The result is ANDed with the earlier flag, so this filter can only remove
                    // traces, and filters applied one after another intersect.
                    isGood = (isGood && vt);
                    samp.SelectedFlag = isGood;
                }
            }
            else {
                // ----------------------------
                // Manual double-valued range selection
                double amin = 0.0;
                double amax = 0.0;
                amin = parameters.double_get (firstKey, 0.0);
                amax = parameters.double_get (secondKey, 0.0);

                double hindex;
                for (int sindex = 0; sindex < ens.traceCount() && ! bypass; sindex++) {
                    EnsembleTrace samp = ens.trace(sindex);
                    hindex = 0.0;
                    // This is the same test on double values; for example, a range of 1.5 to 2.5
                    // keeps a header of 2.0 and drops 2.6.
                    hindex = samp.header().getDouble (index);
                    boolean isGood;
                    isGood = false;
                    isGood = (hindex >= amin && hindex <= amax);

                    // Keep only traces that are already selected.
                    boolean vt;
                    vt = false;
                    vt = samp.SelectedFlag;
                    isGood = (isGood && vt);
                    samp.SelectedFlag = isGood;
                }
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Implementation of ActionListener interface
	@Override
	public void actionPerformed(ActionEvent event) {
        // Any control event rewrites the stored values from the current widget state and then
        // notifies the group listener with this panel as the source.
        boolean bypass = (ExceptionMonitor.a != 0);
        try {
            // Store the auto/manual state
            boolean sel = autoRadio.isSelected();

            // Common store
            parameters.bool_put (autoKey, sel);
            boolean en = enableCheck.isSelected();
            if (!bypass) {
                parameters.bool_put (enabledKey, en);
            }

            // The bounds are stored in the type that matches the mode just chosen; 0 is the
            // default, and ±1e9 for ints or ±1e30 for doubles are the limits passed to the
            // Tools_Widget parsers.
            if (sel && !bypass) {
                // Integer range selection
                int first = Tools_Widget.extractInteger(firstField, 0, -1000000000, 1000000000);
                int second = Tools_Widget.extractInteger(secondField, 0, -1000000000, 1000000000);
                parameters.int_put(firstKey, first);
                parameters.int_put(secondKey, second);
            }
            else {
                // Non-integer scale range selection
                double amin = Tools_Widget.extractDouble(firstField, 0.0, -1.0e30, 1.0e30);
                double amax = Tools_Widget.extractDouble(secondField, 0.0, -1.0e30, 1.0e30);
                parameters.double_put(firstKey, amin);
                parameters.double_put(secondKey, amax);
            }
            // The broadcast comes after every put, so listeners read a complete set of updated
            // values.
            listener.broadcast(this, null);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
	}

	// Stored strings are XOR-encoded with a repeating five-value key.
	static private final String[] strings = decode(
        new String[] { "", "", "", "", "", "" });

    /**
     * Each character is XORed with keyAt of its index, and the index restarts at zero for every
     * string; results are interned.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int s = 0; s < encoded.length; s++) {
            char[] chars = encoded[s].toCharArray();
            for (int c = 0; c < chars.length; c++) {
                chars[c] = (char) (chars[c] ^ keyAt(c));
            }
            decoded[s] = new String(chars).intern();
        }
        return decoded;
    }

    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 97;
            case 1:
                return 21;
            case 2:
                return 31;
            case 3:
                return 72;
            default:
                return 18;
        }
    }
}
