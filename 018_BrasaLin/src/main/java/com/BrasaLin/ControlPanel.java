/*
 * Groups five controls (a button, a text field and three GlobalState widgets) built together for a
 * ParentPanel2, so callers can show or hide them as one unit through setControlsVisible. The
 * constructor creates every control immediately, so all public fields are set once an instance
 * exists.
 */
package com.BrasaLin;

import javax.swing.JButton;
import javax.swing.JTextField;

public class ControlPanel
{
    final ParentPanel2                          parent;
    public JButton                             button;
    public GlobalState                         labelWidget;
    public GlobalState                         leftWidget;
    public JTextField                          textField;
    public GlobalState                         rightWidget;

    protected ControlPanel(ParentPanel2 parent)
    {
        this.parent=parent;
        
        button=new JButton(strings[1]);
        labelWidget=new GlobalState(strings[0]);
        leftWidget=new GlobalState();
        textField=new JTextField("");
        rightWidget=new GlobalState();
    }
    
    public void setControlsVisible(boolean visible)
    {
        // Every control gets the same flag, so the group is never left partly visible after this
        // call.
        button.setVisible(visible);
        labelWidget.setVisible(visible);
        leftWidget.setVisible(visible);
        textField.setVisible(visible);
        rightWidget.setVisible(visible);
    }
    
    /**
     * Both labels are decoded once when the class loads; index 0 labels labelWidget and index 1
     * labels the button.
     */
    private static final String[] strings=new String[]{decode(""),decode("")};

    // Stored strings are XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=53; break;
                case 1: key=7; break;
                case 2: key=38; break;
                case 3: key=64; break;
                default: key=79; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
