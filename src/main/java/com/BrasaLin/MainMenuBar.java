/*
 * Builds the application's main menu bar and routes every menu click to the matching action. The
 * constructor fills a file menu with items and nested window, tools and advanced submenus, and
 * registers this object as the listener for each item. actionPerformed compares the event source
 * against the stored item fields to decide what to do: open a dialog, show a panel through the
 * shared component manager, save a parameter, back up or export project data, or run a setup check
 * against a native library. All visible text comes from the static labels array, which is filled
 * when the class loads, before any instance field or constructor runs.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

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
 * Every item created through addMenuItem or addCheckBoxItem registers this instance as its
 * ActionListener, so all menu clicks arrive at actionPerformed, which tells them apart only by
 * comparing the event source with the item fields below.
 */
public class MainMenuBar implements ActionListener {

    /**
     * Instance field initializers like this one can read labels safely because the static
     * initializer runs once when the class loads, before any instance is created.
     */
    protected JMenu fileMenu = new JMenu(labels[55]);      // file menu
    protected JMenuItem closeProjectItem;
    protected JMenuItem backupItem;                                // backup project
    protected JMenuItem viewItem;
    protected JMenuItem editItem;
    protected JMenuItem editorFormPanelItem;
    protected JMenuItem alternateGeometryItem;
    protected JMenuItem geometryItem;
    protected JMenuItem editorMainPanelItem;
    /**
     * Its checked state mirrors a boolean stored under labels[14] in the shared parameter tree;
     * the constructor restores it there and a click writes it back and saves the tree.
     */
    protected JCheckBoxMenuItem unitsCheckItem;
    protected JMenuItem optionItem;
    protected JMenuItem editorPanelItem;
    protected JMenuItem projectTableItem;
    protected JMenuItem projectGridItem;
    protected JMenuItem projectListItem;
    protected JMenuItem chartQueryItem;
    protected JMenu toolsMenu = new JMenu(labels[13]);
    protected JMenuItem exportAllProjectsItem;
    protected JMenuItem exportTracesItem;
    protected JMenuItem saveTablesItem;
    protected JMenuItem resetItem;
    protected JMenuItem rebuildItem;
    protected JMenu helpMenu = new JMenu(labels[64]);
    protected JMenu windowMenu = new JMenu(labels[62]);
    protected JMenuItem projectDetailItem;
    protected JMenuItem aboutDialogItem;
    protected JMenuItem aboutItem;
    protected JMenuItem editorViewItem;
    protected JMenuItem traceTableItem;
    protected JMenuItem importItem;
    protected JMenuItem selectionItem;
    protected JMenuItem unitsItem;
    protected JMenuItem sequenceSettingsItem;
    protected JMenuItem confirmCloseItem;
    protected JMenuItem editorListItem;
    protected JMenu advancedMenu = new JMenu(labels[66]);
    protected JMenuItem outputItem;
    protected JMenuItem summaryItem;
    protected JMenuItem recordsItem;
    protected JMenuItem diagnosticsItem;
    protected JMenuItem shotFileItem;
    protected JMenuItem validateItem;
    protected JMenuItem dumpItem;
    protected JMenuItem settingsPaneItem;
    protected JMenuItem refreshItem;
    protected JMenuItem exitItem;
    protected JMenuItem copyToHomeItem;

    // references
    protected AppController appData;

