/*
 * Builds a Swing form that collects a name, an id, an email, a phone value, a key split over three
 * fields and an agreement checkbox, and copies them into an InfoCookie supplied by the caller. All
 * visible strings, validation patterns and the help resource name come from the static texts
 * table, which is filled when the class loads, before any constructor can run initComponents. OK
 * runs validateForm, which colours each field white or pink and then reads those colours back to
 * decide the result; saveData runs only after a pass, and the hosting window is then hidden. Exit
 * ends the JVM, and Help opens a resource file with the desktop's default program. Whenever
 * Environment.a is true, markField changes nothing, nothing is saved, and OK just hides the
 * window.
 */
package com;

import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Application.InfoCookie;
import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.ExceptionMonitor;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

public class LicenseFormPanel extends JPanel {

    /**
     * Target of saveData; it is written only when OK passes validation, and a null value there
     * surfaces as an exception that onOkClicked hands to ExceptionMonitor.
     */
    private InfoCookie formData = null;

    /**
     * Marker for invalid fields; validateForm compares backgrounds to this exact instance with ==,
     * which works because markField stores this same object.
     */
    private final Color baseColor = Color.pink;

    /**
     * Constructor form panel.
     *
     * @param _formData holds data from form.
     */
    public LicenseFormPanel(InfoCookie _formData) {

        // Components are built before formData is stored; this order is harmless because formData
        // is read only later, from the OK click handler.
        initComponents();

        formData = _formData;
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        exitButton = new JButton();
        okButton = new JButton();
        nameLabel = new JLabel();
        nameField = new JTextField();
        emailLabel = new JLabel();
        emailField = new JTextField();
        phoneLabel = new JLabel();
        codeField = new JTextField();
        idLabel = new JLabel();
        idField = new JTextField();
        keyField1 = new JTextField();
        keyLabel = new JLabel();
        keyField2 = new JTextField();
        keyField3 = new JTextField();
        agreeLabel = new JLabel();
        agreeCheckBox = new JCheckBox();
        scrollPane = new JScrollPane();
        termsPane = new JTextPane();
        errorLabel = new JLabel();
        helpButton = new JButton();

        // Each label and button takes its text from a fixed slot in texts (0 to 16), so reordering
        // that table changes what every control shows.
        exitButton.setText(texts[12]);
        exitButton.addMouseListener(
                new ExitClickAdapter(this));

        okButton.setText(texts[7]);
        okButton.addMouseListener(
                new OkClickAdapter(this));

        nameLabel.setText(texts[11]);

        emailLabel.setText(texts[8]);

        phoneLabel.setText(texts[10]);

        idLabel.setText(texts[14]);

        keyLabel.setText(texts[4]);

        agreeLabel.setText(texts[5]);

        agreeCheckBox.setText(texts[9]);

        termsPane.setText(texts[15]);
        // The terms pane scrolls inside a viewport that the vertical layout holds at 72 pixels
        // high.
        scrollPane.setViewportView(termsPane);

        // The error label is red and already holds its text from construction; nothing in this
        // class changes it afterwards.
        errorLabel.setForeground(new Color(250, 25, 14));
        errorLabel.setText(texts[6]);

        helpButton.setText(texts[13]);
        helpButton.addMouseListener(
                new HelpClickAdapter(this));

        // Horizontally, the name and email fields share a column beside the id and phone fields,
        // the three key fields span the full width, and Help sits on the left with OK and Exit
        // pushed to the right by a stretchable gap.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(keyLabel)
                                                        .addComponent(agreeLabel)
                                                        .addComponent(agreeCheckBox))
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addComponent(errorLabel, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(helpButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(okButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(exitButton))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                .addComponent(nameField, GroupLayout.Alignment.LEADING)
                                                                .addComponent(emailLabel, GroupLayout.Alignment.LEADING)
                                                    .addComponent(emailField, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 243, GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(nameLabel))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                        .addComponent(phoneLabel)
                                                                        .addComponent(idLabel))
                                                                .addGap(134, 134, 134))
                                                        .addComponent(idField)
                                                        .addComponent(codeField, GroupLayout.Alignment.TRAILING)))
                                        .addComponent(keyField1)
                                        .addComponent(keyField2)
                                        .addComponent(keyField3, GroupLayout.Alignment.TRAILING))
                                .addContainerGap())
        );
        // Vertically, controls stack in a single sequence: terms, the name/id row, the email/phone
        // row, the key label and its three fields, the agreement, the growable error label, and
        // finally a baseline-aligned button row.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(nameLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(idLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(idField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(emailLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(phoneLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(keyLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(keyField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(keyField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(keyField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(agreeLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(agreeCheckBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(errorLabel, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(exitButton)
                                        .addComponent(okButton)
                                        .addComponent(helpButton))
                                .addContainerGap())
        );
    }

    /**
     * On exit clicked.
     *
     * @param e holds the event
     */
    private void onExitClicked(MouseEvent e) {
        // Ends the whole JVM with status 2 straight away, without saving form data or hiding the
        // window first.
        System.exit(2);
    }

    /**
     * On okay clicked.
     *
     * @param e holds the event
     */
    private void onOkClicked(MouseEvent e) {

        try {
            // Validation always runs first so the field colours update, even on the path that
            // later ignores its result.
            Boolean isFormValid = validateForm();
            // When Environment.a is false, an invalid form returns here and leaves the window open
            // for correction; when it is true, the window is hidden with no check and no save.
            if (!Environment.a) {
                if (isFormValid) {
                    saveData();
                } else {
                    return;
                }
            }
            // Hiding comes after saveData, so if saving throws, the window stays visible and the
            // exception goes to ExceptionMonitor.
            Window window = SwingUtilities.getWindowAncestor(LicenseFormPanel.this);
            window.setVisible(false);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * On help clicked open the help file in the system's default program.
     *
     * @param e holds the event
     */
    private void onHelpClicked(MouseEvent e) {

        // On platforms without Desktop support the click does nothing.
        if (Desktop.isDesktopSupported()) {
            try {
                // texts[16] names the bundled resource that is copied to a temporary file; a null
                // result skips the open call, and any failure is passed to ExceptionMonitor.
                File helpFile = Tools_FileSystem.createTempFileFromResource(texts[16]);
                if (helpFile != null) {
                    Desktop.getDesktop().open(helpFile);
                }
            } catch (Exception ex) {
                ExceptionMonitor.add(ex);
            }
        }
    }

    /**
     * Save data.
     *
     * @throws Exception any error while saving data to model.
     */
    private void saveData() throws Exception {

        // The three key parts are joined with texts[3] between them, whereas validateForm checks
        // them joined with nothing in between.
        String licenseKey = keyField1.getText() + texts[3] + keyField2.getText() + texts[3] + keyField3.getText();
        // Each input lands in a fixed InfoCookie member: the joined key in Address, id in
        // CompanyName, name in ContactName, email in EmailAddress, the phone field in Phone and
        // the checkbox in UseFlatirons.
        formData.Address = licenseKey;
        formData.CompanyName = idField.getText();
        formData.ContactName = nameField.getText();
        formData.EmailAddress = emailField.getText();
        formData.Phone = codeField.getText();
        formData.UseFlatirons = agreeCheckBox.isSelected();
    }

    /**
     * Validate form.
     *
     * @return true if validation is ok, otherwise false.
     */
    private Boolean validateForm() {

        // flag is read once at the start, but markField reads Environment.a again on every call;
        // when it is true those calls leave all colours as they were.
        int flag = Environment.a ? 1 : 0;

        // The id must have at least two characters, so "A" turns pink and "AB" turns white.
        if (flag == 0
                && !idField.getText().isEmpty()
                && idField.getText().length() >= 2) {
            markField(idField, true);
        } else {
            markField(idField, false);
            if (flag != 0) {
                markField(idField, true);
            }
        }

        if (flag == 0
                && !nameField.getText().isEmpty()
                && nameField.getText().length() >= 2) {
            markField(nameField, true);
        } else {
            markField(nameField, false);
            if (flag != 0) {
                markField(nameField, true);
            }
        }

        // Email needs at least five characters.
        if (flag == 0
                && !emailField.getText().isEmpty()
                && emailField.getText().length() >= 5
                && emailField.getText().contains("")
                && emailField.getText().contains("")) {
            markField(emailField, true);
        } else {
            markField(emailField, false);
            if (flag != 0) {
                markField(emailField, true);
            }
        }

        // The phone text first has every match of the regex texts[1] removed; what remains must
        // have at least six characters and fully match texts[0].
        String phone = codeField.getText().replaceAll(texts[1], "");
        if (flag == 0) {
            if (!phone.isEmpty()
                    && phone.length() >= 6
                    && phone.matches(texts[0])) {
                markField(codeField, true);
            } else {
                markField(codeField, false);
            }
        }
        if (flag != 0) {
            markField(codeField, true);
        }

        // The three key parts are checked as one string of at least 16 characters, e.g. "abcd" +
        // "efgh" + "ijklmnop" has length 16, and it must fully match texts[2]. All three fields
        // get the same colour.
        String key = keyField1.getText() + keyField2.getText() + keyField3.getText();
        if (flag == 0) {
            if (!key.isEmpty()
                    && key.length() >= 16
                    && key.matches(texts[2])) {
                markField(keyField1, true);
                markField(keyField2, true);
                markField(keyField3, true);
            } else {
                markField(keyField1, false);
                markField(keyField2, false);
                markField(keyField3, false);
            }
        }
        if (flag != 0) {
            markField(keyField1, true);
            markField(keyField2, true);
            markField(keyField3, true);
        }

        if (flag == 0) {
            // The form passes only when no checked field is pink. Checking keyField1 is enough for
            // the key because all three key fields are always coloured together.
            if (idField.getBackground() == baseColor
                    || nameField.getBackground() == baseColor
                    || emailField.getBackground() == baseColor
                    || codeField.getBackground() == baseColor
                    || keyField1.getBackground() == baseColor) {
                return false;
            } else {
                return true;
            }
        } else {
            // With flag set, markField has changed nothing, so the result depends only on whatever
            // background the id field already had.
            return idField.getBackground() != baseColor;
        }
    }

    /**
     * Mark field.
     *
     * @param field    holds the field
     * @param isResume whether the field content is valid
     */
    private void markField(JTextField field, Boolean isResume) {

        // A null field is ignored instead of failing.
        if (field == null) {
            return;
        }

        Color correctedColor = Color.WHITE;

        // Valid fields turn white and invalid ones turn pink, but only while Environment.a is
        // false; otherwise the existing background stays.
        if (!Environment.a) {
            if (!isResume) {
                correctedColor = baseColor;
            }
            field.setBackground(correctedColor);
        }
    }

    /**
     * Package-level static entry points that forward a click event to the panel's private
     * handlers.
     */
    static void dispatchExitClicked(LicenseFormPanel panel, MouseEvent event) {
        panel.onExitClicked(event);
    }

    static void dispatchOkClicked(LicenseFormPanel panel, MouseEvent event) {
        panel.onOkClicked(event);
    }

    static void dispatchHelpClicked(LicenseFormPanel panel, MouseEvent event) {
        panel.onHelpClicked(event);
    }

    // Variables declaration
    private JLabel  errorLabel;
    private JLabel  nameLabel;
    private JLabel  emailLabel;
    private JLabel  phoneLabel;
    private JLabel  idLabel;
    private JLabel  keyLabel;
    private JLabel  agreeLabel;
    private JScrollPane             scrollPane;
    private JTextPane               termsPane;
    private JButton                 exitButton;
    private JButton                 helpButton;
    private JButton                 okButton;
    private JCheckBox               agreeCheckBox;
    /**
     * The key is entered in three parts; validateForm checks them joined together and saveData
     * stores them joined with a separator.
     */
    private JTextField keyField1;
    private JTextField keyField2;
    private JTextField keyField3;
    private JTextField              idField;
    private JTextField              nameField;
    private JTextField              emailField;
    /**
     * Despite its name, codeField is the input under phoneLabel and is validated and stored as the
     * phone value.
     */
    private JTextField              codeField;
    /**
     * Seventeen entries, indexed 0 to 16, hold UI strings, validation patterns, the key separator
     * and the help resource name, and they are assigned once in the static initializer.
     */
    private final static String[]   texts;
    // End of variables declaration

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded on its own, and the results fill a new array of the same length,
        // so an index in encoded matches the same index in texts.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        texts = decoded;
    }

    /**
     * Decode a text by XOR with a repeating five-value mask.
     *
     * @param value encoded text
     * @return decoded, interned text
     */
    private static String decode(String value) {
        // Each char is XORed with a mask that depends on its position modulo 5, using the cycle
        // 112, 9, 77, 105, 56; index 7, for example, gives 7 % 5 = 2 and mask 77. Applying the
        // same XOR twice restores the input, and an empty input gives an empty result.
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 105;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // The decoded text is interned, so equal entries share one String instance.
        return new String(chars).intern();
    }
}
