/*
 * Vertical layout widget that shows a caption, an editable text field and a red error label in a
 * grid. Once validated, the field's text becomes the label of a SurveyLineRecord. validateInput
 * rejects empty text, and it adds a fixed string in front when the widget's prefix matches a table
 * entry. The other Refreshable and listener methods do nothing, and isValid2 always returns true.
 * Its captions come from a static string table.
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

public class NamedTextFieldWidget extends LinearLayoutWidget implements Refreshable, ActionListener, GenericObjectListener.Listener, ItemListener
{
    SurveyLineRecord model;
    
    JTextField textField = new JTextField();
    
    /**
     * These initializers can read the string table because the static block runs at class
     * initialization, before any instance exists.
     */
    JLabel titleLabel = new JLabel(strings[0]);
    
    ShotDataSource validator;
    
    JLabel errorLabel = new JLabel(strings[1]);
    
    String prefix;
    
    public NamedTextFieldWidget(String namePrefix, SurveyLineRecord theModel, ShotDataSource theValidator, String theLabel)
    {
        super(LinearLayoutWidget.Direction.Vertical, 3, null);
        
        try
        {
        //Set the model reference
        model = theModel;
        
        prefix = namePrefix;
        
        //Set the validator reference
        validator = theValidator;
        
        GridLayoutWidget holder = createGridLayoutWidget(0, "", 10);
        Dimension titlesize = new Dimension();
        Dimension compsize = new Dimension();
        
        titlesize.height = 40;
        titlesize.width = 200;
        
        compsize.height = 40;
        compsize.width = 200;
        
        // The constructor's label is both the field's component name and its starting text, so a
        // non-empty label validates until the user clears it.
        textField.setName(theLabel);
        
        titleLabel.setMaximumSize(titlesize);
        textField.setMaximumSize(compsize);
        
        titleLabel.setMinimumSize(titlesize);
        textField.setMinimumSize(compsize);

        errorLabel.setForeground(Color.red);
        
        textField.setText(theLabel);
        
        holder.addComponent(titleLabel, 0, 0);
        holder.addComponent(textField, 0, 1);
        holder.addComponent(errorLabel, 2, 0);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public boolean isValid2()
    {
        return true;
    }

    @Override
    public void reset()
    {
        
    }

    @Override
    public void writeEntries()
    {
        
    }

    @Override
    public boolean validateInput()
    {
        try
        {
            String storeText = textField.getText();
            String persistentLabel = storeText;

            // Empty text shows the table's error message and leaves model.label unchanged.
            if(persistentLabel.length() < 1)
            {
                errorLabel.setText(strings[2]);
                return false;
            }

            // Only the matching prefix gets the extra text in front
            if(prefix.equals(strings[4]))
            {
                persistentLabel = strings[3] + storeText;
            }

            // The model is written only after the checks pass. A null prefix throws at equals
            // first, so the catch logs it and false is returned.
            model.label = persistentLabel;
            // Clearing the error text removes any message left from an earlier failed check.
            errorLabel.setText("");

            return true;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
        
        return false;
        
    }

    @Override
    public void refresh() 
    {
    }

    @Override
    public GenericObjectListener getListener()
    {
        // Callers get no listener from this widget.
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        
    }

    public void handleGenericObjectListener(Object src, Object p2)
    {
        
    }

    @Override
    public void itemStateChanged(ItemEvent arg0)
    {
        
    }

    private static final String[] strings;
    // Decode the string table
    static
    {
        // Each character is XORed with a five-value key chosen by position modulo 5, then
        // interned. Entries 0 and 1 start the caption and error label, 2 is the empty-input
        // message, 3 the text put in front and 4 the prefix matched.
        String[] encoded = new String[] { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        
        for (int index = 0; index < encoded.length; index++)
        {
            char[] array = encoded[index].toCharArray();
            
            for (int pos = 0; pos < array.length; pos++)
            {
                char vc;
                
                switch(pos % 5)
                {
                    case 0:
                        vc = 71;
                        break;
                    case 1:
                        vc = 92;
                        break;
                    case 2:
                        vc = 51;
                        break;
                    case 3:
                        vc = 15;
                        break;
                    default:
                        vc = 36;
                        break;
                }
                
                array[pos] = (char) (array[pos] ^ vc);
            }
            
            decoded[index] = new String(array).intern();
        }
        
        strings = decoded;
    }
}
