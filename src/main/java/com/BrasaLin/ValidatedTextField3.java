/*
 * Form rows for entering a name that must become a new file in the application's data directory.
 * Every edit of the text field triggers validateInput, which writes a coloured verdict to
 * messageLabel and the full candidate path to resultLabel. It then broadcasts through
 * changeNotifier so listeners can react. The checks run in order: minimum length, alphanumeric
 * content, no leading digit, and finally that no file already exists at the path.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;


public class ValidatedTextField3 extends GridLayoutWidget
  implements DocumentListener
{
  protected GenericObjectListener changeNotifier = new GenericObjectListener();
  protected JTextField input = new JTextField("");
  /**
   * 2 is SwingConstants.LEFT, so both labels are left-aligned.
   */
  protected JLabel messageLabel = new JLabel("", 2);
  protected JLabel resultLabel = new JLabel("", 2);
  /**
   * Shared by all instances and read at the start of each validateInput call.
   */
  public static boolean skipChecks = false;
  private static final String[] labels;

  public ValidatedTextField3(int size)
  {
    super(size, labels[6]);
    try
    {
      // Registering before layout makes every later edit revalidate; the explicit call at the end
      // covers the initial text.
      this.input.getDocument().addDocumentListener(this);

      int y = 0;
      // Three rows: caption and input, caption and message, caption and resulting path, with that
      // last label's font size reduced by 2.
      addComponent(new JLabel(labels[8]), y, 0, 0.0D, 0.0D);
      addComponent(this.input, y, 1, 0.0D, 10D);
      y++;

      addComponent(new JLabel(labels[9]), y, 0);
      addComponent(this.messageLabel, y, 1, 1.0D, 10D);
      y++;
      addComponent(new JLabel(labels[7]), y, 0, 0.0D, 0.0D);
      addComponent(this.resultLabel, y, 1, 1.0D, 10D);
      Tools_Widget.adjustFontSize(this.resultLabel, -2);
      y++;
      
      validateInput();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public GenericObjectListener getChangeNotifier() {
    return this.changeNotifier;
  }

  public String getInputText() {
    return this.input.getText();
  }

  public boolean validateInput()
  {
    boolean bool = skipChecks;
    try {
      String fileName = this.input.getText();
      // Cleared first so a stale verdict never survives a new check.
      this.messageLabel.setText("");

      int len = fileName.length();
      if (!bool) {
        // Example: "ab" has length 2 and stops here with labels[2] in red.
        if (len < 3)
        {
          this.messageLabel.setForeground(Color.red);
          this.messageLabel.setText(labels[2]);

          return false;
        }

        // From here on, len serves as a 0/1 flag.
        len = Tools_Strings.isAlphaNumeric(fileName, true, false) ? 1 : 0;
        if (len == 0)
        {
          this.messageLabel.setForeground(Color.red);
          this.messageLabel.setText(labels[5]);

          return false;
        }
        len = Tools_Strings.startsWithNumber(fileName) ? 1 : 0;
      }
      if (len != 0)
      {
        this.messageLabel.setForeground(Color.red);
        this.messageLabel.setText(labels[4]);

        return false;
      }
      // The name is appended directly to the data directory string, with no separator added here.
      String filePath = AppContext.getInstance().getDataDirectory() + "" + fileName;
      this.resultLabel.setText(filePath);

      // A file already at that path rejects the name; only a name that passes every check gets the
      // blue labels[0] and true.
      boolean bool1 = Tools_FileSystem.exists_path(filePath);
      if (bool)
        return bool1;
      if (bool1)
      {
        this.messageLabel.setForeground(Color.red);
        this.messageLabel.setText(labels[3]);

        return false;
      }

      this.messageLabel.setForeground(Color.blue);
      this.messageLabel.setText(labels[0]);

      return true;
    } catch (Exception ex) {
      // After an exception the method returns false with labels[1] shown; when skipChecks is set
      // it also flips AppContext.toggleFlag.
      ExceptionMonitor.add(ex); this.messageLabel.setText(labels[1]); if (!bool)
      {
        return false;
      }

      AppContext.toggleFlag = !AppContext.toggleFlag;
    }

    return false;
  }

  /**
   * Each document callback revalidates and then broadcasts this field with null data, whether or
   * not the text passed.
   */
  public void insertUpdate(DocumentEvent documentEvent)
  {
    try
    {
      validateInput();
      this.changeNotifier.broadcast(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public void removeUpdate(DocumentEvent documentEvent) {
    try {
      validateInput();
      this.changeNotifier.broadcast(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  public void changedUpdate(DocumentEvent documentEvent) {
    try {
      validateInput();
      this.changeNotifier.broadcast(this, null);
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }

  static
  {
    // Ten labels, filled by XOR-ing each character with a key picked by position mod 5 (103, 111,
    // 33, 37, 25). The state counter runs from -1 to 8, writing slots 0 to 9 in order before
    // publishing the array.
    String[] arrayOfString = new String[10];
    String[] matrix = arrayOfString;
    int index = 0;
    String cleartext = "";
    int m = -1;
    while (true) {
      int k = m;
      char[] data = cleartext.toCharArray();
      int length = data.length;
      for (int n = 0; length > n; n++) {
        char character = data[n];
        int key;
        switch (n % 5) {
        case 0:
          key = 103;
          break;
        case 1:
          key = 111;
          break;
        case 2:
          key = 33;
          break;
        case 3:
          key = 37;
          break;
        default:
          key = 25;
        }
        character = (char)(character ^ key);
        data[n] = character;
      }
      String text = new String(data).intern();
      switch (k) {
      case 0:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 2;
        cleartext = "";
        m = 1;
        continue;
      case 1:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 3;
        cleartext = "";
        m = 2;
        continue;
      case 2:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 4;
        cleartext = "";
        m = 3;
        continue;
      case 3:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 5;
        cleartext = "";
        m = 4;
        continue;
      case 4:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 6;
        cleartext = "";
        m = 5;
        continue;
      case 5:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 7;
        cleartext = "";
        m = 6;
        continue;
      case 6:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 8;
        cleartext = "";
        m = 7;
        continue;
      case 7:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 9;
        cleartext = "";
        m = 8;
        continue;
      case 8:
        matrix[index] = text;
        labels = arrayOfString;
        break;
      default:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 1;
        cleartext = "";
        m = 0;
        continue;
      }
      break;
    }
  }
}
