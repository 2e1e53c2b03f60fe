/*
 * Validates one text entry and reports the outcome in a status label under it, with a check box
 * for confirming. Each edit of the text and each click on the check box runs validateInput.
 * validateInput clears settings.value first and stores a path there only when the input is
 * accepted. Input is rejected if it is shorter than three characters or fails TimeFormat.matches.
 * Otherwise strings[1] is put in front of it and MeshUtils.check decides whether the path also
 * needs the confirm box ticked.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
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

import com.Component2;
import com.TimeFormat;

public class ValidatedInputPanel extends LinearLayoutWidget implements ConfigurableView, ItemListener, ActionListener, DocumentListener {

    /**
     * Shared with the caller: validateInput writes value here on every run, and reset writes
     * state.
     */
    protected InputSettings settings;

    protected JTextField textField = new JTextField(strings[6]);

    protected JLabel statusLabel = new JLabel("");

    protected JCheckBox confirmBox = new JCheckBox(strings[8]);

    /**
     * Status colour for a path that MeshUtils.check flagged and the user confirmed; red means
     * rejected and blue means accepted without confirmation.
     */
    protected Color validColor = new Color(150, 150, 0);

    /**
     * Cached strings
     */
    private static final String[] strings;

    /*
     * Unmasks the stored strings.
     */
    static {
        // Each entry is turned back into text by XORing the character at position p with a key
        // picked by p mod 5; the keys for remainders 0 to 4 are 127, 26, 39, 12 and 106. For
        // example, position 7 gives 7 mod 5 = 2, so key 39 is used. Because XOR undoes itself,
        // running the same loop on the output gives back the input.
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interning makes equal results share one String instance.
            strings[index] = new String(chars).intern();
        }
    }

    /**
     * Full constructor
     *
     * @param settings
     */
    public ValidatedInputPanel(InputSettings settings) {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);
        try {
            this.settings = settings;
            // The field now refers to the text field that addTextField returns, so the document
            // listener on the next line is attached to that field.
            textField = addTextField(strings[7], strings[6], null);
            this.textField.getDocument().addDocumentListener(this);
            addComponent(this.statusLabel, 0);
            addComponent(this.confirmBox, 0);
            confirmBox.setSelected(false);
            confirmBox.addActionListener(this);
            addSpacer(10);
            // Validates the starting text once so the status label and settings.value are set
            // before any edit.
            validateInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * @see ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    /**
     * @see ConfigurableView#getValue()
     */
    @Override
    public Component2 getValue() {
        return null;
    }

    /**
     * @see ConfigurableView#isInputValid()
     */
    @Override
    public boolean isInputValid() {
        // This runs the full validation, so asking whether the input is valid also rewrites
        // settings.value and the status label.
        return validateInput();
    }

    /**
     * @see ConfigurableView#refresh()
     */
    @Override
    public void refresh() {
        try {
            validateInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * @see ConfigurableView#reset()
     */
    @Override
    public void reset() {
        try {
            // Only the state is reset here; the text, the check box and settings.value keep their
            // current values.
            this.settings.state = ItemState.Normal;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * @see ConfigurableView#release()
     */
    @Override
    public void release() {
    }

    /**
     * Checks the entered text, updates the status label and stores an accepted value in the settings.
     *
     * @return whether the input is accepted
     */
    public boolean validateInput() {
        try {
            // settings.value is cleared before any check, so each early return of false leaves it
            // empty rather than holding an earlier accepted path.
            String newPath = "";
            settings.value = newPath;
            String enteredPath = this.textField.getText();
            statusLabel.setText("");
            // A two-character entry such as "ab" stops here, before the format check is reached.
            if (enteredPath.length() < 3) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[3]);
                return false;
            }
            if (!TimeFormat.matches(enteredPath, true, false)) {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[2]);
                return false;
            }
            // The stored value and the value shown in the messages are both this prefixed form,
            // not the raw text.
            newPath = strings[1] + enteredPath;
            boolean directoryExists = MeshUtils.check(newPath, true, true);
            // The confirm box is visible only while the check returns true. Hiding it does not
            // clear its selection, so a tick made earlier still counts if the box is shown again.
            confirmBox.setVisible(directoryExists);
            if (directoryExists) {
                if (confirmBox.isSelected()) {
                    this.settings.value = newPath;
                    this.statusLabel.setForeground(this.validColor);
                    this.statusLabel.setText(String.format(strings[0], newPath));
                    return true;
                }
                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(String.format(strings[5], newPath));
                return false;
            }
            // A path that the check does not flag is accepted without confirmation and shown in
            // blue.
            this.settings.value = newPath;
            this.statusLabel.setForeground(Color.blue);
            this.statusLabel.setText(String.format(strings[4], newPath));
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    /**
     * @see DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void insertUpdate(DocumentEvent arg0) {
        try {
            // Insert, remove and attribute changes all lead to a full validation, so the status
            // label follows each keystroke.
            validateInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * @see DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void removeUpdate(DocumentEvent arg0) {
        try {
            validateInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * @see DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    @Override
    public void changedUpdate(DocumentEvent arg0) {
        try {
            validateInput();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Only clicks on the confirm box are handled; its new selection is picked up on the
            // next validation.
            if (e.getSource() == this.confirmBox) {
                validateInput();
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
