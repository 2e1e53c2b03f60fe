/*
 * Builds a project menu on a Swing menu bar and turns clicks on its items into application
 * actions. The constructor hangs the top menu on the given bar and fills it and three nested
 * submenus through addMenuItem and addCheckBoxItem. Those helpers register this object as each
 * item's listener, so actionPerformed finds the clicked item by comparing the event source against
 * the item fields. Branches open dialogs, show panels through the shared component manager, store
 * parameters, copy or export project files, or start setup runs once EchosLoader reports it is
 * loaded. All menu labels are read from the strings table, which the static initializer fills
 * before any instance field initializer runs. Exceptions in the constructor and in every method
 * are caught and handed to ExceptionMonitor instead of propagating.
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
 * Keeps one field per menu entry, and these fields double as identity keys in actionPerformed.
 * Reassigning a field after construction would stop clicks on the original entry from matching its
 * branch.
 */
public class ProjectMenu implements ActionListener{
    
    //fields created here
    protected JMenu                 mainMenu            = new JMenu(strings[62]);
    protected JMenuItem             closeProjectItem;
    protected JMenuItem             backupItem;
    protected JMenuItem             fieldTableItem;
    protected JMenuItem             editorTabPanelItem;
    protected JMenuItem             fieldDataItem;
    protected JMenuItem             geometryItem;
    protected JMenuItem             geometryLayerItem;
    protected JMenuItem             editorMainPanelItem;
    /**
     * The only check box entry. Its starting tick comes from the boolean parameter stored under
     * strings[30], and each toggle writes the new state back under the same key.
     */
    protected JCheckBoxMenuItem     unitsItem;
    protected JMenuItem             settingsItem;
    protected JMenuItem             projectViewItem;
    protected JMenuItem             projectTableItem;
    protected JMenuItem             projectGridItem;
    protected JMenuItem             projectListItem;
    protected JMenuItem             queryItem;
    
    /**
     * Nested inside mainMenu rather than placed on the bar. Like the other submenus, its label is
     * read from strings while the instance is being initialised.
     */
    protected JMenu                 exportMenu          = new JMenu(strings[17]);
    protected JMenuItem             exportAllProjectsItem;
    protected JMenuItem             exportTablesItem;
    protected JMenuItem             saveTablesItem;
    protected JMenuItem             legacyRunItem;
    protected JMenuItem             runItem;
    protected JMenu                 dataMenu            = new JMenu(strings[67]);
    protected JMenu                 utilsMenu           = new JMenu(strings[57]);
    protected JMenuItem             projectDetailItem;
    protected JMenuItem             legacyCheckItem;
    protected JMenuItem             aboutItem;
    protected JMenuItem             editorViewItem;
    protected JMenuItem             editorListItem;
    protected JMenuItem             importSelectItem;
    protected JMenuItem             selectionItem;
    protected JMenuItem             unitsConfirmItem;
    protected JMenuItem             parametersItem;
    protected JMenuItem             closeAllItem;
    protected JMenuItem             validateItem;
    protected JMenu                 reportMenu          = new JMenu(strings[56]);
    protected JMenuItem             outputItem;
    protected JMenuItem             summaryItem;
    protected JMenuItem             recordsItem;
    protected JMenuItem             diagnosticsItem;          //opens TableWindow
    protected JMenuItem             settingsWindowItem;
    protected JMenuItem             shotFileItem;
    protected JMenuItem             copyToHomeItem;
    protected JMenuItem             settingsPaneItem;
    protected JMenuItem             closeItem;
    protected JMenuItem             traceTableCsvItem;



    //actionPanel reference here
    protected SettingsDialog        settingsDialog;
    /**
     * Lookup table for menu labels, parameter keys, dialog texts and file names, assigned once by
     * the static block at the end of the class. The decoded array has 94 entries, so every index
     * used here must stay between 0 and 93.
     */
    private static final String strings[];

