/*
 * Builds the application's main Swing menu, with nested tools, project and data submenus, and
 * sends every selection through one listener. The constructor creates each item through two
 * helpers that register this object as the ActionListener. actionPerformed then compares the event
 * source against the stored item fields to run a backup, edit stored parameters, open dialogs,
 * show components through the shared component manager, or launch one of three analysis tasks.
 * Menu labels and message text come from a static string table filled when the class is
 * initialized, before any instance field is created. Each method catches Exception and reports it
 * to ExceptionMonitor rather than letting it reach Swing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.BrasaLin.Echos.EchoSupport;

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
 * Serves as the single ActionListener for all items it creates, and holds the item references only
 * so actionPerformed can tell which item fired.
 */
public class MainMenu implements ActionListener {

  /**
   * Top-level menu that the constructor places on the bar. Its label, like the labels of the other
   * menus initialized in these field declarations, is read from the static table, which class
   * initialization fills before any instance field initializer runs.
   */
  protected JMenu mainMenu = new JMenu(strings[28]);
  protected ControlPanel2 settingsPage;
  
  /**
   * Item fields are assigned in the constructor and compared by reference in actionPerformed. An
   * ActionEvent source cannot be null, so a field still null never matches and its branch cannot
   * run.
   */
  protected JMenuItem closeProjectItem;
  protected JMenuItem backupItem;
  protected JMenuItem tableViewItem;
  protected JMenuItem headerViewItem;
  protected JMenuItem componentViewItem;
  protected JMenuItem geometryPanelItem;
  protected JMenuItem geometryToolItem;
  protected JMenuItem overviewItem;
  /**
   * Mirrors the boolean parameter stored under strings[35]. Toggling it only rewrites that saved
   * preference; converting the project's data is handled separately in confirmUnitsChange.
   */
  protected JCheckBoxMenuItem feetUnitsCheckBox;
  protected JMenuItem intervalItem;
  protected JMenuItem lineViewItem;
  protected JMenuItem sectionViewItem;
  protected JMenuItem fieldViewItem;
  protected JMenuItem traceViewItem;
  protected JMenuItem comparisonItem;
  /**
   * Nested inside mainMenu as a submenu rather than placed on the bar itself.
   */
  protected JMenu projectMenu = new JMenu(strings[3]);
  protected JMenuItem loadItem;
  protected JMenuItem openItem;
  protected JMenuItem saveAsItem;
  protected JMenuItem reportItem;
  protected JMenuItem analysisItem;
  protected JMenu exportMenu = new JMenu(strings[37]);
  /**
   * Also nested inside mainMenu; its four items are added right after it in the constructor.
   */
  protected JMenu toolsMenu = new JMenu(strings[0]);
  protected JMenuItem workbenchItem;
  protected JMenuItem secondAnalysisItem;
  protected JMenuItem helpItem;
  protected JMenuItem setupItem;
  protected JMenuItem detailViewItem;
  protected JMenuItem projectSelectItem;
  protected JMenuItem reportDialogItem;
  protected JMenuItem unitsDialogItem;
  protected JMenuItem settingsDialogItem;
  protected JMenuItem quitItem;
  protected JMenuItem curveItem;
  /**
   * Nested inside mainMenu near the bottom; holds the reset, manual and copy-home items.
   */
  protected JMenu dataMenu = new JMenu(strings[21]);
  protected JMenuItem resetItem;
  protected JMenuItem manualItem;
  protected JMenuItem projectOpenItem;
  protected JMenuItem preferencesItem;
  protected JMenuItem exitActionItem;
  protected JMenuItem importItem;
  protected JMenuItem copyHomeItem;
  protected JMenuItem closeAllItem;
  protected JMenuItem exitItem;

