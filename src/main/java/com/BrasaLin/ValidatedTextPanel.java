/*
 * Panel that checks a typed name and, when the name is acceptable, writes it into the target
 * LayerModel's layerColumn. validateInput is the core: the constructor, every document edit, a
 * checkbox click, refresh and isRunning all run it. It clears layerColumn, sets it again on
 * success, and uses a colored status label to explain the outcome. The checkbox is shown only when
 * the prefixed name passes CodeValidator, and it must be ticked for such a name to be accepted.
 * start switches the target's filter mode to Normal.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedTextPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Listenable, DocumentListener {
    protected LayerModel validationTarget;
    protected JTextField inputField;
    protected JLabel statusLabel;
    protected JCheckBox optionCheckBox;
    protected Color okColor;

    public ValidatedTextPanel(LayerModel target) {
        super(Direction.Vertical, 3, null);

        // The field created here is replaced by createSubTextField below; only that replacement
        // gets the document listener.
        this.inputField = new JTextField(ValidatedTextPanel.messages[6]);
        this.statusLabel = new JLabel("");
        this.optionCheckBox = new JCheckBox(ValidatedTextPanel.messages[7]);
        // Dark yellow, used for the status of a name accepted with the checkbox ticked.
        this.okColor = new Color(150, 150, 0);

        try {
            this.validationTarget = target;
            this.inputField = createSubTextField(ValidatedTextPanel.messages[8], ValidatedTextPanel.messages[6], null);
            this.inputField.getDocument().addDocumentListener(this);

            addComponent(this.statusLabel, 0);
            addComponent(this.optionCheckBox, 0);

            this.optionCheckBox.setSelected(false);
            this.optionCheckBox.addActionListener(this);

            addStretch(10);
            // Runs once so the status label and layerColumn reflect the initial text before any
            // edit.
            validateInput();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Returns null, so this panel offers no listener for others to subscribe to.
     */
    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public void refresh() {
        try {
            validateInput();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            if (actionEvent.getSource() == this.optionCheckBox) {
                validateInput();
            }
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Reports whether the current input is accepted, with the same side effects as any validation.
     */
    @Override
    public boolean isRunning() {
        return validateInput();
    }

    @Override
    public void start() {
        try {
            this.validationTarget.filterMode = AnisotropyMode.Normal;
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
    }

    /**
     * Example with ExceptionMonitor.a at 0: a two-character input fails the length check. An input
     * of three or more alphanumeric characters is prefixed and checked by CodeValidator. It is
     * accepted in blue if that check fails, accepted in dark yellow if it passes and the box is
     * ticked, and rejected in red otherwise.
     */
    public boolean validateInput() {
        boolean skipRetry = ExceptionMonitor.a != 0;
        try {
            // Cleared first so the early rejecting returns leave the target without a name.
            this.validationTarget.layerColumn = "";
            String input = this.inputField.getText();

            this.statusLabel.setText("");

            if (!skipRetry && input.length() < 3) {
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(ValidatedTextPanel.messages[4]);
                return false;
            }

            // With ExceptionMonitor.a nonzero, the length check above is skipped and only empty
            // input fails here.
            if (skipRetry ? input.length() == 0 : !Tools_Strings.isAlphaNumeric(input, true, false)) {
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(ValidatedTextPanel.messages[5]);
                return false;
            }

            // The fixed prefix is added before validation, and the prefixed form is what gets
            // stored and shown in the status.
            input = ValidatedTextPanel.messages[2] + input;
            boolean valid = CodeValidator.check(input, true, true);

            // Visibility is updated only on runs that get past the two input checks, so a short or
            // rejected input keeps the previous visibility.
            this.optionCheckBox.setVisible(valid);

            // In this mode the validator result is returned without setting the label color or
            // layerColumn.
            if (skipRetry) {
                return valid;
            }

            if (valid && this.optionCheckBox.isSelected()) {
                this.validationTarget.layerColumn = input;
                this.statusLabel.setForeground(this.okColor);
                this.statusLabel.setText(String.format(ValidatedTextPanel.messages[3], input));
                return true;
            }

            if (valid) {
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(String.format(ValidatedTextPanel.messages[1], input));
                return false;
            }

            this.validationTarget.layerColumn = input;
            this.statusLabel.setForeground(Color.blue);
            this.statusLabel.setText(String.format(ValidatedTextPanel.messages[0], input));
            return true;
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }

        // Reached only after a logged exception.
        return false;
    }

    /**
     * All three document callbacks revalidate, so every insertion, removal or attribute change
     * updates the status immediately.
     */
    @Override
    public void insertUpdate(DocumentEvent event) {
        try {
            validateInput();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        try {
            validateInput();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        try {
            validateInput();
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    /**
     * Table of 9 strings used for the field text, the checkbox text and the status formats, read
     * only by index.
     */
    private static final String[] messages;

    // Decodes the XOR-masked message table.
    static {
        String[] raw = new String[9];
        int index = 0;
        String payload = "";
        int stage = -1;

        // Same pass-by-pass fill as the label table: stage -1 fills slot 0, stage k fills slot
        // k+1, and stage 7 fills slot 8 and publishes the table.
        while (true) {
            String current = payload;

            char[] buffer = current.toCharArray();
            int limit = buffer.length;
            char[] tmp = buffer;

            for (int i = 0; limit > i; ++i) {
                char next = tmp[i];
                int key;
                // Character position mod 5 picks the key.
                switch (i % 5) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 56;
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
                    messages = raw;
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
