/*
 * Builds the application's menu bar and carries out whatever each menu item asks for. The
 * constructor adds the items, and every item reports its clicks back to this object.
 * actionPerformed then compares the event source against the stored item fields and either runs
 * the work here or hands it to dialogs, components and background tasks through ProjectContext.
 * Two settings read from ProjectContext decide, once, which optional items exist. All labels and
 * messages come from a static string table that is filled in when the class loads, before any
 * constructor can run.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Shared.Messenger$Message;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ApplicationMenu implements ActionListener
{
  // Calibration parameter dialogs
  InputDialog parameterDialogA;
  /**
   * Each dialog is created on the first run of its calibration and kept for later runs. Dialog B
   * has its five field texts rewritten on every run; dialog A's texts are never reset here.
   */
  InputDialog parameterDialogB;

  // Column picker
  protected ColumnPicker columnPicker;

  // Pick session
  protected PickSession pickSession;

  // Pick selectors
  protected PickSelector pickSelectorA;
  /**
   * Selector A is built with false and selector B with true. Each is created once and then reused
   * every time its menu item is clicked.
   */
  protected PickSelector pickSelectorB;

  // Fit options
  protected FitOptions fitOptions;

  // Export settings
  protected ExportSettings exportSettings;

  /*
   * Constructor method
   */

  public ApplicationMenu(JMenuBar menubar)
  {
    // Create menus
    mainMenu = new JMenu(s(66));
    toolsMenu = new JMenu(s(78));
    helpMenu = new JMenu(s(54));

    // Initialize
    columnPicker = new ColumnPicker();
    // These four objects are built before the try block, so they exist even if building the menu
    // fails part way.
    pickSession = new PickSession();
    pickSelectorA = new PickSelector(false);
    pickSelectorB = new PickSelector(true);

    try
    {
      // Get application settings
      ProjectContext appTable = ProjectContext.getInstance();
      // The comparison ignores case. The result only decides whether the last two items of the
      // main menu are built, so changing the setting later does not change the menu layout.
      boolean useDatabase = appTable.settings().string_get(s(28), s(38)).equalsIgnoreCase(s(37));

      // Menu items
      menubar.add(mainMenu);

      // Refresh
      refreshItem = createItem(mainMenu, s(67));

      // Settings components
      mainMenu.addSeparator();
      calibrateItem = createItem(mainMenu, s(81));
      settingsItemA = createItem(mainMenu, s(58));
      // The two extra settings items exist only in extended mode; otherwise their fields stay
      // null.
      if (appTable.isExtendedMode())
      {
        settingsItemB = createItem(mainMenu, s(85));
        settingsItemC = createItem(mainMenu, s(65));
      }

      // Export / help components
      mainMenu.addSeparator();
      exportItemA = createItem(mainMenu, s(57));
      exportItemB = createItem(mainMenu, s(74));

      // Pickers
      mainMenu.addSeparator();
      pickerItemA = createItem(mainMenu, s(64));
      pickerItemB = createItem(mainMenu, s(73));

      mainMenu.addSeparator();
      helpItemB = createItem(mainMenu, s(23));

      // Shot table submenu
      mainMenu.addSeparator();
      // The tools menu is added as a submenu of the main menu, so its items appear nested under
      // it.
      mainMenu.add(toolsMenu);
      shotItemB = createItem(toolsMenu, s(80));
      shotItemC = createItem(toolsMenu, s(76));
      toolsMenu.addSeparator();
      shotItemD = createItem(toolsMenu, s(68));
      shotItemE = createItem(toolsMenu, s(70));
      toolsMenu.addSeparator();
      shotItemF = createItem(toolsMenu, s(53));
      shotItemG = createItem(toolsMenu, s(63));

      // Pick submenu
      mainMenu.add(helpMenu);
      viewItemA = createItem(helpMenu, s(75));
      pickItemB = createItem(helpMenu, s(60));
      pickItemC = createItem(helpMenu, s(79));
      pickItemD = createItem(helpMenu, s(77));
      pickItemE = createItem(helpMenu, s(56));
      helpMenu.addSeparator();
      aboutItemA = createItem(helpMenu, s(72));
      aboutItemB = createItem(helpMenu, s(83));

      // Create menu items
      mainMenu.addSeparator();
      pickItemA = createItem(mainMenu, s(71));
      plotItemB = createItem(mainMenu, s(84));
      plotItemA = createItem(mainMenu, s(55));
      saveItemA = createItem(mainMenu, s(61));
      directoryItem = createItem(mainMenu, s(82));
      saveItemB = createItem(mainMenu, s(59));
      if (useDatabase)
      {
        mainMenu.addSeparator();
        importItem = createItem(mainMenu, s(62));
        shotItemA = createItem(mainMenu, s(69));
      }
    }

    // Report exception
    catch (Exception e)
    {
      // An exception stops construction at the step that failed. Items before that step stay on
      // the menu bar, and the items after it are never created.
      ExceptionMonitor.add(e);
    }
  }

  /*
   * createItem method
   */

  protected JMenuItem createItem(JMenu menu, String label)
  {
    JMenuItem item;

    try
    {
      // Construct item
      item = new JMenuItem(label);
      menu.add(item);
      // Registering this object on every item routes all clicks into actionPerformed, which tells
      // the items apart by object identity.
      item.addActionListener(this);
      return item;
    }

    // Report exception
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }

    // The method is reached only when adding the item failed, so the caller stores null for that
    // item.
    return null;
  }

  /*
   * scaleTraceColumn method
   */

  protected void scaleTraceColumn()
  {
    float y;
    int column;
    long j;

    try
    {
      // Get trace column index
      ITraceTable traceTable = ProjectContext.getInstance().traceData().traceTable();
      // If the column is missing the method returns without touching the table or saving.
      if (!traceTable.column_exists(s(17)))
        return;
      column = traceTable.column_indexOfColumn(s(17));

      // Scale
      for (j = 0; j < traceTable.rowCount(); j++)
      {
        // Double non-negative values
        y = traceTable.getFloat(j, column);
        // Only non-negative values are doubled: 1.5 becomes 3.0, 0 stays 0, and -1 is left as -1.
        // Progress is printed at rows 0, 200000, 400000 and so on.
        if (y >= 0)
          traceTable.putFloat(j, column, 2.0f * y);

        // Print progress
        if (j % 200000 == 0)
          System.out.println(s(16) + j);
      }

      // Save
      traceTable.saveCurrentSection();
    }

    // Report exception
    catch (Exception e)
    {
      // A failure inside the loop skips saveCurrentSection, so rows already doubled are not saved
      // by this call.
      ExceptionMonitor.add(e);
    }
  }

  /*
   * runTwoPointCalibration method
   */

  protected void runTwoPointCalibration()
  {
    // Variables
    double bias, gain, blipSample, calibrationValue;

    // JOptionPane.OK_OPTION is 0, so Cancel or closing the dialog ends the method before any
    // dialog or data change.
    try
    {
      // Continue ?
      if (JOptionPane.showConfirmDialog(null, s(1), s(4), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != 0)
        return;

      // Create dialog ?
      if (parameterDialogA == null)
        parameterDialogA = new InputDialog(null, s(5), s(6), s(0), s(2));

      // Continue ?
      parameterDialogA.showDialog();
      // If the dialog is declined, nothing is computed and the trace table is left as it was.
      if (!parameterDialogA.accepted)
        return;

      // Get variables
      bias = parameterDialogA.getValue(0, 3000.0, 500.0, 10000.0);
      calibrationValue = parameterDialogA.getValue(1, 500.0, 100.0, 2000.0);
      // The numbers passed for this field are offsets from the bias just read, so bias must be
      // read first. With bias 3000 they are 3100 and 3050, and the 30000 is fixed.
      blipSample = parameterDialogA.getValue(2, bias + 100.0, bias + 50.0, 30000.0);
      // Gain is the rise per calibration unit. For example, bias 3000, blip 3500 and calibration
      // value 500 give (3500 - 3000) / 500 = 1.0.
      gain = (blipSample - bias) / calibrationValue;

      // Calibrate
      LinearCalibration lcw = new LinearCalibration();
      lcw.gain = gain;
      lcw.bias = bias;
      lcw.apply(ProjectContext.getInstance().traceData().traceTable(), null);

      // Show confirmation prompt
      JOptionPane.showMessageDialog(null, s(3), s(3), JOptionPane.INFORMATION_MESSAGE);
    }

    // Report exception
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  /*
   * runFivePointCalibration method
   */

  protected void runFivePointCalibration()
  {
    // Variables
    double bias, calibrationValueA, blipSampleA, blipSampleB, blipSampleC;

    try
    {
      // Continue ?
      if (JOptionPane.showConfirmDialog(null, s(1), s(4), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null) != 0)
        return;

      // Create dialog ?
      if (parameterDialogB == null)
        parameterDialogB = new InputDialog(null, s(15), s(6), s(13), s(11), s(12), s(8));
      // The texts are reset on every run, so field 3 always starts blank.
      parameterDialogB.setText(0, s(10));
      parameterDialogB.setText(1, s(9));
      parameterDialogB.setText(2, s(7));
      parameterDialogB.setText(3, "");
      parameterDialogB.setText(4, s(14));

      // Continue ?
      parameterDialogB.showDialog();
      if (!parameterDialogB.accepted)
        return;

      // Get variables
      bias = parameterDialogB.getValue(0, 3000.0, 500.0, 10000.0);
      calibrationValueA = parameterDialogB.getValue(1, 100.0, -100.0, 100000.0);
      blipSampleA = parameterDialogB.getValue(2, bias + 100.0, bias + 50.0, 30000.0);
      // These numbers follow the value of field 1. With calibrationValueA 100 they become -300,
      // -4900 and 50.
      blipSampleB = parameterDialogB.getValue(3, calibrationValueA - 400.0, calibrationValueA - 5000.0, calibrationValueA - 50.0);
      // These numbers depend on field 2, so field 4 must be read after it. With blipSampleA 3100
      // they become 3200 and 3150.
      blipSampleC = parameterDialogB.getValue(4, blipSampleA + 100.0, blipSampleA + 50.0, 30000.0);

      // Calibrate
      MultiPointCalibration mpcw = new MultiPointCalibration();
      // Samples go into slots 0, 1 and 2 in the order bias, field 2, field 4. Field 1 and field 3
      // fill calibration slots 1 and 2.
      mpcw.sampleValues[0] = bias;
      mpcw.sampleValues[1] = blipSampleA;
      mpcw.sampleValues[2] = blipSampleC;
      mpcw.calibrationValues[1] = calibrationValueA;
      mpcw.calibrationValues[2] = blipSampleB;
      mpcw.apply(ProjectContext.getInstance().traceData().traceTable(), null);

      // Show confirmation prompt
      JOptionPane.showMessageDialog(null, s(3), s(3), JOptionPane.INFORMATION_MESSAGE);
    }

    // Report exception
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }

  /*
   * Action event handler
   */

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Variables
    String string;

    try
    {
      // Get application settings, component manager
      ProjectContext projectTable = ProjectContext.getInstance();
      // The setting is read again on every click, so the pick session check uses its current
      // value, unlike the menu layout fixed in the constructor.
      boolean useDatabase = projectTable.settings().string_get(s(28), s(38)).equalsIgnoreCase(s(37));
      IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

      // Five point calibration
      if (e.getSource() == aboutItemB)
        runFivePointCalibration();

      // Two point calibration
      else if (e.getSource() == aboutItemA)
        runTwoPointCalibration();

      // Refresh
      else if (e.getSource() == refreshItem)
        projectTable.refresh();

      // Shot table views
      else if (e.getSource() == shotItemF)
        new ShotTableView(false, ShotKey.FFIDPointNumber).show();
      else if (e.getSource() == shotItemD)
        new ShotTableView(false, ShotKey.FFID).show();
      else if (e.getSource() == shotItemB)
        new ShotTableView(false, ShotKey.Coords).show();

      // Import file
      else if (e.getSource() == shotItemA)
      {
        // Check shot table
        if (!projectTable.shotTable().column_exists(s(49)))
        {
          // The shot table column is checked before the trace column. Either one missing shows an
          // error and stops before the file chooser opens.
          JOptionPane.showMessageDialog(null, s(26), s(45), JOptionPane.ERROR_MESSAGE);
          return;
        }

        // Check trace column
        if (!projectTable.traceData().traceTable().column_exists(s(34)))
        {
          JOptionPane.showMessageDialog(null, s(24), s(45), JOptionPane.ERROR_MESSAGE);
          return;
        }

        // Get file name, shift
        string = Tools_Chooser.getFileName();
        // A null name ends the action with no dialog and no task.
        if (string == null)
          return;
        InputDialog d = new InputDialog(null, s(48), s(40));
        d.setText(0, "");
        d.prompt(s(43));
        if (!d.accepted)
          return;

        // Open request
        OpenTraceRequest request = new OpenTraceRequest();
        request.fileName = string;
        // Field 0 of the small dialog supplies the time shift, read with the numbers 0.0, -10000.0
        // and 10000.0.
        request.timeShift = d.getValue(0, 0.0, -10000.0, 10000.0);
        // The request is only filled in here; running it is left to ProjectContext.runTask.
        projectTable.runTask(request);
      }

      // Export file
      else if (e.getSource() == importItem)
      {
        // Check shot table
        if (!projectTable.shotTable().column_exists(s(49)))
        {
          JOptionPane.showMessageDialog(null, s(26), s(44), JOptionPane.ERROR_MESSAGE);
          return;
        }

        // Get file name
        string = Tools_Chooser.getSaveFileName(s(35));
        if (string == null)
          return;

        // Export request
        TraceExporter tails = new TraceExporter();
        tails.fileName = string;
        // This is the same column name, s(17), that scaleTraceColumn doubles.
        tails.columnName = s(17);
        projectTable.runTask(tails);
      }

      // Shot table view
      else if (e.getSource() == shotItemC)
        new ShotTableView(true, ShotKey.Coords).show();

      // Shot table view
      else if (e.getSource() == shotItemG)
      {
        // Check shot table
        if (!projectTable.shotTable().column_exists(s(52)))
        {
          JOptionPane.showMessageDialog(null, s(41), s(44), JOptionPane.ERROR_MESSAGE);
          return;
        }

        // Present table
        new ShotTableView(true, ShotKey.FFIDPointNumber).show();
      }

      // Shot table view
      else if (e.getSource() == shotItemE)
      {
        // Check shot table
        if (!projectTable.shotTable().column_exists(s(52)))
        {
          JOptionPane.showMessageDialog(null, s(41), s(44), JOptionPane.ERROR_MESSAGE);
          return;
        }

        // Check trace column
        if (!projectTable.traceData().traceTable().column_exists(s(34)))
        {
          JOptionPane.showMessageDialog(null, s(24), s(44), JOptionPane.ERROR_MESSAGE);
          return;
        }

        // Present table
        new ShotTableView(true, ShotKey.FFID).show();
      }

      // Scaling
      else if (e.getSource() == shotItemH)
        scaleTraceColumn();
      else if (e.getSource() == scaleItem)
      {
        // Create fit options dialog ?
        if (fitOptions == null)
          fitOptions = new FitOptions();

        // Edit, use
        fitOptions.edit();
        // The fit is applied only when the options dialog was confirmed. The options object is
        // created once and kept between clicks.
        if (fitOptions.fitConfirmed)
          fitOptions.applyFit();
      }

      // Pickers
      else if (e.getSource() == pickerItemB)
        new PickerWindow();
      else if (e.getSource() == pickerItemA)
        new DisplayPanel(false);

      // Show components
      else if (e.getSource() == helpItemB)
        componentManager.showComponent(ShotTimeCorrector.class.getName(), s(23), s(23), true);
      else if (e.getSource() == helpItemA)
        componentManager.showComponent(ShotListComponent.class.getName(), s(21), s(21), false);

      // Show table
      else if (e.getSource() == settingsItemC)
      {
        // The shared string is assigned before showComponent, so it is already set when the
        // settings component is shown. The four settings items differ only in this string and in
        // their titles.
        SharedApplicationData.singleton().SharedString = s(39);
        componentManager.showComponent(SettingsComponent.class.getName(), s(32), s(33), false);
      }
      else if (e.getSource() == settingsItemB)
      {
        SharedApplicationData.singleton().SharedString = s(27);
        componentManager.showComponent(SettingsComponent.class.getName(), s(19), s(22), false);
      }
      else if (e.getSource() == settingsItemA)
      {
        SharedApplicationData.singleton().SharedString = s(50);
        componentManager.showComponent(SettingsComponent.class.getName(), s(29), s(29), false);
      }
      else if (e.getSource() == calibrateItem)
      {
        SharedApplicationData.singleton().SharedString = s(51);
        componentManager.showComponent(SettingsComponent.class.getName(), s(20), s(20), false);
      }

      // Show export component
      else if (e.getSource() == exportItemA)
        componentManager.showComponent(ExportComponent.class.getName(), s(30), s(30), false);

      // Show help component
      else if (e.getSource() == exportItemB)
        componentManager.showComponent(HelpComponent.class.getName(), s(46), s(46), false);

      // Add pick column
      else if (e.getSource() == viewItemA)
      {
        // Check table memory
        if (projectTable.traceData().traceTable().needToExpandTableMemory(DataType.Float))
        {
          // If the trace table would need more memory for a float column, the picker is never
          // shown.
          JOptionPane.showMessageDialog(null, s(25), s(31), JOptionPane.ERROR_MESSAGE);
          return;
        }

        // Show picker, continue ?
        columnPicker.pickColumn();
        // The broadcast happens only when the picker reports a column was added.
        if (columnPicker.columnAdded)
          Messenger.broadcast(Messenger$Message.PickColumnAdded, null, null);
      }

      // Select picks
      else if (e.getSource() == pickItemE)
      {
        // Listeners are notified only when the selector reports that the picks changed.
        pickSelectorB.selectPicks();
        if (pickSelectorB.picksChanged)
          Messenger.broadcast(Messenger$Message.PicksChanged, null, null);
      }
      else if (e.getSource() == pickItemD)
      {
        pickSelectorA.selectPicks();
        if (pickSelectorA.picksChanged)
          Messenger.broadcast(Messenger$Message.PicksChanged, null, null);
      }
      else if (e.getSource() == pickItemB)
      {
        // Editing goes through the shared PickStore instance, and its changed flag decides whether
        // to broadcast.
        PickStore.getInstance().editPicks(null);
        if (PickStore.getInstance().changed)
          Messenger.broadcast(Messenger$Message.PicksChanged, null, null);
      }

      // Start pick session
      else if (e.getSource() == pickItemC)
      {
        // Check setting
        if (!useDatabase)
        {
          // A pick session starts only when the database setting read at the top of this method
          // matches.
          JOptionPane.showMessageDialog(null, s(47), s(36), JOptionPane.WARNING_MESSAGE);
          return;
        }

        // Start session
        pickSession.start();
      }

      // Run correction calculator
      else if (e.getSource() == pickItemA)
        projectTable.runTask(new CorrectionCalculator());

      // Reset columns
      else if (e.getSource() == plotItemA)
        projectTable.runTask(new ResetColumnTask());

      // Edit export settings
      else if (e.getSource() == plotItemB)
      {
        // Edit settings, continue ?
        if (exportSettings == null)
          exportSettings = new ExportSettings();
        // The export settings object is created once and reused. The export runs only when the
        // settings dialog was confirmed.
        exportSettings.editSettings();
        if (exportSettings.exportConfirmed)
          exportSettings.runExport();
      }

      // Export shot data
      else if (e.getSource() == saveItemB)
      {
        // A null directory ends the action before the exporter is created.
        String dir = Tools_Chooser.getDirectory(s(18));
        if (dir == null)
          return;
        ShotDataExporter exporter = new ShotDataExporter();
        exporter.directory = dir;
        projectTable.runTask(exporter);
      }
      else if (e.getSource() == directoryItem)
      {
        // This uses the same chooser argument, s(35), as the importItem branch.
        string = Tools_Chooser.getSaveFileName(s(35));
        if (string == null)
          return;
        ExportTask exportTask = new ExportTask();
        exportTask.fileName = string;
        projectTable.runTask(exportTask);
      }

      // Export shot file
      else if (e.getSource() == saveItemA)
      {
        string = Tools_Chooser.getSaveFileName(s(42));
        if (string == null)
          return;
        ShotExporter shotExporter = new ShotExporter();
        shotExporter.fileName = string;
        projectTable.runTask(shotExporter);
      }
    }

    // Report exception
    catch (Exception exception)
    {
      // Every exception thrown by any branch ends up here. The early returns above leave the try
      // block without reaching this handler.
      ExceptionMonitor.add(exception);
    }
  }

  // Menu items
  protected JMenuItem refreshItem;
  /**
   * Items the constructor did not build stay null. A click always comes from a created item, so
   * comparisons against these null fields never match.
   */
  protected JMenuItem calibrateItem;
  protected JMenuItem settingsItemA;
  protected JMenuItem settingsItemB;
  protected JMenuItem settingsItemC;
  protected JMenuItem exportItemA;
  protected JMenuItem exportItemB;
  protected JMenuItem helpItemA;
  protected JMenuItem helpItemB;
  protected JMenuItem pickerItemA;
  protected JMenuItem pickerItemB;
  protected JMenuItem scaleItem;
  protected JMenuItem plotItemA;
  protected JMenuItem plotItemB;
  protected JMenuItem pickItemA;
  protected JMenuItem saveItemA;
  protected JMenuItem directoryItem;
  protected JMenuItem saveItemB;
  protected JMenuItem importItem;
  protected JMenuItem shotItemA;
  protected JMenuItem shotItemB;
  protected JMenuItem shotItemC;
  protected JMenuItem shotItemD;
  protected JMenuItem shotItemE;
  protected JMenuItem shotItemF;
  protected JMenuItem shotItemG;
  protected JMenuItem viewItemA;
  protected JMenuItem pickItemB;
  protected JMenuItem pickItemC;
  protected JMenuItem pickItemD;
  protected JMenuItem pickItemE;
  protected JMenuItem shotItemH;
  protected JMenuItem aboutItemA;
  protected JMenuItem aboutItemB;
  /**
   * The three menus are created in the constructor, outside the try block, before any item is
   * added.
   */
  protected JMenu mainMenu;
  protected JMenu toolsMenu;
  protected JMenu helpMenu;

  /* String table */

  private static final String strings[];

  /**
   * The static initializer runs when the class loads, so the table is ready before the constructor
   * calls s().
   */
  static
  {
    String encoded[] =
    {
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", ""
    };

    // The table has 86 entries, so s() accepts indexes 0 to 85, and the highest index the
    // constructor uses is 85.
    strings = new String[86];
    for (int i = 0; i < strings.length; i++)
      strings[i] = decode(encoded[i]);
  }

  /*
   * decode method: XOR with a five character repeating key
   */

  private static String decode(String encoded)
  {
    // toCharArray returns a new array, so changing it does not touch the encoded string.
    char chars[] = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The XOR value depends on the character's position modulo 5. For example, position 7 gives
      // 7 % 5 = 2, which selects 31. The output is always the same length as the input.
      switch (i % 5)
      {
        case 0:
          key = 127;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 31;
          break;
        case 3:
          key = 19;
          break;
        default:
          key = 56;
          break;
      }
      // XOR with the same value is its own inverse, so running the result through decode again
      // restores the input.
      chars[i] = (char) (chars[i] ^ key);
    }

    // intern returns the pooled instance, so equal decoded strings share one object.
    return new String(chars).intern();
  }

  /*
   * String table accessor
   */

  private static String s(int index)
  {
    // There is no bounds check; an index outside 0 to 85 throws ArrayIndexOutOfBoundsException,
    // which the calling methods catch and report.
    return strings[index];
  }
}
