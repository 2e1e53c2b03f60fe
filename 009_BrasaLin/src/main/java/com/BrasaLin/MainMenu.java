/*
 * Builds the application's main menu bar and turns menu clicks into actions on the current
 * ProjectSession, the shared parameter tree and the component manager. All captions, titles and
 * parameter keys come from two string tables that are decoded once when the class loads. The
 * constructor adds a second menu through addMenu2 and then fills the main menu, registering this
 * object as the listener on every item it creates. Every click first passes through
 * actionPerformed2, which handles the second menu's items, and then through the main dispatch
 * chain in actionPerformed. Failures are caught and handed to ExceptionMonitor instead of reaching
 * the Swing event thread.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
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
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.BrasaLin.Echos.EchosLoader;

/**
 * One instance owns every menu and item it creates and is also their only listener, so
 * actionPerformed tells items apart by comparing the event source against these fields by
 * reference.
 */
public class MainMenu implements ActionListener {
    /**
     * The menu fields are instance initializers, so they run before the constructor body; labels
     * is already filled by then because the static block runs at class load.
     */
    protected JMenu menu = new JMenu(labels[22]);
    protected JMenuItem saveItem;
    protected JMenuItem backupItem;
    protected JMenuItem editPanelItem;
    protected JMenuItem listPanelItem;
    protected JMenuItem  workAreaItem;
    protected JMenuItem geometryPanelItem;
    protected JMenuItem geometryModuleItem;

    protected JMenuItem intervalItem;
    protected JCheckBoxMenuItem optionItem;
    protected JMenuItem intervalSettingItem;
    protected JMenuItem navigatorItem;
    protected JMenuItem  configPanelItem;
    protected JMenuItem headerPanelItem;
    protected JMenuItem mapPanelItem;
    protected JMenuItem compareItem;

    protected JMenu toolsMenu = new JMenu(labels[12]);
    protected JMenuItem exportItem;
    protected JMenuItem exportItem2;
    protected JMenuItem saveBinaryItem;
    protected JMenuItem copyItem;
    protected JMenuItem recordRunItem;

    protected JMenu extraMenu = new JMenu(labels[38]);

    protected JMenu subMenu = new JMenu(labels[29]);
    protected JMenuItem geometryPanelSubItem;
    protected JMenuItem settingsSubItem;

    protected JMenuItem runQueryItem;
    protected JMenuItem runRecordItem;
    protected JMenuItem keyPanelItem;

    protected JMenuItem tableItem;
    protected JMenuItem  optionsWindowItem;
    protected JMenuItem unitsItem;
    protected JMenuItem processingItem;
    protected JMenuItem confirmCloseItem;
    protected JMenuItem chartConfigItem;

    protected JMenu dbMenu = new JMenu(labels[7]);
    protected JMenuItem databaseSetupItem;
    protected JMenuItem databaseBrowserItem;
    protected JMenuItem connectionItem;
    protected JMenuItem reportItem;

    protected JMenuItem  chartItem;
    protected JMenuItem  loadItem;

    protected JMenuItem  homeCopyItem;
    protected JMenuItem  entryPanelItem;
    protected JMenuItem placeholderItem;
    protected JMenuItem settingsItem;
    protected JMenuItem maintenanceItem;

    protected MenuHost projectInterface;

