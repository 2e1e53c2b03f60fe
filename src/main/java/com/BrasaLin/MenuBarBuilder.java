/*
 * Builds the application's main menu, with submenus nested inside it, into a Swing menu bar and
 * handles the clicks on its items. The constructor creates each item through createItem or
 * createCheckItem, which register this object as the item's listener. actionPerformed then finds
 * the clicked item by comparing the event source against the stored fields. Handlers read and
 * write settings in the shared parameter tree, open dialogs, ask the component manager to show
 * panels, or run copy and export work against the current project paths. Labels and setting keys
 * are looked up by index in the static strings table, which the static initialiser fills before
 * any instance exists.
 */
package com.BrasaLin;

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

import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;

public class MenuBarBuilder implements ActionListener {

    /**
     * Only mainMenu is added to the menu bar; the constructor nests toolsMenu, helpMenu and
     * recentMenu inside it as submenus.
     */
    protected JMenu mainMenu = new JMenu(strings[18]);

    protected JMenuItem closeProjectItem;
    protected JMenuItem backupItem;
    protected JMenuItem editShotsItem;
    protected JMenuItem editTablesItem;
    protected JMenuItem shotFormItem;

    protected JMenuItem importItem;
    protected JMenuItem geometryImportItem;
    protected JMenuItem editReceiversItem;
    /**
     * Its checked state is loaded from the boolean setting under key strings[22] at construction
     * and written back to that same key on each toggle.
     */
    protected JCheckBoxMenuItem loadOnStartItem;
    protected JMenuItem maxPointsItem;

    protected JMenuItem browseItem;
    protected JMenuItem shotTableItem;
    protected JMenuItem receiverTableItem;
    protected JMenuItem tableListItem;
    protected JMenuItem pageSettingsItem;

    protected JMenu toolsMenu = new JMenu(strings[2]);
    protected JMenuItem exportAllProjectsItem;
    protected JMenuItem exportProjectTablesItem;
    protected JMenuItem saveTablesItem;


    protected JMenu viewMenu = new JMenu(strings[12]);


    /**
     * Holds the about, project-details and view-tables items, and sits inside mainMenu rather than
     * on the menu bar.
     */
    protected JMenu recentMenu = new JMenu(strings[28]);
    protected JMenuItem projectDetailsItem;
    protected JMenuItem aboutItem;
    protected JMenuItem viewTablesItem;

    protected JMenuItem columnListItem;
    protected JMenuItem importTypeItem;
    protected JMenuItem openProjectItem;
    protected JMenuItem unitsItem;

    protected JMenuItem sequenceSettingsItem;
    protected JMenuItem closeAllItem;
    protected JMenuItem checkTablesItem;

    protected JMenu helpMenu = new JMenu(strings[34]);
    protected JMenuItem outputFilesItem;

    protected JMenuItem projectSummaryItem;
    protected JMenuItem recordsItem;

    protected JMenuItem diagnosticsItem;
    protected JMenuItem optionsItem;
    protected JMenuItem tableLoaderItem;
    protected JMenuItem copyToHomeItem;

    protected JMenuItem settingsViewItem;
    protected JMenuItem traceCsvItem;

    protected StateHolder state;

