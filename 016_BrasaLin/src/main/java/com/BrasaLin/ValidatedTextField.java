/*
 * Text input panel that checks its content again on every document change and on refresh and
 * commit. validateInput sets the message label to a red too-short or invalid text, or to a blue
 * success text, and returns the result. commit therefore succeeds only for input of at least three
 * characters that StringChecks accepts. The document listener is registered in the constructor
 * before the first check runs.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.BasePanel;
import com.ChangeNotifier;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Orientation;
import com.StringChecks;

/**
 * 
 *   This panel shows in its message label, by text and color, whether
 * its input is valid. The validity check can be overridden.
 */
public class ValidatedTextField extends BasePanel
  implements ItemListener,
  ActionListener,
  Loadable,
  DocumentListener
{
  /**
   * The constructor replaces this field with the one addTextField returns, and the listener is
   * attached to that replacement.
   */
  protected JTextField inputField=new JTextField(STRINGS[0]);
  protected JLabel messageLabel=new JLabel("");
  protected Color highlightColor=new Color(150,150,0);

  //strings are stored XOR-encoded
  private static final String[] STRINGS={decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

  /**
   * XORs each character with one of five keys chosen by its position, then interns the result.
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
          key=8;
          break;
        case 1:
          key=107;
          break;
        case 2:
          key=74;
          break;
        case 3:
          key=45;
          break;
        default:
          key=106;
          break;
      }
      chars[n]=(char) (chars[n] ^ key);
    }
    return new String(chars).intern();
  }
  
  public ValidatedTextField()
  {
    super(Orientation.Vertical, 3, null);
    try
    {
      inputField=addTextField(STRINGS[1], STRINGS[2], null);
      inputField.getDocument().addDocumentListener(this);
      addSpacing(10);
      // The first check runs on the new field's starting text, so the label is current before any
      // typing.
      validateInput();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
  
  @Override
  public void refresh()
  {
    try
    {
      validateInput();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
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
  public ChangeNotifier getOptions()
  {
    return null;
  }
  
  @Override
  public boolean commit()
  {
    // Commit writes nothing; it only reports whether the current text passes validateInput.
    return validateInput();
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
   * Checks the input and shows the result in the message label.
   * @return true if the input is valid
   */
  public boolean validateInput()
  {
    try
    {
      String input=inputField.getText();
      // The label is cleared first so that an old message does not remain if a later step throws.
      messageLabel.setText("");
      boolean isValid=false;
      
      // For example, ab stops here as too short, while abc goes on to StringChecks.
      if (input.length()<3)
      {
        messageLabel.setForeground(Color.red);
        messageLabel.setText(STRINGS[3]);
        return false;
      }

      isValid=StringChecks.isValid(input, true,false);
      if (!isValid)
      {
        // A red STRINGS[5] marks text that is long enough but that StringChecks rejects.
        messageLabel.setForeground(Color.red);
        messageLabel.setText(STRINGS[5]);
        return false;
      }
      
      messageLabel.setForeground(Color.blue);
      // String.format with no arguments still processes format specifiers in STRINGS[4], so a
      // literal percent sign there must be written as %%.
      messageLabel.setText(String.format(STRINGS[4]));
      return true;
    }
    catch (Exception ex)
    {
      // After an exception the input counts as invalid.
      ExceptionMonitor.add(ex);
    }

    return false;
  }

  /**
   * All three document callbacks run the check again, so typing, deleting and attribute changes
   * each update the label.
   */
  @Override
  public void insertUpdate(DocumentEvent e)
  {
    try
    {
      validateInput();
    }
    catch (Exception ex)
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
    }
    catch (Exception ex)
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
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }  
  }
}
