/*
 * Swing panel that stacks a text field, a message label and a checkbox vertically and re-checks
 * the entered name on every text edit, checkbox click and model update. Each path ends in
 * validateInput, which clears model.layerColumn, rejects short or non-alphanumeric text, prefixes
 * the text and runs CodeValidator.check on it. Only on acceptance does it write the prefixed name
 * back into the model. canApply reuses the same check, and apply sets the model's filter mode.
 * Handlers pass exceptions to ExceptionMonitor instead of letting them propagate.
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

// ValidatedInputWidget.java   A text field that is validated
//

public class ValidatedInputWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Editable, DocumentListener {

    public ValidatedInputWidget(LayerModel model)
    {
        super(Direction.Vertical, 3, null);

        try {
            this.model = model;

            // Replaces the text field built by the field initializer with the one from
            // createSubTextField, so the document listener must be attached to this returned field
            // or edits would not revalidate.
            textField = createSubTextField(strings[0], strings[1], null);
            textField.getDocument().addDocumentListener(this);

            addComponent(messageLabel, 0);
            addComponent(checkBox, 0);
            checkBox.setSelected(false);
            checkBox.addActionListener(this);
            addStretch(10);

            // Runs once at construction so the label, checkbox visibility and model column match
            // the starting text before any edit.
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void updateModel()
    {
        try {
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try {
            // Only the checkbox is registered here, but the source test keeps other senders from
            // triggering validation.
            if (e.getSource() == checkBox) {
                validateInput();
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public GenericObjectListener getListener()
    {
        return null;
    }

    @Override
    public boolean canApply()
    {
        // Shares validateInput, so asking whether apply is allowed also rewrites the message label
        // and model.layerColumn.
        return validateInput();
    }

    @Override
    public void apply()
    {
        try {
            model.filterMode = AnisotropyMode.Normal;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void refresh()
    {
    }

    public boolean validateInput()
    {
        // Read once before the try so every branch sees the same value.
        boolean skipChecks = ExceptionMonitor.a != 0;
        try {
            // Cleared first so every rejecting return leaves the model with no column set.
            model.layerColumn = "";
            String name = textField.getText();

            messageLabel.setText("");

            int limit = name.length();
            if (!skipChecks) {
                // Text shorter than three characters, for example "ab", is rejected with
                // strings[6] before any character check.
                if (limit < 3) {
                    messageLabel.setForeground(Color.red);
                    messageLabel.setText(strings[6]);
                    return false;
                }
                // Reuses limit as a 1/0 flag for the alphanumeric test; when skipChecks is true it
                // keeps the length, so only empty text fails the test below.
                limit = Tools_Strings.isAlphaNumeric(name, true, false) ? 1 : 0;
            }

            if (limit == 0) {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[5]);
                return false;
            }

            name = strings[3] + name;
            boolean biological = CodeValidator.check(name, true, true);

            // The checkbox is shown only when the prefixed name passes CodeValidator.check.
            checkBox.setVisible(biological);

            if (skipChecks) {
                // Returns the check result without storing the name or setting a message.
                return biological;
            }

            if (biological) {
                // A name that passes the check is accepted only while the checkbox is ticked;
                // unticked, it is reported in red and the model column stays empty.
                boolean isProbable = checkBox.isSelected();
                if (isProbable) {
                    model.layerColumn = name;
                    messageLabel.setForeground(messageColor);
                    messageLabel.setText(String.format(strings[8], name));
                    return true;
                }
                else {
                    messageLabel.setForeground(Color.red);
                    messageLabel.setText(String.format(strings[7], name));
                    return false;
                }
            }

            model.layerColumn = name;
            messageLabel.setForeground(Color.blue);
            messageLabel.setText(String.format(strings[4], name));
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
        // Reached only after an exception, which counts as invalid input.
        return false;
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        try {
            // Insert, remove and attribute changes all revalidate, so the message follows each
            // keystroke.
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        try {
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        try {
            validateInput();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    protected LayerModel model;
    protected JTextField textField = new JTextField(strings[1]);
    protected JLabel messageLabel = new JLabel("");
    protected JCheckBox checkBox = new JCheckBox(strings[2]);
    /**
     * Used for the accepted message when the checkbox is ticked; other accepted names are shown in
     * blue.
     */
    protected Color messageColor = new Color(150, 150, 0);

//----------------------------------------------------------------------------
private static final String[] strings;
static {
    String[] encodedStrings = { "", "", "", "", "", "", "", "", "" };
    String[] decodedStrings = new String[9];
    // Each character is XORed with one of five fixed keys chosen by its position modulo 5, and the
    // result is interned.
    for (int sx = 0; sx < decodedStrings.length; sx++) {
        char[] charArray = encodedStrings[sx].toCharArray();
        int n = charArray.length;
        for (int i=0; i<n; i++) {
            int c = charArray[i];
            switch (i % 5) {
            case 0: c ^= '\5';  break;
            case 1: c ^= 'W';  break;
            case 2: c ^= '.';  break;
            case 3: c ^= 's';  break;
            default: c ^= '\24';  break;
            }
            charArray[i] = (char)c;
        }

        decodedStrings[sx] = new String(charArray).intern();
    }
    strings = decodedStrings;
}
//----------------------------------------------------------------------------
}
