/*
 * Shows a name label, a text field and a red error label in a grid. validateInput copies the
 * field's text into settings.value, adding the strings[2] prefix when rule equals strings[1].
 * Blank text shows strings[0] and is rejected. Most interface methods do nothing, isAccepted
 * always returns true and getListener returns null.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ValidatedFieldWidget extends LinearLayoutWidget implements Refreshable, ActionListener, GenericObjectListener.Listener, ItemListener {

    JLabel nameLabel;
    JTextField inputField;
    JLabel errorLabel;
    ProjectInterface binding;
    Settings2 settings;

    String rule;

    public ValidatedFieldWidget(String rule, Settings2 settings, final ProjectInterface projectInterface, String fieldName) {
        super(Direction.Vertical, 3, null);

        try {

            inputField = new JTextField();
            nameLabel = new JLabel(strings[4]);
            errorLabel = new JLabel(strings[3]);

            this.rule = rule;
            this.binding = projectInterface;
            this.settings = settings;

            final GridLayoutWidget grid = createGridLayoutWidget(0, "", 10);

            // The same 200 by 40 size is set as both minimum and maximum, so the label and field
            // keep that fixed size.
            final Dimension d = new Dimension();
            d.height = 40;
            d.width = 200;

            inputField.setName(fieldName);

            nameLabel.setMaximumSize(d);
            inputField.setMaximumSize(d);
            nameLabel.setMinimumSize(d);
            inputField.setMinimumSize(d);

            errorLabel.setForeground(Color.red);

            // The field starts out showing fieldName, which is also set as its component name
            // above.
            inputField.setText(fieldName);

            grid.addComponent(nameLabel, 0, 0);
            grid.addComponent(inputField, 0, 1);
            grid.addComponent(errorLabel, 2, 0);

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Returns true whatever validateInput last decided.
     */
    public boolean isAccepted() {
        return true;
    }

    @Override
    public void writeEntries() {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean validateInput() {

        try {

            final String inputString = inputField.getText();

            // Any text of one or more characters passes, including a single space.
            if (inputString.length() >= 1) {

                String augmentedInputString = inputString;

                // Inputs under this rule are stored with a prefix
                if (rule.equals(strings[1])) {
                    // For input "abc", the stored value becomes strings[2] followed by "abc".
                    augmentedInputString = strings[2] + inputString;
                }

                // settings is written only when validation passes; a rejected input leaves the
                // earlier value in place.
                this.settings.value = augmentedInputString;

                // Clears any message left by an earlier failed check.
                errorLabel.setText("");
            } else {

                errorLabel.setText(strings[0]);
                return false;
            }

            return true;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            // If rule is null, rule.equals throws, the catch logs it and the check returns false.
            return false;
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    public void handleGenericObjectListener(Object object, Object sender) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    private static final String[] strings;

    // Decodes the XOR-masked string table
    static {

        // Index 0 is the error text, 1 is the rule that triggers the prefix, 2 is the prefix, 3 is
        // the error label's starting text and 4 is the name label.
        String[] encoded = {"", "", "", "", ""};
        strings = new String[encoded.length];

        for (int i = 0; i < encoded.length; ++i) {

            final char[] s = encoded[i].toCharArray();

            for (int j = 0; j < s.length; ++j) {

                int key;

                // The key repeats every five characters, so index 8 uses j % 5 = 3, key 24.
                switch (j % 5) {
                    case 0:
                        key = 70;
                        break;

                    case 1:
                        key = 88;
                        break;

                    case 2:
                        key = 35;
                        break;

                    case 3:
                        key = 24;
                        break;

                    default:
                        key = 9;
                        break;
                }

                s[j] = (char) (s[j] ^ key);
            }

            strings[i] = new String(s).intern();
        }
    }
}
