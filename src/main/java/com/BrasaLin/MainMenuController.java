package com.BrasaLin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_Chooser;

public class MainMenuController implements ActionListener {
   // File menu
   protected JMenu fileMenu;
   protected JMenuItem openFileItem;
   protected JMenuItem saveFileItem;
   protected JMenuItem saveAsFileItem;
   protected JMenuItem importFileItem;
   protected JMenuItem exportFileItem;
   protected JMenuItem recentFileItem;
   protected JMenuItem closeFileItem;
   protected JMenuItem printFileItem;
   protected JMenuItem exitFileItem;
   protected JMenuItem newFileItem;
   protected JMenuItem reloadFileItem;
   protected JMenuItem propertiesFileItem;
   protected JMenuItem settingsItem;
   protected JMenuItem pluginsItem;
   protected JMenuItem aboutItem;
   protected JMenuItem updatesItem;
   protected JMenuItem extraFileItem;
   protected JMenuItem helpItem;

   // Tools menu
   protected JMenu toolsMenu;
   protected JMenuItem toolsFirstItem;
   protected JMenuItem toolsSecondItem;
   protected JMenuItem toolsThirdItem;
   protected JMenuItem toolsFourthItem;
   protected JMenuItem toolsFifthItem;
   protected JMenuItem toolsSixthItem;

   // View menu
   protected JMenu viewMenu;
   protected JMenuItem viewFirstItem;
   protected JMenuItem viewSecondItem;
   protected JMenuItem viewThirdItem;
   protected JMenuItem viewFourthItem;
   protected JMenuItem viewFifthItem;
   protected JMenuItem viewSixthItem;
   protected JMenuItem viewSeventhItem;
   protected JMenuItem viewEighthItem;

   protected ColumnPicker modelStateHolder;
   protected SelectionPicker resetHandler;
   protected PickSelector pickSelectorA;
   protected PickSelector pickSelectorB;
   protected PointDialog featureHolder;

   FitDialog parameterDialogA;
   FitDialog parameterDialogB;
   protected CloseHandler toolbarState;

