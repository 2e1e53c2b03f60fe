/*
 * Shows a horizontal row made of a label, a combo box listing every ElementType and a button.
 * refreshSelection ties the row to one Element: it numbers the label from the element's index and
 * selects the combo entry that is that element's type. The panel registers itself as the listener
 * of the combo and the button, but its listener methods do nothing, so user changes are not passed
 * on from here.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LabeledComboPanel
       extends LinearLayoutWidget
       implements DocumentListener,
                  ItemListener,
                  ActionListener
{
  protected JLabel label = new JLabel("");
  protected JComboBox combo;
  protected JButton button;

  public LabeledComboPanel()
  {
    // Horizontal layout; the second argument is passed as 3.
    super ( LinearLayoutWidget.Direction.Horizontal , 3 , null );
    try
    {
      // Replaces the placeholder label created at the field declaration.
      label = createLabel ( strings[2] , 0 , 10 );
      combo = createSubComboBox ( strings[0] , this );
      button = createButton ( strings[1] , this , 10 );
      Dimension dim = new Dimension ();
      dim.height = 25;
      dim.width = 300;
      // Both widgets are capped at 300 by 25 pixels so the layout cannot stretch them.
      label.setMaximumSize ( dim );
      combo.setMaximumSize ( dim );
      boolean j = RuntimeFlags.halted;
      // Items are added in enum declaration order, so combo index i holds ElementType.values()[i].
      ElementType[] options = ElementType.values ();
      
      for ( int i = 0; i < options.length; i++ )
      {
        ElementType item = options[i];
        combo.addItem ( item );
        // When RuntimeFlags.halted is set, only the first item is added and the closing stretch is
        // skipped.
        if ( j )
          return;
      }
      addStretch ( 10 );
    }
    catch ( Exception err )

    {
      ExceptionMonitor.add ( err );
    }
  }

  public void refreshSelection ( Element axis )
  {
    boolean j = RuntimeFlags.halted;
    // The label shows the index counting from one: an element at index 0 is labelled with 1.
    int i = axis.getIndex () + 1;
    String text = strings[3] + Integer.toString ( i );
    label.setText ( text );
    int n = combo.getItemCount ();
    int iSel = -1;
    
    for (i = 0; i < n; i++)
    {
      Object o = combo.getItemAt ( i );
      if ( j )
        return;
      
      // The match uses identity, which holds for enum constants; when several entries match, the
      // last one wins.
      if ( o == axis.getType () )
        iSel = i;
    }
    // With no match, the combo keeps its current selection.
    if ( iSel >= 0 )
      combo.setSelectedIndex ( iSel );
  }
  
  public String getLabelText ()
  {
    return label.getText ();
  }

  public void setLabelText ( String text )
  {
    label.setText ( text );
  }

  public void insertUpdate ( DocumentEvent event )
  {
  }

  public void removeUpdate ( DocumentEvent event )
  {
  }

  public void changedUpdate ( DocumentEvent event )
  {
  }

  public void itemStateChanged ( ItemEvent event )
  {
  }

  public void actionPerformed ( ActionEvent event )
  {
  }
  
  private static final String[] strings;
  static 
  {
    // Fills the four slots in order 0, 1, 2, 3: the first pass takes the default branch, and case
    // 2 stops after slot 3.
    String[] temp = new String[4];
    int i = -1;
    int j = 0;
    String curString = "";
    
    decode:
    while (true)
    {
      char ac[] = curString.toCharArray ();
      for (int i1 = 0; i1 < ac.length; i1++)
      {
        int k1;
        switch ( i1 % 5 )
        {
          case 0 :
            k1 = 56;
            break;
          
          case 1 :
            k1 = 31;
            break;
          
          case 2 :
            k1 = 127;
            break;
          
          case 3 :
            k1 = 83;
            break;
          default :
            k1 = 2;
        }
        ac[i1] = (char)(ac[i1] ^ k1);
      }
      temp[j] = (new String (ac)).intern();

      switch (i)
      {
        case 0 :
          i = 1;
          j = 2;
          curString = "";
          break;
        case 1 :
          i = 2;
          j = 3;
          curString = "";
          break;
        case 2 :
          break decode;
        default :
          i = 0;
          j = 1;
          curString = "";
      }
    }
    strings = temp;
  }
}
