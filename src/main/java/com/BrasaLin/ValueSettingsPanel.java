/*
 * Edits a small group of options held in a ParameterTree: an enabled checkbox, a type selector, a
 * value selector whose list depends on the type, and two numeric fields. The constructor restores
 * every widget from the tree and fills the value list for the restored type. A user action or a
 * selector change writes all widgets back through saveSettings and then broadcasts through
 * valueHolder. When the type changes, the value list is rebuilt first, using the dataset's trace
 * table or the database depending on which type is chosen. While RuntimeFlags.flag is set,
 * selector changes are ignored.
 */
package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ValueSettingsPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
   {
      /**
       * Listeners register through getValueHolder. Each broadcast passes this panel as the source
       * and a null value, so the broadcast itself carries no settings.
       */
      protected GenericObjectListener       valueHolder = new GenericObjectListener();

      protected JTextField         firstField = new JTextField("");
      protected JTextField         secondField = new JTextField("");

      /**
       * Selection changes from both selectors arrive in handleGenericObjectListener through their
       * listener() hubs, not through actionPerformed.
       */
      protected ComboStringListWrapper          typeSelector = new ComboStringListWrapper(strings[14]);
      protected ComboStringListWrapper          valueSelector = new ComboStringListWrapper(strings[3]);

      protected JButton            applyButton = new JButton(strings[9]);
      protected JCheckBox          enabledCheckBox;

      /**
       * The constructor reads this tree and saveSettings and setOptionEnabled write it, using the
       * same keys: strings[7] for the type, strings[16] for the value, strings[1] and strings[12]
       * for the two fields, and strings[4] for the checkbox. Changing a key means changing it in
       * every one of these places.
       */
      protected ParameterTree            settings;

      public GenericObjectListener getValueHolder()
         {
            return valueHolder;
         }

      public ValueSettingsPanel(int padding, String title, ParameterTree settings)
         {
            super(LinearLayoutWidget.Direction.Vertical, padding, title);

            try
               {
                  AppContext appState = AppContext.instance();
                  this.settings = settings;

                  enabledCheckBox = new JCheckBox(strings[5]);
                  addComponent(enabledCheckBox, 0);

                  // cellIndex is post-incremented, so each label and widget pair gets its own row
                  // in the order listed.
                  GridLayoutWidget cellPanel = createGridLayoutWidget(padding, 0);
                  int cellIndex = 0;

                  cellPanel.addSimple(cellIndex++, new JLabel(strings[2]), typeSelector);
                  cellPanel.addSimple(cellIndex++, new JLabel(strings[11]), valueSelector);
                  cellPanel.addSimple(cellIndex++, new JLabel(strings[6]), firstField);
                  cellPanel.addSimple(cellIndex++, new JLabel(strings[15]), secondField);
                  cellPanel.addSimple(cellIndex++, new JLabel(" "), applyButton);

                  Tools_FontChanger.changeSizeOfFont(this, -2, null, true);

                  typeSelector.listener().addListener(this);
                  valueSelector.listener().addListener(this);

                  firstField.addActionListener(this);
                  secondField.addActionListener(this);

                  enabledCheckBox.addActionListener(this);

                  // These are the three type names offered. The third one, strings[0], is the type
                  // that switches the value list to trace-table columns below.
                  ArrayList<String> valueTypes = new ArrayList<String>();
                  valueTypes.add(strings[8]);
                  valueTypes.add(strings[14]);
                  valueTypes.add(strings[0]);

                  typeSelector.setStringArray(valueTypes);
                  typeSelector.setPreferredSelected(this.settings.string_get(strings[7], strings[8]));

                  String routeType = typeSelector.getSelectedString();
                  // The type is compared case-insensitively. The special type lists the dataset
                  // trace table's columns, or the database's names when RuntimeFlags.flag is set.
                  // Every other type asks the database for the column names of that type.
                  // handleGenericObjectListener repeats this branch, and the two copies must stay
                  // alike.
                  if (routeType.equalsIgnoreCase(strings[0]))
                     {
                        ArrayList<String> names = appState.dataset().traceTable().columns();

                        if (RuntimeFlags.flag)
                           names = appState.database().columnNames(routeType);

                        valueSelector.setStringArray(names);
                     }
                  else
                     {
                        ArrayList<String> testInfoNames = appState.database().columnNames(routeType);
                        valueSelector.setStringArray(testInfoNames);
                     }

                  // The saved value is restored only after the list has been filled from the
                  // restored type, so it is matched against that type's names.
                  valueSelector.setPreferredSelected(this.settings.string_get(strings[16], strings[13]));
                  firstField.setText(this.settings.string_get(strings[1], ""));
                  secondField.setText(this.settings.string_get(strings[12], strings[10]));
                  enabledCheckBox.setSelected(this.settings.bool_get(strings[4], false));
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      public void setOptionEnabled(boolean enabled)
         {
            try
               {
                  enabledCheckBox.setSelected(enabled);
                  // Only the boolean is stored and nothing is broadcast. Calling setSelected from
                  // code does not fire an ActionEvent, so actionPerformed does not run.
                  settings.bool_put(strings[4], enabledCheckBox.isSelected());
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      public void saveSettings()
         {
            try
               {
                  // All five entries are written under the keys the constructor reads. The two
                  // text fields are first parsed by extractDouble and stored as doubles.
                  settings.string_put(strings[7], typeSelector.getSelectedString());
                  settings.string_put(strings[16], valueSelector.getSelectedString());
                  settings.double_put(strings[1], Tools_Widget.extractDouble(firstField, 0.0D, -1.0E20D, 1.0E20D));
                  settings.double_put(strings[12], Tools_Widget.extractDouble(secondField, 0.0D, -1.0E20D, 1.0E20D));
                  settings.bool_put(strings[4], enabledCheckBox.isSelected());
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      protected void applySettings()
         {
            try
               {
                  // Saving comes before the broadcast so that any listener reading the tree during
                  // the broadcast sees the new values.
                  saveSettings();
                  valueHolder.broadcast(this, null);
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
                  // The source is not checked: a checkbox click or Enter in either text field each
                  // saves and broadcasts the whole panel.
                  applySettings();
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void handleGenericObjectListener(Object source, Object value)
         {
            try
               {
                  AppContext appState = AppContext.instance();

                  // While the flag is set, selector changes neither rebuild the value list nor
                  // save or broadcast.
                  if (RuntimeFlags.flag)
                     return;

                  // Only a type change rebuilds the value list. A change on valueSelector skips
                  // straight to applySettings.
                  if (source == typeSelector)
                     {
                        String routeType = typeSelector.getSelectedString();

                        if (routeType.equalsIgnoreCase(strings[0]))
                           {
                              ArrayList<String> names = appState.dataset().traceTable().columns();

                              if (RuntimeFlags.flag)
                                 names = appState.database().columnNames(routeType);

                              valueSelector.setStringArray(names);
                           }
                        else
                           {
                              ArrayList<String> testInfoNames = appState.database().columnNames(routeType);
                              valueSelector.setStringArray(testInfoNames);
                           }
                     }

                  // The apply step runs after any list rebuild, so a type change saves and
                  // broadcasts whatever value is selected in the new list.
                  applySettings();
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
                  // For example, index 4 takes the default mask 36, and index 10 gives 10 % 5 = 0
                  // and mask 47.
                  for (int i = 0; i < chars.length; ++i)
                     {
                        int mask;
                        switch (i % 5)
                           {
                              case 0:  mask = 47;  break;
                              case 1:  mask = 103; break;
                              case 2:  mask = 32;  break;
                              case 3:  mask = 6;   break;
                              default: mask = 36;  break;
                           }
                        chars[i] = (char) (chars[i] ^ mask);
                     }
                  decoded[n] = new String(chars).intern();
               }
            return decoded;
         }
   }