    /**
     * Builds the whole menu in one pass, top to bottom, so the order of the calls below is the
     * order the user sees, with each addSeparator placing a divider between groups. The given
     * JMenuBar receives only the file menu; the window, tools and advanced menus are nested inside
     * it as submenus.
     */
    public MainMenuBar(JMenuBar menuBar) {
        try {
            // load references
            AppController.instance();

            // attach menu
            menuBar.add(fileMenu); // main menu

            // create items
            closeProjectItem = addMenuItem(fileMenu, labels[84]);
            backupItem = addMenuItem(fileMenu, labels[83]); // backup project
            fileMenu.addSeparator(); // separator
            // The check box is added before optionItem, and its state is restored from the
            // parameter tree right after both items exist, with false used when the parameter tree
            // gives no stored value.
            unitsCheckItem = addCheckBoxItem(fileMenu, labels[52]);
            optionItem = addMenuItem(fileMenu, labels[56]);
            boolean unitsChecked = SharedApplicationData.singleton().getParameterTree()
                    .bool_get(labels[14], false);
            unitsCheckItem.setState(unitsChecked);
            fileMenu.addSeparator(); // separator
            editorMainPanelItem = addMenuItem(fileMenu, labels[7]);
            viewItem = addMenuItem(fileMenu, labels[0]);
            editItem = addMenuItem(fileMenu, labels[51]);
            editorFormPanelItem = addMenuItem(fileMenu, labels[18]);
            alternateGeometryItem = addMenuItem(fileMenu, labels[34]);
            geometryItem = addMenuItem(fileMenu, labels[35]);
            fileMenu.addSeparator();
            sequenceSettingsItem = addMenuItem(fileMenu, labels[71]);
            fileMenu.addSeparator(); // separator
            settingsPaneItem = addMenuItem(fileMenu, labels[75]);
            fileMenu.addSeparator();
            editorPanelItem = addMenuItem(fileMenu, labels[49]);
            projectTableItem = addMenuItem(fileMenu, labels[68]);
            projectGridItem = addMenuItem(fileMenu, labels[50]);
            projectListItem = addMenuItem(fileMenu, labels[59]);
            chartQueryItem = addMenuItem(fileMenu, labels[77]);
            fileMenu.addSeparator(); // separator
            confirmCloseItem = addMenuItem(fileMenu, labels[74]);
            fileMenu.addSeparator(); // separator
            selectionItem = addMenuItem(fileMenu, labels[81]);
            unitsItem = addMenuItem(fileMenu, labels[58]);
            fileMenu.addSeparator(); // separator
            recordsItem = addMenuItem(fileMenu, labels[85]);
            fileMenu.addSeparator(); // separator
            diagnosticsItem = addMenuItem(fileMenu, labels[53]);
            fileMenu.addSeparator(); // separator
            // Adding a JMenu to another JMenu makes it a cascading submenu at this position; the
            // four items added next go inside it, not into the file menu.
            fileMenu.add(windowMenu); // window menu
            aboutDialogItem = addMenuItem(windowMenu, labels[67]);
            projectDetailItem = addMenuItem(windowMenu, labels[73]);
            editorViewItem = addMenuItem(windowMenu, labels[63]);
            aboutItem = addMenuItem(windowMenu, labels[72]);
            // importItem and editorListItem go back into the file menu, so they appear after the
            // window submenu.
            importItem = addMenuItem(fileMenu, labels[69]);
            editorListItem = addMenuItem(fileMenu, labels[79]);
            fileMenu.addSeparator(); // separator
            fileMenu.add(toolsMenu);
            exportTracesItem = addMenuItem(toolsMenu, labels[54]);
            exportAllProjectsItem = addMenuItem(toolsMenu, labels[80]);
            resetItem = addMenuItem(toolsMenu, labels[78]);
            rebuildItem = addMenuItem(toolsMenu, labels[82]);
            fileMenu.addSeparator();
            validateItem = addMenuItem(fileMenu, labels[65]);
            fileMenu.addSeparator();
            fileMenu.add(advancedMenu);
            outputItem = addMenuItem(advancedMenu, labels[76]); 
            summaryItem = addMenuItem(advancedMenu, labels[60]);
            copyToHomeItem = addMenuItem(advancedMenu, labels[70]);
            fileMenu.addSeparator(); // separator
            dumpItem = addMenuItem(fileMenu, labels[57]);
            exitItem = addMenuItem(fileMenu, labels[61]);
        } catch (Exception ex) {
            // Any exception ends construction here, so items created before the failure stay in
            // the menu and every later field stays null.
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Creates a check box item, adds it to the given menu and registers this object as its
     * listener. On failure the exception is recorded and null is returned, so the caller's field
     * stays null and a later call on it throws, which the constructor's own catch then records.
     */
    protected JCheckBoxMenuItem addCheckBoxItem(JMenu parentMenu, String label) {
        try {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(label);
            parentMenu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    /**
     * Same pattern as addCheckBoxItem for a plain item: add to the parent, register this listener,
     * return the item, or record the exception and return null.
     */
    protected JMenuItem addMenuItem(JMenu parentMenu, String label) {
        try {
            JMenuItem item = new JMenuItem(label);
            parentMenu.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    /**
     * Opens the about dialog with a null parent and the controller's manager; exceptions are
     * recorded here, so in practice none reaches the caller despite the throws clause.
     */
    protected void showAbout() throws Exception {
        try {
            new AboutDialog2(null, labels[94], AppController.instance().manager(), false);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Asks the user to pick a unit system and converts the project only when the choice differs
     * from the current units. Converting to the unit already in use does nothing and shows no
     * message.
     */
    protected void confirmUnitsChange() {
        try {
            // display dialog
            Object[] buttons = {labels[47], labels[46], labels[48]};
            // showOptionDialog returns the index of the chosen button in the buttons array: 0 for
            // the first, 1 for the second, 2 for the third. A closed dialog returns
            // JOptionPane.CLOSED_OPTION, which is -1; both 2 and -1 match neither branch below and
            // leave the units unchanged.
            int result = JOptionPane.showOptionDialog(null, labels[42], labels[41],
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);

            // process return
            if (result == 0) {
                // convert to feet
                if (AppController.instance().units_feet() == false) {
                    // Reached only when the first button was chosen and the controller does not
                    // report feet; the confirmation message follows the conversion, so it is never
                    // shown if the conversion throws.
                    AppController.instance().convertToFeet();

                    // show message
                    JOptionPane.showMessageDialog(null, labels[45], labels[44],
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } else if (result == 1) {
                // convert to meters
                if (AppController.instance().units_feet() == true) {
                    // Mirror case: the second button converts to meters only while the controller
                    // reports feet.
                    AppController.instance().convertToMeters();

                    // show message
                    JOptionPane.showMessageDialog(null, labels[45], labels[43],
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Dispatches on identity: each branch compares e.getSource() with one item field, and at most
     * one branch runs per event. Any exception from a branch is recorded by the catch at the end,
     * so a failing action never propagates into the Swing event thread.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        try {
            // process
            AppController appData = AppController.instance();
            // Fetched once up front because many branches below show panels by class name through
            // this manager.
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

            // The backup source is the controller's data path, while the backup target is a
            // subdirectory of the project path, created if absent.
            if (e.getSource() == backupItem) {
                // backup project
                // get paths
                String projectPath = AppController.instance().dataPath();
                String backupPath = Tools_FileSystem.confirmSubDirectoryExists(AppController.instance().projectPath(), labels[36]);
                // Year, month and day come from three separate Calendar.getInstance calls;
                // Calendar.MONTH counts from zero, hence the + 1.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DATE);

                // create a unique backup directory
                String localPath;
                // The folder name is the year, then labels[1] only when the month has one digit,
                // then month, day and a counter n. For example month 11, day 5 and n = 1 give the
                // year followed by 1151; each clash raises n by one.
                int n = 1;
                if (month < 10) {
                    localPath = year + labels[1] + month + "" + day + "" + n;
                } else {
                    localPath = year + "" + month + "" + day + "" + n;
                }

                // loop until unique directory found
                while (Tools_FileSystem.exists_path(backupPath + "" + localPath)) {
                    // Keeps increasing n until backupPath plus the candidate name is a path that
                    // does not exist, so an earlier backup on the same day is never overwritten.
                    n++;
                    if (month < 10) {
                        localPath = year + labels[1] + month + "" + day + "" + n;
                    } else {
                        localPath = year + "" + month + "" + day + "" + n;
                    }
                }

                // create master backup directory
                String masterPath = Tools_FileSystem.confirmSubDirectoryExists(backupPath, localPath);

                // for all subdirectories
                Iterator iterator = Tools_FileSystem.subdirectories(projectPath, false).iterator();
                // Walks the direct subdirectories of the data path; each element is cast to
                // String, so the returned collection must hold only strings.
                while (iterator.hasNext()) {
                    String subdirectory = (String) iterator.next();
                    // The test path is the subdirectory followed by labels[4]; a subdirectory
                    // without that file is skipped entirely and is not copied.
                    String temp = projectPath + "" + subdirectory;
                    temp += "" + labels[4];
                    // The size limit of 65,000,000 bytes applies to the length of that single
                    // file, not to the whole subdirectory; only subdirectories passing it are
                    // copied into the new backup folder.
                    if (Tools_FileSystem.exists_file(temp)) {
                        File testFile = new File(temp);
                        long len = testFile.length();
                        // oversized subdirectories are reported and skipped
                        if (len > 65000000) {
                            System.out.println(labels[37] + len + labels[22]);
                        } else {
                            Tools_FileSystem.copySubdirectory(projectPath, masterPath, subdirectory);
                        }
                    }
                }
            } else if (e.getSource() == optionItem) {
                // ask user for fit points
                FitDialog fitDialog = new FitDialog(null, labels[6], labels[12]);
                // The stored count is read with 300 supplied as the default and shown in the
                // dialog's first field.
                int fitPoints = SharedApplicationData.singleton().getParameterTree().int_get(labels[5], 300);
                fitDialog.setFieldText(0, Integer.toString(fitPoints));
                fitDialog.display(labels[21]);
                // Cancelling returns before anything is written, so the stored value and the saved
                // parameter tree stay as they were.
                if (!fitDialog.accepted) {
                    return;
                }
                // The entered value is read through getIntValue with 300, 100 and 1000 as its
                // extra arguments, then stored under the same key and the tree saved, so the
                // dialog opens with it next time.
                fitPoints = fitDialog.getIntValue(0, 300, 100, 1000);

                // save for next time
                SharedApplicationData.singleton().getParameterTree().int_put(labels[5], fitPoints);

                // save parameter tree
                SharedApplicationData.singleton().saveParameterTree();
            } else if (e.getSource() == unitsCheckItem) {
                // save state to params
                SharedApplicationData.singleton().getParameterTree().bool_put(labels[14], unitsCheckItem.getState());

                // save parameter tree
                SharedApplicationData.singleton().saveParameterTree();
            } else if (e.getSource() == unitsItem) {
                // display units dialog
                confirmUnitsChange();
            } else if (e.getSource() == sequenceSettingsItem) {
                // settings
                new SettingsDialog();

                // write settings
                appData.writeSettings();
            } else if (e.getSource() == dumpItem) {
                // create new debug window
                new OptionsDialog();
            } else if (e.getSource() == summaryItem) {
                // create new dump window
                new SummaryDialog();
            } else if (e.getSource() == exportTracesItem) {
                // create a project trace reporter
                ProjectTraceExporter projectTraceExporter = new ProjectTraceExporter();

                // get export path from user
                String path = Tools_Chooser.getDirectory(labels[27]);
                // The chooser result is checked for existence before exporting, so a cancelled or
                // invalid choice ends the action with nothing written.
                if (Tools_FileSystem.exists_path(path) == false) {
                    return;
                }

                // calculate and export traces
                projectTraceExporter.exportTraces(path, appData.shots(), appData.receivers(), null);
            } else if (e.getSource() == exportAllProjectsItem) {
                // create a project trace reporter
                ProjectTraceExporter projectTraceExporter = new ProjectTraceExporter();

                // get export path from user
                projectTraceExporter.outputDir = Tools_Chooser.getDirectory(labels[27]);
                // The chosen directory is stored on the exporter first and checked afterwards; the
                // export for all projects is then run by the controller using that exporter.
                if (Tools_FileSystem.exists_path(projectTraceExporter.outputDir) == false) {
                    return;
                }

                // calculate and export traces
                AppController.instance().exportTraces(projectTraceExporter);
            } else if (e.getSource() == saveTablesItem) {
                // get objects from project
                Table_Abstract shotTable = AppController.instance().shotTable();
                // Both tables are taken from the controller before the target directory is
                // created.
                Table_Abstract receiverTable = AppController.instance().receiverTable();

                // get paths
                String projectPath = Tools_FileSystem.confirmSubDirectoryExists(AppController.instance().projectPath(), labels[13]);
                // Each table gets its own file inside the project subdirectory named by
                // labels[13]; the shot table is saved first, so a failure while saving it also
                // skips the receiver table.
                String shotPath = projectPath + "" + labels[32];
                String receiverPath = projectPath + "" + labels[39];

                // save objects
                shotTable.saveBinary(shotPath);
                // The receiver table is written only after the shot table save returns without an
                // exception.
                receiverTable.saveBinary(receiverPath);
            } else if (e.getSource() == copyToHomeItem) {
                // get home directory
                String home = SharedApplicationData.singleton().homeDirectory();

                // copy project subdirectory to the home directory
                Tools_FileSystem.copySubdirectory(AppController.instance().projectPath(), home, labels[9]);
            } else if (e.getSource() == validateItem) {
                // check the project's tables
                CodeValidator.validate();
            } else if (e.getSource() == shotFileItem) {
                // load the estimated times into the project's tables
                ShotFileLoader.loadAll();
            } else if (e.getSource() == outputItem) {
                // create clean window
                new OutputDialog();
            } else if (e.getSource() == selectionItem) {
                // create progress box
                new SelectionDialog(true, false);
            } else if (e.getSource() == chartQueryItem) {
                // create point window
                componentManager.showComponent(ChartQueryPanel.class.getName(),
                        labels[31], labels[31], false);
            } else if (e.getSource() == editorPanelItem) {
                // Panels are requested by class name; the two label arguments and the boolean are
                // passed straight to the component manager.
                componentManager.showComponent(EditorPanel.class.getName(), labels[2], labels[2], false);
            } else if (e.getSource() == projectListItem) {
                // show schedule window
                componentManager.showComponent(ProjectListPanel.class.getName(), labels[24],
                        labels[24], false);
            } else if (e.getSource() == projectTableItem) {
                // Shows the project table panel with the same label for both text arguments and
                // false as the flag.
                componentManager.showComponent(ProjectTablePanel.class.getName(), labels[15], labels[15], false);
            } else if (e.getSource() == confirmCloseItem) {
                // The close dialog is read right after construction; only when accepted is the
                // project closed and then every open component closed, in that order.
                CloseAllDialog closeDialog = new CloseAllDialog(null);
                if (closeDialog.accepted) {
                    AppController.instance().closeProject();
                    componentManager.closeAllComponents();
                }
            } else if (e.getSource() == traceTableItem) {
                // create an export manager
                TraceTableCsvExporter csvExporter = new TraceTableCsvExporter();

                // export tables
                AppController.instance().exportTables(csvExporter);
            } else if (e.getSource() == diagnosticsItem) {
                // Diagnostics and records each just open their dialog; no result is read back
                // here.
                new DiagnosticsDialog();
            } else if (e.getSource() == recordsItem) {
                new RecordDialog();
            } else if (e.getSource() == closeProjectItem) {
                AppController.instance().closeProject();
            } else if (e.getSource() == settingsPaneItem) {
                componentManager.showComponent(SettingsSplitPane.class.getName(), labels[38], labels[38], true);
            } else if (e.getSource() == viewItem) {
                componentManager.showComponent(ProjectViewPanel.class.getName(), labels[0], labels[0], true);
            } else if (e.getSource() == editItem) {
                // show edit components
                componentManager.showComponent(EditorTabPanel.class.getName(), labels[40], labels[40], true);
            } else if (e.getSource() == editorListItem) {
                componentManager.showComponent(EditorListPanel.class.getName(), labels[11], labels[11], true);
            } else if (e.getSource() == projectGridItem) {
                componentManager.showComponent(ProjectGridPanel.class.getName(), labels[29], labels[29], false);
            } else if (e.getSource() == importItem) {
                // show import
                new ImportTypeDialog(null, labels[28], AppController.instance().manager());

                // get import string value
                String value = SharedApplicationData.singleton().SharedString;
                // The import dialog leaves its choice in SharedApplicationData.SharedString; a
                // null value ends the import with nothing shown.
                if (value == null) {
                    return;
                }
                // The choice is compared without regard to case. Three labels open the same
                // geometry layer as geometryItem and three others open the same geometry tool as
                // alternateGeometryItem; any other value builds a ConflictTabbedPane for that
                // value, using it as both titles.
                if (value.equalsIgnoreCase(labels[10])
                        || value.equalsIgnoreCase(labels[30])
                        || value.equalsIgnoreCase(labels[20])) {
                    // Same call as the geometryItem branch, so both routes open an identical
                    // panel.
                    componentManager.showComponent(GeometryLayer.class.getName(), labels[10], labels[35], true);
                } else if (value.equalsIgnoreCase(labels[25])
                        || value.equalsIgnoreCase(labels[17])
                        || value.equalsIgnoreCase(labels[19])) {
                    // show formats
                    componentManager.showComponent(GeometryTool.class.getName(), labels[25], labels[34], true);
                } else {
                    // create an instance for import and show the right panel component
                    componentManager.showComponent(new ConflictTabbedPane(AppContext2.getInstance().columnManager(), value, DataKind.Import), value, value);
                }
            } else if (e.getSource() == editorFormPanelItem) {
                componentManager.showComponent(EditorFormPanel.class.getName(), labels[8], labels[18], true);
            } else if (e.getSource() == geometryItem) {
                componentManager.showComponent(GeometryLayer.class.getName(), labels[10], labels[35], true);
            } else if (e.getSource() == alternateGeometryItem) {
                // show formats
                componentManager.showComponent(GeometryTool.class.getName(), labels[25], labels[34], true);
            } else if (e.getSource() == aboutDialogItem) {
                // create about box
                showAbout();
            } else if (e.getSource() == editorViewItem) {
                componentManager.showComponent(EditorViewPanel.class.getName(), labels[26], labels[33], true);
            } else if (e.getSource() == projectDetailItem) {
                componentManager.showComponent(ProjectDetailPanel.class.getName(), labels[23], labels[16], false);
            } else if (e.getSource() == editorMainPanelItem) {
                componentManager.showComponent(EditorMainPanel.class.getName(), labels[3], labels[7], true);
            } else if (e.getSource() == resetItem) {
                // The dispatch goes by the code, not the item names: resetItem runs the second
                // check, aboutItem the third and rebuildItem the first.
                runSecondCheck();
            } else if (e.getSource() == aboutItem) {
                runThirdCheck();
            } else if (e.getSource() == rebuildItem) {
                runFirstCheck();
            } else if (e.getSource() == refreshItem) {
                return;
            } else if (e.getSource() == exitItem) {
                // Leaves the application through the controller; nothing in this class runs after
                // it.
                AppController.instance().exit();
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Reads the stored credentials, ensures the native library is loaded, then runs a SetupChecker
     * with the license path at index 0. If the library cannot be loaded it shows an error and
     * stops before the checker is built.
     */
    void runFirstCheck() {
        try {
            // license path
            String licenseFile;

            // load stored settings
            AppController appData = AppController.instance();
            // Empty strings and -1 are the values passed on when the matching parameter keys are
            // absent; each value is read only if its key exists.
            String username = "";
            String password = "";
            int sport = -1;

            if (appData.parameters().string_exists(labels[90])) {
                username = appData.parameters().string_get(labels[90]);
            }
            if (appData.parameters().string_exists(labels[88])) {
                password = appData.parameters().string_get(labels[88]);
            }
            if (appData.parameters().string_exists(labels[92])) {
                sport = appData.parameters().int_get(labels[92]);
            }

            // check native library is loaded
            boolean success = com.BrasaLin.Echos.EchosLoader.loadLibrary();
            // loadLibrary's result decides whether the check can run; the loader's status getters
            // are queried only on failure to choose the message.
            if (!success) {
                Exception initError = com.BrasaLin.Echos.EchosLoader.getInitError();
                boolean libLoaded = com.BrasaLin.Echos.EchosLoader.isLoaded();
                boolean echosInit = com.BrasaLin.Echos.EchosLoader.isInitialized();

                String message = labels[89];
                // The checks run in order and the last match wins: the default labels[89] is
                // replaced by labels[86] when the library is not loaded, and labels[91] replaces
                // either when it is not initialized, so an uninitialized state always takes
                // precedence.
                if (!libLoaded) {
                    message = labels[86];
                }
                if (!echosInit) {
                    message = labels[91];
                }

                String errorDetail = "";
                if (initError != null) {
                    errorDetail = initError.getMessage();
                }
                // In showMessageDialog the third argument is the window title, so the exception's
                // message appears as the title and the chosen label as the body; with no init
                // error the title is empty.
                JOptionPane.showMessageDialog(null, message, errorDetail, JOptionPane.ERROR_MESSAGE);
                return;
            }

            // determine license file location
            licenseFile = appData.licensePath(0);

            // run first check
            SetupChecker frc = new SetupChecker(labels[87], licenseFile, username, password, sport, appData);
            // The checker is given the same label, license file, credentials, port value and
            // controller that the other two checks pass.
            boolean result = frc.run();

            // process result
            if (!result) {
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Same sequence as runFirstCheck: read stored credentials, load the native library or show the
     * same error choice and stop, then run a SetupChecker with license path 0.
     */
    void runSecondCheck() {
        try {
            // license path
            String licenseFile;

            // load stored settings
            AppController appData = AppController.instance();
            String username = "";
            String password = "";
            int sport = -1;

            // Keys and fallbacks match runFirstCheck, so the three checks always start from
            // identical stored settings.
            if (appData.parameters().string_exists(labels[90])) {
                username = appData.parameters().string_get(labels[90]);
            }
            if (appData.parameters().string_exists(labels[88])) {
                password = appData.parameters().string_get(labels[88]);
            }
            if (appData.parameters().string_exists(labels[92])) {
                sport = appData.parameters().int_get(labels[92]);
            }

            // check native library is loaded
            boolean success = com.BrasaLin.Echos.EchosLoader.loadLibrary();
            if (!success) {
                Exception initError = com.BrasaLin.Echos.EchosLoader.getInitError();
                boolean libLoaded = com.BrasaLin.Echos.EchosLoader.isLoaded();
                boolean echosInit = com.BrasaLin.Echos.EchosLoader.isInitialized();

                String message = labels[89];
                if (!libLoaded) {
                    message = labels[86];
                }
                if (!echosInit) {
                    message = labels[91];
                }

                String errorDetail = "";
                if (initError != null) {
                    errorDetail = initError.getMessage();
                }
                JOptionPane.showMessageDialog(null, message, errorDetail, JOptionPane.ERROR_MESSAGE);
                return;
            }

            // determine license file location
            licenseFile = appData.licensePath(0);

            // run second check
            SetupChecker src = new SetupChecker(labels[87], licenseFile, username, password, sport, appData);
            // Built with the same arguments as the first check's SetupChecker.
            boolean result = src.run();

            // process result
            if (!result) {
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Differs from the other two checks in order and target: settings and the license path are
     * read first, then a confirmation must pass before the native library is even loaded, and the
     * final step runs a SetupLauncher.
     */
    void runThirdCheck() {
        try {
            // license path
            String licenseFile;

            // load stored settings
            AppController appData = AppController.instance();
            String username = "";
            String password = "";
            int sport = -1;

            if (appData.parameters().string_exists(labels[90])) {
                username = appData.parameters().string_get(labels[90]);
            }
            if (appData.parameters().string_exists(labels[88])) {
                password = appData.parameters().string_get(labels[88]);
            }
            if (appData.parameters().string_exists(labels[92])) {
                sport = appData.parameters().int_get(labels[92]);
            }

            // determine license file location
            licenseFile = appData.licensePath(0);

            // stop unless the confirmation passes
            boolean loaded = ErrorDialogs.showUnsetVariableWarning(labels[93]);
            // A false result from the warning returns here, so neither the library load nor the
            // launcher happens.
            if (!loaded) {
                return;
            }

            // load the native library
            boolean success = com.BrasaLin.Echos.EchosLoader.loadLibrary();
            if (!success) {
                Exception initError = com.BrasaLin.Echos.EchosLoader.getInitError();
                boolean libLoaded = com.BrasaLin.Echos.EchosLoader.isLoaded();
                boolean echosInit = com.BrasaLin.Echos.EchosLoader.isInitialized();

                String message = labels[89];
                if (!libLoaded) {
                    message = labels[86];
                }
                if (!echosInit) {
                    message = labels[91];
                }

                String errorDetail = "";
                if (initError != null) {
                    errorDetail = initError.getMessage();
                }
                JOptionPane.showMessageDialog(null, message, errorDetail, JOptionPane.ERROR_MESSAGE);
                return;
            }

            // create third run check
            SetupLauncher trc = new SetupLauncher(labels[87], licenseFile, username, password, sport, appData);
            // The launcher is built only after both the confirmation and the library load have
            // succeeded.
            if (trc.run()) {
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Holds all 95 display strings, indexed by number throughout the class; the highest index used
     * is 94, in showAbout.
     */
    private final static String[] labels;

    static {
        // labels are stored encoded and decoded once when the class loads
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", ""
        };
        // The loop runs over decoded.length, so the encoded array must have at least 95 entries;
        // fewer would throw during class loading and the class could not be used at all.
        String[] decoded = new String[95];
        // Each entry is decoded independently and the key position restarts at 0 for every string.
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with the key for its position; since XOR with the same
                // value undoes itself, the same key sequence both encodes and decodes.
                chars[i] = (char) (chars[i] ^ getKey(i));
            }
            // Interning makes equal labels share one String instance.
            decoded[index] = new String(chars).intern();
        }
        labels = decoded;
    }

    /**
     * Returns a key that repeats every five positions: remainders 0 to 4 give 76, 65, 30, 51 and
     * 61. For example position 7 has remainder 2 and gets 30, and position 10 starts the cycle
     * again at 76.
     */
    private static int getKey(int seed) {
        return seed % 5 == 0 ? 76 : (seed % 5 == 1 ? 65 : (seed % 5 == 2 ? 30 : (seed % 5 == 3 ? 51 : 61)));
    }
}
