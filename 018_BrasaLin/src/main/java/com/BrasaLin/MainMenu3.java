/*
 * Builds a File menu, with View and Tools submenus nested inside it, and sends every created
 * item's clicks to one handler. That handler opens dialogs, checks that required table columns
 * exist, and starts tasks on the shared application context. The constructor decides which items
 * exist from an extended-mode flag and a settings value, and any item it skips stays null, so it
 * never matches an event source. actionPerformed compares the event source with each item field in
 * turn, and the fit and scale helpers read or rewrite the trace table of the current data set. All
 * menu text, titles, setting keys and column names come from a string table that the static
 * initializer at the end fills once.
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

/**
 * Implements the main menu and handles its actions.
 */
public class MainMenu3 implements ActionListener {
  // -- The file menu and related items and components.
  protected JMenu fileMenu;
  protected JMenuItem importItem;
  protected JMenuItem calibrateItem;
  protected JMenuItem saveItem;
  protected JMenuItem openItem;
  protected JMenuItem exportItem;
  protected JMenuItem printItem;
  protected JMenuItem closeItem;
  protected JMenuItem settingsItem;
  protected JMenuItem exitItem;
  protected JMenuItem aboutItem;
  protected JMenuItem helpItem;
  // -- Further items of the file menu.
  protected JMenuItem clearItem;
  protected JMenuItem zoomInItem;
  protected JMenuItem zoomOutItem;
  protected JMenuItem undoItem;
  protected JMenuItem redoItem;
  protected JMenuItem filterItem;
  protected JMenuItem statisticsItem;
  // -- The view menu and related items and components.
  protected JMenu viewMenu;
  protected JMenuItem coordsItem;
  protected JMenuItem coordsPointItem;
  protected JMenuItem ffidItem;
  protected JMenuItem ffidPointItem;
  protected JMenuItem tableItem;
  protected JMenuItem tablePointItem;
  // -- The tools menu and related items and components.
  protected JMenu toolsMenu;
  protected JMenuItem pickAddItem;
  protected JMenuItem pickRemoveItem;
  protected JMenuItem pickClearItem;
  protected JMenuItem pickUpdateItem;
  protected JMenuItem pickColumnItem;
  protected JMenuItem traceScaleItem;
  protected JMenuItem fitSingleItem;
  protected JMenuItem fitMultiItem;
  // -- The data components.
  protected ColumnSelector columnSelector;
  protected PickStore pickStore;
  protected PickDialog pickDialogA;
  protected PickDialog pickDialogB;
  protected ExportDialog exportDialog;
  InputDialog singleFitDialog;
  InputDialog multiFitDialog;
  protected PlotDialog plotDialog;



  
  /**
   * Constructor, creates the menu event handling.
   * @param menuBar Menu bar on which to place these menus.
   */
  public MainMenu3(JMenuBar menuBar) {
    fileMenu = new JMenu(strings[56]);
    viewMenu = new JMenu(strings[62]);
    toolsMenu = new JMenu(strings[67]);
    // Created before the try block, so these objects exist even if building the menus below fails
    // part way.
    columnSelector = new ColumnSelector();
    pickStore = new PickStore();
    // The two pick dialogs differ only by the flag passed here; pickDialogB serves the pick-column
    // item and pickDialogA the pick-update item.
    pickDialogA = new PickDialog(false);
    pickDialogB = new PickDialog(true);
    try {
      AppContext2 c = AppContext2.getInstance();
      // The setting read under key strings[25] is compared case-insensitively with strings[9]; a
      // mismatch ends construction at the check further down, leaving filterItem and
      // statisticsItem null.
      boolean showDerivedData = c.getSettings().string_get(strings[25], strings[24]).equalsIgnoreCase(strings[9]);
      boolean wFlag = c.isExtendedMode();
      menuBar.add(fileMenu);
      // The order of these createItem and addSeparator calls is exactly the order in which entries
      // appear in the menus.
      importItem = createItem(fileMenu, strings[72]);
      fileMenu.addSeparator();
      calibrateItem = createItem(fileMenu, strings[71]);
      saveItem = createItem(fileMenu, strings[78]);
      // Open and export exist only in extended mode; otherwise both fields stay null and their
      // branches in actionPerformed can never match.
      if (wFlag) {
        openItem = createItem(fileMenu, strings[69]);
        exportItem = createItem(fileMenu, strings[53]);
      }
      fileMenu.addSeparator();
      printItem = createItem(fileMenu, strings[81]);
      closeItem = createItem(fileMenu, strings[70]);
      fileMenu.addSeparator();
      aboutItem = createItem(fileMenu, strings[60]);
      helpItem = createItem(fileMenu, strings[51]);
      fileMenu.addSeparator();
      exitItem = createItem(fileMenu, strings[10]);
      fileMenu.addSeparator();
      // View and tools are added as submenus of fileMenu, not of the menu bar, so fileMenu is the
      // only menu placed on the bar.
      fileMenu.add(viewMenu);
      coordsItem = createItem(viewMenu, strings[64]);
      coordsPointItem = createItem(viewMenu, strings[61]);
      viewMenu.addSeparator();
      ffidItem = createItem(viewMenu, strings[79]);
      ffidPointItem = createItem(viewMenu, strings[52]);
      viewMenu.addSeparator();
      tableItem = createItem(viewMenu, strings[68]);
      tablePointItem = createItem(viewMenu, strings[75]);
      fileMenu.add(toolsMenu);
      pickAddItem = createItem(toolsMenu, strings[54]);
      pickRemoveItem = createItem(toolsMenu, strings[59]);
      pickClearItem = createItem(toolsMenu, strings[66]);
      pickUpdateItem = createItem(toolsMenu, strings[77]);
      pickColumnItem = createItem(toolsMenu, strings[73]);
      toolsMenu.addSeparator();
      fitSingleItem = createItem(toolsMenu, strings[58]);
      fitMultiItem = createItem(toolsMenu, strings[63]);
      fileMenu.addSeparator();
      undoItem = createItem(fileMenu, strings[76]);
      zoomInItem = createItem(fileMenu, strings[65]);
      zoomOutItem = createItem(fileMenu, strings[80]);
      redoItem = createItem(fileMenu, strings[74]);
      // Early exit; the filter and statistics entries are added only when the setting matched.
      if (!showDerivedData) {
        return;
      }
      fileMenu.addSeparator();
      filterItem = createItem(fileMenu, strings[57]);
      statisticsItem = createItem(fileMenu, strings[55]);
    }
    catch (Exception e) {
      // The failure is recorded and swallowed, so the constructor still completes; items after the
      // failing call are never created and remain null.
      ExceptionMonitor.add(e);
    }
  }
  

