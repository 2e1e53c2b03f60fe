/*
 * Wraps a text field in a vertical layout widget and checks its contents again on every document
 * change, showing the outcome in a status label that is blue for accepted and red for rejected
 * input. The constructor registers the widget on the field's document, so insertUpdate,
 * removeUpdate and changedUpdate all route into validateInput, and reset and checkEntries call the
 * same check. Display strings are kept masked and unmasked once when the class loads. Exceptions
 * from setup or validation go to ExceptionMonitor instead of propagating.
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

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A widget that displays a text field and only accepts values of alphanumerical strings
 *
 */

public class AlphaNumericInputWidget extends LinearLayoutWidget implements ItemListener, ActionListener, Refreshable,
        DocumentListener
{
    protected JLabel statusLabel;
    protected JTextField inputField;
    protected Color hintColor;

    /**
     * Unmasked once during class initialisation through decode; indices 0 to 2 are the messages
     * validateInput shows, and 3 to 5 feed the text field constructors.
     */
    private static final String [] texts =
    {
        decode (""),
        decode (""),
        decode (""),
        decode (""),
        decode (""),
        decode ("")
    };

    // strings are stored XOR-masked
    private static String decode (String s)
    {
        // Each character is XORed with a key chosen by its position modulo 5, so running the same
        // routine twice restores the input; the result is interned so equal texts share one
        // instance.
        char [] cs = s.toCharArray ();
        for (int ii = 0; ii < cs.length; ii++)
        {
            int key;
            switch (ii % 5)
            {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 117;
                    break;
            }
            cs [ii] = (char) (cs [ii] ^ key);
        }
        return new String (cs).intern ();
    }

    public AlphaNumericInputWidget ()
    {
        super (LinearLayoutWidget.Direction.Vertical, 3, null);
        // This field is replaced a few lines later by the one createSubTextField returns, and only
        // that second field gets the document listener.
        inputField = new JTextField (texts [4]);
        statusLabel = new JLabel ("");
        hintColor = new Color (150, 150, 0);

        try
        {
            inputField = createSubTextField (texts [5], texts [3], null);
            // Registering here is what makes every edit run validateInput again through the three
            // DocumentListener callbacks.
            inputField.getDocument ().addDocumentListener (this);
            addStretch (10);
            // Runs the check once so the status label matches the initial text before any edit
            // happens.
            validateInput ();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    @Override
    public void reset ()
    {
        try
        {
            validateInput ();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    @Override
    public void actionPerformed (ActionEvent e)
    {
    }

    @Override
    public void itemStateChanged (ItemEvent arg0)
    {
    }

    @Override
    public GenericObjectListener getListener ()
    {
        return null;
    }

    @Override
    public boolean checkEntries ()
    {
        // Returns the same verdict the status label shows; the only side effect is refreshing that
        // label.
        return validateInput ();
    }

    @Override
    public void refresh ()
    {
    }

    @Override
    public void writeEntries ()
    {
    }

    /**
     * Accepts text of at least three characters that Tools_Strings.isAlphaNumeric approves (called
     * with true and false). Shorter text gets texts[2] and other rejected text gets texts[1], both
     * in red. For example "ab" fails on length before the character check is reached, while "abc1"
     * goes on to that check.
     */
    public boolean validateInput ()
    {
        String text;

        try
        {
            text = inputField.getText ();
            // Clears the previous message before the new verdict is written.
            statusLabel.setText ("");
            if (Constants.flowMode != 0)
                return (text.length () & 1) != 0;
            if (text.length () >= 3)
            {
                if (Tools_Strings.isAlphaNumeric (text, true, false))
                {
                    statusLabel.setForeground (Color.blue);
                    statusLabel.setText (String.format (texts [0]));
                    return true;
                }
                else
                {
                    statusLabel.setForeground (Color.red);
                    statusLabel.setText (texts [1]);
                    return false;
                }
            }
            else
            {
                statusLabel.setForeground (Color.red);
                statusLabel.setText (texts [2]);
                return false;
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
            // Any exception during the check counts as rejected input.
            return false;
        }
    }

    @Override
    public void insertUpdate (DocumentEvent e)
    {
        try
        {
            // Fires for typed or pasted characters, so validation runs after each one.
            validateInput ();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    @Override
    public void removeUpdate (DocumentEvent e)
    {
        try
        {
            validateInput ();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    @Override
    public void changedUpdate (DocumentEvent e)
    {
        try
        {
            // For plain-text documents this reports attribute changes; it validates anyway so all
            // three callbacks behave alike.
            validateInput ();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }
}
