/*
 * Builds a menu with nested view, data and export submenus, keeps each item in a field and routes
 * each item's action to one actionPerformed, which compares the event source against those fields
 * in turn. Captions, parameter keys, file names and dialog texts all come from the static
 * decodedStrings array. The static initializer fills that array while the class is initialized,
 * which is before any instance field initializer reads it. An action opens a dialog, shows a panel
 * through the shared component manager, stores a setting in the shared parameter tree, copies
 * project folders for a backup or an export, or starts a setup step that needs
 * EchosLoader.loadLibrary to succeed.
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
 * MainMenu.java
 *
 * Builds the application's main menu with its submenus and dispatches
 * the actions of all of its items.
 *
 */

public class MainMenu implements ActionListener {

    /**
     * The constructor adds this menu to the menu bar it is given; the view, data and export
     * submenus and all items hang below it.
     */
    protected JMenu mainMenu = new JMenu(MainMenu.decodedStrings[59]);

    /**
     * Each item field is compared by identity in actionPerformed. A field left null, because its
     * create call returned null or was never made, never equals an event source, so its branch
     * never runs.
     */
    protected JMenuItem newItem;

    protected JMenuItem shotEditorItem;
    protected JMenuItem tableEditorItem;
    protected JMenuItem receiverTableItem;
    protected JMenuItem tableListItem;
    protected JMenuItem shotsAndReceiversItem;
    protected JMenuItem shotTableItem;
    protected JMenuItem dataSetsItem;
    protected JMenuItem unitsItem;
    protected JMenuItem queryCompareItem;
    protected JMenuItem validateTablesItem;
    protected JMenuItem geometryWorkerItem;
    protected JMenuItem shotFormItem;
    protected JMenuItem geometryElementItem;
    protected JMenuItem backupItem;
    protected JMenuItem recordsItem;
    protected JMenuItem reloadItem;
    protected JMenuItem exitItem;

    /**
     * Its checked state mirrors the boolean stored in the parameter tree under decodedStrings[50].
     * The constructor reads that value, and actionPerformed writes it back on each toggle.
     */
    protected JCheckBoxMenuItem flagCheckBox;
    /**
     * Opens an integer prompt for the value stored in the parameter tree under decodedStrings[28].
     */
    protected JMenuItem intervalItem;

    protected JMenu toolsMenu = new JMenu(MainMenu.decodedStrings[60]);

    protected JMenuItem outputFilesItem;
    protected JMenuItem importFilesItem;
    protected JMenuItem summaryItem;
    protected JMenuItem b6Item;
    protected JMenuItem displaySettingsItem;
    protected JMenuItem openProjectItem;
    protected JMenuItem diagnosticsItem;
    protected JMenuItem traceTableExportItem;
    protected JMenuItem importViewItem;
    protected JMenuItem closeProjectItem;

    /**
     * Added to mainMenu after columnListItem and a separator; it holds the folder export, shot
     * export, xdb and runTwo items.
     */
    protected JMenu dataMenu = new JMenu(MainMenu.decodedStrings[19]);
    protected JMenuItem exportItem;
    protected JMenuItem saveBinaryTablesItem;
    protected JMenuItem folderExportItem;
    protected JMenuItem runTwoItem;

    /**
     * Added to mainMenu after validateTablesItem; it holds the output files, summary and
     * copy-to-home items.
     */
    protected JMenu exportMenu = new JMenu(MainMenu.decodedStrings[66]);
    protected JMenuItem copyToHomeItem;
    protected JMenuItem projectDetailsItem;
    protected JMenuItem receiverEditorItem;
    protected JMenuItem xdbItem;
    protected JMenuItem tablesViewItem;

    /**
     * Added to mainMenu after diagnosticsItem; it holds the about, project details, tables view
     * and runOne items.
     */
    protected JMenu viewMenu = new JMenu(MainMenu.decodedStrings[93]);

    protected JMenuItem aboutItem;

    protected JMenuItem runOneItem;
    protected JMenuItem columnListItem;

    protected SettingsDialog currentView;


