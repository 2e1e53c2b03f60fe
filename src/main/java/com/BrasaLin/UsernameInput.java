/*
 * Vertical form widget that checks a typed username after every text edit and checkbox click, and
 * reports the result in a coloured status label. validateInput first clears result.layerColumn. It
 * rejects names shorter than three characters or that fail the alphanumeric test, then adds a
 * prefix and asks CodeValidator whether the name already exists. A new name is accepted at once;
 * an existing one is accepted only while the checkbox, which is shown just for existing names, is
 * ticked. An accepted name is written to result.layerColumn. canApply and refresh rerun the check,
 * and apply sets result.filterMode to Normal.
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

// This input widget allows the user to enter a username;
// an accepted name is written into the layer model (LayerModel).

public class UsernameInput extends LinearLayoutWidget implements Editable, ItemListener, ActionListener, DocumentListener
{
    public UsernameInput(LayerModel result)
    {
        // super must run first; the field initializers for status, input and checkBox have already
        // run when the rest of the body starts.
        super(Direction.Vertical, 3, null);
        try {
            this.result = result;

            // The field returned by createSubTextField replaces the one made by the field
            // initializer, so the document listener is attached to the returned field.
            input = createSubTextField(labels[2], labels[1], null);
            input.getDocument().addDocumentListener(this);
            addComponent(status, 0);
            addComponent(checkBox, 0);
            // The checkbox starts unticked, so an existing name is rejected until the user ticks
            // it.
            checkBox.setSelected(false);
            checkBox.addActionListener(this);
            addStretch(10);
            // The first validation sets the status text and checkbox visibility before the user
            // types anything.
            validateInput();
            }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public void apply()
    {
        try {
            // Only the filter mode is set here; validateInput has already stored the name.
            result.filterMode = AnisotropyMode.Normal;
            }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public boolean canApply()
    {
        // Validation has side effects, so each canApply call also rewrites result.layerColumn and
        // the status label.
        return validateInput();
    }

    @Override
    public void updateModel() {}

    @Override
    public void refresh() {
        try {
            validateInput();
            }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    @Override
    public GenericObjectListener getListener() { return null; }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try {
            // Only the checkbox triggers revalidation here; ticking it can turn a rejected
            // existing name into an accepted one.
            if (e.getSource() == checkBox)
            {
                validateInput();
            }
            }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
        }

    @Override
    public void itemStateChanged(ItemEvent e) {}

    // Validates the entered name; if it is accepted, stores it in result.layerColumn;
    // returns true if the name is accepted, otherwise false.

    public boolean validateInput()
    {
        try {
            // Clearing this first means every rejecting or failing path leaves no stale name
            // behind; only the two accepting branches set it again.
            result.layerColumn = "";
            String newUsername = input.getText();
            status.setText("");

            // Length is checked on the raw text before the prefix is added: two characters fail
            // here, while three move on to the next check.
            if (newUsername.length() < 3)
            {
                status.setForeground(Color.red);
                status.setText(labels[4]);
                return false;
            }

            // This test also runs on the raw text, so the prefix added below does not affect it.
            if (!Tools_Strings.isAlphaNumeric(newUsername, true, false))
            {
                status.setForeground(Color.red);
                status.setText(labels[8]);
                return false;
            }

            // The stored and displayed name includes the labels[3] prefix, and CodeValidator is
            // asked about this prefixed form.
            newUsername = labels[3] + newUsername;

            // the check box is only shown for an existing name:

            boolean newUserExists = CodeValidator.check(newUsername, true, true);
            // Visibility is recomputed on every call, so the checkbox hides as soon as the name no
            // longer exists.
            checkBox.setVisible(newUserExists);

            if (newUserExists)
            {
                if (checkBox.isSelected())
                {
                    // This is an accepted override of an existing name: the status label uses
                    // okColor, and labels[7] is a format that receives the prefixed name.
                    result.layerColumn = newUsername;
                    status.setForeground(okColor);
                    status.setText(String.format(labels[7], newUsername));
                    return true;
                }
                else
                {
                    status.setForeground(Color.red);
                    // The name exists and the box is unticked, so it is rejected and the status
                    // shows the labels[6] format in red.
                    status.setText(String.format(labels[6], newUsername));
                    return false;
                }
            }
            else
            {
                // A name that does not exist yet is accepted without the checkbox and shown in
                // blue.
                result.layerColumn = newUsername;
                status.setForeground(Color.blue);
                status.setText(String.format(labels[5], newUsername));
                return true;
            }
            }
        catch (Exception e)
            {
            ExceptionMonitor.add(e);
            // An exception counts as a rejection, and layerColumn has already been cleared.
            return false;
            }
    }

    /**
     * All three document callbacks revalidate, so every insertion, removal or attribute change in
     * the field refreshes the status and the result.
     */
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        try {
            validateInput();
            }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        try {
            validateInput();
            }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        try {
            validateInput();
            }
        catch (Exception ex) { ExceptionMonitor.add(ex); }
    }

    // status message for the current input:
    protected JLabel status = new JLabel("");

    /**
     * The constructor replaces this with the field from createSubTextField.
     */
    protected JTextField input = new JTextField(labels[1]);

    protected JCheckBox checkBox = new JCheckBox(labels[0]);

    /**
     * Dark yellow marks an accepted existing name, which sets it apart from a new name shown in
     * blue.
     */
    protected Color okColor = new Color(150, 150, 0);

    /**
     * Shared model that receives the accepted name and the filter mode; it is set once in the
     * constructor.
     */
    protected LayerModel result;

    /**
     * Index 0 is the checkbox caption, 1 the initial field text, 2 the first argument to
     * createSubTextField, 3 the name prefix, 4 and 8 the rejection messages, and 5 to 7 the
     * formats for new, blocked and accepted existing names.
     */
    private static final String[] labels = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    // Reverses the XOR obfuscation applied to stored strings.
    private static String decode(String s)
    {
        // Keys cycle by position modulo 5; XOR with the same sequence restores the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 80; break;
                case 1: key = 67; break;
                case 2: key = 59; break;
                case 3: key = 38; break;
                default: key = 105; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
// end of file
