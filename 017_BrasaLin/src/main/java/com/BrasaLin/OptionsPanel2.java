/*
 * Vertical panel of three check boxes whose enabled state follows whether the current project in
 * AppContext is editable, with callers reading each box's selection through its own accessor. The
 * static initializer fills the label table when the class is initialized, before any instance
 * exists, so the instance field initializers can index it. The constructor adds the boxes and
 * calls updateEnabledState once. Nothing here listens for changes in editability or in
 * OptionFlags.mode, so callers must call updateEnabledState again when either changes. Exceptions
 * during construction and updates go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class OptionsPanel2 extends LinearLayoutWidget {
    protected JLabel titleLabel = new JLabel(labels[0]);
    protected JCheckBox firstCheckBox = new JCheckBox(labels[1]);
    protected JCheckBox secondCheckBox = new JCheckBox(labels[4]);
    protected JCheckBox thirdCheckBox = new JCheckBox(labels[3]);
    /**
     * Seven texts, indexes 0 to 6, all used: 0 is the label's initial text, 1, 4 and 3 belong to
     * the first, second and third boxes, 2 goes to the superclass constructor, and 5 and 6 are the
     * label texts for non-editable and editable.
     */
    private static final String[] labels;

    static {
        // The stored texts are XOR-masked with a repeating five-value key
        final String[] masked = { "", "", "", "", "", "", "" };
        labels = new String[masked.length];
        // Each character is XORed with the key slot for position % 5, so position 7 uses slot 2
        // (mask 36). Interning lets equal texts share one instance.
        for (int index = 0; index < masked.length; index++) {
            final char[] chars = masked[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                final int mask;
                switch (position % 5) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            labels[index] = new String(chars).intern();
        }
    }

    public OptionsPanel2() {
        super(Direction.Vertical, 0, labels[2]);
        try {
            this.addComponent(this.firstCheckBox, 0);
            this.addComponent(this.secondCheckBox, 0);
            this.addComponent(this.thirdCheckBox, 0);
            // Sets the starting enabled states from the current project; without this call every
            // box keeps Swing's default of enabled.
            this.updateEnabledState();
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public boolean isFirstSelected() {
        return this.firstCheckBox.isSelected();
    }

    public boolean isThirdSelected() {
        return this.thirdCheckBox.isSelected();
    }

    public boolean isSecondSelected() {
        return this.secondCheckBox.isSelected();
    }

    public void updateEnabledState() {
        // Read once, before the try, so every test in this call sees the same flag value.
        final int flowState = OptionFlags.mode;
        try {
            // If this lookup throws, no setEnabled call has run yet, so all three boxes keep their
            // previous state and the exception goes to ExceptionMonitor.
            final boolean editable = AppContext.getInstance().getProject().isEditable();
            this.firstCheckBox.setEnabled(editable);
            this.secondCheckBox.setEnabled(editable);
            // A set flag leaves the third box untouched and shows the non-editable text
            if (flowState != 0) {
                this.titleLabel.setText(labels[5]);
                return;
            }
            // Only reached when the flag is zero. The third box then tracks editability like the
            // other two, and the label shows text 6 when the project is editable and text 5 when
            // it is not.
            this.thirdCheckBox.setEnabled(editable);
            if (editable) {
                this.titleLabel.setText(labels[6]);
            }
            else {
                this.titleLabel.setText(labels[5]);
            }
        }
        catch (final Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
