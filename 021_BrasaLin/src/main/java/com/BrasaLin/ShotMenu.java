package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ShotMenu
   implements ActionListener {
   protected JMenu menu;
   protected JMenuItem syncItem;
   protected JMenuItem exportItem;
   protected JMenuItem printItem;
   protected JMenuItem chartItem;
   protected JMenuItem checkItem;
   protected JMenuItem resetItem;
   protected JMenuItem addRowsItem;
   protected JMenuItem clearItem;
   protected JMenuItem optionsItem;
   protected JMenuItem columnsItem;
   protected OptionsDialog firstOptions;
   protected OptionsDialog secondOptions;
   protected ParameterDialog chartDialog;

   public ShotMenu(JMenu parentMenu) {
      this.menu = new JMenu(strings[6]);
      try {
         parentMenu.add(this.menu);
         this.syncItem = this.createItem(this.menu, strings[9]);
         this.menu.addSeparator();
         this.addRowsItem = this.createItem(this.menu, strings[5]);
         this.clearItem = this.createItem(this.menu, strings[0]);
         this.optionsItem = this.createItem(this.menu, strings[8]);
         this.columnsItem = this.createItem(this.menu, strings[7]);
         this.menu.addSeparator();
         this.exportItem = this.createItem(this.menu, strings[4]);
         this.printItem = this.createItem(this.menu, strings[1]);
         this.menu.addSeparator();
         this.chartItem = this.createItem(this.menu, strings[3]);
         this.checkItem = this.createItem(this.menu, strings[2]);
         this.menu.addSeparator();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   protected JMenuItem createItem(JMenu menu, String string) {
      try {
         JMenuItem item = new JMenuItem(string);
         menu.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         return null;
      }
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      boolean checkFlag = BuildFlags.checkFlag;

      try {
         AppContext context = AppContext.getInstance();
         if (checkFlag) {
            return;
         }

         if (actionEvent.getSource() == this.syncItem) {
            Importer.getInstance().start();
            return;
         }

         SharedApplicationData.singleton().getComponentManager();
         int columns = AppContext.getMainView().getDataModel().getColumnCount();
         if (columns < 1) {
            JOptionPane.showMessageDialog(
               null,
               strings[18],
               strings[11],
               0
            );
            return;
         }

         if (actionEvent.getSource() == this.columnsItem) {
            new ColumnInputDialog();
            return;
         }

         CommandSequencer sequencer = context.getSequencer();
         sequencer.clearComponents();
         boolean queued = false;
         if (this.checkItem == actionEvent.getSource()) {
            AppContext.getMainView().check();
            return;
         }

         if (actionEvent.getSource() == this.addRowsItem) {
            for (int column = 1; column <= columns; ++column) {
               VelocityGridTask gridTask = new VelocityGridTask();
               gridTask.parameters.int_put(strings[13], column);
               gridTask.parameters.string_put(strings[16], strings[21]);
               sequencer.addComponent(gridTask);
            }
         } else {
            // Queue a grid task only for columns that have no velocity column yet
            for (int column = 1; column <= columns; ++column) {
               String colNameVel = Pecos.getColNameVel(column);
               boolean columnExists = context.shotTable().column_exists(colNameVel);
               if (!columnExists) {
                  VelocityGridTask gridTask = new VelocityGridTask();
                  gridTask.parameters.int_put(strings[13], column);
                  gridTask.parameters.string_put(strings[16], strings[21]);
                  sequencer.addComponent(gridTask);
               }
            }
         }

         if (actionEvent.getSource() == this.chartItem) {
            if (this.chartDialog == null) {
               this.chartDialog = new ParameterDialog(null, strings[22], strings[17], strings[23]);
               this.chartDialog.setLabel(0, strings[25]);
               this.chartDialog.setLabel(1, strings[19]);
            }

            this.chartDialog.showDialog(strings[24]);
            if (!this.chartDialog.confirmed) {
               return;
            }

            double firstValue = this.chartDialog.getValue(0, 12.0, 0.0, 100.0);
            double secondValue = this.chartDialog.getValue(1, 600.0, 100.0, 100000.0);

            for (int column = 1; column <= columns; ++column) {
               ArrayConfig config = new ArrayConfig();
               config.parameters.double_put(strings[26], firstValue);
               config.parameters.double_put(strings[15], secondValue);
               config.parameters.int_put(strings[13], column);
               config.parameters.string_put(strings[16], strings[21]);
               config.parameters.int_put(strings[10], 12);
               config.parameters.bool_put(strings[20], false);
               sequencer.addComponent(config);
            }

            queued = true;
         }

         boolean exportSelected = actionEvent.getSource() == this.exportItem;
         boolean printSelected = actionEvent.getSource() == this.printItem;
         if (exportSelected || printSelected) {
            this.firstOptions = new OptionsDialog(true, false, false);
            this.firstOptions.showDialog();
            if (!this.firstOptions.confirmed) {
               return;
            }

            boolean firstChecked = this.firstOptions.isFirstChecked();
            boolean secondChecked = this.firstOptions.isSecondChecked();
            boolean thirdChecked = this.firstOptions.isThirdChecked();
            double value = this.firstOptions.getValue();
            DebugFlags2 flags = new DebugFlags2();
            flags.parameters.string_put(strings[16], strings[21]);
            flags.parameters.int_put(strings[10], 12);
            flags.parameters.bool_put(strings[20], false);
            flags.parameters.bool_put(strings[12], printSelected);
            flags.parameters.bool_put(strings[14], firstChecked);
            flags.secondChecked = secondChecked;
            flags.thirdChecked = thirdChecked;
            flags.value = value;
            sequencer.addComponent(flags);
            queued = true;
         }

         if (actionEvent.getSource() == this.optionsItem) {
            this.secondOptions = new OptionsDialog(false, true, false);
            this.secondOptions.showDialog();
            if (!this.secondOptions.confirmed) {
               return;
            }

            VelocityAnalysisTask analysisTask = new VelocityAnalysisTask();
            analysisTask.parameters.string_put(strings[16], strings[21]);
            sequencer.addComponent(analysisTask);
            analysisTask.adaptive = false;
            analysisTask.maxWindow = this.secondOptions.getMaxWindow();
            queued = true;
         }

         if (actionEvent.getSource() == this.clearItem) {
            this.secondOptions = new OptionsDialog(false, true, false);
            this.secondOptions.showDialog();
            if (!this.secondOptions.confirmed) {
               return;
            }

            ParameterFitTask fitTask = new ParameterFitTask();
            fitTask.parameters.string_put(strings[16], strings[21]);
            fitTask.sampleInterval = (float) this.secondOptions.getSampleInterval();
            fitTask.useGlobalBins = false;
            fitTask.referenceValue = this.secondOptions.getMaxWindow();
            sequencer.addComponent(fitTask);
            queued = true;
         }

         if (queued) {
            sequencer.addComponent(new EmptyRecord());
         }

         if (sequencer.getComponentCount() >= 1) {
            context.runCommands();
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   private static final String[] strings = new String[27];

   // Decodes the string table.
   static {
      int index = 0;
      String encoded = "";
      int step = -1;

      decode:
      while (true) {
         int current = step;
         char[] chars = encoded.toCharArray();

         for (int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch (pos % 5) {
            case 0:
               key = 66;
               break;
            case 1:
               key = 110;
               break;
            case 2:
               key = 101;
               break;
            case 3:
               key = 5;
               break;
            default:
               key = 29;
            }

            chars[pos] = (char) (chars[pos] ^ key);
         }

         String decoded = new String(chars).intern();
         switch (current) {
         case 0:
            strings[index] = decoded;
            index = 2;
            encoded = "";
            step = 1;
            break;
         case 1:
            strings[index] = decoded;
            index = 3;
            encoded = "";
            step = 2;
            break;
         case 2:
            strings[index] = decoded;
            index = 4;
            encoded = "";
            step = 3;
            break;
         case 3:
            strings[index] = decoded;
            index = 5;
            encoded = "";
            step = 4;
            break;
         case 4:
            strings[index] = decoded;
            index = 6;
            encoded = "";
            step = 5;
            break;
         case 5:
            strings[index] = decoded;
            index = 7;
            encoded = "";
            step = 6;
            break;
         case 6:
            strings[index] = decoded;
            index = 8;
            encoded = "";
            step = 7;
            break;
         case 7:
            strings[index] = decoded;
            index = 9;
            encoded = "";
            step = 8;
            break;
         case 8:
            strings[index] = decoded;
            index = 10;
            encoded = "";
            step = 9;
            break;
         case 9:
            strings[index] = decoded;
            index = 11;
            encoded = "";
            step = 10;
            break;
         case 10:
            strings[index] = decoded;
            index = 12;
            encoded = "";
            step = 11;
            break;
         case 11:
            strings[index] = decoded;
            index = 13;
            encoded = "";
            step = 12;
            break;
         case 12:
            strings[index] = decoded;
            index = 14;
            encoded = "";
            step = 13;
            break;
         case 13:
            strings[index] = decoded;
            index = 15;
            encoded = "";
            step = 14;
            break;
         case 14:
            strings[index] = decoded;
            index = 16;
            encoded = "";
            step = 15;
            break;
         case 15:
            strings[index] = decoded;
            index = 17;
            encoded = "";
            step = 16;
            break;
         case 16:
            strings[index] = decoded;
            index = 18;
            encoded = "";
            step = 17;
            break;
         case 17:
            strings[index] = decoded;
            index = 19;
            encoded = "";
            step = 18;
            break;
         case 18:
            strings[index] = decoded;
            index = 20;
            encoded = "";
            step = 19;
            break;
         case 19:
            strings[index] = decoded;
            index = 21;
            encoded = "";
            step = 20;
            break;
         case 20:
            strings[index] = decoded;
            index = 22;
            encoded = "";
            step = 21;
            break;
         case 21:
            strings[index] = decoded;
            index = 23;
            encoded = "";
            step = 22;
            break;
         case 22:
            strings[index] = decoded;
            index = 24;
            encoded = "";
            step = 23;
            break;
         case 23:
            strings[index] = decoded;
            index = 25;
            encoded = "";
            step = 24;
            break;
         case 24:
            strings[index] = decoded;
            index = 26;
            encoded = "";
            step = 25;
            break;
         case 25:
            strings[index] = decoded;
            break decode;
         default:
            strings[index] = decoded;
            index = 1;
            encoded = "";
            step = 0;
         }
      }
   }
}
