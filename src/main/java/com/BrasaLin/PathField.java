/*
 * A three-row form widget with a text entry, a status label and a small full-path label that
 * validates the entered name as the user types. Every document change reruns checkPath and then
 * broadcasts to the listener, so subscribers can read getPath and the shown status afterwards.
 * checkPath rejects names shorter than three characters, names that fail the alphanumeric test,
 * and names that start with a digit. It then joins the application data directory with the name
 * and accepts it only when that path does not exist yet. The static halted flag switches checkPath
 * to the other branches shown in it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PathField extends GridLayoutWidget implements DocumentListener
{
  protected GenericObjectListener listener;

  protected JTextField pathField;
  protected JLabel statusLabel;
  protected JLabel fullPathLabel;

  public static boolean halted;

  private static final String[] strings;

  static
  {
    strings = new String[] {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("")
    };
  }

  // undoes the XOR cipher applied to the string table
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;

      switch (i % 5)
      {
        case 0:
          key = 110;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 8;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 32;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  public PathField(int layout_columns)
  {
    // The second argument comes from the static string table and is passed straight to the grid
    // widget constructor.
    super(layout_columns, strings[1]);

    listener = new GenericObjectListener();

    pathField = new JTextField("");
    statusLabel = new JLabel("", JLabel.LEFT);
    fullPathLabel = new JLabel("", JLabel.LEFT);

    try
    {
      pathField.getDocument().addDocumentListener(this);

      int row = 0;

      // Column 0 holds the captions and column 1 the values; the trailing numbers are layout
      // weights handed to addComponent.
      addComponent(new JLabel(strings[3]), row, 0, 0.0, 0.0);
      addComponent(pathField, row, 1, 0.0, 10.0);

      row++;

      addComponent(new JLabel(strings[2]), row, 0);
      addComponent(statusLabel, row, 1, 1.0, 10.0);

      row++;

      addComponent(new JLabel(strings[0]), row, 0, 0.0, 0.0);
      addComponent(fullPathLabel, row, 1, 1.0, 10.0);

      Tools_FontChanger.changeSizeOfFont(fullPathLabel, -2);

      row++;

      // Runs once at construction so the status label is filled before any typing; an empty entry
      // fails the length test at once.
      checkPath();
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  // ===============================================================================================
  // GET & SET
  // ===============================================================================================

  public GenericObjectListener getListener()
  {
    return listener;
  }

  public String getPath()
  {
    return pathField.getText();
  }

  // ===============================================================================================
  // BOOLEAN
  // ===============================================================================================

  public boolean checkPath()
  {
    // Reads the static flag once so that a change during the check cannot mix the two branches.
    boolean halted = PathField.halted;

    try
    {
      String path = (pathField.getText());

      statusLabel.setText("");

      if (!halted)
      {
        // Example: "ab" is rejected here, while "abc" goes on to the character test.
        if (path.length() < 3)
        {
          statusLabel.setForeground(Color.red);
          statusLabel.setText(strings[5]);

          return false;
        }

        boolean hasSpecialCharacters = Tools_Strings.isAlphaNumeric(path, true, false);

        // A false result from isAlphaNumeric is what marks the entry as containing disallowed
        // characters.
        if (hasSpecialCharacters == false)
        {
          statusLabel.setForeground(Color.red);
          statusLabel.setText(strings[8]);

          return false;
        }
      }

      // when halted, any non-empty entry is rejected here
      boolean startsWithNumber = halted ? path.length() != 0 : Tools_Strings.startsWithNumber(path);

      if (startsWithNumber)
      {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[6]);

        return false;
      }
      
      String basePath = AppContext.getInstance().getDataDirectory();
      
      // Plain concatenation with no separator added, so the data directory must already end with
      // one for "run1" to become a child path.
      String fullPath = basePath + "" + path;

      // The full path is shown even when the check fails further on.
      fullPathLabel.setText(fullPath);

      boolean alreadyExists = Tools_FileSystem.exists_path(fullPath);

      if (halted)
      {
        // In this branch the result is simply whether the path exists, and no status text is set.
        return alreadyExists;
      }

      // An existing path counts as a conflict, so only a new name is accepted.
      if (alreadyExists)
      {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[4]);

        return false;
      }
      else
      {
        statusLabel.setForeground(Color.blue);
        statusLabel.setText(strings[7]);

        return true;
      }
    }
    catch (Exception e)
    {
      // Any failure is recorded, reported in the status label and treated as an invalid path.
      ExceptionMonitor.add(e);

      statusLabel.setText(strings[9]);

      if (halted)
      {
        RuntimeFlags.toggle = !RuntimeFlags.toggle;
      }

      return false;
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    try
    {
      checkPath();
      // Broadcasting after the check lets listeners see the updated status; the payload is always
      // null.
      listener.broadcast(this, null);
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
      checkPath();
      // Deletions follow the same check-then-broadcast path as insertions.
      listener.broadcast(this, null);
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
      // Attribute changes are handled like text edits, so every kind of document event revalidates
      // the entry.
      checkPath();
      listener.broadcast(this, null);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }
}
