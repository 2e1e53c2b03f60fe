/*
 * Lets the user type a name, checks it on every edit and tells registered listeners after each
 * change. validateInput sets a status message, shows the repository path the name maps to, and
 * returns whether the name passed. With the static checkFlag set, it skips the name rules and
 * reports whether the path exists. On an error in that mode it raises ExceptionMonitor.a, the
 * counter GridComputePanel checks before filling its grid.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class KeyEntryPanel extends GridLayoutWidget implements DocumentListener {
  protected GenericObjectListener changeSupport = new GenericObjectListener();
  protected JTextField inputField = new JTextField("");
  protected JLabel statusLabel = new JLabel("", SwingConstants.LEFT);
  protected JLabel valueLabel = new JLabel("", SwingConstants.LEFT);

  private static final String[] entryStrings;

  // the strings are stored XOR-masked and unmasked once when the class loads
  static {
    String[] masked = new String[] {"", "", "", "", "", "", "", "", "", ""};
    entryStrings = new String[masked.length];
    for(int n = 0; n < masked.length; n++) {
      char[] chars = masked[n].toCharArray();
      for(int pos = 0; pos < chars.length; pos++) {
        int mask;
        switch(pos % 5) {
          case 0:
            mask = 44;
            break;
          case 1:
            mask = 124;
            break;
          case 2:
            mask = 103;
            break;
          case 3:
            mask = 57;
            break;
          default:
            mask = 103;
            break;
        }
        chars[pos] = (char)(chars[pos] ^ mask);
      }
      entryStrings[n] = new String(chars).intern();
    }
  }

  public KeyEntryPanel(int rows) {
    super(rows,entryStrings[1]);
    int row = 0;
    try {
      // The listener is attached before the first validateInput call at the end, and every later
      // edit revalidates through the three document callbacks.
      inputField.getDocument().addDocumentListener(this);
      addCell(new JLabel(entryStrings[2]),row,0, 0.0,0.0);
      addCell(inputField,row,1, 0.0,10.0);
      row++;
      addCell(new JLabel(entryStrings[3]),row,0);
      addCell(statusLabel,row,1, 1.0,10.0);
      row++;
      addCell(new JLabel(entryStrings[0]),row,0, 0.0,0.0);
      addCell(valueLabel,row,1, 1.0,10.0);
      com.SoldeBex.Tools.Tools_Widget.adjustFontSize(valueLabel,-2);
      row++;
      validateInput();
    } catch(Exception E) {
      ExceptionMonitor.add(E);
    }
  }

  public GenericObjectListener getChangeSupport() {
    return changeSupport;
  }

  public String getEnteredText() {
    return inputField.getText();
  }

  /**
   * It is public and static, so setting it changes the checks made by every instance.
   */
  public static int checkFlag = 0;

  public boolean validateInput() {
    try {
      String key = inputField.getText();
      statusLabel.setText("");
      int len = key.length();
      // With checkFlag at 0, "ab" fails the length test with entry 7, while "abc" goes on to the
      // name and reserved-name tests. After those tests, len holds 0 or 1, not a length.
      if(checkFlag == 0) {
        if(len < 3) {
          statusLabel.setForeground(Color.red);
          statusLabel.setText(entryStrings[7]);
          return(false);
        }
        if(!Tools_Strings.isValidName(key,true,false)) {
          statusLabel.setForeground(Color.red);
          statusLabel.setText(entryStrings[9]);
          return(false);
        }
        // len now holds the reserved-name result (1 = reserved)
        len = Tools_Strings.isReservedName(key) ? 1 : 0;
      }
      // With checkFlag set, len is still the text length, so any non-empty text is refused here
      // and only empty text reaches the path check.
      if(len != 0) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(entryStrings[5]);
        return(false);
      }
      String rootPath = AppContext.getInstance().getRepositoryPath();
      String dataPath = rootPath;
      String fullPath = dataPath + "" + key;
      valueLabel.setText(fullPath);
      boolean exists = Tools_FileSystem.exists_path(fullPath);
      // In that mode the result is whether the path exists, and the status text stays blank.
      if(checkFlag != 0) {
        return(exists);
      }
      // An existing path is refused in red. Only a path that does not exist yet turns the status
      // blue and returns true.
      if(exists) {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(entryStrings[8]);
        return(false);
      }
      statusLabel.setForeground(Color.blue);
      statusLabel.setText(entryStrings[4]);
      return(true);
    } catch(Exception E) {
      ExceptionMonitor.add(E);
      statusLabel.setText(entryStrings[6]);
      // Only in checkFlag mode does a failure raise the shared counter that GridComputePanel
      // reads.
      if(checkFlag != 0) {
        ExceptionMonitor.a += 1;
      }
      return(false);
    }
  }

  @Override
  public void insertUpdate(DocumentEvent evt) {
    try {
      validateInput();
      // Listeners are told after every edit, whether or not the text passed, with this panel as
      // the source and no payload. They must call getEnteredText or validateInput to learn the
      // state.
      changeSupport.broadcast(this,null);
    } catch(Exception E) {
      ExceptionMonitor.add(E);
    }
  }

  @Override
  public void removeUpdate(DocumentEvent evt) {
    try {
      validateInput();
      changeSupport.broadcast(this,null);
    } catch(Exception E) {
      ExceptionMonitor.add(E);
    }
  }

  @Override
  public void changedUpdate(DocumentEvent evt) {
    try {
      validateInput();
      changeSupport.broadcast(this,null);
    } catch(Exception E) {
      ExceptionMonitor.add(E);
    }
  }
}
