package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.BasePanel;
import com.ChangeBinder;
import com.Encoder;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventHandler;
import com.GridPanelLayout;
import com.IntParser;
import com.Orientation;

public class ValueSettingsPanel extends BasePanel implements ActionListener, EventHandler
   {
      protected ChangeBinder       valueHolder = new ChangeBinder();

      protected JTextField         firstField = new JTextField("");
      protected JTextField         secondField = new JTextField("");

      protected ChoiceBox          typeSelector = new ChoiceBox(strings[14]);
      protected ChoiceBox          valueSelector = new ChoiceBox(strings[3]);

      protected JButton            applyButton = new JButton(strings[9]);
      protected JCheckBox          enabledCheckBox;

      protected Encoder            settings;

      public ChangeBinder getValueHolder()
         {
            return valueHolder;
         }

      public ValueSettingsPanel(int padding, String title, Encoder settings)
         {
            super(Orientation.Vertical, padding, title);

            try
               {
                  AppContext appState = AppContext.getInstance();
                  this.settings = settings;

                  enabledCheckBox = new JCheckBox(strings[5]);
                  addItem(enabledCheckBox, 0);

                  GridPanelLayout cellPanel = addGrid(padding, 0);
                  int cellIndex = 0;

                  cellPanel.addRow(cellIndex++, new JLabel(strings[2]), typeSelector);
                  cellPanel.addRow(cellIndex++, new JLabel(strings[11]), valueSelector);
                  cellPanel.addRow(cellIndex++, new JLabel(strings[6]), firstField);
                  cellPanel.addRow(cellIndex++, new JLabel(strings[15]), secondField);
                  cellPanel.addRow(cellIndex++, new JLabel(" "), applyButton);

                  LayoutUtil.setup(this, -2, null, true);

                  typeSelector.getBinder().addListener(this);
                  valueSelector.getBinder().addListener(this);

                  firstField.addActionListener(this);
                  secondField.addActionListener(this);

                  enabledCheckBox.addActionListener(this);

                  ArrayList<String> valueTypes = new ArrayList<String>();
                  valueTypes.add(strings[8]);
                  valueTypes.add(strings[14]);
                  valueTypes.add(strings[0]);

                  typeSelector.setItems(valueTypes);
                  typeSelector.select(this.settings.getString(strings[7], strings[8]));

                  String routeType = typeSelector.getSelection();
                  if (routeType.equalsIgnoreCase(strings[0]))
                     {
                        ArrayList<String> names = appState.getData().getColumns().getNames();

                        if (DebugFlags.level != 0)
                           names = appState.getDataPool().namesFor(routeType);

                        valueSelector.setItems(names);
                     }
                  else
                     {
                        ArrayList<String> testInfoNames = appState.getDataPool().namesFor(routeType);
                        valueSelector.setItems(testInfoNames);
                     }

                  valueSelector.select(this.settings.getString(strings[16], strings[13]));
                  firstField.setText(this.settings.getString(strings[1], ""));
                  secondField.setText(this.settings.getString(strings[12], strings[10]));
                  enabledCheckBox.setSelected(this.settings.getBoolean(strings[4], false));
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
                  settings.putBoolean(strings[4], enabledCheckBox.isSelected());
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
                  settings.putString(strings[7], typeSelector.getSelection());
                  settings.putString(strings[16], valueSelector.getSelection());
                  settings.putDouble(strings[1], IntParser.parse(firstField, 0.0D, -1.0E20D, 1.0E20D));
                  settings.putDouble(strings[12], IntParser.parse(secondField, 0.0D, -1.0E20D, 1.0E20D));
                  settings.putBoolean(strings[4], enabledCheckBox.isSelected());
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
                  saveSettings();
                  valueHolder.fire(this, null);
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
                  applySettings();
               }
            catch (Exception e)
               {
                  ExceptionMonitor.add(e);
               }
         }

      @Override
      public void onUpdate(Object source, Object value)
         {
            try
               {
                  AppContext appState = AppContext.getInstance();

                  if (DebugFlags.level != 0)
                     return;

                  if (source == typeSelector)
                     {
                        String routeType = typeSelector.getSelection();

                        if (routeType.equalsIgnoreCase(strings[0]))
                           {
                              ArrayList<String> names = appState.getData().getColumns().getNames();

                              if (DebugFlags.level != 0)
                                 names = appState.getDataPool().namesFor(routeType);

                              valueSelector.setItems(names);
                           }
                        else
                           {
                              ArrayList<String> testInfoNames = appState.getDataPool().namesFor(routeType);
                              valueSelector.setItems(testInfoNames);
                           }
                     }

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