    /**
     * Builds the whole menu in one pass. The order of the add calls, separators included, is the
     * on-screen order. If any step throws, the monitor records it and every field not yet assigned
     * stays null, leaving a partly built menu.
     */
    public ProjectMenu(JMenuBar menuBar){

        try {
            // The returned context is not stored; each handler fetches the instance again when it
            // needs it.
            AppContext.instance();
            
            
            
            // Only mainMenu goes directly on the bar; every other menu and item created here hangs
            // below it.
            menuBar.add(mainMenu);
                closeProjectItem                = addMenuItem(mainMenu, strings[78]);
                backupItem                      = addMenuItem(mainMenu, strings[61]);
                
            mainMenu.addSeparator();
                
                unitsItem                       = addCheckBoxItem(mainMenu, strings[72]);
                settingsItem                    = addMenuItem(mainMenu, strings[79]);
                // Reads the stored units preference, passing false as the fallback for a missing
                // parameter, so the check box mirrors the saved state before the user touches it.
                boolean check_tmp               = SharedApplicationData.singleton().getParameterTree(). bool_get(strings[30], false);
                unitsItem                       . setState(check_tmp);

            mainMenu.addSeparator();
                
                editorMainPanelItem             = addMenuItem(mainMenu, strings[32]);
                fieldTableItem                  = addMenuItem(mainMenu, strings[22]);
                editorTabPanelItem              = addMenuItem(mainMenu, strings[74]);
                fieldDataItem                   = addMenuItem(mainMenu, strings[19]);
                geometryItem                    = addMenuItem(mainMenu, strings[15]);
                geometryLayerItem               = addMenuItem(mainMenu, strings[36]);


            mainMenu.addSeparator();
                parametersItem                  = addMenuItem(mainMenu, strings[64]);

            mainMenu.addSeparator();
                settingsPaneItem                = addMenuItem(mainMenu, strings[55]);
                
            mainMenu.addSeparator();
            
                projectViewItem                 = addMenuItem(mainMenu, strings[84]);
                projectTableItem                = addMenuItem(mainMenu, strings[53]);
                projectGridItem                 = addMenuItem(mainMenu, strings[83]);
                projectListItem                 = addMenuItem(mainMenu, strings[71]);
                queryItem                       = addMenuItem(mainMenu, strings[58]);
            mainMenu.addSeparator();
                closeAllItem                    = addMenuItem(mainMenu, strings[65]);
            
            mainMenu.addSeparator();
                selectionItem                   = addMenuItem(mainMenu, strings[85]);
                unitsConfirmItem                = addMenuItem(mainMenu, strings[68]);
            mainMenu.addSeparator();
                recordsItem                     = addMenuItem(mainMenu, strings[59]);
            mainMenu.addSeparator();
                diagnosticsItem                 = addMenuItem(mainMenu, strings[60]);

            mainMenu.addSeparator();
                // utilsMenu sits in the middle of mainMenu. The two items that follow its four
                // entries are added to mainMenu itself, below the submenu, not inside it.
                mainMenu.add(utilsMenu);
                    aboutItem                   = addMenuItem(utilsMenu, strings[54]);
                    projectDetailItem           = addMenuItem(utilsMenu, strings[52]);
                    editorViewItem              = addMenuItem(utilsMenu, strings[50]);
                    legacyCheckItem             = addMenuItem(utilsMenu, strings[69]);
                // Added to mainMenu, not utilsMenu, even though it sits directly after the
                // submenu's entries in this sequence.
                importSelectItem                = addMenuItem(mainMenu, strings[80]);
                editorListItem                  = addMenuItem(mainMenu, strings[81]);
            mainMenu.addSeparator();
                mainMenu.add(exportMenu);
                    exportTablesItem            = addMenuItem(exportMenu, strings[73]);
                    exportAllProjectsItem       = addMenuItem(exportMenu, strings[66]);
                    legacyRunItem               = addMenuItem(exportMenu, strings[76]);
                    runItem                     = addMenuItem(exportMenu, strings[51]);
            mainMenu.addSeparator();
                // The validation entry sits alone between separators, between the export and
                // report submenus.
                validateItem                    = addMenuItem(mainMenu, strings[75]);           
            mainMenu.addSeparator();
                mainMenu.add(reportMenu);
                    outputItem                  = addMenuItem(reportMenu, strings[82]);
                    summaryItem                 = addMenuItem(reportMenu, strings[70]);
                    copyToHomeItem              = addMenuItem(reportMenu, strings[77]);
            mainMenu.addSeparator();
                settingsWindowItem              = addMenuItem(mainMenu, strings[63]);
        } catch (Exception e) {ExceptionMonitor.add(e);}
    }
    
