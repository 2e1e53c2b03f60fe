package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.Component2;
import com.NumberParser;

public class InputPanel2 extends LinearLayoutWidget implements ItemListener, ActionListener, Validatable {
   protected NameModel model;
   protected JComboBox<String> modeCombo;
   protected JPanel cardPanel = new JPanel();
   protected CardLayout cardLayout;
   protected JTextField depthField;
   protected LinearLayoutWidget depthPanel;
   protected JTextField elevationField;
   protected JTextField extraField;
   protected LinearLayoutWidget elevationPanel;
   protected JTextField baseField;
   protected JTable firstTable;
   protected JTable secondTable;

   public InputPanel2(final NameModel model) {
      super(LinearLayoutWidget.Direction.Vertical, 0, null);
      this.cardLayout = new CardLayout();
      this.elevationField = new JTextField(strings[7]);
      this.extraField = new JTextField("");
      this.baseField = new JTextField(strings[6]);
      this.firstTable = new JTable();
      this.secondTable = new JTable();
      try {
         this.model = model;
         this.addComponent(new JLabel(strings[9]), 0);
         this.firstTable.setShowGrid(true);
         this.firstTable.setGridColor(Color.LIGHT_GRAY);
         this.firstTable.setModel(new ListTableModel(this.model.upperTable));
         this.addComponent(new JScrollPane(this.firstTable), 11);
         this.addComponent(new JLabel(strings[5]), 0);
         this.secondTable.setShowGrid(true);
         this.secondTable.setGridColor(Color.LIGHT_GRAY);
         this.secondTable.setModel(new ListTableModel(this.model.lowerTable));
         this.addComponent(new JScrollPane(this.secondTable), 11);
         this.cardPanel.setLayout(this.cardLayout);
         this.depthPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
         this.elevationPanel = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
         this.elevationField = this.depthPanel.addTextField(strings[1], strings[7], null);
         this.extraField = this.depthPanel.addTextField(strings[2], "", null);
         this.depthPanel.addStretch(10);
         this.baseField = this.elevationPanel.addTextField(strings[4], "", null);
         this.elevationPanel.addStretch(10);
         this.addSpace(14);
         this.modeCombo = this.addComboBox(strings[8], this);
         final InputMode[] values = InputMode.values();
         final int length = values.length;
         int i = 0;
         while (true) {
            if (i < length) {
               final InputMode inputMode = values[i];
               try {
                  this.modeCombo.addItem(inputMode.Description);
                  i++;
                  if (Flags2.enabled) {
                     break;
                  }
                  if (!Flags2.enabled) {
                     continue;
                  }
               }
               catch (Exception ex) {
                  throw ex;
               }
            }
            this.modeCombo.setSelectedIndex(0);
            this.cardPanel.add(this.elevationPanel, InputMode.FixedElevation.Description);
            this.cardPanel.add(this.depthPanel, InputMode.FixedDepth.Description);
            this.addComponent(this.cardPanel, 10);
            this.depthField = this.addTextField(strings[3], strings[6], null);
            this.addSpace(14);
            break;
         }
         AppContext2.init();
         this.cardLayout.show(this.cardPanel, (String) this.modeCombo.getSelectedItem());
      }
      catch (Exception ex2) {
         ExceptionMonitor.add(ex2);
      }
   }

   @Override
   public void refreshFirstTable() {
      try {
         this.firstTable.setModel(new ListTableModel(this.model.upperTable));
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void actionPerformed(final ActionEvent actionEvent) {
   }

   protected void commitAndValidate() {
      try {
         this.applyInputs();
         FileUtil.checkRange(this.model.label, -888.0, 888.0);
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void itemStateChanged(final ItemEvent itemEvent) {
      try {
         this.cardLayout.show(this.cardPanel, (String) this.modeCombo.getSelectedItem());
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public Component2 getResult() {
      return null;
   }

   @Override
   public boolean isInputValid() {
      return true;
   }

   @Override
   public void applyInputs() {
      try {
         final int selectedIndex = this.modeCombo.getSelectedIndex();
         this.model.depthMode = InputMode.values()[selectedIndex];
         this.model.unitScale = NumberParser.parseValue(this.depthField, 200.0, 10.0, 999999.0);
         this.model.lowerOffset = NumberParser.parseValue(this.elevationField, 200.0, -999999.0, 999999.0);
         this.model.lowerThickness = NumberParser.parseValue(this.extraField, 0.0, 0.0, 999999.0);
         this.model.fixedLowerDepth = NumberParser.parseValue(this.baseField, 0.0, -999999.0, 999999.0);
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   @Override
   public void refreshTables() {
      try {
         this.firstTable.setModel(new ListTableModel(this.model.upperTable));
         this.secondTable.setModel(new ListTableModel(this.model.lowerTable));
         Collections.sort(FileUtil.loadNames(strings[0]));
      }
      catch (Exception ex) {
         ExceptionMonitor.add(ex);
      }
   }

   private static final String[] strings;

   // Decodes the string table: each entry is XORed with a repeating five-value key.
   static {
      final String[] array = new String[10];
      int index = 0;
      String encoded = "";
      int step = -1;
      decode:
      while (true) {
         final int currentStep = step;
         final char[] chars = encoded.toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            final int key;
            switch (pos % 5) {
               case 0:
                  key = 50;
                  break;
               case 1:
                  key = 17;
                  break;
               case 2:
                  key = 80;
                  break;
               case 3:
                  key = 51;
                  break;
               default:
                  key = 57;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         final String intern = new String(chars).intern();
         array[index] = intern;
         switch (currentStep) {
            case 0: {
               index = 2;
               encoded = "";
               step = 1;
               continue decode;
            }
            case 1: {
               index = 3;
               encoded = "";
               step = 2;
               continue decode;
            }
            case 2: {
               index = 4;
               encoded = "";
               step = 3;
               continue decode;
            }
            case 3: {
               index = 5;
               encoded = "";
               step = 4;
               continue decode;
            }
            case 4: {
               index = 6;
               encoded = "";
               step = 5;
               continue decode;
            }
            case 5: {
               index = 7;
               encoded = "";
               step = 6;
               continue decode;
            }
            case 6: {
               index = 8;
               encoded = "";
               step = 7;
               continue decode;
            }
            case 7: {
               index = 9;
               encoded = "";
               step = 8;
               continue decode;
            }
            case 8: {
               break decode;
            }
            default: {
               index = 1;
               encoded = "";
               step = 0;
               continue decode;
            }
         }
      }
      strings = array;
   }
}
