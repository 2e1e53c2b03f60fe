/*
 * Shows an application-modal dialog with one row per layer of the current project's model, each
 * row holding a label, a velocity text field and a pick button. Pressing a row's button reads that
 * row's field, runs two formatted commands against the velocity column numbered for that row,
 * refreshes the session and writes two history lines. The close button disposes the dialog. The
 * constructor both builds and shows it, and any exception from either step goes to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityDialog extends JDialog implements ActionListener, GenericObjectListener.Listener
{
  private static final String[] TEXT = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode("")
  };

  protected JButton closeButton = new JButton(TEXT[4]);
  protected ArrayList<JButton> pickButtons = new ArrayList<>();
  protected ArrayList<JTextField> velocityFields = new ArrayList<>();

  // Strings are stored XOR-masked and unmasked once at class load.
  private static String decode(String masked)
  {
    char[] chars = masked.toCharArray();
    // Each character is XORed with a key chosen by its index modulo 5, so index 7 takes case 2,
    // key 17; an empty input returns an empty string.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0: key = 7; break;
        case 1: key = 78; break;
        case 2: key = 17; break;
        case 3: key = 89; break;
        default: key = 124; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public void handleGenericObjectListener(Object o, Object o2)
  {
  }

  public VelocityDialog()
  {
    try
    {
      this.getContentPane().setLayout(new BorderLayout());

      Session session = Session.instance();
      int n = session.currentProject().model().layerCount();

      GridLayoutWidget grid = new GridLayoutWidget(3);
      // Buttons and fields are appended in row order, so index i in pickButtons and in
      // velocityFields always names the same row; actionPerformed relies on this pairing. With
      // zero layers only the close button appears.
      for (int i = 0; i < n; i++)
      {
        // The label is formatted from TEXT[8] with the 1-based row number, so row 0 shows 1.
        String label = String.format(TEXT[8], i + 1);
        JTextField field = new JTextField(TEXT[6]);
        JButton button = new JButton(TEXT[7]);

        button.addActionListener(this);
        pickButtons.add(button);
        velocityFields.add(field);

        grid.addComponent(new JLabel(label), i, 0, 1.0,  0.0);
        grid.addComponent(field, i, 1, 1.0,  2.0);
        grid.addComponent(button, i, 2, 1.0,  0.0);
      }

      LinearLayoutWidget buttonRow = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
      buttonRow.addStretch(10);
      buttonRow.addComponent(closeButton, 0);
      buttonRow.addStretch(10);

      closeButton.addActionListener(this);

      this.getContentPane().add(grid, TEXT[9]);
      this.getContentPane().add(buttonRow, TEXT[10]);
    
      // Modality is set before setVisible because an application-modal setVisible(true) blocks
      // until the dialog is hidden or disposed; the lines after it run only once the dialog has
      // closed.
      this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
      pack();
      // pack sets the preferred size first, then the width grows by 100 pixels while the packed
      // height is kept.
      this.setSize(this.getSize().width + 100, this.getSize().height);
      this.setTitle(TEXT[5]);
      this.setLocationRelativeTo(null);
      this.setVisible(true);
      this.requestFocus();
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent eventObject)
  {
    try
    {
      Session session = Session.instance();
      for (int i = 0; i < pickButtons.size(); i++)
      {
        // Sources are compared by identity; the matching index i selects the field and, as 1 + i,
        // the velocity column, so the first row addresses column 1.
        if (eventObject.getSource() == pickButtons.get(i))
        {
          JTextField field = velocityFields.get(i);
          double velocity = Tools_Widget.extractDouble(field, 2000.0, 10.0, 50000.0);
          String velocityColName = Pecos.getColNameVel(1 + i);
          // Both commands get the same column name and velocity and run in this order, TEXT[1]
          // before TEXT[0]; the refresh waits until both have run.
          String command = String.format(TEXT[1], velocityColName, velocity);
          session.commands().execute(command);
          command = String.format(TEXT[0], velocityColName, velocity);
          session.commands().execute(command);
          session.refresh();
          History history = session.histories().current();
          history.addWithTime(TEXT[3]);
          // The history gets a timestamped TEXT[3] line, then the column name, TEXT[2] and the
          // velocity as Double.toString prints it, such as 2000.0.
          history.add(velocityColName + TEXT[2] + Double.toString(velocity));
        }
      }

      if (eventObject.getSource() == closeButton)
      {
        this.dispose();
      }
    }
    catch (Exception e)
    {
      // A failing command is logged here and leaves the dialog open.
      ExceptionMonitor.add(e);
    }
  }
}
