/*
 * Shows a modal dialog that hosts an Event panel and closes itself when the panel reports a page
 * added or removed. The constructor builds the panel with this dialog as its listener, lays it out
 * and shows it. Because the dialog is application-modal, setVisible blocks the caller until
 * dispose runs from onAdded, onRemoved or the window's close button.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import com.ChangeListener;
import com.ErrorLog;

public class ModalDialog extends JDialog implements ActionListener, ChangeListener, ZabListener
{
  protected Event panel;
  protected int status;
  /**
   * Filled once at class load: index 0 is the BorderLayout constraint for the panel, 1 the title,
   * 2 the text printed on removal.
   */
  private static final String[] labels;

  public ModalDialog(boolean usePagesOnly, boolean addLabels)
  {
    this.status = 0;

    try
    {
      this.panel = new Event(usePagesOnly, this, addLabels);

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(this.panel, labels[0]);
      setModalityType(ModalityType.APPLICATION_MODAL);
      // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window disposes the dialog and lets
      // the blocked setVisible call return.
      setDefaultCloseOperation(2);

      setSize(650, 750);
      setTitle(labels[1]);
      setLocationRelativeTo(null);
      setVisible(true);
      requestFocus();
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  public void actionPerformed(ActionEvent e) {
  }

  public void handleEvent(Object arg, Object data)
  {
  }

  @Override
  public void onAdded(Event createPageEvent)
  {
    try {
      dispose();
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  @Override
  public void onRemoved(Event removePageEvent)
  {
    try {
      System.out.println(labels[2]);
      dispose();
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  /**
   * Builds the three labels by XOR-ing each character with a key chosen by its position mod 5 (40,
   * 13, 31, 106, 101). The state variable steps from -1 to 0 to 1, writing slots 0, 1 and 2 before
   * publishing the array.
   */
  static
  {
    String[] arrayOfString = new String[3];
    String[] matrix = arrayOfString;
    int index = 0;
    String cleartext = "";
    int j = -1;
    while (true) {
      int k = j;
      int key = 0;
      char[] data = cleartext.toCharArray();
      int m = data.length;
      for (int n = 0; m > n; n++) {
        char character = data[n];
        switch (n % 5) {
        case 0:
          key = 40;
          break;
        case 1:
          key = 13;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 106;
          break;
        default:
          key = 101;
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
        j = 1;
        continue;
      case 1:
        matrix[index] = text;
        labels = arrayOfString;
        break;
      default:
        matrix[index] = text;
        matrix = arrayOfString;
        index = 1;
        cleartext = "";
        j = 0;
        continue;
      }
      break;
    }
  }
}
