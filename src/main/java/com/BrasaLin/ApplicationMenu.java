/*
 * Builds the application's main Swing menu, with nested view, tools and output submenus, and
 * handles item clicks in one shared listener. Captions and dialog texts come from a static table
 * that a character-wise XOR decoder fills when the class loads, and _sm looks them up by index.
 * The constructor adds items in display order through two helpers that register this object as
 * their listener. actionPerformed then compares the event source with the stored item fields and
 * opens panels through the shared component manager, shows dialogs, backs up or exports project
 * data, saves preferences, or runs checks that need the native bridge. State is shared through the
 * AppContext and SharedApplicationData singletons, whose parameter tree holds the saved settings.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.BrasaLin.Echos.EchosBridge;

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
 * The ApplicationMenu class builds the main application menu for BrasaLin.
 */
public class ApplicationMenu implements ActionListener {

    /**
     * Indexed text table that every caption and message lookup reads. It is filled once in the
     * static block below, so its 94 entries exist before any instance field initializer calls _sm.
     */
    private static final String[] STRINGS;

    static {
        // Menu and dialog texts are stored XOR-encoded with a rotating five-value key.
        String[] decoded = new String[94];
        // Each slot is decoded independently, so index i of the table holds the decoded form of
        // input i.
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        STRINGS = decoded;
    }

