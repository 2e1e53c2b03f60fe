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

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AlphanumericFieldWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable, DocumentListener {

    protected Color neutralColor;
    protected JLabel statusLabel;
    protected JTextField inputField;

    public AlphanumericFieldWidget() {

        super(Direction.Vertical, 3, null);

        try {

            statusLabel = new JLabel("");
            neutralColor = new Color(150, 150, 0);
            inputField = new JTextField(AlphanumericFieldWidget.strings[0]);

            inputField = createSubTextField(strings[1], strings[2], null);

            inputField.getDocument().addDocumentListener(this);

            this.addStretch(10);

            this.validateText();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

    }

    @Override
    public void refresh() {
        try {

            validateText();

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public GenericObjectListener getListener() {
        return null;
    }

    @Override
    public boolean checkInput() {
        return validateText();
    }

    @Override
    public void apply() {
    }

    @Override
    public void reload() {
    }

    public boolean validateText() {

        try {

            String inputString = inputField.getText();
            boolean inputIsValid = false;
            int stringLength = 0;

            this.statusLabel.setText("");

            stringLength = inputString.length();

            if (stringLength < 3) {

                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(strings[3]);

                return false;
            }

            inputIsValid = Tools_Strings.isAlphaNumeric(inputString, true, false);

            if (!inputIsValid) {

                this.statusLabel.setForeground(Color.red);
                this.statusLabel.setText(strings[4]);

                return false;
            }

            this.statusLabel.setForeground(Color.blue);
            this.statusLabel.setText(String.format(strings[5]));

            inputIsValid = true;

            return inputIsValid;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return false;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {

        try {
            this.validateText();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {

        try {
            this.validateText();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {

        try {
            this.validateText();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    private static final String[] strings;

    // Decodes the XOR-masked string table
    static {

        String[] encoded = {"", "", "", "", "", ""};
        strings = new String[encoded.length];

        for (int i = 0; i < encoded.length; ++i) {

            final char[] s = encoded[i].toCharArray();

            for (int j = 0; j < s.length; ++j) {

                int key;

                switch (j % 5) {
                    case 0:
                        key = 36;
                        break;

                    case 1:
                        key = 37;
                        break;

                    case 2:
                        key = 105;
                        break;

                    case 3:
                        key = 7;
                        break;

                    default:
                        key = 10;
                        break;
                }

                s[j] = (char) (s[j] ^ key);
            }

            strings[i] = new String(s).intern();
        }
    }
}
