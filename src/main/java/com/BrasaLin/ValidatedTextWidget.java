/*
 * Edits one text value in a vertical panel made of an input field, a message label and a
 * confirmation checkbox. Every document change, checkbox click, refresh or isInputValid call
 * reruns validateInput. validateInput clears model.layerColumn, requires at least three
 * alphanumeric characters, prefixes the text with table entry 7 and passes the result to
 * CodeValidator.check. A value the check accepts is stored only once the checkbox is ticked;
 * otherwise it is stored at once. apply only sets the model's filter mode, because validateInput
 * has already written the column.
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

public class ValidatedTextWidget
        extends LinearLayoutWidget
        implements
            ItemListener,
            ActionListener,
            EditorWidget,
            DocumentListener
{

    // ////////////////////////////////////////////////////////////////////
    // VARIABLES
    // ////////////////////////////////////////////////////////////////////

    protected LayerModel model;

    /**
     * This initial field is replaced in the constructor by createSubTextField; only the
     * replacement gets the document listener.
     */
    protected JTextField input = new JTextField(strings[2]);
    protected JLabel messageLabel = new JLabel("");

    /**
     * Shown only while CodeValidator.check accepts the current value; its ticked state decides
     * whether that value is stored.
     */
    protected JCheckBox confirmBox = new JCheckBox(strings[0]);

    /**
     * Foreground for the message shown once a value has been confirmed.
     */
    protected Color okColor = new Color(150, 150, 0);

    // ////////////////////////////////////////////////////////////////////
    // METHODS
    // ////////////////////////////////////////////////////////////////////

    public ValidatedTextWidget(LayerModel model)
    {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);

        try
        {
            this.model = model;

            input = createSubTextField(strings[1],strings[2], null);
            // Attached before the first validation, so every later edit reruns validateInput.
            input.getDocument().addDocumentListener(this);
            addComponent(messageLabel, 0);
            addComponent(confirmBox, 0);
            confirmBox.setSelected(false);
            confirmBox.addActionListener(this);

            addStretch(10);

            // Sets the label and checkbox visibility for the starting text. With a null model the
            // first statement of validateInput throws, and the error is logged there.
            validateInput();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    // ////////////////////////////////////////////////////////////////////

    @Override
    public void refresh()
    {
        try
        {
            validateInput();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Only checkbox clicks matter; ticking or unticking flips whether a checked value is
            // stored.
            if (e.getSource() == confirmBox)
            {
                validateInput();
            }
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) { }

    @Override
    public GenericObjectListener getListener()
    {
        return null;
    }

    @Override
    public boolean isInputValid()
    {
        // Not a pure query: it reruns validation, which rewrites the label, the checkbox
        // visibility and model.layerColumn.
        return validateInput();
    }

    @Override
    public void apply()
    {
        try
        {
            // Only the filter mode is written here; layerColumn was already set or cleared by
            // validateInput.
            model.filterMode = AnisotropyMode.Normal;
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    @Override
    public void reload(){}

    /**
     * Checks the entered text, updates the message label and stores the
     * accepted value in the model.
     */
    public boolean validateInput()
    {
        try
        {
            // Cleared first, so every rejecting path leaves the column empty; only the two
            // accepting branches set it.
            model.layerColumn = "";
            String text = input.getText();
            String value;

            messageLabel.setText("");

            // For example, "ab" is rejected here while "abc" passes on to the alphanumeric test.
            if (text.length() < 3)
            {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[4]);
                return false;
            }
            else if (!Tools_Strings.isAlphaNumeric(text, true, false))
            {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(strings[8]);
                return false;
            }
            else
            {
                // The candidate is the table entry 7 prefix followed by the typed text.
                value = strings[7] + text;
            }

            boolean valid = CodeValidator.check(value, true, true);
            // The checkbox is hidden whenever the check fails, so an earlier tick no longer
            // matters.
            confirmBox.setVisible(valid);

            if (valid)
            {
                // Trace: the user types "abc" and the check passes. With the box unticked the
                // method shows the red message and returns false. Ticking fires actionPerformed,
                // which reruns this method, stores the value and returns true.
                boolean confirmed = confirmBox.isSelected();

                if (confirmed)
                {
                    model.layerColumn = value;
                    messageLabel.setForeground(okColor);
                    messageLabel.setText(String.format(strings[3], value));
                    return true;
                }
                else
                {
                    messageLabel.setForeground(Color.red);
                    messageLabel.setText(String.format(strings[6], value));
                    return false;
                }
            }
            else
            {
                // When the check returns false no confirmation is asked: the value is stored,
                // reported in blue, and the method returns true.
                model.layerColumn = value;
                messageLabel.setForeground(Color.blue);
                messageLabel.setText(String.format(strings[5], value));
                return true;
            }
        }
        catch (Exception err)
        {
            // Any exception counts as invalid input. The column may already have been cleared by
            // then.
            ExceptionMonitor.add(err);
            return false;
        }
    }

    /**
     * insertUpdate, removeUpdate and changedUpdate all rerun validation, so the label tracks the
     * text after every document change.
     */
    @Override
    public void insertUpdate(DocumentEvent arg0)
    {
        try
        {
            validateInput();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent arg0)
    {
        try
        {
            validateInput();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent arg0)
    {
        try
        {
            validateInput();
        }
        catch (Exception err)
        {
            ExceptionMonitor.add(err);
        }
    }


    private static final String[] strings;
    static {
        // Runs at class initialization, before the instance field initializers read strings[0] and
        // strings[2]. Each entry is XORed per character with a five-value cycling key and then
        // interned.
        String[] tempArray = new String[9];
        tempArray[7] = "";
        tempArray[3] = "";
        tempArray[2] = "";
        tempArray[6] = "";
        tempArray[5] = "";
        tempArray[1] = "";
        tempArray[4] = "";
        tempArray[0] = "";
        tempArray[8] = "";
        for (int i = tempArray.length-1; i >= 0; i--)
        {
            char[] tempChars = tempArray[i].toCharArray();
            for (int j = 0; j<tempChars.length; j++)
            {
                int k = j % 5;
                int key = k==0?84:(k==1?89:(k==2?44:(k==3?37:27)));
                tempChars[j] ^= key;
            }
            tempArray[i] = new String(tempChars).intern();
        }
        strings = tempArray;
    }
}
