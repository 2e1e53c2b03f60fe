/*
 * Lets the user type a name and validates it on every edit, showing the outcome in a coloured
 * status label and writing the accepted, prefixed name into the shared LayerModel's layerColumn.
 * validateInput does all the work: the document listener, the checkbox, reset and isRunning each
 * call it. A checkbox appears only when CodeValidator flags the prefixed name, and ticking it lets
 * that name be accepted. start puts the model's filterMode into AnisotropyMode.Normal, and the
 * remaining Controllable methods do nothing or return null.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

public class ValueInputPanel extends LinearLayoutWidget implements ItemListener, ActionListener, Controllable, DocumentListener
   {
      /**
       * The LayerModel is shared with the caller. validateInput writes its layerColumn and start
       * writes its filterMode.
       */
      protected LayerModel         state;

      protected JTextField         inputField     = new JTextField(strings[7]);
      protected JLabel             statusLabel    = new JLabel("");
      protected JCheckBox          dependentCheckBox = new JCheckBox(strings[6]);
      /**
       * okColor marks only the case of a flagged name accepted through the checkbox, setting it
       * apart from blue for an unflagged accepted name and red for every rejection.
       */
      protected Color              okColor        = new Color(150, 150, 0);

      public ValueInputPanel(LayerModel state)
         {
            super(LinearLayoutWidget.Direction.Vertical, 3, null);

            try
               {
                  this.state = state;

                  // The JTextField made by the field initialiser is replaced by the one
                  // addTextField returns. The document listener is attached to that returned
                  // field.
                  inputField = addTextField(strings[8], strings[7], null);
                  inputField.getDocument().addDocumentListener(this);

                  addComponent(statusLabel, 0);
                  addComponent(dependentCheckBox, 0);

                  dependentCheckBox.setSelected(false);
                  dependentCheckBox.addActionListener(this);

                  addSpace(10);
                  // The first validation sets the status label, checkbox visibility and
                  // layerColumn from the field's initial text before the user types anything.
                  validateInput();
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void reset()
         {
            try
               {
                  validateInput();
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void actionPerformed(ActionEvent event)
         {
            try
               {
                  // The checkbox only matters for flagged names, so re-validating on each click
                  // moves the status between rejected and accepted without any edit to the text.
                  if (event.getSource() == dependentCheckBox)
                     validateInput();
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void itemStateChanged(ItemEvent event)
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
            // Each call re-runs the full validation, so it also refreshes the label and
            // layerColumn. It returns true only when the current name is accepted.
            return validateInput();
         }

      @Override
      public void start()
         {
            try
               {
                  state.filterMode = AnisotropyMode.Normal;
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void stop()
         {
         }

      public boolean validateInput()
         {
            try
               {
                  // layerColumn is reset first so that every rejecting return leaves no name from
                  // earlier input in the model.
                  state.layerColumn = "";
                  String name = inputField.getText();

                  statusLabel.setText("");
                  // For example, "ab" has length 2 and is rejected here before the other checks
                  // run; a three-character name passes on to the isValid test.
                  if (name.length() < 3)
                     {
                        statusLabel.setForeground(Color.red);
                        statusLabel.setText(strings[2]);
                        return false;
                     }

                  if (!Tools_Strings.isValid(name, true, false))
                     {
                        statusLabel.setForeground(Color.red);
                        statusLabel.setText(strings[1]);
                        return false;
                     }

                  // The prefix is added before CodeValidator.check, so the check, the stored
                  // layerColumn and the formatted messages all use the prefixed name.
                  name = strings[0] + name;
                  boolean duplicate = CodeValidator.check(name, true, true);
                  // The checkbox is shown only while check returns true. When it is hidden its
                  // selected state stays unchanged and has no effect.
                  dependentCheckBox.setVisible(duplicate);

                  // There are three outcomes. A flagged name with the box ticked is accepted in
                  // okColor. A flagged name with the box unticked is rejected in red. An unflagged
                  // name is accepted in blue. layerColumn is set only on the two accepting paths.
                  if (duplicate)
                     if (dependentCheckBox.isSelected())
                        {
                           state.layerColumn = name;

                           statusLabel.setForeground(okColor);
                           statusLabel.setText(String.format(strings[4], name));

                           return true;
                        }

                  if (duplicate)
                     {
                        statusLabel.setForeground(Color.red);
                        statusLabel.setText(String.format(strings[5], name));
                        return false;
                     }

                  state.layerColumn = name;

                  statusLabel.setForeground(Color.blue);
                  statusLabel.setText(String.format(strings[3], name));
                  return true;
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }

            // This line is reached only after an exception, so a validation that fails part-way
            // counts as invalid input.
            return false;
         }

      @Override
      public void insertUpdate(DocumentEvent event)
         {
            try
               {
                  // Insert, remove and attribute changes all re-validate, so the status follows
                  // every keystroke and every deletion.
                  validateInput();
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void removeUpdate(DocumentEvent event)
         {
            try
               {
                  validateInput();
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void changedUpdate(DocumentEvent event)
         {
            try
               {
                  validateInput();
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
         ""
         );

      // each stored string is XOR-masked with a repeating five-value pattern
      private static String[] decode(String... encoded)
         {
            String[] decoded = new String[encoded.length];
            for (int n = 0; n < encoded.length; ++n)
               {
                  char[] chars = encoded[n].toCharArray();
                  // The masks repeat every five characters: index 3 uses 33, and index 5 wraps
                  // back to index 0's mask, 23.
                  for (int i = 0; i < chars.length; ++i)
                     {
                        int mask;
                        switch (i % 5)
                           {
                              case 0:  mask = 23; break;
                              case 1:  mask = 63; break;
                              case 2:  mask = 15; break;
                              case 3:  mask = 33; break;
                              default: mask = 37; break;
                           }
                        chars[i] = (char) (chars[i] ^ mask);
                     }
                  decoded[n] = new String(chars).intern();
               }
            return decoded;
         }
   }