    /**
     * Items appear in the order they are created, so moving a createItem call moves the entry in
     * the menu, and separators split the groups. Any exception stops the build at that point and
     * is handed to ExceptionMonitor, which leaves the later item fields null. actionPerformed only
     * compares references, so those null fields simply never match.
     */
    public MenuBarBuilder(JMenuBar menuBar) {
        try {
            // Fetches the shared context before any menu is built; the returned instance is not
            // kept.
            AppContext.getInstance();

            menuBar.add(mainMenu);
            closeProjectItem = createItem(mainMenu, strings[38]);
            backupItem = createItem(mainMenu, strings[20]);

            mainMenu.addSeparator();
            loadOnStartItem = createCheckItem(mainMenu, strings[21]);
            maxPointsItem = createItem(mainMenu, strings[4]);

            // The stored boolean is read with false passed as the default, then copied into the
            // check item so the menu shows the saved setting.
            SharedApplicationData registry = SharedApplicationData.singleton();
            boolean loadOnStart = registry.getParameterTree().bool_get(strings[22], false);
            loadOnStartItem.setState(loadOnStart);

            mainMenu.addSeparator();
            editReceiversItem = createItem(mainMenu, strings[9]);
            editShotsItem = createItem(mainMenu, strings[23]);
            editTablesItem = createItem(mainMenu, strings[5]);

            shotFormItem = createItem(mainMenu, strings[0]);
            importItem = createItem(mainMenu, strings[29]);

            geometryImportItem = createItem(mainMenu, strings[16]);

            mainMenu.addSeparator();
            sequenceSettingsItem = createItem(mainMenu, strings[19]);

            mainMenu.addSeparator();
            settingsViewItem = createItem(mainMenu, strings[1]);

            mainMenu.addSeparator();
            browseItem = createItem(mainMenu, strings[27]);
            shotTableItem = createItem(mainMenu, strings[14]);
            receiverTableItem = createItem(mainMenu, strings[31]);
            tableListItem = createItem(mainMenu, strings[24]);
            pageSettingsItem = createItem(mainMenu, strings[33]);

            mainMenu.addSeparator();
            closeAllItem = createItem(mainMenu, strings[26]);

            mainMenu.addSeparator();
            openProjectItem = createItem(mainMenu, strings[30]);

            unitsItem = createItem(mainMenu, strings[37]);

            mainMenu.addSeparator();
            recordsItem = createItem(mainMenu, strings[8]);

            mainMenu.addSeparator();
            diagnosticsItem = createItem(mainMenu, strings[6]);


            mainMenu.addSeparator();
            // Nests recentMenu inside mainMenu before filling it; the next three createItem calls
            // target recentMenu, not mainMenu.
            mainMenu.add(recentMenu);
            aboutItem = createItem(recentMenu, strings[35]);
            projectDetailsItem = createItem(recentMenu, strings[13]);
            viewTablesItem = createItem(recentMenu, strings[36]);

            // These two items go back onto mainMenu, below the recentMenu submenu.
            importTypeItem = createItem(mainMenu, strings[7]);
            columnListItem = createItem(mainMenu, strings[25]);

            mainMenu.addSeparator();
            mainMenu.add(toolsMenu);
            exportProjectTablesItem = createItem(toolsMenu, strings[17]);
            exportAllProjectsItem = createItem(toolsMenu, strings[11]);

            mainMenu.addSeparator();
            checkTablesItem = createItem(mainMenu, strings[3]);

            mainMenu.addSeparator();
            mainMenu.add(helpMenu);
            outputFilesItem = createItem(helpMenu, strings[15]);

            projectSummaryItem = createItem(helpMenu, strings[10]);

            copyToHomeItem = createItem(helpMenu, strings[32]);

            mainMenu.addSeparator();
            optionsItem = createItem(mainMenu, strings[39]);

        } catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Creates a checkbox item under menu and registers this builder as its listener, so a toggle
     * reaches actionPerformed with the item as source. On failure the exception goes to
     * ExceptionMonitor and null is returned, so the caller's field stays null.
     */
    protected JCheckBoxMenuItem createCheckItem(JMenu menu, String label) {
        try {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(label);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * Works like createCheckItem for a plain item. Every ordinary entry in the menus is created
     * here, and that registration is what routes its clicks into actionPerformed.
     */
    protected JMenuItem createItem(JMenu menu, String label) {
        try {
            JMenuItem item = new JMenuItem(label);
            menu.add(item);
            item.addActionListener(this);
            return item;
        } catch(Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * Opens AboutDialog2 with the context's frame and false as its last argument. Although the
     * method declares throws Exception, failures inside are caught here and reported to
     * ExceptionMonitor.
     */
    protected void showAboutDialog() throws Exception {
        try {
            AppContext ctx = AppContext.getInstance();
            new AboutDialog2(null, strings[81], ctx.getFrame(),
                    false);
        } catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Asks a three-button question and switches the project's units to match the answer. YES
     * converts to feet only when the context is not already in feet. NO converts to meters only
     * when it is in feet. Each conversion is followed by an information message. Cancel, or
     * closing the dialog (CLOSED_OPTION, -1), changes nothing. The whole body is skipped unless
     * ExceptionMonitor.a was zero on entry.
     */
    protected void promptSaveChanges() {
        // Read once before the dialog opens, so a change to ExceptionMonitor.a while the dialog is
        // showing does not affect the check below.
        int flag = ExceptionMonitor.a;
        try {
            Object[] options = {
                    strings[75],
                    strings[80],
                    strings[77]};
            // With custom options the result is the chosen index: options[0] returns YES_OPTION
            // (0), options[1] NO_OPTION (1) and options[2] CANCEL_OPTION (2). options[0] is also
            // the preselected button.
            int choice = JOptionPane.showOptionDialog(null,
                    strings[74],
                    strings[79],
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
            AppContext ctx = AppContext.getInstance();

            if(flag == 0) {
                if(choice == JOptionPane.YES_OPTION) {
                    // Turn the state on only when it is currently off
                    if (!ctx.units_feet()) {
                        ctx.convertToFeet();
                        JOptionPane.showMessageDialog(null,
                                strings[76],
                                strings[78],
                                JOptionPane.INFORMATION_MESSAGE);
                    }

                } else if(choice == JOptionPane.NO_OPTION) {

                    // Mirrors the YES case and only converts when currently in feet, so choosing
                    // NO twice in a row shows the message once.
                    if (ctx.units_feet()) {
                        ctx.convertToMeters();
                        JOptionPane.showMessageDialog(null,
                                strings[76],
                                strings[73],
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        } catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    /**
     * Dispatches a menu click by comparing evt.getSource() by reference against each item field.
     * The tests form several separate if chains, so after one branch runs, control falls through
     * to the later tests. Each item is a distinct object, so only one test can match. The early
     * returns after units, sequence settings and options just end the call sooner. Nothing runs
     * unless ExceptionMonitor.a is zero on entry, and an exception from any handler is reported
     * there instead of propagating.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        int flag = ExceptionMonitor.a;
        try {
            AppContext ctx = AppContext.getInstance();
            // Fetched up front on every click, even for branches that never use them.
            SharedApplicationData registry = SharedApplicationData.singleton();
            IComponentManager componentManager = registry.getComponentManager();


            if(flag == 0) {
                if (evt.getSource() == backupItem) {
                    String dataPath = AppContext.getInstance().dataDirectory();
                    // The path returned by confirmSubDirectoryExists for strings[70] under the
                    // project path is the base that the dated backup folder names are appended to.
                    String backupRoot = Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), strings[70]);

                    // Calendar.MONTH is zero-based, hence the +1. The counter num starts at 1 and
                    // tells apart several backups made on the same day.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    int num = 1;

                    // The name joins year, month and day without padding or separators, then the
                    // counter; month 3, day 7 and counter 1 give the year followed by 371.
                    String folderName;
                    if (month < 10) {
                        folderName = "" + year + "" + "" + month + "" + day + "" + num;
                    } else {
                        folderName = "" + year + "" + month + "" + day + "" + num;
                    }

                    // Find the first folder name that is not taken yet
                    while (Tools_FileSystem.exists_path(backupRoot + "" + folderName)) {
                        // Each name that is already taken bumps the counter, so a second backup on
                        // the same day ends in 2 instead of 1.
                        num += 1;
                        if (month < 10) {
                            folderName = year + "" + "" + month + "" + day + "" + num;
                        } else {
                            folderName = year + "" + month + "" + day + "" + num;
                        }

                    }

                    // The returned path is the destination for every subdirectory copied below.
                    String backupTarget = Tools_FileSystem.confirmSubDirectoryExists(backupRoot, folderName);

                    // Walks the names that subdirectories returns for the data directory; each
                    // name is appended to dataPath to form its full path.
                    Iterator iterator = Tools_FileSystem.subdirectories(dataPath, false).iterator();
                    while (iterator.hasNext()) {
                        String subDir = (String) iterator.next();
                        String sourceDir = dataPath + "" + subDir;
                        String sourceFile = sourceDir + "" + strings[40];

                        // A subdirectory is copied only when it holds the file named by
                        // strings[40]; subdirectories without it are skipped entirely.
                        if (Tools_FileSystem.exists_file(sourceFile)) {
                            File file = new File(sourceFile);
                            long bytes = file.length();

                            // Oversized data files are reported and skipped
                            if (bytes > 65000000L) {
                                // The size goes to standard output, not to ExceptionMonitor, and
                                // the loop moves on to the next subdirectory.
                                System.out.println(strings[42] + bytes + strings[46]);
                                continue;
                            }

                            // Copies the whole subdirectory, not just the checked file, from
                            // dataPath into the backup folder.
                            Tools_FileSystem.copySubdirectory(dataPath, backupTarget, subDir);
                        }
                    }

                } else if (evt.getSource() == maxPointsItem) {

                    IntInputDialog dialog = new IntInputDialog(null, strings[65], strings[71]);
                    // Prefills field 0 with the current value under key strings[67], passing 300
                    // as the default.
                    int defVal = registry.getParameterTree().int_get(strings[67], 300);
                    dialog.setText(0, Integer.toString(defVal));

                    dialog.showDialog(strings[58]);

                    // Only an accepted dialog stores anything. The value is read with intValue(0,
                    // 300, 100, 1000), whose 300 matches the default above. saveParameterTree
                    // follows the put, as in the load-on-start toggle.
                    if(dialog.accepted) {
                        int newVal = dialog.intValue(0, 300, 100, 1000);
                        registry.getParameterTree().int_put(strings[67], newVal);
                        registry.saveParameterTree();


                    }

                }
                if (evt.getSource() == loadOnStartItem) {
                    // A JCheckBoxMenuItem has already flipped its state when the action fires, so
                    // the stored flag follows the check mark the user now sees.
                    boolean toggled = loadOnStartItem.getState();
                    SharedApplicationData.singleton().getParameterTree().bool_put(strings[22], toggled);
                    SharedApplicationData.singleton().saveParameterTree();
                } else if (evt.getSource() == unitsItem) {
                    promptSaveChanges();
                    return;
                }
                if (evt.getSource() == sequenceSettingsItem) {
                    new SettingsDialog();
                    // refreshViews runs only after the SettingsDialog constructor has returned.
                    ctx.refreshViews();
                    return;
                }
                if (evt.getSource() == optionsItem) {
                    new OptionsDialog();
                    return;
                }
                if (evt.getSource() == projectSummaryItem) {
                    new SummaryDialog();
                } else if (evt.getSource() == this.exportProjectTablesItem) {
                    TableExporter task = new TableExporter();
                    // The export runs only when the chosen directory exists. It calls exportTables
                    // directly with the current database name and the column manager from
                    // AppContext2.
                    String out = Tools_Chooser.getDirectory(strings[51]);
                    if (Tools_FileSystem.exists_path(out)) {
                        task.exportTables(out, ctx.getDatabaseName(), AppContext2.getInstance().getColumnManager(), null);
                    } else {
                        return;
                    }

                } else if (evt.getSource() == this.exportAllProjectsItem) {
                    TableExporter task = new TableExporter();
                    // Unlike the single-project branch, the destination goes into exportPrefix and
                    // the task is started through ctx.runTask instead of a direct call.
                    task.exportPrefix = Tools_Chooser.getDirectory(strings[51]);

                    if (Tools_FileSystem.exists_path(task.exportPrefix)) {
                        ctx.runTask(task);
                    } else {
                        return;
                    }


                } else if (evt.getSource() == this.saveTablesItem) {
                    Table_Abstract shots = AppContext.getInstance().shotTable();
                    Table_Abstract receivers = AppContext.getInstance().receiverTable();

                    // Both tables are written in binary form into the strings[2] subdirectory
                    // under the project path, each under its own file name.
                    String tablesDir = Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), strings[2]);
                    String shotsPath = tablesDir + "" + strings[49];
                    String receiversPath = tablesDir + "" + strings[48];
                    shots.saveBinary(shotsPath);
                    receivers.saveBinary(receiversPath);
                } else if (evt.getSource() == this.copyToHomeItem) {
                    String homeDir = SharedApplicationData.singleton().homeDirectory();
                    String projectDir = AppContext.getInstance().projectPath();
                    // Copies the project subdirectory named by strings[47] into the home
                    // directory.
                    Tools_FileSystem.copySubdirectory(projectDir, homeDir, strings[47]);

                } else if (evt.getSource() == this.checkTablesItem) {
                    CodeValidator.validate();
                } else if (evt.getSource() == this.tableLoaderItem) {
                    TableLoader.loadDefaults();
                } else if (evt.getSource() == outputFilesItem) {
                    new OutputDialog();

                } else if (evt.getSource() == this.openProjectItem) {
                    new SelectionDialog(true, false);
                } else if(evt.getSource() == this.pageSettingsItem) {
                    // Panels are requested by class name, usually with the same strings entry
                    // passed twice; the final boolean varies between entries and is passed through
                    // unchanged.
                    componentManager.showComponent(PageSettingsPanel.class.getName(), strings[41],
                            strings[41], false);


                } else if(evt.getSource() == this.browseItem) {
                    componentManager.showComponent(ProjectViewPanel.class.getName(), strings[62],
                            strings[62], false);

                } else if(evt.getSource() == this.tableListItem) {
                    componentManager.showComponent(ProjectListPanel.class.getName(), strings[56],
                            strings[56], false);

                } else if(evt.getSource() == this.shotTableItem) {
                    componentManager.showComponent(ProjectTablePanel.class.getName(),
                            strings[53],
                            strings[53], false);

                } else if (evt.getSource() == this.closeAllItem) {
                    CloseAllDialog closeDialog = new CloseAllDialog(null);
                    // The project is closed only when the dialog was accepted, and it is closed
                    // before all components are.
                    if (closeDialog.accepted) {
                        ctx.closeProject();
                        componentManager.closeAllComponents();
                    }
                } else if (evt.getSource() == this.traceCsvItem) {
                    TraceTableCsvExporter exporter = new TraceTableCsvExporter();
                    ctx.runTask(exporter);
                } else if (evt.getSource() == this.diagnosticsItem) {
                    new DiagnosticsDialog();
                } else if (evt.getSource() == this.recordsItem) {
                    new RecordDialog();
                } else if (evt.getSource() == this.closeProjectItem) {
                    // Closes the project without the confirmation dialog and without closing
                    // components, unlike closeAllItem.
                    AppContext.getInstance().closeProject();
                } else if (evt.getSource() == this.settingsViewItem) {
                    componentManager.showComponent(SettingsSplitPane.class.getName(),
                            strings[44],
                            strings[44], true);


                } else if (evt.getSource() == this.editShotsItem) {

                    componentManager.showComponent(EditorPanel.class.getName(), strings[23],
                            strings[23], true);


                } else if (evt.getSource() == this.editTablesItem) {

                    componentManager.showComponent(EditorTabPanel.class.getName(), strings[68],
                            strings[68], true);


                } else if (evt.getSource() == this.columnListItem) {

                    componentManager.showComponent(EditorListPanel.class.getName(), strings[45],
                            strings[45], true);


                } else if (evt.getSource() == this.receiverTableItem) {

                    componentManager.showComponent(ProjectGridPanel.class.getName(),strings[64],
                            strings[64], false);


                } else if (evt.getSource() == this.importTypeItem) {

                    new ImportTypeDialog(null, strings[60],
                            ctx.getFrame());

                    // The chosen type is read from registry.SharedString once the ImportTypeDialog
                    // constructor returns; a null value ends the handler without opening anything.
                    String importType = registry.SharedString;
                    if (importType == null) {
                        return;
                    }

                    // Six types open fixed tools. The three in the inner test open the
                    // GeometryLayer view, just as geometryImportItem does, and the other three
                    // open GeometryTool, just as importItem does. Comparisons ignore case, so any
                    // casing of those entries matches. Every other type gets a new
                    // ConflictTabbedPane built for it and titled with the type itself.
                    if ((importType.equalsIgnoreCase(strings[66]) ||
                            importType.equalsIgnoreCase(strings[69]) ||
                            importType.equalsIgnoreCase(strings[52])) ||
                            (importType.equalsIgnoreCase(strings[59])) ||
                            (importType.equalsIgnoreCase(strings[43])) ||
                            (importType.equalsIgnoreCase(strings[72]))) {

                        if (importType.equalsIgnoreCase(strings[66]) ||
                                importType.equalsIgnoreCase(strings[69]) ||
                                importType.equalsIgnoreCase(strings[52])) {

                            componentManager.showComponent(GeometryLayer.class.getName(), strings[66],
                                    strings[16], true);


                        } else {

                            componentManager.showComponent(GeometryTool.class.getName(), strings[59],
                                    strings[29], true);

                        }


                    } else {

                        // Here a component instance is passed instead of a class name, so each
                        // selection constructs a new pane.
                        componentManager.showComponent(new ConflictTabbedPane(AppContext2.getInstance().columnManager(), importType,
                                        DataKind.Import),
                                importType, importType);
                    }


                } else if (evt.getSource() == this.shotFormItem) {

                    // Unlike most entries, the two string arguments differ: strings[50] and then
                    // strings[0], which is also this item's label.
                    componentManager.showComponent(EditorFormPanel.class.getName(), strings[50],
                            strings[0], true);

                } else if (evt.getSource() == this.geometryImportItem) {

                    componentManager.showComponent(GeometryLayer.class.getName(), strings[66],
                            strings[16], true);


                } else if (evt.getSource() == this.importItem) {

                    componentManager.showComponent(GeometryTool.class.getName(), strings[59],
                            strings[29], true);


                } else if (evt.getSource() == this.aboutItem) {
                    showAboutDialog();
                } else if (evt.getSource() == this.viewTablesItem) {
                    componentManager.showComponent(EditorViewPanel.class.getName(), strings[61],
                            strings[63], true);

                } else if (evt.getSource() == this.projectDetailsItem) {


                    componentManager.showComponent(ProjectDetailPanel.class.getName(), strings[55],
                            strings[57], false);


                } else if (evt.getSource() == this.editReceiversItem) {
                    componentManager.showComponent(EditorMainPanel.class.getName(), strings[54],
                            strings[9], true);

                }
            }
        } catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    /**
     * Holds every label, title and settings key used above, addressed by index; it is assigned
     * once, at the end of the static initialiser.
     */
    private static final String[] strings;
    // Decodes the string table
    static {
        // 82 slots, matching the highest index used, strings[81].
        String[] values = new String[82];
        int ctr = 0;
        String encoded = "";int pos = 0;int f = -1;
        while (true) {
            // Each pass XORs the characters of encoded with one of five constants chosen by
            // position modulo 5, so position 7 uses the constant for case 2. Applying the same
            // cycle again restores the input.
            f += 1;       char[] chars = encoded.toCharArray();int length = chars.length;pos = 0;
            for (; length > pos; pos += 1) {
                char c = chars[pos];
                switch (pos % 5) {
                    case 0: c ^= 54; break;      case 1: c ^= 111; break;
                    case 2: c ^= 83; break;      case 3: c ^= 61; break;
                    default: c ^= 21; break;
                }
                chars[pos] = c;
            }
            // Each case sets f to k+1 and the loop top adds 1 more, so cases run two apart. The
            // first run visits f = 0, 2, … 80, filling slot 0 and odd slots 1 to 79. Then f = 82
            // falls to default, which fills slot 81 and restarts with f = 0 and ctr = 1. The
            // second run visits 1, 3, … 81, filling slot 1 again and even slots 2 to 80.
            // Renumbering or reordering cases breaks this.
            String d = new String(chars).intern();switch (f) {
                case 0: values[ctr] = d; ctr = 1; encoded ="";f = 1; continue;
                case 1: values[ctr] = d; ctr = 2; encoded ="";f = 2; continue;case 2: values[ctr] = d; ctr = 3; encoded ="";f = 3; continue;
                case 3: values[ctr] = d; ctr = 4; encoded ="";f = 4; continue;case 4: values[ctr] = d; ctr = 5; encoded ="";f = 5; continue;
                case 5: values[ctr] = d; ctr = 6; encoded ="";f = 6; continue;case 6: values[ctr] = d; ctr = 7; encoded ="";f = 7; continue;
                case 7: values[ctr] = d; ctr = 8; encoded ="";f = 8; continue;case 8: values[ctr] = d; ctr = 9; encoded ="";f = 9; continue;
                case 9: values[ctr] = d; ctr = 10; encoded ="";f = 10; continue;case 10: values[ctr] = d; ctr = 11; encoded ="";f = 11; continue;
                case 11: values[ctr] = d; ctr = 12; encoded ="";f = 12; continue;case 12: values[ctr] = d; ctr = 13; encoded ="";f = 13; continue;
                case 13: values[ctr] = d; ctr = 14; encoded ="";f = 14; continue;case 14: values[ctr] = d; ctr = 15; encoded ="";f = 15; continue;
                case 15: values[ctr] = d; ctr = 16; encoded ="";f = 16; continue;case 16: values[ctr] = d; ctr = 17; encoded ="";f = 17; continue;
                case 17: values[ctr] = d; ctr = 18; encoded ="";f = 18; continue;case 18: values[ctr] = d; ctr = 19; encoded ="";f = 19; continue;
                case 19: values[ctr] = d; ctr = 20; encoded ="";f = 20; continue;case 20: values[ctr] = d; ctr = 21; encoded ="";f = 21; continue;
                case 21: values[ctr] = d; ctr = 22; encoded ="";f = 22; continue;case 22: values[ctr] = d; ctr = 23; encoded ="";f = 23; continue;
                case 23: values[ctr] = d; ctr = 24; encoded ="";f = 24; continue;case 24: values[ctr] = d; ctr = 25; encoded ="";f = 25; continue;
                case 25: values[ctr] = d; ctr = 26; encoded ="";f = 26; continue;case 26: values[ctr] = d; ctr = 27; encoded ="";f = 27; continue;
                case 27: values[ctr] = d; ctr = 28; encoded ="";f = 28; continue;case 28: values[ctr] = d; ctr = 29; encoded ="";f = 29; continue;
                case 29: values[ctr] = d; ctr = 30; encoded ="";f = 30; continue;case 30: values[ctr] = d; ctr = 31; encoded ="";f = 31; continue;
                case 31: values[ctr] = d; ctr = 32; encoded ="";f = 32; continue;case 32: values[ctr] = d; ctr = 33; encoded ="";f = 33; continue;
                case 33: values[ctr] = d; ctr = 34; encoded ="";f = 34; continue;case 34: values[ctr] = d; ctr = 35; encoded ="";f = 35; continue;
                case 35: values[ctr] = d; ctr = 36; encoded ="";f = 36; continue;case 36: values[ctr] = d; ctr = 37; encoded ="";f = 37; continue;
                case 37: values[ctr] = d; ctr = 38; encoded ="";f = 38; continue;case 38: values[ctr] = d; ctr = 39; encoded ="";f = 39; continue;
                case 39: values[ctr] = d; ctr = 40; encoded ="";f = 40; continue;case 40: values[ctr] = d; ctr = 41; encoded ="";f = 41; continue;
                case 41: values[ctr] = d; ctr = 42; encoded ="";f = 42; continue;case 42: values[ctr] = d; ctr = 43; encoded ="";f = 43; continue;
                case 43: values[ctr] = d; ctr = 44; encoded ="";f = 44; continue;case 44: values[ctr] = d; ctr = 45; encoded ="";f = 45; continue;
                case 45: values[ctr] = d; ctr = 46; encoded ="";f = 46; continue;case 46: values[ctr] = d; ctr = 47; encoded ="";f = 47; continue;
                case 47: values[ctr] = d; ctr = 48; encoded ="";f = 48; continue;case 48: values[ctr] = d; ctr = 49; encoded ="";f = 49; continue;
                case 49: values[ctr] = d; ctr = 50; encoded ="";f = 50; continue;case 50: values[ctr] = d; ctr = 51; encoded ="";f = 51; continue;
                case 51: values[ctr] = d; ctr = 52; encoded ="";f = 52; continue;case 52: values[ctr] = d; ctr = 53; encoded ="";f = 53; continue;
                case 53: values[ctr] = d; ctr = 54; encoded ="";f = 54; continue;case 54: values[ctr] = d; ctr = 55; encoded ="";f = 55; continue;
                case 55: values[ctr] = d; ctr = 56; encoded ="";f = 56; continue;case 56: values[ctr] = d; ctr = 57; encoded ="";f = 57; continue;
                case 57: values[ctr] = d; ctr = 58; encoded ="";f = 58; continue;case 58: values[ctr] = d; ctr = 59; encoded ="";f = 59; continue;
                case 59: values[ctr] = d; ctr = 60; encoded ="";f = 60; continue;case 60: values[ctr] = d; ctr = 61; encoded ="";f = 61; continue;
                case 61: values[ctr] = d; ctr = 62; encoded ="";f = 62; continue;case 62: values[ctr] = d; ctr = 63; encoded ="";f = 63; continue;
                case 63: values[ctr] = d; ctr = 64; encoded ="";f = 64; continue;case 64: values[ctr] = d; ctr = 65; encoded ="";f = 65; continue;
                case 65: values[ctr] = d; ctr = 66; encoded ="";f = 66; continue;case 66: values[ctr] = d; ctr = 67; encoded ="";f = 67; continue;
                case 67: values[ctr] = d; ctr = 68; encoded ="";f = 68; continue;case 68: values[ctr] = d; ctr = 69; encoded ="";f = 69; continue;
                case 69: values[ctr] = d; ctr = 70; encoded ="";f = 70; continue;case 70: values[ctr] = d; ctr = 71; encoded ="";f = 71; continue;
                case 71: values[ctr] = d; ctr = 72; encoded ="";f = 72; continue;case 72: values[ctr] = d; ctr = 73; encoded ="";f = 73; continue;
                case 73: values[ctr] = d; ctr = 74; encoded ="";f = 74; continue;case 74: values[ctr] = d; ctr = 75; encoded ="";f = 75; continue;
                case 75: values[ctr] = d; ctr = 76; encoded ="";f = 76; continue;case 76: values[ctr] = d; ctr = 77; encoded ="";f = 77; continue;
                case 77: values[ctr] = d; ctr = 78; encoded ="";f = 78; continue;case 78: values[ctr] = d; ctr = 79; encoded ="";f = 79; continue;
                case 79: values[ctr] = d; ctr = 80; encoded ="";f = 80; continue;case 80: values[ctr] = d; ctr = 81; encoded ="";f = 81; continue;

                // strings is assigned only here; this break leaves the switch and the break after
                // it leaves the loop.
                case 81: values[ctr] = d; strings = values;break;
                default:

                    // Reached once, when f reaches 82 after the first run through the even cases.
                    values[ctr] = d;
                    ctr=1;
                    encoded ="";
                    f=0;
                    continue;

            }break;
        }
    }
}
