/*
 * Shows a caption, an editable text field and a red error label in a grid inside a vertical
 * layout, and on validation copies the field's text into the model's filePath. The field is filled
 * from initial at construction. validateInput rejects empty text with an error message, and when
 * the widget's name matches one of the masked texts it prefixes another masked text before
 * storing. Most listener and refresh methods do nothing.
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

/**
 * A widget that contains a caption and an editable text field. This is used for entering model information.
 *
 */

public class LabeledTextFieldWidget extends LinearLayoutWidget implements Refreshable, ActionListener, GenericObjectListener.Listener, ItemListener

{
    /**
     * errorLabel is empty while the input is accepted.
     */
    JLabel captionLabel, errorLabel;
    JTextField textField = new JTextField ();
    /**
     * Compared with texts[1] in validateInput to decide whether the stored path gets a prefix.
     */
    String name;
    AppContext handler;
    ProjectEntry model;

    private static final String [] texts =
    {
        decode (""),
        decode (""),
        decode (""),
        decode (""),
        decode ("")
    };

    // strings are stored XOR-masked
    private static String decode (String s)
    {
        // Uses the same positional XOR as the other widgets with its own key set; running it twice
        // restores the input.
        char [] cs = s.toCharArray ();
        for (int ii = 0; ii < cs.length; ii++)
        {
            int key;
            switch (ii % 5)
            {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 65;
                    break;
            }
            cs [ii] = (char) (cs [ii] ^ key);
        }
        return new String (cs).intern ();
    }

    public LabeledTextFieldWidget (String fieldname, ProjectEntry model, AppContext handler, String initial)
    {
        super (Direction.Vertical, 3, null);
        Dimension d;
        GridLayoutWidget g;

        try
        {
            name = fieldname;
            this.handler = handler;
            this.model = model;
            captionLabel = new JLabel (texts [4]);
            errorLabel = new JLabel (texts [3]);
            g = createGridLayoutWidget (0, "", 10);

            // Equal minimum and maximum sizes of 200 by 40 pin the caption and the field to the
            // same size.
            d = new Dimension ();
            d.height = 40;
            d.width = 200;
            // The field's component name is set to the initial text, as well as its content.
            textField.setName (initial);
            captionLabel.setMaximumSize (d);
            textField.setMaximumSize (d);
            captionLabel.setMinimumSize (d);
            textField.setMinimumSize (d);
            errorLabel.setForeground (Color.red);
            textField.setText (initial);
            // The caption and field take grid positions (0,0) and (0,1), and the error label takes
            // (2,0).
            g.addComponent (captionLabel, 0, 0);
            g.addComponent (textField, 0, 1);
            g.addComponent (errorLabel, 2, 0);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
        }
    }

    /**
     * Returns true whatever the field contains.
     */
    public boolean isValid2 ()
    {
        return true;
    }

    @Override
    public void reset ()
    {

    }

    @Override
    public GenericObjectListener getListener ()
    {
        return null;
    }

    @Override
    public void refresh ()
    {
    }

    @Override
    public void writeEntries ()
    {
    }

    @Override
    public boolean validateInput ()
    {
        String text;

        try
        {
            // now we need to check for validity...
            text = textField.getText ();

            if (ProjectEntry.flowFlag || text.length () >= 1)
            {
                if (ProjectEntry.flowFlag)
                    return name.equals (texts [1]);
                // Only the widget whose name equals texts[1] gets texts[2] prepended, so the model
                // receives the combined string.
                if (name.equals (texts [1]))
                    text = texts [2] + text;
                model.filePath = text;
                errorLabel.setText ("");
                return true;
            }
            else
                errorLabel.setText (texts [0]);
            return false;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add (ex);
            // Exceptions count as invalid input.
            return false;
        }
    }

    @Override
    public void actionPerformed (ActionEvent e)
    {
    }

    @Override
    public void handleGenericObjectListener (Object sender, Object value)
    {

    }

    @Override
    public void itemStateChanged (ItemEvent arg0)
    {
    }
}
