/*
 * Builds a file menu with nested tools and view submenus and routes every click on those items to
 * a matching action. The constructor creates each item through createItem, which registers this
 * object as the item's listener, so actionPerformed receives every click and finds the item by
 * reference comparison. Some items are added only when a configuration setting or the ac.Y() check
 * allows it. The actions open dialogs and editor components, hand job objects to ac.a, or rewrite
 * a trace-table column in place. All labels come from the static strings table, which is filled
 * when the class loads, before any constructor can run.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenu2 implements ActionListener
{
  protected JMenuItem displayItem;
  protected JMenuItem scaleItem;
  protected JMenuItem importItem;
  protected JMenuItem settingsItem;
  protected JMenuItem resetItem;
  protected JMenuItem printItem;
  protected JMenuItem closeItem;

  protected JMenuItem configItem;
  protected JMenuItem tableItem;
  protected JMenuItem dataItem;

  protected JMenuItem clearDataItem;
  protected JMenuItem saveFileItem;
  protected JMenuItem deleteItem;
  protected JMenuItem newPicksItem;
  protected JMenuItem reportItem;

  protected JMenuItem exportDataItem;
  protected JMenuItem exportSettingsItem;

  protected JMenuItem viewItemA;
  protected JMenuItem viewItemB;
  protected JMenuItem viewItemC;
  protected JMenuItem viewItemD;
  protected JMenuItem viewItemE;
  protected JMenuItem viewItemF;
  protected JMenuItem viewItemG;
  protected JMenuItem viewItemH;

  protected JMenuItem resetPicksItem;
  /**
   * These pickers and selectors are created once in the constructor and reused on every click, so
   * any state they hold carries over from one use to the next.
   */
  protected ColumnPicker columnPicker;
  protected ShotPicker shotPicker;

  protected PickSelector pickSelectorA;
  protected PickSelector pickSelectorB;

  protected JMenuItem fftItem;
  protected JMenuItem fftPointItem;
  protected JMenuItem fftTableItem;

  protected JMenuItem coordsItem;
  protected JMenuItem coordsPointItem;
  protected JMenuItem coordsFftItem;

  protected JMenuItem fitItem;

  protected JMenuItem openItem;
  protected JMenu fileMenu;
  protected JMenu toolsMenu;
  protected JMenu viewMenu;

  protected ReportWindow reportWindow;

  /**
   * Created on the first click of deleteItem and kept, so later clicks reuse the same dialog
   * object.
   */
  protected SessionDialog sessionDialog;

  /**
   * Each dialog is created the first time its calibration method passes the confirmation step,
   * then kept and reused on later calls.
   */
  CalibrationDialog calibrationDialogA;
  CalibrationDialog calibrationDialogB;

  public MainMenu2(JMenuBar menuBar)
  {
    // The three menus are created before the try block, so they exist even if reading the
    // configuration below throws.
    fileMenu = new JMenu(strings[78]);
    toolsMenu = new JMenu(strings[75]);
    viewMenu = new JMenu(strings[74]);

    columnPicker = new ColumnPicker();
    shotPicker = new ShotPicker();
    pickSelectorA = new PickSelector(false);
    pickSelectorB = new PickSelector(true);

    try {
      AppContext ac = AppContext.c();
      DatabaseConfig dbc = ac.pb();
      String markers = dbc.string_get(strings[10], strings[27]);
      // The comparison ignores case. Its result decides whether saveFileItem and fitItem are built
      // at the end; when it is false those fields stay null.
      boolean useShotMarkers = markers.equalsIgnoreCase(strings[1]);


      boolean isDeveloper =  ac.Y();

      menuBar.add(fileMenu);

      openItem = createItem(fileMenu, strings[67]);

      fileMenu.addSeparator();

      scaleItem = createItem(fileMenu, strings[83]);
      importItem = createItem(fileMenu, strings[64]);
      // When ac.Y() returns false, settingsItem and resetItem are never created and stay null, so
      // their branches in actionPerformed cannot match any click.
      if(isDeveloper)
      {
        settingsItem = createItem(fileMenu, strings[63]);
        resetItem = createItem(fileMenu, strings[69]);
      }

      fileMenu.addSeparator();

      printItem = createItem(fileMenu, strings[80]);
      closeItem = createItem(fileMenu, strings[76]);

      fileMenu.addSeparator();

      tableItem = createItem(fileMenu, strings[53]);
      dataItem = createItem(fileMenu, strings[59]);

      fileMenu.addSeparator();

      displayItem = createItem(fileMenu, strings[18]);

      fileMenu.addSeparator();

      // The tools menu is added to the file menu as an entry, so its items appear as a submenu
      // there rather than on the menu bar.
      fileMenu.add(toolsMenu);
      fftItem = createItem(toolsMenu, strings[81]);
      fftPointItem = createItem(toolsMenu, strings[57]);
      toolsMenu.addSeparator();
      fftTableItem = createItem(toolsMenu, strings[79]);
      coordsItem = createItem(toolsMenu, strings[52]);
      toolsMenu.addSeparator();
      coordsPointItem = createItem(toolsMenu, strings[62]);
      coordsFftItem = createItem(toolsMenu, strings[72]);


      // The view submenu is nested in the file menu in the same way.
      fileMenu.add(viewMenu);
      viewItemA = createItem(viewMenu, strings[73]);
      viewItemB = createItem(viewMenu, strings[66]);
      viewItemC = createItem(viewMenu, strings[61]);
      viewItemD = createItem(viewMenu, strings[71]);
      viewItemE = createItem(viewMenu, strings[51]);
      viewMenu.addSeparator();
      viewItemG = createItem(viewMenu, strings[55]);
      viewItemH = createItem(viewMenu, strings[56]);

      fileMenu.addSeparator();

      reportItem = createItem(fileMenu, strings[54]);

      deleteItem = createItem(fileMenu, strings[58]);
      newPicksItem = createItem(fileMenu, strings[77]);

      exportDataItem = createItem(fileMenu, strings[82]);
      exportSettingsItem = createItem(fileMenu, strings[65]);
      clearDataItem = createItem(fileMenu, strings[60]);
      if(useShotMarkers)
      {
        fileMenu.addSeparator();
        saveFileItem = createItem(fileMenu, strings[68]);

        fitItem = createItem(fileMenu, strings[70]);
      }
    }

    catch (Exception error) {
      // A failure at any step stops the building; items not created yet remain null, and the error
      // is passed to ExceptionMonitor rather than thrown to the caller.
      ExceptionMonitor.add(error);
    }
  }

  /**
   * Adds a labelled item to the given menu and registers this object as its listener, which is how
   * actionPerformed receives all clicks. On an exception it logs the error and returns null, so
   * the caller's field stays null.
   */
  protected JMenuItem createItem(JMenu menu, String name)
  {
    try {
      JMenuItem item = new JMenuItem(name);
      menu.add(item);
      item.addActionListener(this);
      return item;
    }
    catch (Exception error) {
      ExceptionMonitor.add(error);
      return null;
    }
  }

  /**
   * Doubles every non-negative float in the trace-table column named by strings[33], row by row,
   * then saves. If the column is missing, the method returns without touching the table.
   */
  protected void doubleColumnValues() {
    try {
      AppContext ac = AppContext.c();
      GenericDataExplorer2 explorer = ac.gb();
      ITraceTable traceTable = explorer.traceTable();

      boolean columnExists = traceTable.column_exists(strings[33]);
      if (!columnExists) {
        return;
      }

      int column = traceTable.column_indexOfColumn(strings[33]);
      // The row index is a long because the table's row count is a long; the count is read again
      // on every pass of the loop.
      for (long row = 0; row < traceTable.rowCount(); ++row) {
        float value = traceTable.getFloat(row, column);
        // Only values of zero or more change: 1.5 becomes 3.0, 0.0 stays 0.0, and -1.0 is left as
        // it is.
        if (value >= 0.0) {
          value *= 2.0;
          traceTable.putFloat(row, column, value);
        }

        // Prints progress at rows 0, 200000, 400000 and so on, so the first line appears before
        // any large table has been processed.
        if ((row % 200000L) == 0) {
          System.out.println(strings[50] + row);
        }
      }
      // Called once, after every row has been visited, rather than after each write.
      traceTable.saveCurrentSection();
    }
    
    catch (Exception error) {
      ExceptionMonitor.add(error);
    }
  }

  /**
   * Asks for confirmation, shows calibrationDialogA, reads three numbers from it, derives two
   * values, and runs a SeparatorCalculator over the current trace table. Cancelling at either
   * prompt returns without changes.
   */
  protected void calibrateOne() {
    try {
      int answer = JOptionPane.showConfirmDialog(null, strings[47], strings[40],
                                                 JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);

      // Any answer other than OK, including closing the prompt, ends the method before a dialog is
      // built.
      if (answer != JOptionPane.OK_OPTION) {
        return;
      }

      if (calibrationDialogA == null) {
        calibrationDialogA = new CalibrationDialog(null, strings[85], strings[37], strings[86], strings[84]);
      }

      calibrationDialogA.a();
      // When the dialog's g flag is false after it is shown, the method stops and nothing is
      // calculated.
      if (!calibrationDialogA.g) {
        return;
      }
      double x = calibrationDialogA.a(0, 3000.0, 500.0, 10000.0);
      double y = calibrationDialogA.a(1, 500.0, 100.0, 2000.0);
      // The numbers passed for the third field are built from x, so x must be read first.
      double z = calibrationDialogA.a(2, x + 100.0, x + 50.0, 30000.0);
      // Stores (third value - x) / y in z. With reads of 3000, 500 and 3100, z = (3100 - 3000) /
      // 500 = 0.2. If y is 0, the division gives infinity or NaN.
      z -= x;
      z /= y;

      SeparatorCalculator calculator = new SeparatorCalculator();
      calculator.wb = z;
      calculator.vb = x;
      AppContext ac = AppContext.c();
      GenericDataExplorer2 explorer = ac.gb();
      ITraceTable traceTable = explorer.traceTable();
      // Runs against the trace table held by the object from ac.gb(), with null as the second
      // argument.
      calculator.a(traceTable, null);

      // The same string serves as both the message and the title of the closing notice.
      JOptionPane.showMessageDialog(null, strings[38],
                                    strings[38], JOptionPane.INFORMATION_MESSAGE);
    }
    
    catch (Exception error) {
      ExceptionMonitor.add(error);
    }
  }

  /**
   * Works like calibrateOne, but uses a five-field dialog and feeds five numbers into a
   * PointCalculator.
   */
  protected void calibrateTwo() {
    try {
      int answer = JOptionPane.showConfirmDialog(null, strings[47], strings[40],
                                                 JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);

      if (answer != JOptionPane.OK_OPTION) {
        return;
      }

      if (calibrationDialogB == null) {
        calibrationDialogB = new CalibrationDialog(null, strings[42],
            strings[37], strings[39], strings[43], strings[45], strings[46]);
      }

      // Field labels are set on every call, before the dialog is shown, so a reused dialog always
      // shows these labels. Field 3 gets an empty label.
      calibrationDialogB.a(0, strings[41]);
      calibrationDialogB.a(1, strings[49]);
      calibrationDialogB.a(2, strings[48]);
      calibrationDialogB.a(3, "");
      calibrationDialogB.a(4, strings[44]);
      calibrationDialogB.a();
      if (!calibrationDialogB.g) {
        return;
      }

      // The fields are read in dependency order: b2 uses a, b1 uses b0, and b3 uses b2, so
      // reordering these lines would pass stale or undefined numbers.
      double a = calibrationDialogB.a(0, 3000.0, 500.0, 10000.0);
      double b0 = calibrationDialogB.a(1, 100.0, -100.0, 100000.0);
      double b2 = calibrationDialogB.a(2, a + 100.0, a + 50.0, 30000.0);
      // Field 3 is read after field 2, but its numbers come from b0 in field 1. With b0 = 100, the
      // call receives -300, -4900 and 50.
      double b1 = calibrationDialogB.a(3, b0 - 400.0, b0 - 5000.0, b0 - 50.0);
      double b3 = calibrationDialogB.a(4, b2 + 100.0, b2 + 50.0, 30000.0);

      // vb takes a, b2 and b3 at indexes 0 to 2. wb takes b0 and b1 at indexes 1 and 2; wb[0] is
      // not assigned here.
      PointCalculator calculator = new PointCalculator();
      calculator.vb[0] = a;
      calculator.vb[1] = b2;
      calculator.vb[2] = b3;

      calculator.wb[1] = b0;
      calculator.wb[2] = b1;

      AppContext ac = AppContext.c();
      GenericDataExplorer2 explorer = ac.gb();
      ITraceTable traceTable = explorer.traceTable();
      calculator.a(traceTable, null);

      JOptionPane.showMessageDialog(null, strings[38],
                                    strings[38], JOptionPane.INFORMATION_MESSAGE);
    }
    
    catch (Exception error) {
      ExceptionMonitor.add(error);
    }
  }


  /**
   * Compares the event source with each item field in turn; most branches end with return, so the
   * first match handles the click. Every exception, including one thrown by an action, is passed
   * to ExceptionMonitor.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    try {
      AppContext ac = AppContext.c();
      DatabaseConfig dbc = ac.pb();
      // The marker setting is read again on each click, before any branch runs, so a changed
      // setting affects viewItemC without rebuilding the menu.
      String markers = dbc.string_get(strings[10], strings[27]);
      boolean useShotMarkers = markers.equalsIgnoreCase(strings[1]);
      IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

      if(e.getSource() == viewItemH) {
        calibrateTwo();
        return;
      }

      if(e.getSource() == viewItemG) {
        calibrateOne();
        return;
      }

      if(e.getSource() == openItem)
      {
        ac.W();
        return;
      }

      if(e.getSource() == coordsPointItem)
      {
        ComponentOpener useComponentOpener = new ComponentOpener(false, ColumnKind.FFIDPointNumber);
        useComponentOpener.b();
        return;
      }

      if(e.getSource() == fftTableItem)
      {
        ComponentOpener opener2 = new ComponentOpener(false, ColumnKind.FFID);
        opener2.b();
        return;
      }


      if(e.getSource() == fftItem)
      {
        ComponentOpener opener = new ComponentOpener(false, ColumnKind.Coords);
        opener.b();
        return;
      }



      // Runs four checks in order before starting the export: a column in ac.shotTable(), a column
      // in the trace table, a chosen file, and the dialog's g flag. Each failed check returns
      // early.
      if(e.getSource() == fitItem)
      {
        boolean ffidShotExists = ac.shotTable().column_exists(strings[20]);
        if (!ffidShotExists) {
          JOptionPane.showMessageDialog(null, strings[16],
                                        strings[13], JOptionPane.ERROR_MESSAGE);
          return;
        }

        GenericDataExplorer2 gd = ac.gb();
        ITraceTable traceTable = gd.traceTable();
        boolean ffidExists = traceTable.column_exists(strings[9]);
        if (!ffidExists) {
          JOptionPane.showMessageDialog(null, strings[36],
                                        strings[13], JOptionPane.ERROR_MESSAGE);
          return;
        }

        String file = Tools_Chooser.getFileName();
        if (file == null) {
          return;
        }

        CalibrationDialog calibrationDialog = new CalibrationDialog(null,
            strings[15], strings[28]);
        calibrationDialog.a(0, "");
        calibrationDialog.a(strings[12]);
        if (!calibrationDialog.g) {
          return;
        }
        // The number read here is stored as the request's x field, next to the chosen file in w,
        // before the request goes to ac.a.
        double gridAngle = calibrationDialog.a(0, 0.0, -10000.0, 10000.0);

        ExportRequest exportRequest = new ExportRequest();
        exportRequest.w = file;
        exportRequest.x = gridAngle;
        ac.a(exportRequest);
        return;
      }

      if(e.getSource() == saveFileItem)
      {
        boolean ffidShotExists = ac.shotTable().column_exists(strings[20]);
        if (!ffidShotExists) {
          JOptionPane.showMessageDialog(null, strings[16],
                                        strings[4], JOptionPane.ERROR_MESSAGE);
          return;
        }

        // The chosen file and the name of the column that doubleColumnValues edits are set on the
        // exporter before it is handed to ac.a.
        String file = Tools_Chooser.getSaveFileName(strings[34]);
        if (file == null) {
          return;
        }
        TraceExporter traceExporter = new TraceExporter();
        traceExporter.w = file;
        traceExporter.v = strings[33];
        ac.a(traceExporter);

        return;
      }

      if(e.getSource() == fftPointItem)
      {
        ComponentOpener opener = new ComponentOpener(true, ColumnKind.Coords);
        opener.b();
        return;
      }

      // Opens the point-number component only when the shot-point column exists in ac.shotTable().
      // coordsItem below also requires a column in the trace table.
      if(e.getSource() == coordsFftItem)
      {
        boolean shotPointExists = ac.shotTable().column_exists(strings[3]);
        if (!shotPointExists) {
          JOptionPane.showMessageDialog(null, strings[2],
                                        strings[4], JOptionPane.ERROR_MESSAGE);
          return;
        }

        ComponentOpener opener2 = new ComponentOpener(true, ColumnKind.FFIDPointNumber);
        opener2.b();
        return;
      }



      if(e.getSource() == coordsItem)
      {
        boolean shotPointExists = ac.shotTable().column_exists(strings[3]);
        if (!shotPointExists) {
          JOptionPane.showMessageDialog(null, strings[2],
                                        strings[4], JOptionPane.ERROR_MESSAGE);
          return;
        }

        boolean ffidExists = ac.gb().traceTable().column_exists(strings[9]);
        if (!ffidExists) {
          JOptionPane.showMessageDialog(null, strings[36],
                                        strings[4], JOptionPane.ERROR_MESSAGE);
          return;
        }

        ComponentOpener opener = new ComponentOpener(true, ColumnKind.FFID);
        opener.b();
        return;
      }

      if(e.getSource() == viewItemF)
      {
        doubleColumnValues();
        return;
      }


      if(e.getSource() == resetPicksItem)
      {
        if(reportWindow == null) reportWindow = new ReportWindow();
        reportWindow.b();
        if(reportWindow.f) reportWindow.d();
        return;
      }

      if(e.getSource() == dataItem)
      {
        new ChartDialog();
        return;
      }

      if(e.getSource() == tableItem)
      {
        new TableDialog(false);
        return;
      }


      if(e.getSource() == displayItem)
      {
        componentManager.showComponent(OffsetCorrectionWorker.class.getName(),
            strings[18], strings[18], true);
        return;
      }



      if(e.getSource() == configItem)
      {
        componentManager.showComponent(ReportPanel.class.getName(),
            strings[24], strings[24], false);
        return;
      }


      if(e.getSource() == resetItem)
      {
        SharedApplicationData sharedApplicationData = SharedApplicationData.singleton();
        sharedApplicationData.SharedString = strings[6];
        componentManager.showComponent(SettingsPanel.class.getName(),
            strings[14], strings[26], false);
        return;
      }

      if(e.getSource() == settingsItem)
      {
        SharedApplicationData sharedApplicationData = SharedApplicationData.singleton();
        sharedApplicationData.SharedString = strings[30];
        componentManager.showComponent(SettingsPanel.class.getName(),
            strings[35], strings[29], false);
        return;
      }

      if(e.getSource() == importItem)
      {
        SharedApplicationData sharedApplicationData = SharedApplicationData.singleton();
        sharedApplicationData.SharedString = strings[8];
        componentManager.showComponent(SettingsPanel.class.getName(),
            strings[31], strings[31], false);
        return;
      }

      if(e.getSource() == scaleItem)
      {
        SharedApplicationData sharedApplicationData = SharedApplicationData.singleton();
        sharedApplicationData.SharedString = strings[11];
        componentManager.showComponent(SettingsPanel.class.getName(),
            strings[21], strings[21], false);
        return;
      }


      if(e.getSource() == printItem)
      {
        componentManager.showComponent(Host.class.getName(),
            strings[32], strings[32], false);
        return;
      }


      if(e.getSource() == closeItem)
      {
        componentManager.showComponent(HelpPanel.class.getName(),
            strings[19], strings[19], false);
        return;
      }

      // Checks memory for a float column before the picker opens; if the table would need to grow,
      // an error is shown and no column is picked.
      if(e.getSource() == viewItemA)
      {
        GenericDataExplorer2 gd = ac.gb();

        boolean tooBig = gd.traceTable().needToExpandTableMemory(DataType.Float);
        if (tooBig) {
          JOptionPane.showMessageDialog(null, strings[17],
                                        strings[22],
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
        columnPicker.b();

        // The broadcast goes out only when the picker's e flag is set after it closes, so
        // listeners are not notified when no column was added.
        if (columnPicker.e) {
          Messenger.broadcast(Messenger.Message.PickColumnAdded, null, null);
        }
        return;

      }

      // pickSelectorB is the selector built with true and pickSelectorA the one built with false;
      // each broadcasts PicksChanged only when its m flag is set.
      if(e.getSource() == viewItemE)
      {
        pickSelectorB.d();

        if (pickSelectorB.m) {
          Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
        }

        return;

      }



      if(e.getSource() == viewItemD)
      {
        pickSelectorA.d();

        if (pickSelectorA.m) {
          Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
        }

        return;
      }

      if(e.getSource() == viewItemB)
      {


        // SessionManager.a() is called twice, and the r flag is read from the object it returns at
        // that point.
        SessionManager.a().a(null);

        if (SessionManager.a().r) {
          Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
        }

        return;

      }

      if(e.getSource() == viewItemC)
      {
        // Shot picking is refused with a warning unless the marker setting matched in this same
        // call.
        if (!useShotMarkers) {
          JOptionPane.showMessageDialog(null, strings[23],
                                        strings[7],
                                        JOptionPane.WARNING_MESSAGE);
          return;
        }

        shotPicker.a();
        return;
      }


      // Each of these branches builds a job object and passes it to ac.a without further input.
      if(e.getSource() == reportItem) {
        ShotReceiverStats stats = new ShotReceiverStats();
        ac.a(stats);
        return;
      }

      if(e.getSource() == newPicksItem) {
        ClearTraceColumnTask clearTraceColumnTask = new ClearTraceColumnTask();
        ac.a(clearTraceColumnTask);
        return;
      }

      // Builds the dialog on first use, shows it, and calls c() only when its h flag is set. This
      // branch has no return, so control goes on to the later comparisons, which test other items.
      if(e.getSource() == deleteItem) {

        if (sessionDialog == null) {
          sessionDialog = new SessionDialog();
        }
        sessionDialog.a();
        if (!sessionDialog.h) {
          return;
        }
        sessionDialog.c();
      }



      // Asks for a directory first; cancelling returns before any exporter is built.
      if(e.getSource() == clearDataItem) {
        String directory = Tools_Chooser.getDirectory(strings[0]);
        if (directory == null) {
          return;
        }
        ShotRecordExporter exporter = new ShotRecordExporter();

        // The yes/no question appears only when ac.s() returns non-null. Otherwise the exporter's
        // w and x fields keep whatever its constructor gave them, and only the directory is set.
        if (ac.s() != null) {
          int interpCode = JOptionPane.showConfirmDialog(null, strings[5], "", JOptionPane.YES_NO_OPTION);
          boolean doInterpolation = interpCode == JOptionPane.YES_OPTION;
          exporter.w = doInterpolation;
          exporter.x = ac.s();
        }

        exporter.v = directory;
        ac.a(exporter);
      }

      if(e.getSource() == exportSettingsItem) {
        String file = Tools_Chooser.getSaveFileName(strings[34]);
        if (file == null) {
          return;
        }

        CorrectionExportJob cej = new CorrectionExportJob();
        // The same optional question as above, but here the answer goes into v and ac.s() into w,
        // and the file goes into x.
        if (ac.s() != null) {
          int interpCode = JOptionPane.showConfirmDialog(null, strings[5], "", JOptionPane.YES_NO_OPTION);
          boolean doInterpolation = interpCode == JOptionPane.YES_OPTION;
          cej.v = doInterpolation;
          cej.w = ac.s();
        }

        cej.x = file;
        ac.a(cej);
        return;
      }

      if(e.getSource() == exportDataItem) {
        String file = Tools_Chooser.getSaveFileName(strings[25]);
        if (file == null) {
          return;
        }
        ShotListExporter shotListExporter = new ShotListExporter();

        if (ac.s() != null) {
          int interpCode = JOptionPane.showConfirmDialog(null, strings[5], "", JOptionPane.YES_NO_OPTION);
          boolean doInterpolation = interpCode == JOptionPane.YES_OPTION;
          shotListExporter.w = doInterpolation;
          shotListExporter.x = ac.s();
        }
        // y is set to true on every export from this item, whether or not the question was asked.
        shotListExporter.y = true;

        shotListExporter.v = file;
        ac.a(shotListExporter);
        return;
      }
    }

    catch (Exception error) {
      ExceptionMonitor.add(error);
    }

  }

  

  /**
   * Holds all 87 labels and messages. It is filled once by the static block below, which runs at
   * class load, before any instance can read it.
   */
  static private final String strings[] = new String[87];

  static {
    String[] encoded = {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", ""
    };
    // The encoded array also has 87 entries, so every slot of strings is filled.
    for (int index = 0; index < encoded.length; index++) {
      strings[index] = decode(encoded[index]);
    }
  }

  // reverses the XOR applied to the string table, using a key that repeats every five characters
  static private String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    // The key depends only on the position: index 7 gives 7 % 5 = 2, so key 18; index 10 gives 0,
    // so key 105. Applying XOR with the same key again restores each character, and an empty input
    // returns an empty string.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 105;
          break;
        case 1:
          key = 16;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 41;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // intern() returns the canonical pooled instance of the result.
    return new String(chars).intern();
  }
}
