/*
 * Builds and shows a modal dialog with one row per column counted by the AppContext column source;
 * each row has a label, an editable value field and its own button. Clicking a row's button parses
 * that row's field as a number, formats two statements with the column name and the number,
 * executes each through RuntimeConfig, refreshes AppContext and writes two lines to the project
 * history. The dialog displays itself from the constructor and is also its own listener for every
 * button. Its texts come from a masked string table unpacked by decode when the class initialises.
 */
package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class EntryDialog extends JDialog implements ActionListener, GenericObjectListener.Listener
   {
      /**
       * strings is static, so it is filled at class initialisation, before any instance field
       * initialiser runs; the button text is ready even though the table is declared further down.
       */
      protected JButton                closeButton = new JButton(strings[2]);

      /**
       * rowButtons and rowFields are parallel lists: entry i of each belongs to the same grid row,
       * and that row stands for column number i + 1. actionPerformed depends on this pairing.
       */
      protected ArrayList<JButton>     rowButtons  = new ArrayList<JButton>();
      protected ArrayList<JTextField>  rowFields   = new ArrayList<JTextField>();

      public EntryDialog()
         {
            try
               {
                  getContentPane().setLayout(new BorderLayout());

                  AppContext props  = AppContext.getInstance();
                  int bedCount      = props.getColumnSource().getColumnCount();

                  GridLayoutWidget gridPanel8 = new GridLayoutWidget(3);
                  // The loop counts from 1 so the number formatted into each label is the column
                  // number, while grid rows are placed at i - 1, starting at row 0.
                  for (int i = 1; i <= bedCount; ++i)
                     {
                        JLabel label         = new JLabel(String.format(strings[0], i));
                        JTextField textField = new JTextField(strings[4]);

                        JButton button       = new JButton(strings[6]);
                        // Every row button reports to this same listener, and actionPerformed
                        // tells the rows apart by comparing the event source.
                        button.addActionListener(this);

                        rowButtons.add(button);
                        rowFields.add(textField);

                        gridPanel8.addComponent(label,       i - 1, 0, 1.0, 0.0);
                        gridPanel8.addComponent(textField,   i - 1, 1, 1.0, 2.0);
                        gridPanel8.addComponent(button,      i - 1, 2, 1.0, 0.0);
                     }

                  LinearLayoutWidget buttonPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Horizontal, 3, null);
                  buttonPanel.addStretch(10);
                  buttonPanel.addComponent(closeButton, 0);
                  buttonPanel.addStretch(10);

                  closeButton.addActionListener(this);

                  getContentPane().add(gridPanel8,   strings[5]);
                  getContentPane().add(buttonPanel,  strings[3]);

                  // With application modality, setVisible(true) below blocks until the dialog is
                  // hidden or disposed, so all setup has to happen before that call.
                  setModalityType(ModalityType.APPLICATION_MODAL);
                  setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                  pack();
                  // Keeps the packed height and widens the packed width by 100 pixels; for
                  // example, a packed width of 300 becomes 400.
                  setSize(getSize().width + 100, getSize().height);
                  setTitle(strings[1]);
                  setLocationRelativeTo(null);
                  setVisible(true);
                  requestFocus();
               }
            catch (Exception e)
               {
                  // A failure anywhere in construction is reported to ExceptionMonitor and not
                  // rethrown, so the caller gets a dialog built only up to the failing step.
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void handleGenericObjectListener(Object source, Object value)
         {
         }

      @Override
      public void actionPerformed(ActionEvent event)
         {
            try
               {
                  AppContext props = AppContext.getInstance();

                  // apply the value of the row whose button was clicked
                  for (int i = 0; i < rowButtons.size(); ++i)
                     if (event.getSource() == rowButtons.get(i))
                        {
                           JTextField textField = rowFields.get(i);
                           // The number is read once from the clicked row's own field and reused
                           // in both statements and the history line, so all three carry the same
                           // value.
                           double setting = Tools_Widget.extractDouble(textField, 2000.0, 10.0, 50000.0);

                           // i is the zero-based list index, so i + 1 converts it back to the
                           // column number shown in that row's label.
                           String bedLetter = Pecos.getColNameVel(i + 1);
                           String message = String.format(strings[10], bedLetter, setting);
                           // Each statement opens its own RuntimeConfig handle for the current
                           // database name. props.refresh() runs only after both statements have
                           // executed.
                           RuntimeConfig.open(false, props.getDatabaseName()).execute(message);

                           message = String.format(strings[7], bedLetter, setting);
                           RuntimeConfig.open(false, props.getDatabaseName()).execute(message);

                           props.refresh();

                           // The history gets a timestamped line followed by a line that joins the
                           // column name and the number.
                           History profile = ProjectHistory.get();
                           profile.addWithTime(strings[9]);
                           profile.add(bedLetter + strings[8] + Double.toString(setting));
                        }

                  // the close button disposes the dialog
                  if (event.getSource() == closeButton)
                     dispose();
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      private static final String[] strings = decode(
         "",
         "",
         "",
         "",
         "",
         "",
         "",
         "",
         "",
         "",
         ""
         );

      // each stored string is XOR-masked with a repeating five-value pattern
      private static String[] decode(String... encoded)
         {
            // Each character is XORed with a mask picked by its position modulo 5. For example,
            // index 7 gives 7 % 5 = 2 and mask 64, and index 9 falls to the default branch with
            // mask 118. XOR undoes itself, so the same masks turn decoded text back into stored
            // form. Each result is interned.
            String[] decoded = new String[encoded.length];
            for (int n = 0; n < encoded.length; ++n)
               {
                  char[] chars = encoded[n].toCharArray();
                  for (int i = 0; i < chars.length; ++i)
                     {
                        int mask;
                        switch (i % 5)
                           {
                              case 0:  mask = 4;   break;
                              case 1:  mask = 117; break;
                              case 2:  mask = 64;  break;
                              case 3:  mask = 64;  break;
                              default: mask = 118; break;
                           }
                        chars[i] = (char) (chars[i] ^ mask);
                     }
                  decoded[n] = new String(chars).intern();
               }
            return decoded;
         }
   }
