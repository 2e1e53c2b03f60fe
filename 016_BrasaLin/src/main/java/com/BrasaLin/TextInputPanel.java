/*
 * Lays out a caption label, a text field and a red error label, and on commit copies the field's
 * text into the binding object's value field. An empty field blocks the commit and shows a
 * message, and for one column name a prefix is added before the text is stored. The other listener
 * and lifecycle methods do nothing, so calling commit is the only way this panel takes effect.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

import com.ChangeNotifier;
import com.DocumentListener2;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.FormLayout;

/**
 * A reusable form for editing text
 */
public class TextInputPanel extends LinearLayoutWidget implements Loadable, ActionListener, DocumentListener2, ItemListener
{
    /**
     * Receives the entered text in commit; it is set from the attributeBinding parameter, while
     * the parameter named binding goes to model.
     */
    DebugFlags binding;

    JTextField inputField = new JTextField();
    JLabel nameLabel = new JLabel(STRINGS[3]);
    DataSource model;
    JLabel errorLabel=new JLabel(STRINGS[4]); 
    /**
     * Holds the column name from the constructor; commit compares it with STRINGS[1] to decide
     * whether to add the prefix.
     */
    String expectedValue;

    //strings are stored XOR-encoded
    private static final String[] STRINGS={decode(""), decode(""), decode(""), decode(""), decode("")};

    /**
     * Applies the same position-keyed XOR as the other panels but with its own five keys; the
     * results are interned.
     */
    private static String decode(String s)
    {
        char[] chars=s.toCharArray();
        for (int n=0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key=123;
                    break;
                case 1:
                    key=36;
                    break;
                case 2:
                    key=126;
                    break;
                case 3:
                    key=56;
                    break;
                default:
                    key=75;
                    break;
            }
            chars[n]=(char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
    public TextInputPanel(String columnName, DebugFlags attributeBinding, DataSource binding, String caption)
    {
        // Vertical layout with spacing 3 around a form layout that holds the three components.
        super(LinearLayoutWidget.Direction.Vertical, 3, null);
        try 
        {
            this.expectedValue=columnName;
            this.model=binding;
            this.binding=attributeBinding;


            FormLayout layout=addFormLayout(0, "",10);

            // The label and the field get the same 200 by 40 size as both minimum and maximum, so
            // the form cannot stretch or shrink them.
            Dimension dim = new Dimension();
            dim.height = 40; 
            dim.width = 200; 

            inputField.setName(caption);
            nameLabel.setMaximumSize(dim);
            inputField.setMaximumSize(dim);
            nameLabel.setMinimumSize(dim);
            inputField.setMinimumSize(dim);
            errorLabel.setForeground(Color.red);
            
            // The caption serves as both the field's component name and its starting text, so
            // committing an untouched field stores the caption.
            inputField.setText(caption);
            layout.add(nameLabel, 0,0);
            layout.add(inputField, 0,1);
            layout.add(errorLabel,2,0);
        }
        catch (Exception ex)
        {
           ExceptionMonitor.add(ex);
        }
    }

    /**
     * Always true; emptiness is checked only in commit.
     */
    public boolean isComplete()
    {
        return true;
    }

    @Override
    public void onAttach() 
    {

    }

    @Override
    public void onDetach()
    {

    }

    /**
     * Writes the entered text into the binding, with a prefix for one column.
     * @return false if the text is empty
     */
    @Override
    public boolean commit() 
    {
        try 
        {
            // An empty field shows STRINGS[2] and returns false, leaving binding.value unchanged.
            // Text abc for the matching column is stored as STRINGS[0] followed by abc, and for
            // any other column as abc.
            String s=inputField.getText();
            String t=s;

            if (s.length()<1)
            {
                errorLabel.setText(STRINGS[2]);
                return false;
            }

            if (expectedValue.equals(STRINGS[1]))
            {
                t=STRINGS[0]+s;
            }

            //write the new value into the binding.
            binding.value=t;
            // A successful commit clears any earlier error message.
            errorLabel.setText("");
            return true;
        }
        catch (Exception ex)
        {
            // Any exception, such as one from a null binding or column name, is recorded and the
            // commit reports failure.
            ExceptionMonitor.add(ex);
        }

        return false;
    }

    @Override
    public void refresh()
    {

    }

  @Override
  public ChangeNotifier getOptions()
  {
    return null;
  }

    @Override
    public void actionPerformed(ActionEvent e) 
    {

    }


    public void update(Object subject, Object key)
    {

    }
    

    @Override
    public void itemStateChanged(ItemEvent e) 
    {

    }
}