    /**
     * These initializers call _sm. They depend on STRINGS already being populated, which holds
     * because static initialization finishes before any instance is built.
     */
    protected JMenu mainMenu = new JMenu(_sm(56)), toolsMenu = new JMenu(_sm(43)), outputMenu = new JMenu(_sm(32)),
            reserveMenu = new JMenu(_sm(18)), viewMenu = new JMenu(_sm(55));
    /**
     * Items are matched by reference identity in actionPerformed, so each field must hold the
     * exact object that was added to a menu.
     */
    protected JMenuItem newItem, backupItem, shotEditorItem, tableEditorItem, shotFormItem, geometryLayerItem, geometryToolItem, receiverEditorItem, shotsAndReceiversItem, shotTableItem, receiverTableItem,
            tableListItem, chartQueryItem, settingsItem, displaySettingsItem, closeProjectItem, openProjectItem, unitsItem, importViewItem, recordsItem,
            diagnosticsItem, validateTablesItem, twentyThirdItem, dataSetsItem, columnListItem;
    /**
     * The check state mirrors a boolean parameter. It is loaded in the constructor and written
     * back on every toggle, under the same key index 25.
     */
    protected JCheckBoxMenuItem flagItem;
    protected JMenuItem aboutItem, projectDetailsItem, tablesViewItem, fourthSubItem;
    protected JMenuItem projectsExportItem, folderExportItem, saveBinaryTablesItem, fourthToolItem, fifthToolItem;
    protected JMenuItem outputFilesItem, summaryItem, importFilesItem, traceTableCsvExportItem, copyToHomeItem;

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5. For example,
     * position 7 gives 7 % 5 = 2 and key 40, and position 10 wraps back to key 12. XOR is its own
     * inverse, so the same routine both encodes and decodes.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 39;
                    break;
            }
            // The cast back to char keeps the low 16 bits. All keys are below 128, so only the low
            // bits of each character change.
            chars[position] = (char) (chars[position] ^ key);
        }
        // Interning returns the canonical pooled instance, so equal decoded texts share one String
        // object.
        return new String(chars).intern();
    }

    /**
     * No bounds check is made here. Any index outside 0 to 93 throws
     * ArrayIndexOutOfBoundsException, which callers catch and pass to ExceptionMonitor.
     */
    private static String _sm(int index) {
        return STRINGS[index];
    }

    /**
     * Adds the main menu to the bar and then fills it top to bottom, so the call order below is
     * the on-screen order, separators included. The view, tools and output menus are nested inside
     * the main menu at the points where they are added.
     */
    public ApplicationMenu(JMenuBar menuBar) {
        try {
            AppContext.instance();

            // Build and configure the main menu and its submenus.
            menuBar.add(mainMenu);
            newItem = addMenuItem(mainMenu, _sm(42));
            backupItem = addMenuItem(mainMenu, _sm(27));
            mainMenu.addSeparator();
            // The check item is created before its state is set. setState only updates the box,
            // while the preference itself lives in the parameter tree read on the next line with a
            // default of false.
            flagItem = addCheckBoxItem(mainMenu, _sm(38));
            settingsItem = addMenuItem(mainMenu, _sm(28));
            final boolean flagState = SharedApplicationData.singleton().getParameterTree().bool_get(_sm(25), false);
            flagItem.setState(flagState);
            mainMenu.addSeparator();
            receiverEditorItem = addMenuItem(mainMenu, _sm(21));
            shotEditorItem = addMenuItem(mainMenu, _sm(40));
            tableEditorItem = addMenuItem(mainMenu, _sm(57));
            shotFormItem = addMenuItem(mainMenu, _sm(46));
            geometryLayerItem = addMenuItem(mainMenu, _sm(29));
            geometryToolItem = addMenuItem(mainMenu, _sm(22));
            mainMenu.addSeparator();
            displaySettingsItem = addMenuItem(mainMenu, _sm(54));
            mainMenu.addSeparator();
            dataSetsItem = addMenuItem(mainMenu, _sm(36));
            mainMenu.addSeparator();
            shotsAndReceiversItem = addMenuItem(mainMenu, _sm(37));
            shotTableItem = addMenuItem(mainMenu, _sm(45));
            receiverTableItem = addMenuItem(mainMenu, _sm(26));
            tableListItem = addMenuItem(mainMenu, _sm(39));
            chartQueryItem = addMenuItem(mainMenu, _sm(53));
            mainMenu.addSeparator();
            closeProjectItem = addMenuItem(mainMenu, _sm(30));
            mainMenu.addSeparator();
            openProjectItem = addMenuItem(mainMenu, _sm(48));
            unitsItem = addMenuItem(mainMenu, _sm(33));
            mainMenu.addSeparator();
            recordsItem = addMenuItem(mainMenu, _sm(20));
            mainMenu.addSeparator();
            diagnosticsItem = addMenuItem(mainMenu, _sm(41));
            mainMenu.addSeparator();
            mainMenu.add(viewMenu);
            // These four items go into the nested view menu. The import view and column list items
            // after them go back into the main menu.
            aboutItem = addMenuItem(viewMenu, _sm(51));
            projectDetailsItem = addMenuItem(viewMenu, _sm(15));
            tablesViewItem = addMenuItem(viewMenu, _sm(24));
            fourthSubItem = addMenuItem(viewMenu, _sm(35));
            importViewItem = addMenuItem(mainMenu, _sm(34));
            columnListItem = addMenuItem(mainMenu, _sm(49));
            mainMenu.addSeparator();
            mainMenu.add(toolsMenu);
            folderExportItem = addMenuItem(toolsMenu, _sm(44));
            projectsExportItem = addMenuItem(toolsMenu, _sm(31));
            fourthToolItem = addMenuItem(toolsMenu, _sm(19));
            fifthToolItem = addMenuItem(toolsMenu, _sm(50));
            mainMenu.addSeparator();
            validateTablesItem = addMenuItem(mainMenu, _sm(23));
            mainMenu.addSeparator();
            mainMenu.add(outputMenu);
            outputFilesItem = addMenuItem(outputMenu, _sm(52));
            summaryItem = addMenuItem(outputMenu, _sm(16));
            copyToHomeItem = addMenuItem(outputMenu, _sm(47));
            mainMenu.addSeparator();
            twentyThirdItem = addMenuItem(mainMenu, _sm(17));
        } catch (Exception exception) {
            // Any failure here is only logged, so items after the failing step remain null and
            // never match an event source.
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Creates a check item, appends it to the menu and routes its events to actionPerformed. On
     * any exception it logs the error and returns null instead of a half-built item.
     */
    protected JCheckBoxMenuItem addCheckBoxItem(JMenu menu, String caption) {
        JCheckBoxMenuItem result = null;
        try {
            result = new JCheckBoxMenuItem(caption);
            menu.add(result);
            result.addActionListener(this);
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return null;
        }
        return result;
    }

    /**
     * Same contract as addCheckBoxItem but for plain items. The caller receives null if
     * construction or registration fails.
     */
    protected JMenuItem addMenuItem(JMenu menu, String caption) {
        JMenuItem result = null;
        try {
            result = new JMenuItem(caption);
            menu.add(result);
            result.addActionListener(this);
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return null;
        }
        return result;
    }

    /**
     * Opens the about dialog owned by the application frame. Errors are logged here rather than
     * propagated, although the signature still declares Exception.
     */
    protected void showProjectDialog() throws Exception {
        try {
            new AboutDialog2(null, _sm(58), AppContext.instance().getFrame(), false);
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Asks the user to pick between three options and converts project units only when the choice
     * differs from the current unit. Option 0 converts to feet, option 1 converts to meters, and
     * option 2 or closing the dialog (result -1) changes nothing.
     */
    protected void confirmUnitsChange() {
        try {
            Object[] options = {_sm(9), _sm(7), _sm(11)};
            int n = JOptionPane.showOptionDialog(null, _sm(10), _sm(8), JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            AppContext projectContext = AppContext.instance();
            // If feet is chosen while units_feet() is already true, the method returns early with
            // no conversion and no message. The meters branch below mirrors this check.
            if (n == 0) {
                if (projectContext.units_feet()) {
                    return;
                }
                projectContext.convertToFeet();
                JOptionPane.showMessageDialog(null, _sm(13), _sm(14), JOptionPane.INFORMATION_MESSAGE);
            } else if (n == 1) {
                if (!projectContext.units_feet()) {
                    return;
                }
                projectContext.convertToMeters();
                JOptionPane.showMessageDialog(null, _sm(13), _sm(12), JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Single dispatcher for all menu items. It holds three separate if-chains: backup or settings,
     * then the check item, then everything else. A source matches at most one field, so only one
     * action runs per event. Any exception is logged rather than shown.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            AppContext projectContext = AppContext.instance();
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();

            // Dispatch each menu item based on its event source.
            if (actionEvent.getSource() == backupItem) {
                // The backup copies qualifying subfolders of the data directory into a new dated
                // folder under a subfolder of the project path. confirmSubDirectoryExists returns
                // the path it ensures.
                String sourceFolder = AppContext.instance().dataDirectory();
                String destinationParent = Tools_FileSystem.confirmSubDirectoryExists(
                        AppContext.instance().projectPath(), _sm(74));
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so 1 is added to get the calendar month number.
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int index = 1;
                // The folder name is year, month, day and a trailing counter. An extra separator
                // text from index 67 is inserted only when the month is a single digit.
                String folderName = (month < 10) ? (year + _sm(67) + month + "" + day + "" + index) :
                        (year + "" + month + "" + day + "" + index);
                // The counter starts at 1 and increases until the name is unused. If runs 1 and 2
                // of a day already exist, this loop settles on 3.
                while (Tools_FileSystem.exists_path(destinationParent + "" + folderName)) {
                    ++index;
                    folderName = (month < 10) ? (year + _sm(67) + month + "" + day + "" + index) :
                            (year + "" + month + "" + day + "" + index);
                }
                String destinationFolder = Tools_FileSystem.confirmSubDirectoryExists(
                        destinationParent, folderName);
                // Each entry is a subfolder name, not a full path, so it is appended to the source
                // folder path to reach its contents.
                Iterator iterator = Tools_FileSystem.subdirectories(sourceFolder, false).iterator();
                while (iterator.hasNext()) {
                    String entryName = (String) iterator.next();
                    String entryFolder = sourceFolder + "" + entryName;
                    String markerFile = entryFolder + "" + _sm(62);
                    // Only entries holding the marker file are copied; oversized ones are skipped.
                    if (!Tools_FileSystem.exists_file(markerFile)) {
                        continue;
                    }
                    // The limit applies to the marker file's own length, not to the whole folder.
                    // A marker of 70,000,000 bytes is over 65,000,000, so that folder is reported
                    // on stdout and skipped.
                    long fileSize = new File(markerFile).length();
                    if (fileSize > 65000000L) {
                        System.out.println(_sm(93) + fileSize + _sm(61));
                        continue;
                    }
                    Tools_FileSystem.copySubdirectory(sourceFolder, destinationFolder, entryName);
                }
            } else if (actionEvent.getSource() == settingsItem) {
                // Edits a stored integer parameter, with 300 as the default when it is absent.
                // Cancelling returns before anything is written.
                IntInputDialog dialog = new IntInputDialog(null, _sm(73), _sm(76));
                int maxFilePoints = SharedApplicationData.singleton().getParameterTree().int_get(_sm(81), 300);
                dialog.setText(0, Integer.toString(maxFilePoints));
                dialog.showDialog(_sm(79));
                boolean isOK = dialog.accepted;
                if (!isOK) {
                    return;
                }
                // The accepted text is converted with intValue using 300, 100 and 1000 as
                // arguments, and the result is saved to the parameter tree and persisted at once.
                maxFilePoints = dialog.intValue(0, 300, 100, 1000);
                SharedApplicationData.singleton().getParameterTree().int_put(_sm(81), maxFilePoints);
                SharedApplicationData.singleton().saveParameterTree();
            }

            // Runs after the first chain rather than inside it, and mirrors the new check state
            // into the same key the constructor reads.
            if (actionEvent.getSource() == flagItem) {
                boolean flag = flagItem.getState();
                SharedApplicationData.singleton().getParameterTree().bool_put(_sm(25), flag);
                SharedApplicationData.singleton().saveParameterTree();
            }
            if (actionEvent.getSource() == unitsItem) {
                confirmUnitsChange();
            } else if (actionEvent.getSource() == displaySettingsItem) {
                // The project context is refreshed after the settings dialog is constructed, so it
                // reflects any changes made in that dialog.
                new SettingsDialog();
                projectContext.refresh();
            } else if (actionEvent.getSource() == twentyThirdItem) {
                new OptionsDialog();
            } else if (actionEvent.getSource() == summaryItem) {
                new SummaryDialog();
            } else if (actionEvent.getSource() == folderExportItem) {
                // The chooser result is validated by path existence, so a cancelled or nonexistent
                // choice ends the action. The export then runs directly in this handler.
                TableExporter folderExportTask = new TableExporter();
                String folder = Tools_Chooser.getDirectory(_sm(70));
                if (!Tools_FileSystem.exists_path(folder)) {
                    return;
                }
                folderExportTask.exportTables(folder, projectContext.getDatabaseName(), AppContext2.getInstance().getColumnManager(), null);
            } else if (actionEvent.getSource() == projectsExportItem) {
                TableExporter folderExportTask = new TableExporter();
                // Unlike the folder export above, the chosen directory is stored in the exporter's
                // exportPrefix and the work is handed to runTask.
                folderExportTask.exportPrefix = Tools_Chooser.getDirectory(_sm(70));
                if (!Tools_FileSystem.exists_path(folderExportTask.exportPrefix)) {
                    return;
                }
                AppContext.instance().runTask(folderExportTask);
            } else if (actionEvent.getSource() == saveBinaryTablesItem) {
                // Writes the shot and receiver tables in binary form into a subfolder of the
                // project path. The subfolder name reuses caption index 43, the same text as the
                // tools menu.
                Table_Abstract projectShotTable = AppContext.instance().shotTable();
                Table_Abstract projectReceiverTable = AppContext.instance().receiverTable();
                String topicFolder = Tools_FileSystem.confirmSubDirectoryExists(
                        AppContext.instance().projectPath(), _sm(43));
                String shotTablePath = topicFolder + "" + _sm(84);
                String receiverTablePath = topicFolder + "" + _sm(63);
                projectShotTable.saveBinary(shotTablePath);
                projectReceiverTable.saveBinary(receiverTablePath);
            } else if (actionEvent.getSource() == copyToHomeItem) {
                // Copies one named subfolder of the project path into the shared home directory.
                String homeDirectory = SharedApplicationData.singleton().homeDirectory();
                String projectPath = AppContext.instance().projectPath();
                Tools_FileSystem.copySubdirectory(projectPath, homeDirectory, _sm(66));
            } else if (actionEvent.getSource() == validateTablesItem) {
                CodeValidator.validate();
            } else if (actionEvent.getSource() == importFilesItem) {
                TableFileLoader.loadTables();
            } else if (actionEvent.getSource() == outputFilesItem) {
                new OutputDialog();
            } else if (actionEvent.getSource() == openProjectItem) {
                new ConfirmDialog(true, false);
            } else if (actionEvent.getSource() == chartQueryItem) {
                componentManager.showComponent(ChartQueryPanel.class.getName(), _sm(92), _sm(92), false);
            } else if (actionEvent.getSource() == shotsAndReceiversItem) {
                componentManager.showComponent(ProjectViewPanel.class.getName(), _sm(82), _sm(82), false);
            } else if (actionEvent.getSource() == tableListItem) {
                componentManager.showComponent(ProjectListPanel.class.getName(), _sm(86), _sm(86), false);
            } else if (actionEvent.getSource() == shotTableItem) {
                componentManager.showComponent(ProjectTablePanel.class.getName(), _sm(91), _sm(91), false);
            } else if (actionEvent.getSource() == closeProjectItem) {
                // The project is closed and all open components are removed only if the user
                // accepts the confirmation.
                CloseAllDialog confirmCloseDialog = new CloseAllDialog(null);
                if (confirmCloseDialog.accepted) {
                    AppContext.instance().closeProject();
                    componentManager.closeAllComponents();
                }
            } else if (actionEvent.getSource() == traceTableCsvExportItem) {
                TraceTableCsvExporter tableCsvExporter = new TraceTableCsvExporter();
                AppContext.instance().runTask(tableCsvExporter);
            } else if (actionEvent.getSource() == diagnosticsItem) {
                new DiagnosticsDialog();
            } else if (actionEvent.getSource() == recordsItem) {
                new RecordDialog();
            } else if (actionEvent.getSource() == newItem) {
                AppContext.instance().closeProject();
            } else if (actionEvent.getSource() == dataSetsItem) {
                componentManager.showComponent(SettingsSplitPane.class.getName(), _sm(83), _sm(83), true);
            } else if (actionEvent.getSource() == shotEditorItem) {
                componentManager.showComponent(EditorPanel.class.getName(), _sm(40), _sm(40), true);
            } else if (actionEvent.getSource() == tableEditorItem) {
                componentManager.showComponent(EditorTabPanel.class.getName(), _sm(64), _sm(64), true);
            } else if (actionEvent.getSource() == columnListItem) {
                componentManager.showComponent(EditorListPanel.class.getName(), _sm(69), _sm(69), true);
            } else if (actionEvent.getSource() == receiverTableItem) {
                componentManager.showComponent(ProjectGridPanel.class.getName(), _sm(90), _sm(90), false);
            } else if (actionEvent.getSource() == importViewItem) {
                // The import type dialog returns its choice through the shared SharedString field,
                // which is read right after the dialog is constructed.
                new ImportTypeDialog(null, _sm(77), AppContext.instance().getFrame());
                String importType = SharedApplicationData.singleton().SharedString;
                // A null choice ends the action with nothing opened.
                if (importType == null) {
                    return;
                }
                // Matching ignores case. The first group of three types opens the same geometry
                // tool panel as geometryToolItem, and the second group opens the same layer panel
                // as geometryLayerItem.
                if (importType.equalsIgnoreCase(_sm(88)) || importType.equalsIgnoreCase(_sm(89)) ||
                        importType.equalsIgnoreCase(_sm(65))) {
                    componentManager.showComponent(GeometryTool.class.getName(), _sm(88), _sm(22), true);
                } else if (importType.equalsIgnoreCase(_sm(71)) || importType.equalsIgnoreCase(_sm(85)) ||
                        importType.equalsIgnoreCase(_sm(87))) {
                    componentManager.showComponent(GeometryLayer.class.getName(), _sm(71), _sm(29), true);
                } else {
                    // Any other type gets a new conflict pane built for that import type, with the
                    // type itself used as both captions.
                    componentManager.showComponent(new ConflictTabbedPane(AppContext2.getInstance().columnManager(), importType, DataKind.Import), importType, importType);
                }
            } else if (actionEvent.getSource() == shotFormItem) {
                componentManager.showComponent(EditorFormPanel.class.getName(), _sm(75), _sm(46), true);
            } else if (actionEvent.getSource() == geometryToolItem) {
                componentManager.showComponent(GeometryTool.class.getName(), _sm(88), _sm(22), true);
            } else if (actionEvent.getSource() == geometryLayerItem) {
                componentManager.showComponent(GeometryLayer.class.getName(), _sm(71), _sm(29), true);
            } else if (actionEvent.getSource() == aboutItem) {
                showProjectDialog();
            } else if (actionEvent.getSource() == tablesViewItem) {
                componentManager.showComponent(EditorViewPanel.class.getName(), _sm(78), _sm(68), true);
            } else if (actionEvent.getSource() == projectDetailsItem) {
                componentManager.showComponent(ProjectDetailPanel.class.getName(), _sm(80), _sm(72), false);
            } else if (actionEvent.getSource() == receiverEditorItem) {
                componentManager.showComponent(EditorMainPanel.class.getName(), _sm(60), _sm(21), true);
            } else if (actionEvent.getSource() == fourthToolItem) {
                runSecondValidation();
            } else if (actionEvent.getSource() == fourthSubItem) {
                runThirdValidation();
            } else if (actionEvent.getSource() == fifthToolItem) {
                runValidation();
            }
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Reads up to three project settings, ensures the native bridge library is loaded, then runs a
     * SetupChecker on the project's first entry. Absent settings keep their defaults: empty texts
     * and -1 for the integer.
     */
    void runValidation() {
        try {
            AppContext projectContext = AppContext.instance();
            Editor valueListener = projectContext;
            String src = "";
            String tgt = "";
            int zunit = -1;
            if (projectContext.settings().string_exists(_sm(6)))
            { src = projectContext.settings().string_get(_sm(6)); }
            if (projectContext.settings().string_exists(_sm(1)))
            { tgt = projectContext.settings().string_get(_sm(1)); }
            if (projectContext.settings().string_exists(_sm(5)))
            { zunit = projectContext.settings().int_get(_sm(5)); }
            // If loading fails, an error dialog is shown and nothing runs. The active check is
            // applied last, so its message takes precedence over the not-loaded message. The
            // dialog title shows the load exception's message, or stays blank when no load error
            // is recorded.
            boolean nativeLoaded = EchosBridge.loadNativeLibrary();
            if (!nativeLoaded) {
                Exception loadError = EchosBridge.getLoadError();
                boolean loaded = EchosBridge.isLoaded();
                boolean active = EchosBridge.isActive();
                String message = _sm(4);
                if (!loaded) { message = _sm(3); }
                if (!active) { message = _sm(0); }
                String title = "";
                if (loadError != null) { title = loadError.getMessage(); }
                JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Entry 0 of the project context, which serves as the Editor for the checker, supplies
            // the path the checker starts from.
            String origPath = valueListener.getEntry(0);
            SetupChecker directive = new SetupChecker(_sm(2), origPath, src, tgt, zunit, valueListener);
            directive.run();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Performs the same steps as runValidation: the same settings keys, the same native load
     * handling, and a SetupChecker built with the same arguments.
     */
    void runSecondValidation() {
        try {
            AppContext projectContext = AppContext.instance();
            Editor valueListener = projectContext;
            String src = "";
            String tgt = "";
            int zunit = -1;
            if (projectContext.settings().string_exists(_sm(6)))
            { src = projectContext.settings().string_get(_sm(6)); }
            if (projectContext.settings().string_exists(_sm(1)))
            { tgt = projectContext.settings().string_get(_sm(1)); }
            if (projectContext.settings().string_exists(_sm(5)))
            { zunit = projectContext.settings().int_get(_sm(5)); }
            boolean nativeLoaded = EchosBridge.loadNativeLibrary();
            if (!nativeLoaded) {
                Exception loadError = EchosBridge.getLoadError();
                boolean loaded = EchosBridge.isLoaded();
                boolean active = EchosBridge.isActive();
                String message = _sm(4);
                if (!loaded) { message = _sm(3); }
                if (!active) { message = _sm(0); }
                String title = "";
                if (loadError != null) { title = loadError.getMessage(); }
                JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
                return;
            }
            String origPath = valueListener.getEntry(0);
            SetupChecker directive = new SetupChecker(_sm(2), origPath, src, tgt, zunit, valueListener);
            directive.run();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    /**
     * Like the other two runs, but it first passes an environment check and then starts a
     * SetupLauncher through launch() instead of a SetupChecker.
     */
    void runThirdValidation() {
        try {
            AppContext projectContext = AppContext.instance();
            String src = "";
            String tgt = "";
            int zunit = -1;
            if (projectContext.settings().string_exists(_sm(6)))
            { src = projectContext.settings().string_get(_sm(6)); }
            if (projectContext.settings().string_exists(_sm(1)))
            { tgt = projectContext.settings().string_get(_sm(1)); }
            if (projectContext.settings().string_exists(_sm(5)))
            { zunit = projectContext.settings().int_get(_sm(5)); }
            Editor valueListener = projectContext;
            // The first entry is read before the environment check, so it is fetched even when the
            // check later stops the run.
            String origPath = valueListener.getEntry(0);
            // A failed environment check ends the method silently. Any message is left to
            // EnvironmentChecker itself.
            boolean valid = EnvironmentChecker.checkEnvironment(_sm(59));
            if (!valid) { return; }
            boolean nativeLoaded = EchosBridge.loadNativeLibrary();
            if (!nativeLoaded) {
                Exception loadError = EchosBridge.getLoadError();
                boolean loaded = EchosBridge.isLoaded();
                boolean active = EchosBridge.isActive();
                String message = _sm(4);
                if (!loaded) { message = _sm(3); }
                if (!active) { message = _sm(0); }
                String title = "";
                if (loadError != null) { title = loadError.getMessage(); }
                JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Receives the same arguments as the SetupChecker in the other two runs, including
            // caption index 2 and the settings values read above.
            SetupLauncher directive = new SetupLauncher(_sm(2), origPath, src, tgt, zunit, valueListener);
            directive.launch();
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
}
