/*
 * Builds the application's main menu tree inside a given menu bar and routes every menu click
 * through one listener. The constructor creates the menus and items in display order through two
 * helper methods, each of which registers this object as the item's action listener.
 * actionPerformed compares the event source with the stored item fields and either opens views
 * through the shared component manager, shows dialogs, copies or saves project data, or starts one
 * of three native-backed tasks. Labels and parameter keys come from a static table that is
 * unmasked once when the class loads. Unit and size settings are persisted through the shared
 * parameter tree.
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

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainMenu implements ActionListener
{
    /**
     * Holds the decoded labels and keys, indexed by position in the encoded table, so strings[i]
     * is the decoded form of encoded[i]; its length always equals the encoded table's length.
     */
    private static final String[] strings;
    static
    {
        // menu and dialog texts are stored XOR-masked
        String[] encoded =
        {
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
        // The decoded array is allocated to match the encoded one exactly, so every index used
        // elsewhere in the class must lie inside the encoded table.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            // Each character is decoded on its own, and the key depends only on the character's
            // position within its string, not on which string it belongs to.
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                // The key repeats with a period of five characters; for example, position 7 gives
                // 7 % 5 = 2, so that character is XORed with 40, and position 10 wraps back to 0
                // and uses 100.
                switch (pos % 5)
                {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 42;
                        break;
                    default:
                        key = 5;
                        break;
                }
                // XOR with the same key is its own inverse, so this step reverses the masking
                // applied when the table was built; an empty entry skips the loop and decodes to
                // an empty string.
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal decoded texts share one String instance.
            strings[index] = new String(chars).intern();
        }
    }
    /**
     * Top-level menu attached to the parent bar; the other menus below are nested inside it rather
     * than added to the bar. Static initialization finishes before these instance field
     * initializers run, so strings is already filled here.
     */
    protected JMenu mainMenu = new JMenu(strings[76]);
    protected JMenuItem firstItem;
    protected JMenuItem backupItem;
    protected JMenuItem detailItem;
    protected JMenuItem summaryItem;
    protected JMenuItem settingsItem;
    protected JMenuItem infoItem;
    protected JMenuItem helpItem;
    protected JMenuItem refreshItem;

    /**
     * The only checkbox item; its checked state mirrors a boolean in the shared parameter tree,
     * read in the constructor and written back when the item is clicked.
     */
    protected JCheckBoxMenuItem feetUnitsItem;
    protected JMenuItem sizeLimitItem;
    protected JMenuItem viewRecvItem;
    protected JMenuItem viewShotItem;
    protected JMenuItem viewSettingsItem;
    protected JMenuItem viewTableItem;
    protected JMenuItem viewLogItem;

    /**
     * Submenu nested inside mainMenu that holds the import, export, compare and check items.
     */
    protected JMenu toolsMenu = new JMenu(strings[37]);
    protected JMenuItem exportItem;
    protected JMenuItem importItem;
    protected JMenuItem clearItem;
    protected JMenuItem compareItem;
    protected JMenuItem checkItem;
    protected JMenu reportMenu = new JMenu(strings[81]);

    /**
     * Submenu nested inside mainMenu; only the manual, about, forum and update items are added to
     * it.
     */
    protected JMenu helpMenu = new JMenu(strings[62]);
    protected JMenuItem aboutItem;
    protected JMenuItem updateItem;
    protected JMenuItem manualItem;
    protected JMenuItem forumItem;
    protected JMenuItem licenseItem;
    protected JMenuItem creditsItem;
    protected JMenuItem printItem;
    protected JMenuItem previewItem;
    protected JMenuItem resetItem;
    protected JMenuItem exitItem;
    protected JMenuItem cleanupItem;

    /**
     * Submenu nested inside mainMenu that holds the load, save and data-export items.
     */
    protected JMenu dataMenu = new JMenu(strings[75]);
    protected JMenuItem dataLoadItem;
    protected JMenuItem dataSaveItem;
    protected JMenuItem editItem;
    protected JMenuItem projectItem;
    protected JMenuItem archiveItem;
    protected JMenuItem openFolderItem;
    protected JMenuItem exportDataItem;
    protected JMenuItem closeProjectItem;
    protected JMenuItem shortcutItem;
    protected JMenuItem closeAllItem;
    protected JMenuItem quitItem;

    protected Dialog2 controller;

    /**
     * Items appear in the order they are added here, so reordering these calls reorders the menu;
     * if any step throws, the rest are skipped, the exception is logged, and every item field not
     * yet assigned stays null.
     */
    public MainMenu(JMenuBar parent) {
        try
        {
            // The shared backend is obtained before any menu is built; its return value is not
            // kept.
            AppContext.instance();
            parent.add(mainMenu);
            firstItem = addMenuItem(mainMenu, strings[55]);
            backupItem = addMenuItem(mainMenu, strings[68]);
            mainMenu.addSeparator();
            // The checkbox is created before its state is set from the parameter tree, and it is
            // given the value stored under the same key that actionPerformed writes when the box
            // is toggled, with false when no value is stored.
            feetUnitsItem = addCheckBoxItem(mainMenu, strings[57]);
            sizeLimitItem = addMenuItem(mainMenu, strings[85]);
            boolean feetUnits = SharedApplicationData.singleton()
                    .getParameterTree().bool_get(strings[31], false);
            feetUnitsItem.setState(feetUnits);
            mainMenu.addSeparator();
            refreshItem = addMenuItem(mainMenu, strings[25]);
            detailItem = addMenuItem(mainMenu, strings[34]);
            summaryItem = addMenuItem(mainMenu, strings[52]);
            settingsItem = addMenuItem(mainMenu, strings[18]);
            infoItem = addMenuItem(mainMenu, strings[43]);
            helpItem = addMenuItem(mainMenu, strings[35]);
            mainMenu.addSeparator();
            resetItem = addMenuItem(mainMenu, strings[59]);
            mainMenu.addSeparator();
            closeProjectItem = addMenuItem(mainMenu, strings[67]);
            mainMenu.addSeparator();
            viewRecvItem = addMenuItem(mainMenu, strings[69]);
            viewShotItem = addMenuItem(mainMenu, strings[65]);
            viewSettingsItem = addMenuItem(mainMenu, strings[73]);
            viewTableItem = addMenuItem(mainMenu, strings[53]);
            viewLogItem = addMenuItem(mainMenu, strings[56]);
            
            mainMenu.addSeparator();
            exitItem = addMenuItem(mainMenu, strings[72]);
            mainMenu.addSeparator();
            printItem = addMenuItem(mainMenu, strings[58]);
            previewItem = addMenuItem(mainMenu, strings[71]);
            mainMenu.addSeparator();
            editItem = addMenuItem(mainMenu, strings[74]);
            mainMenu.addSeparator();
            projectItem = addMenuItem(mainMenu, strings[84]);
            mainMenu.addSeparator();
            // From here the help submenu is filled; helpMenu is added to mainMenu before its own
            // items are created.
            mainMenu.add(helpMenu);
            manualItem = addMenuItem(helpMenu, strings[78]);
            aboutItem = addMenuItem(helpMenu, strings[83]);
            forumItem = addMenuItem(helpMenu, strings[77]);
            updateItem = addMenuItem(helpMenu, strings[82]);
            // The credits and license items go into mainMenu, not helpMenu, so they appear after
            // the help submenu entry in the main menu.
            creditsItem = addMenuItem(mainMenu, strings[60]);
            licenseItem = addMenuItem(mainMenu, strings[54]);
            mainMenu.addSeparator();
            // The tools submenu is nested in mainMenu and filled right after it is added.
            mainMenu.add(toolsMenu);
            importItem = addMenuItem(toolsMenu, strings[51]);
            exportItem = addMenuItem(toolsMenu, strings[80]);
            compareItem = addMenuItem(toolsMenu, strings[79]);
            checkItem = addMenuItem(toolsMenu, strings[50]);
            mainMenu.addSeparator();
            cleanupItem = addMenuItem(mainMenu, strings[49]);
            mainMenu.addSeparator();

            // The data submenu holds only load, save and data export; archive and quit are added
            // back to mainMenu below it.
            mainMenu.add(dataMenu);
            dataLoadItem = addMenuItem(dataMenu, strings[63]);
            dataSaveItem = addMenuItem(dataMenu, strings[66]);
            exportDataItem = addMenuItem(dataMenu, strings[64]);

            mainMenu.addSeparator();
            archiveItem = addMenuItem(mainMenu, strings[61]);
            quitItem = addMenuItem(mainMenu, strings[70]);
        }
        catch (Exception ex)
        {
            // Construction errors are reported to the shared exception monitor instead of being
            // thrown, so the menu bar may end up only partly filled.
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Creates a checkbox item, appends it to the given menu and routes its clicks to
     * actionPerformed; returns null if any step throws, after logging the exception.
     */
    protected JCheckBoxMenuItem addCheckBoxItem(JMenu menu, String item_title)
    {
        try
        {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(item_title);
            menu.add(item);
            // Registering this object is what lets actionPerformed recognize the item by identity
            // later.
            item.addActionListener(this);
            return item;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            // Callers store this return value directly in a field, so a failure here leaves that
            // field null.
            return null;
        }
    }

    /**
     * Same as addCheckBoxItem but for a plain menu item; every regular item in the constructor is
     * created through here, which is why each one reports to actionPerformed.
     */
    protected JMenuItem addMenuItem(JMenu menu, String item_title)
    {
        try
        {
            JMenuItem item = new JMenuItem(item_title);
            menu.add(item);
            item.addActionListener(this);
            return item;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            // A null return leaves the caller's field null, and actionPerformed then never matches
            // a click to it.
            return null;
        }
    }

    /**
     * Opens the info dialog for the backend's model; any error is logged to the exception monitor
     * instead of being thrown.
     */
    protected void showInfoDialog() throws Exception
    {
        try
        {
            // The dialog does its work during construction; the local reference is not used
            // afterwards.
            InfoDialog id = new InfoDialog(null, strings[86], AppContext.instance().model(), false);
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Asks the user to choose between three options and switches the backend's unit system,
     * showing a confirmation only when the setting actually changes.
     */
    protected void promptUnits()
    {
        try
        {
            // The position of each label in this array is the index returned by the dialog, so
            // choice 0 maps to feet, choice 1 to meters, and choice 2 changes nothing.
            String[] choices = {strings[87], strings[91], strings[94] };
            // showOptionDialog returns the chosen index, or JOptionPane.CLOSED_OPTION (-1) if the
            // dialog is closed; neither 2 nor -1 matches the branches below, so nothing changes in
            // those cases.
            int selected = JOptionPane.showOptionDialog(null, strings[93],
                strings[88], JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, choices, choices[0]);
            AppContext backend = AppContext.instance();
            // For choice 0, feet is applied only when the backend is not already using feet, which
            // avoids a redundant switch and message.
            if (selected == 0)
            {
                if (backend.units_feet() == false)
                {
                    backend.useFeet();
                    JOptionPane.showMessageDialog(null, strings[89],
                        strings[90], JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else if (selected == 1)
            {
                // For choice 1, meters is applied only when the backend is currently using feet;
                // both confirmations share the same message text but use different titles.
                if (backend.units_feet() == true)
                {
                    backend.useMeters();
                    JOptionPane.showMessageDialog(null, strings[89],
                        strings[92], JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Dispatches a click by comparing the event source with each stored item by reference, so the
     * first matching branch wins; an item field that is null never matches a real source, and any
     * exception thrown in a branch is logged rather than propagated.
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            // Both the backend and the component manager are fetched once per click and shared by
            // the branches below.
            AppContext backend = AppContext.instance();
            IComponentManager componentManager = SharedApplicationData.singleton().getComponentManager();
            // Backup: copies each drive folder under the data directory into a new, uniquely named
            // subfolder of a backup directory under the project path.
            if (ae.getSource() == backupItem)
            {
                int i;
                
                // Source and destination are joined with folder names by plain concatenation, so
                // these paths are expected to already end with a separator.
                String source = AppContext.instance().dataDirectory();
                // Makes sure the backup parent folder exists under the project path and returns
                // its path, which is used as the base for the dated folder.
                String dest = Tools_FileSystem.confirmSubDirectoryExists(AppContext.instance().projectPath(), strings[38]);
                Calendar today = Calendar.getInstance();
                int year = today.get(Calendar.YEAR);
                int month = today.get(Calendar.MONTH) + 1;
                int day = today.get(Calendar.DATE);
                String checker;
                // The folder name is year, month, day and a counter starting at 1; for months
                // below 10 an extra text from the table goes between year and month, and neither
                // month nor day is zero-padded.
                i = 1;
                // Calendar.MONTH is zero-based, hence the + 1 above; for example, month 11 and day
                // 5 with counter 1 give the year followed by 1151.
                if( month < 10 ){
                	checker = year + strings[47] + month +"" + day + "" + i;
                }else{
                	checker = year + "" + month +"" + day + "" + i;
                }
                // The counter rises until no path with that name exists, so repeated backups on
                // the same day get names ending in 2, 3 and so on.
                while( Tools_FileSystem.exists_path(dest + "" + checker) ){
                	i++;
                	if( month < 10 ){
                    	checker = year + strings[47] + month +"" + day + "" + i;
                    }else{
                    	checker = year + "" + month +"" + day + "" + i;
                    }
                }
                // The chosen dated folder is created, and its path becomes the copy destination.
                dest = Tools_FileSystem.confirmSubDirectoryExists(dest, checker);
                // Lists the subfolders of the data directory; each one is a candidate for copying.
                java.util.List<String> old_drives = Tools_FileSystem.subdirectories(source, false);
                for (String folder_name : old_drives)
                {
                    String source_path = source + "" + folder_name;
                    // A folder is copied only if its data file exists, which is located by
                    // appending a fixed name from the table to the folder path.
                    String data_path = source_path + "" + strings[46];
                    boolean data_exists = Tools_FileSystem.exists_file(data_path);
                    if (!data_exists)
                        continue;
                    File file = new File(data_path);
                    long size = file.length();
                    // Data files above 65,000,000 bytes are skipped with a console message, so a
                    // backup can silently leave out large folders.
                    if (size > 65000000)
                    {
                        System.out.println(strings[28] + size + strings[41]);
                        continue;
                    }
                    // The whole subfolder is copied, not just the data file that was checked.
                    Tools_FileSystem.copySubdirectory(source, dest, folder_name);
                }
            }
            else if (ae.getSource() == sizeLimitItem)
            {
                // Size limit: prefills the input field with the stored value, falling back to 300
                // when none is stored, and persists the new value only if the dialog is accepted.
                InputDialog id = new InputDialog(null, strings[20], strings[45]);
                int default_size = SharedApplicationData.singleton().getParameterTree().int_get(strings[40], 300);
                id.setValue(0, Integer.toString(default_size));
                id.display(strings[39]);
                if (!id.accepted)
                    return;
                // The value read from field 0 is written back under the same key used to prefill
                // it, so the next time the dialog opens it shows this value.
                int result = id.getInt(0, 300, 100, 1000);
                int cutoff = result;
                SharedApplicationData.singleton().getParameterTree()
                    .int_put(strings[40], cutoff);
                // Saving the tree right away makes the change survive a restart.
                SharedApplicationData.singleton().saveParameterTree();
            }
            else if (ae.getSource() == feetUnitsItem)
            {
                // A checkbox item has already toggled its state by the time its action fires, so
                // the new state is read and persisted here.
                boolean feetUnits = feetUnitsItem.getState();
                SharedApplicationData.singleton().getParameterTree()
                    .bool_put(strings[31], feetUnits);
                SharedApplicationData.singleton().saveParameterTree();
            }
            else if (ae.getSource() == previewItem)
            {
                // The preview item opens the units prompt instead of a preview.
                promptUnits();
            }
            else if (ae.getSource() == resetItem)
            {
                // The settings dialog is built first and the backend applies the settings only
                // afterwards, so the applied values are whatever the dialog left behind when its
                // constructor returned.
                new EnsembleSettingsDialog();
                backend.applySettings();
            }
            else if (ae.getSource() == archiveItem)
            {
                new ArchiveDialog();
            }
            else if (ae.getSource() == dataSaveItem)
            {
                DataSaveDialog sg = new DataSaveDialog();
            }
            else if (ae.getSource() == importItem)
            {
                // Import: asks for a folder and, if it exists, passes the backend's shot and
                // receiver data to the exporter's export call with that folder.
                ShotTraceExporter ea = new ShotTraceExporter();
                String folder = Tools_Chooser.getDirectory(strings[14]);
                // A cancelled chooser or a nonexistent folder ends the handler without exporting.
                if (Tools_FileSystem.exists_path(folder) == false)
                    return;
                ea.export(folder, backend.shotData(), backend.receiverData(), null);
            }
            else if (ae.getSource() == exportItem)
            {
                ShotTraceExporter ea = new ShotTraceExporter();
                // Export: the chosen folder is stored on the exporter itself, and the backend then
                // runs it; a missing folder ends the handler first.
                ea.outputPath = Tools_Chooser.getDirectory(strings[14]);
                if (Tools_FileSystem.exists_path(ea.outputPath) == false)
                    return;
                AppContext.instance().runTraceExporter(ea);
            }
            else if (ae.getSource() == clearItem)
            {
                // Writes the shot and receiver tables in binary form to fixed file names inside a
                // subfolder of the project path, which is created if needed.
                Table_Abstract st = AppContext.instance().shotTable();
                Table_Abstract rt = AppContext.instance().receiverTable();
                String bin_folder = Tools_FileSystem.confirmSubDirectoryExists(AppContext.instance().projectPath(), strings[37]);
                String shot_path = bin_folder + "" + strings[10];
                String recv_path = bin_folder + "" + strings[44];
                st.saveBinary(shot_path);
                rt.saveBinary(recv_path);
            }
            else if (ae.getSource() == exportDataItem)
            {
                // Copies one named subfolder of the project path into the shared home directory.
                String folder = SharedApplicationData.singleton().homeDirectory();
                Tools_FileSystem.copySubdirectory(AppContext.instance().projectPath(), folder, strings[17]);
            }
            else if (ae.getSource() == cleanupItem)
            {
                TableUtils.cleanUp();
            }
            else if (ae.getSource() == openFolderItem)
            {
                TableLoader.openFolder();
            }
            else if (ae.getSource() == dataLoadItem)
            {
                DataLoadDialog lg = new DataLoadDialog();
            }
            else if (ae.getSource() == printItem)
            {
                SelectionDialog da = new SelectionDialog(true, false);
            }
            else if (ae.getSource() == viewLogItem)
            {
                componentManager.showComponent(DataSelectionPanel.class.getName(), strings[16], strings[16], false);
            }
            else if (ae.getSource() == viewRecvItem)
            {
                componentManager.showComponent(PointSet.class.getName(), strings[33], strings[33], false);
            }
            else if (ae.getSource() == viewTableItem)
            {
                componentManager.showComponent(TableView.class.getName(), strings[29], strings[29], false);
            }
            else if (ae.getSource() == viewShotItem)
            {
                componentManager.showComponent(ShotView.class.getName(), strings[19], strings[19], false);
            }
            else if (ae.getSource() == exitItem)
            {
                // Closing needs confirmation; the project is closed before all components are
                // closed, and nothing happens if the user declines.
                ConfirmDialog cd = new ConfirmDialog(null);
                if (cd.confirmed == true)
                {
                    AppContext.instance().closeProject();
                    componentManager.closeAllComponents();
                }
            }
            else if (ae.getSource() == closeAllItem)
            {
                // The table exporter is built here but run by the backend.
                TraceTableExporter2 ta = new TraceTableExporter2();
                AppContext.instance().runTableExporter(ta);
            }
            else if (ae.getSource() == projectItem)
            {
                ProjectDialog pd = new ProjectDialog();
            }
            else if (ae.getSource() == editItem)
            {
                EditDialog eb = new EditDialog();
            }
            else if (ae.getSource() == firstItem)
            {
                AppContext.instance().closeProject();
            }
            else if (ae.getSource() == closeProjectItem)
            {
                // Each showComponent call names the view by its class name plus two texts from the
                // table; the views opened here pass true for the final flag, while the view* items
                // above pass false.
                componentManager.showComponent(SplitTabPane.class.getName(), strings[15], strings[15], true);
            }
            else if (ae.getSource() == detailItem)
            {
                componentManager.showComponent(DetailView.class.getName(), strings[34], strings[34], true);
            }
            else if (ae.getSource() == summaryItem)
            {
                componentManager.showComponent(Plot.class.getName(), strings[8], strings[8], true);
            }
            else if (ae.getSource() == licenseItem)
            {
                componentManager.showComponent(LicenseView.class.getName(), strings[13], strings[13], true);
            }
            else if (ae.getSource() == viewSettingsItem)
            {
                componentManager.showComponent(SettingsView.class.getName(), strings[9], strings[9], false);
            }
            else if (ae.getSource() == creditsItem)
            {
                // The choice made in this dialog is read back from the shared SharedString field
                // rather than from the dialog object, so the field must hold the selection once
                // the constructor returns.
                SelectionDialog2 oac = new SelectionDialog2(null, strings[27], AppContext.instance().model());
                String selected = SharedApplicationData.singleton().SharedString;
                // No selection ends the handler without opening anything.
                if (selected == null)
                    return;
                // Three texts, compared ignoring case, all open the same view; the next group of
                // three opens a second view, and the labels match those used by helpItem and
                // infoItem.
                if ((selected.equalsIgnoreCase(strings[36]))
                    || (selected.equalsIgnoreCase(strings[11]))
                    || (selected.equalsIgnoreCase(strings[26])))
                    componentManager.showComponent(GeometryItem.class.getName(), strings[36], strings[35], true);
                else if ((selected.equalsIgnoreCase(strings[22]))
                    || (selected.equalsIgnoreCase(strings[23]))
                    || (selected.equalsIgnoreCase(strings[7])))
                    componentManager.showComponent(GeometryItem2.class.getName(), strings[22], strings[43], true);
                else
                {
                    // Any other selection opens a newly built view for that name, passed to
                    // showComponent as an instance with the selection as both texts.
                    ConflictTabs bn = new ConflictTabs(AppContext.instance().model(), selected, NamedItem.Import);
                    componentManager.showComponent(bn, selected, selected);
                }
            }
            else if (ae.getSource() == settingsItem)
            {
                componentManager.showComponent(SettingsEditor.class.getName(), strings[12], strings[18], true);
            }
            else if (ae.getSource() == helpItem)
            {
                // Opens the same view with the same texts as the first group in the credits
                // branch.
                componentManager.showComponent(GeometryItem.class.getName(), strings[36], strings[35], true);
            }
            else if (ae.getSource() == infoItem)
            {
                // Opens the same view with the same texts as the second group in the credits
                // branch.
                componentManager.showComponent(GeometryItem2.class.getName(), strings[22], strings[43], true);
            }
            else if (ae.getSource() == manualItem)
            {
                showInfoDialog();
            }
            else if (ae.getSource() == forumItem)
            {
                componentManager.showComponent(ForumView.class.getName(), strings[42], strings[21], true);
            }
            else if (ae.getSource() == aboutItem)
            {
                componentManager.showComponent(AboutView.class.getName(), strings[30], strings[32], false);
            }
            else if (ae.getSource() == refreshItem)
            {
                componentManager.showComponent(RefreshView.class.getName(), strings[24], strings[25], true);
            }
            else if (ae.getSource() == compareItem)
            {
                runValidationAlt();
            }
            else if (ae.getSource() == updateItem)
            {
                runExport();
            }
            else if (ae.getSource() == checkItem)
            {
                runValidation();
            }
            else if (ae.getSource() == shortcutItem)
            {
            }
            else if (ae.getSource() == quitItem)
            {
                AppContext.instance().quit(); 
            }
        }
        catch (Exception ex)
        {
            // Branch errors are logged here, so a failed action leaves the menu usable.
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Loads the native library, then starts a ValidationTask on the backend's first directory
     * using three optional settings from the backend parameters.
     */
    void runValidation(){
        try {
            // AppContext is assignable to Handler, so the backend itself is passed to the task as
            // its handler.
            Handler handler = null;
            AppContext backend = AppContext.instance();
            handler = backend;

            String front, back;
            front = back = "";
            // Defaults used when a parameter is absent: both texts stay empty and the level stays
            // -1.
            int validation_level = -1;

            // Each parameter is read only if its key exists; the level's existence is checked with
            // string_exists but read with int_get.
            if ( backend.parameters().string_exists( strings[ 2] ) )
                front = backend.parameters().string_get( strings[ 2] );
            if ( backend.parameters().string_exists( strings[ 4] ) )
                back = backend.parameters().string_get( strings[ 4] );
            if ( backend.parameters().string_exists( strings[ 0] ) )
                validation_level = backend.parameters().int_get( strings[ 0] );

            // Loading the library is required before any task starts; on failure the user sees an
            // error and no task runs.
            boolean exists = com.BrasaLin.Echos.EchosLoader.loadNativeLibrary();
            if( !exists ){
                Exception err = com.BrasaLin.Echos.EchosLoader.getLoadError();
                // The message starts generic, is replaced if the library is not loaded, and is
                // replaced again if the data is not ready, so the data-not-ready text wins when
                // both checks fail.
                String errorMessage = strings[3];
                boolean check = com.BrasaLin.Echos.EchosLoader.isLibraryLoaded();
                String sub_msg;
                boolean check_two = com.BrasaLin.Echos.EchosLoader.isDataReady();
                if( !check )
                    errorMessage = strings[1];
                if( !check_two)
                    errorMessage = strings[5];
                
                // The load error's message, or an empty text when there is no error, is passed as
                // the dialog's title argument.
                if (err == null)
                    sub_msg = "";
                else
                    sub_msg = err.getMessage();
    
                JOptionPane.showMessageDialog( null, errorMessage, sub_msg, JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Directory index 0 of the handler is used as the output path for the task.
            String main_folder = handler.directory(0);
            String export_path = main_folder;
            // The task runs through execute and its boolean result is kept in a local that is not
            // read again.
            boolean shots_export = new ValidationTask(strings[6], export_path, front, back, validation_level, handler).execute();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Runs the same parameter reading and library check as runValidation, but starts
     * AltValidationTask instead.
     */
    void runValidationAlt(){
        try {
            Handler handler = null;
            AppContext backend = AppContext.instance();
            handler = backend;

            String front, back;
            front = back = "";
            int validation_level = -1;

            if ( backend.parameters().string_exists( strings[ 2] ) )
                front = backend.parameters().string_get( strings[ 2] );
            if ( backend.parameters().string_exists( strings[ 4] ) )
                back = backend.parameters().string_get( strings[ 4] );
            if ( backend.parameters().string_exists( strings[ 0] ) )
                validation_level = backend.parameters().int_get( strings[ 0] );

            boolean exists = com.BrasaLin.Echos.EchosLoader.loadNativeLibrary();
            if( !exists ){
                Exception err = com.BrasaLin.Echos.EchosLoader.getLoadError();
                String errorMessage = strings[3];
                boolean check = com.BrasaLin.Echos.EchosLoader.isLibraryLoaded();
                String sub_msg;
                boolean check_two = com.BrasaLin.Echos.EchosLoader.isDataReady();
                if( !check )
                    errorMessage = strings[1];
                if( !check_two)
                    errorMessage = strings[5];
                
                if (err == null)
                    sub_msg = "";
                else
                    sub_msg = err.getMessage();
    
                JOptionPane.showMessageDialog( null, errorMessage, sub_msg, JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            String main_folder = handler.directory(0);
            String export_path = main_folder;
            // Same arguments as in runValidation, so both tasks receive identical inputs.
            boolean shots_export = new AltValidationTask(strings[6], export_path, front, back, validation_level, handler).execute();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    
    /**
     * Like runValidation but runs ExportTask, and first requires an environment check to pass
     * before the library is loaded.
     */
    void runExport() { 
        try {
            Handler handler = null;
            AppContext backend = AppContext.instance();
            handler = backend;

            String front, back;
            front = back = "";
            int validation_level = -1;

            if ( backend.parameters().string_exists( strings[ 2] ) )
                front = backend.parameters().string_get( strings[ 2] );
            if ( backend.parameters().string_exists( strings[ 4] ) )
                back = backend.parameters().string_get( strings[ 4] );
            if ( backend.parameters().string_exists( strings[ 0] ) )
                validation_level = backend.parameters().int_get( strings[ 0] );

            // The output path is read before the environment check, so a failing check still calls
            // handler.directory(0).
            String main_folder = handler.directory(0);
            String export_path = main_folder;

            // A false result stops the export before the native library is loaded, so no load
            // error is shown in that case.
            boolean job_done = StartupWarning.checkEnvironment(strings[48]);
            if (!job_done)
                return;

            // Same library check and message priority as in runValidation.
            boolean exists = com.BrasaLin.Echos.EchosLoader.loadNativeLibrary();
            if( !exists ){
                Exception err = com.BrasaLin.Echos.EchosLoader.getLoadError();
                String errorMessage = strings[3];
                boolean check = com.BrasaLin.Echos.EchosLoader.isLibraryLoaded();
                String sub_msg;
                boolean check_two = com.BrasaLin.Echos.EchosLoader.isDataReady();
                if( !check )
                    errorMessage = strings[1];
                if( !check_two)
                    errorMessage = strings[5];
                
                if (err == null)
                    sub_msg = "";
                else
                    sub_msg = err.getMessage();
    
                JOptionPane.showMessageDialog( null, errorMessage, sub_msg, JOptionPane.ERROR_MESSAGE);
                return;
            }


            // The same flag is reused for the task's result; returning on false has no further
            // effect since nothing follows.
            job_done = new ExportTask(strings[6], export_path, front, back, validation_level, handler).execute();
            if (!job_done)
                return;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