   public MainMenuController(JMenuBar menuBar1) {
      fileMenu = new JMenu(strings[42]);
      toolsMenu = new JMenu(strings[9]);
      viewMenu = new JMenu(strings[11]);
      modelStateHolder = new ColumnPicker();
      resetHandler = new SelectionPicker();
      pickSelectorA = new PickSelector(false);
      pickSelectorB = new PickSelector(true);
      boolean draft;

      boolean boolean2;
      try {
         AppContext app = AppContext.getInstance();
         String string = app.getParameters().string_get(strings[24], strings[38]);
         draft = string.equalsIgnoreCase(strings[18]);
         boolean2 = app.isAdvanced();
         menuBar1.add(fileMenu);
         openFileItem = createItem(fileMenu, strings[34]);
         fileMenu.addSeparator();
         saveFileItem = createItem(fileMenu, strings[12]);
         saveAsFileItem = createItem(fileMenu, strings[36]);
         if (boolean2) {
            importFileItem = createItem(fileMenu, strings[23]);
            exportFileItem = createItem(fileMenu, strings[21]);
         }
         fileMenu.addSeparator();
         recentFileItem = createItem(fileMenu, strings[22]);
         closeFileItem = createItem(fileMenu, strings[37]);
         fileMenu.addSeparator();
         newFileItem = createItem(fileMenu, strings[28]);
         reloadFileItem = createItem(fileMenu, strings[17]);
         fileMenu.addSeparator();
         exitFileItem = createItem(fileMenu, strings[16]);
         fileMenu.addSeparator();
         fileMenu.add(toolsMenu);

         toolsFirstItem = createItem(toolsMenu, strings[30]);
         toolsSecondItem = createItem(toolsMenu, strings[10]);
         toolsMenu.addSeparator();
         toolsThirdItem = createItem(toolsMenu, strings[31]);
         toolsFourthItem = createItem(toolsMenu, strings[13]);
         toolsMenu.addSeparator();
         toolsFifthItem = createItem(toolsMenu, strings[25]);
         toolsSixthItem = createItem(toolsMenu, strings[14]);

         fileMenu.add(viewMenu);
         viewFirstItem = createItem(viewMenu, strings[33]);
         viewSecondItem = createItem(viewMenu, strings[39]);
         viewThirdItem = createItem(viewMenu, strings[43]);
         viewFourthItem = createItem(viewMenu, strings[15]);
         viewFifthItem = createItem(viewMenu, strings[35]);
         viewMenu.addSeparator();
         viewSeventhItem = createItem(viewMenu, strings[19]);
         viewEighthItem = createItem(viewMenu, strings[20]);

         fileMenu.addSeparator();
         aboutItem = createItem(fileMenu, strings[32]);
         settingsItem = createItem(fileMenu, strings[29]);
         pluginsItem = createItem(fileMenu, strings[41]);
         updatesItem = createItem(fileMenu, strings[27]);
         // the last two items are only offered for this settings group
         if (!draft) {
            return;
         }
         fileMenu.addSeparator();
         extraFileItem = createItem(fileMenu, strings[40]);
         helpItem = createItem(fileMenu, strings[26]);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected JMenuItem createItem(JMenu menu, String title) {
      try {
         JMenuItem item = new JMenuItem(title);
         menu.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e2) {
         ExceptionMonitor.add(e2);
         return null;
      }
   }

   protected void doubleCurveValues() {
      try {
         ITraceTable table = AppContext.getInstance().getData().traceTable();
         if (!table.column_exists(strings[7])) {
            return;
         }
         int t1 = table.column_indexOfColumn(strings[7]);
         for (long l=0; l<table.rowCount(); l++) {
            int columnNumber = t1;
            float f = table.getFloat(l, columnNumber);
            if (f >= 0.0f) {
               table.putFloat(l, columnNumber, 2.0f * f);
            }
            if (l % 200000 == 0) {
               System.out.println(strings[8]+l);
            }
         }
         table.saveCurrentSection();
      } catch (Exception e3) {
         ExceptionMonitor.add(e3);
      }
   }

   protected void runSingleCurveWizard() {
      try {
         if (JOptionPane.showConfirmDialog(null,
               strings[0], strings[6], 2,
               2, null) != 0) {
            return;
         }
         if (parameterDialogA == null) {
            parameterDialogA = new FitDialog(null, strings[2], strings[4], strings[5], strings[3]);
         }
         parameterDialogA.display();
         if (!parameterDialogA.accepted) {
            return;
         }
         double double6 = parameterDialogA.getValue(0, 3000.0, 500.0, 10000.0);
         double double7 = parameterDialogA.getValue(1, 500.0, 100.0, 2000.0);
         double double8 = parameterDialogA.getValue(2, double6 + 100.0, double6 + 50.0, 30000.0);
         LinearFitTask model = new LinearFitTask();
         double double9 = (double8 - double6) / double7;
         model.slope = double9;
         model.intercept = double6;
         AppContext app = AppContext.getInstance();
         ITraceTable table = app.getData().traceTable();
         model.runTask(table, null);
         JOptionPane.showMessageDialog(null, strings[1], strings[1], 1);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   protected void runMultiCurveWizard() {
      try {
         if (JOptionPane.showConfirmDialog(null,
               strings[0], strings[6], 2,
               2, null) != 0) {
            return;
         }
         if (parameterDialogB == null) {
            parameterDialogB = new FitDialog(null, strings[44], strings[4], strings[49],
                  strings[51], strings[50], strings[47]);
         }
         parameterDialogB.setLabel(0, strings[45]);
         parameterDialogB.setLabel(1, strings[52]);
         parameterDialogB.setLabel(2, strings[46]);
         parameterDialogB.setLabel(3, "");
         parameterDialogB.setLabel(4, strings[48]);
         parameterDialogB.display();
         if (!parameterDialogB.accepted) {
            return;
         }
         double start = parameterDialogB.getValue(0, 3000.0, 500.0, 10000.0);
         double step1 = parameterDialogB.getValue(1, 100.0, -100.0, 100000.0);
         double sub = parameterDialogB.getValue(2, start + 100.0, start + 50.0, 30000.0);
         double step2 = parameterDialogB.getValue(3, step1 - 400.0, step1 - 5000.0, step1 - 50.0);
         double diff = parameterDialogB.getValue(4, sub + 100.0, sub + 50.0, 30000.0);
         QuadFitTask model = new QuadFitTask();
         model.xValues[0] = start;
         model.xValues[1] = sub;
         model.xValues[2] = diff;
         model.yValues[1] = step1;
         model.yValues[2] = step2;
         AppContext app = AppContext.getInstance();
         ITraceTable table = app.getData().traceTable();
         model.runTask(table, null);
         JOptionPane.showMessageDialog(null, strings[1], strings[1], 1);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      try {
         AppContext app = AppContext.getInstance();
         String string = app.getParameters().string_get(strings[24], strings[38]);
         boolean bool = string.equalsIgnoreCase(strings[18]);
         IComponentManager logger = SharedApplicationData.singleton().getComponentManager();
         boolean bool2;

         String str = null;
         if (actionEvent.getSource() == viewEighthItem) {
            runMultiCurveWizard();
            return;
         }

         if (actionEvent.getSource() == viewSeventhItem) {
            runSingleCurveWizard();
            return;
         }

         if (actionEvent.getSource() == openFileItem) {
            app.openFile();
            return;
         }

         if (actionEvent.getSource() == toolsFifthItem) {
            new ComponentDialog(false, CoordinateType.FFIDPointNumber).open();
            return;
         }

         if (actionEvent.getSource() == toolsThirdItem) {
            new ComponentDialog(false, CoordinateType.FFID).open();
            return;
         }

         if (actionEvent.getSource() == toolsFirstItem) {
            new ComponentDialog(false, CoordinateType.Coords).open();
            return;
         }

         if (actionEvent.getSource() == helpItem) {
            bool2 = app.shotTable().column_exists(strings[53]);
            if (!bool2) {
               JOptionPane.showMessageDialog(null, strings[82], strings[55], 0);
               return;
            }
            bool2 = app.getData().traceTable().column_exists(strings[81]);
            if (!bool2) {
               JOptionPane.showMessageDialog(null, strings[67], strings[55], 0);
               return;
            }
            str = Tools_Chooser.getFileName();
            if (str == null) {
               return;
            }
            FitDialog parameterDialog = new FitDialog(null, strings[80], strings[70]);
            parameterDialog.setLabel(0, "");
            parameterDialog.showDialog(strings[71]);
            if (!parameterDialog.accepted) {
               return;
            }
            ImportRequest update = new ImportRequest();
            update.fileName = str;
            update.offset = parameterDialog.getValue(0, 0.0, -10000.0, 10000.0);
            app.runTask(() -> update.execute(app.monitor()));
            return;
         }

         if (actionEvent.getSource() == extraFileItem) {
            if (!app.shotTable().column_exists(strings[53])) {
               JOptionPane.showMessageDialog(null, strings[82], strings[64], 0);
               return;
            }
            str = Tools_Chooser.getSaveFileName(strings[68]);
            if (str == null) {
               return;
            }
            SaveAsTask columnTask = new SaveAsTask();
            columnTask.outputPath = str;
            columnTask.columnName = strings[7];
            app.runTask(() -> columnTask.execute(app.monitor()));
            return;
         }

         if (actionEvent.getSource() == toolsSecondItem) {
            new ComponentDialog(true, CoordinateType.Coords).open();
            return;
         }

         if (actionEvent.getSource() == toolsSixthItem) {
            if (!app.shotTable().column_exists(strings[65])) {
               JOptionPane.showMessageDialog(null, strings[66], strings[64], 0);
               return;
            }
            new ComponentDialog(true, CoordinateType.FFIDPointNumber).open();
            return;
         }

         if (actionEvent.getSource() == toolsFourthItem) {
            bool2 = app.shotTable().column_exists(strings[65]);
            if (!bool2) {
               JOptionPane.showMessageDialog(null, strings[66], strings[64], 0);
               return;
            }
            bool2 = app.getData().traceTable().column_exists(strings[81]);
            if (!bool2) {
               JOptionPane.showMessageDialog(null, strings[67], strings[64], 0);
               return;
            }
            new ComponentDialog(true, CoordinateType.FFID).open();
            return;
         }

         if (actionEvent.getSource() == viewSixthItem) {
            doubleCurveValues();
            return;
         }

         if (actionEvent.getSource() == propertiesFileItem) {
            if (featureHolder == null) {
               featureHolder = new PointDialog();
            }
            featureHolder.show();
            if (!featureHolder.accepted) {
               return;
            }
            featureHolder.apply();
            return;
         }

         if (actionEvent.getSource() == reloadFileItem) {
            new NewTableDialog();
            return;
         }

         if (actionEvent.getSource() == newFileItem) {
            new SettingsDialog();
            return;
         }

         if (actionEvent.getSource() == exitFileItem) {
            logger.showComponent(RowCalculator.class.getName(), strings[16], strings[16], true);
            return;
         }

         if (actionEvent.getSource() == printFileItem) {
            logger.showComponent(LogPanel.class.getName(), strings[73], strings[73], false);
            return;
         }

         if (actionEvent.getSource() == exportFileItem) {
            SharedApplicationData.singleton().SharedString = strings[75];
            logger.showComponent(OptionsPanel.class.getName(), strings[56], strings[54], false);
            return;
         }

         if (actionEvent.getSource() == importFileItem) {
            SharedApplicationData.singleton().SharedString = strings[74];
            logger.showComponent(OptionsPanel.class.getName(), strings[58], strings[61], false);
            return;
         }

         if (actionEvent.getSource() == saveAsFileItem) {
            SharedApplicationData.singleton().SharedString = strings[72];
            logger.showComponent(OptionsPanel.class.getName(), strings[60], strings[60], false);
            return;
         }

         if (actionEvent.getSource() == saveFileItem) {
            SharedApplicationData.singleton().SharedString = strings[63];
            logger.showComponent(OptionsPanel.class.getName(), strings[69], strings[69], false);
            return;
         }

         if (actionEvent.getSource() == recentFileItem) {
            logger.showComponent(ComponentView.class.getName(), strings[57], strings[57], false);
            return;
         }

         if (actionEvent.getSource() == closeFileItem) {
            logger.showComponent(ParentContext.class.getName(), strings[77], strings[77], false);
            return;
         }

         if (actionEvent.getSource() == viewFirstItem) {
            bool2 = app.getData().traceTable().needToExpandTableMemory(DataType.Float);
            if (bool2) {
               JOptionPane.showMessageDialog(null, strings[78], strings[79], 0);
               return;
            }
            modelStateHolder.show();
            if (modelStateHolder.columnAdded) {
               Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
            }
            return;
         }

         if (actionEvent.getSource() == viewFifthItem) {
            pickSelectorB.apply();
            if (pickSelectorB.changed) {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }
            return;
         }

         if (actionEvent.getSource() == viewFourthItem) {
            pickSelectorA.apply();
            if (pickSelectorA.changed) {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }
            return;
         }

         if (actionEvent.getSource() == viewSecondItem) {
            PickManager.getInstance().apply(null);
            if (PickManager.getInstance().changed) {
               Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
            }
            return;
         }

         if (actionEvent.getSource() == viewThirdItem) {
            if (!bool) {
               JOptionPane.showMessageDialog(null, strings[76], strings[62], 2);
               return;
            }
            resetHandler.show();
            return;
         }

         if (actionEvent.getSource() == aboutItem) {
            app.runTask(() -> new ShotCountScanner().execute(app.monitor()));
            return;
         }

         if (actionEvent.getSource() == pluginsItem) {
            app.runTask(() -> new TraceTableResetTask().execute(app.monitor()));
            return;
         }

         if (actionEvent.getSource() == settingsItem) {
            if (toolbarState == null) {
               toolbarState = new CloseHandler();
            }
            toolbarState.show();
            if (toolbarState.active)
               toolbarState.close();
         }

         if (actionEvent.getSource() == updatesItem) {
            str = Tools_Chooser.getSaveFileName(strings[59]);
            if (str == null) {
               return;
            }
            ShotExporter task = new ShotExporter();
            task.outputPath = str;
            app.runTask(() -> task.execute(app.monitor()));
         }
      } catch (Exception e3) {
         ExceptionMonitor.add(e3);
      }
   }

   private static final String[]    strings;
   static {
      final String[] mainTokens = new String[83];
      String currentToken = "";
      char[] charArray;
      int decodeType = -1;
      int mainIndex = 0;
      final String[] tokenArray = mainTokens;
      while (true) {
         charArray = currentToken.toCharArray();
         for (int i = 0; charArray.length > i; ++i) {
            final int x = i % 5;
            charArray[i] ^= (char)(x == 0 ? '6' : ((x == 1) ? 'f' : ((x == 2) ? '3' : ((x == 3) ? '<' : 'd'))));
         }
         final String token = new String(charArray).intern();
         switch (decodeType) {
            case 0: {
               tokenArray[mainIndex++] = token;
               decodeType = 1;
               currentToken = "";
               continue;
            }
            case 1: {
               tokenArray[mainIndex++] = token;
               decodeType = 2;
               currentToken = "";
               continue;
            }
            case 2: {
               tokenArray[mainIndex++] = token;
               decodeType = 3;
               currentToken = "";
               continue;
            }
            case 3: {
               tokenArray[mainIndex++] = token;
               decodeType = 4;
               currentToken = "";
               continue;
            }
            case 4: {
               tokenArray[mainIndex++] = token;
               decodeType = 5;
               currentToken = "";
               continue;
            }
            case 5: {
               tokenArray[mainIndex++] = token;
               decodeType = 6;
               currentToken = "";
               continue;
            }
            case 6: {
               tokenArray[mainIndex++] = token;
               decodeType = 7;
               currentToken = "";
               continue;
            }
            case 7: {
               tokenArray[mainIndex++] = token;
               decodeType = 8;
               currentToken = "";
               continue;
            }
            case 8: {
               tokenArray[mainIndex++] = token;
               decodeType = 9;
               currentToken = "";
               continue;
            }
            case 9: {
               tokenArray[mainIndex++] = token;
               decodeType = 10;
               currentToken = "";
               continue;
            }
            case 10: {
               tokenArray[mainIndex++] = token;
               decodeType = 11;
               currentToken = "";
               continue;
            }
            case 11: {
               tokenArray[mainIndex++] = token;
               decodeType = 12;
               currentToken = "";
               continue;
            }
            case 12: {
               tokenArray[mainIndex++] = token;
               decodeType = 13;
               currentToken = "";
               continue;
            }
            case 13: {
               tokenArray[mainIndex++] = token;
               decodeType = 14;
               currentToken = "";
               continue;
            }
            case 14: {
               tokenArray[mainIndex++] = token;
               decodeType = 15;
               currentToken = "";
               continue;
            }
            case 15: {
               tokenArray[mainIndex++] = token;
               decodeType = 16;
               currentToken = "";
               continue;
            }
            case 16: {
               tokenArray[mainIndex++] = token;
               decodeType = 17;
               currentToken = "";
               continue;
            }
            case 17: {
               tokenArray[mainIndex++] = token;
               decodeType = 18;
               currentToken = "";
               continue;
            }
            case 18: {
               tokenArray[mainIndex++] = token;
               decodeType = 19;
               currentToken = "";
               continue;
            }
            case 19: {
               tokenArray[mainIndex++] = token;
               decodeType = 20;
               currentToken = "";
               continue;
            }
            case 20: {
               tokenArray[mainIndex++] = token;
               decodeType = 21;
               currentToken = "";
               continue;
            }
            case 21: {
               tokenArray[mainIndex++] = token;
               decodeType = 22;
               currentToken = "";
               continue;
            }
            case 22: {
               tokenArray[mainIndex++] = token;
               decodeType = 23;
               currentToken = "";
               continue;
            }
            case 23: {
               tokenArray[mainIndex++] = token;
               decodeType = 24;
               currentToken = "";
               continue;
            }
            case 24: {
               tokenArray[mainIndex++] = token;
               decodeType = 25;
               currentToken = "";
               continue;
            }
            case 25: {
               tokenArray[mainIndex++] = token;
               decodeType = 26;
               currentToken = "";
               continue;
            }
            case 26: {
               tokenArray[mainIndex++] = token;
               decodeType = 27;
               currentToken = "";
               continue;
            }
            case 27: {
               tokenArray[mainIndex++] = token;
               decodeType = 28;
               currentToken = "";
               continue;
            }
            case 28: {
               tokenArray[mainIndex++] = token;
               decodeType = 29;
               currentToken = "";
               continue;
            }
            case 29: {
               tokenArray[mainIndex++] = token;
               decodeType = 30;
               currentToken = "";
               continue;
            }
            case 30: {
               tokenArray[mainIndex++] = token;
               decodeType = 31;
               currentToken = "";
               continue;
            }
            case 31: {
               tokenArray[mainIndex++] = token;
               decodeType = 32;
               currentToken = "";
               continue;
            }
            case 32: {
               tokenArray[mainIndex++] = token;
               decodeType = 33;
               currentToken = "";
               continue;
            }
            case 33: {
               tokenArray[mainIndex++] = token;
               decodeType = 34;
               currentToken = "";
               continue;
            }
            case 34: {
               tokenArray[mainIndex++] = token;
               decodeType = 35;
               currentToken = "";
               continue;
            }
            case 35: {
               tokenArray[mainIndex++] = token;
               decodeType = 36;
               currentToken = "";
               continue;
            }
            case 36: {
               tokenArray[mainIndex++] = token;
               decodeType = 37;
               currentToken = "";
               continue;
            }
            case 37: {
               tokenArray[mainIndex++] = token;
               decodeType = 38;
               currentToken = "";
               continue;
            }
            case 38: {
               tokenArray[mainIndex++] = token;
               decodeType = 39;
               currentToken = "";
               continue;
            }
            case 39: {
               tokenArray[mainIndex++] = token;
               decodeType = 40;
               currentToken = "";
               continue;
            }
            case 40: {
               tokenArray[mainIndex++] = token;
               decodeType = 41;
               currentToken = "";
               continue;
            }
            case 41: {
               tokenArray[mainIndex++] = token;
               decodeType = 42;
               currentToken = "";
               continue;
            }
            case 42: {
               tokenArray[mainIndex++] = token;
               decodeType = 43;
               currentToken = "";
               continue;
            }
            case 43: {
               tokenArray[mainIndex++] = token;
               decodeType = 44;
               currentToken = "";
               continue;
            }
            case 44: {
               tokenArray[mainIndex++] = token;
               decodeType = 45;
               currentToken = "";
               continue;
            }
            case 45: {
               tokenArray[mainIndex++] = token;
               decodeType = 46;
               currentToken = "";
               continue;
            }
            case 46: {
               tokenArray[mainIndex++] = token;
               decodeType = 47;
               currentToken = "";
               continue;
            }
            case 47: {
               tokenArray[mainIndex++] = token;
               decodeType = 48;
               currentToken = "";
               continue;
            }
            case 48: {
               tokenArray[mainIndex++] = token;
               decodeType = 49;
               currentToken = "";
               continue;
            }
            case 49: {
               tokenArray[mainIndex++] = token;
               decodeType = 50;
               currentToken = "";
               continue;
            }
            case 50: {
               tokenArray[mainIndex++] = token;
               decodeType = 51;
               currentToken = "";
               continue;
            }
            case 51: {
               tokenArray[mainIndex++] = token;
               decodeType = 52;
               currentToken = "";
               continue;
            }
            case 52: {
               tokenArray[mainIndex++] = token;
               decodeType = 53;
               currentToken = "";
               continue;
            }
            case 53: {
               tokenArray[mainIndex++] = token;
               decodeType = 54;
               currentToken = "";
               continue;
            }
            case 54: {
               tokenArray[mainIndex++] = token;
               decodeType = 55;
               currentToken = "";
               continue;
            }
            case 55: {
               tokenArray[mainIndex++] = token;
               decodeType = 56;
               currentToken = "";
               continue;
            }
            case 56: {
               tokenArray[mainIndex++] = token;
               decodeType = 57;
               currentToken = "";
               continue;
            }
            case 57: {
               tokenArray[mainIndex++] = token;
               decodeType = 58;
               currentToken = "";
               continue;
            }
            case 58: {
               tokenArray[mainIndex++] = token;
               decodeType = 59;
               currentToken = "";
               continue;
            }
            case 59: {
               tokenArray[mainIndex++] = token;
               decodeType = 60;
               currentToken = "";
               continue;
            }
            case 60: {
               tokenArray[mainIndex++] = token;
               decodeType = 61;
               currentToken = "";
               continue;
            }
            case 61: {
               tokenArray[mainIndex++] = token;
               decodeType = 62;
               currentToken = "";
               continue;
            }
            case 62: {
               tokenArray[mainIndex++] = token;
               decodeType = 63;
               currentToken = "";
               continue;
            }
            case 63: {
               tokenArray[mainIndex++] = token;
               decodeType = 64;
               currentToken = "";
               continue;
            }
            case 64: {
               tokenArray[mainIndex++] = token;
               decodeType = 65;
               currentToken = "";
               continue;
            }
            case 65: {
               tokenArray[mainIndex++] = token;
               decodeType = 66;
               currentToken = "";
               continue;
            }
            case 66: {
               tokenArray[mainIndex++] = token;
               decodeType = 67;
               currentToken = "";
               continue;
            }
            case 67: {
               tokenArray[mainIndex++] = token;
               decodeType = 68;
               currentToken = "";
               continue;
            }
            case 68: {
               tokenArray[mainIndex++] = token;
               decodeType = 69;
               currentToken = "";
               continue;
            }
            case 69: {
               tokenArray[mainIndex++] = token;
               decodeType = 70;
               currentToken = "";
               continue;
            }
            case 70: {
               tokenArray[mainIndex++] = token;
               decodeType = 71;
               currentToken = "";
               continue;
            }
            case 71: {
               tokenArray[mainIndex++] = token;
               decodeType = 72;
               currentToken = "";
               continue;
            }
            case 72: {
               tokenArray[mainIndex++] = token;
               decodeType = 73;
               currentToken = "";
               continue;
            }
            case 73: {
               tokenArray[mainIndex++] = token;
               decodeType = 74;
               currentToken = "";
               continue;
            }
            case 74: {
               tokenArray[mainIndex++] = token;
               decodeType = 75;
               currentToken = "";
               continue;
            }
            case 75: {
               tokenArray[mainIndex++] = token;
               decodeType = 76;
               currentToken = "";
               continue;
            }
            case 76: {
               tokenArray[mainIndex++] = token;
               decodeType = 77;
               currentToken = "";
               continue;
            }
            case 77: {
               tokenArray[mainIndex++] = token;
               decodeType = 78;
               currentToken = "";
               continue;
            }
            case 78: {
               tokenArray[mainIndex++] = token;
               decodeType = 79;
               currentToken = "";
               continue;
            }
            case 79: {
               tokenArray[mainIndex++] = token;
               decodeType = 80;
               currentToken = "";
               continue;
            }
            case 80: {
               tokenArray[mainIndex++] = token;
               decodeType = 81;
               currentToken = "";
               continue;
            }
            case 81: {
               tokenArray[mainIndex++] = token;
               break;
            }
            default: {
               tokenArray[mainIndex++] = token;
               decodeType = 0;
               currentToken = "";
               continue;
            }
         }
         break;
      }
      strings = mainTokens;
   }
}
