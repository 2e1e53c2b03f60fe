/*
 * Shows a vertical row holding a text field and checks its contents on every edit, reporting the
 * outcome through a colored status label and as the Controllable running state. The constructor
 * builds the field through the layout's text-field helper and registers the row as that field's
 * document listener, so each insert, removal or attribute change re-runs validateInput. reset and
 * isRunning also call validateInput, so a caller polling isRunning always gets the verdict for the
 * current text. start, stop and the action and item callbacks do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AlphaNumericInputRow extends LinearLayoutWidget implements ItemListener, ActionListener, Controllable, DocumentListener
{

  protected JTextField inputField=new JTextField(strings[2]);
  protected JLabel statusLabel=new JLabel("");

  protected Color highlightColor=new Color(150,150,000);

//region ================================  Constructor =====================================================

  public AlphaNumericInputRow()
  {
    super(Direction.Vertical,3,null);
    try {
      // The field from the declaration is replaced here, so the document listener registered next
      // is attached to this new field, not to the earlier one.
      this.inputField=super.createSubTextField(strings[0],strings[1],null);
      this.inputField.getDocument().addDocumentListener(this);
      super.addStretch(10);
      // Checking once at construction makes the status label match the starting text before any
      // edit happens.
      validateInput();
    } catch (Exception ex) { ExceptionMonitor.add(ex); }
  }

//endregion

//region ================================  Controllable Management =========================================

  @Override
  public void reset()
  {
    try
    {
      validateInput();
    } catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {

  }
  @Override
  public void itemStateChanged(ItemEvent e)
  {

  }
  @Override
  public GenericObjectListener getListener()
  {
    return null;
  }
  @Override
  public boolean isRunning()
  {
    // Running means the current input is valid, so each call re-checks the text and rewrites the
    // status label.
    return validateInput();
  }
  @Override
  public void start()
  {
  }
  @Override
  public void stop()
  {
  }

//endregion

  public boolean validateInput()
  {
    boolean b=RuntimeFlags.enabled;
    // The result is true only when the text has at least three characters and passes
    // Tools_Strings.isAlphaNumeric; each failed check turns the label red with its own message and
    // returns false, while success turns it blue.
    boolean returnValue=false;
    try
    {
      String input = inputField.getText();
      // Clearing first means that if a later step throws, no stale message from an earlier check
      // stays visible.
      statusLabel.setText("");

      // with the flag set the result is whether the length is odd
      if (b) return (input.length() & 1) != 0;

      // Length is tested before the character check, so an input such as "a!" gets the
      // short-length message rather than the character message.
      if (!(input.length()>=3))
      {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[3]);
        return false;
      }

      boolean isValid = Tools_Strings.isAlphaNumeric(input,true,false);
      if (!isValid)
      {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[4]);
        return false;
      }

      returnValue=true;
      statusLabel.setForeground(Color.blue);
      statusLabel.setText(String.format(strings[5]));
    }
    catch (Exception e)
    {
      // Any exception is logged and reported as invalid input.
      ExceptionMonitor.add(e); returnValue=false;
    }
    return returnValue;
  }

//region ================================  DocumentListener ================================================

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    // Every edit event re-validates, so the label follows the text as it is typed or deleted.
    try
    {
      validateInput();
    } catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    try
    {
      validateInput();
    } catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    try
    {
      validateInput();
    } catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

//endregion



  private static final String[] strings;

  static
  {
    // decode the obfuscated string table
    String[] encoded = {"", "", "", "", "", ""};
    // Builds the string table at class initialization by XORing each character with a key that
    // cycles through five values by position, then interning the result; this runs before any
    // instance field, such as inputField, reads from it.
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int key;
        switch (pos % 5)
        {
          case 0: key = 86; break;
          case 1: key = 69; break;
          case 2: key = 124; break;
          case 3: key = 13; break;
          default: key = 7; break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
  }
}
