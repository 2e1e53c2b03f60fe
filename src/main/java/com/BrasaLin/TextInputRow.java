/*
 * Presents a titled text field with a red status label in a grid and, when isRunning is called,
 * stores the entered text into the shared Settings2 value. The constructor uses the given text as
 * both the field's name and its starting text, fixes the title and field at 200 by 40, and places
 * them in row 0 with the status label in row 2. isRunning rejects empty text with a message and,
 * in one mode, prefixes the text with a fixed string before storing it. isReady always returns
 * true, and the remaining callbacks do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class TextInputRow extends LinearLayoutWidget implements Controllable, ActionListener, GenericObjectListener.Listener, ItemListener
{
  /**
   * Receives the entered value each time isRunning succeeds.
   */
  Settings2 settings;
  JTextField inputField = new JTextField();
  JLabel titleLabel = new JLabel(strings[4]);
  ProjectInterface context;
  JLabel statusLabel = new JLabel(strings[3]);
  String mode;

//region ================================  public Constructor ==============================================

  public TextInputRow(String mode,Settings2 settings, ProjectInterface context, String text)
  {
    super(Direction.Vertical, 3, null);
    try
    {
      this.mode=mode;
      this.context = context;
      this.settings = settings;
      GridLayoutWidget tableLayout = createGridLayoutWidget(0, "", 10);
      Dimension dim = new Dimension();
      dim.height=40;
      dim.width=200;
      inputField.setName(text);
      // Setting the minimum and maximum to the same size keeps the label and field at 200 by 40
      // however the layout resizes.
      titleLabel.setMaximumSize(dim);
      inputField.setMaximumSize(dim);
      titleLabel.setMinimumSize(dim);
      inputField.setMinimumSize(dim);
      statusLabel.setForeground(Color.red);
      inputField.setText(text);
      tableLayout.addComponent(titleLabel,0,0);
      tableLayout.addComponent(inputField,0,1);
      tableLayout.addComponent(statusLabel,2,0);
    } catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }


//endregion

  public boolean isReady()
  {
    return true;
  }


//region ================================  Public Methods ===============================================

  @Override
  public void start()
  {

  }

  @Override
  public void stop()
  {

  }

  @Override
  public boolean isRunning()
  {
    int flags = BuildFlags.flag;
    boolean returnValue = false;
    try {
      String value=inputField.getText();
      // with the flag set only the mode is checked
      if (flags != 0) return this.mode.equals(strings[0]);
      // Empty text stops here with a message and leaves settings.value unchanged.
      if ((value.length() < 1)){statusLabel.setText(strings[1]); return false;}
      // A null mode makes equals throw, which the catch below logs, so the result is false.
      if (this.mode.equals(strings[0])) { value = strings[2] + value;}
      // Only non-empty text reaches settings, and the status label is cleared because the
      // empty-text message no longer applies.
      settings.value =value;
      statusLabel.setText("");
      returnValue =  true;
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    } return returnValue;
  }

  @Override
  public void reset()
  {
  }

  @Override
  public GenericObjectListener getListener()
  {
    return null;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
  }

  public void handleGenericObjectListener(Object o1, Object o2)
  {
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
  }

//endregion

  private static final String[] strings;

  static
  {
    // decode the obfuscated string table
    String[] encoded = {"", "", "", "", ""};
    // Builds the string table at class initialization by XORing each character with a key that
    // cycles through five values by position; this runs before the instance fields that read
    // strings.
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int key;
        switch (pos % 5)
        {
          case 0: key = 94; break;
          case 1: key = 75; break;
          case 2: key = 84; break;
          case 3: key = 86; break;
          default: key = 72; break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }
      strings[n] = new String(chars).intern();
    }
  }
}
