package com.BrasaLin;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.BasePanel;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventHandler;
import com.GridPanelLayout;
import com.IntParser;
import com.Logger2;
import com.Orientation;
import com.ColumnUtil;

public class EntryDialog extends JDialog implements ActionListener, EventHandler
   {
      protected JButton                closeButton = new JButton(strings[2]);

      protected ArrayList<JButton>     rowButtons  = new ArrayList<JButton>();
      protected ArrayList<JTextField>  rowFields   = new ArrayList<JTextField>();

      public EntryDialog()
         {
            try
               {
                  getContentPane().setLayout(new BorderLayout());

                  AppContext props  = AppContext.getInstance();
                  int bedCount      = props.getSetup().getBedInfo().getCount();

                  GridPanelLayout gridPanel8 = new GridPanelLayout(3);
                  for (int i = 1; i <= bedCount; ++i)
                     {
                        JLabel label         = new JLabel(String.format(strings[0], i));
                        JTextField textField = new JTextField(strings[4]);

                        JButton button       = new JButton(strings[6]);
                        button.addActionListener(this);

                        rowButtons.add(button);
                        rowFields.add(textField);

                        gridPanel8.place(label,       i - 1, 0, 1.0, 0.0);
                        gridPanel8.place(textField,   i - 1, 1, 1.0, 2.0);
                        gridPanel8.place(button,      i - 1, 2, 1.0, 0.0);
                     }

                  BasePanel buttonPanel = new BasePanel(Orientation.Horizontal, 3, null);
                  buttonPanel.addSpace(10);
                  buttonPanel.addItem(closeButton, 0);
                  buttonPanel.addSpace(10);

                  closeButton.addActionListener(this);

                  getContentPane().add(gridPanel8,   strings[5]);
                  getContentPane().add(buttonPanel,  strings[3]);

                  setModalityType(ModalityType.APPLICATION_MODAL);
                  setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                  pack();
                  setSize(getSize().width + 100, getSize().height);
                  setTitle(strings[1]);
                  setLocationRelativeTo(null);
                  setVisible(true);
                  requestFocus();
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void onUpdate(Object source, Object value)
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
                           double setting = IntParser.parse(textField, 2000.0, 10.0, 50000.0);

                           String bedLetter = ColumnUtil.letterFor(i + 1);
                           String message = String.format(strings[10], bedLetter, setting);
                           props.getDataPool().submit(message);

                           message = String.format(strings[7], bedLetter, setting);
                           props.getDataPool().submit(message);

                           props.refresh();

                           Logger2 profile = props.getLogs().current();
                           profile.startEntry(strings[9]);
                           profile.addLine(bedLetter + strings[8] + Double.toString(setting));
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