  /**
   * Adds items in display order, so the sequence of calls here is the on-screen order, including
   * separators and where each submenu appears. If a step throws partway, the catch stops
   * construction and every later item field stays null.
   */
  public MainMenu(JMenuBar menuBar) {
    try {
      // Obtains the context singleton before anything is added; if this throws, the catch below
      // skips building the whole menu.
      AppContext.getInstance();
      menuBar.add(mainMenu);

      closeProjectItem = addMenuItem(mainMenu, strings[25]);
      backupItem = addMenuItem(mainMenu, strings[6]);
      mainMenu.addSeparator();
      feetUnitsCheckBox = addCheckBoxItem(mainMenu, strings[7]);
      intervalItem = addMenuItem(mainMenu, strings[1]);
      // The initial check state comes from the saved parameter tree and is false when the key is
      // absent. setState changes the selection without firing an ActionEvent, so loading the saved
      // value does not trigger actionPerformed and write it back.
      feetUnitsCheckBox.setState(
              SharedApplicationData.singleton().getParameterTree().bool_get(strings[35], false));
      mainMenu.addSeparator();
      overviewItem = addMenuItem(mainMenu, strings[14]);
      tableViewItem = addMenuItem(mainMenu, strings[27]);
      headerViewItem = addMenuItem(mainMenu, strings[12]);
      componentViewItem = addMenuItem(mainMenu, strings[31]);
      geometryPanelItem = addMenuItem(mainMenu, strings[24]);
      geometryToolItem = addMenuItem(mainMenu, strings[2]);
      mainMenu.addSeparator();
      settingsDialogItem = addMenuItem(mainMenu, strings[42]);
      mainMenu.addSeparator();
      closeAllItem = addMenuItem(mainMenu, strings[18]);
      mainMenu.addSeparator();
      lineViewItem = addMenuItem(mainMenu, strings[17]);
      sectionViewItem = addMenuItem(mainMenu, strings[13]);
      fieldViewItem = addMenuItem(mainMenu, strings[32]);
      traceViewItem = addMenuItem(mainMenu, strings[19]);
      comparisonItem = addMenuItem(mainMenu, strings[38]);
      mainMenu.addSeparator();
      quitItem = addMenuItem(mainMenu, strings[33]);
      mainMenu.addSeparator();
      reportDialogItem = addMenuItem(mainMenu, strings[39]);
      unitsDialogItem = addMenuItem(mainMenu, strings[36]);
      mainMenu.addSeparator();
      projectOpenItem = addMenuItem(mainMenu, strings[16]);
      mainMenu.addSeparator();
      preferencesItem = addMenuItem(mainMenu, strings[29]);
      mainMenu.addSeparator();

      // Items added to toolsMenu below land in the submenu, while the two calls after them go back
      // to mainMenu.
      mainMenu.add(toolsMenu);
      helpItem = addMenuItem(toolsMenu, strings[5]);
      workbenchItem = addMenuItem(toolsMenu, strings[10]);
      setupItem = addMenuItem(toolsMenu, strings[8]);
      secondAnalysisItem = addMenuItem(toolsMenu, strings[9]);
      projectSelectItem = addMenuItem(mainMenu, strings[30]);
      detailViewItem = addMenuItem(mainMenu, strings[20]);
      mainMenu.addSeparator();
      mainMenu.add(projectMenu);
      openItem = addMenuItem(projectMenu, strings[11]);
      loadItem = addMenuItem(projectMenu, strings[26]);
      reportItem = addMenuItem(projectMenu, strings[41]);
      analysisItem = addMenuItem(projectMenu, strings[34]);
      mainMenu.addSeparator();
      curveItem = addMenuItem(mainMenu, strings[23]);
      mainMenu.addSeparator();
      mainMenu.add(dataMenu);
      resetItem = addMenuItem(dataMenu, strings[40]);
      manualItem = addMenuItem(dataMenu, strings[4]);
      copyHomeItem = addMenuItem(dataMenu, strings[15]);
      mainMenu.addSeparator();
      exitActionItem = addMenuItem(mainMenu, strings[22]);
    } catch (Exception e) {
      // Any failure during construction is reported here instead of propagating to the code that
      // builds the frame.
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Creates a checkbox item, appends it to addTo and registers this object as its listener, so its
   * toggles reach actionPerformed. Returns null after reporting the exception if any step throws.
   */
  protected JCheckBoxMenuItem addCheckBoxItem(JMenu addTo, String label) {
    try {
      JCheckBoxMenuItem item = new JCheckBoxMenuItem(label);
      addTo.add(item);
      item.addActionListener(this);
      return item;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
    return null;
  }

  /**
   * Same as addCheckBoxItem but for a plain item. A null return leaves the caller's field null,
   * which actionPerformed then never matches.
   */
  protected JMenuItem addMenuItem(JMenu addTo, String label) {
    try {
      JMenuItem item = new JMenuItem(label);
      addTo.add(item);
      item.addActionListener(this);
      return item;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
    return null;
  }

  /**
   * Constructs SettingsDialog2 with strings[43] and the application context. The instance is not
   * kept, so any work happens inside the dialog's own constructor.
   */
  protected void showSettingsDialog() throws Exception {
    try { SettingsDialog2 sd2 = new SettingsDialog2(null, strings[43], AppContext.getInstance().getContext(), false); }
    catch(Exception e) { ExceptionMonitor.add(e); }
  }
  
  /**
   * Asks the user which unit system to use and converts the project's data only when the choice
   * differs from the current units, then confirms with an information message.
   */
  protected void confirmUnitsChange() {
    try {
      // Three buttons. showOptionDialog returns the chosen index 0, 1 or 2, or
      // JOptionPane.CLOSED_OPTION (-1) when the dialog is closed without a choice.
      Object[] options = {strings[91], strings[88], strings[93]};
      int n = JOptionPane.showOptionDialog(null, strings[90],
              strings[89], JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
      AppContext appContext = AppContext.getInstance();
      // Index 0 converts to feet. The early return skips both the conversion and the confirmation
      // message when the context already reports feet.
      if(n == 0) {
        if(appContext.units_feet()) return;
        appContext.convertToFeet();
        JOptionPane.showMessageDialog(null, strings[92],
              strings[87], JOptionPane.INFORMATION_MESSAGE);
      }
      else if(n == 1) {
        // Index 1 converts to meters, but only when the current units are feet. Index 2 and -1
        // match neither branch, so nothing changes.
        if(!appContext.units_feet()) return;
        appContext.convertToMeters();
        JOptionPane.showMessageDialog(null, strings[92],
              strings[86], JOptionPane.INFORMATION_MESSAGE);
      }
    }
    catch(Exception e) { ExceptionMonitor.add(e); }
  }
  
  /**
   * Dispatches by reference equality on event.getSource(). Only the first matching branch of the
   * chain runs, and the context and component manager are fetched once up front for whichever
   * branch needs them.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    try {
      AppContext appContext = AppContext.getInstance();
      IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
      // Backup: copies qualifying data subdirectories into a newly named folder under a backup
      // subdirectory of the project path.
      if(event.getSource() == backupItem) {
        String sourcePath = AppContext.getInstance().dataPath();
        String cpath = AppContext.getInstance().projectPath();
        // The returned path is used below as a plain string prefix for candidate folder names.
        String targetPath = Tools_FileSystem.confirmSubDirectoryExists(cpath, strings[82]);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get a month from 1 to 12.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The folder name is year, month, day and a cycle counter concatenated. For months below
        // 10, strings[81] is inserted between the year and the month.
        int cycle = 1;
        String backupFolder;
        if (month < 10) {
          backupFolder = year + strings[81] + month + "" + day + "" + cycle;
        } else {
          backupFolder = year + "" + month + "" + day + "" + cycle;
        }        
        // Bumps the counter until no folder with that name exists. For example, if the names
        // ending in 1 and 2 are already taken, the loop ends with cycle at 3.
        while (Tools_FileSystem.exists_path(targetPath + "" + backupFolder)) {
          cycle = cycle + 1;
          if (month < 10) {
            backupFolder = year + strings[81] + month + "" + day + "" + cycle;
          } else {
            backupFolder = year + "" + month + "" + day + "" + cycle;
          }
        }        
        String backupPath = Tools_FileSystem.confirmSubDirectoryExists(targetPath, backupFolder);
        // Visits the subdirectories returned for the data path; each name is appended directly to
        // sourcePath to form its full path.
        Iterator iterator = Tools_FileSystem.subdirectories(sourcePath, false).iterator();
        while(iterator.hasNext()) {
          String dir = (String) iterator.next();
          String source = sourcePath + "" + dir;
          // A directory is considered only when it contains the file named by strings[78];
          // directories without that file are skipped silently.
          String test = source + "" + strings[78];
          if(Tools_FileSystem.exists_file(test)) {
            File f = new File(test);
            // length() is a byte count. A 70,000,000-byte file exceeds the 65,000,000 limit, so
            // that directory is logged to standard output and not copied.
            long size = f.length();
            // Directories whose file is too large are left out of the backup
            if(size > 65000000) {
              System.out.println(strings[60] + size + strings[53]);
              continue;  
            }
            Tools_FileSystem.copySubdirectory(sourcePath, backupPath, dir);
          }
        }
      }      
      else if(event.getSource() == intervalItem) {
        // Prefills the dialog with the value stored under strings[63], or 300 when the key is
        // absent.
        InputDialog id = new InputDialog(null, strings[77], strings[52]);
        int prev = SharedApplicationData.singleton().getParameterTree().int_get(strings[63], 300);
        id.setValue(0, Integer.toString(prev));
        id.showDialog(strings[83]);
        int newInterval = 300;
        // Cancelling returns before anything is stored. On acceptance, the value read through
        // getInt is written back under the same key, and the tree is saved so it persists.
        if(id.accepted) newInterval = id.getInt(0, 300, 100, 1000);
        else return;
        SharedApplicationData.singleton().getParameterTree().int_put(strings[63], newInterval);
        SharedApplicationData.singleton().saveParameterTree();
      }
      else if(event.getSource() == feetUnitsCheckBox) {
        // By the time this event fires, getState already reflects the toggle, so the new state is
        // what gets stored and saved.
        boolean feet = feetUnitsCheckBox.getState();
        SharedApplicationData.singleton().getParameterTree().bool_put(strings[35], feet);
        SharedApplicationData.singleton().saveParameterTree();
        return;
      }
      else if(event.getSource() == unitsDialogItem) confirmUnitsChange();
      else if(event.getSource() == settingsDialogItem) { new SettingsDialog(); appContext.refresh(); }
      else if(event.getSource() == exitActionItem) new ExitAction();
      else if(event.getSource() == manualItem) { new ManualDialog(); return; }
      else if(event.getSource() == openItem) {
        // Exports to a directory chosen by the user. If the chosen path does not exist, the branch
        // returns without exporting.
        ProjectExporter exporter = new ProjectExporter();
        String directory = Tools_Chooser.getDirectory(strings[67]);
        if(!Tools_FileSystem.exists_path(directory)) return;
        exporter.exportTo(directory, appContext.exportSource(), appContext.exportOptions(), null);
      }
      else if(event.getSource() == loadItem) {
        // Unlike the branch above, the chosen directory goes into the exporter's outputPath field,
        // and the context runs the exporter itself.
        ProjectExporter pe = new ProjectExporter();
        pe.outputPath = Tools_Chooser.getDirectory(strings[67]);
        if(Tools_FileSystem.exists_path(pe.outputPath)) AppContext.getInstance().runExporter(pe);
        else return;
      } else if(event.getSource() == saveAsItem) {
        // Writes the shot and receiver header tables in binary form to two files inside the
        // project subdirectory named by strings[3], which is created if needed.
        Table_Abstract shotHeaderTable = appContext.shotTable();
        Table_Abstract receiverHeaderTable = appContext.receiverTable();
        String cpath = AppContext.getInstance().projectPath();
        String projectPath = Tools_FileSystem.confirmSubDirectoryExists(cpath, strings[3]);
        String shotHeaderTablePath = projectPath + "" + strings[71];
        String receiverHeaderTablePath = projectPath + "" + strings[84];
        shotHeaderTable.saveBinary(shotHeaderTablePath);
        receiverHeaderTable.saveBinary(receiverHeaderTablePath);
      } else if(event.getSource() == copyHomeItem) {
        // Copies the project's subdirectory named by strings[57] into the shared home directory.
        String targetPath = SharedApplicationData.singleton().homeDirectory();
        Tools_FileSystem.copySubdirectory(AppContext.getInstance().projectPath(), targetPath, strings[57]);
      } else if(event.getSource() == curveItem) CurveFactory.create();
      else if(event.getSource() == importItem) TableImporter.importAll();
      else if(event.getSource() == resetItem) new HelpMenuDialog();
      else if(event.getSource() == reportDialogItem) new ReportDialog(true, false);
      else if(event.getSource() == comparisonItem) componentManager.showComponent(ComparisonPanel.class
              .getName(), strings[66], strings[66], false);
      else if(event.getSource() == lineViewItem) componentManager.showComponent(LineViewPanel.class
              .getName(), strings[65], strings[65], false);
      else if(event.getSource() == traceViewItem) componentManager.showComponent(TraceViewPanel.class
              .getName(), strings[58], strings[58], false);
      else if(event.getSource() == sectionViewItem) componentManager.showComponent(SectionViewPanel.class
              .getName(), strings[75], strings[75], false);
      else if(event.getSource() == quitItem) {
        // The dialog reports the answer through its confirmed field. Only on confirmation is the
        // project closed, and the components are closed after it.
        QuitDialog quit = new QuitDialog(null);
        if (quit.confirmed) {
          appContext.closeProject();
          componentManager.closeAllComponents();
        }
      }
      else if(event.getSource() == exitItem) {
        // Hands a fresh trace table exporter to the context to run.
        TraceTableExporter2 tep2 = new TraceTableExporter2();
        AppContext.getInstance().runTraceExporter(tep2);
      }
      else if(event.getSource() == preferencesItem) new PreferencesDialog();
      else if(event.getSource() == projectOpenItem) new ProjectOpenDialog();
      else if(event.getSource() == closeProjectItem) appContext.closeProject();
      else if(event.getSource() == closeAllItem) {
        componentManager.showComponent(ProjectSplitPane.class.getName(),
              strings[64], strings[64], true);
      }
      else if(event.getSource() == tableViewItem) componentManager.showComponent(TableViewPanel.class
              .getName(), strings[27], strings[27], true);
      else if(event.getSource() == headerViewItem) componentManager.showComponent(HeaderViewPanel.class
              .getName(), strings[56], strings[56], true);
      else if(event.getSource() == detailViewItem) {
        componentManager.showComponent(DetailViewPanel.class.getName(),
              strings[59], strings[59], true);
      }
      else if(event.getSource() == fieldViewItem) { 
        componentManager.showComponent(FieldViewPanel.class.getName(),
              strings[70], strings[70], false);
      }
      else if(event.getSource() == projectSelectItem) {
        // The dialog returns no value. The choice is read afterwards from SharedApplicationData's
        // SharedString field, which is shared application state rather than something owned by
        // this menu.
        ProjectSelectDialog d2 = new ProjectSelectDialog(null, strings[54],
                AppContext.getInstance().getContext());
        String projectToOpen = SharedApplicationData.singleton().SharedString;
        if (projectToOpen == null) return; // No item selected
        else if (projectToOpen.equalsIgnoreCase(strings[62])
            || projectToOpen.equalsIgnoreCase(strings[80])
            || projectToOpen.equalsIgnoreCase(strings[72])
            || projectToOpen.equalsIgnoreCase(strings[79])
            || projectToOpen.equalsIgnoreCase(strings[73])
            || projectToOpen.equalsIgnoreCase(strings[69])) {
          // A built-in entry was chosen; show the matching component.
          if (projectToOpen.equalsIgnoreCase(strings[62])) {
            // Matching ignores case. strings[62], [80] and [72] open GeometryTool, and
            // strings[79], [73] and [69] open GeometryPanel, each with the same arguments used by
            // the geometry menu items further down. Any other name opens a ConflictTabs view in
            // import mode, with the name used as both labels.
            componentManager.showComponent(GeometryTool.class.getName(),
                              strings[62], strings[2], true);
          }
          else if(projectToOpen.equalsIgnoreCase(strings[80])) {
            componentManager.showComponent(GeometryTool.class.getName(),
                              strings[62], strings[2], true);
          }
          else if(projectToOpen.equalsIgnoreCase(strings[72])) {
            componentManager.showComponent(GeometryTool.class.getName(),
                              strings[62], strings[2], true);
          }
          else if(projectToOpen.equalsIgnoreCase(strings[79])) {
            componentManager.showComponent(GeometryPanel.class.getName(),
                              strings[79], strings[24], true);
          }
          else if(projectToOpen.equalsIgnoreCase(strings[73])) {
            componentManager.showComponent(GeometryPanel.class.getName(),
                              strings[79], strings[24], true);
          }
          else if(projectToOpen.equalsIgnoreCase(strings[69])) {
            componentManager.showComponent(GeometryPanel.class.getName(),
                              strings[79], strings[24], true);
          }
        }
        else {
          // Any other selection is opened as an import view.
          componentManager.showComponent(new ConflictTabs(AppContext.getInstance().getContext(), projectToOpen,
                  ModuleType.Import), projectToOpen, projectToOpen);
        }
      }
      else if(event.getSource() == componentViewItem) {
        // Uses two different table strings as the labels, unlike the view items above that pass
        // one string twice.
        componentManager.showComponent(ComponentViewC.class.getName(),
                          strings[76], strings[31], true);
      }
      else if(event.getSource() == geometryToolItem) {
        componentManager.showComponent(GeometryTool.class.getName(),
                          strings[62], strings[2], true);
      }
      else if(event.getSource() == geometryPanelItem) {
        componentManager.showComponent(GeometryPanel.class.getName(),
                          strings[79], strings[24], true);
      }
      else if(event.getSource() == helpItem) showSettingsDialog();
      else if(event.getSource() == setupItem) {
        componentManager.showComponent(QueryPanel.class.getName(),
            strings[85], strings[68], true);
      }
      else if(event.getSource() == workbenchItem) {
        componentManager.showComponent(WorkbenchPanel.class.getName(), 
            strings[55], strings[61], false);
      }
      else if(event.getSource() == overviewItem) {
        componentManager.showComponent(OverviewPanel.class.getName(),
            strings[74], strings[14], true);
      }
      else if(event.getSource() == reportItem) runAnalysisB();
      else if(event.getSource() == secondAnalysisItem) runAnalysisC();
      else if(event.getSource() == analysisItem) runAnalysisA();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }
  
  /**
   * Runs the calculation task. It reads three optional parameters, checks that EchoSupport is
   * ready, and starts a CalculationTask on the first line of the trace index; if EchoSupport is
   * not ready, it shows an error dialog instead.
   */
  void runAnalysisA() {
    try {
      CalculationTask task;
      TraceTableIndex tableIndex;
      AppContext appContext = AppContext.getInstance();
      // The context object itself is cast to the index type; a ClassCastException would be caught
      // and reported below.
      tableIndex = (TraceTableIndex) appContext;
      String dataPath = strings[45];
      String shotKey = strings[46];
      String xKey = strings[51];
      String sourceKey = strings[48];
      String shotHeaderGroupPath = "";
      String receiverHeaderGroupPath = "";
      // Defaults apply when keys are missing: both header group paths stay empty and the source
      // index stays -1.
      int selectedSource = -1;
      if (appContext.parameters().string_exists(shotKey))
        shotHeaderGroupPath = appContext.parameters().string_get(shotKey);
      if (appContext.parameters().string_exists(xKey))
        receiverHeaderGroupPath = appContext.parameters().string_get(xKey);
      if(appContext.parameters().string_exists(sourceKey))
        selectedSource = appContext.parameters().int_get(sourceKey);      
      // When EchoSupport is not ready, an error dialog is shown and no task starts.
      boolean validParse = EchoSupport.isReady();
      if(!validParse) {
        Exception eParse = EchoSupport.getError();
        boolean found = EchoSupport.isFound();
        boolean loaded = EchoSupport.isLoaded();
        String reportMessage = strings[47];
        if(!found) reportMessage = strings[50];
        // The not-loaded message is assigned last, so it wins when both flags are false. With
        // found false but loaded true, the not-found message is shown; with both true, strings[47]
        // remains.
        if(!loaded) reportMessage = strings[49];
        String reportTitle = "";
        // The dialog title is the recorded error's message, or empty when no error is recorded.
        if(eParse != null) reportTitle = eParse.getMessage();
        JOptionPane.showMessageDialog(null, reportMessage, reportTitle, JOptionPane.ERROR_MESSAGE);
        return;
      }       
      // Only the first line name, at index 0, is passed to the task.
      String fileName = tableIndex.getLineName(0);
      task = new CalculationTask(dataPath, fileName, shotHeaderGroupPath,
              receiverHeaderGroupPath, selectedSource, tableIndex);
      task.execute();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }
  
  /**
   * Same parameter reading and readiness check as runAnalysisA, but it launches a ReportTask; it
   * is reached from reportItem.
   */
  void runAnalysisB() {
    try {
      ReportTask task;
      TraceTableIndex tableIndex;
      AppContext appContext = AppContext.getInstance();
      // As in runAnalysisA, the cast relies on the context implementing TraceTableIndex.
      tableIndex = (TraceTableIndex) appContext;
      String dataPath = strings[45];
      String shotKey = strings[46];
      String xKey = strings[51];
      String sourceKey = strings[48];
      String shotHeaderGroupPath = "";
      String receiverHeaderGroupPath = "";
      int selectedSource = -1;
      if (appContext.parameters().string_exists(shotKey))
        shotHeaderGroupPath = appContext.parameters().string_get(shotKey);
      if (appContext.parameters().string_exists(xKey))
        receiverHeaderGroupPath = appContext.parameters().string_get(xKey);
      if(appContext.parameters().string_exists(sourceKey))
        selectedSource = appContext.parameters().int_get(sourceKey);      
      // Duplicates the readiness handling of runAnalysisA, so any change to the messages or their
      // precedence must be made in all three methods.
      boolean validParse = EchoSupport.isReady();
      if(!validParse) {
        Exception eParse = EchoSupport.getError();
        boolean found = EchoSupport.isFound();
        boolean loaded = EchoSupport.isLoaded();
        String reportMessage = strings[47];
        if(!found) reportMessage = strings[50];
        if(!loaded) reportMessage = strings[49];
        String reportTitle = "";
        if(eParse != null) reportTitle = eParse.getMessage();
        JOptionPane.showMessageDialog(null, reportMessage, reportTitle, JOptionPane.ERROR_MESSAGE);
        return;
      }       
      String fileName = tableIndex.getLineName(0);
      task = new ReportTask(dataPath, fileName, shotHeaderGroupPath,
              receiverHeaderGroupPath, selectedSource, tableIndex);
      task.execute();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }
  
  /**
   * Launches a DataTask. Unlike the other two runners, it reads the line name before any check,
   * and the user must accept an EnvironmentCheck warning before readiness is tested.
   */
  void runAnalysisC() {
    try {
      DataTask task;
      AppContext appContext = AppContext.getInstance();
      String dataPath = strings[45];
      String fileName = "";
      String shotKey = strings[46];
      String xKey = strings[51];
      String sourceKey = strings[48];
      String shotHeaderGroupPath = "";
      String receiverHeaderGroupPath = "";
      int selectedSource = -1;
      if (appContext.parameters().string_exists(shotKey))
        shotHeaderGroupPath = appContext.parameters().string_get(shotKey);
      if (appContext.parameters().string_exists(xKey))
        receiverHeaderGroupPath = appContext.parameters().string_get(xKey);
      if(appContext.parameters().string_exists(sourceKey))
        selectedSource = appContext.parameters().int_get(sourceKey);  
      // The cast happens before the warning, so a failed cast is reported without the user seeing
      // any dialog.
      TraceTableIndex tableIndex = (TraceTableIndex) appContext;
      String lineName = tableIndex.getLineName(0);
      fileName = lineName;
      
      // Declining the warning returns here, so the EchoSupport error dialog is never shown in that
      // case.
      boolean acceptBadData = EnvironmentCheck.showWarning(strings[44]);
      if(!acceptBadData) return;      
      
      boolean validParse = EchoSupport.isReady();
      if(!validParse) {
        Exception eParse = EchoSupport.getError();
        boolean found = EchoSupport.isFound();
        boolean loaded = EchoSupport.isLoaded();
        String reportMessage = strings[47];
        if(!found) reportMessage = strings[50];
        if(!loaded) reportMessage = strings[49];
        String reportTitle = "";
        if(eParse != null) reportTitle = eParse.getMessage();
        JOptionPane.showMessageDialog(null, reportMessage, reportTitle, JOptionPane.ERROR_MESSAGE);
        return;
      }      
      // Receives the same parameters as the other tasks, with the line name taken above.
      task = new DataTask(dataPath, fileName, shotHeaderGroupPath,
              receiverHeaderGroupPath, selectedSource, tableIndex);
      task.execute();
    }
    catch (Exception e) { ExceptionMonitor.add(e); }
  }

  /**
   * Table of labels and messages indexed by number throughout the class. Being static final, it is
   * assigned exactly once, in the last step of the initializer below.
   */
  private static final String[] strings;
  // Decodes the menu and message strings.
  static {
    // key holds the text of the entry being processed, and raw supplies the next one. cipherMode
    // is the state and starts at -1, so the first pass takes the default case.
    String key = "";
    String raw = "";
    int cipherMode = -1;
    // 94 slots, indexes 0 to 93, which covers the highest index used in the class, strings[93].
    String[] tmp = new String[94];
    // Labelled so that the final case can leave this otherwise endless loop.
    decode:
    for(;;) {
      char[] value = key.toCharArray();
      // Each character is XORed with one of five mask values chosen by its position modulo 5. For
      // example, index 7 gives 7 % 5 = 2 and uses the third value, and index 10 wraps back to the
      // first. Applying the same mask again restores the input.
      for(int i = 0, len = value.length; i < len; i += 1) {
        final int keyIter = i % 5;
        final int keyChar;
        switch(keyIter) {
          case 0: keyChar = 'N'; break;
          case 1: keyChar = 11; break;
          case 2: keyChar = '-'; break;
          case 3: keyChar = '?'; break;
          default: keyChar = '>'; break;
        }
        value[i] = (char) (value[i] ^ keyChar);
      }
      // Interning makes equal entries share one String instance.
      String str = new String(value).intern();
      // State machine: the default case (state -1) fills slot 0 and moves to state 0, each case k
      // fills slot k+1 and moves to state k+1, and case 92 fills slot 93 and ends. Every step
      // except the last loads the next input into key before looping.
      switch (cipherMode) {
        case 0: tmp[1] = str; key = raw; cipherMode = 1; continue;
        case 1: tmp[2] = str; key = raw; cipherMode = 2; continue;
        case 2: tmp[3] = str; key = raw; cipherMode = 3; continue;
        case 3: tmp[4] = str; key = raw; cipherMode = 4; continue;
        case 4: tmp[5] = str; key = raw; cipherMode = 5; continue;
        case 5: tmp[6] = str; key = raw; cipherMode = 6; continue;
        case 6: tmp[7] = str; key = raw; cipherMode = 7; continue;
        case 7: tmp[8] = str; key = raw; cipherMode = 8; continue;
        case 8: tmp[9] = str; key = raw; cipherMode = 9; continue;
        case 9: tmp[10] = str; key = raw; cipherMode = 10; continue;
        case 10: tmp[11] = str; key = raw; cipherMode = 11; continue;
        case 11: tmp[12] = str; key = raw; cipherMode = 12; continue;
        case 12: tmp[13] = str; key = raw; cipherMode = 13; continue;
        case 13: tmp[14] = str; key = raw; cipherMode = 14; continue;
        case 14: tmp[15] = str; key = raw; cipherMode = 15; continue;
        case 15: tmp[16] = str; key = raw; cipherMode = 16; continue;
        case 16: tmp[17] = str; key = raw; cipherMode = 17; continue;
        case 17: tmp[18] = str; key = raw; cipherMode = 18; continue;
        case 18: tmp[19] = str; key = raw; cipherMode = 19; continue;
        case 19: tmp[20] = str; key = raw; cipherMode = 20; continue;
        case 20: tmp[21] = str; key = raw; cipherMode = 21; continue;
        case 21: tmp[22] = str; key = raw; cipherMode = 22; continue;
        case 22: tmp[23] = str; key = raw; cipherMode = 23; continue;
        case 23: tmp[24] = str; key = raw; cipherMode = 24; continue;
        case 24: tmp[25] = str; key = raw; cipherMode = 25; continue;
        case 25: tmp[26] = str; key = raw; cipherMode = 26; continue;
        case 26: tmp[27] = str; key = raw; cipherMode = 27; continue;
        case 27: tmp[28] = str; key = raw; cipherMode = 28; continue;
        case 28: tmp[29] = str; key = raw; cipherMode = 29; continue;
        case 29: tmp[30] = str; key = raw; cipherMode = 30; continue;
        case 30: tmp[31] = str; key = raw; cipherMode = 31; continue;
        case 31: tmp[32] = str; key = raw; cipherMode = 32; continue;
        case 32: tmp[33] = str; key = raw; cipherMode = 33; continue;
        case 33: tmp[34] = str; key = raw; cipherMode = 34; continue;
        case 34: tmp[35] = str; key = raw; cipherMode = 35; continue;
        case 35: tmp[36] = str; key = raw; cipherMode = 36; continue;
        case 36: tmp[37] = str; key = raw; cipherMode = 37; continue;
        case 37: tmp[38] = str; key = raw; cipherMode = 38; continue;
        case 38: tmp[39] = str; key = raw; cipherMode = 39; continue;
        case 39: tmp[40] = str; key = raw; cipherMode = 40; continue;
        case 40: tmp[41] = str; key = raw; cipherMode = 41; continue;
        case 41: tmp[42] = str; key = raw; cipherMode = 42; continue;
        case 42: tmp[43] = str; key = raw; cipherMode = 43; continue;
        case 43: tmp[44] = str; key = raw; cipherMode = 44; continue;
        case 44: tmp[45] = str; key = raw; cipherMode = 45; continue;
        case 45: tmp[46] = str; key = raw; cipherMode = 46; continue;
        case 46: tmp[47] = str; key = raw; cipherMode = 47; continue;
        case 47: tmp[48] = str; key = raw; cipherMode = 48; continue;
        case 48: tmp[49] = str; key = raw; cipherMode = 49; continue;
        case 49: tmp[50] = str; key = raw; cipherMode = 50; continue;
        case 50: tmp[51] = str; key = raw; cipherMode = 51; continue;
        case 51: tmp[52] = str; key = raw; cipherMode = 52; continue;
        case 52: tmp[53] = str; key = raw; cipherMode = 53; continue;
        case 53: tmp[54] = str; key = raw; cipherMode = 54; continue;
        case 54: tmp[55] = str; key = raw; cipherMode = 55; continue;
        case 55: tmp[56] = str; key = raw; cipherMode = 56; continue;
        case 56: tmp[57] = str; key = raw; cipherMode = 57; continue;
        case 57: tmp[58] = str; key = raw; cipherMode = 58; continue;
        case 58: tmp[59] = str; key = raw; cipherMode = 59; continue;
        case 59: tmp[60] = str; key = raw; cipherMode = 60; continue;
        case 60: tmp[61] = str; key = raw; cipherMode = 61; continue;
        case 61: tmp[62] = str; key = raw; cipherMode = 62; continue;
        case 62: tmp[63] = str; key = raw; cipherMode = 63; continue;
        case 63: tmp[64] = str; key = raw; cipherMode = 64; continue;
        case 64: tmp[65] = str; key = raw; cipherMode = 65; continue;
        case 65: tmp[66] = str; key = raw; cipherMode = 66; continue;
        case 66: tmp[67] = str; key = raw; cipherMode = 67; continue;
        case 67: tmp[68] = str; key = raw; cipherMode = 68; continue;
        case 68: tmp[69] = str; key = raw; cipherMode = 69; continue;
        case 69: tmp[70] = str; key = raw; cipherMode = 70; continue;
        case 70: tmp[71] = str; key = raw; cipherMode = 71; continue;
        case 71: tmp[72] = str; key = raw; cipherMode = 72; continue;
        case 72: tmp[73] = str; key = raw; cipherMode = 73; continue;
        case 73: tmp[74] = str; key = raw; cipherMode = 74; continue;
        case 74: tmp[75] = str; key = raw; cipherMode = 75; continue;
        case 75: tmp[76] = str; key = raw; cipherMode = 76; continue;
        case 76: tmp[77] = str; key = raw; cipherMode = 77; continue;
        case 77: tmp[78] = str; key = raw; cipherMode = 78; continue;
        case 78: tmp[79] = str; key = raw; cipherMode = 79; continue;
        case 79: tmp[80] = str; key = raw; cipherMode = 80; continue;
        case 80: tmp[81] = str; key = raw; cipherMode = 81; continue;
        case 81: tmp[82] = str; key = raw; cipherMode = 82; continue;
        case 82: tmp[83] = str; key = raw; cipherMode = 83; continue;
        case 83: tmp[84] = str; key = raw; cipherMode = 84; continue;
        case 84: tmp[85] = str; key = raw; cipherMode = 85; continue;
        case 85: tmp[86] = str; key = raw; cipherMode = 86; continue;
        case 86: tmp[87] = str; key = raw; cipherMode = 87; continue;
        case 87: tmp[88] = str; key = raw; cipherMode = 88; continue;
        case 88: tmp[89] = str; key = raw; cipherMode = 89; continue;
        case 89: tmp[90] = str; key = raw; cipherMode = 90; continue;
        case 90: tmp[91] = str; key = raw; cipherMode = 91; continue;
        case 91: tmp[92] = str; key = raw; cipherMode = 92; continue;
        // The only exit from the loop. Assigning the array here is what initializes the final
        // field, so the class cannot finish initializing without reaching this case.
        case 92: tmp[93] = str; strings = tmp; break decode;
        // First pass only, reached because cipherMode starts at -1; it fills slot 0 and starts the
        // numbered sequence.
        default: tmp[0] = str; key = raw;  cipherMode = 0; continue;
      }
    }
  }
}