    // Captions, titles and parameter keys, kept XOR-encoded
    private static final String[] labels;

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
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", ""
        };
        // Each entry is decoded once in index order, so labels[i] always holds decode(encoded[i]).
        // The code reads indices from 0 up to 94, which the 95-entry table covers.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        labels = decoded;
    }

    /**
     * XOR is its own inverse, so the same routine would also produce the stored form from plain
     * text. Output length always equals input length, and an empty input gives an empty result.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // The key repeats every five characters: a character at position 7 has 7 % 5 = 2, so
            // it uses the same key as positions 2 and 12.
            switch (pos % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // Interning makes equal decoded strings share one instance, because many labels are used
        // repeatedly as captions, titles and keys.
        return new String(chars).intern();
    }

    /**
     * The order of additions fixes the menu layout: the second menu from addMenu2 lands in the bar
     * first and the main menu after it. Each submenu appears at the point where it is added to
     * menu.
     */
    public MainMenu(JMenuBar menuBar) {
        super();
        try {
            ProjectSession project = ProjectSession.current();
            // This relies on menu2 already being built by its field initializer, which runs before
            // the constructor body.
            addMenu2(menuBar);
            menuBar.add(menu);
            saveItem = addItem(menu, labels[19]);
            backupItem = addItem(menu, labels[33]);
            menu.addSeparator();
            // The checkbox is created before its state is set. The state is read under the same
            // key that actionPerformed writes when the item is toggled, with false when the key is
            // absent.
            optionItem = addCheckItem(menu, labels[36]);
            intervalSettingItem = addItem(menu, labels[31]);
            final boolean myState =
                    SharedApplicationData.singleton().getParameterTree().bool_get(labels[23], false);
            optionItem.setState(myState);
            menu.addSeparator();
            intervalItem = addItem(menu, labels[40]);
            editPanelItem = addItem(menu, labels[14]);
            listPanelItem = addItem(menu, labels[41]);
            workAreaItem = addItem(menu, labels[24]);
            geometryPanelItem = addItem(menu, labels[0]);
            geometryModuleItem = addItem(menu, labels[35]);

            menu.addSeparator();
            processingItem = addItem(menu, labels[16]);
            menu.addSeparator();
            entryPanelItem = addItem(menu, labels[4]);
            menu.addSeparator();
            navigatorItem = addItem(menu, labels[39]);
            configPanelItem = addItem(menu, labels[8]);
            headerPanelItem = addItem(menu, labels[34]);
            mapPanelItem = addItem(menu, labels[32]);
            compareItem = addItem(menu, labels[10]);
            menu.addSeparator();
            confirmCloseItem = addItem(menu, labels[18]);
            menu.addSeparator();
            optionsWindowItem = addItem(menu, labels[43]);
            unitsItem = addItem(menu, labels[25]);
            menu.addSeparator();
            connectionItem = addItem(menu, labels[26]);
            menu.addSeparator();
            reportItem = addItem(menu, labels[9]);
            menu.addSeparator();
            // The subMenu is attached to menu before its items are created; items added to a JMenu
            // show up immediately either way.
            menu.add(subMenu);

            runQueryItem = addItem(subMenu, labels[1]);
            geometryPanelSubItem = addItem(subMenu, labels[30]);
            runRecordItem = addItem(subMenu, labels[20]);
            settingsSubItem = addItem(subMenu, labels[21]);

            // These two items follow the submenu in menu itself, not inside subMenu, because they
            // are added to menu.
            tableItem = addItem(menu, labels[28]);
            keyPanelItem = addItem(menu, labels[11]);
            menu.addSeparator();
            menu.add(toolsMenu);
            exportItem2 = addItem(toolsMenu, labels[15]);
            exportItem = addItem(toolsMenu, labels[27]);
            copyItem = addItem(toolsMenu, labels[17]);

            recordRunItem = addItem(toolsMenu, labels[5]);

            menu.addSeparator();
            chartConfigItem = addItem(menu, labels[37]);
            menu.addSeparator();
            menu.add(dbMenu);
            databaseSetupItem = addItem(dbMenu, labels[6]);
            databaseBrowserItem = addItem(dbMenu, labels[13]);
            homeCopyItem = addItem(dbMenu, labels[42]);

            menu.addSeparator();

            chartItem = addItem(menu, labels[2]);
            maintenanceItem = addItem(menu, labels[3]);

        } catch (Exception e) {
            // Any exception here ends construction early. Items after the failing step stay null,
            // and their branches in actionPerformed can then never match.
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Registering this object as the listener sends every click on the item to actionPerformed. On
     * failure the error is logged and null is returned, so callers may receive a null item.
     */
    protected JCheckBoxMenuItem addCheckItem(JMenu parent, String name) {
        try {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(name);
            parent.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    /**
     * Same pattern as addCheckItem but for plain items. The returned reference must be kept in a
     * field, because dispatch matches on that reference.
     */
    protected JMenuItem addItem(JMenu parent, String name) {
        try {
            JMenuItem item = new JMenuItem(name);
            parent.add(item);
            item.addActionListener(this);
            return item;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    /**
     * Exceptions are caught and logged here, so the declared throws clause never propagates to the
     * caller, runQueryItem's branch.
     */
    protected void showSettingsDialog() throws Exception {
        try {
            new SettingsDialog(null, labels[44], ProjectSession.current().parentFrame(), false);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
// Lets the user pick the unit system and converts the project if it changes
    protected void toggleUnits() {
        // The three options map to the returned index 0, 1 and 2. Closing the dialog returns -1,
        // so neither branch runs and the units stay unchanged.
        try {
            Object[] options =
                    {labels[94], labels[92], labels[91]};
            int n =
                    JOptionPane.showOptionDialog(null,
                            labels[87],
                            labels[90],
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[0]);
            ProjectSession project = ProjectSession.current();
            // Picking feet while the project is already in feet returns early without converting
            // or showing the confirmation message.
            if (n == 0) {
                if (project.units_feet()) return;
                project.switchToFeet();
                JOptionPane.showMessageDialog(null, labels[88],
                        labels[89], JOptionPane.INFORMATION_MESSAGE);
            }
            // Mirrors the first branch: it converts out of feet only when the project is currently
            // in feet. The message text is shared with the first branch, but the title differs.
            if (n == 1) {
                if (!project.units_feet()) return;
                project.switchFromFeet();
                JOptionPane.showMessageDialog(null, labels[88],
                        labels[93], JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // actionPerformed2 runs first for every event, so second-menu items are handled there. The
        // chain below then finds no match for them, and main-menu items pass through
        // actionPerformed2 untouched.
        actionPerformed2(event);
        try {
            ProjectSession project = ProjectSession.current();

            IComponentManager manager = SharedApplicationData.singleton().getComponentManager();
            if (event.getSource() == this.backupItem) {
                // Back up the project into a new dated subdirectory
                String baseSrc = ProjectSession.current().dataDirectory();
                // The backup root is a subdirectory of the project path, created if absent. Its
                // returned path is joined directly to the target name below.
                String baseDest = Tools_FileSystem.confirmSubDirectoryExists(ProjectSession.current().projectPath(),
                        labels[54]);
                // Calendar.MONTH is zero-based, hence the +1. Day and count are appended without
                // padding or separators.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int count = 1;
                String target;
                // Months below 10 get labels[67] between year and month. For month 11, day 5 and
                // count 1, the name is the year followed by 1151.
                if (month<10) {
                    target=year + labels[67] + month + "" + day + "" + count;
                }
                else {
                    target=year + "" + month + "" + day + "" + count;
                }
                // The loop probes counts 1, 2, 3 and so on until a name is free. If the name
                // ending in 1151 exists, the next candidate ends in 1152, so earlier backups on
                // the same day are never overwritten.
                while (Tools_FileSystem.exists_path(baseDest + "" + target)) {
                    count++;
                    if (month<10) {
                        target=year + labels[67] + month + "" + day + "" + count;
                    }
                    else {
                        target=year + "" + month + "" + day + "" + count;
                    }
                }
                String dest = Tools_FileSystem.confirmSubDirectoryExists(baseDest, target);

                // Only segments holding the marker file are copied, and none whose file is too big
                List<String> project_segments = Tools_FileSystem.subdirectories(baseSrc,false);
                // Only direct subdirectories of the data directory are examined, since
                // subdirectories is called with false. Each one is copied whole into the new dated
                // folder.
                Iterator<String> project_it = project_segments.iterator();
                while (project_it.hasNext()) {
                    String segment = project_it.next();
                    String work = baseSrc + "" + segment;
                    String options = work + "" + labels[70];
                    // A segment without the labels[70] file inside it is skipped silently.
                    if (Tools_FileSystem.exists_file(options)) {
                        File file = new File(options);
                        long length = file.length();
                        // The limit is 65,000,000 bytes of the marker file itself, not of the
                        // whole segment. A larger file gets a printed notice and its segment is
                        // left out.
                        if (length > 65000000) {
                            System.out.println(labels[52] + length + labels[56]);
                            continue;
                        }
                        Tools_FileSystem.copySubdirectory(baseSrc, dest, segment);
                    }
                }

            }
            // This check and the backup check are separate ifs rather than part of the else-if
            // chain below. That is harmless because each event has exactly one source item.
            if (event.getSource() == this.intervalSettingItem) {
                InputDialog ask = new InputDialog(null, labels[69], labels[63]);
                // The current value is read with 300 as the fallback when the key is absent and is
                // shown in field 0 of the dialog.
                final int interval = SharedApplicationData.singleton().getParameterTree().int_get(labels[75], 300);
                ask.setValue(0, Integer.toString(interval));
                ask.display(labels[78]);
                // A cancelled dialog returns from actionPerformed entirely, leaving the stored
                // value unchanged.
                if (ask.accepted == false) return;
                // The parsed value is written back under the same key, and the tree is saved right
                // away so the setting persists beyond this session.
                int new_interval = ask.intValue(0, 300, 100, 1000);
                SharedApplicationData.singleton().getParameterTree().int_put(labels[75], new_interval);
                SharedApplicationData.singleton().saveParameterTree();
            }
            if (event.getSource() == this.optionItem) {
                // The checkbox has already flipped its own state by the time the event arrives, so
                // the new state is read from it and persisted under the key the constructor reads.
                final boolean chosenState = optionItem.getState();
                SharedApplicationData.singleton().getParameterTree().bool_put(labels[23], chosenState);
                SharedApplicationData.singleton().saveParameterTree();
            } else if (event.getSource() == this.unitsItem) {
                toggleUnits();
            } else if (event.getSource() == this.processingItem) {
                // The dialog is constructed and the views are refreshed afterwards so they reflect
                // whatever the dialog changed.
                new ProcessingDialog();
                project.updateViews();

            } else if (event.getSource() == this.chartItem) {
                new ChartDialog();
            } else if (event.getSource() == this.databaseBrowserItem) {
                new DatabaseBrowser();
            } else if (event.getSource() == this.exportItem2) {
                // The chosen directory must exist on disk. If the chooser gives a missing path the
                // export returns without writing.
                JoinedResultExporter exporter = new JoinedResultExporter();
                String directory = Tools_Chooser.getDirectory(labels[79]);
                if (Tools_FileSystem.exists_path(directory) == false) return;
                exporter.exportTo(directory, project.exportData(),
                        project.exportSettings(), null);
            } else if (event.getSource() == this.exportItem) {
                JoinedResultExporter exporter = new JoinedResultExporter();
                // Here the directory goes into the exporter's targetDirectory field, and the
                // session drives the export, unlike exportItem2, which passes the data and
                // settings directly.
                exporter.targetDirectory = Tools_Chooser.getDirectory(labels[79]);
                if (Tools_FileSystem.exists_path(exporter.targetDirectory) == false) return;
                ProjectSession.current().export(exporter);
            } else if (event.getSource() == this.saveBinaryItem) {
                Table_Abstract shot_table = ProjectSession.current().shotTable();
                Table_Abstract rec_table = ProjectSession.current().receiverTable();

                // Both binary files go into one project subdirectory, created if needed. The shot
                // table is written before the receiver table.
                String base =
                        Tools_FileSystem.confirmSubDirectoryExists(ProjectSession.current().projectPath(),
                                labels[12]);
                String shot_fname = base + "" + labels[64];
                String rec_fname = base + "" + labels[83];
                shot_table.saveBinary(shot_fname);
                rec_table.saveBinary(rec_fname);
            } else if (event.getSource() == this.homeCopyItem) {
                // The labels[74] subdirectory of the project is copied into the application's home
                // directory.
                String dest =
                        SharedApplicationData.singleton().homeDirectory();
                Tools_FileSystem.copySubdirectory(ProjectSession.current().projectPath(), dest, labels[74]);
            } else if (event.getSource() == this.chartConfigItem) {
                ChartConfig.open();
            } else if (event.getSource() == this.loadItem) {
                TableLoader.load();
            } else if (event.getSource() == this.databaseSetupItem) {
                new DatabaseSetup();
            } else if (event.getSource() == this.optionsWindowItem) {
                new OptionsWindow(true, false);
            } else if (event.getSource() == this.compareItem) {

                // The component is named by its class name, and the two labels are passed as the
                // next two arguments. Most panels reuse one label for both arguments.
                manager.showComponent
                        (ComparePanel.class.getName(), labels[68], labels[68], false);

            } else if (event.getSource() == this.navigatorItem) {
                manager.showComponent
                        (NavigatorPanel.class.getName(),
                                labels[61],
                                labels[61],
                                false);

            } else if (event.getSource() == this.mapPanelItem) {
                manager.showComponent
                        (MapPanel.class.getName(),
                                labels[80],
                                labels[80],
                                false);

            } else if (event.getSource() == this.configPanelItem) {
                manager.showComponent
                        (ConfigPanel.class.getName(),
                                labels[85],
                                labels[85],
                                false);

            } else if (event.getSource() == this.confirmCloseItem) {
                // Only when the dialog reports isEditing as true is the project saved and every
                // component closed, in that order, so closing cannot discard unsaved work.
                ConfirmDialog query = new ConfirmDialog(null);
                if (query.isEditing == true) {
                    project.saveProject();
                    manager.closeAllComponents();
                }
            } else if (event.getSource() == this.settingsItem) {
                ProjectAction zh_obj = new ProjectAction();
                project.apply(zh_obj);
            } else if (event.getSource() == this.reportItem) {
                new ReportWindow();
            } else if (event.getSource() == this.connectionItem) {
                new ConnectionWindow();
            } else if (event.getSource() == this.saveItem) {
                ProjectSession.current().saveProject();
            } else if (event.getSource() == this.entryPanelItem) {
                manager.showComponent
                        (EntryPanel.class.getName(),
                                labels[77],
                                labels[77],
                                true);

            } else if (event.getSource() == this.editPanelItem) {
                manager.showComponent(EditPanel.class.getName(),
                        labels[14],
                        labels[14], true);

            } else if (event.getSource() == this.listPanelItem) {
                manager.showComponent(
                                ListPanel.class.getName(),
                                labels[82],
                                labels[82], true);

            } else if (event.getSource() == this.keyPanelItem) {
                manager.showComponent(KeyPanel.class.getName(),
                        labels[65],
                        labels[65], true);

            } else if (event.getSource() == this.headerPanelItem) {
                manager.showComponent(HeaderPanel.class.getName(),
                        labels[72],
                        labels[72], false);

            } else if (event.getSource() == this.tableItem) {
                // The chooser leaves the picked table name in SharedString
                TableChooser query =
                        new TableChooser(null, labels[60], ProjectSession.current().parentFrame());
                // The chooser is never read directly; its result comes back through the shared
                // SharedString field, and null means nothing was picked.
                String table = SharedApplicationData.singleton().SharedString;
                if (table == null) return;
                // Name matching ignores case. The first three names open GeometryModule and the
                // next three open GeometryPanel, with the same arguments as their own menu items.
                // Any other name opens a ConflictTabs component titled with the table name.
                if (table.equalsIgnoreCase(labels[59])||
                        table.equalsIgnoreCase(labels[58])||
                        table.equalsIgnoreCase(labels[76]))
                    manager.showComponent(GeometryModule.class.getName(),
                            labels[59],
                            labels[35], true);
                else
                if (table.equalsIgnoreCase(labels[71])||
                        table.equalsIgnoreCase(labels[57])||
                        table.equalsIgnoreCase(labels[66]))
                    manager.showComponent(GeometryPanel.class.getName(),
                            labels[71],
                            labels[0], true);
                else
                    manager.showComponent(new ConflictTabs(ProjectSession.current().parentFrame(), table, Category.Import), table, table);
            } else if (event.getSource() == this.workAreaItem) {
                // Here and for GeometryModule the second and third arguments differ, and the table
                // branch above passes the same pairs, so both routes open the component with
                // identical arguments.
                manager.showComponent
                        (WorkAreaPanel.class.getName(),
                                labels[62],
                                labels[24],
                                true);
            } else if (event.getSource() == this.geometryModuleItem) {
                manager.showComponent
                        (GeometryModule.class.getName(),
                                labels[59],
                                labels[35],
                                true);
            } else if (event.getSource() == this.geometryPanelItem) {
                manager.showComponent(GeometryPanel.class.getName(),
                        labels[71],
                        labels[0], true);

            } else if (event.getSource() == this.runQueryItem) {
                showSettingsDialog();
            } else if (event.getSource() == this.runRecordItem) {
                manager.showComponent(TransferPanel.class.getName(),
                        labels[81],
                        labels[53], true);
            } else if (event.getSource() == this.geometryPanelSubItem) {
                manager.showComponent(DataPanel.class.getName(),
                        labels[55],
                        labels[73], false);

            } else if (event.getSource() == this.intervalItem) {
                manager.showComponent(AnalysisPanel.class.getName(),
                        labels[84],
                        labels[40], true);
            } else if (event.getSource() == this.copyItem) {
                // The item names do not match their actions: copyItem runs runQuery,
                // settingsSubItem runs runExport and recordRunItem runs runRecord.
                runQuery();
            } else if (event.getSource() == this.settingsSubItem) {
                runExport();
            } else if (event.getSource() == this.recordRunItem) {
                runRecord();
            } else if (event.getSource() == this.placeholderItem) {
                return;
            } else if (event.getSource() == this.maintenanceItem) {
                ProjectSession.current().runMaintenance();
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * The flow is to read encoding parameters, check that the Echos reader is available, then
     * build and run a RecordRun on the project's first name. runQuery follows the same steps with
     * QueryRun.
     */
    void runRecord() {
        try {
            String ebcdic = "";
            String extended = "";
            // These defaults, an empty string for two of them and -1 for the count, are passed on
            // unchanged when the project has no value stored under the matching key.
            int numextended = -1;
            ProjectSession project = ProjectSession.current();
            ProjectInterface projectInterface = project;
            // Each key is tested with string_exists before it is read. The third is read with
            // int_get even though its presence is checked as a string.
            if (project.parameters().string_exists(labels[47]))
                ebcdic = project.parameters().string_get(labels[47]);
            if (project.parameters().string_exists(labels[48]))
                extended = project.parameters().string_get(labels[48]);
            if (project.parameters().string_exists(labels[50]))
                numextended = project.parameters().int_get(labels[50]);
            // When the reader is unavailable, a message is shown and the run is abandoned before
            // any project name is read.
            final boolean canRead = EchosLoader.isAvailable();
            if (canRead == false) {
                Exception failure = EchosLoader.lastError();
                boolean cy = EchosLoader.isInstalled();
                boolean cx = EchosLoader.isCompatible();
                // The checks run in order, so a later one overrides an earlier one: an
                // incompatible reader shows labels[51] even when it is also not installed.
                String error = labels[46];
                if (!cy) error = labels[49];
                if (!cx) error = labels[51];
                String hint = "";
                // The last loader error's message, if any, is passed where JOptionPane expects the
                // title, so it appears in the dialog's title bar.
                if (failure != null) hint = failure.getMessage();
                JOptionPane.showMessageDialog(null,
                        error,
                        hint,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The run always targets the name at index 0 of the project interface.
            String name = projectInterface.nameAt(0);
            RecordRun run = new RecordRun(
                    labels[45],
                    name,
                    ebcdic,
                    extended,
                    numextended,
                    projectInterface);
            // The run's boolean result only decides an early return at the end of the method, so
            // both outcomes finish the same way.
            if (run.run()==false) return;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Identical to runRecord except that a QueryRun is built, with the same label, name, encoding
     * values and project interface.
     */
    void runQuery() {
        try {
            String ebcdic = "";
            String extended = "";
            int numextended = -1;
            ProjectSession project = ProjectSession.current();
            ProjectInterface projectInterface = project;
            if (project.parameters().string_exists(labels[47]))
                ebcdic = project.parameters().string_get(labels[47]);
            if (project.parameters().string_exists(labels[48]))
                extended = project.parameters().string_get(labels[48]);
            if (project.parameters().string_exists(labels[50]))
                numextended = project.parameters().int_get(labels[50]);
            final boolean canRead = EchosLoader.isAvailable();
            if (canRead == false) {
                Exception failure = EchosLoader.lastError();
                boolean cy = EchosLoader.isInstalled();
                boolean cx = EchosLoader.isCompatible();
                String error = labels[46];
                if (!cy) error = labels[49];
                if (!cx) error = labels[51];
                String hint = "";
                if (failure != null) hint = failure.getMessage();
                JOptionPane.showMessageDialog(null,
                        error,
                        hint,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            String name = projectInterface.nameAt(0);
            QueryRun run = new QueryRun(
                    labels[45],
                    name,
                    ebcdic,
                    extended,
                    numextended,
                    projectInterface);
            if (run.run()==false) return;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /**
     * Differs from runRecord in two ways: the project name is read before any check, and a
     * native-library check runs before the reader check.
     */
    void runExport() {

        try {
            String ebcdic = "";
            String extended = "";
            int numextended = -1;
            ProjectSession project = ProjectSession.current();
            if (project.parameters().string_exists(labels[47]))
                ebcdic = project.parameters().string_get(labels[47]);
            if (project.parameters().string_exists(labels[48]))
                extended = project.parameters().string_get(labels[48]);
            if (project.parameters().string_exists(labels[50]))
                numextended = project.parameters().int_get(labels[50]);
            final ProjectInterface projectInterface = project;
            final String name = projectInterface.nameAt(0);
            // If the library named by labels[86] is not present, the method returns with no
            // message at all, unlike the reader check below.
            final boolean potential = NativeLibCheck.isPresent(labels[86]);
            if (!potential) return;
            final boolean canRead = EchosLoader.isAvailable();
            if (canRead == false) {
                Exception failure = EchosLoader.lastError();
                boolean cy = EchosLoader.isInstalled();
                boolean cx = EchosLoader.isCompatible();
                String error = labels[46];
                if (!cy) error = labels[49];
                if (!cx) error = labels[51];
                String hint = "";
                if (failure != null) hint = failure.getMessage();
                JOptionPane.showMessageDialog(null,
                        error,
                        hint,
                        JOptionPane.ERROR_MESSAGE);
                return;

            }
            ExportRun run = new ExportRun(
                    labels[45],
                    name,
                    ebcdic,
                    extended,
                    numextended,
                    projectInterface);
            // With either result the method ends right after this call.
            if (run.run()) return;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // ---- merged from MainMenu.2.java ----

   private static final String[] strings2 = 
   {
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2(""),
      decode2("")
   };

   /**
    * Like the main menus, menu2 is built by an instance initializer, so it exists before the
    * constructor calls addMenu2.
    */
   protected JMenu menu2 = new JMenu(
      strings2[3]);
   protected JMenuItem filterItem;
   protected JMenuItem geometryItem;
   protected JMenuItem unusedItem;
   protected JMenuItem statisticsItem;
   protected JMenuItem channelItem;
   protected JMenuItem settingsItem2;
   protected JMenuItem headerItem;
   protected JMenuItem exportEnsemblesItem;
   protected JMenuItem noopItem;

   /**
    * Decodes an XOR-obfuscated string.
    */
   private static String decode2(
      String text
   )
   {
      // Same per-position XOR scheme as decode, but with a different set of five keys, so the two
      // tables cannot be decoded with each other's routine.
      char[] chars = text.toCharArray();
      for(int index = 0; index < chars.length; index++)
      {
         int key;
         // Position 6 gives 6 % 5 = 1 and uses the same key as positions 1 and 11.
         switch(index % 5)
         {
            case 0:
               key = 35;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 127;
               break;
            case 3:
               key = 57;
               break;
            default:
               key = 13;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      // The result is interned, as in decode, because strings2 entries serve as shared titles and
      // keys.
      return new String(chars).intern();
   }

   /**
    * Only three items are created here: filter, geometry and, after a separator, header. The click
    * handling for all of them is in actionPerformed2.
    */
   protected void addMenu2(
      JMenuBar menuBar
   )
   {
      try
      {
         // menu2 is added to the bar before its items. Because the constructor calls this first,
         // menu2 sits to the left of the main menu.
         menuBar.add(menu2);
         filterItem = createItem(menu2, 
            strings2[2]
         );
         geometryItem = createItem(menu2,                         
            strings2[1]
         );
         menu2.addSeparator();
         headerItem = createItem(menu2, 
            strings2[0]
         );
      }
      catch(Exception exception)
      {
         ExceptionMonitor.add(exception);
      }
   }

   /**
    * Duplicates addItem: the item is added, this object becomes its listener, and null is returned
    * and the error logged on failure.
    */
   protected JMenuItem createItem(
      JMenu parentMenu, 
      String text
   )
   {
      try
      {
         JMenuItem result = new JMenuItem(text);
         parentMenu.add(result);
         result.addActionListener(this);
         return result;
      }
      catch(Exception exception)
      {
         ExceptionMonitor.add(exception);
         return null;
      }
   }

   /**
    * The exception is thrown and caught at once, only so ExceptionMonitor records it with the
    * stack at this point. Nothing reaches the caller despite the throws clause.
    */
   protected void reportError()
      throws Exception
   {
      try
      {
         throw new Exception(
            strings2[10]
         );
      }
      catch(Exception exception)
      {
         ExceptionMonitor.add(exception);
      }
   }

   /**
    * The first shot number is loaded to learn the trace length, the writer is sized to it, and
    * then up to 100 shots from the shot table are written in row order.
    */
   protected void exportEnsembles()
   {
      boolean debug = DebugFlags2.debug;
      try
      {
         String fileName = Tools_Chooser.getFileName();
         Table_Abstract table = AppContext.instance().shotTable();
         // The shot column is located by the name strings2[13], and that name is also passed to
         // writeHeader.
         int column = table.column_indexOfColumn(MainMenu.strings2[13]);
         int firstShot = table.getInt(0, column);
         Ensemble ensemble = new Ensemble();
         // The same Ensemble object is reused for every shot; each ensemble_Shot call refills it.
         AppContext.instance().ensemble_Shot(ensemble, firstShot, true);
         // The sample count is taken from the first trace of the first shot, and the writer is
         // created with it.
         int sampleCount = ensemble.trace(0).data().length();
         // The shot count is capped at 100. A table with 250 rows still writes only rows 0 to 99,
         // and one with 40 rows writes all 40.
         int shotCount = Math.min(100, table.row_count());
         
         TraceWriter traceWriter = new TraceWriter(fileName, sampleCount);

         traceWriter.writeHeader(
            MainMenu.strings2[12], 
            MainMenu.strings2[13], 
            shotCount);

         // Any exception from loading or writing a shot is rethrown, which ends the whole export
         // and lands in the outer handler.
         for (int i = 0; i < shotCount; i++)
         {
            int shot = table.getInt(i, column);
            
            try
            {
               AppContext.instance().ensemble_Shot(ensemble, shot, true);
               traceWriter.writeEnsemble(ensemble, shot, -9999, -9999);               
            }
            catch(Exception exception)
            {
               throw exception;
            }
            // Progress prints the zero-based row index against the full row count, not the capped
            // count. With 250 rows the last line shows 99 against 250.
            System.out.println(String.format(MainMenu.strings2[11], i, 
               table.row_count()));
            // With the debug flag set, only the first shot is written before the method returns.
            if(debug)
               return;
         }
         
         // The writer is closed only after the loop has finished all shots.
         traceWriter.close();         
      }
      catch(Exception e)
      {
         ExceptionMonitor.add(e);
      }
   }

   /**
    * Intentionally empty; in normal mode noopItem routes here and does nothing.
    */
   protected void onNoopAction(
   )
   {
   }

   /**
    * Called first from actionPerformed for every event. It opens components through the shared
    * component manager, and its return only ends this method, not the main dispatch.
    */
   public void actionPerformed2(
      java.awt.event.ActionEvent actionEvent
   )
   {
      boolean debug = DebugFlags2.debug;
      try
      {
         IComponentManager manager = 
            SharedApplicationData.singleton().getComponentManager();
         try
         {
            // In debug mode noopItem runs the ensemble export instead of doing nothing, and
            // settingsItem2 opens StatisticsPanel instead of SettingsPanel.
            if(debug)
            {
               // With the flag set only two items are dispatched.
               if(noopItem == actionEvent.getSource())
               {
                  exportEnsembles();
                  return;
               }
               if(settingsItem2 == actionEvent.getSource())
               {
                  manager.showComponent(
                     com.BrasaLin.StatisticsPanel.class.getName(),
                     strings2[6],
                     strings2[6], 
                     true);
               }
               return;
            }

            // The no-op and export items return early, so only the remaining items reach the
            // else-if chain below.
            if(noopItem == actionEvent.getSource())
            {
               onNoopAction();
               return;
            }

            if(exportEnsemblesItem == actionEvent.getSource())
            {
               exportEnsembles();
               return;
            }            
            
            // Each panel gets the same label as both arguments, and every call in this chain
            // passes true.
            if(settingsItem2 == actionEvent.getSource())
            {
               manager.showComponent(
                  com.BrasaLin.SettingsPanel.class.getName(), 
                  strings2[4],
                  strings2[4],
                  true
               );
            }
            else if(channelItem == actionEvent.getSource())
            {               
               manager.showComponent(
                  com.BrasaLin.ChannelPanel.class.getName(),
                  strings2[5], 
                  strings2[5], 
                  true
               );               
            }
            else if(headerItem == actionEvent.getSource())
            {               
               manager.showComponent(
                  com.BrasaLin.HeaderPanel.class.getName(), 
                  strings2[9],
                  strings2[9], 
                  true);               
            }
            else if(geometryItem == actionEvent.getSource())
            {               
               manager.showComponent(
                  com.BrasaLin.GeometryPanel2.class.getName(),
                  strings2[8], 
                  strings2[8], 
                  true);
               
            }
            else if(filterItem == actionEvent.getSource())
            {               
               manager.showComponent(            
                  com.BrasaLin.FilterPanel.class.getName(),
                  strings2[7], 
                  strings2[7], 
                  true);
               
            }
            else if(statisticsItem == actionEvent.getSource())
            {               
               manager.showComponent(
                  com.BrasaLin.StatisticsPanel.class.getName(),
                  strings2[6],
                  strings2[6], 
                  true);               
            }
         }
         catch(Exception exception)
         {
            throw exception;
         }
      }
      catch(Exception exception) 
      {
         ExceptionMonitor.add(exception);
      }
   }
}