    //adds a check box item to menu and adds ActionListener
    protected JCheckBoxMenuItem addCheckBoxItem(JMenu menu, String text){
        try
        {
            JCheckBoxMenuItem out = new JCheckBoxMenuItem(text);
            menu                        . add(out);
            out                         . addActionListener(this);
            return out;
        } catch (Exception e) {ExceptionMonitor.add(e); return null;}
    }

    //adds a generic menu item to menu and adds ActionListener
    protected JMenuItem addMenuItem(JMenu menu, String text){
        try
        {
            JMenuItem out = new JMenuItem(text);
            menu                        . add(out);
            out.addActionListener(this);
            return out;
        } catch (Exception e) {ExceptionMonitor.add(e); return null;}
    }
    
    
    //creates an about window
    protected void showAbout() throws Exception{
        try {
	      new AboutDialog2(null, strings[8], AppContext.instance().getFrame(), false);
        } catch (Exception e) {ExceptionMonitor.add(e);}
    }
    
    //asks the user which units to use, switches the project units
    //and puts a notice window up
    protected void confirmUnits(){
        try
        {
            // The array order fixes which returned index means which conversion, so reordering it
            // would swap the meaning of the buttons.
            String[] unitsOpts = {strings[1], strings[2], strings[0]};
            int confirm = JOptionPane.showOptionDialog  (null,
                                                        strings[4],
                                                        strings[5],
                                                        JOptionPane.YES_NO_CANCEL_OPTION,
                                                        JOptionPane.QUESTION_MESSAGE,
                                                        null,
                                                        unitsOpts,
                                                        unitsOpts[0]    );
            AppContext context = AppContext.instance();
            // Example: the project is in meters and the user picks the first button. confirm is 0
            // and units_feet() is false, so convertToFeet runs and the notice titled strings[6]
            // appears.
            if (confirm == 0){
                
                if     (context.units_feet()){
                        return;
                }//already in feet
                else
                {
                    context.convertToFeet();
                    String mssg = strings[7];
                    JOptionPane.showMessageDialog   (null,
                                                    mssg,
                                                    strings[6],
                                                    JOptionPane.INFORMATION_MESSAGE);       //show message
                }
            }
            else if (confirm == 1) {
                // Example: the project is in feet and the user picks the second button. confirm is
                // 1, so convertToMeters runs and the notice titled strings[3] appears.
                if     (context.units_feet())
                        {
                                context.convertToMeters();
                                String mssg = strings[7];
                                JOptionPane.showMessageDialog   (null,
                                                                mssg,
                                                                strings[3],
                                                                JOptionPane.INFORMATION_MESSAGE);       //show message
                        }
                else //not in feet, nothing to switch
                        {
                                return;
                        }
            }//end ELSE IF
        } catch (Exception e) {ExceptionMonitor.add(e);}
    }//end confirmUnits()
    
