/*
 * Shows three check boxes stacked in a vertical layout panel and lets callers read each box's
 * selection state. A status label's text and the boxes' enabled state follow whether the current
 * project session settings report seismic data. The constructor adds the boxes and then calls
 * updateCheckStates once, and callers can call it again when the session changes. Label and box
 * texts come from a static string table that is decoded when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class CheckOptionsWidget extends LinearLayoutWidget
{
    /**
     * The static strings table is filled at class load, before any instance field initializer
     * runs, so indexing it here is valid even though its declaration appears further down.
     */
    protected JLabel statusLabel = new JLabel(strings[5]);
    protected JCheckBox checkA = new JCheckBox(strings[2]);
    protected JCheckBox checkB = new JCheckBox(strings[4]);
    protected JCheckBox checkC = new JCheckBox(strings[3]);

    /**
     * Constructor
     */
     public CheckOptionsWidget()
     {
        super(
            LinearLayoutWidget.Direction.Vertical,
            0,
            strings[6]);

        try {
            addComponent(checkA, 0);
            addComponent(checkB, 0);
            addComponent(checkC, 0);
            // Enabled states are synced right after the boxes are added, so the initial state
            // already reflects the session settings.
            updateCheckStates();
        }
        catch (Exception e) {
            // Failures are reported and swallowed, so the widget still constructs with whichever
            // boxes were added before the error.
            ExceptionMonitor.add(e);
        }
    }

    // -----------------------------------------
    /**
     * Returns the selection state of checkC.
     * @return Selected or not.
     */
    public boolean isCheckC() {
        return checkC.isSelected();
    }

    /**
     * Returns the selection state of checkB.
     * @return Selected or not.
     */
    public boolean isCheckB() {
        return checkB.isSelected();
    }

    /**
     * Returns the selection state of checkA.
     * @return Selected or not.
     */
    public boolean isCheckA() {
        return checkA.isSelected();
    }
    // -----------------------------------------

    /**
     * Enables/disables check boxes depending on the application
     * state. Adjusts the label text to communicate
     * enabled/disabled mode.
     */
    public void updateCheckStates()
    {
        // When ExceptionMonitor.a is nonzero, checkC keeps its previous enabled state and the
        // label always gets strings[0].
        boolean bypass = ExceptionMonitor.a != 0;
        boolean avail_all = false;

        try {
            // If this call throws, no box state is changed and the label keeps its old text; the
            // error is only reported.
            avail_all = ProjectSession.instance().settings().hasSeismicData();
            checkA.setEnabled(avail_all);
            checkB.setEnabled(avail_all);
            if (!bypass) {
                checkC.setEnabled(avail_all);
            }

            if (avail_all && !bypass) {
                statusLabel.setText(strings[1]);
            }
            else {
                statusLabel.setText(strings[0]);
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Stored strings are XOR-encoded with a repeating five-value key.
    private static final String[] strings = decode(
        new String[] { "", "", "", "", "", "", "" });

    /**
     * Each character is XORed with keyAt of its index, and the index restarts at zero for every
     * string; results are interned so equal decoded texts share one instance.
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
                return 61;
            case 1:
                return 98;
            case 2:
                return 28;
            case 3:
                return 85;
            default:
                return 27;
        }
    }
}