    /**
     * Constructor builds the entire menu and adds it to the given menu bar.
     * Items are created and added to the menu in their order of appearance.
     *
     */
    public MainMenu(JMenuBar menuBar) {
        // An exception stops the build where it occurs. Items created so far stay in the menu,
        // later fields stay null, and the error goes to ExceptionMonitor rather than to the
        // caller.
        try {
            // The result is dropped; getInstance only runs here before any item is built.
            AppContext.getInstance();

            // add main menu to menu bar:
            menuBar.add(mainMenu);

            // add items to main menu:
            newItem = createMenuItem(mainMenu, MainMenu.decodedStrings[89]);
            // Each create call appends to its menu, so the order of these statements is the order
            // on screen; moving a statement moves its item.
            backupItem = createMenuItem(mainMenu, MainMenu.decodedStrings[94]);
            mainMenu.addSeparator();
            flagCheckBox = createCheckBoxItem(mainMenu, MainMenu.decodedStrings[90]);
            intervalItem = createMenuItem(mainMenu, MainMenu.decodedStrings[82]);
            // The stored flag, false when the key is absent, sets the check box before the menu is
            // shown, so the box starts out matching the parameter tree.
            boolean bool_get =
                    SharedApplicationData
                            .singleton()
                            .getParameterTree()
                            .bool_get(MainMenu.decodedStrings[50], false) ;
            flagCheckBox.setState(bool_get);
            mainMenu.addSeparator();
            receiverEditorItem = createMenuItem(mainMenu, MainMenu.decodedStrings[46]);
            shotEditorItem = createMenuItem(mainMenu, MainMenu.decodedStrings[20]);
            tableEditorItem = createMenuItem(mainMenu, MainMenu.decodedStrings[92]);
            shotFormItem = createMenuItem(mainMenu, MainMenu.decodedStrings[33]);
            geometryElementItem = createMenuItem(mainMenu, MainMenu.decodedStrings[57]);
            geometryWorkerItem = createMenuItem(mainMenu, MainMenu.decodedStrings[27]);
            mainMenu.addSeparator();
            displaySettingsItem = createMenuItem(mainMenu, MainMenu.decodedStrings[76]);
            mainMenu.addSeparator();
            dataSetsItem = createMenuItem(mainMenu, MainMenu.decodedStrings[58]);
            mainMenu.addSeparator();
            shotsAndReceiversItem = createMenuItem(mainMenu, MainMenu.decodedStrings[63]);
            shotTableItem = createMenuItem(mainMenu, MainMenu.decodedStrings[70]);
            receiverTableItem = createMenuItem(mainMenu, MainMenu.decodedStrings[61]);
            tableListItem = createMenuItem(mainMenu, MainMenu.decodedStrings[81]);
            queryCompareItem = createMenuItem(mainMenu, MainMenu.decodedStrings[68]);
            mainMenu.addSeparator();
            closeProjectItem = createMenuItem(mainMenu, MainMenu.decodedStrings[88]);
            mainMenu.addSeparator();
            openProjectItem = createMenuItem(mainMenu, MainMenu.decodedStrings[69]);
            unitsItem = createMenuItem(mainMenu, MainMenu.decodedStrings[65]);
            mainMenu.addSeparator();
            recordsItem = createMenuItem(mainMenu, MainMenu.decodedStrings[75]);
            mainMenu.addSeparator();
            diagnosticsItem = createMenuItem(mainMenu, MainMenu.decodedStrings[73]);
            mainMenu.addSeparator();
            // The view submenu goes in as a nested entry of mainMenu; its items are then appended
            // to viewMenu, not to mainMenu.
            mainMenu.add(viewMenu);
            aboutItem = createMenuItem(viewMenu, MainMenu.decodedStrings[72]);
            projectDetailsItem = createMenuItem(viewMenu, MainMenu.decodedStrings[84]);
            tablesViewItem = createMenuItem(viewMenu, MainMenu.decodedStrings[91]);
            runOneItem = createMenuItem(viewMenu, MainMenu.decodedStrings[80]);
            // These two items go to mainMenu, not viewMenu, so they follow the view submenu in the
            // main list.
            importViewItem = createMenuItem(mainMenu, MainMenu.decodedStrings[85]);
            columnListItem = createMenuItem(mainMenu, MainMenu.decodedStrings[74]);

            mainMenu.addSeparator();
            // From here the data submenu's items go into dataMenu, while the separators before and
            // after stay in mainMenu.
            mainMenu.add(dataMenu);
            folderExportItem = createMenuItem(dataMenu, MainMenu.decodedStrings[87]);
            exportItem = createMenuItem(dataMenu, MainMenu.decodedStrings[64]);
            xdbItem = createMenuItem(dataMenu, MainMenu.decodedStrings[62]);
            runTwoItem = createMenuItem(dataMenu, MainMenu.decodedStrings[79]);

            mainMenu.addSeparator();
            validateTablesItem = createMenuItem(mainMenu, MainMenu.decodedStrings[67]);

            mainMenu.addSeparator();
            // The export submenu takes the next three items; the two items after it return to
            // mainMenu.
            mainMenu.add(exportMenu);
            outputFilesItem = createMenuItem(exportMenu, MainMenu.decodedStrings[77]);
            summaryItem = createMenuItem(exportMenu, MainMenu.decodedStrings[78]);
            copyToHomeItem = createMenuItem(exportMenu, MainMenu.decodedStrings[83]);


            mainMenu.addSeparator();
            b6Item = createMenuItem(mainMenu, MainMenu.decodedStrings[86]);
            // exitItem is created last, so it is the final entry of mainMenu.
            exitItem = createMenuItem(mainMenu, MainMenu.decodedStrings[71]);

        } catch (Exception x) {
            ExceptionMonitor.add(x);
            return;
        }

        return;
    }


    // supporting methods:

    /**
     * Creates a checkbox menu item with the provided text, adds it to the
     * provided menu, registers this menu as its action listener and
     * returns it.
     *
     */
    protected JCheckBoxMenuItem createCheckBoxItem(JMenu menu, String menuItemText) {
        // Returns null if construction, adding or registration throws. The caller's field then
        // stays null, and the exception goes only to ExceptionMonitor.
        JCheckBoxMenuItem result = null;

        try {
            result = new JCheckBoxMenuItem(menuItemText);
            // The item is added before the listener is registered, so a failure while registering
            // leaves an item in the menu whose field is null.
            menu.add(result);

            // add listener:
            result.addActionListener(this);

        } catch (Exception x) {
            ExceptionMonitor.add(x);
            return null;
        }

        return result;

    }

    /**
     * Method creates the JMenuItem, adds it to parentMenu, and registers this
     * menu as its action listener.
     *
     */
    protected JMenuItem createMenuItem(JMenu parentMenu, String itemCaption) {
        // Same pattern as createCheckBoxItem: it returns null on any exception, which leaves the
        // caller's field null so that field's branch in actionPerformed never matches.
        JMenuItem result = null;

        try {
            result = new JMenuItem(itemCaption);
            parentMenu.add(result);

            // add listener:
            result.addActionListener(this);

        } catch (Exception x) {
            ExceptionMonitor.add(x);
            return null;
        }

        return result;

    }