    /**
     * Compares the event source by reference against the item fields, and at most one branch
     * matches a given click. The tests form two chains: backup and settings make one if/else, and
     * a second chain starts at unitsItem. Clicks on backup or settings therefore also run through
     * the second chain but match nothing there. The context and component manager are fetched once
     * up front for the branches that use them.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            AppContext context                      = AppContext.instance();
            IComponentManager componentManager  = SharedApplicationData. singleton().getComponentManager();
            
            if (e .getSource() == backupItem){
                
                // Backup source is the data directory, while the copies go under the strings[43]
                // subfolder of the project path. confirmSubDirectoryExists returns the path that
                // is then used as the prefix for the dated folder name.
                String projectPath              = AppContext.instance()                                     . dataDirectory();
                String backupPath               = Tools_FileSystem                                      . confirmSubDirectoryExists(AppContext.instance().projectPath(), strings[43]);
                int year                        = Calendar                                              . getInstance().get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, so the +1 yields the usual month number 1 to 12.
                int month                       = Calendar                                              . getInstance().get(Calendar.MONTH) + 1;
                int day                         = Calendar                                              . getInstance().get(Calendar.DAY_OF_MONTH);    
                String dateString;
                int instance                    = 1;
                // For months below 10, strings[28] is placed between year and month; for months 10
                // to 12 the numbers are joined directly. Day and the instance counter are appended
                // with no separator.
                if (month < 10) dateString      = (  year + strings[28] + month + "" + day + "" + instance);
                else            dateString      = (  year + ""          + month + "" + day + "" + instance);
                // Looks for an unused name by bumping the trailing counter. If the name ending in
                // 1 exists, the one ending in 2 is tried, and so on, so repeated backups on the
                // same day get separate folders.
                while (Tools_FileSystem . exists_path(backupPath + "" + dateString))
                {
                    instance++;
                    if (month < 10) dateString      = (  year + strings[28] + month + "" + day + "" + instance);
                    else            dateString      = (  year + ""          + month + "" + day + "" + instance);
                }
                
                String finalBackupPath          = Tools_FileSystem                                      . confirmSubDirectoryExists(backupPath, dateString);
                // Walks the subdirectories of the data directory. Each one is copied only if it
                // holds the file named by strings[10] and that file is at most 65,000,000 bytes.
                // Larger ones are reported on standard output and skipped; folders without the
                // file are skipped silently.
                Iterator folderIterator         = Tools_FileSystem                                      . subdirectories(projectPath, false).iterator();
                while (folderIterator.hasNext())
                {
                    String folder               = (String) folderIterator.next();
                    String prefix               = projectPath + "" + folder;
                    String filename             = prefix + "" + strings[10];
                    if (Tools_FileSystem        . exists_file(filename)){
                        long size               = new File(filename).length();
                        boolean copy            = true;
                        // Example: a file of 70,000,000 bytes exceeds the limit, so copy becomes
                        // false and only the size message is printed, with no copy.
                        if (size > 65000000L){
                            copy = false;
                            System              . out.println(strings[40] + size + strings[25]);
                        }
                        if  (copy ==    true){
                            // The whole folder is copied into the dated backup directory, not just
                            // the file whose size was checked.
                            Tools_FileSystem    . copySubdirectory(projectPath, finalBackupPath, folder);
                        }
                    }
                }
            }
            else if (e.getSource() == settingsItem){
                // Edits the integer parameter stored under strings[14]. The dialog is prefilled
                // with the stored value, or with 300 when the tree has none.
                IntInputDialog inputDialog = new IntInputDialog
                            (   null
                            ,   strings[33]
                            ,   strings[41]  );
                int max_pts     = SharedApplicationData. singleton()                                                       .getParameterTree(). int_get(strings[14], 300);
                inputDialog                 . setText(0, Integer.toString(max_pts));
                inputDialog                 . showDialog(strings[24]);
                // A cancelled dialog returns here, before anything is written or saved.
                if (!inputDialog.accepted) return;
                // Field index 0 is read with 300, 100 and 1000 as the further arguments. The
                // result replaces max_pts and is stored and saved at once.
                max_pts                     = inputDialog.intValue(0, 300, 100, 1000);
                SharedApplicationData. singleton()                                                       .getParameterTree(). int_put(strings[14], max_pts);
                SharedApplicationData. singleton()                                   . saveParameterTree();
            }
            // Opens the second if/else chain. Every later branch is tested against the same
            // source, whichever chain handled it first.
            if (e.getSource() == unitsItem){
                //update parameterTree
                boolean check_tmp                = unitsItem.getState();
                // Stores the tick state at once and saves the parameter tree, so the preference
                // persists without a separate save step.
                SharedApplicationData. singleton()                                                       .getParameterTree()     . bool_put(strings[30], check_tmp);
                SharedApplicationData. singleton()                                   . saveParameterTree();
            }
            else if (e.getSource() == unitsConfirmItem) confirmUnits();
            else if (e.getSource() == parametersItem) {
                new ConfigDialog();
                // Views are refreshed only after the ConfigDialog constructor has returned.
                context                     . refreshViews();
            }
            else if (e.getSource() == settingsWindowItem) {
                new OptionsDialog();
            }
            else if (e.getSource() == summaryItem) {
                new SummaryDialog();
            }
            else if (e.getSource() == exportTablesItem) {
                TableExporter tableExporter  = new TableExporter();
                String directory                    = Tools_Chooser.getDirectory(strings[39]);
                // Nothing is exported unless exists_path accepts the chosen directory.
                if (!Tools_FileSystem. exists_path(directory)) return;
                // This export runs directly inside the handler, unlike the all-projects export
                // below, which hands its exporter to runTask.
                tableExporter               . exportTables(directory, context.getDatabaseName(), AppContext2.getInstance().getColumnManager(), null);
            }
            else if (e.getSource() == exportAllProjectsItem) {
                TableExporter tableExporter  = new TableExporter();
                // exportPrefix has to be set before runTask receives the exporter, because no
                // directory is passed to the task any other way.
                tableExporter.exportPrefix                = Tools_Chooser.getDirectory(strings[39]);
                if (!Tools_FileSystem   . exists_path(tableExporter.exportPrefix))
                    return;
                AppContext. instance().runTask(tableExporter);

            }
            else if (e.getSource() == saveTablesItem) { // save binary
                // Writes the shot and receiver tables in binary form into the strings[17]
                // subfolder of the project path. The two file names share that folder and differ
                // only in the strings[38] and strings[31] suffixes.
                Table_Abstract shotTable        = AppContext. instance().shotTable();
                Table_Abstract recTable         = AppContext. instance().receiverTable();
                String dir_tmp                  = Tools_FileSystem. confirmSubDirectoryExists(AppContext.instance().projectPath(),strings[17]);
                String shotDetailName           = dir_tmp + "" + strings[38];
                String receiverDetailName       = dir_tmp + "" + strings[31];
                shotTable                       . saveBinary(shotDetailName);
                recTable                        . saveBinary(receiverDetailName);
            }
            else if (e.getSource() == copyToHomeItem)
            {
                String homePath                 = SharedApplicationData. singleton().homeDirectory();
                // Copies the strings[18] subfolder of the project into the shared home directory.
                Tools_FileSystem                . copySubdirectory(AppContext.instance().projectPath(), homePath, strings[18]);
            }
            else if (e.getSource() == validateItem)    CodeValidator.validate();
            else if (e.getSource() == shotFileItem) {
                ShotFileLoader.loadAll();
            }
            else if (e.getSource() == outputItem) new OutputDialog();
            else if (e.getSource() == selectionItem) new SelectionDialog(true, false);
            else if (e.getSource() == queryItem){
                // Each panel branch passes the panel's class name, two label strings and a flag to
                // the component manager. Most branches use one label for both strings.
                componentManager.showComponent(                                 ChartQueryPanel.class.getName()                 , strings[47]                 , strings[47]                 , false);
            }
            else if (e.getSource() == projectViewItem){
                componentManager.showComponent(                                 ProjectViewPanel.class.getName()            , strings[44]                 , strings[44]                 , false);
            }
            else if (e.getSource() == projectListItem){
                componentManager.showComponent(                                 ProjectListPanel.class.getName()          , strings[46]                 , strings[46]                 , false);
            }
            else if (e.getSource() == projectTableItem){
                componentManager.showComponent(                                 ProjectTablePanel.class.getName()          , strings[37]                 , strings[37]                 , false);
            }
            else if (e.getSource() == closeAllItem)   //handle close all
            {

                // Nothing changes unless the prompt reports acceptance. Then the project is closed
                // first and all shown components after it.
                CloseAllDialog prompt = new CloseAllDialog(null);
                if (prompt.accepted)
                {
                    AppContext.instance().closeProject();
                    componentManager.closeAllComponents();
                }
            }
            else if (e.getSource() == traceTableCsvItem){
                TraceTableCsvExporter csvExporter = new TraceTableCsvExporter();
                AppContext.instance().runTask(csvExporter);
            }
            else if (e.getSource() == diagnosticsItem) {
                new DiagnosticsDialog();
            }
            else if (e.getSource() == recordsItem){
                new RecordDialog();
            }
            else if (e.getSource() == closeProjectItem){
                // Closes the project directly, with no prompt and without closing the shown
                // components, unlike closeAllItem.
                AppContext.instance() .closeProject();
            }
            else if (e.getSource() == settingsPaneItem)
            {
                componentManager.showComponent(                                 SettingsSplitPane.class.getName()               , strings[11]                 , strings[11]                 , true);
            }
            else if (e.getSource() == fieldTableItem)
            {
                componentManager.showComponent(                                 EditorPanel.class.getName()            , strings[22]                 , strings[22]                 , true);
            }
            else if (e.getSource() == this. editorTabPanelItem)
            {
                componentManager.showComponent(                                 EditorTabPanel.class.getName()                 , strings[35]                 , strings[35]                 , true);
            }
            else if (e.getSource() == editorListItem)
            {
                componentManager.showComponent(                                 EditorListPanel.class.getName()            , strings[13]                 , strings[13]                 , true);
            }
            else if (e.getSource() == projectGridItem)
            {
                componentManager.showComponent(                                 ProjectGridPanel.class.getName()         , strings[49]                 , strings[49]                 , false);
            }
            else if (e.getSource() == importSelectItem){
                // ImportTypeDialog leaves its choice in SharedApplicationData.SharedString, which
                // is read right after the constructor returns. A null value ends the handler
                // without opening anything.
                new ImportTypeDialog                         (null
                                                              , strings[12]
                                                              , AppContext.instance().getFrame());
                String shared       = SharedApplicationData. singleton().SharedString;
                if (shared              ==                      null) return;
                // Matches case-insensitively. The first group of three keys opens the same
                // GeometryLayer panel as geometryLayerItem, and the second group opens
                // GeometryTool exactly as geometryItem does.
                if (shared.equalsIgnoreCase             (strings[29]) ||
                    shared.equalsIgnoreCase             (strings[20]) ||
                    shared.equalsIgnoreCase             (strings[21])
                ){
                    componentManager.showComponent                     (GeometryLayer.class.getName()                     , strings[29]                     , strings[36]                     , true);
                    return;
                }
                else if (shared.equalsIgnoreCase        (strings[42]) ||
                         shared.equalsIgnoreCase        (strings[45]) ||
                         shared.equalsIgnoreCase        (strings[9])
                ){
                    componentManager.showComponent                     (GeometryTool.class.getName()                     , strings[42]                     , strings[15]                     , true);
                    return;
                }
                else
                {
                    // Any other choice gets a new ConflictTabbedPane for that name with
                    // DataKind.Import. It is passed as an object rather than a class name, and the
                    // chosen string serves as both labels.
                    componentManager.showComponent                     (new ConflictTabbedPane
                                            (   AppContext2.getInstance().columnManager()
                                            ,   shared
                                            ,   DataKind.Import)
                                            ,   shared
                                            ,   shared  );
                }
            }
            else if (e.getSource() == fieldDataItem){
                componentManager.showComponent                     (EditorFormPanel.class.getName()                     , strings[27]                     , strings[19]                     , true);
            }
            else if (e.getSource() == geometryLayerItem){
                componentManager.showComponent                     (GeometryLayer.class.getName()                     , strings[29]                     , strings[36]                     , true);
            }
            else if (e.getSource() == this. geometryItem){
                componentManager.showComponent                     (GeometryTool.class.getName()                     , strings[42]                     , strings[15]                     , true);
            }
            else if (e.getSource() == aboutItem)
            {
                // showAbout catches its own exceptions, so none propagates out of this call.
                showAbout();
            }
            else if (e.getSource() == editorViewItem){
                componentManager.showComponent                     (EditorViewPanel.class.getName()                     , strings[48]                     , strings[34]                     , true);
            }
            else if (e.getSource() == projectDetailItem)
            {
                componentManager.showComponent                     (ProjectDetailPanel.class.getName()                     , strings[23]                     , strings[16]                     , false);
            }
            else if (e.getSource() == this. editorMainPanelItem)
            {
                componentManager.showComponent                     (EditorMainPanel.class.getName()                     , strings[26]                     , strings[32]                     , true);
            }
            else if (e.getSource() == this. legacyRunItem){
                this.runLegacyCheck();
            }
            else if (e.getSource() == this. legacyCheckItem)
                    {
                        this.runImportCheck();
            }
            else if (e.getSource() == runItem)
                    {
                        this.runCalcCheck();
            }
            else if (e.getSource() == this. closeItem) {
            }
        } catch (Exception ex) {ExceptionMonitor.add(ex);}
    }//end actionPerformed
    
    /**
     * Reads three optional project parameters, falling back to empty analyst and comment texts and
     * -1 iterations when absent. It refuses to run unless EchosLoader reports loaded. Otherwise it
     * builds a SetupChecker for the project path and runs it within this call.
     */
    void runCalcCheck(){
        try
        {
            AppContext                                      hub_tmp             = AppContext.instance();
            // AppContext is used through its Editor type here. getEntry(0) on it supplies the
            // project path given to the checker, and the same object is passed along as tables.
            Editor                              tables              = hub_tmp;

            String analyst                              = "";
            String comments                             = "";
            int iterations                              = -1;

            if (hub_tmp.projectParameters().string_exists  (strings[90]))
                analyst                                 = hub_tmp.projectParameters().string_get(strings[90]);
            if (hub_tmp.projectParameters().string_exists  (strings[93]))
                comments                                = hub_tmp.projectParameters().string_get(strings[93]);
            if (hub_tmp.projectParameters().string_exists  (strings[88]))
                iterations                              = hub_tmp.projectParameters().int_get   (strings[88]);

            // Only isLoaded decides whether the run goes ahead; isReady is consulted only to pick
            // the error text.
            boolean success = EchosLoader.isLoaded();

            if (!success)
            {
                Exception   loadError = EchosLoader.getInitError();
                boolean     loaded    = EchosLoader.isLoaded();
                boolean     ready     = EchosLoader.isReady();
                String title = strings[86];

                // The two checks are not exclusive, and the later assignment wins. With loaded
                // false and ready false, strings[92] is used. With loaded false and ready true,
                // strings[89] is used. With both true, strings[86] remains.
                if (!loaded)
                    title = strings[89];
                if (!ready)
                    title = strings[92];
                String detail = "";
                // detail stays empty when getInitError returns null.
                if (loadError != null)
                    detail = loadError.getMessage();

                JOptionPane.showMessageDialog(
                    null,
                    title,
                    detail,
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            String project_path = tables.getEntry(0);
            SetupChecker runner    = new SetupChecker    (strings[91]
                                                    ,   project_path
                                                    ,   analyst
                                                    ,   comments
                                                    ,   iterations
                                                    ,   tables
                                                    );
            runner.run();

        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    /**
     * Repeats the parameter reading, loader check and SetupChecker run of runCalcCheck step for
     * step. A change made to one of the two methods does not carry over to the other.
     */
    void runLegacyCheck(){
        try {
            AppContext                                      hub_tmp             = AppContext.instance();
            Editor                              tables              = hub_tmp;

            String analyst                              = "";
            String comments                             = "";
            int iterations                              = -1;

            if (hub_tmp.projectParameters().string_exists  (strings[90]))
                analyst                                 = hub_tmp.projectParameters().string_get(strings[90]);
            if (hub_tmp.projectParameters().string_exists  (strings[93]))
                comments                                = hub_tmp.projectParameters().string_get(strings[93]);
            if (hub_tmp.projectParameters().string_exists  (strings[88]))
                iterations                              = hub_tmp.projectParameters().int_get   (strings[88]);

            boolean success = EchosLoader.isLoaded();

            if (!success)
            {
                Exception   loadError = EchosLoader.getInitError();
                boolean     loaded    = EchosLoader.isLoaded();
                boolean     ready     = EchosLoader.isReady();
                String title = strings[86];

                if (!loaded)
                    title = strings[89];
                if (!ready)
                    title = strings[92];
                String detail = "";
                if (loadError != null)
                    detail = loadError.getMessage();

                JOptionPane.showMessageDialog(
                    null,
                    title,
                    detail,
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The project path is read only after the loader check has passed, as in runCalcCheck.
            String project_path = tables.getEntry(0);
            SetupChecker runner    = new SetupChecker    (strings[91]
                                                    ,   project_path
                                                    ,   analyst
                                                    ,   comments
                                                    ,   iterations
                                                    ,   tables
                                                    );
            runner.run();

        } catch (Exception e) {ExceptionMonitor.add(e);}
    }

    /**
     * Differs from the two checks above in order and ending. It reads the project path first, then
     * asks ErrorDialogs.showUnsetVariableWarning and stops if that returns false. Only after that
     * does it check the loader, and it finishes with SetupLauncher.launch instead of
     * SetupChecker.run.
     */
    void runImportCheck(){
        try {
            AppContext                                      hub_tmp             = AppContext.instance();
            String analyst                              = "";
            String comments                             = "";
            int iterations                              = -1;

            if (hub_tmp.projectParameters().string_exists  (strings[90]))
                analyst                                 = hub_tmp.projectParameters().string_get(strings[90]);
            if (hub_tmp.projectParameters().string_exists  (strings[93]))
                comments                                = hub_tmp.projectParameters().string_get(strings[93]);
            if (hub_tmp.projectParameters().string_exists  (strings[88]))
                iterations                              = hub_tmp.projectParameters().int_get   (strings[88]);

            Editor tables = hub_tmp;

            String project_path = tables.getEntry(0);

            // A false result returns before the loader is examined, so no load error dialog
            // appears in that case.
            boolean success = ErrorDialogs.showUnsetVariableWarning(strings[87]);

            if (!success)
                return;

            // The same success variable is reused, now holding the loader state rather than the
            // warning result.
            success = EchosLoader.isLoaded();

            if (!success)
            {
                Exception   loadError = EchosLoader.getInitError();
                boolean     loaded    = EchosLoader.isLoaded();
                boolean     ready     = EchosLoader.isReady();
                String title = strings[86];

                if (!loaded)
                    title = strings[89];
                if (!ready)
                    title = strings[92];
                String detail = "";
                if (loadError != null)
                    detail = loadError.getMessage();


                JOptionPane.showMessageDialog(
                    null,
                    title,
                    detail,
                    JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Takes the same six arguments as the SetupChecker above, but launch is called on it
            // instead of run.
            SetupLauncher runner    = new SetupLauncher    (strings[91]
                                                    ,   project_path
                                                    ,   analyst
                                                    ,   comments
                                                    ,   iterations
                                                    ,   tables
                                                    );
            runner.launch();


        } catch (Exception ex) {ExceptionMonitor.add(ex);}
    }

    //menu texts are stored XOR-encoded and decoded once on class load
    private static String[] decodeStrings() {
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
            "", "", "", ""
        };
        // The output has the same length and order as the input, so an index into strings points
        // to the same entry it had in the encoded table.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key is chosen by the position modulo 5 and restarts at each string, because
                // pos resets per entry. Example: the character at position 7 falls in case 2 and
                // uses key 12. XOR with the same key restores the input, so encoding and decoding
                // are the same step.
                switch (pos % 5) {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 52;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // intern() stores the canonical pooled instance of each decoded text in the table.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Runs once at class initialization, before any constructor or instance field initializer,
     * which is what lets the menu field initializers index strings.
     */
    static
    {
        strings                                     =   decodeStrings();
    }

}//END ProjectMenu class