  /**
   * Utility function to create menu items and attach this menu to the caller's menu.
   * @param menu Menu to which to attach the item implemented by this implementation.
   * @param text Text to represent this menu item.
   * @return The resulting JMenuItem, or null if there is an error.
   */
  protected JMenuItem createItem(JMenu menu, String text) {
    // Registering this object as the listener routes every created item to actionPerformed, where
    // items are told apart by reference.
    try {
      JMenuItem item = new JMenuItem(text);
      menu.add(item);
      item.addActionListener(this);
      return item;
    }
    catch (Exception e) {
      // On failure the caller stores null in its field, so that item's branch in actionPerformed
      // can never fire.
      ExceptionMonitor.add(e);
      return null;
    }
  }
  

  /**
   * Scales the trace data in place, doubling every non-negative value.
   */  
  protected void scaleTraceValues() {
    try {
      AppContext2 c = AppContext2.getInstance();
      ITraceTable table = c.getDataSet().traceTable();
      // When the column named strings[4] is missing, the method returns without any message.
      boolean doIt = table.column_exists(strings[4]);
      if (!doIt) {
        return;
      }
      int columnIndex = table.column_indexOfColumn(strings[4]);
      // Rows are addressed by a long index, so the loop is not limited to int-sized tables.
      for (long i = 0; i < table.rowCount(); i++) {
        float value = table.getFloat(i, columnIndex);
        // Only values at or above zero change: 1.5 becomes 3.0, 0 stays 0, and -2.0 is left as it
        // is.
        if (value >= 0) {
          table.putFloat(i, columnIndex, value * 2);
        }
        // A progress line is printed every 200000 rows, starting with row 0; a 450000-row table
        // prints at 0, 200000 and 400000.
        if (i % 200000 == 0) {
          System.out.println(strings[82] + i);
        }
      }
      // Called once after the loop rather than per row; an exception thrown mid-loop skips this
      // call and goes to the catch.
      table.saveCurrentSection();
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  

  /**
   * Asks for the fit parameters and runs a calibration on the trace table.
   */ 
  protected void runSingleFit() {
    try {
      // Any answer other than 0 (OK_OPTION), including cancel or closing the box, stops before the
      // input dialog is shown.
      int answer = JOptionPane.showConfirmDialog(null, strings[39], strings[37], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
      if (answer != 0) {
        return;
      }
      // Built on first use and reused for every later run.
      if (singleFitDialog == null) {
        singleFitDialog = new InputDialog(null, strings[41], strings[38], strings[35], strings[36]);
      }
      singleFitDialog.showDialog();
      // Nothing is computed or run unless the user accepted the dialog.
      if (!singleFitDialog.accepted) {
        return;
      }
      double startTime1 = singleFitDialog.getDouble(0, 3000.00, 500.00,10000.00);
      double endTime1 = singleFitDialog.getDouble(1, 500.00, 100.00,2000.00);
      // The third field becomes a ratio relative to the first two: with 3000, 500 and 3100 the
      // ratio is (3100 - 3000) / 500 = 0.2. Its other numeric arguments move with startTime1. This
      // is double division, so a zero second value gives infinity or NaN instead of an exception.
      double startTime2 = (singleFitDialog.getDouble(2, 100+startTime1, 50+startTime1, 30000.00)-startTime1)/endTime1;
      CalibrationRunner runner = new CalibrationRunner();
      
      // Only ratio and startTime are assigned here; every other runner field keeps the value it
      // was constructed with.
      runner.ratio = startTime2;
      runner.startTime = startTime1;
      
      AppContext2 c = AppContext2.getInstance();
      ITraceTable table = c.getDataSet().traceTable();
      // Called directly rather than through c.runTask, so the completion message appears only
      // after run returns.
      runner.run(table, null);
      JOptionPane.showMessageDialog(null, strings[40], strings[40], JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception e) {
      // Any exception, including one from the runner, skips the completion message and is recorded
      // here.
      ExceptionMonitor.add(e);
    }
  }
  

  /**
   * Asks for the parameters of a multi-point calibration and runs it on the trace table.
   */ 
  protected void runMultiFit() {
    try {
      int answer = JOptionPane.showConfirmDialog(null, strings[39], strings[37], JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null);
      if (answer != 0) {
        return;
      }
      if (multiFitDialog == null) {
        multiFitDialog = new InputDialog(null, strings[43], strings[38], strings[48], strings[46], strings[45], strings[50]);
      }
      // The dialog object is reused, so all five fields are reset to fixed texts before each
      // showing, and field 3 is cleared.
      multiFitDialog.setText(0, strings[49]);
      multiFitDialog.setText(1, strings[47]);
      multiFitDialog.setText(2, strings[42]);
      multiFitDialog.setText(3, "");
      multiFitDialog.setText(4, strings[44]);
      multiFitDialog.showDialog();
      if (!multiFitDialog.accepted) {
        return;
      }
      // Fields are read in order because later numeric arguments are offsets of earlier results.
      // With startTime1 = 3000 and endTime1 = 100, field 2 gets 3100 and 3050 and field 3 gets
      // -300, -4900 and 50. Field 4 is offset from startTime2 in the same way.
      double startTime1 = multiFitDialog.getDouble(0, 3000.00, 500.00,10000.00);
      double endTime1 = multiFitDialog.getDouble(1, 100.00, -100.00,100000.00);
      double startTime2 = multiFitDialog.getDouble(2, 100+startTime1, 50+startTime1, 30000.00);
      double endTime2 = multiFitDialog.getDouble(3, -400+endTime1, -5000+endTime1, -50+endTime1);
      double startTime3 = multiFitDialog.getDouble(4, 100+startTime2, 50+startTime2, 30000.00);
      
      MultiCalibrationRunner runner = new MultiCalibrationRunner();
      // The three times fill slots 0 to 2, but only slots 1 and 2 of values are written here;
      // values[0] keeps its initial content.
      runner.times[0] = startTime1;
      runner.times[1] = startTime2;
      runner.times[2] = startTime3;
      runner.values[1] = endTime1;
      runner.values[2] = endTime2;
      AppContext2 c = AppContext2.getInstance();
      ITraceTable table = c.getDataSet().traceTable();
      runner.run(table, null);
      JOptionPane.showMessageDialog(null, strings[40], strings[40], JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }
  

  /**
   * In response to pressing an item on the menu, this handles that specific action.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      AppContext2 c = AppContext2.getInstance();
      // Re-read on every click, so the pick-clear check follows the current setting even though
      // the menu layout was fixed at construction.
      boolean showDerivedData = c.getSettings().string_get(strings[25], strings[24]).equalsIgnoreCase(strings[9]);
      IComponentManager manager = SharedApplicationData.singleton().getComponentManager();
      // Items are matched by reference in this order, and at most one branch runs per event; a
      // null field never equals a real event source.
      if (e.getSource() == fitMultiItem) {
        runMultiFit();
      }
      else if (e.getSource() == fitSingleItem) {
        runSingleFit();
      }
      else if (e.getSource() == importItem) {
        c.runImport();
      }
      else if (e.getSource() == tableItem) {
        TraceDialog dialog = new TraceDialog(false, CoordsKind.FFIDPointNumber);
        dialog.display();
      }
      else if (e.getSource() == ffidItem) {
        TraceDialog dialog = new TraceDialog(false, CoordsKind.FFID);
        dialog.display();
      }
      else if (e.getSource() == coordsItem) {
        TraceDialog dialog = new TraceDialog(false, CoordsKind.Coords);
        dialog.display();
      }
      else if (e.getSource() == statisticsItem) {
        boolean doIt;
        // Two checks run in sequence, first a shot-table column and then the strings[6]
        // trace-table column; if either is missing, an error box is shown and the handler stops.
        if (c.shotTable().column_exists(strings[16])) {
          doIt = true;
        }
        else {
          doIt = false;
          JOptionPane.showMessageDialog(null, strings[14], strings[8], JOptionPane.ERROR_MESSAGE);
          return;
        }

        if (doIt) {
          boolean doIt2;
          if (c.getDataSet().traceTable().column_exists(strings[6])) {
            doIt2 = true;
          }
          else {
            doIt2 = false;
            JOptionPane.showMessageDialog(null, strings[31], strings[8], JOptionPane.ERROR_MESSAGE);
            return;
          }
          if (doIt2) {
            // A null name means the chooser was dismissed, and nothing further happens.
            String uri = Tools_Chooser.getFileName();
            if (uri == null) {
              return;
            }
            InputDialog dialog = new InputDialog(null, strings[2], strings[30]);
            dialog.setText(0, "");
            dialog.showDialog(strings[23]);
            if (dialog.accepted) {
              // The request carries the chosen file and the typed shift; the work itself is done
              // by the task passed to c.runTask.
              ImportRequest r = new ImportRequest();
              r.fileName = uri;
              double delta = dialog.getDouble(0, 0, -10000, 10000);
              r.shift = delta;
              c.runTask(r);
            }
            else {
              return;
            }
          }
        }
      }
      else if (e.getSource() == filterItem) {
        boolean doIt;
        if (c.shotTable().column_exists(strings[16])) {
          doIt = true;
        }
        else {
          doIt = false;
          JOptionPane.showMessageDialog(null, strings[14], strings[27], JOptionPane.ERROR_MESSAGE);
          return;
        }
        if (doIt) {
          
          String filePath = Tools_Chooser.getSaveFileName(strings[20]);
          if (filePath == null) {
            return;
          }
          ExportRequest r = new ExportRequest();
          r.fileName = filePath;
          // Names the same trace column that scaleTraceValues doubles.
          r.columnName = strings[4];
          c.runTask(r);
        }
      }
      else if (e.getSource() == coordsPointItem) {
        // Plain views pass false and point views pass true, with the same three CoordsKind values.
        TraceDialog dialog = new TraceDialog(true, CoordsKind.Coords);
        dialog.display();
      }
      else if (e.getSource() == tablePointItem) {
        boolean doIt;
        // Both point views require the strings[22] shot-table column; the FFID point view also
        // needs the strings[6] trace column that the statistics path checks.
        if (c.shotTable().column_exists(strings[22])) {
          doIt = true;
        }
        else {
          doIt = false;
          JOptionPane.showMessageDialog(null, strings[26], strings[27], JOptionPane.ERROR_MESSAGE);
          return;
        }
        if (doIt) {
          TraceDialog dialog = new TraceDialog(true, CoordsKind.FFIDPointNumber);
          dialog.display();
        }
      }
      else if (e.getSource() == ffidPointItem) {
        boolean doIt;
        
        if (c.shotTable().column_exists(strings[22])) {
          doIt = true;
        }
        else {
          doIt = false;
          JOptionPane.showMessageDialog(null, strings[26], strings[27], JOptionPane.ERROR_MESSAGE);
          return;
        }

        if (doIt) {
          if (c.getDataSet().traceTable().column_exists(strings[6])) {
            doIt = true;
          }
          else {
            doIt = false;
            JOptionPane.showMessageDialog(null, strings[31], strings[27], JOptionPane.ERROR_MESSAGE);
            return;
          }
          if (doIt) {
            TraceDialog dialog = new TraceDialog(true, CoordsKind.FFID);
            dialog.display();
          }
        }
      }
      else if (e.getSource() == traceScaleItem) {
        this.scaleTraceValues();
      }
      else if (e.getSource() == clearItem) {
        // Built once and reused; execute runs only when the user accepted the dialog.
        if (exportDialog == null) {
          exportDialog = new ExportDialog();
        }
        exportDialog.display();
        if (exportDialog.accepted) {
          exportDialog.execute();
        }
      }
      else if (e.getSource() == helpItem) {
        AboutDialog a = new AboutDialog();
      }
      else if (e.getSource() == aboutItem) {
        ConfigDialog dialog = new ConfigDialog(false);
      }
      else if (e.getSource() == exitItem) {
        // Panels are shown by class name through the component manager; this call is the only one
        // that passes true as the last argument.
        manager.showComponent(StackTraceAdjuster.class.getName(), strings[10], strings[10], true);
      }
      else if (e.getSource() == settingsItem) {
        manager.showComponent(SettingsPanel.class.getName(), strings[7], strings[7], false);
      }
      else if (e.getSource() == exportItem) {
        // The shared string is assigned before showComponent, so it is already set when
        // OptionsPanel is shown; all four OptionsPanel items follow this order, each with a
        // different value.
        SharedApplicationData.singleton().SharedString = strings[28];
        manager.showComponent(OptionsPanel.class.getName(), strings[34], strings[13], false);
      }
      else if (e.getSource() == openItem) {
        SharedApplicationData.singleton().SharedString = strings[12];
        manager.showComponent(OptionsPanel.class.getName(), strings[0], strings[29], false);
      }
      else if (e.getSource() == saveItem) {
        SharedApplicationData.singleton().SharedString = strings[5];
        manager.showComponent(OptionsPanel.class.getName(), strings[33], strings[33], false);
      }
      else if (e.getSource() == calibrateItem) {
        SharedApplicationData.singleton().SharedString = strings[18];
        manager.showComponent(OptionsPanel.class.getName(), strings[3], strings[3], false);
      }
      else if (e.getSource() == printItem) {
        manager.showComponent(StatusPanel.class.getName(), strings[11], strings[11], false);
      }
      else if (e.getSource() == closeItem) {
        manager.showComponent(Owner.class.getName(), strings[17], strings[17], false);
      }
      else if (e.getSource() == this.pickAddItem) {
        boolean doIt;
        ITraceTable table;
        
        table = c.getDataSet().traceTable();
        // The column selector is not opened when the trace table reports that it would need to
        // expand memory for a float column; an error box is shown instead.
        doIt = table.needToExpandTableMemory(DataType.Float);
        
        if (doIt) {
          JOptionPane.showMessageDialog(null, strings[15], strings[1], JOptionPane.ERROR_MESSAGE);
          return;
        }
       
        columnSelector.display();
        // The broadcast goes out only when the dialog reports an added column, so listeners are
        // not notified after a cancelled selection.
        if (columnSelector.columnAdded) {
          Messenger.broadcast(Messenger.Message.PickColumnAdded, null,  null);
        }
      }
      else if (e.getSource() == this.pickColumnItem) {
        pickDialogB.display();
        if (pickDialogB.changed) {
          Messenger.broadcast(Messenger.Message.PicksChanged, null, null);
        }
      }
      else if (e.getSource() == this.pickUpdateItem) {
        pickDialogA.display();
        if (pickDialogA.changed) {
          Messenger.broadcast(Messenger.Message.PicksChanged, null,  null);
        }
      }
      else if (e.getSource() == this.pickRemoveItem) {
        // Edits through the PickRegistry singleton with a null argument, then reads its changed
        // flag to decide on a broadcast.
        PickRegistry.getInstance().edit(null);
        if (PickRegistry.getInstance().changed) {
          Messenger.broadcast(Messenger.Message.PicksChanged, null,  null);
        }
      }
      else if (e.getSource() == this.pickClearItem) {
        // Pick clear is refused with a warning unless the setting read at the top of this method
        // matched at click time.
        if (!showDerivedData) {
          JOptionPane.showMessageDialog(null, strings[21], strings[19], JOptionPane.WARNING_MESSAGE);
          return;
        }
        pickStore.open();
      }
      else if (e.getSource() == this.undoItem) {
        // Each click hands a fresh task instance to c.runTask.
        c.runTask(new ShotAnalyzer2());
      }
      else if (e.getSource() == this.zoomOutItem) {
        c.runTask(new TraceTableZeroer());
      }
      else if (e.getSource() == this.zoomInItem) {
        if (plotDialog == null) {
          plotDialog = new PlotDialog();
        }
        plotDialog.display();
        if (plotDialog.accepted) {
          this.plotDialog.execute();
        }
      } 
      else if (e.getSource() == this.redoItem) {
        // A dismissed save dialog returns null and stops before the exporter is built.
        String fileName = Tools_Chooser.getSaveFileName(strings[32]);
        if (fileName == null) {
          return;
        }
        CorrectionExporter exporter = new CorrectionExporter();
        exporter.fileName = fileName;
        c.runTask(exporter);
      } 
    }
    catch (Exception x) {
      // A failure in any branch ends here and is recorded, so no exception propagates to the
      // caller of actionPerformed.
      ExceptionMonitor.add(x);
    }
  }



  /**
   * Holds 83 strings used throughout this class as menu text, dialog titles, setting keys and
   * column names; the static initializer below fills it once.
   */
  private static final String[] strings;
  static {
    // 83 slots, indices 0 to 82, filled one per loop pass.
    String[] S = new String[83];
    int i = 0;
    String s = "";
    int K = -1;
    for (;;) {
      char[] A = s.toCharArray();
      // Each character is XORed with one of five keys chosen by its position modulo 5, so
      // positions 0, 5 and 10 share a key, positions 1, 6 and 11 share the next, and so on.
      for (int m = 0; A.length > m; m++) {
        int key;
        switch (m % 5) {
          case 0:
            key = 46;
            break;
          case 1:
            key = 62;
            break;
          case 2:
            key = 115;
            break;
          case 3:
            key = 116;
            break;
          default:
            key = 122;
            break;
        }
        A[m] = (char)(A[m] ^ key);
      }
      // Interned, so equal results share one instance.
      String P = new String(A).intern();
      // K is a state counter. The first pass has K = -1, lands in default and fills slot 0. Each
      // case n fills slot n + 1 and moves K to n + 1, so case 80 fills slot 81.
      switch (K)
      {
      case 0: S[i] = P; i = 2; s = ""; K = 1; continue;
      case 1: S[i] = P; i = 3; s = ""; K = 2; continue;
      case 2: S[i] = P; i = 4; s = ""; K = 3; continue;
      case 3: S[i] = P; i = 5; s = ""; K = 4; continue;
      case 4: S[i] = P; i = 6; s = ""; K = 5; continue;
      case 5: S[i] = P; i = 7; s = ""; K = 6; continue;
      case 6: S[i] = P; i = 8; s = ""; K = 7; continue;
      case 7: S[i] = P; i = 9; s = ""; K = 8; continue;
      case 8: S[i] = P; i = 10; s = ""; K = 9; continue;
      case 9: S[i] = P; i = 11; s = ""; K = 10; continue;
      case 10: S[i] = P; i = 12; s = ""; K = 11; continue;
      case 11: S[i] = P; i = 13; s = ""; K = 12; continue;
      case 12: S[i] = P; i = 14; s = ""; K = 13; continue;
      case 13: S[i] = P; i = 15; s = ""; K = 14; continue;
      case 14: S[i] = P; i = 16; s = ""; K = 15; continue;
      case 15: S[i] = P; i = 17; s = ""; K = 16; continue;
      case 16: S[i] = P; i = 18; s = ""; K = 17; continue;
      case 17: S[i] = P; i = 19; s = ""; K = 18; continue;
      case 18: S[i] = P; i = 20; s = ""; K = 19; continue;
      case 19: S[i] = P; i = 21; s = ""; K = 20; continue;
      case 20: S[i] = P; i = 22; s = ""; K = 21; continue;
      case 21: S[i] = P; i = 23; s = ""; K = 22; continue;
      case 22: S[i] = P; i = 24; s = ""; K = 23; continue;
      case 23: S[i] = P; i = 25; s = ""; K = 24; continue;
      case 24: S[i] = P; i = 26; s = ""; K = 25; continue;
      case 25: S[i] = P; i = 27; s = ""; K = 26; continue;
      case 26: S[i] = P; i = 28; s = ""; K = 27; continue;
      case 27: S[i] = P; i = 29; s = ""; K = 28; continue;
      case 28: S[i] = P; i = 30; s = ""; K = 29; continue;
      case 29: S[i] = P; i = 31; s = ""; K = 30; continue;
      case 30: S[i] = P; i = 32; s = ""; K = 31; continue;
      case 31: S[i] = P; i = 33; s = ""; K = 32; continue;
      case 32: S[i] = P; i = 34; s = ""; K = 33; continue;
      case 33: S[i] = P; i = 35; s = ""; K = 34; continue;
      case 34: S[i] = P; i = 36; s = ""; K = 35; continue;
      case 35: S[i] = P; i = 37; s = ""; K = 36; continue;
      case 36: S[i] = P; i = 38; s = ""; K = 37; continue;
      case 37: S[i] = P; i = 39; s = ""; K = 38; continue;
      case 38: S[i] = P; i = 40; s = ""; K = 39; continue;
      case 39: S[i] = P; i = 41; s = ""; K = 40; continue;
      case 40: S[i] = P; i = 42; s = ""; K = 41; continue;
      case 41: S[i] = P; i = 43; s = ""; K = 42; continue;
      case 42: S[i] = P; i = 44; s = ""; K = 43; continue;
      case 43: S[i] = P; i = 45; s = ""; K = 44; continue;
      case 44: S[i] = P; i = 46; s = ""; K = 45; continue;
      case 45: S[i] = P; i = 47; s = ""; K = 46; continue;
      case 46: S[i] = P; i = 48; s = ""; K = 47; continue;
      case 47: S[i] = P; i = 49; s = ""; K = 48; continue;
      case 48: S[i] = P; i = 50; s = ""; K = 49; continue;
      case 49: S[i] = P; i = 51; s = ""; K = 50; continue;
      case 50: S[i] = P; i = 52; s = ""; K = 51; continue;
      case 51: S[i] = P; i = 53; s = ""; K = 52; continue;
      case 52: S[i] = P; i = 54; s = ""; K = 53; continue;
      case 53: S[i] = P; i = 55; s = ""; K = 54; continue;
      case 54: S[i] = P; i = 56; s = ""; K = 55; continue;
      case 55: S[i] = P; i = 57; s = ""; K = 56; continue;
      case 56: S[i] = P; i = 58; s = ""; K = 57; continue;
      case 57: S[i] = P; i = 59; s = ""; K = 58; continue;
      case 58: S[i] = P; i = 60; s = ""; K = 59; continue;
      case 59: S[i] = P; i = 61; s = ""; K = 60; continue;
      case 60: S[i] = P; i = 62; s = ""; K = 61; continue;
      case 61: S[i] = P; i = 63; s = ""; K = 62; continue;
      case 62: S[i] = P; i = 64; s = ""; K = 63; continue;
      case 63: S[i] = P; i = 65; s = ""; K = 64; continue;
      case 64: S[i] = P; i = 66; s = ""; K = 65; continue;
      case 65: S[i] = P; i = 67; s = ""; K = 66; continue;
      case 66: S[i] = P; i = 68; s = ""; K = 67; continue;
      case 67: S[i] = P; i = 69; s = ""; K = 68; continue;
      case 68: S[i] = P; i = 70; s = ""; K = 69; continue;
      case 69: S[i] = P; i = 71; s = ""; K = 70; continue;
      case 70: S[i] = P; i = 72; s = ""; K = 71; continue;
      case 71: S[i] = P; i = 73; s = ""; K = 72; continue;
      case 72: S[i] = P; i = 74; s = ""; K = 73; continue;
      case 73: S[i] = P; i = 75; s = ""; K = 74; continue;
      case 74: S[i] = P; i = 76; s = ""; K = 75; continue;
      case 75: S[i] = P; i = 77; s = ""; K = 76; continue;
      case 76: S[i] = P; i = 78; s = ""; K = 77; continue;
      case 77: S[i] = P; i = 79; s = ""; K = 78; continue;
      case 78: S[i] = P; i = 80; s = ""; K = 79; continue;
      case 79: S[i] = P; i = 81; s = ""; K = 80; continue;
      case 80: S[i] = P; i = 82; s = ""; K = 81; continue;
      // The final state fills slot 82 and publishes the finished array to the static final field
      // before leaving.
      case 81:
        S[i] = P;
        strings = S;
        break;
      // Entered only on the first pass, while K is still -1.
      default: 
        S[i] = P;
        i = 1;
        s = "";
        K = 0;
        continue;
      }
      // Reached only from case 81, because every other case continues; this break ends the outer
      // loop.
      break;
    }
  }
}