    /**
     * Builds AboutDialog2 with caption decodedStrings[7], owned by the main frame, and all of its
     * work happens in that constructor. Exceptions are caught here, so the throws clause never
     * passes one on.
     */
    protected void showSettingsDialog() throws Exception {
        try {
            AboutDialog2 dlg =
                    new AboutDialog2(
                            null,
                            MainMenu.decodedStrings[7],
                          AppContext.getInstance().getMainFrame(),
                            false);

        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
        return;
    }



    /**
     * Called when the user selects the units menu item. Asks the user
     * for the units and switches the project units if they differ from
     * the selected ones.
     *
     */
    protected void chooseUnits() {
        // The three options map by position: the first gives YES_OPTION (switch to feet), the
        // second gives NO_OPTION (switch away from feet) and the third gives CANCEL_OPTION.
        // Closing the box gives CLOSED_OPTION. Neither cancel nor close matches a test below, so
        // the units stay as they are.
        try {
            Object[] options = {MainMenu.decodedStrings[11], MainMenu.decodedStrings[12], MainMenu.decodedStrings[8]};
            int result =
                    JOptionPane.showOptionDialog(
                            null,
                            MainMenu.decodedStrings[10],
                            MainMenu.decodedStrings[15],
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,     //do not use a custom Icon
                            options,  //the titles of buttons
                            options[0]); //default button title

            AppContext appContext = AppContext.getInstance() ;
            // When the user picks the first option while the project is already in feet, the
            // method returns without a message, so a message shows only when the units change.
            if ( result == JOptionPane.YES_OPTION )
                {
                if ( appContext.units_feet() )
                    {
                    return;
                }
                appContext.switchToFeet();
                // Both switches use message decodedStrings[14]; only the title differs, [13] after
                // switching to feet and [9] after switching away.
                JOptionPane.showMessageDialog(
                        null,
                        MainMenu.decodedStrings[14],
                        MainMenu.decodedStrings[13],
                        JOptionPane.INFORMATION_MESSAGE);
            }

            // The second option acts only when the project is in feet at the moment; otherwise
            // nothing changes and no message appears.
            if ( result == JOptionPane.NO_OPTION )
                {
                if ( appContext.units_feet() )
                    {
                    appContext.switchFromFeet();
                    JOptionPane.showMessageDialog(
                            null,
                            MainMenu.decodedStrings[14],
                            MainMenu.decodedStrings[9],
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Exception x) {
            ExceptionMonitor.add(x);
        }
        return;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // The source is tested against one item after another. Most branches return. Those that
        // don't return fall through to later tests, which compare against other items and so don't
        // match. An exception from any branch goes to ExceptionMonitor, and the method then
        // returns normally.
        try {
            // retrieve dependent data:
            AppContext appComponent = AppContext.getInstance();
            // The component manager is fetched once per event, before any test, and the panel
            // branches below share it.
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();


            // Backup: the dated subfolder is placed under the project's subfolder named
            // decodedStrings[49], and subfolders of backupSourcePath are copied into it. The
            // branch has no return, so control falls through to the later tests, none of which
            // match backupItem.
            if (evt.getSource() == backupItem) {

                String origPath = AppContext.getInstance().backupSourcePath();
                String destPath =
                        Tools_FileSystem.confirmSubDirectoryExists(
                                AppContext.getInstance().projectPath(),
                                MainMenu.decodedStrings[49]);

                int y = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12.
                int m = Calendar.getInstance().get(Calendar.MONTH) + 1 ;
                int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int sequence = 1;

                String subdir;
                // For months below 10, decodedStrings[45] goes between the year and the month. Day
                // and sequence are appended as plain numbers, so month 11, day 5 and sequence 1
                // give the year followed by 1151.
                if ( m < 10 )
                    {
                     subdir = y + MainMenu.decodedStrings[45] + m + d + sequence;
                }
                else
                {
                    subdir = y + "" + m + d + sequence;
                }


                // If the first name already exists, the loop raises the sequence until it finds
                // one that doesn't. With the names ending in 1 and 2 present, the backup goes to
                // the one ending in 3.
                boolean exists = Tools_FileSystem.exists_path(destPath + "" + subdir) ;
                while ( exists )
                    {
                    sequence ++ ;
                    if ( m < 10 )
                        {
                        subdir = y + MainMenu.decodedStrings[45] + m + d + sequence;
                    }
                    else
                    {
                        subdir = y + "" + m + d + sequence;
                    }
                    exists =
                            Tools_FileSystem.exists_path(
                                destPath + "" + subdir) ;
                }
                // destPath is replaced by the value returned for the new subfolder, and the copies
                // below use it as their destination.
                destPath =
                        Tools_FileSystem.confirmSubDirectoryExists(
                                destPath,
                                subdir);

                // iterate the subdirectories of origPath and copy
                // only those that contain the expected file:

                Iterator iterator = Tools_FileSystem.subdirectories(origPath, false).iterator();
                while (iterator.hasNext()) {
                    String nextDir = (String) iterator.next();
                    String nextPath = origPath + "" + nextDir;
                    String palPath = nextPath + "" + MainMenu.decodedStrings[51];

                    if (Tools_FileSystem.exists_file(palPath)) {

                        // skip subdirectories whose file is too large:
                        long palLength = new File(palPath).length() ;
                        // If that file exceeds 65,000,000 bytes, the whole subfolder is skipped. A
                        // note with the size goes to standard output, and nothing is shown in the
                        // window.
                        if (palLength > 65000000L)
                        {
                            System.out.println(MainMenu.decodedStrings[22] + palLength + MainMenu.decodedStrings[26]);
                            continue ;
                        }
                        // Copies the subfolder nextDir from origPath into the new dated folder;
                        // subfolders later in the iteration are still visited.
                        Tools_FileSystem.copySubdirectory(
                                origPath,
                                destPath,
                                nextDir);
                    }
                }
            }

            // Interval: the user edits the integer stored under decodedStrings[28], and it is
            // persisted. This branch has no final return, and the later tests don't match
            // intervalItem.
            if ( evt.getSource() == intervalItem)
                {
                IntInputDialog dlg =
                        new IntInputDialog(
                                null,
                                MainMenu.decodedStrings[23],
                                MainMenu.decodedStrings[25]);

                // The stored value, or 300 when the key is absent, prefills field 0 of the dialog.
                int defaultInterval =
                        SharedApplicationData.singleton().getParameterTree().int_get(
                                MainMenu.decodedStrings[28],
                                300);

                dlg.setText(
                        0,
                        Integer.toString(defaultInterval));

                dlg.showDialog(MainMenu.decodedStrings[31]);

                int newInterval = defaultInterval;
                // Cancelling returns before anything is written, so the stored value stays
                // unchanged.
                if ( !dlg.accepted )
                    {
                    return;
                }
                // The value read back from field 0 is what gets stored; the other arguments go to
                // intValue as they stand.
                newInterval =
                        dlg.intValue(
                                0,
                                300,
                                100,
                                1000);
                // The new value is written to the tree and saved right away, so it survives a
                // restart without any other save.
                SharedApplicationData.singleton().getParameterTree().int_put(
                        MainMenu.decodedStrings[28],
                        newInterval);
                SharedApplicationData.singleton().saveParameterTree();
            }

            if ( evt.getSource() == flagCheckBox )
                {
                // When the action fires, getState already holds the new state; it is stored under
                // the key the constructor read and saved at once.
                boolean newFlag = flagCheckBox.getState() ;
                SharedApplicationData.singleton().getParameterTree().bool_put(
                        MainMenu.decodedStrings[50],
                        newFlag);
                SharedApplicationData.singleton().saveParameterTree();
                return;
            }

            if ( evt.getSource() == unitsItem )
                {
                chooseUnits();
                return;
            }

            if ( evt.getSource() == displaySettingsItem )
                {
                // applySettings runs right after the ConfigDialog constructor returns.
                new ConfigDialog() ;
                appComponent.applySettings();
                return;
            }

            if ( evt.getSource() == b6Item )
                {
                new OptionsDialog() ;
                return;
            }

            if ( evt.getSource() == summaryItem)
                {
                // SummaryDialog's constructor does all the work; nothing else happens in this
                // branch.
                new SummaryDialog() ;
                return;
            }

            if ( evt.getSource() == folderExportItem)
                {
                // The exporter is built before the chooser runs. If the returned path does not
                // exist, the branch returns without exporting.
                ProjectTraceExporter exporter = new ProjectTraceExporter();
                String basePath = Tools_Chooser.getDirectory(MainMenu.decodedStrings[47]);
                if ( !Tools_FileSystem.exists_path(basePath) )
                    {
                    return;
                }
                // Exports the shot and receiver tables of AppContext into the chosen folder, with
                // null as the last argument. The branch has no return, and the later tests don't
                // match.
                exporter.exportTraces(
                        basePath,
                        appComponent.shotTable(),
                        appComponent.receiverTable(),
                        null);
            }

            if ( evt.getSource() == exportItem) {
                // Here the chosen folder goes straight into the exporter's basePath field, and
                // AppContext runs the export. A path that doesn't exist stops the branch first.
                ShotTraceExporter exporter = new ShotTraceExporter();
                exporter.basePath = Tools_Chooser.getDirectory(MainMenu.decodedStrings[47]);
                if ( !Tools_FileSystem.exists_path(exporter.basePath) )
                    {
                    return;
                }
                AppContext.getInstance().runShotTraceExport(exporter);
            }

            if ( evt.getSource() == saveBinaryTablesItem)
                {
                Table_Abstract shotTable = AppContext.getInstance().shotTable() ;
                Table_Abstract recTable = AppContext.getInstance().receiverTable() ;
                String dataPath =
                        Tools_FileSystem.confirmSubDirectoryExists(
                                AppContext.getInstance().projectPath(),
                                MainMenu.decodedStrings[19]);

                String palFilePath = dataPath + "" + MainMenu.decodedStrings[30];
                String recFilePath = dataPath + "" + MainMenu.decodedStrings[34];
                shotTable.saveBinary(palFilePath);
                recTable.saveBinary(recFilePath);
            }

            if ( evt.getSource() == copyToHomeItem)
                {
                // Copies the project's subfolder named decodedStrings[41] into the shared home
                // directory.
                String path = SharedApplicationData.singleton().homeDirectory() ;
                Tools_FileSystem.copySubdirectory(
                        AppContext.getInstance().projectPath(),
                        path,
                        MainMenu.decodedStrings[41]);
                return;
            }


            if ( evt.getSource() == validateTablesItem)
                {
                // CodeValidator.validate is static and takes no arguments, so it works only on
                // state it finds for itself.
                CodeValidator.validate() ;
                return;
            }

            if ( evt.getSource() == importFilesItem ) {
                DataFileImporter.importAll() ;
                return;
            }

            if ( evt.getSource() == outputFilesItem) {
                new OutputDialog() ;
                return;
            }

            if ( evt.getSource() == openProjectItem )
                {
                // The two flags are passed to SelectionDialog as they stand; the dialog's
                // constructor does the rest.
                new SelectionDialog(true, false);
                return;
            }

            if ( evt.getSource() == queryCompareItem) {

                // Panels are requested by class name, not by instance. Here the same string is
                // passed twice; some later branches pass two different strings or true as the last
                // argument.
                componentManager.showComponent(
                        QueryComparePanel.class.getName(),
                        MainMenu.decodedStrings[35],
                        MainMenu.decodedStrings[35],
                        false);
                return;
            }

            if ( evt.getSource() == shotsAndReceiversItem )
                {
                componentManager.showComponent(
                        ProjectViewPanel.class.getName(),
                        MainMenu.decodedStrings[21],
                        MainMenu.decodedStrings[21],
                        false);
                return;
            }

            if ( evt.getSource() == tableListItem )
                {
                componentManager.showComponent(
                        ProjectListPanel.class.getName(),
                        MainMenu.decodedStrings[29],
                        MainMenu.decodedStrings[29],
                        false);
                return;
            }

            if ( evt.getSource() == shotTableItem )
                {
                componentManager.showComponent(
                        ProjectTablePanel.class.getName(),
                        MainMenu.decodedStrings[56],
                        MainMenu.decodedStrings[56],
                        false);
                return;
            }


            if ( evt.getSource() == closeProjectItem)
                {
                // Only an accepted confirmation acts: the project is reset first, then every open
                // component is closed. No return follows, and the later tests don't match
                // closeProjectItem.
                CloseAllDialog confirmDialog = new CloseAllDialog(null) ;
                if ( confirmDialog.accepted )
                    {
                    AppContext.getInstance().resetProject();
                    componentManager.closeAllComponents();
                }
            }

            if ( evt.getSource() == traceTableExportItem)
                {
                TraceTableExporter traceExporter = new TraceTableExporter() ;
                AppContext.getInstance().runTraceTableExport(traceExporter);
                return;
            }

            if ( evt.getSource() == diagnosticsItem)
                {
                // Building DiagnosticsDialog is the whole action; the local reference is not read
                // again.
                DiagnosticsDialog dlg = new DiagnosticsDialog();
                return;
            }

            if ( evt.getSource() == recordsItem)
                {
                new RecordDialog();
                return;
            }

            if ( evt.getSource() == aboutItem)
                {
                showSettingsDialog() ;
                return;
            }

            if ( evt.getSource() == newItem) {

                // Resets the project at once. Unlike closeProjectItem, it asks for no confirmation
                // and closes no components.
                AppContext.getInstance().resetProject();
                return;
            }

            if ( evt.getSource() == dataSetsItem)
                {
                // The data sets panel, and the shot editor, table editor and column list panels
                // after it, pass true as the last argument, where the panels above pass false.
                componentManager.showComponent(
                        SettingsSplitPane.class.getName(),
                        MainMenu.decodedStrings[48],
                        MainMenu.decodedStrings[48],
                        true);
                return;
            }

            if ( evt.getSource() == shotEditorItem )
                {
                componentManager.showComponent(
                        EditorPanel.class.getName(),
                        MainMenu.decodedStrings[20],
                        MainMenu.decodedStrings[20],
                        true);
                return;
            }

            if ( evt.getSource() == tableEditorItem )
                {
                componentManager.showComponent(
                        EditorTabPanel.class.getName(),
                        MainMenu.decodedStrings[38],
                        MainMenu.decodedStrings[38],
                        true);
                return;
            }

            if ( evt.getSource() == columnListItem)
                {
                componentManager.showComponent(
                        EditorListPanel.class.getName(),
                        MainMenu.decodedStrings[43],
                        MainMenu.decodedStrings[43],
                        true);
                return;
            }

            if ( evt.getSource() == receiverTableItem )
                {
                componentManager.showComponent(
                        ProjectGridPanel.class.getName(),
                        MainMenu.decodedStrings[53],
                        MainMenu.decodedStrings[53],
                        false);
                return;
            }

            if ( evt.getSource() == importViewItem )
                {
                // ImportTypeDialog leaves its answer in the public SharedString of
                // SharedApplicationData, which is read right after the constructor returns; null
                // ends the branch.
                ImportTypeDialog dlg =
                       new ImportTypeDialog(
                               null,
                               MainMenu.decodedStrings[18],
                               AppContext.getInstance().getMainFrame());

                String str = SharedApplicationData.singleton().SharedString ;
                if ( str == null )
                    {
                    return;
                }

                // Any of these three names, with case ignored, opens the same GeometryWorker panel
                // with the same strings as geometryWorkerItem.
                if ( str.equalsIgnoreCase(MainMenu.decodedStrings[37])
                    || str.equalsIgnoreCase(MainMenu.decodedStrings[55])
                    || str.equalsIgnoreCase(MainMenu.decodedStrings[54])
                    )
                    {
                    componentManager.showComponent(
                            GeometryWorker.class.getName(),
                            MainMenu.decodedStrings[37],
                            MainMenu.decodedStrings[27],
                            true);
                    return;
                }
                else if ( str.equalsIgnoreCase(MainMenu.decodedStrings[42])
                    || str.equalsIgnoreCase(MainMenu.decodedStrings[39])
                    || str.equalsIgnoreCase(MainMenu.decodedStrings[17])
                    )
                    {
                    // Any of these three names, with case ignored, opens the same GeometryElement
                    // panel with the same strings as geometryElementItem.
                    componentManager.showComponent(
                            GeometryElement.class.getName(),
                            MainMenu.decodedStrings[42],
                            MainMenu.decodedStrings[57],
                            true);
                    return;
                }
                else
                    {
                    // Any other answer is taken as a document name. A ConflictTabbedPane is built
                    // for it with the column manager of AppContext2 and DataKind.Import, and that
                    // instance, not a class name, goes to the manager with the name as both
                    // strings. This path has no return.
                    String docName = str ;
                    ConflictTabbedPane viewPanel =
                            new ConflictTabbedPane(
                                    AppContext2.getInstance().columnManager(),
                                    docName,
                                    DataKind.Import);
                    componentManager.showComponent(
                            viewPanel,
                            docName,
                            docName);
                }
            }


            if ( evt.getSource() == shotFormItem )
                {
                componentManager.showComponent(
                        EditorFormPanel.class.getName(),
                        MainMenu.decodedStrings[40],
                        MainMenu.decodedStrings[33],
                        true);
                return;
            }

            if ( evt.getSource() == geometryWorkerItem ) {

                componentManager.showComponent(
                        GeometryWorker.class.getName(),
                        MainMenu.decodedStrings[37],
                        MainMenu.decodedStrings[27],
                        true);
                return;
            }


            if ( evt.getSource() == geometryElementItem )
                {
                componentManager.showComponent(
                        GeometryElement.class.getName(),
                        MainMenu.decodedStrings[42],
                        MainMenu.decodedStrings[57],
                        true);
                return;
            }

            if ( evt.getSource() == tablesViewItem ) {

                componentManager.showComponent(
                        EditorViewPanel.class.getName(),
                        MainMenu.decodedStrings[44],
                        MainMenu.decodedStrings[52],
                        true);
                return;
            }

            if ( evt.getSource() == projectDetailsItem ) {

                // Here and in the next two panel branches the two strings differ; for
                // projectDetailsItem the last argument is false.
                componentManager.showComponent(
                        ProjectDetailPanel.class.getName(),
                        MainMenu.decodedStrings[24],
                        MainMenu.decodedStrings[32],
                        false);
                return;
            }

            if ( evt.getSource() == receiverEditorItem ) {

                componentManager.showComponent(
                        EditorMainPanel.class.getName(),
                        MainMenu.decodedStrings[36],
                        MainMenu.decodedStrings[46],
                        true);
                return;
            }

            // The mapping is not in order of names: xdbItem runs runSecondExport, runOneItem runs
            // runThirdExport and runTwoItem runs runFirstExport.
            if ( evt.getSource() == xdbItem ) {
                runSecondExport();
                return;
            }

            if ( evt.getSource()  == runOneItem ) {
                runThirdExport();
                return;
            }

            if ( evt.getSource()  == runTwoItem ) {
                runFirstExport();
                return;
            }

            if ( evt.getSource()  == reloadItem ) {

                return;
            }

            if ( evt.getSource()  == exitItem ) {

                // exitItem is the last test; an exception from exitApplication is caught like any
                // other and goes to ExceptionMonitor.
                AppContext.getInstance().exitApplication();

            }
        }
        catch (Exception x)
            {
            ExceptionMonitor.add(x);
        }
        return;
    }

    /**
     * Reads three settings from the AppContext parameters, each with a fallback: decodedStrings[1]
     * gives imagesDirPath and decodedStrings[2] gives palFilePath, both empty when the key is
     * absent, and decodedStrings[0] gives sampleInterval, which is -1 when absent. Once
     * EchosLoader.loadLibrary succeeds, it runs a SetupChecker.
     */
    void runFirstExport()
        {
        try
            {
            AppContext ac = AppContext.getInstance();
            // AppContext itself is the Editor that is passed on, so getEntry(0) and the checker
            // both work on the application context.
            Editor shotTable = ac;

            String imagesDirPath = "";
            String palFilePath = "";
            int sampleInterval = -1;

            if ( ac.getParameters().string_exists(MainMenu.decodedStrings[1]) )
                {
                imagesDirPath = ac.getParameters().string_get(MainMenu.decodedStrings[1]);
            }
            if ( ac.getParameters().string_exists(MainMenu.decodedStrings[2]) )
                {
                palFilePath = ac.getParameters().string_get(MainMenu.decodedStrings[2]);
            }
            if ( ac.getParameters().string_exists(MainMenu.decodedStrings[0]) )
                {
                sampleInterval = ac.getParameters().int_get(MainMenu.decodedStrings[0]);
            }


            // Nothing after this point runs unless loadLibrary returns true; otherwise an error
            // box explains why and the method returns.
            boolean loadSuccess = EchosLoader.loadLibrary();
            if ( !loadSuccess )
                {
                Exception ex = EchosLoader.getInitError();
                boolean isLoaded = EchosLoader.isLoaded();
                boolean isReady = EchosLoader.isReady();

                // The message starts as decodedStrings[5], becomes [4] when the library is not
                // loaded and [3] when it is not ready. The ready test comes last, so [3] wins when
                // both fail.
                String mainCaption = MainMenu.decodedStrings[5];
                if ( !isLoaded )
                {
                    mainCaption = MainMenu.decodedStrings[4];
                }
                if ( !isReady )
                {
                    mainCaption = MainMenu.decodedStrings[3];
                }

                String exString = "";
                if ( ex != null )
                    {
                    exString = ex.getMessage();
                }

                // By JOptionPane's argument order, the chosen text is the message, and the init
                // error's message, empty when there is none, is the title.
                JOptionPane.showMessageDialog(
                        null,
                        mainCaption,
                        exString,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            String tableName = shotTable.getEntry(0);
            // The checker gets the fixed name decodedStrings[6], the first entry of the editor as
            // table name, both paths, the interval and the editor itself. It does its work in run.
            SetupChecker exporter =
                    new SetupChecker(
                            MainMenu.decodedStrings[6],
                            tableName,
                            imagesDirPath,
                            palFilePath,
                            sampleInterval,
                            shotTable);

            if ( !exporter.run() )
            {
                return;
            }
            return ;
        }
        catch (Exception x)
            {
            // Exceptions from reading parameters, loading or running are logged, and the menu
            // stays usable.
            ExceptionMonitor.add(x);
        }
    }

    /**
     * Takes the same steps with the same arguments as runFirstExport: read the three settings,
     * require loadLibrary, then run a SetupChecker. Only xdbItem leads here.
     */
    void runSecondExport() {

        try
            {
            AppContext ac = AppContext.getInstance();
            Editor shotTable = ac;

            String imagesDirPath = "";
            String palFilePath = "";
            int sampleInterval = -1;

            if ( ac.getParameters().string_exists(MainMenu.decodedStrings[1]) )
                {
                imagesDirPath = ac.getParameters().string_get(MainMenu.decodedStrings[1]);
            }
            if ( ac.getParameters().string_exists(MainMenu.decodedStrings[2]) )
                {
                palFilePath = ac.getParameters().string_get(MainMenu.decodedStrings[2]);
            }
            if ( ac.getParameters().string_exists(MainMenu.decodedStrings[0]) )
                {
                sampleInterval = ac.getParameters().int_get(MainMenu.decodedStrings[0]);
            }


            boolean loadSuccess = EchosLoader.loadLibrary();
            if ( !loadSuccess )
                {
                Exception ex = EchosLoader.getInitError();
                boolean isLoaded = EchosLoader.isLoaded();
                boolean isReady = EchosLoader.isReady();

                String mainCaption = MainMenu.decodedStrings[5];
                if ( !isLoaded )
                {
                    mainCaption = MainMenu.decodedStrings[4];
                }
                if ( !isReady )
                {
                    mainCaption = MainMenu.decodedStrings[3];
                }

                String exString = "";
                if ( ex != null )
                    {
                    exString = ex.getMessage();
                }

                JOptionPane.showMessageDialog(
                        null,
                        mainCaption,
                        exString,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The table name is read only after the library has loaded, unlike runThirdExport,
            // which reads it before its prompt.
            String tableName = shotTable.getEntry(0);
            SetupChecker exporter =
                    new SetupChecker(
                            MainMenu.decodedStrings[6],
                            tableName,
                            imagesDirPath,
                            palFilePath,
                            sampleInterval,
                            shotTable);

            if ( !exporter.run() )
            {
                return;
            }
            return ;
        }
        catch (Exception x)
            {
            ExceptionMonitor.add(x);
        }
    }



    /**
     * Unlike the other two, it first asks ErrorNotifier.showError with decodedStrings[16] and
     * stops when that returns false. It reads the table name before that prompt and then launches
     * a SetupLauncher instead of running a SetupChecker.
     */
    void runThirdExport() {
        try
            {
            AppContext ac = AppContext.getInstance();

            String imagesDirPath = "";
            String palFilePath = "";
            int sampleInterval = -1;

            if ( ac.getParameters().string_exists(MainMenu.decodedStrings[1]) )
                {
                imagesDirPath = ac.getParameters().string_get(MainMenu.decodedStrings[1]);
            }
            if ( ac.getParameters().string_exists(MainMenu.decodedStrings[2]) )
                {
                palFilePath = ac.getParameters().string_get(MainMenu.decodedStrings[2]);
            }
            if ( ac.getParameters().string_exists(MainMenu.decodedStrings[0]) )
                {
                sampleInterval = ac.getParameters().int_get(MainMenu.decodedStrings[0]);
            }
            Editor shotTable = ac;

            String tableName = shotTable.getEntry(0);
            // The prompt comes before the library load, so declining skips loadLibrary entirely
            // and shows no load error.
            boolean cont = ErrorNotifier.showError(MainMenu.decodedStrings[16]);
            if ( !cont )
                {
                return;
            }
            boolean loadSuccess = EchosLoader.loadLibrary();
            if ( !loadSuccess )
                {
                Exception ex = EchosLoader.getInitError();
                boolean isLoaded = EchosLoader.isLoaded();
                boolean isReady = EchosLoader.isReady();

                String mainCaption = MainMenu.decodedStrings[5];
                if ( !isLoaded )
                {
                    mainCaption = MainMenu.decodedStrings[4];
                }
                if ( !isReady )
                {
                    mainCaption = MainMenu.decodedStrings[3];
                }

                String exString = "";
                if ( ex != null )
                    {
                    exString = ex.getMessage();
                }

                JOptionPane.showMessageDialog(
                        null,
                        mainCaption,
                        exString,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            SetupLauncher exporter =
                    new SetupLauncher(
                            MainMenu.decodedStrings[6],
                            tableName,
                            imagesDirPath,
                            palFilePath,
                            sampleInterval,
                            shotTable);

            // With the last statement of the try block reached either way, launch's boolean does
            // not change what follows; the method returns after it.
            if ( exporter.launch() )
                {
                return;
            }
        }
        catch (Exception x)
            {
            ExceptionMonitor.add(x);
        }
        return ;
    }

    /**
     * Holds 95 strings, indexes 0 to 94, which every caption, key and file name in this class
     * reads. It is assigned once, at the end of the static block.
     */
    private static final String[] decodedStrings;

    static {
        // The loop runs in passes. Each pass turns the characters of original into a new string,
        // stores it at target[ind], and the switch on the previous state then picks the next
        // index. With current starting at -1, the first pass takes the default branch, writes
        // index 0 and moves to state 0. State k then writes index k+1, up to state 93, which
        // writes index 94: 95 passes for 95 slots.
        String[] decodableStrings = new String[95];
        String[] target = decodableStrings;

        int ind = 0;
        String original = "";
        int current = -1;

        while(true) {
            // previous is the state the switch acts on in this pass; current is set inside the
            // switch for the next pass.
            int previous = current;
            String completeString = original;

            char[] chars = completeString.toCharArray();
            int len = chars.length;

            // Each character is replaced in place by its XOR with one of five keys, chosen by its
            // position modulo 5. Positions 0, 5 and 10 share the first key, positions 1, 6 and 11
            // the second, and so on.
            for (int i = 0; len > i; i++) {
                char c = chars[i];
                char[] value = chars;
                int index = i;
                int di = i % 5;

                char decodedChar;
                switch(di) {
                    case 0: decodedChar = (char)(c ^ 124); break;
                    case 1: decodedChar = (char)(c ^ 87); break;
                    case 2: decodedChar = (char)(c ^ 70); break;
                    case 3: decodedChar = (char)(c ^ 22); break;
                    default: decodedChar = (char)(c ^ 25);
                }

                value[index] = decodedChar;
            }

            // intern returns the canonical instance, so equal strings in the array share one
            // object.
            String decodedString = new String(chars).intern();

            // Each case stores the finished string first and then sets up the next pass. target
            // always stays decodableStrings, so only ind tells the slots apart.
            switch (previous) {
                // State 0 writes index 1 and moves to state 1; each later case follows the same
                // pattern with both numbers one higher.
                case 0:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 2;
                    original = "";
                    current = 1;

                    continue;
                case 1:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 3;
                    original = "";
                    current = 2;

                    continue;
                case 2:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 4;
                    original = "";
                    current = 3;

                    continue;
                case 3:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 5;
                    original = "";
                    current = 4;

                    continue;
                case 4:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 6;
                    original = "";
                    current = 5;

                    continue;
                case 5:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 7;
                    original = "";
                    current = 6;

                    continue;
                case 6:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 8;
                    original = "";
                    current = 7;

                    continue;
                case 7:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 9;
                    original = "";
                    current = 8;

                    continue;
                case 8:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 10;
                    original = "";
                    current = 9;

                    continue;
                case 9:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 11;
                    original = "";
                    current = 10;

                    continue;
                case 10:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 12;
                    original = "";
                    current = 11;

                    continue;
                case 11:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 13;
                    original = "";
                    current = 12;

                    continue;
                case 12:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 14;
                    original = "";
                    current = 13;

                    continue;
                case 13:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 15;
                    original = "";
                    current = 14;

                    continue;
                case 14:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 16;
                    original = "";
                    current = 15;

                    continue;
                case 15:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 17;
                    original = "";
                    current = 16;

                    continue;
                case 16:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 18;
                    original = "";
                    current = 17;

                    continue;
                case 17:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 19;
                    original = "";
                    current = 18;

                    continue;
                case 18:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 20;
                    original = "";
                    current = 19;

                    continue;
                case 19:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 21;
                    original = "";
                    current = 20;

                    continue;
                case 20:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 22;
                    original = "";
                    current = 21;

                    continue;
                case 21:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 23;
                    original = "";
                    current = 22;

                    continue;
                case 22:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 24;
                    original = "";
                    current = 23;

                    continue;
                case 23:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 25;
                    original = "";
                    current = 24;

                    continue;
                case 24:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 26;
                    original = "";
                    current = 25;

                    continue;
                case 25:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 27;
                    original = "";
                    current = 26;

                    continue;
                case 26:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 28;
                    original = "";
                    current = 27;

                    continue;
                case 27:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 29;
                    original = "";
                    current = 28;

                    continue;
                case 28:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 30;
                    original = "";
                    current = 29;

                    continue;
                case 29:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 31;
                    original = "";
                    current = 30;

                    continue;
                case 30:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 32;
                    original = "";
                    current = 31;

                    continue;
                case 31:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 33;
                    original = "";
                    current = 32;

                    continue;
                case 32:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 34;
                    original = "";
                    current = 33;

                    continue;
                case 33:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 35;
                    original = "";
                    current = 34;

                    continue;
                case 34:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 36;
                    original = "";
                    current = 35;

                    continue;
                case 35:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 37;
                    original = "";
                    current = 36;

                    continue;
                case 36:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 38;
                    original = "";
                    current = 37;

                    continue;
                case 37:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 39;
                    original = "";
                    current = 38;

                    continue;
                case 38:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 40;
                    original = "";
                    current = 39;

                    continue;
                case 39:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 41;
                    original = "";
                    current = 40;

                    continue;
                case 40:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 42;
                    original = "";
                    current = 41;

                    continue;
                case 41:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 43;
                    original = "";
                    current = 42;

                    continue;
                case 42:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 44;
                    original = "";
                    current = 43;

                    continue;
                case 43:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 45;
                    original = "";
                    current = 44;

                    continue;
                case 44:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 46;
                    original = "";
                    current = 45;

                    continue;
                case 45:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 47;
                    original = "";
                    current = 46;

                    continue;
                case 46:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 48;
                    original = "";
                    current = 47;

                    continue;
                case 47:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 49;
                    original = "";
                    current = 48;

                    continue;
                case 48:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 50;
                    original = "";
                    current = 49;

                    continue;
                case 49:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 51;
                    original = "";
                    current = 50;

                    continue;
                case 50:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 52;
                    original = "";
                    current = 51;

                    continue;
                case 51:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 53;
                    original = "";
                    current = 52;

                    continue;
                case 52:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 54;
                    original = "";
                    current = 53;

                    continue;
                case 53:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 55;
                    original = "";
                    current = 54;

                    continue;
                case 54:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 56;
                    original = "";
                    current = 55;

                    continue;
                case 55:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 57;
                    original = "";
                    current = 56;

                    continue;
                case 56:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 58;
                    original = "";
                    current = 57;

                    continue;
                case 57:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 59;
                    original = "";
                    current = 58;

                    continue;
                case 58:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 60;
                    original = "";
                    current = 59;

                    continue;
                case 59:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 61;
                    original = "";
                    current = 60;

                    continue;
                case 60:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 62;
                    original = "";
                    current = 61;

                    continue;
                case 61:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 63;
                    original = "";
                    current = 62;

                    continue;
                case 62:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 64;
                    original = "";
                    current = 63;

                    continue;
                case 63:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 65;
                    original = "";
                    current = 64;

                    continue;
                case 64:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 66;
                    original = "";
                    current = 65;

                    continue;
                case 65:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 67;
                    original = "";
                    current = 66;

                    continue;
                case 66:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 68;
                    original = "";
                    current = 67;

                    continue;
                case 67:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 69;
                    original = "";
                    current = 68;

                    continue;
                case 68:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 70;
                    original = "";
                    current = 69;

                    continue;
                case 69:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 71;
                    original = "";
                    current = 70;

                    continue;
                case 70:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 72;
                    original = "";
                    current = 71;

                    continue;
                case 71:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 73;
                    original = "";
                    current = 72;

                    continue;
                case 72:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 74;
                    original = "";
                    current = 73;

                    continue;
                case 73:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 75;
                    original = "";
                    current = 74;

                    continue;
                case 74:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 76;
                    original = "";
                    current = 75;

                    continue;
                case 75:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 77;
                    original = "";
                    current = 76;

                    continue;
                case 76:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 78;
                    original = "";
                    current = 77;

                    continue;
                case 77:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 79;
                    original = "";
                    current = 78;

                    continue;
                case 78:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 80;
                    original = "";
                    current = 79;

                    continue;
                case 79:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 81;
                    original = "";
                    current = 80;

                    continue;
                case 80:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 82;
                    original = "";
                    current = 81;

                    continue;
                case 81:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 83;
                    original = "";
                    current = 82;

                    continue;
                case 82:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 84;
                    original = "";
                    current = 83;

                    continue;
                case 83:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 85;
                    original = "";
                    current = 84;

                    continue;
                case 84:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 86;
                    original = "";
                    current = 85;

                    continue;
                case 85:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 87;
                    original = "";
                    current = 86;

                    continue;
                case 86:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 88;
                    original = "";
                    current = 87;

                    continue;
                case 87:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 89;
                    original = "";
                    current = 88;

                    continue;
                case 88:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 90;
                    original = "";
                    current = 89;

                    continue;
                case 89:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 91;
                    original = "";
                    current = 90;

                    continue;
                case 90:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 92;
                    original = "";
                    current = 91;

                    continue;
                case 91:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 93;
                    original = "";
                    current = 92;

                    continue;
                case 92:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 94;
                    original = "";
                    current = 93;

                    continue;
                // In the last state, index 94 is stored and the finished array is assigned to the
                // final field. The break leaves the switch, and the break after it leaves the
                // loop.
                case 93:
                    target[ind] = decodedString;

                    decodedStrings = decodableStrings;

                    break;
                // Reached only on the first pass, when previous is still -1.
                default:
                    target[ind] = decodedString;
                    target = decodableStrings;
                    ind = 1;
                    original = "";
                    current = 0;

                    continue;
            }
            // Reached only after state 93; every other branch continues the loop.
            break;
        }
    }
}
