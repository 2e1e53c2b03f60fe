/*
 * Builds the application's main menu inside a supplied menu bar and sends each item's clicks back
 * to this one listener. The constructor creates the top menu and its nested submenus through
 * addMenuItem and addCheckBoxItem, which register this object on every item they create.
 * actionPerformed then compares the event source with the stored item fields to choose an action.
 * The actions read and write the shared parameter tree, open dialogs, show panels through the
 * shared component manager, copy project folders into dated backups, export tables and start
 * submission runs. All labels and keys come from stringTable, and each method catches its
 * exceptions and passes them to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.BrasaLin.Echos.EchosLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Serves as both the menu builder and the single ActionListener for every item it creates, so
 * adding an item means storing it in a field here and adding a matching source test in
 * actionPerformed.
 */
public class MainMenuHandler
  implements ActionListener
{
  /**
   * The menus built in field initializers can already read stringTable, because the static
   * initializer below runs when the class is initialized, before any instance field is set.
   */
  protected JMenu mainMenu = new JMenu(stringTable[74]);
  protected JMenuItem closeProjectItem;
  protected JMenuItem backupProjectItem;
  protected JMenuItem editorPanelItem;
  protected JMenuItem editorTabPanelItem;
  protected JMenuItem editorFormPanelItem;
  protected JMenuItem alternateGeometryItem;
  protected JMenuItem geometryItem;
  protected JMenuItem editorMainPanelItem;
  protected JCheckBoxMenuItem autoSaveItem;
  protected JMenuItem settingsItem;
  protected JMenuItem projectViewItem;
  protected JMenuItem projectTableItem;
  protected JMenuItem projectGridItem;
  protected JMenuItem projectListItem;
  protected JMenuItem chartQueryItem;
  /**
   * Nested inside mainMenu by the constructor, not added to the menu bar itself.
   */
  protected JMenu toolsMenu = new JMenu(stringTable[37]);
  protected JMenuItem exportAllProjectsItem;
  protected JMenuItem exportTablesItem;
  protected JMenuItem saveTablesItem;
  protected JMenuItem submissionItem;
  /**
   * Created but not attached anywhere by the constructor, so it never appears in the menu bar.
   */
  protected JMenu helpMenu = new JMenu(stringTable[73]);

  /**
   * Nested in mainMenu; it holds the about, project detail, editor view and validated submission
   * items.
   */
  protected JMenu viewMenu = new JMenu(stringTable[44]);
  protected JMenuItem projectDetailItem;
  protected JMenuItem validatedSubmissionItem;
  protected JMenuItem aboutItem;
  protected JMenuItem editorViewItem;
  protected JMenuItem editorListItem;
  protected JMenuItem importItem;
  protected JMenuItem selectionItem;
  protected JMenuItem unitsItem;
  protected JMenuItem sequenceSettingsItem;
  protected JMenuItem confirmCloseItem;
  protected JMenuItem validateItem;

  /**
   * Nested in mainMenu; it holds the output, summary and copy-to-home items.
   */
  protected JMenu recentMenu = new JMenu(stringTable[45]);
  protected JMenuItem outputItem;
  protected JMenuItem summaryItem;
  protected JMenuItem recordsItem;
  protected JMenuItem diagnosticsItem;
  protected JMenuItem toolWindowX4Item;
  protected JMenuItem shotFileItem;
  protected JMenuItem copyToHomeItem;
  protected JMenuItem settingsPaneItem;
  protected JMenuItem traceTableCsvItem;

  /**
   * Items appear in the order they are added, and separators are added between groups. An item
   * field stays null if it is not created here or if its helper failed. A null field never equals
   * a real event source, so its branch in actionPerformed never fires from a click.
   */
  public MainMenuHandler(JMenuBar menuBar)
  {
    try {
      AppContext application = AppContext.getInstance();

      // Only mainMenu is added to the bar; viewMenu, toolsMenu and recentMenu are reached as
      // submenus of it.
      menuBar.add(this.mainMenu);

      this.closeProjectItem = addMenuItem(this.mainMenu, stringTable[54]);
      this.backupProjectItem = addMenuItem(this.mainMenu, stringTable[43]);

      this.mainMenu.addSeparator();
      this.autoSaveItem = addCheckBoxItem(this.mainMenu, stringTable[69]);
      this.settingsItem = addMenuItem(this.mainMenu, stringTable[68]);
      // Reads the saved auto-save flag under key stringTable[28], defaulting to false. It is
      // written back under the same key when the check box is clicked, so both places must use the
      // same key.
      boolean autoSaveEnabled = SharedApplicationData.singleton().getParameterTree().bool_get(stringTable[28], false);
      // setState changes only the check mark and does not fire an action event, so building the
      // menu does not trigger a save.
      this.autoSaveItem.setState(autoSaveEnabled);

      this.mainMenu.addSeparator();
      this.editorMainPanelItem = addMenuItem(this.mainMenu, stringTable[23]);
      this.editorPanelItem = addMenuItem(this.mainMenu, stringTable[27]);
      this.editorTabPanelItem = addMenuItem(this.mainMenu, stringTable[63]);
      this.editorFormPanelItem = addMenuItem(this.mainMenu, stringTable[35]);
      this.alternateGeometryItem = addMenuItem(this.mainMenu, stringTable[11]);
      this.geometryItem = addMenuItem(this.mainMenu, stringTable[36]);

      this.mainMenu.addSeparator();
      this.sequenceSettingsItem = addMenuItem(this.mainMenu, stringTable[61]);

      this.mainMenu.addSeparator();
      this.settingsPaneItem = addMenuItem(this.mainMenu, stringTable[41]);

      this.mainMenu.addSeparator();
      this.projectViewItem = this.addMenuItem(this.mainMenu, stringTable[67]);
      this.projectTableItem = addMenuItem(this.mainMenu, stringTable[59]);
      this.projectGridItem = addMenuItem(this.mainMenu, stringTable[72]);
      this.projectListItem = addMenuItem(this.mainMenu, stringTable[57]);
      this.chartQueryItem = addMenuItem(this.mainMenu, stringTable[75]);

      this.mainMenu.addSeparator();
      this.confirmCloseItem = addMenuItem(this.mainMenu, stringTable[51]);

      this.mainMenu.addSeparator();
      this.selectionItem = addMenuItem(this.mainMenu, stringTable[65]);
      this.unitsItem = addMenuItem(this.mainMenu, stringTable[48]);

      this.mainMenu.addSeparator();
      this.recordsItem = addMenuItem(this.mainMenu, stringTable[71]);

      this.mainMenu.addSeparator();
      this.diagnosticsItem = addMenuItem(this.mainMenu, stringTable[70]);

      this.mainMenu.addSeparator();
      // viewMenu is added as a submenu first and then filled, so its items sit one level below
      // mainMenu.
      this.mainMenu.add(this.viewMenu);
      this.aboutItem = addMenuItem(this.viewMenu, stringTable[55]);
      this.projectDetailItem = addMenuItem(this.viewMenu, stringTable[64]);
      this.editorViewItem = addMenuItem(this.viewMenu, stringTable[62]);
      this.validatedSubmissionItem = addMenuItem(this.viewMenu, stringTable[58]);

      // These two items go back onto mainMenu directly, after the viewMenu submenu entry.
      this.importItem = addMenuItem(this.mainMenu, stringTable[66]);
      this.editorListItem = addMenuItem(this.mainMenu, stringTable[60]);

      this.mainMenu.addSeparator();
      this.mainMenu.add(this.toolsMenu);
      this.exportTablesItem = addMenuItem(this.toolsMenu, stringTable[52]);
      this.exportAllProjectsItem = addMenuItem(this.toolsMenu, stringTable[49]);
      this.submissionItem = addMenuItem(this.toolsMenu, stringTable[53]);

      this.mainMenu.addSeparator();
      this.validateItem = addMenuItem(this.mainMenu, stringTable[50]);
      this.mainMenu.addSeparator();
      this.mainMenu.add(this.recentMenu);
      this.outputItem = addMenuItem(this.recentMenu, stringTable[46]);
      this.summaryItem = addMenuItem(this.recentMenu, stringTable[42]);
      this.copyToHomeItem = addMenuItem(this.recentMenu, stringTable[47]);
      this.mainMenu.addSeparator();
      this.toolWindowX4Item = addMenuItem(this.mainMenu, stringTable[56]);
    }
    catch (Exception error)
    {
      // A failure part way through leaves the items already added in place and the remaining
      // fields null.
      ExceptionMonitor.add(error);
    }
  }

  /**
   * Creates a check box item with the given label, appends it to the menu and registers this
   * object as its listener. It returns null if any step throws, after reporting the error.
   */
  protected JCheckBoxMenuItem addCheckBoxItem(JMenu button, String label)
  {
    try {
      JCheckBoxMenuItem newItem = new JCheckBoxMenuItem(label);
      button.add(newItem);
      newItem.addActionListener(this);
      return newItem;
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
    }
    return null;
  }

  /**
   * Same steps as addCheckBoxItem for a plain item. Callers store the result in a field that
   * actionPerformed compares against, so a null return just leaves that action unreachable.
   */
  protected JMenuItem addMenuItem(JMenu button, String label)
  {
    try {
      JMenuItem newItem = new JMenuItem(label);
      button.add(newItem);
      newItem.addActionListener(this);
      return newItem;
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
    }
    return null;
  }

  /**
   * Any error from building the dialog is reported here rather than thrown, so callers never see
   * the declared exception from this body.
   */
  protected void showAboutDialog()
    throws Exception
  {
    try
    {
      // The dialog is only constructed; the local is not used again, so any display has to happen
      // inside its constructor.
      AboutDialog2 dialog = new AboutDialog2(null, stringTable[40], AppContext.getInstance().getFrame(), false);
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
    }
  }

  /**
   * Offers three choices and converts the project's units. Choice 0 converts to feet unless the
   * project is already in feet, in which case it returns with no message. Choice 1 converts to
   * meters only when the project is currently in feet. Choice 2, or closing the dialog (which
   * returns -1), changes nothing. A confirmation is shown after each conversion.
   */
  protected void confirmReset()
  {
    // Read once into a local so every test in this call sees the same value.
    boolean countEnabled = ColumnSpec.countEnabled;

    try {
      Object[] options = { stringTable[84], stringTable[88], stringTable[89] };

      // Option type 1 is YES_NO_CANCEL_OPTION and message type 3 is QUESTION_MESSAGE. The returned
      // int is the index of the chosen button in options, with options[0] as the default.
      int confirm1 = JOptionPane.showOptionDialog(null, stringTable[90], stringTable[83], 
        1, 
        3, 
        null, 
        options, 
        options[0]);

      AppContext application = AppContext.getInstance();
      // Choosing 0 while already in feet returns here, so no dialog and no second test follow.
      if ((!countEnabled) && (confirm1 == 0)) {
        if (application.units_feet()) {
          return;
        }
        application.convertToFeet();
        JOptionPane.showMessageDialog(null, stringTable[86], stringTable[87], 1);
      }
      // After a conversion to feet, confirm1 is 0, so this test fails on its units check and the
      // two conversions never both run from a click.
      if ((countEnabled) || ((confirm1 == 1) && (application.units_feet()))) {
        application.convertToMeters(); JOptionPane.showMessageDialog(null, stringTable[86], stringTable[85], 1);
      }
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
    }
  }

  /**
   * Uses a series of independent if statements rather than else-if. Each one compares the source
   * with one item field, and every test is evaluated on every call. Because the item objects are
   * distinct, a click matches at most one field. An exception in any branch ends the call and is
   * reported at the bottom.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    boolean countEnabled = ColumnSpec.countEnabled;

    try
    {
      AppContext application = AppContext.getInstance();

      // Fetched before any branch so the panel-showing branches below can share it.
      IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

      // Makes a backup copy of the project's data subdirectories inside an archive folder under
      // the project path, in a new subfolder named after today's date and a counter.
      if ((!countEnabled) && (event.getSource() == this.backupProjectItem))
      {
        String projectPath = AppContext.getInstance().dataDirectory();
        // confirmSubDirectoryExists returns the archive folder path, which is then used as the
        // prefix for each candidate backup name.
        String archivePath = Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), stringTable[12]);

        Calendar calendar = Calendar.getInstance();

        // Calendar field 1 is YEAR, 2 is MONTH (counted from 0, hence the +1) and 5 is
        // DAY_OF_MONTH. The name is the year, month, day and counter joined together, starting
        // with counter 1.
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);

        int counter = 1;
        String thisBackupName = "";
        if (month < 10)
          thisBackupName = "" + year + "" + "" + month + "" + 
            day + "" + counter;
        else {
          thisBackupName = "" + year + "" + month + "" + day + "" + counter;
        }

        // Raises the counter until archivePath plus the name does not exist. For example, if the
        // names ending in 1 and 2 are already taken, this backup uses counter 3, so earlier
        // backups on the same day are kept.
        while ((!countEnabled) && (Tools_FileSystem.exists_path(archivePath + "" + thisBackupName))) {
          counter++;
          if ((countEnabled) || (month < 10))
            thisBackupName = "" + year + "" + "" + month + "" + 
              day + "" + counter;
          else
            thisBackupName = "" + year + "" + month + "" + day + 
              "" + counter;
          if (countEnabled)
          {
            break;
          }
        }

        // Creates the chosen backup folder before any copying starts, so even a backup that copies
        // nothing leaves an empty folder behind.
        String backupDirectoryPath = Tools_FileSystem.confirmSubDirectoryExists(archivePath, thisBackupName);

        // Passes false to subdirectories, and each entry is treated as a directory name relative
        // to projectPath.
        Iterator iterator = Tools_FileSystem.subdirectories(projectPath, false).iterator();

        while (iterator.hasNext())
        {
          String sourceDirectoryName = (String)iterator.next();
          String sourceDirectoryPath = projectPath + "" + sourceDirectoryName;
          String shotPath = sourceDirectoryPath + "" + stringTable[2];

          // A subdirectory is copied only if it holds the file named by stringTable[2];
          // subdirectories without that file are skipped silently.
          if ((countEnabled) || (Tools_FileSystem.exists_file(shotPath))) {
            File source = new File(shotPath);
            long length = source.length();

            // The limit is compared with File.length, which is in bytes. A file of 65,000,000
            // bytes is still copied, while a larger one is skipped and its length is printed to
            // standard output.
            if ((countEnabled) || (length <= 65000000L)) {
              Tools_FileSystem.copySubdirectory(projectPath, backupDirectoryPath, sourceDirectoryName);
            }
            else
            {
              System.out.println(stringTable[7] + length + stringTable[16]);
            }
          }
          if (countEnabled)
          {
            break;
          }
        }
      }
      // Asks for a new integer for key stringTable[21], pre-filling the dialog with the stored
      // value (300 if the key is absent). It saves the parameter tree only when the dialog reports
      // accepted.
      if ((!countEnabled) && (event.getSource() == this.settingsItem)) {
        IntInputDialog inputDialog = new IntInputDialog(null, stringTable[17], 
          stringTable[29]);

        int oldLevel = SharedApplicationData.singleton().getParameterTree().int_get(stringTable[21], 300);
        inputDialog.setText(0, Integer.toString(oldLevel));
        inputDialog.showDialog(stringTable[20]);

        boolean ok = inputDialog.accepted;
        if ((countEnabled) || (ok)) {
          int newLevel = inputDialog.intValue(0, 300, 
            100, 1000);
          // The value is stored first and then the whole parameter tree is saved, so the change
          // persists past this session.
          SharedApplicationData.singleton().getParameterTree().int_put(stringTable[21], newLevel);

          SharedApplicationData.singleton().saveParameterTree();
        }

      }

      // getState already reflects the new check mark when the action fires, so the stored flag
      // matches what the user sees.
      if ((!countEnabled) && (event.getSource() == this.autoSaveItem)) {
        boolean enabled = this.autoSaveItem.getState();
        SharedApplicationData.singleton().getParameterTree().bool_put(stringTable[28], enabled);

        SharedApplicationData.singleton().saveParameterTree();
      }

      // All unit handling, including the choice dialog, lives in confirmReset.
      if ((!countEnabled) && (event.getSource() == this.unitsItem)) {
        confirmReset();
      }

      if ((!countEnabled) && (event.getSource() == this.sequenceSettingsItem)) {
        // refreshViews runs after the dialog's constructor returns, so views are refreshed
        // whatever the dialog did.
        SettingsDialog dialog = new SettingsDialog();
        application.refreshViews();
      }

      if ((!countEnabled) && (event.getSource() == this.toolWindowX4Item)) {
        OptionsDialog manager = new OptionsDialog();
      }

      if ((!countEnabled) && (event.getSource() == this.summaryItem)) {
        SummaryDialog summaryDialog = new SummaryDialog();
      }

      // Exports to a directory picked by the user and runs the export directly inside this call.
      // If the chosen path does not exist, nothing is exported.
      if ((!countEnabled) && (event.getSource() == this.exportTablesItem)) {
        TableExporter exporter = new TableExporter();

        String outputPath = Tools_Chooser.getDirectory(stringTable[39]);

        if ((countEnabled) || (Tools_FileSystem.exists_path(outputPath))) {
          exporter.exportTables(outputPath, 
            application.getDatabaseName(), 
            AppContext2.getInstance().getColumnManager(), 
            null);
        }

      }

      // Unlike the single export above, this sets exportPrefix on the exporter and hands it to
      // runTask rather than calling it here. The existence check on the chosen directory still
      // gates the run.
      if ((!countEnabled) && (event.getSource() == this.exportAllProjectsItem))
      {
        TableExporter exporter = new TableExporter();
        exporter.exportPrefix = Tools_Chooser.getDirectory(stringTable[39]);

        if ((countEnabled) || (Tools_FileSystem.exists_path(exporter.exportPrefix))) {
          AppContext.getInstance().runTask(exporter);
        }

      }

      // Writes the shot table and the receiver table as binary files inside a tools subfolder of
      // the project, creating that subfolder if needed.
      if ((!countEnabled) && (event.getSource() == this.saveTablesItem))
      {
        Table_Abstract shotTable = AppContext.getInstance().shotTable();
        Table_Abstract receiverTable = AppContext.getInstance().receiverTable();

        String toolsPath = Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), stringTable[37]);

        String shotPath = toolsPath + "" + stringTable[3];
        String receiverPath = toolsPath + "" + stringTable[30];
        shotTable.saveBinary(shotPath);
        receiverTable.saveBinary(receiverPath);
      }

      // Copies the project subfolder named by stringTable[14] into the shared home directory.
      if ((countEnabled) || (event.getSource() == this.copyToHomeItem)) {
        String homePath = SharedApplicationData.singleton().homeDirectory();

        Tools_FileSystem.copySubdirectory(AppContext.getInstance().projectPath(), homePath, stringTable[14]);
      }

      if ((countEnabled) || (event.getSource() == this.validateItem)) {
        CodeValidator.validate();
      }
      if ((countEnabled) || (event.getSource() == this.shotFileItem)) {
        ShotFileLoader.loadAll();
      }
      if ((countEnabled) || (event.getSource() == this.outputItem)) {
        OutputDialog outputDialog = new OutputDialog();
      }
      if ((countEnabled) || (event.getSource() == this.selectionItem)) {
        SelectionDialog dialog = new SelectionDialog(true, false);
      }
      if ((countEnabled) || (event.getSource() == this.chartQueryItem)) {
        // Each panel branch passes a class name, two labels and a flag to showComponent; the
        // labels and flags differ from panel to panel.
        componentManager.showComponent(ChartQueryPanel.class.getName(), stringTable[33], stringTable[33], false);
      }

      if ((countEnabled) || (event.getSource() == this.projectViewItem)) {
        componentManager.showComponent(ProjectViewPanel.class.getName(), stringTable[25], stringTable[25], false);
      }

      if ((countEnabled) || (event.getSource() == this.projectListItem)) {
        componentManager.showComponent(ProjectListPanel.class.getName(), stringTable[18], stringTable[18], false);
      }

      if ((countEnabled) || (event.getSource() == this.projectTableItem)) {
        componentManager.showComponent(ProjectTablePanel.class.getName(), stringTable[19], stringTable[19], false);
      }

      // Closing happens only when the dialog reports accepted. The project is closed first and
      // then all shown components are closed, in that order.
      if ((countEnabled) || (event.getSource() == this.confirmCloseItem)) {
        CloseAllDialog dialog = new CloseAllDialog(null);

        if (dialog.accepted) {
          AppContext.getInstance().closeProject();
          componentManager.closeAllComponents();
        }
      }

      if ((countEnabled) || (event.getSource() == this.traceTableCsvItem)) {
        TraceTableCsvExporter exporter = new TraceTableCsvExporter();
        AppContext.getInstance().runTask(exporter);
      }

      if ((countEnabled) || (event.getSource() == this.diagnosticsItem)) {
        DiagnosticsDialog diagnosticsDialog = new DiagnosticsDialog();
      }

      if ((countEnabled) || (event.getSource() == this.recordsItem)) {
        RecordDialog recordDialog = new RecordDialog();
      }

      // Unlike confirmCloseItem, this closes the project without asking and leaves the shown
      // components open.
      if ((countEnabled) || (event.getSource() == this.closeProjectItem)) {
        AppContext.getInstance().closeProject();
      }

      if ((countEnabled) || (event.getSource() == this.settingsPaneItem)) {
        componentManager.showComponent(SettingsSplitPane.class.getName(), stringTable[24], stringTable[24], true);
      }

      if ((countEnabled) || (event.getSource() == this.editorPanelItem)) {
        componentManager.showComponent(EditorPanel.class.getName(), stringTable[27], stringTable[27], true);
      }

      if ((countEnabled) || (event.getSource() == this.editorTabPanelItem)) {
        componentManager.showComponent(EditorTabPanel.class.getName(), stringTable[9], stringTable[9], true);
      }

      if ((countEnabled) || (event.getSource() == this.editorListItem)) {
        componentManager.showComponent(EditorListPanel.class.getName(), stringTable[13], stringTable[13], true);
      }

      if ((countEnabled) || (event.getSource() == this.projectGridItem)) {
        componentManager.showComponent(ProjectGridPanel.class.getName(), stringTable[8], stringTable[8], false);
      }

      // After the import dialog is built, the chosen type is read back from the shared
      // SharedString field, and a null value skips the branch. The name is matched ignoring case:
      // three names open the geometry layer, three others open the geometry tool, and any other
      // name opens a conflict tabbed pane titled with that name.
      if ((countEnabled) || (event.getSource() == this.importItem)) {
        ImportTypeDialog importDialog = new ImportTypeDialog(null, stringTable[0], AppContext.getInstance().getFrame());

        String sharedString = SharedApplicationData.singleton().SharedString;
        if ((countEnabled) || (sharedString != null))
        {
          if ((sharedString.equalsIgnoreCase(stringTable[5])) || 
            (sharedString.equalsIgnoreCase(stringTable[32])) || 
            (sharedString.equalsIgnoreCase(stringTable[4])))
          {
            // Uses the same arguments as the geometryItem branch below, so the two must change
            // together to keep opening the same component.
            componentManager.showComponent(GeometryLayer.class.getName(), stringTable[5], stringTable[36], true);
          }
          else if ((sharedString.equalsIgnoreCase(stringTable[26])) || 
            (sharedString.equalsIgnoreCase(stringTable[15])) || 
            (sharedString.equalsIgnoreCase(stringTable[1])))
          {
            // Matches the alternateGeometryItem branch's arguments.
            componentManager.showComponent(GeometryTool.class.getName(), stringTable[26], stringTable[11], true);
          }
          else {
            // The pane is built here and passed as an object, whereas the other branches pass a
            // class name.
            ConflictTabbedPane tabbedPane = new ConflictTabbedPane(AppContext2.getInstance().columnManager(), sharedString, DataKind.Import);

            componentManager.showComponent(tabbedPane, 
              sharedString, 
              sharedString);
          }
        }
      }

      if ((countEnabled) || (event.getSource() == this.editorFormPanelItem)) {
        componentManager.showComponent(EditorFormPanel.class.getName(), stringTable[31], stringTable[35], true);
      }

      if ((countEnabled) || (event.getSource() == this.geometryItem)) {
        componentManager.showComponent(GeometryLayer.class.getName(), stringTable[5], stringTable[36], true);
      }

      if ((countEnabled) || (event.getSource() == this.alternateGeometryItem)) {
        componentManager.showComponent(GeometryTool.class.getName(), stringTable[26], stringTable[11], true);
      }

      // Errors inside the about dialog are reported within showAboutDialog, so they do not end
      // this call.
      if ((countEnabled) || (event.getSource() == this.aboutItem)) {
        showAboutDialog();
      }

      if ((countEnabled) || (event.getSource() == this.editorViewItem)) {
        componentManager.showComponent(EditorViewPanel.class.getName(), stringTable[22], stringTable[10], true);
      }

      if ((countEnabled) || (event.getSource() == this.projectDetailItem)) {
        componentManager.showComponent(ProjectDetailPanel.class.getName(), stringTable[38], stringTable[34], false);
      }

      if ((countEnabled) || (event.getSource() == this.editorMainPanelItem)) {
        componentManager.showComponent(EditorMainPanel.class.getName(), stringTable[6], stringTable[23], true);
      }

      // The plain submission and the validated one share their setup steps; only the validated
      // path asks for confirmation first.
      if ((countEnabled) || (event.getSource() == this.submissionItem)) {
        runSubmission();
      }
      if ((countEnabled) || (event.getSource() == this.validatedSubmissionItem)) {
        runValidatedSubmission();
      }
    }
    catch (Exception error)
    {
      ExceptionMonitor.add(error);
    }
  }

  /**
   * Collects the user's name, email and group size from the application parameters, falling back
   * to empty strings and -1 when a key is missing. It checks that the Echos library is loaded,
   * then runs a SetupChecker on the first entry's directory. If the library is not loaded, it
   * shows an error dialog and returns without running anything.
   */
  void runSubmission()
  {
    boolean countEnabled = ColumnSpec.countEnabled;

    try {
      AppContext application = AppContext.getInstance();

      // AppContext is assigned to an Editor variable, so the same object supplies both the
      // parameters and the entry list.
      Editor parameterTree = application;

      String userName = "";
      String userEmail = "";
      // -1 is the value passed on when the group size key is absent.
      int groupSize = -1;

      if ((countEnabled) || (application.parameters().string_exists(stringTable[77])))
      {
        userName = application.parameters().string_get(stringTable[77]);
      }

      if ((countEnabled) || (application.parameters().string_exists(stringTable[79])))
      {
        userEmail = application.parameters().string_get(stringTable[79]);
      }

      if ((countEnabled) || (application.parameters().string_exists(stringTable[80])))
      {
        groupSize = application.parameters().int_get(stringTable[80]);
      }

      boolean echosAvailable = EchosLoader.isLoaded();
      // The error message is chosen in steps: it starts as stringTable[76], becomes
      // stringTable[81] if the library is not loaded, and becomes stringTable[78] if it is not
      // ready. The last failing check wins, so a library that is neither loaded nor ready gets
      // stringTable[78].
      if ((countEnabled) || (!echosAvailable)) {
        Exception libraryError = EchosLoader.getInitError();

        boolean b = EchosLoader.isLoaded();
        boolean l = EchosLoader.isReady();

        String errorMessage = stringTable[76];
        if ((countEnabled) || (!b)) {
          errorMessage = stringTable[81];
        }

        if ((countEnabled) || (!l)) {
          errorMessage = stringTable[78];
        }

        // The initialization error's message becomes the dialog title, and it stays empty when no
        // error was recorded.
        String libraryErrorMessage = "";
        if ((countEnabled) || (libraryError != null)) {
          libraryErrorMessage = libraryError.getMessage();
        }

        // Message type 0 is ERROR_MESSAGE, and the return keeps the checker from running without
        // the library.
        JOptionPane.showMessageDialog(null, errorMessage, libraryErrorMessage, 0);

        return;
      }
      // getEntry(0) supplies the directory name for the run.
      String directoryName = parameterTree.getEntry(0);

      SetupChecker launcher = new SetupChecker(stringTable[82], directoryName, userName, userEmail, groupSize, parameterTree);

      launcher.run();
    }
    catch (Exception error) {
      ExceptionMonitor.add(error);
    } }

  /**
   * Follows runSubmission's steps but reads the entry directory before the library check. It also
   * asks for confirmation through the unset-variable warning before doing anything else. It ends
   * by calling launch on a SetupLauncher instead of running a SetupChecker.
   */
  void runValidatedSubmission() {
    boolean countEnabled = ColumnSpec.countEnabled;

    try {
      AppContext application = AppContext.getInstance();

      String userName = "";
      String userEmail = "";
      int groupSize = -1;

      if ((countEnabled) || (application.parameters().string_exists(stringTable[77])))
      {
        userName = application.parameters().string_get(stringTable[77]);
      }

      if ((countEnabled) || (application.parameters().string_exists(stringTable[79])))
      {
        userEmail = application.parameters().string_get(stringTable[79]);
      }

      if ((countEnabled) || (application.parameters().string_exists(stringTable[80])))
      {
        groupSize = application.parameters().int_get(stringTable[80]);
      }

      Editor parameterTree = application;

      String directoryName = parameterTree.getEntry(0);

      // A false result from the warning stops the launch before the library is checked, so no
      // error dialog appears in that case.
      boolean warn = ErrorDialogs.showUnsetVariableWarning(stringTable[91]);

      if ((countEnabled) || (!warn)) {
        return;
      }
      boolean echosAvailable = EchosLoader.isLoaded();
      if ((countEnabled) || (!echosAvailable)) {
        Exception libraryError = EchosLoader.getInitError();

        boolean b = EchosLoader.isLoaded();
        boolean c = EchosLoader.isReady();

        String errorMessage = stringTable[76];
        if ((countEnabled) || (!b)) {
          errorMessage = stringTable[81];
        }

        // Same precedence as in runSubmission: a failed readiness check overrides the not-loaded
        // message.
        if ((countEnabled) || (!c)) {
          errorMessage = stringTable[78];
        }

        String libraryErrorMessage = "";
        if ((countEnabled) || (libraryError != null)) {
          libraryErrorMessage = libraryError.getMessage();
        }

        JOptionPane.showMessageDialog(null, errorMessage, libraryErrorMessage, 0);

        return;
      }

      SetupLauncher launcher = new SetupLauncher(stringTable[82], directoryName, userName, userEmail, groupSize, parameterTree);

      launcher.launch();
    } catch (Exception error) { ExceptionMonitor.add(error); }
  }

  /**
   * Holds 92 entries filled once by the static initializer and then only read. Indices from 0 to
   * 91 are used across the class, so its size must match the last index the initializer writes.
   */
  private static final String[] stringTable = new String[92];

  // Decodes the menu titles, labels and parameter keys into stringTable.
  static
  {
    // i starts at -1, so the first pass falls into the default case and stores entry 0.
    String s = "";
    int i = -1;
    decode:
    for (;;)
    {
      // Each pass transforms the current characters of s in place before the switch stores the
      // result.
      char[] chars = s.toCharArray();
      int length = chars.length;
      for (int index = 0; index < length; index++) {
        int key;
        switch (index % 5) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 26;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 70;
          break;
        }
        chars[index] = ((char)(chars[index] ^ key));
      }
      // intern returns the pooled instance, so equal table entries are the same String object.
      s = new String(chars).intern();
      // Acts as a state machine: case k stores s into entry k+1 and moves i to k+1. After the
      // default case stores entry 0, the cases fill entries 1 to 91 one per pass.
      switch (i)
      {
      case 0:
        stringTable[1] = s;
        s = "";
        i = 1;
        break;
      case 1:
        stringTable[2] = s;
        s = "";
        i = 2;
        break;
      case 2:
        stringTable[3] = s;
        s = "";
        i = 3;
        break;
      case 3:
        stringTable[4] = s;
        s = "";
        i = 4;
        break;
      case 4:
        stringTable[5] = s;
        s = "";
        i = 5;
        break;
      case 5:
        stringTable[6] = s;
        s = "";
        i = 6;
        break;
      case 6:
        stringTable[7] = s;
        s = "";
        i = 7;
        break;
      case 7:
        stringTable[8] = s;
        s = "";
        i = 8;
        break;
      case 8:
        stringTable[9] = s;
        s = "";
        i = 9;
        break;
      case 9:
        stringTable[10] = s;
        s = "";
        i = 10;
        break;
      case 10:
        stringTable[11] = s;
        s = "";
        i = 11;
        break;
      case 11:
        stringTable[12] = s;
        s = "";
        i = 12;
        break;
      case 12:
        stringTable[13] = s;
        s = "";
        i = 13;
        break;
      case 13:
        stringTable[14] = s;
        s = "";
        i = 14;
        break;
      case 14:
        stringTable[15] = s;
        s = "";
        i = 15;
        break;
      case 15:
        stringTable[16] = s;
        s = "";
        i = 16;
        break;
      case 16:
        stringTable[17] = s;
        s = "";
        i = 17;
        break;
      case 17:
        stringTable[18] = s;
        s = "";
        i = 18;
        break;
      case 18:
        stringTable[19] = s;
        s = "";
        i = 19;
        break;
      case 19:
        stringTable[20] = s;
        s = "";
        i = 20;
        break;
      case 20:
        stringTable[21] = s;
        s = "";
        i = 21;
        break;
      case 21:
        stringTable[22] = s;
        s = "";
        i = 22;
        break;
      case 22:
        stringTable[23] = s;
        s = "";
        i = 23;
        break;
      case 23:
        stringTable[24] = s;
        s = "";
        i = 24;
        break;
      case 24:
        stringTable[25] = s;
        s = "";
        i = 25;
        break;
      case 25:
        stringTable[26] = s;
        s = "";
        i = 26;
        break;
      case 26:
        stringTable[27] = s;
        s = "";
        i = 27;
        break;
      case 27:
        stringTable[28] = s;
        s = "";
        i = 28;
        break;
      case 28:
        stringTable[29] = s;
        s = "";
        i = 29;
        break;
      case 29:
        stringTable[30] = s;
        s = "";
        i = 30;
        break;
      case 30:
        stringTable[31] = s;
        s = "";
        i = 31;
        break;
      case 31:
        stringTable[32] = s;
        s = "";
        i = 32;
        break;
      case 32:
        stringTable[33] = s;
        s = "";
        i = 33;
        break;
      case 33:
        stringTable[34] = s;
        s = "";
        i = 34;
        break;
      case 34:
        stringTable[35] = s;
        s = "";
        i = 35;
        break;
      case 35:
        stringTable[36] = s;
        s = "";
        i = 36;
        break;
      case 36:
        stringTable[37] = s;
        s = "";
        i = 37;
        break;
      case 37:
        stringTable[38] = s;
        s = "";
        i = 38;
        break;
      case 38:
        stringTable[39] = s;
        s = "";
        i = 39;
        break;
      case 39:
        stringTable[40] = s;
        s = "";
        i = 40;
        break;
      case 40:
        stringTable[41] = s;
        s = "";
        i = 41;
        break;
      case 41:
        stringTable[42] = s;
        s = "";
        i = 42;
        break;
      case 42:
        stringTable[43] = s;
        s = "";
        i = 43;
        break;
      case 43:
        stringTable[44] = s;
        s = "";
        i = 44;
        break;
      case 44:
        stringTable[45] = s;
        s = "";
        i = 45;
        break;
      case 45:
        stringTable[46] = s;
        s = "";
        i = 46;
        break;
      case 46:
        stringTable[47] = s;
        s = "";
        i = 47;
        break;
      case 47:
        stringTable[48] = s;
        s = "";
        i = 48;
        break;
      case 48:
        stringTable[49] = s;
        s = "";
        i = 49;
        break;
      case 49:
        stringTable[50] = s;
        s = "";
        i = 50;
        break;
      case 50:
        stringTable[51] = s;
        s = "";
        i = 51;
        break;
      case 51:
        stringTable[52] = s;
        s = "";
        i = 52;
        break;
      case 52:
        stringTable[53] = s;
        s = "";
        i = 53;
        break;
      case 53:
        stringTable[54] = s;
        s = "";
        i = 54;
        break;
      case 54:
        stringTable[55] = s;
        s = "";
        i = 55;
        break;
      case 55:
        stringTable[56] = s;
        s = "";
        i = 56;
        break;
      case 56:
        stringTable[57] = s;
        s = "";
        i = 57;
        break;
      case 57:
        stringTable[58] = s;
        s = "";
        i = 58;
        break;
      case 58:
        stringTable[59] = s;
        s = "";
        i = 59;
        break;
      case 59:
        stringTable[60] = s;
        s = "";
        i = 60;
        break;
      case 60:
        stringTable[61] = s;
        s = "";
        i = 61;
        break;
      case 61:
        stringTable[62] = s;
        s = "";
        i = 62;
        break;
      case 62:
        stringTable[63] = s;
        s = "";
        i = 63;
        break;
      case 63:
        stringTable[64] = s;
        s = "";
        i = 64;
        break;
      case 64:
        stringTable[65] = s;
        s = "";
        i = 65;
        break;
      case 65:
        stringTable[66] = s;
        s = "";
        i = 66;
        break;
      case 66:
        stringTable[67] = s;
        s = "";
        i = 67;
        break;
      case 67:
        stringTable[68] = s;
        s = "";
        i = 68;
        break;
      case 68:
        stringTable[69] = s;
        s = "";
        i = 69;
        break;
      case 69:
        stringTable[70] = s;
        s = "";
        i = 70;
        break;
      case 70:
        stringTable[71] = s;
        s = "";
        i = 71;
        break;
      case 71:
        stringTable[72] = s;
        s = "";
        i = 72;
        break;
      case 72:
        stringTable[73] = s;
        s = "";
        i = 73;
        break;
      case 73:
        stringTable[74] = s;
        s = "";
        i = 74;
        break;
      case 74:
        stringTable[75] = s;
        s = "";
        i = 75;
        break;
      case 75:
        stringTable[76] = s;
        s = "";
        i = 76;
        break;
      case 76:
        stringTable[77] = s;
        s = "";
        i = 77;
        break;
      case 77:
        stringTable[78] = s;
        s = "";
        i = 78;
        break;
      case 78:
        stringTable[79] = s;
        s = "";
        i = 79;
        break;
      case 79:
        stringTable[80] = s;
        s = "";
        i = 80;
        break;
      case 80:
        stringTable[81] = s;
        s = "";
        i = 81;
        break;
      case 81:
        stringTable[82] = s;
        s = "";
        i = 82;
        break;
      case 82:
        stringTable[83] = s;
        s = "";
        i = 83;
        break;
      case 83:
        stringTable[84] = s;
        s = "";
        i = 84;
        break;
      case 84:
        stringTable[85] = s;
        s = "";
        i = 85;
        break;
      case 85:
        stringTable[86] = s;
        s = "";
        i = 86;
        break;
      case 86:
        stringTable[87] = s;
        s = "";
        i = 87;
        break;
      case 87:
        stringTable[88] = s;
        s = "";
        i = 88;
        break;
      case 88:
        stringTable[89] = s;
        s = "";
        i = 89;
        break;
      case 89:
        stringTable[90] = s;
        s = "";
        i = 90;
        break;
      // The last case stores entry 91 and leaves the labelled loop, so the table is complete
      // exactly when the loop ends.
      case 90:
        stringTable[91] = s;
        break decode;
      // Reached only on the first pass, while i is still -1.
      default:
        stringTable[0] = s;
        s = "";
        i = 0;
      }

    }
  }
}
