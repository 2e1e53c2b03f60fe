/*
 * Vertical form widget that validates a name typed into a text field, shows the outcome in a
 * status label, and writes an accepted name into ProjectModel.name. Each document change, checkbox
 * click, refresh and isInputValid call reruns checkInput. checkInput clears settings.name first
 * and sets it only when the name is accepted, so the model never keeps a stale name. If
 * IdentifierChecker.isInUse returns true for the prefixed name, the checkbox appears and must be
 * ticked before the name is accepted. Exceptions go to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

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

public class NameInputWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, javax.swing.event.DocumentListener {
    /**
     * Replaced in the constructor by the field from createSubTextField; only that field gets the
     * document listener and is read by checkInput.
     */
    protected JTextField textField = new JTextField(labels[2]);
    protected JLabel statusLabel = new JLabel("");
    protected JCheckBox checkBox = new JCheckBox(labels[1]);
    protected ProjectModel settings;
    /**
     * Olive colour used only for a name that is in use but confirmed by the checkbox.
     */
    protected Color validColor = new Color(150, 150, 0);

    public NameInputWidget(ProjectModel settings) {
        super(Direction.Vertical, 3, null);

        try {
            this.settings = settings;

            textField = createSubTextField(labels[0], labels[2], null);
            textField.getDocument().addDocumentListener(this);

            // Status label goes here, under the text box.
            addComponent(statusLabel, 0);

            addComponent(checkBox, 0);
            checkBox.setSelected(false);
            // Registered as an action listener, not an item listener, so toggling reruns
            // checkInput through actionPerformed while itemStateChanged stays unused.
            checkBox.addActionListener(this);
            addStretch(10);
            // The first run sets the status label and checkbox visibility before the user types
            // anything.
            checkInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void refresh() {
        try {
            checkInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == checkBox) {
                checkInput();
            }
        } catch (Exception ee) {
            ExceptionMonitor.add(ee);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public boolean isInputValid() {
        // Reruns the full check, so asking for validity also updates the label and settings.name.
        return checkInput();
    }

    @Override
    public void apply() {
        try {
            // Sets only the mode; the name is already written by checkInput.
            settings.mode = AnisotropyMode.Normal;
        } catch (Exception ee) {
            ExceptionMonitor.add(ee);
        }
    }

    @Override
    public void reload() {
    }

    public boolean checkInput() {
        boolean flag = BuildFlags.flowFlag;
        try {
            // Cleared up front so that every rejecting or failing path leaves the name empty.
            settings.name = "";
            boolean result = false;
            String text = textField.getText();
            statusLabel.setText("");

            // With flowFlag false, text shorter than 3 characters is rejected before the character
            // test, so "ab" stops here.
            if (!flag && text.length() < 3) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(labels[3]);
                return false;
            }

            boolean valid = false;
            // With flowFlag true any non-empty text passes; otherwise Tools_Strings.isAlphaNumeric
            // decides.
            if (flag ? text.length() != 0 : Tools_Strings.isAlphaNumeric(text, true, false)) {
                // The labels[5] prefix is added before the lookup, so both the check and
                // settings.name use the prefixed text.
                text = labels[5] + text;

                valid = IdentifierChecker.isInUse(text, true, true);
                // The checkbox is shown only when the prefixed name is reported in use.
                checkBox.setVisible(valid);

                if (flag) {
                    // With flowFlag true the result is just the lookup result, and the label and
                    // name stay cleared.
                    return valid;
                }

                if (valid) {
                    // A name in use is accepted only when the box is ticked; unticked, it is shown
                    // in red and rejected.
                    if (checkBox.isSelected()) {
                        settings.name = text;
                        statusLabel.setForeground(validColor);
                        statusLabel.setText(String.format(labels[7], text));
                        result = true;
                    } else {
                        statusLabel.setForeground(Color.red);
                        statusLabel.setText(String.format(labels[4], text));
                        result = false;
                    }
                } else {
                    // A name not in use is accepted at once and reported in blue.
                    settings.name = text;
                    statusLabel.setForeground(Color.blue);
                    statusLabel.setText(String.format(labels[6], text));
                    result = true;
                }

                return result;
            } else {
                statusLabel.setForeground(Color.red);
                // Text that fails the character test gets the labels[8] message.
                statusLabel.setText(labels[8]);
                return false;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        try {
            checkInput();
        } catch (Exception ee) {
            ExceptionMonitor.add(ee);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try {
            checkInput();
        } catch (Exception ee) {
            ExceptionMonitor.add(ee);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        try {
            checkInput();
        } catch (Exception e1) {
            ExceptionMonitor.add(e1);
        }
    }

    private static final String[] labels;

    // The label texts are stored encoded and XOR-decoded with a repeating five-value key.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        int[] key = {10, 110, 124, 99, 53};
        labels = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ key[k % key.length]);
            }
            labels[n] = new String(chars).intern();
        }
    }

}
